/*
 * Binds the views of a fragment's measurement screen to fields on the target fragment, wires their
 * click handlers, and undoes all of it on unbind. The constructor looks up each view by resource
 * id in the source view and casts it to the field's type. For five of the views it also keeps the
 * view in a private field and installs a debouncing click listener that calls a method on the
 * target. unbind clears the target reference, nulls every bound field, detaches those five
 * listeners and then hands off to the base binding's unbind. The constructor must run before
 * unbind, and unbind may succeed only once.
 */
package cn.com.braletor.health.doctor.usecase.measure.bg;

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

public class SinoMultiDeviceFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Kept so unbind can clear the fragment's fields; unbind sets it to null and checks it to reject
   * a second call.
   */
  private SinoMultiDeviceFragment target;

  /**
   * Kept only so unbind can remove the click listener installed on this view.
   */
  private View connectStatusView;

  private View measureChangeDeviceView;

  private View bluetoothStatusView;

  private View selectResidentView;

  private View measureFinishView;

  /**
   * super runs first, so the base class binds its views before this class binds its own. Every
   * lookup is a required one: a missing id or a view of the wrong type makes Utils throw, with the
   * quoted field and method names in the message.
   */
  @UiThread
  public SinoMultiDeviceFragment_ViewBinding(final SinoMultiDeviceFragment target, View source) {
    super(target, source);

    this.target = target;

    // Reused for each clickable view, which is found untyped so that the same instance can be cast
    // into the field, stored for unbind and given a listener.
    View view;
    target.connectRippleView = Utils.findRequiredViewAsType(source, R.id.connectRippleView, "field 'connectRippleView'", RadarView.class);
    view = Utils.findRequiredView(source, R.id.connectStatusTv, "field 'connectStatusTv' and method 'onClickBluetoothStatusTv'");
    target.connectStatusTv = Utils.castView(view, R.id.connectStatusTv, "field 'connectStatusTv'", TextView.class);
    connectStatusView = view;
    // The debouncing listener drops a click that arrives right after another, so a quick double
    // tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBluetoothStatusTv();
      }
    });
    target.resultGaugePanelLayout = Utils.findRequiredViewAsType(source, R.id.resultGaugePanelLayout, "field 'resultGaugePanelLayout'", ViewGroup.class);
    target.resultGaugePanelView = Utils.findRequiredViewAsType(source, R.id.resultGaugePanelView, "field 'resultGaugePanelView'", CircleProgressView.class);
    target.measureResultLayout = Utils.findRequiredViewAsType(source, R.id.measureResultLayout, "field 'measureResultLayout'", ViewGroup.class);
    target.analysisResultTv = Utils.findRequiredViewAsType(source, R.id.analysisResultTv, "field 'analysisResultTv'", TextView.class);
    target.measureResultTv = Utils.findRequiredViewAsType(source, R.id.measureResultTv, "field 'measureResultTv'", TextView.class);
    target.measureUnitTv = Utils.findRequiredViewAsType(source, R.id.measureUnitTv, "field 'measureUnitTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.measureChangeDeviceTv, "field 'measureChangeDeviceTv' and method 'toSwitchMeasureDevice'");
    target.measureChangeDeviceTv = Utils.castView(view, R.id.measureChangeDeviceTv, "field 'measureChangeDeviceTv'", TextView.class);
    measureChangeDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toSwitchMeasureDevice();
      }
    });
    // This view and the connect status text both call the same onClickBluetoothStatusTv handler.
    view = Utils.findRequiredView(source, R.id.bluetoothStatusTv, "field 'bluetoothStatusTv' and method 'onClickBluetoothStatusTv'");
    target.bluetoothStatusTv = Utils.castView(view, R.id.bluetoothStatusTv, "field 'bluetoothStatusTv'", TextView.class);
    bluetoothStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBluetoothStatusTv();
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
    // The resident name, age and avatar fields bind to the presendentNameTv, presendentAgeTv and
    // presendentAvatarImg ids, so a rename on either side must keep this pairing.
    target.residentNameTv = Utils.findRequiredViewAsType(source, R.id.presendentNameTv, "field 'residentNameTv'", TextView.class);
    target.residentAgeTv = Utils.findRequiredViewAsType(source, R.id.presendentAgeTv, "field 'residentAgeTv'", TextView.class);
    target.residentAvatar = Utils.findRequiredViewAsType(source, R.id.presendentAvatarImg, "field 'residentAvatar'", ImageView.class);
    target.genderTv = Utils.findRequiredViewAsType(source, R.id.genderTv, "field 'genderTv'", TextView.class);
    target.measureLayout = Utils.findRequiredViewAsType(source, R.id.measureLayout, "field 'measureLayout'", ViewGroup.class);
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

  @Override
  public void unbind() {
    SinoMultiDeviceFragment target = this.target;
    // Reading and then nulling target first makes a second unbind fail with IllegalStateException
    // instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment release its references to the view tree.
    target.connectRippleView = null;
    target.connectStatusTv = null;
    target.resultGaugePanelLayout = null;
    target.resultGaugePanelView = null;
    target.measureResultLayout = null;
    target.analysisResultTv = null;
    target.measureResultTv = null;
    target.measureUnitTv = null;
    target.measureChangeDeviceTv = null;
    target.bluetoothStatusTv = null;
    target.selectResidentBtn = null;
    target.residentNameTv = null;
    target.residentAgeTv = null;
    target.residentAvatar = null;
    target.genderTv = null;
    target.measureLayout = null;
    target.measureFinishBtn = null;

    // Listeners are removed through the stored views because the target's fields were already
    // nulled above; each stored view is cleared after its listener, so the binding holds no view
    // afterwards.
    connectStatusView.setOnClickListener(null);
    connectStatusView = null;
    measureChangeDeviceView.setOnClickListener(null);
    measureChangeDeviceView = null;
    bluetoothStatusView.setOnClickListener(null);
    bluetoothStatusView = null;
    selectResidentView.setOnClickListener(null);
    selectResidentView = null;
    measureFinishView.setOnClickListener(null);
    measureFinishView = null;

    // The base unbind runs last, after this class's own references are gone.
    super.unbind();
  }
}
