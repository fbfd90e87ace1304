package cn.com.braletor.health.doctor.usecase.measure.common;

import android.content.Context;

/**
 * One measurement with one kind of device: the screen's context, the device type code
 * (SupportDeviceFactory code), the client that talks to the device and the handler that drives it.
 */
public class Measure {

    private final Context context;
    private final int deviceType;
    private BaseClient client;
    private MeasureHandler handler;

    private Measure(Context context, int deviceType) {
        this.context = context;
        this.deviceType = deviceType;
    }

    public static Measure create(Context context, int deviceType) {
        return new Measure(context, deviceType);
    }

    public Context getContext() {
        return context;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public BaseClient getClient() {
        return client;
    }

    /** The client's events go to the handler once both are set. */
    public void setClient(BaseClient client) {
        this.client = client;
        if (client != null) client.setMeasureHandler(handler);
    }

    public MeasureHandler getHandler() {
        return handler;
    }

    void setHandler(MeasureHandler handler) {
        this.handler = handler;
        if (client != null) client.setMeasureHandler(handler);
    }
}
