package com.jalrevik.message;

import android.content.Context;

import com.jalrevik.bean.BleVersionMsgBean;
import com.jalrevik.bean.HolderBean;
import com.jalrevik.bean.PefDataFromBleBean;
import com.jalrevik.controller.BluetoothController;
import com.jalrevik.utils.BreathHomeLog;
import com.jalrevik.utils.CodecUtil;

/**
 * Reads the spirometer's command lines. A line is comma-separated and ends with the CRC16 of
 * everything before its last comma, as four hex digits (see CodecUtil). A line with the 22 fields
 * of {@link PefDataFromBleBean} is a measurement; any other checked line is the device's match
 * request, answered with the holder's profile.
 */
public class MessageManager {
    private static final String TAG = "MessageManager";
    private static final int PEF_FIELDS = 22;
    private static MessageManager instance;

    private BluetoothController bluetoothController;
    private HolderBean holder;
    private BleVersionMsgBean bleVersionMsg;
    private boolean forceUpdate;
    private ReceiveCommandCodeListener listener;

    public interface ReceiveCommandCodeListener {
        void matchSuccess();

        void sendDataFromBleDevice(PefDataFromBleBean data);

        void needUpdateBleProgram(Boolean forceUpdate);
    }

    private MessageManager() {
    }

    public static synchronized MessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public void setmBluetoothController(BluetoothController bluetoothController) {
        this.bluetoothController = bluetoothController;
    }

    public void setHolder(HolderBean holder) {
        this.holder = holder;
    }

    public void setBleVersionmsg(BleVersionMsgBean bleVersionMsg) {
        this.bleVersionMsg = bleVersionMsg;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setmListener(ReceiveCommandCodeListener listener) {
        this.listener = listener;
    }

    /**
     * Lines with a wrong CRC are dropped.
     */
    public void matchCommandCode(StringBuffer command) {
        String line = command.toString().trim();
        int crcAt = line.lastIndexOf(',');
        if (crcAt <= 0 || listener == null) {
            return;
        }
        String crc = line.substring(crcAt + 1).trim();
        if (!crc.equalsIgnoreCase(CodecUtil.crc16StringFormat(line.substring(0, crcAt).getBytes()))) {
            BreathHomeLog.e(TAG, "crc error: " + line);
            return;
        }
        String[] f = line.split(",");
        if (f.length == PEF_FIELDS) {
            listener.sendDataFromBleDevice(toPefData(f));
            return;
        }
        answerMatch(f);
        listener.matchSuccess();
        // The device's version follows its command code, type and IMEI.
        if (bleVersionMsg != null && f.length > 3 && !f[3].equals(bleVersionMsg.getDeviceCversionB1())) {
            listener.needUpdateBleProgram(forceUpdate);
        }
    }

    /** Echoes command code, type, IMEI and channel, then result 1 and the holder's profile. */
    private void answerMatch(String[] f) {
        if (bluetoothController == null || holder == null || f.length < 5) {
            return;
        }
        String body = f[0] + "," + f[1] + "," + f[2] + "," + f[3] + "," + f[4] + ",1,"
                + holder.getGender() + "," + holder.getHeight() + "," + holder.getWeight() + ","
                + (forceUpdate ? 1 : 0);
        bluetoothController.write(body + "," + CodecUtil.crc16StringFormat(body.getBytes()) + "\r\n");
    }

    private static PefDataFromBleBean toPefData(String[] f) {
        PefDataFromBleBean bean = new PefDataFromBleBean();
        bean.setType(f[0]);
        bean.setImei(f[1]);
        bean.setProtocolVersion(f[2]);
        bean.setChanneling(f[3]);
        bean.setLength(f[4]);
        bean.setSum(f[5]);
        bean.setNum(f[6]);
        bean.setDate(f[7]);
        bean.setGender(f[8]);
        bean.setAge(f[9]);
        bean.setHeight(f[10]);
        bean.setWeight(f[11]);
        bean.setPefValue(f[12]);
        bean.setFev1Value(f[13]);
        bean.setFvcValue(f[14]);
        bean.setMef75Value(f[15]);
        bean.setMef50Value(f[16]);
        bean.setMef25Value(f[17]);
        bean.setMmefValue(f[18]);
        bean.setReserve(f[19]);
        bean.setData(f[20]);
        bean.setCRC(f[21]);
        return bean;
    }

    public void destroyMessageManager() {
        listener = null;
        bluetoothController = null;
        holder = null;
    }
}
