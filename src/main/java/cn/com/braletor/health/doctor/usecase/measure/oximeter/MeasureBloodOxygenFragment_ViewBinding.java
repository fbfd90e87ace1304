/*
 * Looks up every view the blood-oxygen measuring fragment needs from its inflated layout, assigns
 * each to a fragment field and wires four click targets to fragment methods. The constructor must
 * run on the UI thread once the layout exists. Any missing id or wrong view type makes the lookup
 * throw, and the message names the field or method involved. The four clickable views are kept
 * here so unbind can detach their listeners. unbind undoes all of this exactly once, nulling the
 * fragment's fields, and then hands off to the base binding.
 */
package cn.com.braletor.health.doctor.usecase.measure.oximeter;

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
import cn.com.braletor.health.doctor.view.customize.UnderLineTextView;

/**
 * 血氧测量界面
 */
public class MeasureBloodOxygenFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Fragment that receives the views. unbind sets it to null and uses that null to detect a
     * second call.
     */
    private MeasureBloodOxygenFragment target;

    /**
     * Views kept only so unbind can remove the click listeners attached to them. Each listener
     * holds the fragment, so leaving them set would keep the fragment reachable from the view
     * tree.
     */
    private View bluetoothStatusTvView;
    private View selectMeasureDeviceView;
    private View selectResidentBtnView;
    private View measureFinishBtnView;

    @UiThread
    public MeasureBloodOxygenFragment_ViewBinding(final MeasureBloodOxygenFragment target, View source) {
        // The base binding runs first, so base-class fields are bound before this class's own.
        super(target, source);

        this.target = target;

        View view;

        // 连接状态
        bluetoothStatusTvView = Utils.findRequiredView(source, R.id.bluetoothStatusTv, "field 'bluetoothStatusTv' and method 'startConnect'");
        // The same view is cast into the field and also given a listener. castView throws if the
        // layout's view at this id is not a TextView.
        target.bluetoothStatusTv = Utils.castView(bluetoothStatusTvView, R.id.bluetoothStatusTv, "field 'bluetoothStatusTv'", TextView.class);
        // DebouncingOnClickListener drops clicks that follow too closely on one another, so a
        // quick double tap starts one connection attempt rather than two.
        bluetoothStatusTvView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.startConnect();
            }
        });

        // findRequiredViewAsType combines lookup and cast in one call, which is enough wherever no
        // click handler is attached.
        target.lowPowerTips = Utils.findRequiredViewAsType(source, R.id.lowPowerTips, "field 'lowPowerTips'", TextView.class);

        // The layout id and the field name differ here; the field string is what appears in the
        // error if the id is missing.
        target.rippleView = Utils.findRequiredViewAsType(source, R.id.connnectRipeView, "field 'rippleView'", RadarView.class);

        target.connectingTv = Utils.findRequiredViewAsType(source, R.id.connectingTv, "field 'connectingTv'", TextView.class);

        target.circleProgressView = Utils.findRequiredViewAsType(source, R.id.resultCircleProgress, "field 'circleProgressView'", CircleProgressView.class);

        // Reuses the local view variable, and the reference is also kept in measureFinishBtnView
        // for unbind.
        view = Utils.findRequiredView(source, R.id.measureFinishBtn, "field 'measureFinishBtn' and method 'measureFinishClicked'");
        target.measureFinishBtn = Utils.castView(view, R.id.measureFinishBtn, "field 'measureFinishBtn'", Button.class);
        measureFinishBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.measureFinishClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.selectResidentBtn, "field 'selectResidentBtn' and method 'selectResident'");
        target.selectResidentBtn = Utils.castView(view, R.id.selectResidentBtn, "field 'selectResidentBtn'", Button.class);
        selectResidentBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.selectResident();
            }
        });


        // 人员信息
        target.residentAvatar = Utils.findRequiredViewAsType(source, R.id.presendentAvatarImg, "field 'residentAvatar'", ImageView.class);
        target.residentNameTv = Utils.findRequiredViewAsType(source, R.id.presendentNameTv, "field 'residentNameTv'", TextView.class);
        target.residentAgeTv = Utils.findRequiredViewAsType(source, R.id.presendentAgeTv, "field 'residentAgeTv'", TextView.class);
        target.genderTv = Utils.findRequiredViewAsType(source, R.id.genderTv, "field 'genderTv'", TextView.class);


        // 数据展示layout
        target.measureResultLayout = Utils.findRequiredViewAsType(source, R.id.measureResultLayout, "field 'measureResultLayout'", LinearLayout.class);
        target.measureDataLayout = Utils.findRequiredViewAsType(source, R.id.measureDataLayout, "field 'measureDataLayout'", LinearLayout.class);
        target.analysisResultTv = Utils.findRequiredViewAsType(source, R.id.analysisResultTv, "field 'analysisResultTv'", UnderLineTextView.class);

        target.spo2Tv = Utils.findRequiredViewAsType(source, R.id.spo2Tv, "field 'spo2Tv'", TextView.class);
        target.prTv = Utils.findRequiredViewAsType(source, R.id.prTv, "field 'prTv'", TextView.class);
        target.piTv = Utils.findRequiredViewAsType(source, R.id.piTv, "field 'piTv'", TextView.class);

        // wave
        target.mDrawRunble = Utils.findRequiredViewAsType(source, R.id.sv_spo2_sample, "field 'mDrawRunble'", DrawThreadNW.class);

        target.iv_Pulse = Utils.findRequiredViewAsType(source, R.id.realplay_spo2_pulse, "field 'iv_Pulse'", ImageView.class);

        target.mDrawSPO2Rect = Utils.findRequiredViewAsType(source, R.id.realplay_spo2_draw_rect, "field 'mDrawSPO2Rect'", DrawPC300SPO2Rect.class);

        // This button gets only a click handler and no fragment field, so its description mentions
        // only the method.
        view = Utils.findRequiredView(source, R.id.selectMeasureDeviceBtn, "method 'selectMeasureDevice'");
        selectMeasureDeviceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.selectMeasureDevice();
            }
        });

    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared before the rest of the teardown runs.
        MeasureBloodOxygenFragment target = this.target;
        // A second unbind finds target null and throws instead of touching views that were already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field lets the fragment outlive its views without holding on to
        // them.
        target.bluetoothStatusTv = null;
        target.lowPowerTips = null;
        target.rippleView = null;
        target.connectingTv = null;
        target.circleProgressView = null;
        target.measureFinishBtn = null;
        target.selectResidentBtn = null;
        target.residentAvatar = null;
        target.residentNameTv = null;
        target.residentAgeTv = null;
        target.genderTv = null;
        target.measureResultLayout = null;
        target.measureDataLayout = null;
        target.analysisResultTv = null;

        target.spo2Tv = null;
        target.prTv = null;
        target.piTv = null;

        target.mDrawRunble = null;

        target.iv_Pulse = null;
        target.mDrawSPO2Rect = null;

        // Listeners are removed after the fields are cleared. The stored references are now the
        // only way back to these views.
        bluetoothStatusTvView.setOnClickListener(null);
        bluetoothStatusTvView = null;

        measureFinishBtnView.setOnClickListener(null);
        measureFinishBtnView = null;

        selectResidentBtnView.setOnClickListener(null);
        selectResidentBtnView = null;

        selectMeasureDeviceView.setOnClickListener(null);
        selectMeasureDeviceView = null;

        // Base fields are cleared last, the reverse of the constructor, where super ran first.
        super.unbind();
    }
}
