/*
 * Connects the blood-pressure fragment's layout views to its fields and routes four button clicks
 * to its handler methods, then undoes both in unbind. The constructor lets the superclass bind its
 * views first, looks up each view in source by id and assigns it straight into the fragment's
 * fields. Four of those views get click listeners, and each is also kept here so its listener can
 * be detached later. unbind clears the fragment's fields, detaches the listeners and hands off to
 * the superclass last, mirroring the constructor's order.
 */
package cn.com.braletor.health.doctor.usecase.measure.bp;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.CircleProgressView;
import cn.com.braletor.health.doctor.view.customize.RadarView;
import cn.com.braletor.health.doctor.view.customize.UnderLineTextView;

public class ContecBpDeviceFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set in the constructor and cleared first in unbind, so null here marks bindings already
   * released.
   */
  private ContecBpDeviceFragment boundFragment;

  /**
   * These four View fields keep the clickable views so unbind can detach their listeners; each
   * listener captures the fragment, so a listener left attached keeps the fragment reachable from
   * the view tree.
   */
  private View measureChangeDeviceView;

  private View selectResidentView;

  private View measureFinishView;

  private View getMeasureResultView;

  @UiThread
  public ContecBpDeviceFragment_ViewBinding(final ContecBpDeviceFragment target, View source) {
    super(target, source);

    this.boundFragment = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // from source or the view has another type, so every view listed here must exist in the
    // layout.
    target.connectRippleView = Utils.findRequiredViewAsType(source, R.id.connectRippleView, "field 'connectRippleView'", RadarView.class);
    target.connectStatusTv = Utils.findRequiredViewAsType(source, R.id.connectStatusTv, "field 'connectStatusTv'", TextView.class);
    target.resultGaugePanelLayout = Utils.findRequiredViewAsType(source, R.id.resultGaugePanelLayout, "field 'resultGaugePanelLayout'", ViewGroup.class);
    target.resultGaugePanelView = Utils.findRequiredViewAsType(source, R.id.resultGaugePanelView, "field 'resultGaugePanelView'", CircleProgressView.class);
    target.measureResultLayout = Utils.findRequiredViewAsType(source, R.id.measureResultLayout, "field 'measureResultLayout'", ViewGroup.class);
    target.underLineTV = Utils.findRequiredViewAsType(source, R.id.underLineTV, "field 'underLineTV'", UnderLineTextView.class);
    View view;
    // The view is looked up once and serves both the field and the listener; castView then checks
    // that it is a TextView.
    view = Utils.findRequiredView(source, R.id.measureChangeDeviceTv, "field 'measureChangeDeviceTv' and method 'toSwitchMeasureDevice'");
    target.measureChangeDeviceTv = Utils.castView(view, R.id.measureChangeDeviceTv, "field 'measureChangeDeviceTv'", TextView.class);
    this.measureChangeDeviceView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending, so a quick double tap calls toSwitchMeasureDevice once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSwitchMeasureDevice();
      }
    });
    target.bluetoothStatusTv = Utils.findRequiredViewAsType(source, R.id.bluetoothStatusTv, "field 'bluetoothStatusTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.selectResidentBtn, "field 'selectResidentBtn' and method 'toPickResident'");
    target.selectResidentBtn = Utils.castView(view, R.id.selectResidentBtn, "field 'selectResidentBtn'", Button.class);
    this.selectResidentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPickResident();
      }
    });
    // These three fields are filled from ids whose names differ from the field names, so renaming
    // a field or an id means editing only that side here.
    target.residentNameTv = Utils.findRequiredViewAsType(source, R.id.presendentNameTv, "field 'residentNameTv'", TextView.class);
    target.residentAgeTv = Utils.findRequiredViewAsType(source, R.id.presendentAgeTv, "field 'residentAgeTv'", TextView.class);
    target.residentAvatar = Utils.findRequiredViewAsType(source, R.id.presendentAvatarImg, "field 'residentAvatar'", ImageView.class);
    target.genderTv = Utils.findRequiredViewAsType(source, R.id.genderTv, "field 'genderTv'", TextView.class);
    target.systolicPressureTv = Utils.findRequiredViewAsType(source, R.id.systolicPressureTv, "field 'systolicPressureTv'", TextView.class);
    target.diastolicPressureTv = Utils.findRequiredViewAsType(source, R.id.diastolicPressureTv, "field 'diastolicPressureTv'", TextView.class);
    target.bloodPressureDiffTv = Utils.findRequiredViewAsType(source, R.id.bloodPressureDiffTv, "field 'bloodPressureDiffTv'", TextView.class);
    target.pulseTv = Utils.findRequiredViewAsType(source, R.id.pulseTv, "field 'pulseTv'", TextView.class);
    target.measureTimeTv = Utils.findRequiredViewAsType(source, R.id.measureTimeTv, "field 'measureTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.measureFinishBtn, "field 'measureFinishBtn' and method 'measureFinishClicked'");
    target.measureFinishBtn = Utils.castView(view, R.id.measureFinishBtn, "field 'measureFinishBtn'", Button.class);
    this.measureFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.measureFinishClicked();
      }
    });
    // This button has no fragment field, only a click handler, so unbind only has to detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.getMeasureResultBtn, "method 'getMeasureResult'");
    this.getMeasureResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getMeasureResult();
      }
    });
  }

  @Override
  public void unbind() {
    ContecBpDeviceFragment target = this.boundFragment;
    // A second call throws here instead of dereferencing the view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.boundFragment = null;

    target.connectRippleView = null;
    target.connectStatusTv = null;
    target.resultGaugePanelLayout = null;
    target.resultGaugePanelView = null;
    target.measureResultLayout = null;
    target.underLineTV = null;
    target.measureChangeDeviceTv = null;
    target.bluetoothStatusTv = null;
    target.selectResidentBtn = null;
    target.residentNameTv = null;
    target.residentAgeTv = null;
    target.residentAvatar = null;
    target.genderTv = null;
    target.systolicPressureTv = null;
    target.diastolicPressureTv = null;
    target.bloodPressureDiffTv = null;
    target.pulseTv = null;
    target.measureTimeTv = null;
    target.measureFinishBtn = null;

    // These four views cannot be null here, because the constructor required every one of them.
    this.measureChangeDeviceView.setOnClickListener(null);
    this.measureChangeDeviceView = null;
    this.selectResidentView.setOnClickListener(null);
    this.selectResidentView = null;
    this.measureFinishView.setOnClickListener(null);
    this.measureFinishView = null;
    this.getMeasureResultView.setOnClickListener(null);
    this.getMeasureResultView = null;

    super.unbind();
  }
}
