/*
 * Butter Knife binding that fills BScanResultPopWindow's five public view fields from the inflated
 * layout and clears them on unbind. It wires no clicks, because the window sets its own confirm
 * listener.
 */
package cn.com.braletor.health.doctor.ui.popwindow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;

public class BScanResultPopWindow_ViewBinding implements Unbinder {
  private BScanResultPopWindow target;

  @UiThread
  public BScanResultPopWindow_ViewBinding(BScanResultPopWindow target, View source) {
    this.target = target;

    // Each lookup is required, so a layout missing any of these ids makes binding throw.
    target.normal = Utils.findRequiredViewAsType(source, R.id.normal, "field 'normal'", RadioButton.class);
    target.abnormal = Utils.findRequiredViewAsType(source, R.id.abnormal, "field 'abnormal'", RadioButton.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", Button.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BScanResultPopWindow target = this.target;
    // Unbinding twice throws; the window avoids that by nulling its unbinder after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.normal = null;
    target.abnormal = null;
    target.confirm = null;
    target.radioGroup = null;
    target.title = null;
  }
}
