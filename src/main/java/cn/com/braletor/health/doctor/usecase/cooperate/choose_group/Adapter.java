/*
 * Feeds cooperation groups to a ListView. The fragment passes a list to setGroups and then calls
 * notifyDataSetChanged. getView inflates each row only once, keeps its child views in a ViewHolder
 * stored as the view's tag, and binds the group at that position. Before setGroups is called, or
 * after it is given null, the count is zero, so no rows are requested.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.choose_group;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

import java.util.List;
import java.util.Locale;

public class Adapter extends BaseAdapter {

    private Context context;
    private List<Group> groups;

    public Adapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Group getItem(int i) {
        // Assumes i is below getCount. A null list reports zero rows, so the ListView does not ask
        // for one.
        return groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled row already carries its holder in the tag, so findViewById runs only when a
        // row is first inflated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_choose_cooperate_group, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.bind(getItem(i));
        return view;
    }

    class ViewHolder {
        View itemView;
        ImageView avatarIv;
        TextView nameTv;
        TextView leaderTv;
        TextView membersCountTv;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            avatarIv = itemView.findViewById(R.id.iv_avatar);
            nameTv = itemView.findViewById(R.id.nameTv);
            leaderTv = itemView.findViewById(R.id.leaderTv);
            membersCountTv = itemView.findViewById(R.id.membersCountTv);
        }

        public void bind(Group group) {
            ImageLoadUtil.loadAvatar(avatarIv, group.icon);
            nameTv.setText(group.name);
            // Visibility is set in both branches because a recycled row may come from a group that
            // showed a leader.
            if (TextUtils.isEmpty(group.leader)) {
                leaderTv.setVisibility(View.GONE);
            } else {
                leaderTv.setVisibility(View.VISIBLE);
                leaderTv.setText(String.format("队长：%s", group.leader));
            }
            // The default locale formats the member count.
            membersCountTv.setText(String.format(Locale.getDefault(), "共 %d 人", group.numberOfMembers));
        }
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }
}
