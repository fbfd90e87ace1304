package com.creative.ecg;

import com.creative.base.DeviceLink;
import com.creative.base.IReader;
import com.creative.base.ISender;

/**
 * Stand-in for the Creative (KRK) device SDK jar, which no registry serves. The single-lead ECG engine: runs the link and reports its loss; Pause and Continue hold and
 * resume the measurement.
 */
public class ECG extends DeviceLink {
    private final IECGCallBack callBack;

    public ECG(IReader reader, ISender sender, IECGCallBack callBack) {
        super(reader, sender);
        this.callBack = callBack;
    }

    @Override
    protected void onLinkLost() {
        callBack.OnConnectLose();
    }

    public void Pause() {
        paused = true;
    }

    public void Continue() {
        paused = false;
    }
}
