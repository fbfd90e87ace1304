/*
 * Adapts a list of Contacts to ListView rows built from the list_item_sign_resident layout. The
 * constructor replaces a null list with an empty one, and updateContacts swaps in a new list
 * reference and redraws every row. Rows are reused through a holder kept in the view tag. Binding
 * hides the exception indices area, the last follow time and the unfinished service count.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.bo.Contacts;

import java.util.ArrayList;
import java.util.List;

public class ServicePkgSignResidentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; updateContacts replaces it.
     */
    private List<Contacts> contacts;

    public ServicePkgSignResidentAdapter(Context context, List<Contacts> contacts) {
        if (contacts == null) {
            this.contacts = new ArrayList<>();
        } else {
            this.contacts = contacts;
        }

        this.context = context;
    }

    public void updateContacts(List<Contacts> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Contacts getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row gets a holder stored in its tag, and a recycled row takes its holder back from
        // the tag, so view lookups run once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_sign_resident, parent, false);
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
        private ImageView avatarIv;
        private TextView nameTv;
        private TextView detailTv;
        private TextView subDetailTv;
        private LinearLayout exceptionLayout;
        private TextView lastFollowTimeTv;
        private TextView serviceNotFinishCountTv;

        public ViewHolder(View view) {
            rootView = view;

            avatarIv = view.findViewById(R.id.typeIv);
            nameTv = view.findViewById(R.id.nameTv);
            detailTv = view.findViewById(R.id.detailTv);
            subDetailTv = view.findViewById(R.id.subDetailTv);
            exceptionLayout = view.findViewById(R.id.exceptionHealthIndicesLayout);
            lastFollowTimeTv = view.findViewById(R.id.lastFollowTimeTv);
            serviceNotFinishCountTv = view.findViewById(R.id.serviceNotFinishCountTv);
        }

        /**
         * Every call hides the same three views whatever contact is passed, so after a bind these
         * parts of the row are never visible.
         */
        private void bind(Contacts contacts) {
            exceptionLayout.setVisibility(View.GONE);

            lastFollowTimeTv.setVisibility(View.GONE);
            serviceNotFinishCountTv.setVisibility(View.GONE);
        }
    }
}
