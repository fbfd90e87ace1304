/*
 * Chat row for image messages, with its own full layout for each side. After the shared timestamp,
 * avatar and status handling, its ViewHolder sizes the image view from the attachment's stored
 * width and height, loads the picture and reports taps as TYPE_CONTENT.
 */
package cn.com.braletor.health.doctor.view.customize.chat.chatitemviews;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.ChatMsg;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

import java.io.File;

public class ImageChatMsgItemView extends ChatMsgItemView {
    public ImageChatMsgItemView(Context context, boolean mine) {
        super(context, mine);
    }

    @Override
    public int getItemLayoutIdMine() {
        return R.layout.list_item_chat_msg_item_image_mine;
    }

    @Override
    public int getItemLayoutIdOthers() {
        return R.layout.list_item_chat_msg_item_image_others;
    }

    @Override
    public ChatMsgItemView.ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    private class ViewHolder extends ChatMsgItemView.ViewHolder {

        private ImageView msgIv;


        public ViewHolder(View itemView) {
            super(itemView);
            this.msgIv = itemView.findViewById(R.id.mMsgIv);
        }

        @Override
        protected void update(ChatMsg previous, ChatMsg current) {

            super.update(previous, current);

            // The shorter side is pinned to one fifth of the screen width and the longer side
            // follows the aspect ratio, with width capped at one half. On a 1080 px screen,
            // 600x800 becomes 216x288. A 1600x400 image first gives 864x216; that exceeds 540, so
            // it is rescaled to 540x135.
            int maxWidth = (int) (getResources().getDisplayMetrics().widthPixels / 2);
            int minWidth = (int) (getResources().getDisplayMetrics().widthPixels / 5);

            float width = current.getAttachment().getExtraData().getWidth();
            float height = current.getAttachment().getExtraData().getHeight();

            // The cast requires msgIv to sit directly in a RelativeLayout in both image layouts.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) msgIv.getLayoutParams();
            if (width <= height) {
                layoutParams.width = minWidth;
                layoutParams.height = (int) (minWidth * height / width);
            } else {
                layoutParams.height = minWidth;
                layoutParams.width = (int) (minWidth * width / height);
                if (layoutParams.width > maxWidth) {
                    layoutParams.width = maxWidth;
                    layoutParams.height = (int) (maxWidth * height / width);
                }
            }

            msgIv.setLayoutParams(layoutParams);

            // Sources are tried in this order: an existing local file as a file URI, then the
            // thumbnail, then the full remote path. A set local path whose file is gone falls
            // through to the remote copies.
            String remotePath;
            String localPath =current.getAttachment().getLocalPath();
            if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                remotePath = Uri.fromFile(new File(localPath)).toString();
            } else {
                remotePath = current.getAttachment().getThumbnail();
                if (TextUtils.isEmpty(remotePath)){
                    remotePath = current.getAttachment().getRemotePath();
                }
            }
            ImageLoadUtil.loadImage(msgIv, remotePath);

            // The listener is set again on every bind, so a recycled row reports the message it
            // currently shows; the null check runs at tap time.
            msgIv.setOnClickListener(v -> {
                if (onItemTouchListener != null) {
                    onItemTouchListener.onAction(msgIv, OnItemTouchListener.TYPE_CONTENT, current);
                }
            });
        }
    }
}
