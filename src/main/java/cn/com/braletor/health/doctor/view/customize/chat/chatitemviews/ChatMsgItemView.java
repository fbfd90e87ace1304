/*
 * Builds one chat-list row as a FrameLayout and fills it from a ChatMsg. The constructor picks a
 * layout through the overridable id hooks and inflates it into itself. It then creates a
 * ViewHolder through createViewHolder and stores it as the view's tag. bind reads that tag and
 * calls update with the current message and the one before it. The base ViewHolder handles the
 * timestamp header, the avatar and the send-status animator, each only when its view exists in the
 * inflated layout; subclasses extend it and call super.update first.
 */
package cn.com.braletor.health.doctor.view.customize.chat.chatitemviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.socket.TcpSocketManager;
import cn.com.braletor.health.doctor.storage.bean.ChatMsg;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

public abstract class ChatMsgItemView extends FrameLayout {
    /**
     * Must be non-null when bind runs, because update attaches the avatar and status click
     * listeners only if a listener is present at that moment.
     */
    protected OnItemTouchListener onItemTouchListener;
    /**
     * Here it only steers inflation in the constructor, so calling setMine later does not swap the
     * layout.
     */
    protected boolean mine;
    public User user;
    protected Context context;
    private final int timeGapThreshold = 240;

    public ChatMsgItemView(Context context, boolean mine) {
        super(context);
        this.context = context;
        this.mine = mine;

        // There are two paths for each side. A positive item layout id replaces the whole row.
        // Otherwise the shared shell is inflated, and an optional message layout is put inside its
        // mMsgLayout container. A hook returning 0 means nothing is provided.
        if (mine) {
            if (getItemLayoutIdMine() > 0) {
                inflate(this.context, getItemLayoutIdMine(), this);
            } else {
                inflate(this.context, R.layout.list_item_chat_msg_item_mine, this);

                if (getMsgLayoutIdMine() > 0) {
                    inflate(this.context, getMsgLayoutIdMine(), (ViewGroup) findViewById(R.id.mMsgLayout));
                }
            }
        } else {
            if (getItemLayoutIdOthers() > 0) {
                inflate(this.context, getItemLayoutIdOthers(), this);
            } else {
                inflate(this.context, R.layout.list_item_chat_msg_item_others, this);

                if (getMsgLayoutIdOthers() > 0) {
                    inflate(this.context, getMsgLayoutIdOthers(), (ViewGroup) findViewById(R.id.mMsgLayout));
                }
            }
        }

        // Runs after inflation so that the holder's findViewById calls see the inflated views. A
        // subclass that returns null leaves the tag empty, and bind then does nothing.
        setTag(createViewHolder(this));
    }

    /**
     * These hooks run inside the superclass constructor, before subclass fields are initialised,
     * so overrides should return constants.
     */
    protected int getItemLayoutIdMine() {
        return 0;
    }

    protected int getItemLayoutIdOthers() {
        return 0;
    }

    protected int getMsgLayoutIdMine() {
        return 0;
    }

    protected int getMsgLayoutIdOthers() {
        return 0;
    }

    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    public void bind(ChatMsg previous, ChatMsg current) {
        ViewHolder viewHolder = (ViewHolder) getTag();
        if (viewHolder != null) {
            viewHolder.update(previous, current);
        }
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener) {
        this.onItemTouchListener = onItemTouchListener;
    }

    public abstract static class OnItemTouchListener {
        public static final int TYPE_CONTENT = 0;
        public static final int TYPE_AVATAR = 1;
        public static final int TYPE_RESEND = 2;
        public static final int TYPE_STATUS = 3;

        public abstract void onAction(View view, int type, ChatMsg msg);
    }

    public class ViewHolder {
        protected View itemView;
        protected TextView dateTimeTv;
        protected ViewAnimator sendStatusAnimator;
        protected ImageView avatarIv;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            this.avatarIv = itemView.findViewById(R.id.mAvatarIv);
            this.dateTimeTv = itemView.findViewById(R.id.mDateTimeTv);
            this.sendStatusAnimator = itemView.findViewById(R.id.sendStatusViewAnimator);

        }

        /**
         * The gap uses Math.abs and whole seconds, and integer division truncates. With the 240
         * threshold, messages 239999 ms apart give 239 and hide the header, while 240000 ms apart
         * shows it, in either order. A null previous, as for the first message, always shows it.
         */
        protected void update(ChatMsg previous, ChatMsg current) {
            // Show the time only when this message is far enough (in seconds) from the previous one
            boolean gap = previous == null || Math.abs(previous.getTime().getTime() - current.getTime().getTime()) / 1000 >= timeGapThreshold;

            if (dateTimeTv != null) {
                if (gap) {
                    dateTimeTv.setVisibility(View.VISIBLE);
                    dateTimeTv.setText(CalendarUtil.formatChatTime(current.getTime()));
                } else {
                    dateTimeTv.setVisibility(View.GONE);
                }
            }

            if (avatarIv != null) {
                if (onItemTouchListener != null) {
                    avatarIv.setOnClickListener(v -> onItemTouchListener.onAction(v, 0, current));
                }
                if (user != null) {
                    ImageLoadUtil.loadAvatar(avatarIv, user.getIconUrl());
                }
            }


            if (sendStatusAnimator != null) {

                // The status view is visible only for own messages with send status 0. It shows
                // child 0 while TcpSocketManager still reports the id as sending, and child 1,
                // tappable through the listener, once it does not. Any other case hides it.
                if (current.isFromMe() && current.getSendStatus() == 0) {
                    boolean isSending = TcpSocketManager.getInstance().isSending(current.getId());

                    if (isSending) {
                        sendStatusAnimator.setVisibility(View.VISIBLE);
                        sendStatusAnimator.setDisplayedChild(0);
                        sendStatusAnimator.setOnClickListener(null);
                    } else {
                        sendStatusAnimator.setVisibility(View.VISIBLE);
                        sendStatusAnimator.setDisplayedChild(1);
                        if (onItemTouchListener != null) {
                            sendStatusAnimator.setOnClickListener(v -> onItemTouchListener.onAction(v, 0, current));
                        }
                    }
                } else {
                    sendStatusAnimator.setVisibility(View.GONE);
                }
            }

        }

    }
}
