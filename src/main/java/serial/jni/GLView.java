package serial.jni;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

/**
 * The surface EcgRenderer draws on. Its handler receives the renderer's MSG_UPDATE once the
 * warm-up frames are done and then asks for a redraw.
 */
public class GLView extends GLSurfaceView {
	public static Handler handler;

	public GLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		setRenderer(new EcgRenderer());
		handler = new Handler(Looper.getMainLooper(), msg -> {
			if (msg.what == EcgRenderer.MSG_UPDATE) {
				requestRender();
			}
			return true;
		});
	}
}
