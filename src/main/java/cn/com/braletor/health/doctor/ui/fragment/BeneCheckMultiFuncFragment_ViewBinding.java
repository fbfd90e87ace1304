/*
 * Binds the views of BeneCheckMultiFuncFragment's layout to that fragment's fields and routes
 * clicks on five of them to its handler methods. The set of views matches the Hb binding in this
 * document, except that measureLayout is bound where that one binds measureTimeTv. The constructor
 * assigns each view found under source and attaches debounced listeners to the clickable ones,
 * keeping those views in private fields. unbind() nulls the fragment's fields, then detaches and
 * releases the listeners, then calls the base unbind. It is valid only once per binding.
 */
package cn.com.braletor.health.doctor.ui.fragment;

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

public class BeneCheckMultiFuncFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * The bound fragment. unbind() sets it to null first, which makes any later unbind throw.
   */
  private BeneCheckMultiFuncFragment target;

  /**
   * This and the following four fields hold each view given a click listener, so the listener can
   * be removed after the fragment's fields are cleared.
   */
  private View connectStatusView;

  private View measureChangeDeviceView;

  private View bluetoothStatusView;

  private View selectResidentView;

  private View measureFinishView;

  @UiThread
  public BeneCheckMultiFuncFragment_ViewBinding(final BeneCheckMultiFuncFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException, with the quoted description, when the id
    // is missing from the layout or the view is not of the requested class.
    target.connectRippleView = Utils.findRequiredViewAsType(source, R.id.connectRippleView, "field 'connectRippleView'", RadarView.class);
    // The view is fetched once and cast afterwards, so the field and the click listener attach to
    // the same instance.
    view = Utils.findRequiredView(source, R.id.connectStatusTv, "field 'connectStatusTv' and method 'onClickBluetoothStatusTv'");
    target.connectStatusTv = Utils.castView(view, R.id.connectStatusTv, "field 'connectStatusTv'", TextView.class);
    connectStatusView = view;
    // The debouncing listener ignores a click that comes before it has re-enabled itself after the
    // last one, so a double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
      public void doClick(View p0) {
        target.toSwitchMeasureDevice();
      }
    });
    // Bound to onClickBluetoothStatusTv like connectStatusTv above, so either status text triggers
    // the same action.
    view = Utils.findRequiredView(source, R.id.bluetoothStatusTv, "field 'bluetoothStatusTv' and method 'onClickBluetoothStatusTv'");
    target.bluetoothStatusTv = Utils.castView(view, R.id.bluetoothStatusTv, "field 'bluetoothStatusTv'", TextView.class);
    bluetoothStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBluetoothStatusTv();
      }
    });
    view = Utils.findRequiredView(source, R.id.selectResidentBtn, "field 'selectResidentBtn' and method 'toPickResident'");
    target.selectResidentBtn = Utils.castView(view, R.id.selectResidentBtn, "field 'selectResidentBtn'", Button.class);
    selectResidentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPickResident();
      }
    });
    // The ids use the spelling presendent/resendent while the fields use resident, and binding
    // goes by the id, so the layout must keep these exact names.
    target.residentNameTv = Utils.findRequiredViewAsType(source, R.id.presendentNameTv, "field 'residentNameTv'", TextView.class);
    target.residentAgeTv = Utils.findRequiredViewAsType(source, R.id.presendentAgeTv, "field 'residentAgeTv'", TextView.class);
    target.residentAvatar = Utils.findRequiredViewAsType(source, R.id.presendentAvatarImg, "field 'residentAvatar'", ImageView.class);
    target.genderTv = Utils.findRequiredViewAsType(source, R.id.resendentGenderTv, "field 'genderTv'", TextView.class);
    // measureLayout is bound here only as a field and gets no listener, so unbind() only has to
    // null it.
    target.measureLayout = Utils.findRequiredViewAsType(source, R.id.measureLayout, "field 'measureLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.measureFinishBtn, "field 'measureFinishBtn' and method 'measureFinishClicked'");
    target.measureFinishBtn = Utils.castView(view, R.id.measureFinishBtn, "field 'measureFinishBtn'", Button.class);
    measureFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.measureFinishClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BeneCheckMultiFuncFragment target = this.target;
    // A repeated unbind sees the null target and throws, so the caller must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // Detaching the listeners removes the anonymous classes that capture target, so the views stop
    // referencing the fragment.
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

    // The base class is unbound last, after this subclass has released its own bindings.
    super.unbind();
  }
}
