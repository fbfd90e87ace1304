/*
 * Connects a KrkVitalSignsFragment to its inflated layout and later disconnects it. The
 * constructor looks up each view by id in source and stores it in the fragment's fields. For five
 * of those views it also keeps its own reference and installs a debounced click listener that
 * forwards to a fragment method. unbind may run at most once after construction: it clears the
 * fragment's fields, removes those listeners, drops its own references and then lets
 * BaseFragment_ViewBinding release its part.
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
import cn.com.braletor.health.doctor.view.customize.RadarView;

public class KrkVitalSignsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Fragment being bound; set in the constructor and nulled by unbind, which uses that null to
   * detect a second call.
   */
  private KrkVitalSignsFragment target;

  /**
   * Clickable views are also kept as plain View references, so unbind can detach their listeners
   * after the fragment's typed fields have been cleared.
   */
  private View connectStatusView;

  private View measureChangeDeviceView;

  private View bluetoothStatusView;

  private View selectResidentView;

  private View measureFinishView;

  @UiThread
  public KrkVitalSignsFragment_ViewBinding(final KrkVitalSignsFragment target, View source) {
    // The superclass binds its share of the layout before any of the fields below are filled in.
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has the wrong type, and the
    // quoted text names the field (and method) in that error. Field names need not match ids:
    // connectRadarView fills connectRippleView.
    target.connectRippleView = Utils.findRequiredViewAsType(source, R.id.connectRadarView, "field 'connectRippleView'", RadarView.class);
    // A view that is both a field and a click target is found once as a View and then cast, so the
    // same instance gets the field value and the listener.
    view = Utils.findRequiredView(source, R.id.connectStatusTv, "field 'connectStatusTv' and method 'onClickBluetoothStatusTv'");
    target.connectStatusTv = Utils.castView(view, R.id.connectStatusTv, "field 'connectStatusTv'", TextView.class);
    connectStatusView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before doClick forwards the click to
    // the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBluetoothStatusTv();
      }
    });
    view = Utils.findRequiredView(source, R.id.measureChangeDeviceTv, "field 'measureChangeDeviceTv' and method 'toSwitchMeasureDevice'");
    target.measureChangeDeviceTv = Utils.castView(view, R.id.measureChangeDeviceTv, "field 'measureChangeDeviceTv'", TextView.class);
    measureChangeDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSwitchMeasureDevice();
      }
    });
    // This view triggers the same handler as connectStatusTv above, so both status texts lead to
    // onClickBluetoothStatusTv.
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
    // Layout ids such as presendentNameTv fill fields such as residentNameTv, so renaming a layout
    // id means changing the matching R.id reference here.
    target.residentNameTv = Utils.findRequiredViewAsType(source, R.id.presendentNameTv, "field 'residentNameTv'", TextView.class);
    target.residentAgeTv = Utils.findRequiredViewAsType(source, R.id.presendentAgeTv, "field 'residentAgeTv'", TextView.class);
    target.residentAvatar = Utils.findRequiredViewAsType(source, R.id.presendentAvatarImg, "field 'residentAvatar'", ImageView.class);
    target.genderTv = Utils.findRequiredViewAsType(source, R.id.sexTv, "field 'genderTv'", TextView.class);
    target.measureTimeLayout = Utils.findRequiredViewAsType(source, R.id.measureTimeLayout, "field 'measureTimeLayout'", LinearLayout.class);
    target.measureTimeTv = Utils.findRequiredViewAsType(source, R.id.measureTimeTv, "field 'measureTimeTv'", TextView.class);
    // These reading views are bound without listeners, so unbind only has to null them.
    target.sysValueTv = Utils.findRequiredViewAsType(source, R.id.sysValueTv, "field 'sysValueTv'", TextView.class);
    target.diaValueTv = Utils.findRequiredViewAsType(source, R.id.diaValueTv, "field 'diaValueTv'", TextView.class);
    target.mapValueTv = Utils.findRequiredViewAsType(source, R.id.mapValueTv, "field 'mapValueTv'", TextView.class);
    target.pulValueTv = Utils.findRequiredViewAsType(source, R.id.pulValueTv, "field 'pulValueTv'", TextView.class);
    target.spo2ValueTv = Utils.findRequiredViewAsType(source, R.id.spo2ValueTv, "field 'spo2ValueTv'", TextView.class);
    target.tempValueTv = Utils.findRequiredViewAsType(source, R.id.tempValueTv, "field 'tempValueTv'", TextView.class);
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
    // Reading target into a local and nulling the field before anything else makes a second unbind
    // fail fast with IllegalStateException instead of touching cleared views.
    KrkVitalSignsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared, so the fragment no longer holds these views
    // after unbind.
    target.connectRippleView = null;
    target.connectStatusTv = null;
    target.measureChangeDeviceTv = null;
    target.bluetoothStatusTv = null;
    target.selectResidentBtn = null;
    target.residentNameTv = null;
    target.residentAgeTv = null;
    target.residentAvatar = null;
    target.genderTv = null;
    target.measureTimeLayout = null;
    target.measureTimeTv = null;
    target.sysValueTv = null;
    target.diaValueTv = null;
    target.mapValueTv = null;
    target.pulValueTv = null;
    target.spo2ValueTv = null;
    target.tempValueTv = null;
    target.measureFinishBtn = null;

    // Each listener is removed before its reference is dropped. The constructor assigns all five
    // of these references.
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

    // The base class is released last, after this class has cleared its own bindings.
    super.unbind();
  }
}
