/*
 * Opens the MCU and ECG serial ports when the service is created, starts one receiving thread per
 * port, and gives bound clients in the same process the running service through a local binder.
 * Clients then use it to register MCU packet listeners on the MCU receiver thread, to send
 * hex-string commands to either port, and to write GPIO values through sysfs files. The UartComm
 * objects and port descriptors created in initUart are shared by the receiver threads and the
 * write methods, so those methods depend on onCreate having run first.
 */
package cn.com.braletor.health.doctor.wymachine.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.wymachine.UartMcuListener;
import cn.com.braletor.health.doctor.wymachine.thread.UartEcgCommThread;
import cn.com.braletor.health.doctor.wymachine.thread.UartMcuCommThread;

import com.braverix.uart.UartComm;

import java.io.RandomAccessFile;

/**
 * 串口服务：初始化MCU串口和心电串口，并提供写命令的接口
 *
 */

public class UartService extends Service {

    private static final int UART_MCU_BAUD = 115200;
    private static final int UART_ECG_BAUD = 115200;
    private LocalBinder mLocalBinder;
    private final String TAG = "EcgDataHelper";

    private UartComm ucMCU, ucECG;
    private int uartFdMcu, uartFdEcg;
    private UartEcgCommThread uartEcgCommThread;
    private UartMcuCommThread uartMcuCommThread;

    @Override
    public void onCreate() {
        // Ports are opened and receiver threads started before any client can bind, so the fields
        // used by the write and listener methods are already set when onBind hands out the binder.
        initUart();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returned from onBind so a client in the same process can call getService and use this
     * instance directly.
     */
    public class LocalBinder extends Binder {
        public UartService getService() {
            return UartService.this;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // The binder is created on the first bind, and the same instance is returned to every
        // later bind.
        if (mLocalBinder == null){
            mLocalBinder = new LocalBinder();
        }
        return mLocalBinder;
    }

    private void initUart(){
        //MCU串口初始化
        ucMCU = new UartComm();
        // The MCU device depends on the board: a model name containing the given string uses
        // ttyS2, and every other model, an empty model string included, uses ttyS1.
        if (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.contains("QUAD-CORE A33 y3")) {
            uartFdMcu = ucMCU.uartInit("/dev/ttyS2");
        } else {
            uartFdMcu = ucMCU.uartInit("/dev/ttyS1");
        }
        // The descriptor from uartInit is used without a check; the receiver thread and
        // writeCmd2Mcu both use this same descriptor and UartComm object.
        ucMCU.setOpt(uartFdMcu, UART_MCU_BAUD, 8, 0, 1);
        // The thread starts reading at once; listeners added later through addUartMcuListener are
        // attached to this thread.
        uartMcuCommThread = new UartMcuCommThread(uartFdMcu, ucMCU);
        uartMcuCommThread.start();

        //心电串口初始化
        ucECG = new UartComm();
        // The ECG port is ttyS3 whatever the model.
        uartFdEcg = ucECG.uartInit("/dev/ttyS3");
        ucECG.setOpt(uartFdEcg, UART_ECG_BAUD, 8, 0, 1);
        uartEcgCommThread = new UartEcgCommThread(uartFdEcg, ucECG);
        uartEcgCommThread.start();
    }

    /**
     * Only logs USB attach and detach events, adding the product and vendor ids on detach when the
     * device extra is present; it has an effect only once registerUsbReceiver has registered it.
     */
    BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) { //接收到有usb拔出的广播
                Timber.e(TAG, "拔出usb了");
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (device != null)
                    Log.e(TAG, "设备的ProductId值为：" + device.getProductId() + "\n" +
                            "设备的VendorId值为：" + device.getVendorId());

            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) { //接收到有usb插入的广播
                Log.e(TAG, "插入usb了");

            }
        }
    };

    private void registerUsbReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(mUsbReceiver, filter);
    }

    /**
     * 添加Mcu监听
     *
     * @param uartMcuListener
     */
    public void addUartMcuListener(UartMcuListener uartMcuListener) {
        // Returns silently when the MCU thread does not exist yet, so a listener added before
        // onCreate is dropped rather than kept for later.
        if (uartMcuCommThread == null)
            return;
        uartMcuCommThread.addMcuListener(uartMcuListener);
    }

    public void removeUartMcuListener(UartMcuListener uartMcuListener) {
        if (uartMcuCommThread == null)
            return;
        uartMcuCommThread.removeListener(uartMcuListener);
    }

    /**
     * 这个函数就是用来设置GPIO口的数值，以方便上层进行各种功能控制的。
     * parm: portName        该GPIO在GPIO列表里的名字。如 PH7
     * parm: isCfgRWAble    指定写入的文件 true 代表是cfg（配置），false 代表是data（数值）
     * parm: value            取值:0或1。当 isCfgRWAble 为 false 即操作data 时， value表示指定的GPIO的电平是高还是低。当 isCfgRWAble 为 true即操作cfg时 value 表示该GPIO 是用作输出还是输入，
     */
    public void iOEcgSwitch(String portName, boolean isCfgRWAble, int value) {
        // For example portName PH7 with isCfgRWAble false writes to /sys/class/gpio_sw/PH7/data.
        String fName = "/sys/class/gpio_sw/" + portName;
        if (isCfgRWAble) {
            fName += "/cfg";
        } else {
            fName += "/data";
        }
        RandomAccessFile dataOutputStream = null;
        try {
            dataOutputStream = new RandomAccessFile(fName,
                    "rw");
            // The value is written as decimal text, so 1 becomes the single character 1; there is
            // no check that the value is 0 or 1.
            String str = Integer.toString(value);
            dataOutputStream.writeBytes(str);
            dataOutputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exception-------", e.toString());
        } finally {
            // This close also covers a failure that happens after the file was opened; closing a
            // RandomAccessFile that is already closed has no effect.
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Parses cmd as pairs of hex digits and sends them on the ECG port in one call, e.g. 55AA10
     * becomes three values. An odd trailing character is ignored because the length is halved, and
     * a non-hex pair throws NumberFormatException to the caller before anything is sent.
     */
    public void writeCmd2Ecg(String cmd) {
        String str = "";
        int cmdLength = cmd.length() / 2;
        int[] sendBytedata = new int[cmdLength];
        char[] strArray = cmd.toCharArray();
        int itr = 0;
        for (int i = 0; i < sendBytedata.length; i++) {
            str = "" + strArray[itr] + strArray[itr + 1];
            itr = itr + 2;
            // The byte cast sign-extends values above 7F when they are stored back into the int
            // array, so AA is stored as -86 rather than 170.
            sendBytedata[i] = (byte) Integer.parseInt(str, 16);
        }
        ucECG.send(uartFdEcg, sendBytedata, cmdLength);
    }

    /**
     * Same hex-pair conversion as writeCmd2Ecg, but the values are sent on the MCU port chosen in
     * initUart.
     */
    public void writeCmd2Mcu(String cmd) {
        String str = "";
        int cmdLength = cmd.length() / 2;
        int[] sendBytedata = new int[cmdLength];
        char[] strArray = cmd.toCharArray();
        int itr = 0;
        for (int i = 0; i < sendBytedata.length; i++) {
            str = "" + strArray[itr] + strArray[itr + 1];
            itr = itr + 2;
            sendBytedata[i] = (byte) Integer.parseInt(str, 16);
        }
        ucMCU.send(uartFdMcu, sendBytedata, cmdLength);
    }
}
