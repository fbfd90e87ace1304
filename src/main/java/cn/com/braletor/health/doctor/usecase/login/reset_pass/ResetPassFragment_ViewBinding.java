/*
 * Butter Knife binding for ResetPassFragment: the constructor finds the two password fields, two
 * checkboxes and the submit button in the inflated view and assigns them to the fragment; unbind
 * clears them again.
 */
package cn.com.braletor.health.doctor.usecase.login.reset_pass;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

public class ResetPassFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ResetPassFragment target;

  private View submitBtn;

  @UiThread
  public ResetPassFragment_ViewBinding(final ResetPassFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the string
    // names the field in that error.
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", MyEditText.class);
    target.changePwdType = Utils.findRequiredViewAsType(source, R.id.change_pwd_type, "field 'changePwdType'", CheckBox.class);
    target.editPassword2 = Utils.findRequiredViewAsType(source, R.id.edit_password2, "field 'editPassword2'", MyEditText.class);
    target.changePwdType2 = Utils.findRequiredViewAsType(source, R.id.change_pwd_type2, "field 'changePwdType2'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.mSubmitBtn, "method 'onViewClicked'");
    submitBtn = view;
    // DebouncingOnClickListener drops clicks that follow too quickly, so a double tap cannot
    // submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ResetPassFragment target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editPassword = null;
    target.changePwdType = null;
    target.editPassword2 = null;
    target.changePwdType2 = null;

    // Removing the listener stops the button from keeping a reference to the fragment.
    submitBtn.setOnClickListener(null);
    submitBtn = null;

    super.unbind();
  }
}
