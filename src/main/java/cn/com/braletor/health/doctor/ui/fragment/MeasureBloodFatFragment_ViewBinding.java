/*
 * Binds the views of a blood-fat measurement layout to a MeasureBloodFatFragment and wires four
 * debounced clicks to its handler methods. The constructor runs the base binding and then fetches
 * each required view by id from source, casting it to the field's type. The clickable views are
 * also kept here, so that unbind, which may run only once, can detach their listeners after
 * nulling the fragment's fields and before it calls the base unbind.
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

public class MeasureBloodFatFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Fragment that receives the views; set to null on unbind, which marks the binding as cleared.
   */
  private MeasureBloodFatFragment target;

  /**
   * These four views are kept apart from the target's typed fields because unbind nulls those
   * fields before it removes the listeners.
   */
  private View measureChangeDeviceView;

  private View bluetoothStatusView;

  private View measureFinishView;

  private View selectResidentView;

  /**
   * The base binding is applied first. Every lookup is required: an absent id or a wrong class
   * throws an exception that quotes the description string, so construction either binds all views
   * or fails.
   */
  @UiThread
  public MeasureBloodFatFragment_ViewBinding(final MeasureBloodFatFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rippleView = Utils.findRequiredViewAsType(source, R.id.connnectRipeView, "field 'rippleView'", RadarView.class);
    target.connectingTv = Utils.findRequiredViewAsType(source, R.id.connectingTv, "field 'connectingTv'", TextView.class);
    // findRequiredView followed by castView yields one object that serves both as the typed field
    // and as the listener holder.
    view = Utils.findRequiredView(source, R.id.measure_change_device_tv, "field 'measureChangeDeviceTv' and method 'changeMeasureDevice'");
    target.measureChangeDeviceTv = Utils.castView(view, R.id.measure_change_device_tv, "field 'measureChangeDeviceTv'", TextView.class);
    measureChangeDeviceView = view;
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
    // A debounced listener: rapid repeat taps on the status text reach connectBt once, not once
    // per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.connectBt();
      }
    });
    target.measureTimeTv = Utils.findRequiredViewAsType(source, R.id.measure_time_tv, "field 'measureTimeTv'", TextView.class);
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
    target.measureListView = Utils.findRequiredViewAsType(source, R.id.measureListView, "field 'measureListView'", ListView.class);
    target.emptyResultTv = Utils.findRequiredViewAsType(source, R.id.empty_result_tv, "field 'emptyResultTv'", TextView.class);
    // The select-resident button is bound the same way as the other clickable views; its handler
    // is selectResident.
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
    MeasureBloodFatFragment target = this.target;
    // Guards against double unbind: after the first call this.target is null, so a second call
    // throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing each view reference lets the old view tree be freed while the fragment object
    // stays alive.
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

    // The listeners captured the target, so each is cleared through its kept view, and the kept
    // reference is then dropped too.
    measureChangeDeviceView.setOnClickListener(null);
    measureChangeDeviceView = null;
    bluetoothStatusView.setOnClickListener(null);
    bluetoothStatusView = null;
    measureFinishView.setOnClickListener(null);
    measureFinishView = null;
    selectResidentView.setOnClickListener(null);
    selectResidentView = null;

    // The base unbind comes after this class's own cleanup.
    super.unbind();
  }
}
