/*
 * Connects ChatFragment's annotated fields and handler methods to the views under source. Each
 * field is looked up by id and cast to its declared type, and the lookup fails when a view is
 * absent or of another type. The message input gets a TextWatcher and a touch listener. The three
 * checkboxes forward to switchVoice, switchEmoji and switchUtils, and the send label forwards
 * clicks to sendText. Views that receive listeners are also kept in fields so unbind can detach
 * them. unbind then nulls every target field and can run only once.
 */
package cn.com.braletor.health.doctor.usecase.msg.chat;

import android.annotation.SuppressLint;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.view.customize.chat.EmojiChatToolView;
import cn.com.braletor.health.doctor.view.customize.chat.OtherChatToolView;
import cn.com.braletor.health.doctor.view.customize.chat.VoiceChatToolView;

import smart.SmartRefreshLayout;

public class ChatFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null from construction until unbind. unbind also uses it to detect a second call.
   */
  private ChatFragment target;

  /**
   * Kept only so unbind can remove the watcher and the touch listener from this view.
   */
  private View editTextView;
  private TextWatcher editTextWatcher;
  /**
   * References to the checkboxes, kept so their change listeners can be cleared on unbind.
   */
  private View switchVoiceChatModeCbView;
  private View switchEmojiChatModeCbView;
  private View switchOtherChatModeCbView;
  /**
   * Kept to clear the click listener on unbind.
   */
  private View sendTextTvView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public ChatFragment_ViewBinding(final ChatFragment target, View source) {
    // The base binding runs first and binds the base fragment's own fields.
    super(target, source);

    this.target = target;

    target.keyboardLayout = Utils.findRequiredViewAsType(source, R.id.key_board_layout, "field 'keyboardLayout'", KeyboardLayout.class);
    target.mChatListView = Utils.findRequiredViewAsType(source, R.id.mChatListView, "field 'mChatListView'", ListView.class);
    View view;
    // The description names every field and method bound to this id, so a missing view reports all
    // of them.
    view = Utils.findRequiredView(source, R.id.et_chatActivity_msg, "field 'editText', method 'afterInputTextChanged', and method 'onTouchEditMsgEt'");
    target.editText = Utils.castView(view, R.id.et_chatActivity_msg, "field 'editText'", MyEditText.class);
    editTextView = view;
    editTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Forwards from onTextChanged, so the handler runs on each change before afterTextChanged.
        // castParam casts the CharSequence to Editable for the handler's parameter type.
        target.afterInputTextChanged(Utils.castParam(p0, "onTextChanged", 0, "afterInputTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(editTextWatcher);
    // Returns the fragment's result, so the false it returns lets the view go on handling the
    // touch.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchEditMsgEt(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.switchVoiceChatModeCb, "field 'switchVoiceChatModeCb' and method 'switchVoice'");
    target.switchVoiceChatModeCb = Utils.castView(view, R.id.switchVoiceChatModeCb, "field 'switchVoiceChatModeCb'", CheckBox.class);
    switchVoiceChatModeCbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Called for every change of the checked state, including changes made in code by
        // updateToolSwitch and onBackPressed.
        target.switchVoice(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.switchEmojiChatModeCb, "field 'switchEmojiChatModeCb' and method 'switchEmoji'");
    target.switchEmojiChatModeCb = Utils.castView(view, R.id.switchEmojiChatModeCb, "field 'switchEmojiChatModeCb'", CheckBox.class);
    switchEmojiChatModeCbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.switchEmoji(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.switchOtherChatModeCb, "field 'switchOtherChatModeCb' and method 'switchUtils'");
    target.switchOtherChatModeCb = Utils.castView(view, R.id.switchOtherChatModeCb, "field 'switchOtherChatModeCb'", CheckBox.class);
    switchOtherChatModeCbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.switchUtils(p0, p1);
      }
    });
    target.sendTextSwitcher = Utils.findRequiredViewAsType(source, R.id.send_text_switcher, "field 'sendTextSwitcher'", ViewSwitcher.class);
    view = Utils.findRequiredView(source, R.id.tv_chatActivity_send, "field 'sendTextTv' and method 'sendText'");
    target.sendTextTv = Utils.castView(view, R.id.tv_chatActivity_send, "field 'sendTextTv'", TextView.class);
    sendTextTvView = view;
    // A debouncing listener drops click events that follow one another too quickly, so one rapid
    // double tap sends the text only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendText();
      }
    });
    // The remaining fields are looked up and assigned without any listener.
    target.chatToolViewAnimator = Utils.findRequiredViewAsType(source, R.id.chat_tool_view_animator, "field 'chatToolViewAnimator'", ViewAnimator.class);
    target.voiceChatToolView = Utils.findRequiredViewAsType(source, R.id.voiceChatToolView, "field 'voiceChatToolView'", VoiceChatToolView.class);
    target.emojiChatToolView = Utils.findRequiredViewAsType(source, R.id.emojiChatToolView, "field 'emojiChatToolView'", EmojiChatToolView.class);
    target.otherChatToolView = Utils.findRequiredViewAsType(source, R.id.otherChatToolView, "field 'otherChatToolView'", OtherChatToolView.class);
    target.sendMsgLayout = Utils.findRequiredViewAsType(source, R.id.sendMsgLayout, "field 'sendMsgLayout'", LinearLayout.class);
    target.refreshLayout2 = Utils.findRequiredViewAsType(source, R.id.refreshLayout2, "field 'refreshLayout2'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ChatFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after its view hierarchy is gone.
    target.keyboardLayout = null;
    target.mChatListView = null;
    target.editText = null;
    target.switchVoiceChatModeCb = null;
    target.switchEmojiChatModeCb = null;
    target.switchOtherChatModeCb = null;
    target.sendTextSwitcher = null;
    target.sendTextTv = null;
    target.chatToolViewAnimator = null;
    target.voiceChatToolView = null;
    target.emojiChatToolView = null;
    target.otherChatToolView = null;
    target.sendMsgLayout = null;
    target.refreshLayout2 = null;

    ((TextView) editTextView).removeTextChangedListener(editTextWatcher);
    editTextWatcher = null;
    editTextView.setOnTouchListener(null);
    editTextView = null;
    ((CompoundButton) switchVoiceChatModeCbView).setOnCheckedChangeListener(null);
    switchVoiceChatModeCbView = null;
    ((CompoundButton) switchEmojiChatModeCbView).setOnCheckedChangeListener(null);
    switchEmojiChatModeCbView = null;
    ((CompoundButton) switchOtherChatModeCbView).setOnCheckedChangeListener(null);
    switchOtherChatModeCbView = null;
    sendTextTvView.setOnClickListener(null);
    sendTextTvView = null;

    // The base binding is cleared last, after this class's fields.
    super.unbind();
  }
}
