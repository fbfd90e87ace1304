/*
 * Declares the native bridge for device upgrade work: a registration call taking a string, a
 * device presence check, and read and write calls for the serial number, firmware and FPGA image,
 * plus saving firmware to a file. Each call reports success as a boolean. Read calls hand their
 * values back through array parameters. Errors and progress are delivered to the listener passed
 * to setListen, and the error argument carries one of the Error codes.
 */
package api.os;

public class HS_Upgrade {
    /**
     * Codes count up from 0. From 2 onward they come in FAILED and SUCCESSFUL pairs, so a failure
     * is even and its success is the next odd number: FIRMWARE_READ_FAILED is 2 and
     * FIRMWARE_READ_SUCCESSFUL is 3. UNREGISTERED (0) and OPEN_DEVICE_FAILED (1) have no partner.
     */
    public static class Error {
        public final static int UNREGISTERED = 0;
        public final static int OPEN_DEVICE_FAILED = 1;
        public final static int FIRMWARE_READ_FAILED = 2;
        public final static int FIRMWARE_READ_SUCCESSFUL = 3;
        public final static int FIRMWARE_WRITE_FAILED = 4;
        public final static int FIRMWARE_WRITE_SUCCESSFUL = 5;
        public final static int FIRMWARE_SAVE_FAILED = 6;
        public final static int FIRMWARE_SAVE_SUCCESSFUL = 7;
        public final static int FPGA_READ_FAILED = 8;
        public final static int FPGA_READ_SUCCESSFUL = 9;
        public final static int FPGA_WRITE_WRITE_FAILED = 10;
        public final static int FPGA_WRITE_WRITE_SUCCESSFUL = 11;
        public final static int SERIALNUMBER_READ_FAILED = 12;
        public final static int SERIALNUMBER_READ_SUCCESSFUL = 13;
        public final static int SERIALNUMBER_WRITE_FAILED = 14;
        public final static int SERIALNUMBER_WRITE_SUCCESSFUL = 15;
    }

    public interface OnListen {
        void OnError(int error, String info);

        /**
         * A range is reported first, and OnProgressValue then gives the current value.
         */
        void OnProgressRange(int progressMin, int progressMax);

        void OnProgressValue(int percent);
    }

    public native void setListen(OnListen listen);

    public native void Register(String dongle);

    public native boolean isRegister();

    public native boolean existDevice();

    public native boolean readSerialNumber(String[] serialNumber);

    public native boolean writeSerialNumber(String serialNumber);

    public native String makeSerialNumber();

    public native int  serialNumberToTimeStamp(String serialNumber);

    /**
     * Four array parameters carry back version, date, revision and preface.
     */
    public native boolean readFirmware(int[] version, String[] date, String[] revision, String[] preface);

    public native boolean writeFirmware(String fileName, int version, String date, String revision);

    /**
     * Same name as the overload above, but with only the file and no version, date or revision.
     */
    public native boolean writeFirmware(String fileName);

    public native boolean saveFirmware(String fileName, String series, int version, String date, String revision);

    public native boolean readFpga(String[] fileName);

    public native boolean writeFpga(String fileName);
}
