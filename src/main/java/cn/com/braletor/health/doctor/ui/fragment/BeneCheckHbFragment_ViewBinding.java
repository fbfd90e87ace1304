/*
 * Binds the views of BeneCheckHbFragment's layout to that fragment's fields and routes clicks on
 * five of them to its handler methods. The constructor looks up every view under the source root
 * and assigns it, and it attaches a debounced click listener to each clickable one. It also keeps
 * each clickable view in a field of its own. unbind() reverses this: it nulls the fragment's
 * fields, then detaches and drops the five listeners, then defers to the base binding. It must run
 * exactly once after construction.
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

public class BeneCheckHbFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * The bound fragment. unbind() sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private BeneCheckHbFragment target;

  /**
   * This and the next four fields keep each view that got a click listener, so unbind() can still
   * detach it after the fragment's own fields have been nulled.
   */
  private View connectStatusView;

  private View measureChangeDeviceView;

  private View bluetoothStatusView;

  private View selectResidentView;

  private View measureFinishView;

  @UiThread
  public BeneCheckHbFragment_ViewBinding(final BeneCheckHbFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is absent
    // or the view has another type. A layout missing any of these ids therefore fails while
    // binding rather than at first use.
    target.connectRippleView = Utils.findRequiredViewAsType(source, R.id.connectRippleView, "field 'connectRippleView'", RadarView.class);
    // A clickable view is looked up once and then cast, so one instance receives both the field
    // assignment and the listener. The description string only appears in the error message if the
    // lookup fails.
    view = Utils.findRequiredView(source, R.id.connectStatusTv, "field 'connectStatusTv' and method 'onClickBluetoothStatusTv'");
    target.connectStatusTv = Utils.castView(view, R.id.connectStatusTv, "field 'connectStatusTv'", TextView.class);
    connectStatusView = view;
    // DebouncingOnClickListener drops a click that arrives before it has re-enabled itself after
    // the previous one, so a rapid double tap calls the handler once.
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
    // Uses the same handler as connectStatusTv, so tapping either status text runs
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
    // The layout ids here are spelled presendent/resendent while the fields say resident. The
    // lookup goes by the id, so a layout edit must keep these exact id names.
    target.residentNameTv = Utils.findRequiredViewAsType(source, R.id.presendentNameTv, "field 'residentNameTv'", TextView.class);
    target.residentAgeTv = Utils.findRequiredViewAsType(source, R.id.presendentAgeTv, "field 'residentAgeTv'", TextView.class);
    target.residentAvatar = Utils.findRequiredViewAsType(source, R.id.presendentAvatarImg, "field 'residentAvatar'", ImageView.class);
    target.genderTv = Utils.findRequiredViewAsType(source, R.id.resendentGenderTv, "field 'genderTv'", TextView.class);
    target.measureTimeTv = Utils.findRequiredViewAsType(source, R.id.measureTimeTv, "field 'measureTimeTv'", TextView.class);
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
    BeneCheckHbFragment target = this.target;
    // A second call finds target already null and throws, so each binding may be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field stops the fragment from keeping a destroyed view hierarchy
    // reachable.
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
    target.measureTimeTv = null;
    target.measureFinishBtn = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer reference the fragment.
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

    // The base binding is cleared last, after this subclass has released its own views.
    super.unbind();
  }
}
