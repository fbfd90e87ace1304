/*
 * Shows one row per child of a single SpkgItem, reusing row views through a holder stored in each
 * view's tag. The caller sets the parent item and a map from item id to completed count. getView
 * inflates or reuses a row, and the holder's bind fills in the number, name and completion text.
 * When computeProgress reaches 1, bind styles the whole row as finished. Neither setter calls
 * notifyDataSetChanged, so the caller must refresh the list after changing either value.
 */
package cn.com.braletor.health.doctor.usecase.phservice.choose_service;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.SpkgItem;

import java.util.Locale;

public class Adapter extends BaseAdapter {

    /**
     * Parent item whose children become the rows; while it is null the list has no rows.
     */
    private SpkgItem spkgItem;
    /**
     * Maps an item id to its completed count; a null map, or a missing key, reads as zero.
     */
    private LongSparseArray<Integer> completionMap;

    /**
     * Row backgrounds: normalColor for rows still in progress, selectedColor for rows whose
     * progress reaches 1.
     */
    private final int normalColor = Color.parseColor("#d1d1d1");
    private final int selectedColor = Color.parseColor("#48bdd1");

    public void setCompletionMap(LongSparseArray<Integer> completionMap) {
        this.completionMap = completionMap;
    }

    public void setSpkgItem(SpkgItem spkgItem) {
        this.spkgItem = spkgItem;
    }

    @Override
    public int getCount() {
        return spkgItem == null ? 0 : spkgItem.getChildrenCount();
    }

    @Override
    public SpkgItem getItem(int i) {
        // Only valid once spkgItem is set, because the list asks only for positions below
        // getCount.
        return spkgItem.getChildren().get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids move when the children are reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Rows are recycled: the holder is created once per inflated view and found again through
        // the tag.
        if(view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_fragment_choose_service, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.bind(i, getItem(i));
        return view;
    }

    private class ViewHolder {

        private View itemView;

        private TextView indexTv, itemNameTv, completionRateTv;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            indexTv = itemView.findViewById(R.id.indexTv);
            itemNameTv = itemView.findViewById(R.id.itemNameTv);
            completionRateTv = itemView.findViewById(R.id.completionRateTv);
        }

        /**
         * A leaf scores 0 or 1 depending on whether its count is at least 1. A parent scores count
         * divided by its number of children, capped at 1. For example, 2 of 4 children gives 0.5,
         * and a count of 5 with 4 children gives 1.
         */
        float computeProgress(@Nullable LongSparseArray<Integer> completionMap, SpkgItem item) {
            int completionCount = completionMap == null ? 0 : completionMap.get(item.getId(), 0);
            if(item.getChildren() == null || item.getChildren().size() == 0) {
                if(completionCount >= 1) {
                    return 1;
                }
            } else {
                if(completionCount >= item.getChildren().size()) {
                    return 1;
                } else {
                    // The float cast avoids integer division, which would turn 2/4 into 0.
                    return completionCount / (float)(item.getChildren().size());
                }
            }

            return 0;
        }

        public void bind(int index, SpkgItem item) {
            // Shows a 1-based number, so position 0 displays as "1. ".
            indexTv.setText(String.format(Locale.getDefault(), "%d. ", index + 1));
            float progress = 0;
            // A null child clears the texts and keeps progress at 0, so the unfinished styling
            // below also resets a recycled row.
            if(item == null) {
                itemView.setBackgroundColor(normalColor);
                itemNameTv.setText(null);
                completionRateTv.setText(null);
            } else {
                itemNameTv.setText(item.getName());
                bindCompletionRate(completionMap, item);
                progress = computeProgress(completionMap, item);
            }

            // Both branches set the background, all three text colours and the trailing drawable,
            // so a recycled row never keeps the previous row's style.
            if(progress >= 1) {
                itemView.setBackgroundColor(selectedColor);
                int blueColor = itemView.getResources().getColor(R.color.theme_color_blue);
                indexTv.setTextColor(blueColor);
                itemNameTv.setTextColor(blueColor);
                completionRateTv.setTextColor(blueColor);
                completionRateTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick_blue, 0);
            } else {
                itemView.setBackgroundColor(normalColor);
                indexTv.setTextColor(Color.BLACK);
                itemNameTv.setTextColor(Color.BLACK);
                completionRateTv.setTextColor(Color.GRAY);
                completionRateTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_forward_gray, 0);
            }
        }

        /**
         * A leaf shows the finished or not-begun string; a parent shows "count/total", such as
         * "2/4". This count is not capped, while computeProgress caps at 1.
         */
        void bindCompletionRate(@Nullable LongSparseArray<Integer> completionMap, SpkgItem item) {
            int completionCount = completionMap == null ? 0 : completionMap.get(item.getId(), 0);
            if(item.getChildren() == null || item.getChildren().size() == 0) {
                if(completionCount >= 1) {
                    completionRateTv.setText(R.string.finish_already);
                } else {
                    completionRateTv.setText(R.string.not_begin);
                }
            } else {
                completionRateTv.setText(String.format(Locale.getDefault(), "%d/%d", completionCount, item.getChildren().size()));
            }
        }
    }
}
