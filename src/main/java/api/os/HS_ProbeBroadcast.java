/*
 * Finds the USB probe by vendor and product ID, obtains USB permission and configures the probe on
 * a background thread, reporting each step to an OnListener. One shared instance lives in Holder.
 * createInstance fills its context, USB manager, probe ID, identification and listener, then
 * registers the receiver, so it must run before any broadcast or thread uses those fields. The
 * receiver moves a device along a fixed path: attach requests permission, a granted permission
 * starts ThreadEx, and detach waits for the thread, freezes imaging and reports a disconnect.
 * deleteInstance clears the native status and unregisters the receiver.
 */
package api.os;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;

import api.control.HS_Freeze;

import java.util.HashMap;
import java.util.Map;

/**
 * 操作系统(探头广播)
 * 1、注册：创建广播
 * 2、权限：申请权限（权限不够重试）
 * 3、配置：配置探头
 * 4、注销：销毁广播（退出清理）
 */
public class HS_ProbeBroadcast {

    /**
     * The same action string is added to the receiver's filter and used in the permission
     * PendingIntent, so permission answers come back to this receiver.
     */
    private static final String USB_DEVICE_PERMISSION = "com.android.usb.USB_PERMISSION";
    private static final String USB_DEVICE_ATTACHED = UsbManager.ACTION_USB_DEVICE_ATTACHED;
    private static final String USB_DEVICE_DETACHED = UsbManager.ACTION_USB_DEVICE_DETACHED;

    /**
     * isProbe matches only when both the vendor ID and the product ID are equal to these values.
     */
    private static final int PROBE_VENDOR_ID = 1204;
    private static final int PROBE_PRODUCT_ID = 34323;

    private Context m_context = null;
    private UsbManager m_usbManager = null;
    private ThreadEx m_threadEx = null;
    private OnListener m_onListener = null;
    /**
     * A value of -1 makes registerPermission scan the attached USB devices. Any other value makes
     * it start configuration at once.
     */
    private int m_probeID = -1;
    private String m_identification = null;
    /**
     * The JVM creates the instance when Holder is first used, so every static method works on that
     * same object.
     */
    private static class Holder {
        public static HS_ProbeBroadcast instance = new HS_ProbeBroadcast();
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                // A missing device extra gives type 0xFF and IDs of 0. isProbe is then false, so
                // the broadcast is ignored.
                UsbDevice2 usbDevice2 = new UsbDevice2(intent.<UsbDevice>getParcelableExtra(UsbManager.EXTRA_DEVICE));
                if (usbDevice2.isProbe()) {
                    switch (action) {
                        case USB_DEVICE_ATTACHED: {
                            // Attaching only asks for permission. Configuration starts later, when
                            // the permission broadcast arrives.
                            usbDevice2.requestPermission();
                            break;
                        }
                        case USB_DEVICE_PERMISSION: {
                            // If the granted extra is missing it counts as false, which leads to
                            // another request.
                            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                                m_threadEx = new ThreadEx(usbDevice2);
                                m_threadEx.start();
                            } else {
                                // On a refusal the listener is told, and permission is asked for
                                // again. The user is prompted again until they grant it.
                                m_onListener.showPermissionRequested(usbDevice2);
                                usbDevice2.requestPermission();
                            }
                            break;
                        }
                        case USB_DEVICE_DETACHED: {
                            // quit joins the thread, so this call blocks the receiver until the
                            // configuration run returns.
                            if (m_threadEx != null) {
                                m_threadEx.quit();
                                m_threadEx = null;
                            }
                            new HS_Freeze().setFreeze();
                            m_onListener.showError(usbDevice2, HS_Error.Error.ERROR_DISCONNECT);
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * A null context makes this a no-op. The application context is stored so the instance does
     * not hold on to an Activity.
     */
    public static void createInstance(Context context, int probeID, String identification, OnListener onListener) {
        if (context != null) {
            Holder.instance.m_context = context.getApplicationContext();
            Holder.instance.m_usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            Holder.instance.m_probeID = probeID;
            Holder.instance.m_identification = identification;
            Holder.instance.m_onListener = onListener;
            Holder.instance.registerPermission();
        }
    }

    public static void deleteInstance() {
        // The native status is cleared before the receiver is unregistered. The stored probe ID
        // and identification stay as they are.
        new HS_ProbeCollection().clearStatus();
        Holder.instance.unregisterPermission();
    }

    /**
     * Returns false only when all four hold: the status is successful, the probe ID and
     * identification match the stored ones, and getError is ERROR_NONE. For example, the same ID
     * and identification with an error of ERROR_DISCONNECT (34) gives true.
     */
    public static boolean isNeedReconfigure(int probeID, String identification) {
        return !(new HS_ProbeCollection().isStatusSuccessful() && Holder.instance.m_probeID == probeID && Holder.instance.m_identification.equals(identification) && new HS_Error().getError() == HS_Error.Error.ERROR_NONE);
    }

    private void registerPermission() {
        if (m_context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(USB_DEVICE_ATTACHED);
            filter.addAction(USB_DEVICE_PERMISSION);
            filter.addAction(USB_DEVICE_DETACHED);
            m_context.registerReceiver(receiver, filter);
            // With a known probe ID, configuration starts on a UsbDevice2 that has no UsbDevice.
            // This skips the device scan and the permission request.
            if (m_probeID != -1) {
                m_threadEx = new ThreadEx(new UsbDevice2(0xFF, PROBE_PRODUCT_ID, PROBE_VENDOR_ID));
                m_threadEx.start();
            } else if (m_usbManager != null) {
                boolean bFound = false;
                HashMap<String, UsbDevice> deviceList = m_usbManager.getDeviceList();
                // Only the first matching probe is handled. The loop stops after it.
                for (Map.Entry<String, UsbDevice> stringUsbDeviceEntry : deviceList.entrySet()) {
                    UsbDevice2 usbDevice = new UsbDevice2(stringUsbDeviceEntry.getValue());
                    if (usbDevice.isProbe()) {
                        bFound = true;
                        // Without permission, the thread is started later by the
                        // USB_DEVICE_PERMISSION broadcast.
                        if (!usbDevice.hasPermission()) {
                            usbDevice.requestPermission();
                        } else {
                            m_threadEx = new ThreadEx(usbDevice);
                            m_threadEx.start();
                        }
                        break;
                    }
                }
                // Reported with a null device, because no probe was matched.
                if (!bFound) {
                    m_onListener.showError(null, HS_Error.Error.ERROR_OPEN_DEVICE);
                }
            }
        }
    }

    /**
     * The null check on m_context makes a second call a no-op. The listener is dropped so later
     * callbacks cannot reach it.
     */
    private synchronized void unregisterPermission() {
        if (m_context != null) {
            m_context.unregisterReceiver(receiver);
            m_onListener = null;
            m_context = null;
        }
    }

    /**
     * The receiver calls showPermissionRequested and showError on the thread that delivers
     * broadcasts. ThreadEx calls the rest, plus showError, on its own thread.
     */
    public interface OnListener {
        void showStart(UsbDevice2 usbDevice2);
        void showProgress(UsbDevice2 usbDevice2, int progress);
        void showError(UsbDevice2 usbDevice2, int error);
        void showPermissionRequested(UsbDevice2 usbDevice2);
        /**
         * The returned path goes to setEnvironment, and later to doSucceeded.
         */
        String doCopyAssets(UsbDevice2 usbDevice2);
        /**
         * The returned value is passed to setPurpose before configuration starts. Purpose lists
         * the values.
         */
        int doGetPurpose(UsbDevice2 usbDevice2);
        void doSucceeded(UsbDevice2 usbDevice2, String assets);
    }

    /**
     * An inner class, so hasPermission and requestPermission use the outer instance's USB manager
     * and context.
     */
    public class UsbDevice2 {

        private final UsbDevice m_usbDevice;
        private final int m_type;
        private final int m_productId;
        private final int m_vendorId;

        private UsbDevice2(int type, int productId, int vendorId) {
            m_usbDevice = null;
            m_type = type;
            m_productId = productId;
            m_vendorId = vendorId;
        }

        private UsbDevice2(UsbDevice usbDevice) {
            m_usbDevice = usbDevice;
            // The type is the class of the device's first interface, or 0xFF when there is no
            // device.
            m_type = m_usbDevice != null ? m_usbDevice.getInterface(0).getInterfaceClass() : 0xFF;
            m_productId = m_usbDevice != null ? m_usbDevice.getProductId() : 0;
            m_vendorId = m_usbDevice != null ? m_usbDevice.getVendorId() : 0;
        }

        public int getType() {
            return m_type;
        }

        public UsbDevice getUsbDevice() {
            return m_usbDevice;
        }

        /**
         * False whenever there is no UsbDevice, so a device built from IDs alone never counts as
         * permitted.
         */
        public boolean hasPermission() {
            return m_usbDevice != null && m_usbManager.hasPermission(m_usbDevice);
        }

        public boolean isProbe() {
            return m_productId == PROBE_PRODUCT_ID && m_vendorId == PROBE_VENDOR_ID;
        }

        /**
         * Does nothing when there is no UsbDevice. The answer arrives as a USB_DEVICE_PERMISSION
         * broadcast.
         */
        public void requestPermission() {
            if (m_usbDevice != null) {
                PendingIntent permissionIntent = PendingIntent.getBroadcast(m_context, 0, new Intent(USB_DEVICE_PERMISSION), 0);
                m_usbManager.requestPermission(m_usbDevice, permissionIntent);
            }
        }
    }

    private class ThreadEx extends Thread {

        private final UsbDevice2 m_usbDevice2;

        public ThreadEx(UsbDevice2 usbDevice2) {
            m_usbDevice2 = usbDevice2;
        }

        /**
         * Does not stop the thread. It waits until run has finished its polling loop and the
         * listener calls.
         */
        public void quit() {
            try {
                super.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // The order matters: purpose, then environment, then configure. After that, status is
            // polled until it is no longer configuring.
            try {
                HS_ProbeCollection controller = new HS_ProbeCollection();
                m_onListener.showStart(m_usbDevice2);
                final String assets = m_onListener.doCopyAssets(m_usbDevice2);
                int purpose = m_onListener.doGetPurpose(m_usbDevice2);
                controller.setPurpose(purpose);
                controller.setEnvironment(assets);
                // Passes -1 as the communication method, together with the probe ID and
                // identification stored by createInstance.
                controller.setConfigure(-1, m_probeID, m_identification);
                // Progress is reported about every 5 ms for as long as the native status is
                // configuring.
                while (controller.isStatusConfiguring()) {
                    m_onListener.showProgress(m_usbDevice2, controller.getProgress());
                    SystemClock.sleep(5);
                }
                if (controller.isStatusSuccessful()) {
                    m_onListener.doSucceeded(m_usbDevice2, assets);
                } else {
                    m_onListener.showError(m_usbDevice2, new HS_Error().getError());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The listener is copied to a local first, because unregisterPermission may set
                // the field to null from another thread.
                OnListener onListener = m_onListener;
                if (onListener != null) {
                    try {
                        onListener.showError(m_usbDevice2, HS_Error.Error.ERROR_CONFIGURE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
}
