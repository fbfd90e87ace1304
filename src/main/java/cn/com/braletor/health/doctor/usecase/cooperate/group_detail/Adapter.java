/*
 * Feeds a list of group members to a list view, inflating one row layout per visible slot and
 * reusing it through a holder that caches the row's icon, name, phone and type views. The owner
 * sets the list and then calls notifyDataSetChanged to redraw.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.group_detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

import java.util.List;

public class Adapter extends BaseAdapter {
    /**
     * Null until setItems is called; getCount treats null as zero rows, so getItem is never
     * reached with a null list.
     */
    private List<Data.Member> items;

    @Override
    public Data.Member getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<Data.Member> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A recycled row already carries its holder in its tag, so the findViewById lookups run
        // only once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_group_detail, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Binding runs for every row, new or recycled, so each field is overwritten and no stale
        // member data stays on a reused row.
        vh.bind(getItem(position));
        return convertView;
    }

    private class ViewHolder {
        private View itemView;

        private ImageView iconIv;
        private TextView nameTv;
        private TextView phoneTv;
        private TextView typeTv;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            iconIv = itemView.findViewById(R.id.iconImg);
            nameTv = itemView.findViewById(R.id.nameTv);
            phoneTv = itemView.findViewById(R.id.phoneNoTv);
            typeTv = itemView.findViewById(R.id.typeTv);
        }

        public void bind(Data.Member member) {
            ImageLoadUtil.loadCircleImage(iconIv, member.iconUrl);
            nameTv.setText(member.name);
            phoneTv.setText(member.phoneNumber);
            // The type label is fixed text and does not change with member.type.
            typeTv.setText("医生");
        }
    }
}
