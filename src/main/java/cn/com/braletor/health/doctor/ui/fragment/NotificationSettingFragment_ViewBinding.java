/*
 * Wires NotificationSettingFragment to its layout. Three row layouts and three switches are looked
 * up by id, and each switch gets a checked-change listener that forwards to the matching handler
 * on the fragment. The switch views are also kept in fields of this binding, so unbind can remove
 * those listeners after it clears the fragment's fields. unbind must be called at most once.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;

public class NotificationSettingFragment_ViewBinding extends BaseFragment_ViewBinding {
  private NotificationSettingFragment target;

  /**
   * Kept apart from the fragment field so the listener can still be removed after
   * target.newMsgSwitch is set to null.
   */
  private View newMsgSwitchView;

  private View soundSwitchView;

  private View vibrateSwitchView;

  @UiThread
  public NotificationSettingFragment_ViewBinding(final NotificationSettingFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.newMsgLayout = Utils.findRequiredViewAsType(source, R.id.newMsgLayout, "field 'newMsgLayout'", RelativeLayout.class);
    target.soundLayout = Utils.findRequiredViewAsType(source, R.id.soundLayout, "field 'soundLayout'", RelativeLayout.class);
    target.vibrateLayout = Utils.findRequiredViewAsType(source, R.id.vibrateLayout, "field 'vibrateLayout'", RelativeLayout.class);
    // The lookup message names both the field and the handler, so a missing view reports which
    // binding needed it.
    view = Utils.findRequiredView(source, R.id.newMsgSwitch, "field 'newMsgSwitch' and method 'newMsgSwitchChange'");
    // castView fails if the view with this id is not a Switch.
    target.newMsgSwitch = Utils.castView(view, R.id.newMsgSwitch, "field 'newMsgSwitch'", Switch.class);
    newMsgSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.newMsgSwitchChange(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.soundSwitch, "field 'soundSwitch' and method 'soundSwitchChange'");
    target.soundSwitch = Utils.castView(view, R.id.soundSwitch, "field 'soundSwitch'", Switch.class);
    soundSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.soundSwitchChange(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vibrateSwitch, "field 'vibrateSwitch' and method 'vibrateSwitchChange'");
    target.vibrateSwitch = Utils.castView(view, R.id.vibrateSwitch, "field 'vibrateSwitch'", Switch.class);
    vibrateSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.vibrateSwitchChange(buttonView, isChecked);
      }
    });
  }

  @Override
  public void unbind() {
    NotificationSettingFragment target = this.target;
    // target is cleared before anything else, so a repeated unbind throws instead of clearing
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newMsgLayout = null;
    target.soundLayout = null;
    target.vibrateLayout = null;
    target.newMsgSwitch = null;
    target.soundSwitch = null;
    target.vibrateSwitch = null;

    ((CompoundButton) newMsgSwitchView).setOnCheckedChangeListener(null);
    newMsgSwitchView = null;
    ((CompoundButton) soundSwitchView).setOnCheckedChangeListener(null);
    soundSwitchView = null;
    ((CompoundButton) vibrateSwitchView).setOnCheckedChangeListener(null);
    vibrateSwitchView = null;

    super.unbind();
  }
}
