/*
 * ListView adapter that shows archive records, one row each with name, ID card number and current
 * address. The list is supplied through setArchives, which does not refresh the view, so the
 * caller has to call notifyDataSetChanged afterwards. Row views are recycled, and the holder is
 * kept in each view's tag.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.PhisApiArchiveInfo;

import java.util.List;

public class PickFamilyAdapter extends BaseAdapter {

    private List<PhisApiArchiveInfo> archives;
    private Context context;

    public PickFamilyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView can be attached before any data
        // arrives.
        return archives == null ? 0 : archives.size();
    }

    @Override
    public PhisApiArchiveInfo getItem(int i) {
        // The ListView asks only for positions below getCount, so with a null list this is never
        // reached from getView.
        return archives.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable once the list is replaced.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflate and look up the child views only when there is no recycled view; otherwise reuse
        // the holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_phis_family, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(getItem(i));
        return convertView;
    }

    private class ViewHolder {
        private View itemView;
        private TextView nameTv;
        private TextView idCardTv;
        private TextView addressTv;


        public ViewHolder(View itemView) {
            this.itemView = itemView;
            nameTv = itemView.findViewById(R.id.nameTv);
            idCardTv = itemView.findViewById(R.id.idCardTv);
            addressTv = itemView.findViewById(R.id.addressTv);
        }

        public void bind(PhisApiArchiveInfo data) {
            nameTv.setText(data.NAME);
            idCardTv.setText(data.IDCARD);
            addressTv.setText(data.getCURRENTADDRESS());
        }
    }

    public void setArchives(List<PhisApiArchiveInfo> archives) {
        this.archives = archives;
    }
}
