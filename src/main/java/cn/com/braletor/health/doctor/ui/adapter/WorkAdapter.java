/*
 * Supplies grid cells for the works of a service package, each cell showing a work's name. The
 * package and the work list are fixed at construction. getView reuses the holder stored in a
 * cell's tag, or creates one, then passes both the package and the work at that position to bind.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;

import java.util.List;

public class WorkAdapter extends BaseAdapter {

    private Context context;

    private Spkg spkg;
    private List<SpkgWork> works;

    public WorkAdapter(Context context, Spkg spkg, List<SpkgWork> works) {
        this.context = context;

        this.spkg = spkg;
        // The list is kept as given with no empty-list substitute, so getCount and getItem depend
        // on it being non-null.
        this.works = works;
    }

    @Override
    public int getCount() {
        return works.size();
    }

    @Override
    public SpkgWork getItem(int i) {
        return works.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the item id, so ids do not identify a work once the list order
        // changes.
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        WorkViewHolder holder = null;
        if (view == null) {
            // The cell is inflated with the grid as parent for its layout parameters but is not
            // attached. The grid adds the view after getView returns.
            view = LayoutInflater.from(context).inflate(R.layout.grid_item_spkg_works, viewGroup, false);
            holder = new WorkViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (WorkViewHolder) view.getTag();
        }
        holder.bind(spkg, getItem(i));
        return view;
    }

    class WorkViewHolder {

        private View rootView;
        private ImageView coverView;
        private TextView titleView;

        public WorkViewHolder(View rootView) {
            this.rootView = rootView;

            coverView = rootView.findViewById(R.id.coverIv);
            titleView = rootView.findViewById(R.id.titleTv);
        }

        private void bind(Spkg spkg, SpkgWork work) {
            // Only the work's name is written into the cell on each bind.
            titleView.setText(work.getName());
        }

    }
}
