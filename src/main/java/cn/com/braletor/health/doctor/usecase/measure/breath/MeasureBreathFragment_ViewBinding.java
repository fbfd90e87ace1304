package cn.com.braletor.health.doctor.usecase.measure.breath;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.RadarView;
import cn.com.braletor.health.doctor.view.customize.RoundImageView;

public class MeasureBreathFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MeasureBreathFragment target;
  private View connectView;
  private View measureView;
  private View bluetoothStatusView;
  private View measureChangeDeviceView;

  @UiThread
  public MeasureBreathFragment_ViewBinding(final MeasureBreathFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.mtoolbar, "field 'mToolBar'", Toolbar.class);
    target.connnectRipeView = Utils.findRequiredViewAsType(source, R.id.connnectRipeView, "field 'connnectRipeView'", RadarView.class);
    view = Utils.findRequiredView(source, R.id.connect, "field 'connect' and method 'onViewClicked'");
    target.connect = Utils.castView(view, R.id.connect, "field 'connect'", Button.class);
    connectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.connectingTv = Utils.findRequiredViewAsType(source, R.id.connectingTv, "field 'connectingTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bluetooth_status, "field 'bluetoothStatusTv' and method 'onViewClicked'");
    target.bluetoothStatusTv = Utils.castView(view, R.id.bluetooth_status, "field 'bluetoothStatusTv'", TextView.class);
    bluetoothStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.measure, "field 'measureBtn' and method 'onViewClicked'");
    target.measureBtn = Utils.castView(view, R.id.measure, "field 'measureBtn'", Button.class);
    measureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.inputHeight = Utils.findRequiredViewAsType(source, R.id.input_height, "field 'inputHeight'", EditText.class);
    target.inputWeight = Utils.findRequiredViewAsType(source, R.id.input_weight, "field 'inputWeight'", EditText.class);
    target.selectResidentBtn = Utils.findRequiredViewAsType(source, R.id.selectResidentBtn, "field 'selectResidentBtn'", Button.class);
    target.uname = Utils.findRequiredViewAsType(source, R.id.uname, "field 'uname'", TextView.class);
    target.usex = Utils.findRequiredViewAsType(source, R.id.usex, "field 'usex'", TextView.class);
    target.uage = Utils.findRequiredViewAsType(source, R.id.uage, "field 'uage'", TextView.class);
    target.userinfo = Utils.findRequiredViewAsType(source, R.id.userinfo, "field 'userinfo'", RelativeLayout.class);
    target.uicon = Utils.findRequiredViewAsType(source, R.id.uicon, "field 'uicon'", RoundImageView.class);
    target.measureResultLayout = Utils.findRequiredViewAsType(source, R.id.measureResultLayout, "field 'measureResultLayout'", LinearLayout.class);
    target.pefValue = Utils.findRequiredViewAsType(source, R.id.pef_value, "field 'pefValue'", TextView.class);
    target.fev1Value = Utils.findRequiredViewAsType(source, R.id.fev1_value, "field 'fev1Value'", TextView.class);
    target.fvcValue = Utils.findRequiredViewAsType(source, R.id.fvc_value, "field 'fvcValue'", TextView.class);
    target.pefValueP = Utils.findRequiredViewAsType(source, R.id.pef_value_p, "field 'pefValueP'", TextView.class);
    target.fev1ValueP = Utils.findRequiredViewAsType(source, R.id.fev1_value_p, "field 'fev1ValueP'", TextView.class);
    target.fvcValueP = Utils.findRequiredViewAsType(source, R.id.fvc_value_p, "field 'fvcValueP'", TextView.class);
    target.pefValueP2 = Utils.findRequiredViewAsType(source, R.id.pef_value_p2, "field 'pefValueP2'", TextView.class);
    target.pev1ValueP2 = Utils.findRequiredViewAsType(source, R.id.pev1_value_p2, "field 'pev1ValueP2'", TextView.class);
    target.pefpResult = Utils.findRequiredViewAsType(source, R.id.pefp_result, "field 'pefpResult'", TextView.class);
    target.pev1pResult = Utils.findRequiredViewAsType(source, R.id.pev1p_result, "field 'pev1pResult'", TextView.class);
    target.copdResult = Utils.findRequiredViewAsType(source, R.id.copd_result, "field 'copdResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.measure_change_device, "method 'onViewClicked'");
    measureChangeDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MeasureBreathFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.connnectRipeView = null;
    target.connect = null;
    target.connectingTv = null;
    target.bluetoothStatusTv = null;
    target.measureBtn = null;
    target.inputHeight = null;
    target.inputWeight = null;
    target.selectResidentBtn = null;
    target.uname = null;
    target.usex = null;
    target.uage = null;
    target.userinfo = null;
    target.uicon = null;
    target.measureResultLayout = null;
    target.pefValue = null;
    target.fev1Value = null;
    target.fvcValue = null;
    target.pefValueP = null;
    target.fev1ValueP = null;
    target.fvcValueP = null;
    target.pefValueP2 = null;
    target.pev1ValueP2 = null;
    target.pefpResult = null;
    target.pev1pResult = null;
    target.copdResult = null;

    connectView.setOnClickListener(null);
    connectView = null;
    measureView.setOnClickListener(null);
    measureView = null;
    bluetoothStatusView.setOnClickListener(null);
    bluetoothStatusView = null;
    measureChangeDeviceView.setOnClickListener(null);
    measureChangeDeviceView = null;

    super.unbind();
  }
}
