/*
 * Opens the chat screen for one user. start cancels the notification whose id is that user id cast
 * to int, then launches this activity with the id stored under "extra_user_id". onContentReady
 * reuses the chat fragment already in content_frame, or creates one whose arguments are the intent
 * extras, so the fragment receives the same user id. getTargetUserId reads the peer id from that
 * fragment's presenter.
 */
package cn.com.braletor.health.doctor.usecase.msg.chat;

import android.content.Context;
import android.os.Bundle;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.manager.SnailNotificationManager;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.usecase.msg.chat2.ChatFragment2;

public class ChatActivity extends BaseActivity {

    private ChatFragment2 chatFragment;

    public static void start(Context context, long userId) {
        final Bundle bundle = new Bundle();
        // The cast keeps only the low 32 bits of the id, so the notification id must have been
        // posted with the same cast for this to cancel it.
        SnailNotificationManager.getInstance().cancelNotification((int) userId);
        bundle.putLong("extra_user_id", userId);
        ActivityNavigator.startActivity(context, ChatActivity.class, bundle);
    }

    /**
     * 获取聊天对象的id (not getUserId: Context has a getUserId() of its own)
     */
    public long getTargetUserId() {
        if (chatFragment != null) {
            return chatFragment.getPresenter().getTargetId();
        } else {
            // 0 is returned before onContentReady has attached the fragment.
            return 0;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        // The lookup comes first so that an activity restored from saved state reuses the fragment
        // the system re-created instead of adding a second one on top.
        chatFragment = (ChatFragment2) fragmentManager.findFragmentById(R.id.content_frame);
        if (chatFragment == null) {
            chatFragment = new ChatFragment2();
            chatFragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, chatFragment, false);
        }
    }
}
