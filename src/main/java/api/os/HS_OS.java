/*
 * Native controls for the thread pool. They report whether it is supported and its thread counts,
 * and get or set a mode from Mode.
 */
package api.os;

 // 操作系统(线程)
public class HS_OS {

    public native boolean isOmpSupport();

    public native int getOmpMaxThreadNumber();

    public native int getOmpThreadNumber();

    public native int getOmpMode();

    public native void setOmpMode(int mode);

    /**
     * Mode values from 0 to 3. The names run from Highest down to Single.
     */
    public static class Mode{
        public static final int Highest = 0;
        public static final int Medium = 1;
        public static final int Lowest = 2;
        public static final int Single = 3;
    }
}
