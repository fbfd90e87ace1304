/*
 * Binds SelectMeasureDeviceFragment's radio group and toolbar, and routes checked-state changes of
 * the two device radio buttons to showUsedDevicePage and showNewDevicePage. The two radio views
 * are kept in fields only so that unbind can remove their listeners. unbind works once; after that
 * target is null and a repeat call throws.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyToolbar;

public class SelectMeasureDeviceFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SelectMeasureDeviceFragment target;

  /**
   * Held so that unbind can clear this button's listener.
   */
  private View usedDeviceRadioView;

  private View newDeviceRadioView;

  @UiThread
  public SelectMeasureDeviceFragment_ViewBinding(SelectMeasureDeviceFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.switchRadioGroup = Utils.findRequiredViewAsType(source, R.id.switchRadioGroup, "field 'switchRadioGroup'", RadioGroup.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
    // Looked up as a plain View and then cast to CompoundButton, so the id must name a
    // CompoundButton or the cast fails.
    view = Utils.findRequiredView(source, R.id.usedDeviceRadio, "method 'showUsedDevicePage'");
    usedDeviceRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton view, boolean checked) {
        // Both checked and unchecked events are forwarded; the fragment acts only on the checked
        // one.
        target.showUsedDevicePage(view, checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.newDeviceRadio, "method 'showNewDevicePage'");
    newDeviceRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton view, boolean checked) {
        target.showNewDevicePage(view, checked);
      }
    });
  }

  @Override
  public void unbind() {
    SelectMeasureDeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchRadioGroup = null;
    target.mToolbar = null;

    ((CompoundButton) usedDeviceRadioView).setOnCheckedChangeListener(null);
    usedDeviceRadioView = null;
    ((CompoundButton) newDeviceRadioView).setOnCheckedChangeListener(null);
    newDeviceRadioView = null;

    super.unbind();
  }
}
