/*
 * Binds the blood-pressure measuring fragment's fields to views inside a source view, and sends
 * clicks on five of those views to fragment methods. The superclass binds its part first, then
 * each view is looked up by resource id and cast to the field's type. Each clickable view is also
 * kept in a private field here, so unbind can still reach it after the fragment's fields are
 * cleared. unbind undoes all of this exactly once; a second call throws.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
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
import cn.com.braletor.health.doctor.view.customize.UnderLineTextView;

public class MeasureBloodPressureFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set only between construction and unbind. A null value marks that the bindings have already
   * been cleared.
   */
  private MeasureBloodPressureFragment target;

  /**
   * The five clickable views are held here as well as in the fragment. unbind nulls the fragment
   * fields before it removes the listeners, so it needs its own references.
   */
  private View viewMeasureChangeDevice;

  private View viewMeasureAgain;

  private View viewMeasure;

  private View viewBluetoothStatus;

  private View viewSelectResident;

  /**
   * Must run on the main thread. Every lookup is required, so if the layout lacks any of these
   * ids, or holds a view of another type under one, the constructor throws IllegalStateException
   * and no binding object is returned.
   */
  @UiThread
  public MeasureBloodPressureFragment_ViewBinding(final MeasureBloodPressureFragment target, View source) {
    // The superclass binds with the same target and source before any field in this class is set.
    super(target, source);

    this.target = target;

    View view;
    // The quoted string names the fragment field, not the resource id. It only shows up in the
    // exception message when the lookup or cast fails.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.mtoolbar, "field 'mToolBar'", Toolbar.class);
    target.rippleView = Utils.findRequiredViewAsType(source, R.id.connnectRipeView, "field 'rippleView'", RadarView.class);
    target.connectingTv = Utils.findRequiredViewAsType(source, R.id.connectingTv, "field 'connectingTv'", TextView.class);
    // findRequiredView and castView are used here instead of findRequiredViewAsType because the
    // untyped view is also needed to attach the listener and to store it for unbind.
    view = Utils.findRequiredView(source, R.id.measureChangeDeviceTv, "field 'measureChangeDeviceTv' and method 'changeMeasureDevice'");
    target.measureChangeDeviceTv = Utils.castView(view, R.id.measureChangeDeviceTv, "field 'measureChangeDeviceTv'", TextView.class);
    viewMeasureChangeDevice = view;
    // The debouncing listener ignores a click that arrives before it has re-enabled itself on a
    // later main-thread pass, so a fast double tap calls changeMeasureDevice once. The anonymous
    // class captures the final target, so this view keeps the fragment reachable until unbind
    // removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeMeasureDevice();
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    // measureAgainBtn and measureBtn are two separate buttons. They lead to measureAgainOrStop and
    // startOrFinishMeasure respectively.
    view = Utils.findRequiredView(source, R.id.measureAgainBtn, "field 'measureAgainBtn' and method 'measureAgainOrStop'");
    target.measureAgainBtn = Utils.castView(view, R.id.measureAgainBtn, "field 'measureAgainBtn'", Button.class);
    viewMeasureAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.measureAgainOrStop();
      }
    });
    view = Utils.findRequiredView(source, R.id.measureBtn, "field 'measureBtn' and method 'startOrFinishMeasure'");
    target.measureBtn = Utils.castView(view, R.id.measureBtn, "field 'measureBtn'", Button.class);
    viewMeasure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startOrFinishMeasure();
      }
    });
    // The presendent ids are bound to the resident fields. The ids are used as they stand in the
    // layout.
    target.residentNameTv = Utils.findRequiredViewAsType(source, R.id.presendentNameTv, "field 'residentNameTv'", TextView.class);
    target.residentAgeTv = Utils.findRequiredViewAsType(source, R.id.presendentAgeTv, "field 'residentAgeTv'", TextView.class);
    target.residentAvatar = Utils.findRequiredViewAsType(source, R.id.presendentAvatarImg, "field 'residentAvatar'", ImageView.class);
    target.genderTv = Utils.findRequiredViewAsType(source, R.id.genderTv, "field 'genderTv'", TextView.class);
    // bluetoothStatusTv is a TextView that also takes clicks, which call connectBt.
    view = Utils.findRequiredView(source, R.id.bluetoothStatusTv, "field 'bluetoothStatusTv' and method 'connectBt'");
    target.bluetoothStatusTv = Utils.castView(view, R.id.bluetoothStatusTv, "field 'bluetoothStatusTv'", TextView.class);
    viewBluetoothStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.connectBt();
      }
    });
    // From here to the next clickable view, the lookups only fill display fields and attach no
    // listener.
    target.measureTimeTv = Utils.findRequiredViewAsType(source, R.id.measureTimeTv, "field 'measureTimeTv'", TextView.class);
    target.systolicPressureTv = Utils.findRequiredViewAsType(source, R.id.systolicPressureTv, "field 'systolicPressureTv'", TextView.class);
    target.diastolicPressureTv = Utils.findRequiredViewAsType(source, R.id.diastolicPressureTv, "field 'diastolicPressureTv'", TextView.class);
    target.bloodPressureDiffTv = Utils.findRequiredViewAsType(source, R.id.bloodPressureDiffTv, "field 'bloodPressureDiffTv'", TextView.class);
    target.lowPowerTips = Utils.findRequiredViewAsType(source, R.id.lowPower, "field 'lowPowerTips'", TextView.class);
    target.pulseTv = Utils.findRequiredViewAsType(source, R.id.pulseTv, "field 'pulseTv'", TextView.class);
    target.measureResultLayout = Utils.findRequiredViewAsType(source, R.id.measureResultLayout, "field 'measureResultLayout'", LinearLayout.class);
    target.measureDataLayout = Utils.findRequiredViewAsType(source, R.id.measureDataLayout, "field 'measureDataLayout'", LinearLayout.class);
    target.underLineTV = Utils.findRequiredViewAsType(source, R.id.underLineTV, "field 'underLineTV'", UnderLineTextView.class);
    target.circleProgressView = Utils.findRequiredViewAsType(source, R.id.resultCircleProgress, "field 'circleProgressView'", CircleProgressView.class);
    // selectResidentBtn is the last of the five clickable views.
    view = Utils.findRequiredView(source, R.id.selectResidentBtn, "field 'selectResidentBtn' and method 'selectResident'");
    target.selectResidentBtn = Utils.castView(view, R.id.selectResidentBtn, "field 'selectResidentBtn'", Button.class);
    viewSelectResident = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectResident();
      }
    });
  }

  /**
   * Clears the 24 view fields set in the constructor and detaches the 5 click listeners, then
   * hands over to the superclass.
   */
  @Override
  public void unbind() {
    MeasureBloodPressureFragment target = this.target;
    // The first call nulls target, so any later call fails here before touching views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled so the fragment holds no views after
    // unbinding. A field added to the constructor must also be cleared here.
    target.mToolBar = null;
    target.rippleView = null;
    target.connectingTv = null;
    target.measureChangeDeviceTv = null;
    target.toolbarTitle = null;
    target.collapsingToolbarLayout = null;
    target.measureAgainBtn = null;
    target.measureBtn = null;
    target.residentNameTv = null;
    target.residentAgeTv = null;
    target.residentAvatar = null;
    target.genderTv = null;
    target.bluetoothStatusTv = null;
    target.measureTimeTv = null;
    target.systolicPressureTv = null;
    target.diastolicPressureTv = null;
    target.bloodPressureDiffTv = null;
    target.lowPowerTips = null;
    target.pulseTv = null;
    target.measureResultLayout = null;
    target.measureDataLayout = null;
    target.underLineTV = null;
    target.circleProgressView = null;
    target.selectResidentBtn = null;

    // Listeners are removed through the stored views, because the fragment fields are already null
    // at this point. Removing them drops each view's reference to the fragment that the listener
    // captured.
    viewMeasureChangeDevice.setOnClickListener(null);
    viewMeasureChangeDevice = null;
    viewMeasureAgain.setOnClickListener(null);
    viewMeasureAgain = null;
    viewMeasure.setOnClickListener(null);
    viewMeasure = null;
    viewBluetoothStatus.setOnClickListener(null);
    viewBluetoothStatus = null;
    viewSelectResident.setOnClickListener(null);
    viewSelectResident = null;

    // The superclass is called last, the reverse of the constructor, where it ran first.
    super.unbind();
  }
}
