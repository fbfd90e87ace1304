/*
 * Binds the urine measuring fragment's fields to views in a source view, and sends clicks on four
 * views to fragment methods. The superclass binds first, then each required view is looked up by
 * id and cast to its field type. The clickable views are also stored in private fields for unbind,
 * which nulls the fragment fields, detaches the listeners through those stored views, and then
 * calls the superclass. A second unbind throws.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.CircleProgressView;
import cn.com.braletor.health.doctor.view.customize.RadarView;

public class MeasureUrineFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set until unbind. Null marks a cleared binding.
   */
  private MeasureUrineFragment target;

  /**
   * The four clickable views are kept here so unbind can still remove their listeners once the
   * fragment fields are null.
   */
  private View viewMeasureChangeDevice;

  private View viewBluetoothStatus;

  private View viewMeasureFinish;

  private View viewSelectResident;

  /**
   * Main thread only. A required lookup throws IllegalStateException, with the quoted field
   * description, when an id is absent or the view has another type.
   */
  @UiThread
  public MeasureUrineFragment_ViewBinding(final MeasureUrineFragment target, View source) {
    // The superclass binds first with the same arguments.
    super(target, source);

    this.target = target;

    View view;
    target.rippleView = Utils.findRequiredViewAsType(source, R.id.connnectRipeView, "field 'rippleView'", RadarView.class);
    target.connectingTv = Utils.findRequiredViewAsType(source, R.id.connectingTv, "field 'connectingTv'", TextView.class);
    // The view is fetched untyped so it can be cast for the field, given a listener, and stored
    // for unbind.
    view = Utils.findRequiredView(source, R.id.measureChangeDeviceTv, "field 'measureChangeDeviceTv' and method 'changeMeasureDevice'");
    target.measureChangeDeviceTv = Utils.castView(view, R.id.measureChangeDeviceTv, "field 'measureChangeDeviceTv'", TextView.class);
    viewMeasureChangeDevice = view;
    // The debouncing listener skips a click that arrives before it re-enables itself. The captured
    // final target ties the fragment to this view until unbind.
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
    // A TextView that also takes clicks. Each click calls connectBt.
    view = Utils.findRequiredView(source, R.id.bluetoothStatusTv, "field 'bluetoothStatusTv' and method 'connectBt'");
    target.bluetoothStatusTv = Utils.castView(view, R.id.bluetoothStatusTv, "field 'bluetoothStatusTv'", TextView.class);
    viewBluetoothStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.connectBt();
      }
    });
    target.measureTimeTv = Utils.findRequiredViewAsType(source, R.id.measureTimeTv, "field 'measureTimeTv'", TextView.class);
    target.circleProgressView = Utils.findRequiredViewAsType(source, R.id.resultCircleProgress, "field 'circleProgressView'", CircleProgressView.class);
    // A click calls measureFinishClicked.
    view = Utils.findRequiredView(source, R.id.measureFinishBtn, "field 'measureFinishBtn' and method 'measureFinishClicked'");
    target.measureFinishBtn = Utils.castView(view, R.id.measureFinishBtn, "field 'measureFinishBtn'", Button.class);
    viewMeasureFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.measureFinishClicked();
      }
    });
    // measureListView and emptyResultTv are bound as two separate fields, neither with a listener.
    target.measureListView = Utils.findRequiredViewAsType(source, R.id.measureListView, "field 'measureListView'", ListView.class);
    target.emptyResultTv = Utils.findRequiredViewAsType(source, R.id.emptyResultTv, "field 'emptyResultTv'", TextView.class);
    // selectResidentBtn is the last clickable view. Its clicks call selectResident.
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
   * Nulls the 14 view fields and removes the 4 listeners bound in the constructor.
   */
  @Override
  public void unbind() {
    MeasureUrineFragment target = this.target;
    // Nulling target on the first call makes a second call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here so the fragment holds no views
    // afterwards.
    target.rippleView = null;
    target.connectingTv = null;
    target.measureChangeDeviceTv = null;
    target.residentNameTv = null;
    target.residentAgeTv = null;
    target.residentAvatar = null;
    target.genderTv = null;
    target.bluetoothStatusTv = null;
    target.measureTimeTv = null;
    target.circleProgressView = null;
    target.measureFinishBtn = null;
    target.measureListView = null;
    target.emptyResultTv = null;
    target.selectResidentBtn = null;

    // The stored references are needed because the fragment fields are already null. Removing the
    // listeners frees the fragment they captured.
    viewMeasureChangeDevice.setOnClickListener(null);
    viewMeasureChangeDevice = null;
    viewBluetoothStatus.setOnClickListener(null);
    viewBluetoothStatus = null;
    viewMeasureFinish.setOnClickListener(null);
    viewMeasureFinish = null;
    viewSelectResident.setOnClickListener(null);
    viewSelectResident = null;

    // The superclass is released last, reversing the constructor's order.
    super.unbind();
  }
}
