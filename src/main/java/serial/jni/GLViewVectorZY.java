/*
 * Drives a WaveRenderer inside a GLSurfaceView set to draw only on request. The renderer receives
 * a Short queue, a Boolean queue and a label through setEcgDataBuf, setEcgDataRPosBuf and
 * setLeadString. An inner RenderThreadZY calls requestRender on a fixed period for as long as
 * running is true. startRendering builds or reuses that thread and turns the renderer on, and
 * stopRendering, which onPause also calls, turns both off. updateBackground draws the grid at the
 * size that surfaceChanged stored.
 */
package serial.jni;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.concurrent.ConcurrentLinkedQueue;

public class GLViewVectorZY extends GLSurfaceView {
	
	/**
	 * Being static, this flag is one value for every GLViewVectorZY. A second instance's
	 * startRendering returns early while another runs, and any instance's stopRendering makes
	 * every instance's loop stop at its next check.
	 */
	private static boolean running = false;
	private RenderThreadZY renderThread;

	private WaveRenderer renderer;
	private int width;
	private int height;

	private GridBackground grid = new GridBackground();

	public GLViewVectorZY(Context context, AttributeSet attrs) {
		super(context, attrs);
        // Pick an 8/8/8/8 with 16bit depth config
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        // The EGL config must be chosen before setRenderer, and the render mode can only be set
        // once setRenderer has created the GL thread.
        renderer = new WaveRenderer();
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	
	public void updateBackground(int bgColor, int lineColor) {
		Drawable bg = grid.createBackground(width, height, bgColor, lineColor);
		setBackgroundDrawable(bg);
	}
	
	public void setClearColor(final float r, final float g, final float b, final float a) {
		queueEvent(new Runnable(){
		    public void run() {
		        renderer.setColor(r, g, b, a);
		    }});
	}
	
	public void startRendering() {
		if (running) {
			return;
		}
		running = true;
		// A Thread can start only once, so a thread cleared by stopRendering or surfaceDestroyed,
		// or one that has already finished, is replaced here.
		if (renderThread == null || renderThread.getState() == Thread.State.TERMINATED) {
			renderThread = new RenderThreadZY();
		}
		renderer.setRunning(true);
		// Calling start on a thread that already started throws IllegalThreadStateException, so
		// only one still in the NEW state is started, and a running one is kept.
		if (renderThread.getState() == Thread.State.NEW) {
			renderThread.start();
		}
	}
	
	public void stopRendering() {
		if (!running) {
			return;
		}
		running = false;
		renderer.setRunning(false);
		if (renderThread != null && renderThread.isAlive()) {
			renderThread.interrupt();
			renderThread = null;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		stopRendering();
		Log.e("GLViewVectorZY", "onPause");
	}
	
	@Override
    public void onResume() {
        super.onResume();
		// Each resume resets the renderer color, replacing any color set earlier through
		// setClearColor, and it does not restart the render loop.
		renderer.setColor(1.0f, 1.0f, 0.2f, 1.0f);
		Log.e("GLViewVectorZY", "onResume");
	}

	public void setEcgDataBuf(ConcurrentLinkedQueue<Short> ecgData) {
        renderer.setSampleQueue(ecgData);
	}

	public void setEcgDataRPosBuf(ConcurrentLinkedQueue<Boolean> ecgRPosData) {
        renderer.setFlagQueue(ecgRPosData);
	}

	public void setLeadString(String lead) {
        renderer.setLabel(lead);
	}

	public static Handler msgHandler;
	public void setMsg(Handler mh) {
		msgHandler = mh;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		super.surfaceChanged(holder, format, w, h);
		width = w;
		height = h;
		Log.e("GLViewVectorZY", width + "+" + height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		renderThread = null;
		Log.e("GLViewVectorZY", "surfaceDestroyed");
	}

	class RenderThreadZY extends Thread {
		@Override
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
			// wait before the first frame, then request a redraw every 20 ms
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
			while (running) {
				requestRender();
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	};

}
