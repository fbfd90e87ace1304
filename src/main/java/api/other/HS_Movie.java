package api.other;

import android.graphics.Bitmap;

/**
 * Plays a stored cine loop.
 */
public class HS_Movie {
	public native boolean setFile(String path);
	public native void setClose();
	public native Bitmap getImage();
	public native int getPos();
	public native boolean setPos(int pos);
	public native int getSize();
	public native boolean isHome();
	public native boolean isEnd();
	public native boolean isPlay();
	public native boolean setPlay(boolean play);
	public native void setLoop(boolean loop);
	public native Bitmap getThumb(String path);
}
