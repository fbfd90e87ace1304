/*
 * Chat screen UI for one conversation. User actions (sending text, voice or images, resending,
 * pulling for older messages, tapping avatars and pictures) go to a ChatPresenter, and its
 * ChatView callbacks render users and messages through ChatMsgAdapter. Three checkboxes form a
 * group where at most one stays checked. Checking one shows the matching child of
 * chatToolViewAnimator in place of the soft keyboard, and clearing all of them hides the panel
 * again. The panel's height follows the measured keyboard height so the layout keeps its size when
 * switching between them. The presenter must read the arguments before startChat, and it is
 * stopped in onDestroyView.
 */
package cn.com.braletor.health.doctor.usecase.msg.chat;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.ChatMsg;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment;
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.KeyBoardManager;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.util.Tools;
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.view.customize.chat.EmojiChatToolView;
import cn.com.braletor.health.doctor.view.customize.chat.OtherChatToolView;
import cn.com.braletor.health.doctor.view.customize.chat.VoiceChatToolView;
import cn.com.braletor.health.doctor.view.customize.chat.chatitemviews.ChatMsgItemView;
import cn.com.braletor.health.doctor.view.customize.chat.chatitemviews.VoiceChatMsgItemView;

import java.io.File;
import java.util.List;

import smart.SmartRefreshLayout;
import smart.constant.RefreshState;

public class ChatFragment extends BaseFragment implements ChatView {

    @BindView(R.id.key_board_layout)
    KeyboardLayout keyboardLayout;
    @BindView(R.id.mChatListView)
    ListView mChatListView;

    @BindView(R.id.et_chatActivity_msg)
    MyEditText editText;
    @BindView(R.id.send_text_switcher)
    ViewSwitcher sendTextSwitcher;

    @BindView(R.id.tv_chatActivity_send)
    TextView sendTextTv;
    @BindView(R.id.switchVoiceChatModeCb)
    CheckBox switchVoiceChatModeCb;
    @BindView(R.id.switchEmojiChatModeCb)
    CheckBox switchEmojiChatModeCb;
    @BindView(R.id.switchOtherChatModeCb)
    CheckBox switchOtherChatModeCb;

    @BindView(R.id.chat_tool_view_animator)
    ViewAnimator chatToolViewAnimator;
    @BindView(R.id.voiceChatToolView)
    VoiceChatToolView voiceChatToolView;
    @BindView(R.id.emojiChatToolView)
    EmojiChatToolView emojiChatToolView;
    @BindView(R.id.otherChatToolView)
    OtherChatToolView otherChatToolView;
    @BindView(R.id.sendMsgLayout)
    LinearLayout sendMsgLayout;
    @BindView(R.id.refreshLayout2)
    SmartRefreshLayout refreshLayout2;
    private ChatMsgAdapter adapter;
    /**
     * Created during construction with this fragment as its view, so it exists before any view is
     * bound. The view callbacks therefore check adapter or isAdded where they might run early or
     * late.
     */
    private ChatPresenter presenter = new ChatPresenter(this);


    /** 相机保存的图片 */
    private File photoFile;


    /**
     * Handles taps on parts of a message row, dispatching on the id of the touched view. Only
     * partId 0 triggers any action.
     */
    private ChatMsgItemView.OnItemTouchListener itemTouchListener = new ChatMsgItemView.OnItemTouchListener() {
        @Override
        public void onAction(View view, int partId, ChatMsg chatMsg) {
            switch (view.getId()) {
                case R.id.sendStatusViewAnimator:
                    if (partId == 0) {
                        // Tapping the send-status indicator saves and sends the same message
                        // object again.
                        presenter.saveAndSendMessage(chatMsg);
                    }
                    break;
                case R.id.mMsgIv:
                    // Only messages of content type 2 that carry an attachment open the full-size
                    // preview.
                    if (partId == 0 && chatMsg.getContentType() == 2 && chatMsg.getAttachment() != null) {
                        String url;
                        String localPath = chatMsg.getAttachment().getLocalPath();
                        // The local file is preferred while it still exists. For example, an empty
                        // local path or a deleted file falls back to the remote path.
                        if (TextUtils.isEmpty(localPath) || !(new File(localPath).exists())) {
                            url = chatMsg.getAttachment().getRemotePath();
                        } else {
                            url = Uri.fromFile(new File(localPath)).toString();
                        }
                        BigImagePreviewActivity.startPreview(mActivity, url);
                    }
                    break;
                case R.id.mAvatarIv:
                    if (partId == 0) {
                        // Own messages pass the logged-in user's id, which openContactDetail
                        // ignores, so tapping one's own avatar does nothing.
                        if (chatMsg.isFromMe()) {
                            openContactDetail(PreferenceUtil.getLatestUserId());
                        } else {
                            openContactDetail(chatMsg.getTargetId());
                        }
                    }
                    break;
            }
        }
    };

    private void openContactDetail(long userId) {
        if (userId != PreferenceUtil.getLatestUserId()) {
            // userId only decides whether the overview opens. The record shown is the presenter's
            // peer health record, and false is passed through unchanged.
            ResidentOverviewActivity.launchOverview(mActivity, presenter.getPeerHealthRecordId(), false);
        }
    }


    /**
     * Only a finished recording matters. Starting and cancelling need no reaction here.
     */
    private VoiceChatToolView.OnVoiceRecordListener voiceRecordListener = new VoiceChatToolView.OnVoiceRecordListener() {
        @Override
        public void onRecordStart() {}

        @Override
        public void onCancel() {}

        @Override
        public void onRecordFinished(String voicePath, long timeMS) {
            // Passes the recorded file path and its duration in milliseconds.
            presenter.sendVoice(voicePath, timeMS);
        }
    };

    /** 语音切换 */
    @OnCheckedChanged(R.id.switchVoiceChatModeCb)
    void switchVoice(CompoundButton compoundButton, boolean aBoolean) {
        updateToolSwitch(compoundButton, aBoolean);
    }

    /** 表情切换 */
    @OnCheckedChanged(R.id.switchEmojiChatModeCb)
    void switchEmoji(CompoundButton compoundButton, boolean aBoolean) {
        updateToolSwitch(compoundButton, aBoolean);
    }

    /** 取片和拍摄 */
    @OnCheckedChanged(R.id.switchOtherChatModeCb)
    void switchUtils(CompoundButton compoundButton, boolean aBoolean) {
        updateToolSwitch(compoundButton, aBoolean);
    }


    /**
     * 切换底部功能
     */
    private void updateToolSwitch(CompoundButton compoundButton, boolean aBoolean) {
        // The order must match the children of chatToolViewAnimator (voice 0, emoji 1, other 2),
        // because the index is used directly in setDisplayedChild.
        CheckBox[] tools = {switchVoiceChatModeCb, switchEmojiChatModeCb, switchOtherChatModeCb};
        if (aBoolean) {
            // Switching to adjust-nothing before hiding the keyboard keeps the window from
            // resizing and jumping while the panel takes the keyboard's place.
            setSoftInputMode(getActivity(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            Tools.hideSoftInput(getActivity());
            for (int i = 0; i < tools.length; i++) {
                if (tools[i] == compoundButton) {
                    chatToolViewAnimator.setVisibility(View.VISIBLE);
                    chatToolViewAnimator.setDisplayedChild(i);
                } else {
                    // Unchecking another box re-enters this method with false. Because the tapped
                    // box is still checked, isShow is true there and the panel stays visible.
                    tools[i].setChecked(false);
                }
            }
        } else {
            boolean isShow = false;
            for (int i = 0; i < tools.length; i++) {
                // True if any of the three boxes is still checked.
                isShow |= tools[i].isChecked();
            }
            if (isShow) {
                setSoftInputMode(getActivity(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            } else {
                // With no tool open, adjust-resize lets the keyboard shrink the layout again so
                // the input stays above it.
                setSoftInputMode(getActivity(), WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            chatToolViewAnimator.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * 设置软键盘的模式
     *
     * @param activity 活动
     * @param mode     模式
     */
    public static void setSoftInputMode(Activity activity, int mode) {
        // Does nothing for a finishing activity, whose window may be going away.
        if (!activity.isFinishing()) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // The attributes are written back only when the mode actually changes, which skips
            // needless window updates on repeated calls.
            if (params.softInputMode != mode) {
                params.softInputMode = mode;
                activity.getWindow().setAttributes(params);
            }
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        // 传递数据
        presenter.readArguments(getArguments());

        // 语音
        voiceChatToolView.setOnVoiceRecordListener(voiceRecordListener);

        // 工具view
        otherChatToolView.setChatUtils(chatTools);

        // 下拉加载更多
        refreshLayout2.setEnableRefresh(true);
        refreshLayout2.setEnableLoadMore(true);
        // Pulling down asks for older messages. The refresh indicator stays until the presenter
        // calls onLoadMoreDone.
        refreshLayout2.setOnRefreshListener(refreshLayout -> {
            presenter.loadMoreMessages();
        });

        // When the keyboard appears, the list jumps to its last row. The panel is given the
        // keyboard's height, so opening a tool later keeps the same layout height.
        keyboardLayout.setKeyboardListener((isActive, keyboardHeight) -> {
            if (isActive) {
                mChatListView.setSelection(mChatListView.getCount() - 1);
                if (chatToolViewAnimator.getLayoutParams().height != keyboardHeight) {
                    chatToolViewAnimator.getLayoutParams().height = keyboardHeight;
                }
            }
        });

        // The adapter is set before startChat because showMessages uses it without a null check.
        adapter = new ChatMsgAdapter(mChatListView);
        adapter.setOnItemTouchListener(itemTouchListener);
        mChatListView.setAdapter(adapter);

        // Runs last, after the arguments, listeners and adapter are in place.
        presenter.startChat();
    }

    @Override
    public void onLoadMoreDone() {
        // Ends the pull-down indicator started by the refresh listener.
        refreshLayout2.finishRefresh();
    }

    @Override
    public void onDestroyView() {
        // The presenter is stopped first so it no longer calls back into views that are being
        // released and unbound.
        presenter.onDestroyView();
        voiceChatToolView.release();
        otherChatToolView.release();
        // Removes the image file created for the last album or camera pick.
        FileUtil.deleteFileWithMedia(mActivity, photoFile, true);
        super.onDestroyView();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open tool panel first; clearing all three boxes hides it through
        // updateToolSwitch. Next it closes the keyboard, and only then does it leave the screen.
        if (chatToolViewAnimator.getVisibility() == View.VISIBLE) {
            switchVoiceChatModeCb.setChecked(false);
            switchEmojiChatModeCb.setChecked(false);
            switchOtherChatModeCb.setChecked(false);
            return;
        }
        if (keyboardLayout.isKeyboardShowing()) {
            Tools.hideSoftInput(getActivity());
            return;
        }
        super.onBackPressed();
    }

    /**
     * 获取聊天对象的id
     */
    public long getTargetId() {
        return presenter.getTargetUserId();
    }


    /** 发送文本消息 */
    @OnClick(R.id.tv_chatActivity_send)
    void sendText() {
        String msg = editText.getString();
        if (!TextUtils.isEmpty(msg)) {
            presenter.sendText(msg);
            // Clearing the input also flips sendTextSwitcher back to child 0 through the
            // text-change handler.
            editText.setText(null);
        }
    }


    @OnTextChanged(R.id.et_chatActivity_msg)
    void afterInputTextChanged(Editable editable) {
        // Shows child 0 for empty text and child 1 otherwise.
        sendTextSwitcher.setDisplayedChild(TextUtils.isEmpty(editable) ? 0 : 1);
    }

    @Override
    public void showSelfUser(User user) {
        if (adapter != null) {
            adapter.setSelfUser(user);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showPeerUser(@Nullable User user) {
        // The presenter may answer after the fragment is detached. Then the toolbar and adapter
        // are left alone.
        if (!isAdded()) {
            return;
        }
        if (user == null)
            mToolbar.setTitle(null);
        else
            mToolbar.setTitle(user.getShowName());
        // A null peer is passed to the adapter too, and the title is cleared in that case.
        if (adapter != null) {
            adapter.setOtherUser(user);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMessages(List<ChatMsg> messageList, int position) {
        adapter.setMessages(messageList);
        adapter.notifyDataSetChanged();
        // During a pull-down load, the scroll position is left alone so older rows added above
        // don't jump the view to the bottom. Otherwise the list goes to its newest message.
        if (refreshLayout2.getState() != RefreshState.Refreshing) {
            // 下拉刷新状态下不处理
            mChatListView.setSelection(mChatListView.getCount() - 1);
        }
    }


    @OnTouch(R.id.et_chatActivity_msg)
    boolean onTouchEditMsgEt(View view, MotionEvent event) {
        // Forces the keyboard up on finger release. Returning false lets the EditText still handle
        // the touch itself, for focus and cursor placement.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            KeyBoardManager.getInstance(mActivity).showKeyboardForced(editText, null);
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any recording and voice playback and hides the keyboard.
        voiceChatToolView.stopRecord();
        VoiceChatMsgItemView.stopPlayback();
        VoiceChatMsgItemView.release();
        // 如果有将键盘隐藏
        Tools.hideSoftInput(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A height of 0 means the keyboard hasn't been measured yet. In that case the keyboard is
        // shown once the input has been laid out, so the keyboard listener can measure it and size
        // the panel.
        if (keyboardLayout.getKeyboardHeight() != 0) {
            chatToolViewAnimator.getLayoutParams().height = keyboardLayout.getKeyboardHeight();
        } else {
            editText.post(() -> {
                Tools.showSoftInput(editText);
            });
        }
    }

    /**
     * 更多功能工具
     */
    private OtherChatToolView.ChatTool[] chatTools = new OtherChatToolView.ChatTool[]{
            // 相册
            new OtherChatToolView.ChatTool(R.drawable.ic_chat_photo_album_normal, "相册", view -> {
                // Each pick creates a new target file, and its path goes to the picker. The chosen
                // path is then sent as an image.
                photoFile = FileManager.createImageFile();
                GetPictureFragment.showPicker(mActivity, 0, 2,
                        photoFile.getAbsolutePath(), false, (path, info) -> presenter.sendImage(path));
            }),
            // 拍照
            new OtherChatToolView.ChatTool(R.drawable.ic_chat_take_photo_normal, "拍摄", view -> {
                photoFile = FileManager.createImageFile();
                // The camera entry differs from the album entry only in the third argument to
                // showPicker.
                GetPictureFragment.showPicker(mActivity, 0, 1,
                        photoFile.getAbsolutePath(), false, (path, info) -> presenter.sendImage(path));
            }),
            new OtherChatToolView.ChatTool(R.mipmap.ic_launcher, "预约", view -> ToastUtil.show(mActivity, R.string.feature_is_coming)),
            new OtherChatToolView.ChatTool(R.mipmap.ic_launcher, "位置", view -> ToastUtil.show(mActivity, R.string.feature_is_coming)),
            new OtherChatToolView.ChatTool(R.mipmap.ic_launcher, "健康数据", view -> ToastUtil.show(mActivity, R.string.feature_is_coming)),
            new OtherChatToolView.ChatTool(R.mipmap.ic_launcher, "远程服务", view -> ToastUtil.show(mActivity, R.string.feature_is_coming)),
            new OtherChatToolView.ChatTool(R.mipmap.ic_launcher, "处方", view -> ToastUtil.show(mActivity, R.string.feature_is_coming)),
    };
}
