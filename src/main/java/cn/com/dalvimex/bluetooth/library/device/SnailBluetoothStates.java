/*
 * Groups int status codes in two constant holders. BluetoothStatus covers scan, adapter,
 * connection, GATT operation, measurement, notify, MTU and failure events. StatusCode covers
 * operation results, where 0 is success and negative values mark the other outcomes. Both are
 * source-retained annotation types whose members are compile-time constants, so they compile into
 * callers as plain ints, such as the 3000, 3001 and 3002 that SnailBTDevice compares against.
 */
package cn.com.dalvimex.bluetooth.library.device;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SnailBluetoothStates {

    @Retention(RetentionPolicy.SOURCE)
    public  @interface BluetoothStatus {
        int SCANNING = 1000;
        /** 可连接且可被发现 */
        int SCAN_MODE_CONNECTABLE_DISCOVERABLE = 1001;
        /** 可连接 */
        int SCAN_MODE_CONNECTABLE = 1002;
        /** 不可连接也不可被发现 */
        int SCAN_MODE_NONE = 1003;
        /** 发现一个设备 */
        int DEVICE_FOUND = 1004;
        /** 设备未找到 */
        int DEVICE_NOT_FOUND = 1005;

        /** 正在连接 */
        int CONNECTING = 3000;
        /** 已连接 */
        int CONNECTED = 3001;
        /** 断开连接 */
        int DISCONNECT = 3002;
        /** 连接状态改变 */
        int CONNECTION_CHANGED = 3003;

        /**
         * Numbered 3005 but declared before SERVICE_DISCOVERED at 3004. Callers compare values, so
         * declaration order carries no meaning.
         */
        int CONNECT_SECOND = 3005;
        /** 发现服务 */
        int SERVICE_DISCOVERED = 3004;
        /** 打开通知成功 */
        int NOTIFY_SUCCESS = 6000;

        /**
         * mtu变换后
         */
        int MTUCHANGED = 7000;
        /** 打开 */
        int OPENING = 2000;
        int OPENED = 2001;
        /** 关闭 */
        int CLOSING = 2002;
        int CLOSED = 2003;
        /* 绑定错误 */
        int BIND_FAILED = 2004;

        /**
         * The 5000 block covers read, RSSI read, descriptor and result-change events.
         */
        int READ = 5000;
        int WHITE= 5001;
        int READRSSI = 5002;
        int DESCRIPTORWHITER=5003;
        int DESCRIPTORREADER=5004;
        int RESULT_CHANGED=5005;



        /**
         * The 4000 block tracks measurement from start, through running, to stop, finish or error.
         */
        int MEASURE_START = 4000;
        int MEASURING = 4001;
        int MEASURE_STOPED = 4002;
        int MEASURE_FINISHED = 4003;
        int MEASURE_ERROR = 4004;//测量出错！


        /**
         * Connection timed out
         */
        int CONNECTION_TIMEOUT = 8000;
        /**
         * Connection failed
         */
        int CONNECTION_FAILED = 8001;
        /**
         * The 8000 block holds connection timeout, failure, error and exception codes.
         */
        int CONNECTION_ERROR = 8002;
        int CONNECTION_EXCEPTION = 8003;

    }

    @Retention(RetentionPolicy.SOURCE)
    public  @interface StatusCode {
        /** 操作失败*/
        int WriteFailed = -1;
        /** 操作成功*/
        int WriteSuccess = 0;
        /** 操作取消*/
        int WriteCancel= -2;
        /** Permission denied in this env. 权限禁止*/
        int PermissionError = -4;
        /** 未找到设备*/
        int NotFindDevice = -6;
        /** Data_Command_Error 转换数据错误*/
        int Data_Command_Error = -7;

        /**
         * The negative codes are not listed in numeric order; -5 and -3 are declared last.
         */
        int Processing = -5;

        int BleNotOpen = -3;

    }
}
