package api.os;

import android.graphics.Bitmap;

import api.type.HS_Size;

//图像
public class HS_Display {

    public native HS_Size getSize();

    /**
     * 设置图像大小.
     *
     * @param width  宽度
     * @param height 高度
     * @return boolean 是否成功.
     */
    public native boolean setSize(int width, int height);

    public native void onRefresh();


    /**
     * 获得图像.
     *
     * @return Bitmap 图像
     */
    public native Bitmap getImage();

    /**
     * isColor is a boxed Boolean, so null is a possible argument here and in the Bitmap overload.
     */
    public native Bitmap getImage(Boolean isColor);

    public native int getDelay();

    public native boolean setDelay(int value);

    public native boolean getImage(Bitmap bmp);

    public native boolean getImage(Bitmap bmp, Boolean isColor);

    public native boolean save(String path);
}
