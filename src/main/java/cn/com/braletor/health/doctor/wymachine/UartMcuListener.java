package cn.com.braletor.health.doctor.wymachine;

/**
 * Receives each complete packet that the MCU serial thread has cut from the byte stream.
 */
public interface UartMcuListener {

    void onDataPackageReceived(byte[] packageData);
}
