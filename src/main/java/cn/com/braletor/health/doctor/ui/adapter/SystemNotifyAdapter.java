/*
 * Backs a RecyclerView of system notification messages. RecyclerView calls onCreateViewHolder to
 * inflate a row and wrap it in a SystemNotifyViewHolder, then onBindViewHolder to fill that holder
 * with the message at the position. getItemCount bounds the positions. The message list is never
 * null, because both the constructor and setMessages replace null with an empty list.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.AdvanceNotifyMsg;
import cn.com.braletor.health.doctor.util.CalendarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息通知列表适配器
 */

public class SystemNotifyAdapter extends RecyclerView.Adapter<SystemNotifyAdapter.SystemNotifyViewHolder> {

    private List<AdvanceNotifyMsg> messages;
    private Context context;

    public SystemNotifyAdapter(Context context, List<AdvanceNotifyMsg> messages) {
        this.context = context;
        if (messages == null) {
            this.messages = new ArrayList<>();
        } else {
            this.messages = messages;
        }
    }

    @Override
    public void onBindViewHolder(SystemNotifyViewHolder holder, int position) {
        holder.bind(messages.get(position));
    }

    @Override
    public SystemNotifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the view itself; the parent only
        // supplies layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_system_notification_2, parent, false);
        SystemNotifyViewHolder viewHolder = new SystemNotifyViewHolder(view);
        return viewHolder;
    }

    public void setMessages(List<AdvanceNotifyMsg> messages) {
        this.messages = messages == null ? new ArrayList<AdvanceNotifyMsg>() : messages;
        // With no per-item change information, every visible row is rebound from the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    class SystemNotifyViewHolder extends RecyclerView.ViewHolder {

        private TextView contentView;
        private TextView timeView;

        public SystemNotifyViewHolder(View view) {
            super(view);

            contentView = view.findViewById(R.id.contentTv);
            timeView = view.findViewById(R.id.timeTv);
        }

        public void bind(AdvanceNotifyMsg msg) {
            // A null or empty content string hides the content view. Both branches set visibility
            // because holders are reused across different messages.
            if (TextUtils.isEmpty(msg.getContent())) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(msg.getContent());
            }
            // The time view is filled on every bind with the creation time, formatted by
            // CalendarUtil.
            timeView.setText(CalendarUtil.formatDateTime(msg.getCreated()));

        }
    }


}
