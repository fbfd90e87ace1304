/*
 * Handler base class that turns the manager's message codes into callbacks. Each callback is an
 * empty hook for subclasses to override, and each runs on the thread of the Looper this handler is
 * bound to.
 */
package com.mimero.imaging;

import android.os.Handler;
import android.os.Message;

public class ProbeMessageHandler extends Handler {

    public void onProbeChanged(ExamModel model) {
    }

    public void onProbeConnected(boolean connected) {
    }

    public void onPowerChanged(boolean triggered) {
    }

    public void onDepthChanged(int depth) {
    }

    public void onTextChanged(String text) {
    }

    public void onReset() {
    }

    public void onSsidChanged(String ssid) {
    }

    public void onEvent(ScanRecord event) {
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Each cast assumes the code carries the matching type in obj: 8001 an ExamModel or null,
        // 8006 a ScanRecord, 8005 and 8008 a String. For 8002 and 8003, an arg1 above 0 means
        // true. Unknown codes are ignored.
        switch(msg.what) {
            case 8001:
                onProbeChanged((ExamModel)msg.obj);
                break;
            case 8002:
                onProbeConnected(msg.arg1 > 0);
                break;
            case 8003:
                onPowerChanged(msg.arg1 > 0);
                break;
            case 8004:
                onDepthChanged(msg.arg1);
                break;
            case 8005:
                onTextChanged((String)msg.obj);
                break;
            case 8006:
                onEvent((ScanRecord)msg.obj);
                break;
            case 8007:
                onReset();
                break;
            case 8008:
                onSsidChanged((String)msg.obj);
                break;
            default:
                break;
        }
    }
}
