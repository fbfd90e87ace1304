package com.creative.FingerOximeter;

import com.creative.base.DeviceLink;
import com.creative.base.IReader;
import com.creative.base.ISender;

/**
 * Stand-in for the Creative (KRK) device SDK jar, which no registry serves. The finger oximeter engine: runs the link and reports its loss.
 */
public class FingerOximeter extends DeviceLink {
    private final IFingerOximeterCallBack callBack;
    private volatile boolean waveAction;

    public FingerOximeter(IReader reader, ISender sender, IFingerOximeterCallBack callBack) {
        super(reader, sender);
        this.callBack = callBack;
    }

    @Override
    protected void onLinkLost() {
        callBack.OnConnectLose();
    }

    /** Whether wave samples are wanted besides the parameters. */
    public void SetWaveAction(boolean on) {
        waveAction = on;
    }
}
