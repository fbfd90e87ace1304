/*
 * Wires a ContecVitalCapacityFragment's view fields and click handlers to the views under a root
 * view, then tears that wiring down again. The constructor looks up each required view by id,
 * casts it to the field's declared type and stores it on the fragment. For six clickable views it
 * also keeps its own reference and installs a debouncing listener that forwards the tap to a
 * fragment method. unbind must run once after construction: it nulls every fragment field,
 * detaches those six listeners and then hands off to the base class, whose bindings were built
 * first by the super call.
 */
package cn.com.braletor.health.doctor.usecase.measure.breath;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.RadarView;
import cn.com.braletor.health.doctor.view.customize.RoundImageView;

public class ContecVitalCapacityFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * The bound fragment. unbind clears it, so a second unbind is detected and this object no longer
   * holds the fragment.
   */
  private ContecVitalCapacityFragment target;

  /**
   * Kept only so unbind can remove the listener from this view. The matching fragment field is
   * nulled before the listeners are detached, so it cannot be used for that.
   */
  private View connectStatusView;

  private View measureChangeDeviceView;

  private View bluetoothStatusView;

  private View selectResidentView;

  private View getMeasureResultView;

  private View measureFinishView;

  /**
   * Must run on the UI thread with a source view that contains every id below. Any missing or
   * mistyped view stops construction with an exception, leaving the fragment partly bound.
   */
  @UiThread
  public ContecVitalCapacityFragment_ViewBinding(final ContecVitalCapacityFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Views without a click handler are found and cast in one call. The quoted description names
    // the field in the error raised when the view is absent or has another type.
    target.connectRippleView = Utils.findRequiredViewAsType(source, 2131296877, "field 'connectRippleView'", RadarView.class);
    // Clickable views take two steps: a plain lookup whose description names both the field and
    // the method, then a cast. The uncast View is what gets stored for unbind.
    view = Utils.findRequiredView(source, 2131296878, "field 'connectStatusTv' and method 'connect'");
    target.connectStatusTv = Utils.castView(view, 2131296878, "field 'connectStatusTv'", TextView.class);
    connectStatusView = view;
    // The debouncing listener drops rapid repeat taps before it forwards to connect().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.connect();
      }
    });
    view = Utils.findRequiredView(source, R.id.measure_change_device, "field 'measureChangeDeviceTv' and method 'toSwitchMeasureDevice'");
    target.measureChangeDeviceTv = Utils.castView(view, R.id.measure_change_device, "field 'measureChangeDeviceTv'", TextView.class);
    measureChangeDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toSwitchMeasureDevice();
      }
    });
    // This status text and connectStatusTv both forward to connect(), so a tap on either starts
    // the same connection attempt.
    view = Utils.findRequiredView(source, R.id.bluetooth_status, "field 'bluetoothStatusTv' and method 'connect'");
    target.bluetoothStatusTv = Utils.castView(view, R.id.bluetooth_status, "field 'bluetoothStatusTv'", TextView.class);
    bluetoothStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.connect();
      }
    });
    view = Utils.findRequiredView(source, R.id.selectResidentBtn, "field 'selectResidentBtn' and method 'toPickResident'");
    target.selectResidentBtn = Utils.castView(view, R.id.selectResidentBtn, "field 'selectResidentBtn'", Button.class);
    selectResidentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toPickResident();
      }
    });
    // The resident details, result values, percentages, level verdicts and dates are display-only
    // fields. Each is looked up and cast in a single call, with no listener and no kept reference.
    target.uname = Utils.findRequiredViewAsType(source, R.id.uname, "field 'uname'", TextView.class);
    target.usex = Utils.findRequiredViewAsType(source, R.id.usex, "field 'usex'", TextView.class);
    target.uage = Utils.findRequiredViewAsType(source, R.id.uage, "field 'uage'", TextView.class);
    target.userinfo = Utils.findRequiredViewAsType(source, R.id.userinfo, "field 'userinfo'", RelativeLayout.class);
    target.uicon = Utils.findRequiredViewAsType(source, R.id.uicon, "field 'uicon'", RoundImageView.class);
    target.pefValue = Utils.findRequiredViewAsType(source, R.id.pef_value, "field 'pefValue'", TextView.class);
    target.fev1Value = Utils.findRequiredViewAsType(source, R.id.fev1_value, "field 'fev1Value'", TextView.class);
    target.fvcValue = Utils.findRequiredViewAsType(source, R.id.fvc_value, "field 'fvcValue'", TextView.class);
    target.fev1fvcValue = Utils.findRequiredViewAsType(source, R.id.fev1_fvc_value, "field 'fev1fvcValue'", TextView.class);
    target.pefValueP = Utils.findRequiredViewAsType(source, R.id.pef_value_p, "field 'pefValueP'", TextView.class);
    target.fev1ValueP = Utils.findRequiredViewAsType(source, R.id.fev1_value_p, "field 'fev1ValueP'", TextView.class);
    target.fvcValueP = Utils.findRequiredViewAsType(source, R.id.fvc_value_p, "field 'fvcValueP'", TextView.class);
    target.fev1fvcValueP = Utils.findRequiredViewAsType(source, R.id.fev1_fvc_value_p, "field 'fev1fvcValueP'", TextView.class);
    target.pefValuePre = Utils.findRequiredViewAsType(source, R.id.pef_value_pre, "field 'pefValuePre'", TextView.class);
    target.fev1ValuePre = Utils.findRequiredViewAsType(source, R.id.fev1_value_pre, "field 'fev1ValuePre'", TextView.class);
    target.fvcValuePre = Utils.findRequiredViewAsType(source, R.id.fvc_value_pre, "field 'fvcValuePre'", TextView.class);
    target.fev1fvcValuePre = Utils.findRequiredViewAsType(source, R.id.fev1_fvc_value_pre, "field 'fev1fvcValuePre'", TextView.class);
    target.pefpResult = Utils.findRequiredViewAsType(source, R.id.pefp_result, "field 'pefpResult'", TextView.class);
    target.pev1pResult = Utils.findRequiredViewAsType(source, R.id.pev1p_result, "field 'pev1pResult'", TextView.class);
    target.copdResult = Utils.findRequiredViewAsType(source, R.id.copd_result, "field 'copdResult'", TextView.class);
    target.pefValueP2 = Utils.findRequiredViewAsType(source, R.id.pef_value_p2, "field 'pefValueP2'", TextView.class);
    target.pev1ValueP2 = Utils.findRequiredViewAsType(source, R.id.pev1_value_p2, "field 'pev1ValueP2'", TextView.class);
    target.measureTimeTv = Utils.findRequiredViewAsType(source, R.id.check_date, "field 'measureTimeTv'", TextView.class);
    target.resultDateTv = Utils.findRequiredViewAsType(source, R.id.result_date, "field 'resultDateTv'", TextView.class);
    // Same two-step pattern as above. A tap forwards to getMeasureResult().
    view = Utils.findRequiredView(source, R.id.getMeasureResultBtn, "field 'getMeasureResultBtn' and method 'getMeasureResult'");
    target.getMeasureResultBtn = Utils.castView(view, R.id.getMeasureResultBtn, "field 'getMeasureResultBtn'", Button.class);
    getMeasureResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getMeasureResult();
      }
    });
    view = Utils.findRequiredView(source, R.id.measureFinishBtn, "field 'measureFinishBtn' and method 'measureFinishClicked'");
    target.measureFinishBtn = Utils.castView(view, R.id.measureFinishBtn, "field 'measureFinishBtn'", Button.class);
    measureFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.measureFinishClicked();
      }
    });
  }

  /**
   * Releases everything the constructor set up. It may be called only once per binding instance.
   */
  @Override
  public void unbind() {
    ContecVitalCapacityFragment target = this.target;
    // Both a second call and a call after construction failed throw here, before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so even if a later step throws, a repeat call is still
    // rejected.
    this.target = null;

    target.connectRippleView = null;
    target.connectStatusTv = null;
    target.measureChangeDeviceTv = null;
    target.bluetoothStatusTv = null;
    target.selectResidentBtn = null;
    target.uname = null;
    target.usex = null;
    target.uage = null;
    target.userinfo = null;
    target.uicon = null;
    target.pefValue = null;
    target.fev1Value = null;
    target.fvcValue = null;
    target.fev1fvcValue = null;
    target.pefValueP = null;
    target.fev1ValueP = null;
    target.fvcValueP = null;
    target.fev1fvcValueP = null;
    target.pefValuePre = null;
    target.fev1ValuePre = null;
    target.fvcValuePre = null;
    target.fev1fvcValuePre = null;
    target.pefpResult = null;
    target.pev1pResult = null;
    target.copdResult = null;
    target.pefValueP2 = null;
    target.pev1ValueP2 = null;
    target.measureTimeTv = null;
    target.resultDateTv = null;
    target.getMeasureResultBtn = null;
    target.measureFinishBtn = null;

    // Listeners are removed through the kept View references because the fragment fields are
    // already null. Each anonymous listener captured the final target parameter, so a listener
    // left attached would keep the fragment reachable from its view.
    connectStatusView.setOnClickListener(null);
    connectStatusView = null;
    measureChangeDeviceView.setOnClickListener(null);
    measureChangeDeviceView = null;
    bluetoothStatusView.setOnClickListener(null);
    bluetoothStatusView = null;
    selectResidentView.setOnClickListener(null);
    selectResidentView = null;
    getMeasureResultView.setOnClickListener(null);
    getMeasureResultView = null;
    measureFinishView.setOnClickListener(null);
    measureFinishView = null;

    // Base bindings are released last, in the reverse order of construction.
    super.unbind();
  }
}
