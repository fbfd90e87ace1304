/*
 * Declares the error codes shared by the native probe and imaging code, and two native calls that
 * read the current error. In the probe broadcast code, getError is compared with ERROR_NONE to
 * decide whether a probe must be configured again, and its value is passed to showError when
 * configuration fails. ERROR_OPEN_DEVICE, ERROR_CONFIGURE and ERROR_DISCONNECT are also raised
 * directly from Java there.
 */
package api.os;

//错误
public class HS_Error {


    /**
     * Takes one of the Error codes below as its argument.
     */
    public native boolean isError(int errNO);

    /**
     * HS_ProbeBroadcast treats a result other than ERROR_NONE as a reason to configure again, and
     * forwards this value to showError after a failed configuration.
     */
    public native int getError();

    /**
     * The codes run from 0 to 34 with no gaps, so a code from getError can be looked up by its
     * number.
     */
    public static class Error {
        public static final int ERROR_NONE = 0;            /*!< 成功 */
        public static final int ERROR_OPEN_DEVICE = 1;               /*!< 无探头 */
        public static final int ERROR_PROBE_VERSION = 2;             /*!< 探头版本错误 */
        public static final int ERROR_PROBE_NUMBER = 3;              /*!< 探头个数超出范围 */
        public static final int ERROR_COMPANY = 4;               /*!< 公司没找到 */
        public static final int ERROR_INIT_CHIP = 5;                 /*!< 芯片初始化命令没找到 */
        public static final int ERROR_LOAD_CONFIG = 6;               /*!< 探头编码没找到 */
        public static final int ERROR_LOAD_PARAM = 7;                /*!< 探头超声参数没找到 */
        public static final int ERROR_CONFIGURE = 8;                 /*!< 不明错误 */
        /**
         * The B-mode voltage codes run from 9 to 18, one per voltage step of 0.5 from 1.5 to 6.0,
         * in rising order.
         */
        public static final int ERROR_SETVOLT15B = 9;                /*!< 设置探头B模式电压1.5没找到 */
        public static final int ERROR_SETVOLT20B = 10;               /*!< 设置探头B模式电压2.0没找到 */
        public static final int ERROR_SETVOLT25B = 11;               /*!< 设置探头B模式电压2.5没找到 */
        public static final int ERROR_SETVOLT30B = 12;               /*!< 设置探头B模式电压3.0没找到 */
        public static final int ERROR_SETVOLT35B = 13;               /*!< 设置探头B模式电压3.5没找到 */
        public static final int ERROR_SETVOLT40B = 14;               /*!< 设置探头B模式电压4.0没找到 */
        public static final int ERROR_SETVOLT45B = 15;               /*!< 设置探头B模式电压4.5没找到 */
        public static final int ERROR_SETVOLT50B = 16;               /*!< 设置探头B模式电压5.0没找到 */
        public static final int ERROR_SETVOLT55B = 17;               /*!< 设置探头B模式电压5.5没找到 */
        public static final int ERROR_SETVOLT60B = 18;               /*!< 设置探头B模式电压6.0没找到 */
        /**
         * The C-mode voltage codes 19 to 28 follow the same voltage order as the B-mode codes 9 to
         * 18, so each C code is its B code plus 10.
         */
        public static final int ERROR_SETVOLT15C = 19;               /*!< 没找到 */
        public static final int ERROR_SETVOLT20C = 20;               /*!< 没找到 */
        public static final int ERROR_SETVOLT25C = 21;               /*!< 没找到 */
        public static final int ERROR_SETVOLT30C = 22;               /*!< 没找到 */
        public static final int ERROR_SETVOLT35C = 23;               /*!< 没找到 */
        public static final int ERROR_SETVOLT40C = 24;               /*!< 没找到 */
        public static final int ERROR_SETVOLT45C = 25;               /*!< 没找到 */
        public static final int ERROR_SETVOLT50C = 26;               /*!< 没找到 */
        public static final int ERROR_SETVOLT55C = 27;               /*!< 没找到 */
        public static final int ERROR_SETVOLT60C = 28;               /*!< 没找到 */
        public static final int ERROR_POWERUP = 29;              /*!< 开初始化电源命令没找到 */
        public static final int ERROR_POWERDN = 30;              /*!< 关初始化电源命令没找到 */
        public static final int ERROR_CREATE_MODE = 31;              /*!< 创建扫描模式命令没找到 */
        /**
         * The codes from here to the end of the table cover image reading and the connection, not
         * configuration.
         */
        public static final int ERROR_READ_IMAGE = 32;               /*!< 读取图像 */
        public static final int ERROR_RECONNECTED = 33;              /*!< 没找到 */
        /**
         * Raised from Java by the broadcast receiver when the probe's USB device is detached,
         * after imaging is frozen.
         */
        public static final int ERROR_DISCONNECT = 34;               /*!< 连接断开 */
    }

    ;

}
