/*
 * Declares native int index and value accessors with getSize and setLoop, plus a show flag and
 * auto-hide settings: a boolean toggle, an int time set through setAutoTime, and boolean queries.
 */
package api.control;

public class HS_Gray {
    public native boolean setIndex(int index);
    public native int getIndex();
    public native int getIndex(int value);
    public native boolean setValue(int value);
    public native int getValue();
    public native int getSize();
    public native boolean setLoop(boolean isLoop, boolean isContinuous);
    public native int getValue(int index);

    public native boolean setShow(boolean enable);
    public native boolean isShowed();

    public native boolean isAutoHide();
    public native boolean setAutoHide(boolean enable);
    public native boolean setAutoTime(int time);
    public native boolean isAutoTime();
}
