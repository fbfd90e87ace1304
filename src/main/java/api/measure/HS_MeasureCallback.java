/*
 * Native hooks attach an OnCallback listener, detach it and set text; onInput takes no arguments.
 */
package api.measure;

public class HS_MeasureCallback {
    public native void setAttachCallback(OnCallback callback);
    public native void setDetachCallback();
    public native void setText(String value);

    public interface OnCallback {
        public void onInput();
    }
}
