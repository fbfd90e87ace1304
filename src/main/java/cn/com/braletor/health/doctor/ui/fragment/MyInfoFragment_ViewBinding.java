/*
 * Binds MyInfoFragment's views and click handlers from an inflated layout, and releases them
 * again. The constructor finds each required view by id in the source hierarchy and stores it in
 * the fragment's matching field. For seven of these views it also attaches a click listener that
 * calls one fragment method, and it keeps those seven views in this object's own fields. unbind
 * may be called at most once after construction: it clears the fragment fields, detaches the seven
 * listeners and then releases the base binding.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.OptionsItemLayout;

public class MyInfoFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Fragment being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private MyInfoFragment target;

  /**
   * The clickable views are held here, apart from the fragment's fields, so that unbind can still
   * detach their listeners after it has nulled the fragment's references.
   */
  private View avatarLayoutView;

  private View nickNameLayoutView;

  private View genderLayoutView;

  private View birthdayLayoutView;

  private View addressLayoutView;

  private View myAuthLayoutView;

  private View jobTitleView;

  @UiThread
  public MyInfoFragment_ViewBinding(final MyInfoFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description text is used only in the exception message for a missing view, where it
    // names both the field and the click method that need the view.
    view = Utils.findRequiredView(source, R.id.avatarLayout, "field 'avatarLayout' and method 'editAvatar'");
    target.avatarLayout = Utils.castView(view, R.id.avatarLayout, "field 'avatarLayout'", RelativeLayout.class);
    avatarLayoutView = view;
    // The debouncing listener drops a click that arrives before the re-enable it posts to the main
    // thread has run, so a quick double tap calls editAvatar only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editAvatar();
      }
    });
    // Views without a click method are found and cast in one step and are not kept in this object,
    // because unbind has no listener to remove from them.
    target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.mAvatarIv, "field 'mAvatarIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.nickNameLayout, "field 'nickNameLayout' and method 'editNickName'");
    target.nickNameLayout = Utils.castView(view, R.id.nickNameLayout, "field 'nickNameLayout'", OptionsItemLayout.class);
    nickNameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editNickName();
      }
    });
    view = Utils.findRequiredView(source, R.id.genderLayout, "field 'genderLayout' and method 'editGender'");
    target.genderLayout = Utils.castView(view, R.id.genderLayout, "field 'genderLayout'", OptionsItemLayout.class);
    genderLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editGender();
      }
    });
    view = Utils.findRequiredView(source, R.id.birthdayLayout, "field 'birthdayLayout' and method 'editBirthday'");
    target.birthdayLayout = Utils.castView(view, R.id.birthdayLayout, "field 'birthdayLayout'", OptionsItemLayout.class);
    birthdayLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editBirthday();
      }
    });
    // emailLayout and jwAccountIv get no listener here, so tapping them triggers nothing through
    // this binding.
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.emailLayout, "field 'emailLayout'", OptionsItemLayout.class);
    target.jwAccountIv = Utils.findRequiredViewAsType(source, R.id.jwAccountIv, "field 'jwAccountIv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.addressLayout, "field 'addressLayout' and method 'editAddress'");
    target.addressLayout = Utils.castView(view, R.id.addressLayout, "field 'addressLayout'", OptionsItemLayout.class);
    addressLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.myAuthLayout, "field 'myAuthLayout' and method 'myAuth'");
    target.myAuthLayout = Utils.castView(view, R.id.myAuthLayout, "field 'myAuthLayout'", RelativeLayout.class);
    myAuthLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myAuth();
      }
    });
    target.realNameAuthTagIv = Utils.findRequiredViewAsType(source, R.id.realNameAuthTagIv, "field 'realNameAuthTagIv'", ImageView.class);
    target.workAuthTagIv = Utils.findRequiredViewAsType(source, R.id.workAuthTagIv, "field 'workAuthTagIv'", ImageView.class);
    target.certificationAuthTagIv = Utils.findRequiredViewAsType(source, R.id.certificationAuthTagIv, "field 'certificationAuthTagIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.jobTitle, "field 'jobTitle' and method 'goToChangeJobTitle'");
    target.jobTitle = Utils.castView(view, R.id.jobTitle, "field 'jobTitle'", OptionsItemLayout.class);
    jobTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToChangeJobTitle();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared, so the check and all the
    // clearing below act on the same fragment.
    MyInfoFragment target = this.target;
    // A second call finds target already null and throws instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the view hierarchy be collected even if the fragment
    // instance outlives it.
    target.avatarLayout = null;
    target.mAvatarIv = null;
    target.nickNameLayout = null;
    target.genderLayout = null;
    target.birthdayLayout = null;
    target.emailLayout = null;
    target.jwAccountIv = null;
    target.addressLayout = null;
    target.myAuthLayout = null;
    target.realNameAuthTagIv = null;
    target.workAuthTagIv = null;
    target.certificationAuthTagIv = null;
    target.jobTitle = null;

    // Each listener's anonymous class holds the fragment, so detaching it breaks the link from
    // view to fragment. These fields are non-null at this point because the constructor sets all
    // seven before it returns.
    avatarLayoutView.setOnClickListener(null);
    avatarLayoutView = null;
    nickNameLayoutView.setOnClickListener(null);
    nickNameLayoutView = null;
    genderLayoutView.setOnClickListener(null);
    genderLayoutView = null;
    birthdayLayoutView.setOnClickListener(null);
    birthdayLayoutView = null;
    addressLayoutView.setOnClickListener(null);
    addressLayoutView = null;
    myAuthLayoutView.setOnClickListener(null);
    myAuthLayoutView = null;
    jobTitleView.setOnClickListener(null);
    jobTitleView = null;

    // The base binding is released last, after this subclass's own references.
    super.unbind();
  }
}
