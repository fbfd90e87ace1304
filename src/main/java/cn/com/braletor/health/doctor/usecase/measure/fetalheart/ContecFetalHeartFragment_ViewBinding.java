/*
 * Binds the views of a fetal heart measurement fragment's layout to that fragment's fields and
 * routes their clicks to its methods, using ButterKnife's lookup helpers. The constructor looks up
 * each required view in the source view, casts it and stores it on the fragment. For five
 * clickable views it also keeps its own reference and installs a debouncing listener that calls a
 * fragment method. unbind reverses this: it clears the fragment fields, detaches the listeners
 * through the kept references, then delegates to the parent binding, so it can run only once per
 * instance.
 */
package cn.com.braletor.health.doctor.usecase.measure.fetalheart;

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

public class ContecFetalHeartFragment_ViewBinding extends BaseFragment_ViewBinding {

    /**
     * Target fragment; unbind sets it to null and then treats any later unbind call as an error.
     */
    private ContecFetalHeartFragment fragment;

    /**
     * Kept only so unbind can remove the click listener, since the matching fragment field is
     * cleared before listeners are detached.
     */
    private View connectStatusView;

    private View measureChangeDeviceView;

    private View bluetoothStatusView;

    private View selectResidentView;

    private View measureFinishView;

    @UiThread
    public ContecFetalHeartFragment_ViewBinding(final ContecFetalHeartFragment fragment, View source) {
        // The parent binding handles the base fragment's views before this class binds its own.
        super(fragment, source);
        this.fragment = fragment;
        fragment.connectRippleView = Utils.findRequiredViewAsType(source, R.id.connectRippleView, "field 'connectRippleView'", RadarView.class);
        // findRequiredView throws if the id is absent from the source view, so a mismatched layout
        // fails here rather than later with a null field; the string only feeds that error
        // message.
        View view = Utils.findRequiredView(source, R.id.connectStatusTv, "field 'connectStatusTv' and method 'connect'");
        fragment.connectStatusTv = Utils.castView(view, R.id.connectStatusTv, "field 'connectStatusTv'", TextView.class);
        connectStatusView = view;
        // The debouncing listener suppresses rapid repeat taps, so one burst of clicks does not
        // start connect several times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.connect();
            }
        });
        fragment.resultGaugePanelLayout = Utils.findRequiredViewAsType(source, R.id.resultGaugePanelLayout, "field 'resultGaugePanelLayout'", ViewGroup.class);
        fragment.resultGaugePanelView = Utils.findRequiredViewAsType(source, R.id.resultGaugePanelView, "field 'resultGaugePanelView'", CircleProgressView.class);
        fragment.measureResultLayout = Utils.findRequiredViewAsType(source, R.id.measureResultLayout, "field 'measureResultLayout'", ViewGroup.class);
        fragment.analysisResultTv = Utils.findRequiredViewAsType(source, R.id.analysisResultTv, "field 'analysisResultTv'", TextView.class);
        fragment.measureResultTv = Utils.findRequiredViewAsType(source, R.id.measureResultTv, "field 'measureResultTv'", TextView.class);
        fragment.measureUnitTv = Utils.findRequiredViewAsType(source, R.id.measureUnitTv, "field 'measureUnitTv'", TextView.class);
        View view1 = Utils.findRequiredView(source, R.id.measureChangeDeviceTv, "field 'measureChangeDeviceTv' and method 'toSwitchMeasureDevice'");
        fragment.measureChangeDeviceTv = Utils.castView(view1, R.id.measureChangeDeviceTv, "field 'measureChangeDeviceTv'", TextView.class);
        measureChangeDeviceView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.toSwitchMeasureDevice();
            }
        });
        // This view and connectStatusTv both call connect, so tapping either status text triggers
        // the same action.
        View view2 = Utils.findRequiredView(source, R.id.bluetoothStatusTv, "field 'bluetoothStatusTv' and method 'connect'");
        fragment.bluetoothStatusTv = Utils.castView(view2, R.id.bluetoothStatusTv, "field 'bluetoothStatusTv'", TextView.class);
        bluetoothStatusView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.connect();
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.selectResidentBtn, "field 'selectResidentBtn' and method 'toPickResident'");
        fragment.selectResidentBtn = Utils.castView(view3, R.id.selectResidentBtn, "field 'selectResidentBtn'", Button.class);
        selectResidentView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.toPickResident();
            }
        });
        // Field names and layout ids differ here, for example residentNameTv binds
        // R.id.presendentNameTv; the id alone decides which view is found.
        fragment.residentNameTv = Utils.findRequiredViewAsType(source, R.id.presendentNameTv, "field 'residentNameTv'", TextView.class);
        fragment.residentAgeTv = Utils.findRequiredViewAsType(source, R.id.presendentAgeTv, "field 'residentAgeTv'", TextView.class);
        fragment.residentAvatar = Utils.findRequiredViewAsType(source, R.id.presendentAvatarImg, "field 'residentAvatar'", ImageView.class);
        fragment.genderTv = Utils.findRequiredViewAsType(source, R.id.genderTv, "field 'genderTv'", TextView.class);
        fragment.measureTimeTv = Utils.findRequiredViewAsType(source, R.id.measureTimeTv, "field 'measureTimeTv'", TextView.class);
        View view4 = Utils.findRequiredView(source, R.id.measureFinishBtn, "field 'measureFinishBtn' and method 'measureFinishClicked'");
        fragment.measureFinishBtn = Utils.castView(view4, R.id.measureFinishBtn, "field 'measureFinishBtn'", Button.class);
        measureFinishView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.measureFinishClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy lets the field be cleared first while the fragment's views are still
        // reachable for nulling.
        ContecFetalHeartFragment target = this.fragment;
        // After the first unbind the field is null, so a second call fails fast instead of nulling
        // views and listeners again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;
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

        // Each listener captures the fragment, so detaching them keeps these views from calling
        // into it after unbind; the kept references are needed because the fragment fields are
        // already null.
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

        // The parent unbind runs last, the reverse of the constructor, which called super first.
        super.unbind();
    }
}
