/*
 * Lists service packages, each row showing a title and a grid of that package's work items, and
 * reports a tapped work cell together with its package. getView reuses rows through a ViewHolder
 * stored in the view tag. Each holder sizes its grid once, when it is created, from the screen
 * width. On every bind it sets a fresh grid adapter and click handler. The constructor replaces a
 * null list with an empty one.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

public class ServicePkgAdapter extends BaseAdapter {

    /** Told the package and the item of a tapped item cell. */
    public interface OnWorkClickListener {
        void onWorkClick(Spkg spkg, SpkgWork work);
    }

    private Context context;
    private List<Spkg> spkgs;
    /**
     * Called for every tapped grid cell; it is set only through the constructor.
     */
    private OnWorkClickListener onWorkClickListener;

    public ServicePkgAdapter(Context context, List<Spkg> spkgs, OnWorkClickListener onWorkClickListener) {
        this.context = context;
        this.onWorkClickListener = onWorkClickListener;
        if (spkgs == null) {
            this.spkgs = new ArrayList<>();
        } else {
            this.spkgs = spkgs;
        }
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void updateSpkgs(List<Spkg> spkgs) {
        this.spkgs = spkgs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return spkgs.size();
    }

    @Override
    public Spkg getItem(int position) {
        return spkgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row gets a holder stored in its tag, and a recycled row takes its holder back from
        // the tag. This way the view lookups and the grid sizing run once per row view, not once
        // per bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_activity_spkg_service_select, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.bind(getItem(position));

        return convertView;
    }

    private class ViewHolder {
        private View rootView;
        private TextView titleTv;
        private GridView servicesGrid;

        public ViewHolder(View rootView) {
            this.rootView = rootView;

            titleTv = rootView.findViewById(R.id.titleTv);
            servicesGrid = rootView.findViewById(R.id.servicesGridView);
            setupGridLayout();
        }

        private void bind(Spkg spkg) {
            titleTv.setText(spkg.getTitle());

            List<SpkgWork> spkgWorks = spkg.getSpkgWorkList();
            // If the work list is null or empty, the grid is left without an adapter.
            if (spkgWorks != null && spkgWorks.size() > 0) {
                // 设置内容
                WorkAdapter workAdapter = new WorkAdapter(context, spkg, spkgWorks);
                servicesGrid.setAdapter(workAdapter);
                // The lambda captures this bind's package and work list, and the grid position i
                // indexes that list directly.
                servicesGrid.setOnItemClickListener((grid, cell, i, id) -> onWorkClickListener.onWorkClick(spkg, spkgWorks.get(i)));
            } else {
                servicesGrid.setAdapter(null);
                servicesGrid.setOnItemClickListener(null);
            }
        }

        /**
         * Fits as many 60dp cells per row as the width allows, with at least 10dp between them,
         * then spreads the leftover width evenly over the gaps.
         */
        private void setupGridLayout() {
            Context context = servicesGrid.getContext();
            // GridView单个item宽度
            int itemWidth = PhoneUtil.dp2px(context, 60);
            // 水平间距
            int horizontalSpace = PhoneUtil.dp2px(context, 10);
            // 可用于排列item的宽度
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // 40dp is subtracted from the screen width to get the width the cells are laid out in.
            int gridWidth = screenWidth - PhoneUtil.dp2px(context, 40);
            // 每行能容纳的item个数
            int numColumns = 1;
            // Adds a column while one more cell and its gap still fit strictly inside gridWidth.
            // For example, with gridWidth 320 at a density of 1, 4 columns need 270, which fits,
            // and 5 columns need 340, which does not, so numColumns ends at 4.
            while (itemWidth * (numColumns + 1) + horizontalSpace * numColumns < gridWidth) {
                numColumns++;
            }

            servicesGrid.setNumColumns(numColumns);
            // The gap is leftover width divided by the number of gaps, using integer division. In
            // the same example, (320 - 240) / 3 gives a 26px spacing.
            int actualHorizontalSpace = (gridWidth - itemWidth * numColumns) / (numColumns - 1);
            servicesGrid.setHorizontalSpacing(actualHorizontalSpace);
        }
    }
}
