/*
 * Feeds a two-column grid of album cells in which position 0 is always a fixed "add" cell and
 * every later position shows one album, offset by one. The square cell size is worked out from the
 * screen width on the first getView call and cached for all cells. The add cell is inflated once
 * and the same view is returned each time. Album cells keep a ViewHolder in their tag, so recycled
 * views skip the child lookups and are only rebound to the album at their position.
 */
package cn.com.braletor.health.doctor.usecase.memory.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.usecase.memory.MemoryAlbum;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.PhoneUtil;

import java.util.List;
import java.util.Locale;

public class Adapter extends BaseAdapter {

    private List<MemoryAlbum> memoryAlbums;

    private final int columnCount = 2;
    private ViewGroup.LayoutParams layoutParams;
    private View addItemView;

    @Override
    public int getCount() {
        // The add cell is always counted: with three albums this returns 4, and with no list yet
        // it returns 1, so the add cell still shows.
        return memoryAlbums != null ? memoryAlbums.size() + 1 : 1;
    }

    @Override
    public MemoryAlbum getItem(int position) {
        // Position 0 maps to null because it is the add cell, and position n maps to album n-1, so
        // position 1 gives the first album.
        return position == 0 ? null : memoryAlbums.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (layoutParams == null) {
            // Square cells: screen width minus the 20dp gaps, split evenly over the columns
            int margins = PhoneUtil.dp2px(parent.getContext(), 20.0F) * (columnCount + 1);
            // For example, if 20dp is 60px on a 1080px-wide screen, margins = 60 * 3 = 180 and
            // width = (1080 - 180) / 2 = 450 pixels per cell.
            int width = (parent.getResources().getDisplayMetrics().widthPixels - margins) / columnCount;
            layoutParams = new AbsListView.LayoutParams(width, width);
        }

        if (position == 0) {
            // The add cell is built only once and then reused for position 0, so it never goes
            // through the holder path below.
            if (addItemView == null) {
                addItemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.grid_item_add_service_memory_album, parent, false);
                addItemView.setLayoutParams(layoutParams);
            }
            return addItemView;
        }

        ViewHolder viewHolder;
        // A recycled view that is the add cell carries no ViewHolder tag, so a new album cell is
        // inflated instead of reusing it.
        if (convertView == null || convertView == addItemView) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_item_service_memory_album, parent, false);
            convertView.setLayoutParams(layoutParams);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bind(getItem(position));
        return convertView;
    }

    /**
     * Caches the cover, title and count views so findViewById runs only once per inflated album
     * cell.
     */
    public class ViewHolder {

        private View itemView;

        private ImageView coverImageView;

        private TextView titleView;

        private TextView countView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;

            this.coverImageView = itemView.findViewById(R.id.coverIv);
            this.titleView = itemView.findViewById(R.id.titleTv);
            this.countView = itemView.findViewById(R.id.countTv);
        }

        public void bind(MemoryAlbum serviceAlbum) {
            ImageLoadUtil.loadImage(coverImageView, serviceAlbum.coverUrl);
            titleView.setText(serviceAlbum.name);
            // The count text is the photo count followed by a fixed suffix, and the number is
            // formatted with the device's default locale.
            countView.setText(String.format(Locale.getDefault(), "%d张", serviceAlbum.photoCount));
        }
    }

    public List<MemoryAlbum> getMemoryAlbums() {
        return memoryAlbums;
    }

    /**
     * Only the reference is replaced; the caller must call notifyDataSetChanged afterwards, as
     * AlbumListActivity.showAlbums does.
     */
    public void setMemoryAlbums(List<MemoryAlbum> memoryAlbums) {
        this.memoryAlbums = memoryAlbums;
    }
}
