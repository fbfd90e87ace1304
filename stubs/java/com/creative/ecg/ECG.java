package com.creative.ecg;

import com.creative.base.BaseDate;
import com.creative.base.DeviceLink;
import com.creative.base.IReader;
import com.creative.base.ISender;

import java.util.Vector;

/**
 * Stand-in for the Creative (KRK) device SDK jar, which no registry serves. The single-lead ECG engine: runs the link and reports its loss; Pause and Continue hold and
 * resume the measurement. The frames {@link DeviceLink} reads, by type: 0x0E01 live wave (lead off, filter,
 * gain, second, minute, then 16-bit samples low byte first), 0x0E02 result (send mode, analysis
 * code, heart rate), 0x0E03 a piece of the record file, 0x0E04 end of the record file.
 */
public class ECG extends DeviceLink {
    public static final int WAVE = 0x0E01, RESULT = 0x0E02, FILE = 0x0E03, FILE_END = 0x0E04;
    private final IECGCallBack callBack;
    private final Vector<Integer> file = new Vector<>();

    public ECG(IReader reader, ISender sender, IECGCallBack callBack) {
        super(reader, sender);
        this.callBack = callBack;
    }

    @Override
    protected void onLinkLost() {
        callBack.OnConnectLose();
    }

    @Override
    protected void onFrame(int type, byte[] p) {
        if (type == WAVE && p.length >= 5) {
            BaseDate.ECGData data = new BaseDate.ECGData();
            for (int i = 5; i + 1 < p.length; i += 2) {
                data.data.add(new BaseDate.Wave((p[i] & 0xff) | (p[i + 1] & 0xff) << 8, 0));
            }
            callBack.OnGetRealTimeMeasure(p[0] != 0, data, p[1], p[2], p[3], p[4]);
        } else if (type == RESULT && p.length >= 3) {
            callBack.OnGetRealTimeResult(null, p[0], p[1] & 0xff, p[2] & 0xff);
        } else if (type == FILE) {
            if (file.isEmpty()) {
                callBack.OnGetFileTransmit(0, null);
            }
            for (byte value : p) {
                file.add(value & 0xff);
            }
            callBack.OnGetFileProgress(file.size());
        } else if (type == FILE_END) {
            callBack.OnGetFileTransmit(1, new Vector<>(file));
            file.clear();
        }
    }

    public void Pause() {
        paused = true;
    }

    public void Continue() {
        paused = false;
    }
}
