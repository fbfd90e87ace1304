/*
 * Attaches the views of the vital-signs measurement layout to the fields of a
 * MeasureVitalSignsFragment, and routes clicks on four of those views to fragment methods. The
 * constructor looks up each required view by id and assigns it to the fragment. For the four
 * clickable views, it keeps the raw View in a field of this class so that unbind can detach the
 * listener later. unbind nulls every fragment field, removes the four listeners and then hands off
 * to the base binding. It may run only once per binding.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.CircleProgressView;
import cn.com.braletor.health.doctor.view.customize.RadarView;

/**
 * Pairs one fragment with one inflated layout. The base class binds and clears the fields that
 * BaseFragment declares.
 */
public class MeasureVitalSignsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set in the constructor and cleared in unbind. A null value is how unbind detects that it is
   * being called a second time.
   */
  private MeasureVitalSignsFragment target;

  /**
   * This field and the three after it keep the clickable views outside the fragment, so that
   * unbind can still reach them after the fragment's own fields have been nulled.
   */
  private View measureChangeDeviceView;

  private View bluetoothStatusView;

  private View measureFinishView;

  private View selectResidentView;

  @UiThread
  public MeasureVitalSignsFragment_ViewBinding(final MeasureVitalSignsFragment target, View source) {
    // The base fields are bound before this class's own fields, and unbind releases them in the
    // reverse order.
    super(target, source);

    this.target = target;

    // One local variable is reused for each clickable lookup. Each one is cast into the fragment
    // field and also stored raw, so the same View gets both the field assignment and the listener.
    View view;
    // The layout id and the field name differ here. The quoted description only appears in the
    // exception that is thrown when the id is missing from the layout.
    target.rippleView = Utils.findRequiredViewAsType(source, R.id.connnectRipeView, "field 'rippleView'", RadarView.class);
    target.connectingTv = Utils.findRequiredViewAsType(source, R.id.connectingTv, "field 'connectingTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.measureChangeDeviceTv, "field 'measureChangeDeviceTv' and method 'changeMeasureDevice'");
    target.measureChangeDeviceTv = Utils.castView(view, R.id.measureChangeDeviceTv, "field 'measureChangeDeviceTv'", TextView.class);
    measureChangeDeviceView = view;
    // A debouncing listener ignores further clicks that arrive straight after one it has just
    // handled. A fast double tap therefore calls changeMeasureDevice only once. The anonymous
    // class captures the final target parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeMeasureDevice();
      }
    });
    // These three lookups use layout ids spelled differently from the resident fields they fill.
    // Renaming an id in the layout means changing it here as well.
    target.residentNameTv = Utils.findRequiredViewAsType(source, R.id.presendentNameTv, "field 'residentNameTv'", TextView.class);
    target.residentAgeTv = Utils.findRequiredViewAsType(source, R.id.presendentAgeTv, "field 'residentAgeTv'", TextView.class);
    target.residentAvatar = Utils.findRequiredViewAsType(source, R.id.presendentAvatarImg, "field 'residentAvatar'", ImageView.class);
    target.genderTv = Utils.findRequiredViewAsType(source, R.id.genderTv, "field 'genderTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bluetoothStatusTv, "field 'bluetoothStatusTv' and method 'connectBt'");
    target.bluetoothStatusTv = Utils.castView(view, R.id.bluetoothStatusTv, "field 'bluetoothStatusTv'", TextView.class);
    bluetoothStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.connectBt();
      }
    });
    target.circleProgressView = Utils.findRequiredViewAsType(source, R.id.resultCircleProgress, "field 'circleProgressView'", CircleProgressView.class);
    // This lookup has the same two-step pattern as above. The cast expects a Button, so if the
    // layout declares a different widget type under this id, the cast fails at bind time.
    view = Utils.findRequiredView(source, R.id.measureFinishBtn, "field 'measureFinishBtn' and method 'measureFinishClicked'");
    target.measureFinishBtn = Utils.castView(view, R.id.measureFinishBtn, "field 'measureFinishBtn'", Button.class);
    measureFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.measureFinishClicked();
      }
    });
    target.measureTimeLayout = Utils.findRequiredViewAsType(source, R.id.measureTimeLayout, "field 'measureTimeLayout'", LinearLayout.class);
    target.measureTimeTv = Utils.findRequiredViewAsType(source, R.id.measureTimeTv, "field 'measureTimeTv'", TextView.class);
    target.sysValueTv = Utils.findRequiredViewAsType(source, R.id.sysValueTv, "field 'sysValueTv'", TextView.class);
    target.diaValueTv = Utils.findRequiredViewAsType(source, R.id.diaValueTv, "field 'diaValueTv'", TextView.class);
    target.mapValueTv = Utils.findRequiredViewAsType(source, R.id.mapValueTv, "field 'mapValueTv'", TextView.class);
    target.pulValueTv = Utils.findRequiredViewAsType(source, R.id.pulValueTv, "field 'pulValueTv'", TextView.class);
    target.spo2ValueTv = Utils.findRequiredViewAsType(source, R.id.spo2ValueTv, "field 'spo2ValueTv'", TextView.class);
    target.tempValueTv = Utils.findRequiredViewAsType(source, R.id.tempValueTv, "field 'tempValueTv'", TextView.class);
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
    MeasureVitalSignsFragment target = this.target;
    // A second unbind fails fast instead of touching the view fields, which have already been
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The guard field is cleared before any other work, so even an unbind that is interrupted
    // partway still counts as done.
    this.target = null;

    target.rippleView = null;
    target.connectingTv = null;
    target.measureChangeDeviceTv = null;
    target.residentNameTv = null;
    target.residentAgeTv = null;
    target.residentAvatar = null;
    target.genderTv = null;
    target.bluetoothStatusTv = null;
    target.circleProgressView = null;
    target.measureFinishBtn = null;
    target.measureTimeLayout = null;
    target.measureTimeTv = null;
    target.sysValueTv = null;
    target.diaValueTv = null;
    target.mapValueTv = null;
    target.pulValueTv = null;
    target.spo2ValueTv = null;
    target.tempValueTv = null;
    target.selectResidentBtn = null;

    // Each listener holds the fragment through its captured target. Clearing the listeners stops
    // the views from keeping the fragment reachable.
    measureChangeDeviceView.setOnClickListener(null);
    measureChangeDeviceView = null;
    bluetoothStatusView.setOnClickListener(null);
    bluetoothStatusView = null;
    measureFinishView.setOnClickListener(null);
    measureFinishView = null;
    selectResidentView.setOnClickListener(null);
    selectResidentView = null;

    // The base fields are released last, mirroring the order the constructor used.
    super.unbind();
  }
}
