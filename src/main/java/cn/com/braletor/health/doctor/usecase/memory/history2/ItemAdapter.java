/*
 * Feeds one memory's image URLs to a grid, one cell per URL, and loads each image through
 * ImageLoadUtil. A memory with no image array gives an empty grid. The cell size comes from layout
 * params that the caller sets and is applied when a cell is inflated.
 */
package cn.com.braletor.health.doctor.usecase.memory.history2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiServiceMemory;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

public class ItemAdapter extends BaseAdapter {
    private ApiServiceMemory memory;

    public ItemAdapter(ApiServiceMemory memory) {
        this.memory = memory;
    }

    @Override
    public int getCount() {
        return memory.imgs == null ? 0 : memory.imgs.length;
    }

    @Override
    public String getItem(int position) {
        // The grid asks only for positions below getCount, so imgs is non-null whenever this runs.
        return memory.imgs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private ViewGroup.LayoutParams itemLayoutParams;

    public void setItemLayoutParams(ViewGroup.LayoutParams itemParam) {
        this.itemLayoutParams = itemParam;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.grid_item_resident_service_memories, parent, false);
            // Params are applied only to newly inflated cells, so setItemLayoutParams must be
            // called before the adapter is attached; recycled cells keep the size they were given.
            if (itemLayoutParams != null)
                convertView.setLayoutParams(itemLayoutParams);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bind(getItem(position));
        return convertView;
    }

    class ViewHolder {
        View itemView;
        ImageView imageIv;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            this.imageIv = itemView.findViewById(R.id.imageIv);
        }

        public void bind(String url) {
            ImageLoadUtil.loadImage(imageIv, url);
        }
    }
}
