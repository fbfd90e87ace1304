/*
 * Binds a BodyfatClient to a Measure. The constructor creates the client from the measure's
 * context and installs it as the measure's client. connect forwards the first path element as the
 * scale's MAC, and setUserInfo passes user data through so that it is in place before connect. The
 * scan, connection and data callbacks here have empty bodies, and onConnected returns false.
 */
package cn.com.braletor.health.doctor.usecase.measure.bodyfat;

import cn.com.braletor.health.doctor.usecase.measure.common.Measure;
import cn.com.braletor.health.doctor.usecase.measure.common.MeasureHandler;

import com.yolanda.health.qnblesdk.out.QNBleDevice;

import java.util.Date;
import java.util.List;

public class BodyfatHandler extends MeasureHandler<QNBleDevice, Object> {

    private BodyfatClient client;

    public BodyfatHandler(Measure measure) {
        super(measure);
        client = new BodyfatClient(getMeasure().getContext());
        getMeasure().setClient(client);
    }

    @Override
    public void onStartScan() {

    }

    @Override
    public void onScanFinished(List<QNBleDevice> pairedDevices, List<QNBleDevice> newDevices) {

    }

    @Override
    public void onDeviceFound(QNBleDevice device) {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public boolean onConnected(QNBleDevice device) {
        return false;
    }

    @Override
    public void onData(Object o) {

    }

    @Override
    public void connect(String... path) {
        // path needs at least one element, or this throws ArrayIndexOutOfBoundsException; only the
        // first element is forwarded.
        client.connect(path[0]);
    }

    public void setUserInfo(String userId, int height, int genderCode, Date birthday){
        client.setUserInfo(userId, height, genderCode, birthday);
    };

    @Override
    public void onConnecting() {

    }

    @Override
    public void onConnectFailed() {

    }
}
