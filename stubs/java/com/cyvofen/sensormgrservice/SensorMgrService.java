package com.cyvofen.sensormgrservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cyvofen.service.aidl.DeviceMsgData;
import com.cyvofen.service.aidl.ISensorMgrService;
import com.cyvofen.service.aidl.XKData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Neusoft/Xikang kiosk's sensor-manager service (the kiosk's own app,
 * com.cyvofen.sensormgrservice), which can't be had. The measuring screens bind it
 * (action com.cyvofen.sensormgrservice.service.action.SENSOR_MGR_SERVICE) through the AIDL
 * interface ISensorMgrService and hear its sensors on broadcasts: "com.cyvofen.sensormgrservice."
 * and the sensor's name, the message (DeviceMsgData) under the sensor's device type ("BloodPressure:7500").
 * A sensor asked for (deleteData, which also drops its kept data) reports itself connected; the
 * commands a screen registers are kept per device type; the sensors' readings are played by a run
 * through {@link #report}.
 */
public class SensorMgrService extends Service {
    public static final int CONNECTED = 4257, DISCONNECTED = 4258, DATA = 4259;

    /** The last command registered per device type ("CMD_NBP_START"). */
    public final Map<String, String> commands = new HashMap<>();
    private final Map<String, XKData> kept = new HashMap<>();

    private final ISensorMgrService.Stub binder = new ISensorMgrService.Stub() {
        @Override
        public int saveData(XKData data) {
            kept.put(data.getName(), data);
            return 0;
        }

        @Override
        public XKData loadData(String name) {
            return kept.get(name);
        }

        @Override
        public int getStatus(String type) {
            return 0;
        }

        @Override
        public int checkState(String type) {
            return 0;
        }

        @Override
        public int registerSensor(String type, String command) {
            commands.put(type, command);
            return 0;
        }

        @Override
        public void updateList(String type, List<String> list) {
        }

        @Override
        public XKData loadRecord(String name) {
            return kept.get(name);
        }

        @Override
        public int deleteData(String type) {
            kept.remove(type);
            report(type, CONNECTED, 0, null);
            return 0;
        }

        @Override
        public int getCount() {
            return kept.size();
        }

        @Override
        public boolean isEnabled(int sensor) {
            return true;
        }

        @Override
        public int clearData(String type) {
            commands.remove(type);
            return 0;
        }

        @Override
        public int checkAvailable(String type) {
            return 0;
        }

        @Override
        public int putData(XKData data) {
            return saveData(data);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** A sensor's message (type CONNECTED, DISCONNECTED or DATA, code 0 when valid), as the kiosk broadcasts it. */
    public void report(String deviceType, int msgType, int msgCode, XKData data) {
        DeviceMsgData msg = new DeviceMsgData();
        msg.setMsgType(msgType);
        msg.setMsgCode(msgCode);
        msg.setData(data);
        String sensor = deviceType.substring(0, deviceType.indexOf(':'));
        sendBroadcast(new Intent("com.cyvofen.sensormgrservice." + sensor).putExtra(deviceType, msg));
    }
}
