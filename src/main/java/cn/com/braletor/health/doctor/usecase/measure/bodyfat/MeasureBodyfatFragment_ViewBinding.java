/*
 * Connects MeasureBodyfatFragment's annotated fields and click handler to its layout. The
 * constructor first runs the base binding. It then looks up each required view by id, stores it in
 * the fragment, and gives four views a debouncing listener that forwards to target.onClick. unbind
 * reverses this: it clears the fragment fields and the listeners before the base unbind, and a
 * second call fails.
 */
package cn.com.braletor.health.doctor.usecase.measure.bodyfat;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.usecase.measure.common.MeasureFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.RadarView;

public class MeasureBodyfatFragment_ViewBinding extends MeasureFragment_ViewBinding {

    /**
     * Set to null by unbind, which uses it to detect a repeated call.
     */
    private MeasureBodyfatFragment target;
    /**
     * Clickable views are kept so unbind can remove their listeners.
     */
    private View connectView;
    private View measureBtnView;
    private View bluetoothOnClickView;
    private View selectResidentView;

    @UiThread
    public MeasureBodyfatFragment_ViewBinding(MeasureBodyfatFragment target, View source) {
        super(target, source);

        this.target = target;

        target.rippleView = Utils.findRequiredViewAsType(source, R.id.connnectRipeView, "field 'rippleView'", RadarView.class);
        target.connectingTv = Utils.findRequiredViewAsType(source, R.id.connectingTv, "field 'connectingTv'", TextView.class);
        target.bluetoothStatusTv = Utils.findRequiredViewAsType(source, R.id.bluetoothStatusTv, "field 'bluetoothStatusTv'", TextView.class);
        // connect and measureBtn are both fields and click sources, so each is looked up once and
        // then cast for the field.
        View connectTmp = Utils.findRequiredView(source, R.id.connect, "field 'connect' and method 'onClick'");
        target.connect = Utils.castView(connectTmp, R.id.connect, "field 'connect'", TextView.class);
        connectView = connectTmp;
        // Debouncing listeners drop repeat taps that arrive before the previous click is handled,
        // so a double tap does not connect or upload twice.
        connectTmp.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View measureBtnTmp = Utils.findRequiredView(source, R.id.measureBtn, "field 'measureBtn' and method 'onClick'");
        target.measureBtn = Utils.castView(measureBtnTmp, R.id.measureBtn, "field 'measureBtn'", TextView.class);
        measureBtnView = measureBtnTmp;
        measureBtnTmp.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.uheight = Utils.findRequiredViewAsType(source, R.id.uheight, "field 'uheight'", EditText.class);
        target.measureResultLayout = Utils.findRequiredViewAsType(source, R.id.measureResultLayout, "field 'measureResultLayout'", LinearLayout.class);

        // measuringBluetooth and selectResidentBtn only take clicks and are not stored in the
        // fragment.
        bluetoothOnClickView = Utils.findRequiredView(source, R.id.measuringBluetooth, "method 'onClick'");
        bluetoothOnClickView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        selectResidentView = Utils.findRequiredView(source, R.id.selectResidentBtn, "method 'onClick'");
        selectResidentView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {

        MeasureBodyfatFragment target = this.target;
        // A second unbind throws instead of clearing references that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.rippleView = null;
        target.connectingTv = null;
        target.bluetoothStatusTv = null;
        target.connect = null;
        target.measureBtn = null;
        target.uheight = null;
        target.measureResultLayout = null;
        connectView.setOnClickListener(null);
        connectView = null;
        measureBtnView.setOnClickListener(null);
        measureBtnView = null;

        bluetoothOnClickView.setOnClickListener(null);
        bluetoothOnClickView = null;
        selectResidentView.setOnClickListener(null);
        selectResidentView = null;

        // The base binding is cleared last, after this class's fields.
        super.unbind();

    }
}
