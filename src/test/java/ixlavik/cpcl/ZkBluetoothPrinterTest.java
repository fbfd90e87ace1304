package ixlavik.cpcl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The CPCL Bluetooth printer's connection.
 */
@RunWith(RobolectricTestRunner.class)
public class ZkBluetoothPrinterTest {

    /** A disconnect before any connect has no socket to close and returns quietly. */
    @Test
    public void disconnectBeforeAnyConnectReturnsQuietly() {
        new zkBluetoothPrinter().disconnect();
    }
}
