package cn.com.braletor.health.doctor.usecase.measure.oximeter;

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

public class ContecOximeterFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ContecOximeterFragment target;
  private View measureChangeDeviceView;
  private View selectResidentView;
  private View getResultView;
  private View measureFinishView;

  @UiThread
  public ContecOximeterFragment_ViewBinding(final ContecOximeterFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.residentAvatar = Utils.findRequiredViewAsType(source, R.id.presendentAvatarImg, "field 'residentAvatar'", ImageView.class);
    target.residentNameTv = Utils.findRequiredViewAsType(source, R.id.presendentNameTv, "field 'residentNameTv'", TextView.class);
    target.residentAgeTv = Utils.findRequiredViewAsType(source, R.id.presendentAgeTv, "field 'residentAgeTv'", TextView.class);
    target.genderTv = Utils.findRequiredViewAsType(source, R.id.genderTv, "field 'genderTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.measureChangeDeviceTv, "field 'measureChangeDeviceTv' and method 'toSwitchMeasureDevice'");
    target.measureChangeDeviceTv = Utils.castView(view, R.id.measureChangeDeviceTv, "field 'measureChangeDeviceTv'", TextView.class);
    measureChangeDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toSwitchMeasureDevice();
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
    target.bluetoothStatusTv = Utils.findRequiredViewAsType(source, R.id.bluetoothStatusTv, "field 'bluetoothStatusTv'", TextView.class);
    target.connectStatusTv = Utils.findRequiredViewAsType(source, R.id.connectStatusTv, "field 'connectStatusTv'", TextView.class);
    target.connectRippleView = Utils.findRequiredViewAsType(source, R.id.connectRippleView, "field 'connectRippleView'", RadarView.class);
    target.resultGaugePanelLayout = Utils.findRequiredViewAsType(source, R.id.resultGaugePanelLayout, "field 'resultGaugePanelLayout'", ViewGroup.class);
    target.resultGaugePanelView = Utils.findRequiredViewAsType(source, R.id.resultGaugePanelView, "field 'resultGaugePanelView'", CircleProgressView.class);
    target.analysisResultTv = Utils.findRequiredViewAsType(source, R.id.analysisResultTv, "field 'analysisResultTv'", TextView.class);
    target.measureUnitTv = Utils.findRequiredViewAsType(source, R.id.measureUnitTv, "field 'measureUnitTv'", TextView.class);
    target.measureResultTv = Utils.findRequiredViewAsType(source, R.id.measureResultTv, "field 'measureResultTv'", TextView.class);
    target.measureTimeTv = Utils.findRequiredViewAsType(source, R.id.measureTimeTv, "field 'measureTimeTv'", TextView.class);
    target.measureResultLayout = Utils.findRequiredViewAsType(source, R.id.measureResultLayout, "field 'measureResultLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.measureFinishBtn, "field 'measureFinishBtn' and method 'measureFinishClicked'");
    target.measureFinishBtn = Utils.castView(view, R.id.measureFinishBtn, "field 'measureFinishBtn'", Button.class);
    measureFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.measureFinishClicked();
      }
    });
    target.spo2Tv = Utils.findRequiredViewAsType(source, R.id.spo2Tv, "field 'spo2Tv'", TextView.class);
    target.prTv = Utils.findRequiredViewAsType(source, R.id.prTv, "field 'prTv'", TextView.class);
    target.piTv = Utils.findRequiredViewAsType(source, R.id.piTv, "field 'piTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.getResult, "method 'getMeasureResult'");
    getResultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getMeasureResult();
      }
    });
  }

  @Override
  public void unbind() {
    ContecOximeterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.residentAvatar = null;
    target.residentNameTv = null;
    target.residentAgeTv = null;
    target.genderTv = null;
    target.measureChangeDeviceTv = null;
    target.selectResidentBtn = null;
    target.bluetoothStatusTv = null;
    target.connectStatusTv = null;
    target.connectRippleView = null;
    target.resultGaugePanelLayout = null;
    target.resultGaugePanelView = null;
    target.analysisResultTv = null;
    target.measureUnitTv = null;
    target.measureResultTv = null;
    target.measureTimeTv = null;
    target.measureResultLayout = null;
    target.measureFinishBtn = null;
    target.spo2Tv = null;
    target.prTv = null;
    target.piTv = null;

    measureChangeDeviceView.setOnClickListener(null);
    measureChangeDeviceView = null;
    selectResidentView.setOnClickListener(null);
    selectResidentView = null;
    getResultView.setOnClickListener(null);
    getResultView = null;
    measureFinishView.setOnClickListener(null);
    measureFinishView = null;

    super.unbind();
  }
}
