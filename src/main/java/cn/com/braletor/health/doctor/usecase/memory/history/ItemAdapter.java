/*
 * Feeds a grid with every image of a list of memories, one cell per image. The constructor
 * flattens each memory's image URLs in order into imageUrls and maps each URL back to its memory.
 * getView then shows the image alongside that memory's icon, content and name. The cell size comes
 * from setItemLayoutParams, which must be called before the grid first asks for views.
 */
package cn.com.braletor.health.doctor.usecase.memory.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiServiceMemory;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemAdapter extends BaseAdapter {
    private List<String> imageUrls;
    /**
     * If two memories share an image URL, the later memory overwrites the entry, and both cells
     * show that memory's details.
     */
    private Map<String, ApiServiceMemory> memoryByUrl;
    private ViewGroup.LayoutParams itemLayoutParams;

    public ItemAdapter(List<ApiServiceMemory> memories) {
        // Null or empty input leaves both collections null, so getCount returns 0 and getView is
        // never called.
        if (memories == null || memories.isEmpty()) {
            imageUrls = null;
            memoryByUrl = null;
            return;
        }
        imageUrls = new ArrayList<>();
        memoryByUrl = new HashMap<>();
        for (ApiServiceMemory memory : memories) {
            for (String imageUrl : memory.imgs) {
                // Memory by memory, in array order; Adapter's flat click index depends on this
                // order.
                imageUrls.add(imageUrl);
                memoryByUrl.put(imageUrl, memory);
            }
        }
    }

    @Override
    public String getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItemLayoutParams(ViewGroup.LayoutParams params) {
        this.itemLayoutParams = params;
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_service_memory_history, parent, false);
            // Applied only at inflation, because recycled views already carry the same params from
            // when they were created.
            if (itemLayoutParams != null) convertView.setLayoutParams(itemLayoutParams);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String imageUrl = getItem(position);
        // Each URL in imageUrls was put into memoryByUrl by the constructor, so the lookup always
        // finds a memory.
        viewHolder.bind(imageUrl, memoryByUrl.get(imageUrl));
        return convertView;
    }

    class ViewHolder {

        ImageView mainImageIv;
        ImageView iconIv;
        TextView contentTv;
        TextView nameTv;
        View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            mainImageIv = itemView.findViewById(R.id.imageIv);
            iconIv = itemView.findViewById(R.id.iconIv);
            contentTv = itemView.findViewById(R.id.dateTv);
            nameTv = itemView.findViewById(R.id.nameTv);
        }

        public void bind(String mainImageUrl, ApiServiceMemory memory) {
            ImageLoadUtil.loadImage(mainImageIv, mainImageUrl);
            ImageLoadUtil.loadImage(iconIv, memory.iconUrl);
            contentTv.setText(memory.content);
            nameTv.setText(memory.name);
        }
    }

}
