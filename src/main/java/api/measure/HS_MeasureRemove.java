/*
 * Native calls show or hide a removal view and remove entries by index, by name, first, last or
 * all.
 */
package api.measure;

public class HS_MeasureRemove {
    public native void show(boolean save);
    public native void show();
    public native void hide();
    public native boolean remove(int index);
    public native void clear();
    public native boolean removeLast();
    public native boolean removeFirst();
    public native boolean remove(String name);
    public native boolean cancel();
}
