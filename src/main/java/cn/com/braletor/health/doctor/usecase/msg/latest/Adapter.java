/*
 * Supplies the latest-messages list: it holds the message list given by setMessages, inflates one
 * item view per holder, and binds each position as a chat message.
 */
package cn.com.braletor.health.doctor.usecase.msg.latest;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.Msg;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Msg}.
 */
public class Adapter extends RecyclerView.Adapter<MsgViewHolder> {

    /**
     * Null until the first setMessages call; getItemCount reports zero then, so onBindViewHolder
     * never reads it while null.
     */
    private List<Msg> messages;

    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position) {
        holder.bindChatMsg(messages.get(position));
    }

    @Override
    public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_message, parent, false);
        return new MsgViewHolder(view);
    }

    public void setMessages(List<Msg> messages) {
        this.messages = messages;
        // Redraws every row, since no difference between the old and new lists is computed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the row slot, not the message.
        return position;
    }
}
