package cn.com.braletor.health.doctor.util.idcard;

import android.graphics.Bitmap;

/**
 * Stand-in for the Bluetooth identity card reader's driver (the vendor's reader SDK is not
 * available): only the card data it hands to IDCardReadTask's listener.
 */
public class IDCardReader {

    /** One card as read: dates are yyyyMMdd. */
    public static class CardInfo {
        public String name;
        public String sex;
        public String nation;
        public String birthDate;
        public String address;
        public String idNumber;
        public String authority;
        public String validStart;
        public String validEnd;
        public Bitmap image;
    }
}
