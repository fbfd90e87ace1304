package serial.jni;

/**
 * Connection steps of a BluetoothConnection to an ECG recorder.
 */
public interface ConnectionListener {
    void onConnecting();

    void onConnected();

    void onDisconnected();

    void onServiceNotFound();

    void onDescriptorNotFound();

    void onNotificationEnabled();
}
