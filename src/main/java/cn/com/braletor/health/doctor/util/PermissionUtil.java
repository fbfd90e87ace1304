/*
 * Static helpers for Android runtime permissions. The has* methods call
 * ContextCompat.checkSelfPermission and return true only when every permission they list is
 * granted. The request* methods call ActivityCompat.requestPermissions with a fixed permission set
 * and one of the request-code constants. The result arrives later in the activity's
 * onRequestPermissionsResult with that code, so callers tell requests apart by comparing it
 * against these constants. Several checks and requests branch on the JELLY_BEAN API level.
 */
package cn.com.braletor.health.doctor.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    /**
     * Request codes passed to requestPermissions and echoed back in onRequestPermissionsResult;
     * changing one value also changes what result handlers must compare against.
     */
    public static final int contactsRequestCode = 10;
    public static final int storageRequestCode = 20;
    public static final int requestCode30 = 30;
    public static final int callPhoneRequestCode = 40;
    public static final int readSmsRequestCode = 50;
    public static final int locationRequestCode = 60;
    public static final int sendSmsRequestCode = 70;
    public static final int recordAudioRequestCode = 80;
    public static final int calendarRequestCode = 90;
    public static final int requestCode100 = 100;
    public static final int cameraRequestCode = 110;
    public static final int alternateCameraRequestCode = 120;
    public static final int audioRequestCode = 130;
    public static final int requestCode140 = 140;
    public static final int useSipRequestCode = 150;
    public static final int requestCode160 = 160;
    public static final int requestCode1001 = 1001;

    /**
     * A private constructor prevents instances, leaving only the static methods.
     */
    private PermissionUtil() {
    }

    /**
     * Both calendar permissions must be granted; one alone gives false.
     */
    public static boolean hasCalendarPermissions(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCallPhonePermission(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCameraPermission(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasFineLocationPermission(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadContactsPermission(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadSmsPermission(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasRecordAudioPermission(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasSendSmsPermission(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * Below JELLY_BEAN the check is skipped and true is returned.
     */
    public static boolean hasReadExternalStoragePermission(@NonNull Context context) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            return true;
        }

        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasWriteExternalStoragePermission(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasUseSipPermission(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.USE_SIP) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Unlike hasFineLocationPermission, this needs both coarse and fine location granted.
     */
    public static boolean hasLocationPermissions(Context context) {
        boolean permission1 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean permission2 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        return permission1 && permission2;
    }

    public static boolean hasWriteContactsPermission(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for write and read calendar together under calendarRequestCode, the same pair
     * hasCalendarPermissions checks.
     */
    public static void requestCalendarPermission(@NonNull Activity context) {
        ActivityCompat.requestPermissions(context,
                new String[]{Manifest.permission.WRITE_CALENDAR,
                        Manifest.permission.READ_CALENDAR},calendarRequestCode);
    }

    /**
     * Each single-permission request pairs one permission with its own code, e.g. CALL_PHONE with
     * callPhoneRequestCode (40).
     */
    public static void requestCallPhonePermission(@NonNull Activity context) {
        ActivityCompat.requestPermissions(context,
                new String[]{Manifest.permission.CALL_PHONE}, callPhoneRequestCode);
    }

    public static void requestCameraPermission(@NonNull Activity context) {
        ActivityCompat.requestPermissions(context,
                new String[]{Manifest.permission.CAMERA},cameraRequestCode);
    }

    /**
     * Requests read and write contacts together under contactsRequestCode, while
     * hasReadContactsPermission and hasWriteContactsPermission check them one at a time.
     */
    public static void requestContactsPermissions(@NonNull Activity context) {
        ActivityCompat.requestPermissions(context,
                new String[]{Manifest.permission.READ_CONTACTS , Manifest.permission.WRITE_CONTACTS
                },contactsRequestCode);
    }

    public static void requestLocationPermissions(Activity context) {
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        ActivityCompat.requestPermissions(context,permissions,locationRequestCode);
    }

    /**
     * Generic form for any permission set; the caller picks the request code, which may be one of
     * the constants above or any other value.
     */
    public static void requestPermissions(Activity context,String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(context,permissions,requestCode);
    }

    public static void requestReadSmsPermission(@NonNull Activity context){
        ActivityCompat.requestPermissions(context,new String[]{Manifest.permission.READ_SMS},
                readSmsRequestCode);
    }

    /**
     * From JELLY_BEAN on, READ_CALL_LOG is requested together with RECORD_AUDIO; earlier versions
     * request RECORD_AUDIO alone.
     */
    public static void requestRecordAudioPermissions(@NonNull Activity context){
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            ActivityCompat.requestPermissions(context,new String[]{Manifest.permission.RECORD_AUDIO}
            ,recordAudioRequestCode);
        } else {

            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_CALL_LOG}, recordAudioRequestCode);
        }
    }

    public static void requestSendSmsPermission(@NonNull Activity context){
        ActivityCompat.requestPermissions(context,new String[]{
                Manifest.permission.SEND_SMS},sendSmsRequestCode);
    }

    /**
     * From JELLY_BEAN on, both read and write storage are requested; earlier only write, matching
     * the early true in hasReadExternalStoragePermission.
     */
    public static void requestStoragePermissions(Activity context) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            ActivityCompat.requestPermissions(context,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    storageRequestCode);
        } else {
            ActivityCompat.requestPermissions(context, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    storageRequestCode);
        }
    }

    public static void requestUseSipPermission(@NonNull Activity context) {
        ActivityCompat.requestPermissions(context,new String[]{Manifest.permission.USE_SIP},
                useSipRequestCode);
    }

    /**
     * Requests the same CAMERA permission as requestCameraPermission but under
     * alternateCameraRequestCode, so the result can be routed to a different handler.
     */
    public static void requestAlternateCameraPermission(Activity parent) {
        ActivityCompat.requestPermissions(parent,new String[]{Manifest.permission.CAMERA},
                alternateCameraRequestCode);
    }

    /**
     * Uses the same permission sets and version branch as requestRecordAudioPermissions, but
     * reports under audioRequestCode.
     */
    public static void requestAudioPermissions(@NonNull Activity context){
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            ActivityCompat.requestPermissions(context,new String[]{Manifest.permission.RECORD_AUDIO}
                    ,audioRequestCode);
        } else {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_CALL_LOG}, audioRequestCode);
        }
    }



    /**
     * Stops at the first permission not granted; an empty array returns true.
     */
    public static boolean hasPermissions(Activity context,String[] permissions){
        for (String permission:permissions){
            if (ContextCompat.checkSelfPermission(context,permission) != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

}
