/*
 * Native remote consultation client. install, uninstall and isInstalled bracket its use. Once
 * installed, it sets the hospital name, starts video, sends frames to a named peer, requests
 * reports, attaches images and downloads reports by guid, and creates patients. Values are read by
 * int id through typed getters.
 */
package api.other;

import android.graphics.Bitmap;

public class HS_RemoteConsultation {
    /**
     * Keys for received values, numbered 0 to 9 in declaration order.
     */
    public static class ReceiveKey {
        public static final int ReceiveString = 0;
        public static final int ReceiveCode = 1;
        public static final int ReceiveMessage = 2;
        public static final int ReceiveGuid = 3;
        public static final int ReceiveFinish = 4;
        public static final int ReceiveFinishTime = 5;
        public static final int ReceiveDRName = 6;
        public static final int ReceiveDRCode = 7;
        public static final int ReceiveHospitalName = 8;
        public static final int ReceiveHospitalCode = 9;
    }

    public native boolean install();
    public native void uninstall();
    public native boolean isInstalled();

    public native void setHospital(String name);
    public native boolean setStartVideo(boolean enabled);
    public native boolean isStartVideo();
    /**
     * to names the receiver, and compressLevel is a float controlling how the Bitmap is
     * compressed.
     */
    public native boolean sendVideoFrame(String to, Bitmap image, float compressLevel);
    public native boolean requestReport(String patId, String age);
    /**
     * The same guid used by isReportReady and addReportImage selects the report, and fileName is
     * where it is written.
     */
    public native boolean downloadReport(String guid, String fileName, int type);
    public native boolean addReportImage(String guid, Bitmap image);
    public native boolean addReportImage(String guid, String fileName);
    public native boolean isReportReady(String guid);
    public native boolean createPatient(String hospital, int code, int level);

    public native int getPropertyInt(int id);
    public native boolean getPropertyBool(int id);
    public native double getPropertyDouble(int id);
    public native String getPropertyString(int id);
    /**
     * Java has no unsigned int, so a value above Integer.MAX_VALUE arrives negative;
     * Integer.toUnsignedLong recovers it.
     */
    public native int getPropertyUInt(int id);
}
