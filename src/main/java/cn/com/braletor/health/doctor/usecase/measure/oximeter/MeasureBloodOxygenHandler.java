/*
 * Carries measurement events onto the thread of this handler's looper and turns each message code
 * into one call on the measuring view. The view is held weakly, so once it is collected or
 * clearView is called, every message is dropped silently. Senders put the code in what. For
 * readings they put the payload in the data bundle, and for waves in obj.
 */
package cn.com.braletor.health.doctor.usecase.measure.oximeter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.creative.base.BaseDate;

import java.lang.ref.WeakReference;
import java.util.List;

public class MeasureBloodOxygenHandler extends Handler {
    /**
     * Codes compared against Message.what; the values must stay distinct.
     */
    public static final byte MSG_UPDATE_STATUS = 0x01;
    public static final byte MSG_CONNECTED = 0x02;
    public static final byte MSG_DISCONNECTED = 0x03;

    public static final byte MSG_MEASURE_STOPPED = 0x04;
    public static final byte MSG_SPO2_DATA = 0x05;

    public static final byte MSG_WAVE_DATA = 0x06;
    public static final byte MSG_START_DRAWING = 0x07;
    public static final byte MSG_DRAW_FRAME = 0x08;

    /**
     * Held weakly so pending messages do not keep the view alive.
     */
    private WeakReference<MeasureBloodOxygenView> viewRef;

    public MeasureBloodOxygenHandler(MeasureBloodOxygenView view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * After this call, handleMessage returns at once for any message still queued.
     */
    public void clearView() {
        viewRef.clear();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        MeasureBloodOxygenView view = viewRef.get();
        if (view == null) return;

        switch (msg.what) {

            case MSG_UPDATE_STATUS:
                view.showConnecting();
                break;

            case MSG_CONNECTED:
                view.onConnected();
                break;

            case MSG_DISCONNECTED:
                view.onDisconnected();
                break;

            case MSG_MEASURE_STOPPED:
                view.onMeasureStopped();
                break;

            case MSG_SPO2_DATA:
                Bundle bundle = msg.getData();

                Spo2ParamData paramData = new Spo2ParamData();
                // nStatus is inverted: true gives leadOff false. A missing key reads as false and
                // so reports lead-off, while missing number keys read as 0.
                paramData.leadOff = !bundle.getBoolean("nStatus");
                paramData.spo2 = bundle.getInt("nSpO2");
                paramData.pulseRate = bundle.getInt("nPR");
                paramData.perfusionIndex = bundle.getFloat("fPI");
                paramData.power = bundle.getFloat("nPower");
                paramData.powerLevel = bundle.getInt("powerLevel");

               view.updateSpo2Data(paramData);
                break;

            case MSG_WAVE_DATA:
                // The sender must place a List of BaseDate.Wave in obj. The cast does not check
                // the element type.
                view.drawWaves((List<BaseDate.Wave>) msg.obj);
                break;

            case MSG_START_DRAWING:
                view.startWaveDrawing();
                // Schedules a single MSG_DRAW_FRAME 50 ms later. This handler does not repeat it,
                // so further frames need new messages.
                sendEmptyMessageDelayed(MSG_DRAW_FRAME, 50);
                break;

            case MSG_DRAW_FRAME:
                view.drawWaveFrame();
                break;

        }
    }
}
