/*
 * Binds the views of a biochemical measurement layout to fields of a MeasureBiochemicalFragment
 * and sends four clicks to its methods, then undoes both on unbind. The constructor runs the base
 * binding first. It then looks up each view by id under source, casts it to the field's type and
 * stores it on the target. For each of the four clickable views it also keeps the view in this
 * class and attaches a debouncing listener that calls the matching handler. unbind may run only
 * once after construction: it nulls every target field, detaches the four listeners through the
 * kept views, and then calls the base unbind.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.CircleProgressView;
import cn.com.braletor.health.doctor.view.customize.RadarView;

public class MeasureBiochemicalFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Fragment being filled in; unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private MeasureBiochemicalFragment target;

  /**
   * The four View fields hold the clickable views untyped so unbind can remove their listeners
   * after the target's typed fields have already been nulled.
   */
  private View measureChangeDeviceView;

  private View bluetoothStatusView;

  private View measureFinishView;

  private View selectResidentView;

  /**
   * Each lookup throws with the quoted field description if the id is missing under source or has
   * an incompatible class, so a layout lacking any one of these ids cannot be bound at all.
   */
  @UiThread
  public MeasureBiochemicalFragment_ViewBinding(final MeasureBiochemicalFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.mtoolbar, "field 'mToolBar'", Toolbar.class);
    target.rippleView = Utils.findRequiredViewAsType(source, R.id.connnectRipeView, "field 'rippleView'", RadarView.class);
    target.connectingTv = Utils.findRequiredViewAsType(source, R.id.connectingTv, "field 'connectingTv'", TextView.class);
    // Looked up untyped first, then cast, because the same object is needed both typed for the
    // field and untyped for the listener; the description names the field and the method, so a
    // missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.measure_change_device_tv, "field 'measureChangeDeviceTv' and method 'changeMeasureDevice'");
    target.measureChangeDeviceTv = Utils.castView(view, R.id.measure_change_device_tv, "field 'measureChangeDeviceTv'", TextView.class);
    measureChangeDeviceView = view;
    // DebouncingOnClickListener drops a quick second tap instead of calling changeMeasureDevice
    // twice; target is a final parameter so this anonymous class can capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeMeasureDevice();
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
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
    target.measureResultLayout = Utils.findRequiredViewAsType(source, R.id.measureResultLayout, "field 'measureResultLayout'", LinearLayout.class);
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
    MeasureBiochemicalFragment target = this.target;
    // A second call fails here because the first one already set this.target to null; the local
    // copy keeps the fragment reachable while its fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old views, so that view tree is
    // not held by the fragment after unbind.
    target.mToolBar = null;
    target.rippleView = null;
    target.connectingTv = null;
    target.measureChangeDeviceTv = null;
    target.toolbarTitle = null;
    target.residentNameTv = null;
    target.residentAgeTv = null;
    target.residentAvatar = null;
    target.genderTv = null;
    target.bluetoothStatusTv = null;
    target.measureTimeTv = null;
    target.measureResultLayout = null;
    target.circleProgressView = null;
    target.measureFinishBtn = null;
    target.measureListView = null;
    target.emptyResultTv = null;
    target.selectResidentBtn = null;

    // Each listener holds the target through its captured variable, so detaching it breaks the
    // link from the view back to the fragment.
    measureChangeDeviceView.setOnClickListener(null);
    measureChangeDeviceView = null;
    bluetoothStatusView.setOnClickListener(null);
    bluetoothStatusView = null;
    measureFinishView.setOnClickListener(null);
    measureFinishView = null;
    selectResidentView.setOnClickListener(null);
    selectResidentView = null;

    // The base binding is cleared last, after this class's own fields and listeners.
    super.unbind();
  }
}
