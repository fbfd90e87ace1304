/*
 * Finds the handle fragment's radio group, remark field and submit button in the layout and
 * assigns them to its fields; unbind nulls them. A missing view or one of another type fails with
 * an error naming the field.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

public class HealthWarningHandleFragment_ViewBinding extends BaseFragment_ViewBinding {
  private HealthWarningHandleFragment target;

  @UiThread
  public HealthWarningHandleFragment_ViewBinding(HealthWarningHandleFragment target, View source) {
    super(target, source);

    this.target = target;

    target.handleModeRadioGroup = Utils.findRequiredViewAsType(source, R.id.handleModeRadioGroup, "field 'handleModeRadioGroup'", RadioGroup.class);
    target.remarkEt = Utils.findRequiredViewAsType(source, R.id.remarkEt, "field 'remarkEt'", MyEditText.class);
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submitBtn, "field 'submitBtn'", Button.class);
  }

  @Override
  public void unbind() {
    HealthWarningHandleFragment target = this.target;
    // Bindings can be cleared once; a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.handleModeRadioGroup = null;
    target.remarkEt = null;
    target.submitBtn = null;

    super.unbind();
  }
}
