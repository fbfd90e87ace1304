/*
 * Binds the hemoglobin measuring fragment's fields to views in a source view, and sends clicks on
 * four of them to fragment methods. After the superclass has bound its part, the constructor finds
 * each required view by id and casts it to its field type. Each clickable view is also kept in a
 * private field here so unbind can still detach it. unbind nulls the fragment fields, removes the
 * listeners, then calls the superclass, and throws if run a second time.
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

public class MeasureHemoglobinFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Held from construction until unbind. A null value means the bindings are gone.
   */
  private MeasureHemoglobinFragment target;

  /**
   * These copies of the four clickable views let unbind remove their listeners after the
   * fragment's own fields are nulled.
   */
  private View viewMeasureChangeDevice;

  private View viewBluetoothStatus;

  private View viewMeasureFinish;

  private View viewSelectResident;

  /**
   * Main thread only. Every lookup is required, so a missing id or a wrong view type throws
   * IllegalStateException naming the quoted field, and no binding is created.
   */
  @UiThread
  public MeasureHemoglobinFragment_ViewBinding(final MeasureHemoglobinFragment target, View source) {
    // The superclass binds with the same target and source before this class sets any field.
    super(target, source);

    this.target = target;

    View view;
    // There is no toolbar lookup in this binding. The first field bound here is rippleView, from
    // the connnectRipeView id.
    target.rippleView = Utils.findRequiredViewAsType(source, R.id.connnectRipeView, "field 'rippleView'", RadarView.class);
    target.connectingTv = Utils.findRequiredViewAsType(source, R.id.connectingTv, "field 'connectingTv'", TextView.class);
    // The untyped view is fetched first because it is also needed for the listener and for the
    // stored reference, and only then cast to TextView.
    view = Utils.findRequiredView(source, R.id.measureChangeDeviceTv, "field 'measureChangeDeviceTv' and method 'changeMeasureDevice'");
    target.measureChangeDeviceTv = Utils.castView(view, R.id.measureChangeDeviceTv, "field 'measureChangeDeviceTv'", TextView.class);
    viewMeasureChangeDevice = view;
    // The debouncing listener ignores a click that comes before it re-enables itself on a later
    // main-thread pass. The captured final target keeps the fragment reachable from this view
    // until unbind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeMeasureDevice();
      }
    });
    target.residentNameTv = Utils.findRequiredViewAsType(source, R.id.presendentNameTv, "field 'residentNameTv'", TextView.class);
    target.residentAgeTv = Utils.findRequiredViewAsType(source, R.id.presendentAgeTv, "field 'residentAgeTv'", TextView.class);
    target.residentAvatar = Utils.findRequiredViewAsType(source, R.id.presendentAvatarImg, "field 'residentAvatar'", ImageView.class);
    target.genderTv = Utils.findRequiredViewAsType(source, R.id.genderTv, "field 'genderTv'", TextView.class);
    // A TextView that takes clicks. Each click calls connectBt.
    view = Utils.findRequiredView(source, R.id.bluetoothStatusTv, "field 'bluetoothStatusTv' and method 'connectBt'");
    target.bluetoothStatusTv = Utils.castView(view, R.id.bluetoothStatusTv, "field 'bluetoothStatusTv'", TextView.class);
    viewBluetoothStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.connectBt();
      }
    });
    // Both layouts, and the text views after them, are bound without listeners.
    target.measureDataLayout = Utils.findRequiredViewAsType(source, R.id.measureDataLayout, "field 'measureDataLayout'", LinearLayout.class);
    target.measureResultLayout = Utils.findRequiredViewAsType(source, R.id.measureResultLayout, "field 'measureResultLayout'", LinearLayout.class);
    target.measureResultTv = Utils.findRequiredViewAsType(source, R.id.measureResultTv, "field 'measureResultTv'", TextView.class);
    target.measureDataTv = Utils.findRequiredViewAsType(source, R.id.measureDataTv, "field 'measureDataTv'", TextView.class);
    target.measureUnitTv = Utils.findRequiredViewAsType(source, R.id.measureUnitTv, "field 'measureUnitTv'", TextView.class);
    target.circleProgressView = Utils.findRequiredViewAsType(source, R.id.resultCircleProgress, "field 'circleProgressView'", CircleProgressView.class);
    // A click calls measureFinishClicked, with the same debouncing as the other clickable views.
    view = Utils.findRequiredView(source, R.id.measureFinishBtn, "field 'measureFinishBtn' and method 'measureFinishClicked'");
    target.measureFinishBtn = Utils.castView(view, R.id.measureFinishBtn, "field 'measureFinishBtn'", Button.class);
    viewMeasureFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.measureFinishClicked();
      }
    });
    // measureTimeLayout and measureTimeTv are bound as separate fields.
    target.measureTimeLayout = Utils.findRequiredViewAsType(source, R.id.measureTimeLayout, "field 'measureTimeLayout'", LinearLayout.class);
    target.measureTimeTv = Utils.findRequiredViewAsType(source, R.id.measureTimeTv, "field 'measureTimeTv'", TextView.class);
    // selectResidentBtn is the fourth and last clickable view. Its clicks call selectResident.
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
   * Releases the 18 view fields and the 4 listeners bound in the constructor.
   */
  @Override
  public void unbind() {
    MeasureHemoglobinFragment target = this.target;
    // The first call sets target to null, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor must be nulled here, or the fragment keeps a view
    // alive after unbinding.
    target.rippleView = null;
    target.connectingTv = null;
    target.measureChangeDeviceTv = null;
    target.residentNameTv = null;
    target.residentAgeTv = null;
    target.residentAvatar = null;
    target.genderTv = null;
    target.bluetoothStatusTv = null;
    target.measureDataLayout = null;
    target.measureResultLayout = null;
    target.measureResultTv = null;
    target.measureDataTv = null;
    target.measureUnitTv = null;
    target.circleProgressView = null;
    target.measureFinishBtn = null;
    target.measureTimeLayout = null;
    target.measureTimeTv = null;
    target.selectResidentBtn = null;

    // The stored views are used because the fragment fields are now null. Clearing the listeners
    // drops the fragment reference that each one captured.
    viewMeasureChangeDevice.setOnClickListener(null);
    viewMeasureChangeDevice = null;
    viewBluetoothStatus.setOnClickListener(null);
    viewBluetoothStatus = null;
    viewMeasureFinish.setOnClickListener(null);
    viewMeasureFinish = null;
    viewSelectResident.setOnClickListener(null);
    viewSelectResident = null;

    // The superclass goes last, reversing the constructor, where it went first.
    super.unbind();
  }
}
