package internal.core;

/**
 * Progress of a firmware update (DFU) of one device.
 */
public class DfuProgressEvent {
    public final String deviceAddress;
    public final int percent;
    public final float speed;
    public final float avgSpeed;
    public final int currentPart;
    public final int partsTotal;

    public DfuProgressEvent(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
        this.deviceAddress = deviceAddress;
        this.percent = percent;
        this.speed = speed;
        this.avgSpeed = avgSpeed;
        this.currentPart = currentPart;
        this.partsTotal = partsTotal;
    }
}
