/*
 * Declares native int-valued accessors, most taking a leading int focus selector; setIndex,
 * setValue, getIndex and getValue also have int-array forms that handle several entries in one
 * call.
 */
package api.control;

public class HS_Focus {

    public native int getIndex(int value);

    public native int getIndex(int focus, int value);

    public native int getSize();

    public native boolean setIndex(int focus, int index);

    /**
     * Unlike the scalar getIndex of similar controls, this no-argument form returns an int array,
     * so callers must index into the result.
     */
    public native int[] getIndex();

    public native boolean setLoop(int focus, boolean isLoop, boolean isContinuous);

    public native boolean setValue(int focus, int value);

    /**
     * getValue(int index) and getSize() omit the focus argument that their sibling overloads take.
     */
    public native int getValue(int index);

    public native int getValue(int focus, int index);

    public native int getSize(int focus);

    public native boolean setValue(int[] value);

    public native int[] getValue();

    public native boolean setIndex(int[] index);

    public native boolean setShow(boolean enable);

    public native boolean isShowed();
}
