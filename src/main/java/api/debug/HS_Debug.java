/*
 * Exposes native debug controls: a log switch and target file, named timers kept in groups, a
 * recorder data source, a kernel path, and typed parameter access by item code. No state is kept
 * on the Java side. Every method outside the two nested constant classes is native, so each call
 * goes straight to the native library. Item holds the int codes passed to the item accessors.
 * DataSource holds three int codes of the same type as the argument of setDataSource.
 */
package api.debug;

public class HS_Debug {

    //////////////////////////////  log  /////////////////////////////////
    public native boolean log_isEnable();
    public native void log_setEnable(boolean enable);
    public native void log_setFile(String file);
    public native void log_reset();


    //////////////////////////////  time  /////////////////////////////////

    public native String[] time_getGroups();
    /**
     * Group names come from time_getGroups. A child is looked up by its position within the named
     * group, and new_name is passed unchanged to native code.
     */
    public native int time_getChildCount(String group);
    public native String time_getChild(String group, int index, boolean new_name);
    public native boolean time_isEnable();
    public native void time_setEnable(boolean enable);
    public native void time_reset();
    public native double time_query(String group, String name);
    /**
     * Addresses the timer by its position in the group instead of by name, the same indexing that
     * time_getChild uses.
     */
    public native double time_query(String group, int index);

    //////////////////////////////  recorder  /////////////////////////////////
    public native boolean isInstalled();
    public native void install(String file);
    public native void switchPostProcess();

    /**
     * This getter returns a plain int, and setDataSource takes one. Nothing on the Java side
     * limits the value to the three DataSource codes.
     */
    public native int getDataSource();
    public native void setDataSource(int value);
    public native String getDataSourcePath();
    public native void setDataSourcePath(String value);
    public native String getDataSourceFile();
    public native void setDataSourceFile(String value);
    public native boolean isDataSourceSaving();
    public native void setDataSourceSave(boolean save);

    public native boolean isPostProcessContext();
    public native boolean isPostProcessOwner();

    public native boolean kernel_isEnable();
    public native void kernel_setEnable(boolean enable);
    public native void kernel_setPath(String path);

    /**
     * The item accessors from here to getDecimalPlaces take an Item code first. Nothing here
     * checks that code against Item.MAX.
     */
    public native boolean setLoop(int item, boolean start, boolean loop);
    public native int getIndex(int item);
    public native boolean setIndex(int item, int index);
    /**
     * Overloads with a second int take an explicit position. The one-argument forms take only the
     * item code.
     */
    public native int getIndex(int item, int index);
    public native int getBound(int item);
    public native int getValue(int item);
    public native boolean setValue(int item, int value);
    public native int getValue(int item, int index);
    public native int getSize(int item);
    /**
     * Returns a whole int array for the item, unlike the single-value getters around it.
     */
    public native int[] getVector(int item);
    public native boolean setDefault(int item);
    public native int getRatio(int item);
    public native int getDecimalPlaces(int item);

    /**
     * Array accessors use a separate int id and come in three element types, each with step, max
     * and min queries. Only the double type adds a decimal-places query.
     */
    public native boolean setArrayDouble(int id, double[] array);
    public native double[] getArrayDouble(int id);
    public native double getArrayDoubleItemStep(int id);
    public native double getArrayDoubleItemMax(int id);
    public native double getArrayDoubleItemMin(int id);
    public native int getArrayDoubleItemDecimal(int id);
    /**
     * Java bytes are signed, so an element of this array reads as -128 to 127. Reading it as 0 to
     * 255 needs a mask of 0xFF. The step, max and min getters return int.
     */
    public native boolean setArrayUChar(int id, byte[] array);
    public native byte[] getArrayUChar(int id);
    public native int getArrayUCharItemStep(int id);
    public native int getArrayUCharItemMax(int id);
    public native int getArrayUCharItemMin(int id);
    /**
     * Java shorts are signed too, so a mask of 0xFFFF is needed to read an element as 0 to 65535.
     */
    public native boolean setArrayUShort(int id, short[] array);
    public native short[] getArrayUShort(int id);
    public native int getArrayUShortItemStep(int id);
    public native int getArrayUShortItemMax(int id);
    public native int getArrayUShortItemMin(int id);

    /**
     * These are plain int constants rather than an enum, so any int compiles wherever they are
     * used.
     */
    public static class DataSource {
        public static final int Hardware    = 0;
        public static final int FromPath    = 1;
        public static final int FromFile    = 2;
    }

    /**
     * Codes 0 to 28 are the B_ items, 29 to 60 the CDFI_ items and 61 to 80 the PW_ items. The B_
     * codes are not listed in numeric order: B_IQ is 4 but follows B_FILTER at 5. When adding a
     * code, check the numbers, not the positions.
     */
    public static class Item {
        public static final int B_HARMONIC      = 0;
        public static final int B_TX_CYCLE      = 3;
        public static final int B_FILTER        = 5;
        public static final int B_IQ            = 4;
        public static final int B_ATGC          = 6;
        public static final int B_DTGC          = 7;
        public static final int B_FRAME_AVERAGE = 20;
        public static final int B_FREQ_HARD_VALUE = 2;
        public static final int B_FREQ_SOFT_VALUE = 1;
        public static final int B_REJECTION = 21;


        public static final int B_USER_TGC = 8;
        public static final int B_FLIP = 24;
        public static final int B_SOUND_SPEED = 9;
        public static final int B_DEPTH = 10;
        public static final int B_FOCUS = 11;
        public static final int B_SCAN_RANGE = 26;
        public static final int B_LOG_MIDDLE_X = 15;
        public static final int B_LOG_START_Y = 16;
        public static final int B_LOG_STOP_Y = 17;

        public static final int B_BRIGHTNESS = 18;
        public static final int B_CONTRAST = 19;
        public static final int B_DYNAMIC_RANGE = 14;
        public static final int B_GAIN = 13;
        public static final int B_NEGATIVE = 23;
        public static final int B_COLORIZE = 22;
        public static final int B_SCAN_SPEED = 12;
        public static final int B_MIRROR = 25;
        public static final int B_ROTATE = 27;
        public static final int B_SMART_SRI = 28;

        //cdfi
        public static final int CDFI_HIGH_DENSITY = 29;
        public static final int CDFI_DEMOD_FREQ = 30;
        public static final int CDFI_TX_FREQ = 31;
        public static final int CDFI_TX_CYCLE = 32;
        public static final int CDFI_ATGC = 33;
        public static final int CDFI_DTGC = 34;
        public static final int CDFI_DTGC_B = 35;
        public static final int CDFI_PRF_ARRAY = 36;
        public static final int CDFI_PRF_VALUE = 37;
        public static final int CDFI_LPF_BW = 38;
        public static final int CDFI_STEER_ANGLE = 39;
        public static final int CDFI_ROI_START = 40;
        public static final int CDFI_ROI_HEIGHT = 41;
        public static final int CDFI_PACKET_SIZE = 42;
        public static final int CDFI_WALL_FILTER = 43;
        public static final int CDFI_VEL_REJECT = 44;
        public static final int CDFI_VAR_THRESHOLD = 45;
        public static final int CDFI_MAG_THRESHOLD = 46;
        public static final int CDFI_AMP_RATIO = 47;
        public static final int CDFI_IIR_VEL_COE = 48;
        public static final int CDFI_FRAME_AVG = 49;
        public static final int CDFI_PERSISTENCE = 50;
        public static final int CDFI_OVERFLOW = 51;
        public static final int CDFI_COLOR_SMOOTH1 = 52;
        public static final int CDFI_COLOR_SMOOTH2 = 53;
        public static final int CDFI_COLOR_SMOOTH3 = 54;
        public static final int CDFI_GAIN = 55;
        public static final int CDFI_SIDE_LENGTH = 56;
        public static final int CDFI_COLOR_NUMBER = 57;
        public static final int CDFI_MAP = 58;
        public static final int CDFI_SVD_ENABLE = 59;
        public static final int CDFI_SVD_SAMPLE = 60;

        // pw
        public static final int PW_DEMOD_FREQ = 61;
        public static final int PW_TX_FREQ = 62;
        public static final int PW_TX_CYCLE = 63;
        public static final int PW_ATGC = 64;
        public static final int PW_DTGC = 65;
        public static final int PW_PRF_ARRAY = 66;
        public static final int PW_PRF_VALUE = 67;
        public static final int PW_LPF_BW = 68;
        public static final int PW_SAMPLE_LINE = 69;
        public static final int PW_STEER_ANGLE = 70;
        public static final int PW_SV_START = 71;
        public static final int PW_SV_HEIGHT = 72;
        public static final int PW_GAIN = 73;
        public static final int PW_DYNAMIC_RANGE = 74;
        public static final int PW_CORRECTION_ANGLE = 75;
        public static final int PW_BASELINE = 76;
        public static final int PW_INVERT = 77;
        public static final int PW_WALL_FILTER = 78;
        public static final int PW_SPEED = 79;
        public static final int PW_MAP = 80;

        /**
         * MAX is one past the highest code. Each of the 81 codes from 0 to 80 is used exactly
         * once, so an array of length MAX indexed by code has one slot per item. A new code at 81
         * would need MAX raised to keep that true.
         */
        public static final int MAX = 81;
    }
}
