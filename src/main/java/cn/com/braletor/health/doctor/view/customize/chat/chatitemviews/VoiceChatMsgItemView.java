/*
 * Chat row for voice messages, with playback shared by all rows through static state. One lazily
 * created MyVoicePlayer, plus the playing view and message, lets only one clip play at a time.
 * Tapping a bubble stops whatever is playing and, unless that was this row, plays this message.
 * play prefers a local file, then marks the message read and heard and saves it; stopPlayback and
 * release reset the shared fields. The ViewHolder sizes the bubble by clip length and restores the
 * animation when a recycled row shows the playing message.
 */
package cn.com.braletor.health.doctor.view.customize.chat.chatitemviews;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.ChatMsg;
import cn.com.braletor.health.doctor.storage.service.ChatMsgStorage;
import cn.com.braletor.health.doctor.util.MyVoicePlayer;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.util.UriUtilKt;

import java.io.File;

public class VoiceChatMsgItemView extends ChatMsgItemView {
    /**
     * Created on the first play and set back to null by release.
     */
    private static MyVoicePlayer voicePlayer;
    private static VoiceChatMsgItemView playingView;
    /**
     * Matched by id in update, so the animation follows the message rather than the view when rows
     * are recycled.
     */
    private static ChatMsg playingMsg;

    public VoiceChatMsgItemView(Context context, boolean mine) {
        super(context, mine);
    }

    @Override
    public int getItemLayoutIdMine() {
        return R.layout.list_item_chat_msg_item_voice_mine;
    }

    @Override
    public int getItemLayoutIdOthers() {
        return R.layout.list_item_chat_msg_item_voice_others;
    }

    @Override
    public ChatMsgItemView.ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    private class ViewHolder extends ChatMsgItemView.ViewHolder {

        private RelativeLayout msgLayout;
        private ImageView msgIv;
        private TextView voiceLengthTv;

        public ViewHolder(View itemView) {
            super(itemView);

            msgLayout = itemView.findViewById(R.id.mMsgLayout);
            msgIv = itemView.findViewById(R.id.mMsgIv);
            voiceLengthTv = itemView.findViewById(R.id.mVoiceLengthTv);

        }

        /**
         * Width grows linearly from one fifth of the screen, by an integer step of (half the
         * screen minus one fifth) / 59 per unit after the first. On a 1080 px screen the step is
         * 324 / 59 = 5, so lengths 1, 10 and 60 give 216, 261 and 511 px.
         */
        private int calcBubbleWidth(int songLength) {
            int screenWith = getContext().getResources().getDisplayMetrics().widthPixels;
            int minW = screenWith / 5;
            int maxW = screenWith / 2 - minW;

            int averageW = maxW / 59;

            int time = songLength;

            float w = minW + averageW * (time - 1);

            return Math.round(w);
        }

        @Override
        protected void update(ChatMsg previous, final ChatMsg current) {
            super.update(previous, current);

            // Resets to the still icon first, because a recycled view may still be animating for
            // another message; the check at the end restores the animation if this message is
            // playing.
            setVoiceIcon(msgIv, mine, false);

            voiceLengthTv.setText(current.getAttachment().getExtraData().getMediaLength() + "\"");

            // An unread or unheard message shows status child 2 with no click action, overriding
            // the base update's choice; play hides it again.
            if (!current.isReaded() || !current.getAttachment().isHeard()) {
                sendStatusAnimator.setVisibility(VISIBLE);
                sendStatusAnimator.setDisplayedChild(2);
                sendStatusAnimator.setOnClickListener(null);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) msgLayout.getLayoutParams();
            layoutParams.width = calcBubbleWidth(current.getAttachment().getExtraData().getMediaLength());
            msgLayout.setLayoutParams(layoutParams);

            msgLayout.setOnClickListener(v -> {

                // Must be read before stopPlayback clears playingView. This makes a tap on the
                // playing row stop it, and a tap on any other row switch to that row.
                boolean b = playingView != VoiceChatMsgItemView.this;
                stopPlayback();
                if (b) {
                    play(current);
                }

            });

            if (playingMsg != null && Objects.equals(current.getId(), playingMsg.getId())) {
                setVoiceIcon(msgIv, mine, true);
            }
        }
    }

    private static void setVoiceIcon(ImageView imageView, boolean mine, boolean voicePlaying) {

        if (voicePlaying) {
            if (mine) {
                imageView.setImageResource(R.drawable.page_chat_voice_play_mine);
            } else {
                imageView.setImageResource(R.drawable.page_chat_voice_play_others);
            }

            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.start();
            }

        } else {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }

            if (mine) {
                imageView.setImageResource(R.drawable.ic_page_chat_voice_normal_mine);
            } else {
                imageView.setImageResource(R.drawable.ic_page_chat_voice_normal_others);
            }
        }
    }

    private boolean play(ChatMsg msg) {
        stopPlayback();

        if (voicePlayer == null) {
            voicePlayer = new MyVoicePlayer(getContext());
            voicePlayer.setListener(new MyVoicePlayer.OnPlayListener() {
                @Override
                public void onComplete() {
                    stopPlayback();
                }

                @Override
                public void onError() {

                }
            });
        }

        String url;
        boolean isLocal;

        String localPath = msg.getAttachment().getLocalPath();
        boolean localEmpty = TextUtils.isEmpty(localPath);
        // A local file is used only if the path is set and the file exists. Otherwise the remote
        // path is expanded by UriUtilKt.getFullUrl.
        if (!localEmpty && new File(localPath).exists()) {
            isLocal = true;
            url = localPath;
        } else {
            isLocal = false;
            url = msg.getAttachment().getRemotePath();
            url = UriUtilKt.getFullUrl(url);
        }

        voicePlayer.setUrl(url);

        boolean playSuccess = voicePlayer.startPlayback(isLocal);
        if (playSuccess) {
            playingMsg = msg;
            playingView = VoiceChatMsgItemView.this;
            setVoiceIcon(((ViewHolder) getTag()).msgIv, mine, true);
        }

        // This runs whether or not playback started. The message is changed in memory and saved
        // through ChatMsgStorage, whose result is subscribed to without a handler.
        if (!msg.isReaded() || !msg.getAttachment().isHeard()) {
            msg.setReaded(true);
            msg.getAttachment().setHeard(true);
            ((ViewHolder) getTag()).sendStatusAnimator.setVisibility(GONE);

            ChatMsgStorage.getInstance().save(msg).subscribe();
        }

        return playSuccess;
    }

    /**
     * Frees the shared player and forgets the playing row and message, so the next play builds a
     * new player; unlike stopPlayback, it leaves the icon as is.
     */
    public static void release() {
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
        playingView = null;
        playingMsg = null;
    }

    public static void stopPlayback() {
        if (voicePlayer != null) {
            voicePlayer.stop();
        }
        if (playingView != null) {
            setVoiceIcon(((ViewHolder) playingView.getTag()).msgIv, playingView.mine, false);
        }

        playingView = null;
        playingMsg = null;
    }
}
