/*
 * Connects a blood-glucose measurement layout to a MeasureBloodGlucoseFragment: it fills the
 * fragment's view fields and routes four clicks to its methods. The constructor first runs the
 * base binding. It then resolves each required view by id under source, including the data, result
 * and unit text views and a radio group with three radio buttons, and casts each to the field's
 * type. Only the device-change text, the status text, the finish button and the select-resident
 * button get listeners; those four views are also kept here. unbind may be called once: it nulls
 * all target fields, detaches those four listeners and then calls the base unbind.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.CircleProgressView;
import cn.com.braletor.health.doctor.view.customize.RadarView;

public class MeasureBloodGlucoseFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Fragment being bound; it becomes null after unbind, so a later unbind call is rejected.
   */
  private MeasureBloodGlucoseFragment target;

  /**
   * Untyped copies of the four clickable views, needed by unbind because the target's typed fields
   * are nulled before the listeners are removed.
   */
  private View measureChangeDeviceView;

  private View bluetoothStatusView;

  private View measureFinishView;

  private View selectResidentView;

  /**
   * Runs on the main thread after the base binding. Each required lookup throws, quoting the field
   * description, if the id is missing or the view has an incompatible class, so every id below
   * must exist in the layout.
   */
  @UiThread
  public MeasureBloodGlucoseFragment_ViewBinding(final MeasureBloodGlucoseFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rippleView = Utils.findRequiredViewAsType(source, R.id.connnectRipeView, "field 'rippleView'", RadarView.class);
    target.connectingTv = Utils.findRequiredViewAsType(source, R.id.connectingTv, "field 'connectingTv'", TextView.class);
    // A two-step lookup then cast, so one object can serve both as the typed field and as the
    // listener's view; the description mentions the field and the method it backs.
    view = Utils.findRequiredView(source, R.id.measure_change_device_tv, "field 'measureChangeDeviceTv' and method 'changeMeasureDevice'");
    target.measureChangeDeviceTv = Utils.castView(view, R.id.measure_change_device_tv, "field 'measureChangeDeviceTv'", TextView.class);
    measureChangeDeviceView = view;
    // Debounced, so a burst of taps results in a single changeMeasureDevice call; the final target
    // parameter is what this inner class captures.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeMeasureDevice();
      }
    });
    target.residentNameTv = Utils.findRequiredViewAsType(source, R.id.presendentNameTv, "field 'residentNameTv'", TextView.class);
    target.residentAgeTv = Utils.findRequiredViewAsType(source, R.id.presendentAgeTv, "field 'residentAgeTv'", TextView.class);
    target.residentAvatar = Utils.findRequiredViewAsType(source, R.id.presendentAvatarImg, "field 'residentAvatar'", ImageView.class);
    target.genderTv = Utils.findRequiredViewAsType(source, R.id.gender_tv, "field 'genderTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bluetooth_status_tv, "field 'bluetoothStatusTv' and method 'connectBt'");
    target.bluetoothStatusTv = Utils.castView(view, R.id.bluetooth_status_tv, "field 'bluetoothStatusTv'", TextView.class);
    bluetoothStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.connectBt();
      }
    });
    target.measureTimeTv = Utils.findRequiredViewAsType(source, R.id.measure_time_tv, "field 'measureTimeTv'", TextView.class);
    // The data and result layouts and their text views are bound as fields only, with no
    // listeners, so the fragment itself decides what they show.
    target.measureDataLayout = Utils.findRequiredViewAsType(source, R.id.measureDataLayout, "field 'measureDataLayout'", LinearLayout.class);
    target.measureResultLayout = Utils.findRequiredViewAsType(source, R.id.measureResultLayout, "field 'measureResultLayout'", LinearLayout.class);
    target.measureResultTv = Utils.findRequiredViewAsType(source, R.id.measureResultTv, "field 'measureResultTv'", TextView.class);
    target.measureDataTv = Utils.findRequiredViewAsType(source, R.id.measureDataTv, "field 'measureDataTv'", TextView.class);
    target.measureUnitTv = Utils.findRequiredViewAsType(source, R.id.measureUnitTv, "field 'measureUnitTv'", TextView.class);
    target.circleProgressView = Utils.findRequiredViewAsType(source, R.id.resultCircleProgress, "field 'circleProgressView'", CircleProgressView.class);
    view = Utils.findRequiredView(source, R.id.measureFinishBtn, "field 'measureFinishBtn' and method 'measureFinishClicked'");
    target.measureFinishBtn = Utils.castView(view, R.id.measureFinishBtn, "field 'measureFinishBtn'", Button.class);
    measureFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.measureFinishClicked();
      }
    });
    // The radio group and its three buttons are bound without click handlers here, so any
    // selection logic is left to the fragment.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.beforeMealRadioBtn = Utils.findRequiredViewAsType(source, R.id.beforeMealRadioBtn, "field 'beforeMealRadioBtn'", RadioButton.class);
    target.afterMealRadioBtn = Utils.findRequiredViewAsType(source, R.id.afterMealRadioBtn, "field 'afterMealRadioBtn'", RadioButton.class);
    target.notSureRadioBtn = Utils.findRequiredViewAsType(source, R.id.notSureRadioBtn, "field 'notSureRadioBtn'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.selectResidentBtn, "field 'selectResidentBtn' and method 'selectResident'");
    target.selectResidentBtn = Utils.castView(view, R.id.selectResidentBtn, "field 'selectResidentBtn'", Button.class);
    selectResidentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectResident();
      }
    });
  }

  @Override
  public void unbind() {
    MeasureBloodGlucoseFragment target = this.target;
    // Fails on a second call, because the first one cleared this.target; the local variable keeps
    // the fragment reachable while its fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All bound fields are nulled, so the fragment no longer holds the old view tree once unbind
    // returns.
    target.rippleView = null;
    target.connectingTv = null;
    target.measureChangeDeviceTv = null;
    target.residentNameTv = null;
    target.residentAgeTv = null;
    target.residentAvatar = null;
    target.genderTv = null;
    target.bluetoothStatusTv = null;
    target.measureTimeTv = null;
    target.measureDataLayout = null;
    target.measureResultLayout = null;
    target.measureResultTv = null;
    target.measureDataTv = null;
    target.measureUnitTv = null;
    target.circleProgressView = null;
    target.measureFinishBtn = null;
    target.radioGroup = null;
    target.beforeMealRadioBtn = null;
    target.afterMealRadioBtn = null;
    target.notSureRadioBtn = null;
    target.selectResidentBtn = null;

    // Each kept view has its listener removed before its reference is dropped, which breaks the
    // path from the view through the captured target back to the fragment.
    measureChangeDeviceView.setOnClickListener(null);
    measureChangeDeviceView = null;
    bluetoothStatusView.setOnClickListener(null);
    bluetoothStatusView = null;
    measureFinishView.setOnClickListener(null);
    measureFinishView = null;
    selectResidentView.setOnClickListener(null);
    selectResidentView = null;

    // The base class unbinds last, once this class has finished its own cleanup.
    super.unbind();
  }
}
