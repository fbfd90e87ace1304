package cn.com.dalvimex.bluetooth.library.device;

/**
 * Which Bluetooth stack a scan uses: classic discovery, the LE scan of API 18, or the LE scanner
 * of API 21.
 */
public enum SnailBluetoothVersion {
    BLUETOOTH_CLASSICAL(1),
    BLUETOOTH_LOW_ENERGY(2),
    BLUETOOTH_LOW_ENERGY2(3);

    private final int value;

    SnailBluetoothVersion(int value) {
        this.value = value;
    }

    /** Higher values are newer stacks. */
    public int value() {
        return value;
    }
}
