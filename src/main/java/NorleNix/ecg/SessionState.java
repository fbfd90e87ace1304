package NorleNix.ecg;

/**
 * The time base of a device session: the device time it was taken at and the offset to apply.
 */
public class SessionState {
    public long baseTime;
    public int timeOffset;

    public SessionState(long baseTime, int timeOffset) {
        this.baseTime = baseTime;
        this.timeOffset = timeOffset;
    }
}
