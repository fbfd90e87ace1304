/*
 * Renders one message row: an avatar, name, content, time and unread badge. bindChatMsg shows a
 * conversation and opens the chat with that user on click. Three other binders show a fixed icon
 * and title for system, service or health-warning notices and open their own screen. bindByType
 * picks the binder from a type byte. Every binder sets each field, so a recycled holder shows no
 * leftovers from its last row. The one exception is the avatar shape set by the notice binders,
 * which bindChatMsg does not reset.
 */
package cn.com.braletor.health.doctor.usecase.msg.latest;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.storage.bean.Msg;
import cn.com.braletor.health.doctor.ui.activity.HealthWarningsActivity;
import cn.com.braletor.health.doctor.ui.activity.SystemNotifiactionActivity;
import cn.com.braletor.health.doctor.usecase.msg.advance.notify.AdvanceNotifyFragment;
import cn.com.braletor.health.doctor.usecase.msg.chat.ChatActivity;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.view.customize.RoundImageView;

/**
 * 消息数据
 */
public class MsgViewHolder extends RecyclerView.ViewHolder {
   private RoundImageView avatarIv;
   private TextView nameTv;
   private TextView contentTv;
   private TextView timeTv;
   private TextView unreadTv;

   public MsgViewHolder(View itemView) {
      super(itemView);
      avatarIv = itemView.findViewById(R.id.headPortraitIv);
      nameTv = itemView.findViewById(R.id.nameTv);
      timeTv = itemView.findViewById(R.id.timeTv);
      contentTv = itemView.findViewById(R.id.contentTv);
      unreadTv = itemView.findViewById(R.id.unreadTv);
   }

   /**
    * Counts of zero or below hide the badge; 5 shows "5"; 150 shows "99+", since any count above
    * 99 is capped.
    */
   private void updateUnreadCount(int unreadCount) {
      if (unreadCount > 0) {
         unreadTv.setVisibility(View.VISIBLE);
         if (unreadCount > 99) {
            unreadTv.setText("99+");
         } else {
            unreadTv.setText(String.valueOf(unreadCount));
         }
      } else {
         unreadTv.setVisibility(View.GONE);
      }
   }

   /**
    * Type 1 and any unlisted value match no case, so the holder keeps whatever its previous bind
    * set.
    */
   public void bindByType(byte msgType, @Nullable Msg msg) {
      switch (msgType) {
         case 0:
            bindSysNotify(msg);
            break;
         case 2:
            bindHealthWarning(msg);
            break;
         case 3:
            bindChatMsg(msg);
            break;
         case 4:
            bindServiceNotify(msg);
            break;
      }
   }

   public void bindChatMsg(@Nullable Msg msg) {
      // A null message blanks every text field and hides the badge, and the avatar is loaded with
      // no source.
      if (msg == null) {
         ImageLoadUtil.loadCircleImage(avatarIv, null);
         nameTv.setText(null);
         contentTv.setText(null);
         timeTv.setText(null);
         updateUnreadCount(0);
      } else {
         // The listener is set again on each bind, so a click opens the chat for the user of the
         // message now shown.
         itemView.setOnClickListener(v -> ChatActivity.start(itemView.getContext(), msg.getUserId()));
         ImageLoadUtil.loadAvatar(avatarIv, msg.getAvatar());
         nameTv.setText(msg.getName());
         contentTv.setText(msg.getContent());
         timeTv.setText(CalendarUtil.format(msg.getTime()));
         updateUnreadCount(msg.getUnReadCount());
      }
   }

   public void bindServiceNotify(@Nullable Msg msg) {
      // The notice binders set the click target, icon and title before the null check, so these
      // appear even when there is no message.
      itemView.setOnClickListener(v -> AdvanceNotifyFragment.launch(itemView.getContext()));
      avatarIv.setCircular(false);
      avatarIv.setStrokeWidth(0);
      avatarIv.setImageResource(R.drawable.ic_service_notify2);
      nameTv.setText(R.string.service_notify);
      if (msg == null) {
         // With no message, fixed placeholder text is shown with no time and no badge.
         contentTv.setText("暂无消息");
         timeTv.setText(null);
         updateUnreadCount(0);
      } else {
         // Content equal to the message_no_title string is replaced by the new_message_tips
         // string. Both come from the current context's resources when the row is bound.
         if (TextUtils.equals(msg.getContent(), contentTv.getContext().getString(R.string.message_no_title))) {
            contentTv.setText(contentTv.getContext().getString(R.string.new_message_tips));
         } else {
            contentTv.setText(msg.getContent());
         }
         timeTv.setText(CalendarUtil.format(msg.getTime()));
         updateUnreadCount(msg.getUnReadCount());
      }
   }

   public void bindSysNotify(@Nullable Msg msg) {
      itemView.setOnClickListener(v -> ActivityNavigator.navigate(itemView.getContext(), SystemNotifiactionActivity.class));
      avatarIv.setCircular(false);
      avatarIv.setStrokeWidth(0);
      avatarIv.setImageResource(R.drawable.ic_sys_notify);
      nameTv.setText(R.string.sys_secretary);
      if (msg == null) {
         contentTv.setText("暂无消息");
         timeTv.setText(null);
         updateUnreadCount(0);
      } else {
         if (TextUtils.equals(msg.getContent(), contentTv.getContext().getString(R.string.message_no_title))) {
            contentTv.setText(contentTv.getContext().getString(R.string.new_message_tips));
         } else {
            contentTv.setText(msg.getContent());
         }
         timeTv.setText(CalendarUtil.format(msg.getTime()));
         updateUnreadCount(msg.getUnReadCount());
      }
   }

   public void bindHealthWarning(@Nullable Msg msg) {
      itemView.setOnClickListener(v -> ActivityNavigator.navigate(itemView.getContext(), HealthWarningsActivity.class));
      avatarIv.setCircular(false);
      avatarIv.setStrokeWidth(0);
      avatarIv.setImageResource(R.drawable.ic_health_warning);
      nameTv.setText(R.string.health_waring_title);
      if (msg == null) {
         contentTv.setText("暂无消息");
         timeTv.setText(null);
         updateUnreadCount(0);
      } else {
         if (TextUtils.equals(msg.getContent(), contentTv.getContext().getString(R.string.message_no_title))) {
            contentTv.setText(contentTv.getContext().getString(R.string.new_message_tips));
         } else {
            contentTv.setText(msg.getContent());
         }
         timeTv.setText(CalendarUtil.format(msg.getTime()));
         updateUnreadCount(msg.getUnReadCount());
      }
   }

}
