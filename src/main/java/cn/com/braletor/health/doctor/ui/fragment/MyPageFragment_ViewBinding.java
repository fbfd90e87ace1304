/*
 * Connects the profile page fragment to its layout: required views are looked up in the source
 * hierarchy, typed views are stored in the fragment's fields, and click listeners forward taps to
 * the fragment's handler methods. Some clickable views have no fragment field and are kept only in
 * this class's private fields. The constructor does all of the wiring. unbind undoes it exactly
 * once: it clears the fragment's fields, detaches every listener and then lets the base binding
 * clear its own part. A second unbind throws.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyToolbar;
import cn.com.braletor.health.doctor.view.customize.OptionsItemLayout;

public class MyPageFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Kept so unbind can clear the fragment's fields. It is set to null on the first unbind, and the
   * guard there uses that null as its "already cleared" marker.
   */
  private MyPageFragment target;

  /**
   * Each private View field below holds a clickable view so unbind can remove its listener later.
   * For myTeams, share, cooperate group, help, feedback and auth, these fields are the only
   * reference to the view, because the fragment has no field for them.
   */
  private View profileLayoutView;

  private View avatarView;

  private View myQrcodeLayoutView;

  private View serviceRecordLayoutView;

  private View mySignView;

  private View remoteListView;

  private View offlineModeLayoutView;

  private View myTeamsLayoutView;

  private View shareLayoutView;

  private View myCooperateGroupLayoutView;

  private View helpView;

  private View feedbackLayoutView;

  private View myAuthLayoutView;

  /**
   * The base binding runs first. Every lookup below uses findRequiredView, so a missing id makes
   * Butter Knife throw with the quoted description string naming the field or method involved.
   */
  @UiThread
  public MyPageFragment_ViewBinding(final MyPageFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Display-only views are found and cast in one call because nothing else needs the raw View.
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.toolbarUser, "field 'myToolbar'", MyToolbar.class);
    // A view that has both a field and a handler is found once. It is then cast into the
    // fragment's field, and the same reference is kept here for unbind.
    view = Utils.findRequiredView(source, R.id.profileLayout, "field 'profileLayout' and method 'gotoMyOverviewPage'");
    target.profileLayout = Utils.castView(view, R.id.profileLayout, "field 'profileLayout'", ViewGroup.class);
    profileLayoutView = view;
    // The anonymous listener captures target. That capture is why unbind must remove it before the
    // fragment can be released.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoMyOverviewPage();
      }
    });
    // The handler method has the same name as the field mAvatarIv. Inside doClick,
    // target.mAvatarIv() calls the method and does not read the field.
    view = Utils.findRequiredView(source, R.id.mAvatarIv, "field 'mAvatarIv' and method 'mAvatarIv'");
    target.mAvatarIv = Utils.castView(view, R.id.mAvatarIv, "field 'mAvatarIv'", ImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.mAvatarIv();
      }
    });
    // These seven views get fields only, with no listener, so unbind simply nulls them.
    target.realNameAuthTagIv = Utils.findRequiredViewAsType(source, R.id.realNameAuthTagIv, "field 'realNameAuthTagIv'", ImageView.class);
    target.workAuthTagIv = Utils.findRequiredViewAsType(source, R.id.workAuthTagIv, "field 'workAuthTagIv'", ImageView.class);
    target.certificationAuthTagIv = Utils.findRequiredViewAsType(source, R.id.certificationAuthTagIv, "field 'certificationAuthTagIv'", ImageView.class);
    target.jwAccountIv = Utils.findRequiredViewAsType(source, R.id.jwAccountIv, "field 'jwAccountIv'", TextView.class);
    target.authCountTv = Utils.findRequiredViewAsType(source, R.id.authCountTv, "field 'authCountTv'", TextView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.mNameTv, "field 'mNameTv'", TextView.class);
    target.phoneNoTv = Utils.findRequiredViewAsType(source, R.id.phoneNoTv, "field 'phoneNoTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.myQrcodeLayout, "field 'myQrcodeLayout' and method 'gotoPageQrCode'");
    target.myQrcodeLayout = Utils.castView(view, R.id.myQrcodeLayout, "field 'myQrcodeLayout'", OptionsItemLayout.class);
    myQrcodeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoPageQrCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.serviceRecordLayout, "field 'serviceRecordLayout' and method 'serviceRecord'");
    target.serviceRecordLayout = Utils.castView(view, R.id.serviceRecordLayout, "field 'serviceRecordLayout'", OptionsItemLayout.class);
    serviceRecordLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.serviceRecord();
      }
    });
    // The layout id my_sign_list maps to the fragment field mySign, and remoteList below maps to
    // my_remote_list. The description strings use the field names, not the ids.
    view = Utils.findRequiredView(source, R.id.my_sign_list, "field 'mySign' and method 'goToMySignList'");
    target.mySign = Utils.castView(view, R.id.my_sign_list, "field 'mySign'", OptionsItemLayout.class);
    mySignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToMySignList();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_remote_list, "field 'remoteList' and method 'goToMyRemoteList'");
    target.remoteList = Utils.castView(view, R.id.my_remote_list, "field 'remoteList'", OptionsItemLayout.class);
    remoteListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToMyRemoteList();
      }
    });
    // The field and its click handler share the name offlineModeLayout, as with mAvatarIv.
    view = Utils.findRequiredView(source, R.id.offlineModeLayout, "field 'offlineModeLayout' and method 'offlineModeLayout'");
    target.offlineModeLayout = Utils.castView(view, R.id.offlineModeLayout, "field 'offlineModeLayout'", OptionsItemLayout.class);
    offlineModeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.offlineModeLayout();
      }
    });
    // From here on, each view carries only a click handler. The description mentions only the
    // method, and no fragment field is assigned.
    view = Utils.findRequiredView(source, R.id.myTeamsLayout, "method 'myTeamsLayout'");
    myTeamsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.myTeamsLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.shareLayout, "method 'share'");
    shareLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.myCooperateGroupLayout, "method 'myCooperateGroup'");
    myCooperateGroupLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.myCooperateGroup();
      }
    });
    view = Utils.findRequiredView(source, R.id.helpLayout, "method 'help'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.help();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedbackLayout, "method 'gotoFeedback'");
    feedbackLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoFeedback();
      }
    });
    // This is the last listener attached. unbind detaches it last as well, in the same order as
    // attachment.
    view = Utils.findRequiredView(source, R.id.myAuthLayout, "method 'jumpToMyAuth'");
    myAuthLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.jumpToMyAuth();
      }
    });
  }

  /**
   * Order matters: the guard first, then the fragment fields, then the listeners, and the base
   * class last.
   */
  @Override
  public void unbind() {
    MyPageFragment target = this.target;
    // A second call finds target already null and fails instead of dereferencing cleared view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references keeps the fragment from holding onto the old view hierarchy after
    // its view is destroyed.
    target.myToolbar = null;
    target.profileLayout = null;
    target.mAvatarIv = null;
    target.realNameAuthTagIv = null;
    target.workAuthTagIv = null;
    target.certificationAuthTagIv = null;
    target.jwAccountIv = null;
    target.authCountTv = null;
    target.mNameTv = null;
    target.phoneNoTv = null;
    target.myQrcodeLayout = null;
    target.serviceRecordLayout = null;
    target.mySign = null;
    target.remoteList = null;
    target.offlineModeLayout = null;

    // Each listener is removed before the reference is dropped, so the views no longer point back
    // to the fragment through the captured target.
    profileLayoutView.setOnClickListener(null);
    profileLayoutView = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
    myQrcodeLayoutView.setOnClickListener(null);
    myQrcodeLayoutView = null;
    serviceRecordLayoutView.setOnClickListener(null);
    serviceRecordLayoutView = null;
    mySignView.setOnClickListener(null);
    mySignView = null;
    remoteListView.setOnClickListener(null);
    remoteListView = null;
    offlineModeLayoutView.setOnClickListener(null);
    offlineModeLayoutView = null;
    myTeamsLayoutView.setOnClickListener(null);
    myTeamsLayoutView = null;
    shareLayoutView.setOnClickListener(null);
    shareLayoutView = null;
    myCooperateGroupLayoutView.setOnClickListener(null);
    myCooperateGroupLayoutView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    feedbackLayoutView.setOnClickListener(null);
    feedbackLayoutView = null;
    myAuthLayoutView.setOnClickListener(null);
    myAuthLayoutView = null;

    // The base binding is cleared after this class's own bindings.
    super.unbind();
  }
}
