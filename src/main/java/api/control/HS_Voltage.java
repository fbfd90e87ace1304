/*
 * Declares native voltage controls in which every method takes the isHarmony flag first; the
 * getIndex and getValue overloads add a position argument.
 */
package api.control;

public class HS_Voltage {
    public native boolean setLoop(boolean isHarmony, boolean start, boolean loop);
    public native int getIndex(boolean isHarmony);
    public native boolean setIndex(boolean isHarmony, int index);
    public native int getSize(boolean isHarmony);
    public native int getIndex(boolean isHarmony, int index);
    public native int getValue(boolean isHarmony);
    public native boolean setValue(boolean isHarmony, int value);
    public native int getValue(boolean isHarmony, int index);
}
