package internal.core;

/**
 * A firmware-update (DFU) lifecycle step of one device: connecting 0, connected 1, process
 * starting 2, started 3, enabling DFU mode 4, validating 5, disconnecting 6, disconnected 7,
 * completed 8, aborted 9, error 10.
 */
public class DfuStateEvent {
    public final String deviceAddress;
    public final int state;
    public final int error;
    public final int errorType;
    public final String message;

    public DfuStateEvent(String deviceAddress, int state) {
        this(deviceAddress, state, 0, 0, null);
    }

    public DfuStateEvent(String deviceAddress, int state, int error, int errorType, String message) {
        this.deviceAddress = deviceAddress;
        this.state = state;
        this.error = error;
        this.errorType = errorType;
        this.message = message;
    }
}
