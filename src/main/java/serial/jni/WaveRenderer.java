/*
 * Draws a scrolling waveform with OpenGL ES 1.x fixed-function calls for a GLSurfaceView.
 * Producers push shorts and boolean flags into the queues given to setSampleQueue and
 * setFlagQueue. On each running frame, advanceFrame takes one x/y pair and appends a WaveSample,
 * and a true flag makes the next draw discard the collected samples. onSurfaceChanged detects the
 * GPU vendor, derives an aspect-dependent scale and resets the frame counter, so the first five
 * frames after each change only gather data. Every 30 frames, display settings are re-read from
 * TextMeshFactory, and any change forces the text label to be redrawn.
 */
package serial.jni;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;
import android.util.Log;

import com.example.gltest.GLJNILIB;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class WaveRenderer implements GLSurfaceView.Renderer {
	/**
	 * Created in onSurfaceCreated. consumeSamples appends to it and drawSamples clears it; both
	 * are reached from onDrawFrame.
	 */
	private Vector<WaveSample> samples;
	public static final int MSG_REFRESH = 0x7000;
	private volatile boolean running;
	private boolean isQualcomm;
	private int surfaceWidth;
	private int surfaceHeight;
	private boolean useQcomCalls;
	/**
	 * When true, the label is drawn on the next frame past warm-up. setRunning, both surface
	 * callbacks and a settings change set it, and it is cleared once drawn.
	 */
	private Boolean labelPending = true;
	private Boolean isImaginationGpu = false;
	private int lastLayout;
	private int settingsPollCounter = 0;
	private int lastDensity = 0;
	private boolean lastFlag = false;
	private GLJNILIB qcomLib;

	public WaveRenderer() {
		super();
		// Seeds each current value and its last-seen copy from the same getter, so those pairs
		// compare equal at the first 30-frame poll unless a setting changed in between.
		lastLayout = TextMeshFactory.getMode();
		pointSize = TextMeshFactory.getSizeStep();
		amplitude = TextMeshFactory.getSizeStep();
		xScale = TextMeshFactory.getOutlineWidth();
		lastRate = TextMeshFactory.getOutlineWidth();
		yScale = TextMeshFactory.getOutlineOffset();
		yScaleAlt = TextMeshFactory.getOutlineOffset();

		frameVertices = new float[]
				{
						-10.5f,4f, 10.5f,4f, 10.5f, -6f,
						-10.5f,4f, 10.5f, -6f, -10.5f, -6f
				};

		// The grid's x coordinates scale with pointSize; updateGridScale later rewrites these same
		// six entries.
		gridVertices = new float[]
				{
				-6.0f*pointSize, 6.0f, 6.0f*pointSize, 6.0f, 6.0f*pointSize, -6.0f,
				-6.0f*pointSize, 6.0f, 6.0f*pointSize, -6.0f, -6.0f*pointSize, -6.0f
				};
	}

	private void consumeSamples() {
		// With no queue or an empty queue, no sample is appended this frame.
		if ((pendingSamples == null) || (pendingSamples.isEmpty())) {
			return;
		}

		// read one x/y pair, retrying the second value until it arrives
		for (int i = 0; i < 2; ++i) {
			if (!running) {
				break;
			}
			Short sample = pendingSamples.poll();
			if (sample != null) {
				// If the first value is missing, its slot keeps the old value and only the second
				// read is retried. The retry spins without sleeping until a value arrives or
				// running turns false.
				sampleBuffer[writeIndex + i] = sample;
			} else if (i > 0) {
				i--;
				continue;
			}
		}

		// Both coordinates use xScale, scale and the +1.2 offset; for example, xScale 1, scale 1
		// and a raw value of 2 give 2*5+1.2 = 11.2.
		samples.add(new WaveSample(
				(xScale*sampleBuffer[writeIndex]*scale*5.0f)+1.2f,
				(xScale*sampleBuffer[writeIndex+1]*scale*5.0f)+1.2f,
				0.05f));

		if(pendingFlags!= null){
			// At most one flag is taken per sample; a true flag makes drawSamples clear the list
			// on the next draw.
			Boolean flag = pendingFlags.poll();
			if (flag != null) {
				currentFlag = flag;
			}
		}
	}

	public void advanceFrame() {
		if (running) {
			consumeSamples();
			frameCount++;
		}
		lastWriteIndex = writeIndex;
	}

	public void setColor(float r, float g, float b, float a) {
		colorR = r;
		colorG = g;
		colorB = b;
		colorA = a;
	}

	public void setLabel(String string) {
		label = string;
	}

	public void setSampleQueue(ConcurrentLinkedQueue<Short> queue) {
		pendingSamples = queue;
	}

	public void drawGrid(GL10 gl) {
		float scaleStep = pointSize;
		float xSpan = 6.0f*scaleStep;
		gl.glLoadIdentity();
		// Draws at the current scroll position, then moves right by 6*pointSize and wraps to -9 at
		// 10.12 or more. For example, with pointSize 0.5 and a start at -10.5 it goes -7.5, -4.5,
		// -1.5, 1.5, 4.5, 7.5, 10.5, then -9.
		gl.glTranslatef(scrollX, 0.0f, -5.0f);
		gl.glRotatef(0.0f, 1.0f, 0.0f, 0.0f);
		gl.glColor4f(0.0f, 0.0f, 0.0f, 0.0f);
		gl.glVertexPointer(2, 5126, 0, TextMeshFactory.toFloatBuffer(gridVertices));
		gl.glEnableClientState(32884);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 3, 3);
		gl.glDisableClientState(32884);
		gl.glFinish();
		scrollX += xSpan;
		if (scrollX >= 10.12f) {
			scrollX = -9.0f;
		}
	}

	public void drawLabel(GL10 gl, float[] wedge, String text, int background) {
		Bitmap localBitmap = TextMeshFactory.createWideTextBitmap(text, background);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glEnable(3553);
		// A texture is generated, filled from the bitmap and deleted within each call, so no
		// texture outlives a label draw.
		gl.glGenTextures(1, textureIds, 0);
		gl.glBindTexture(3553, textureIds[0]);
		GLUtils.texImage2D(3553, 0, localBitmap, 0);
		gl.glTexParameterf(3553, 10240, 9729.0f);
		gl.glTexParameterf(3553, 10241, 9729.0f);
		gl.glLoadIdentity();
		// GL client arrays must be direct, native-order buffers; position(0) rewinds after put so
		// drawing starts at the first float.
		ByteBuffer buf = ByteBuffer.allocateDirect(wedge.length * 4);
		buf.order(ByteOrder.nativeOrder());
		vertexBuffer = buf.asFloatBuffer();
		vertexBuffer.put(wedge);
		((Buffer) vertexBuffer).position(0);
		buf = ByteBuffer.allocateDirect(TextMeshFactory.cursorQuad.length * 4);
		buf.order(ByteOrder.nativeOrder());
		texCoordBuffer = buf.asFloatBuffer();
		texCoordBuffer.put(TextMeshFactory.cursorQuad);
		((Buffer) texCoordBuffer).position(0);
		gl.glEnableClientState(32884);
		gl.glEnableClientState(32888);
		gl.glTranslatef(0.0f, 0.0f, -5.1f);
		gl.glVertexPointer(3, 5126, 0, vertexBuffer);
		gl.glTexCoordPointer(2, 5126, 0, texCoordBuffer);
		// Four vertices of three floats each are read from wedge, so wedge must hold at least 12
		// floats, with matching coordinates from cursorQuad.
		gl.glDrawArrays(5, 0, 4);
		gl.glDisableClientState(32884);
		gl.glDisableClientState(32888);
		gl.glDisable(3553);
		gl.glDeleteTextures(1, textureIds, 0);
		gl.glFinish();
		// The bitmap is recycled only after the texture upload has used it.
		if ((localBitmap != null) && (!localBitmap.isRecycled())) {
			localBitmap.recycle();
		}
	}

	public void setRunning(boolean flag) {
		running = flag;
		// Starting also requests a label redraw, and both write indexes restart at zero.
		labelPending = flag;
		writeIndex = 0;
		lastWriteIndex = 0;
	}

	public void updateGridScale() {
		// Only the x coordinates (even indexes) follow amplitude; the y values stay at plus or
		// minus 6.
		pointSize = amplitude;

		gridVertices[0] = -6.0f * pointSize;
		gridVertices[2] = 6.0f * pointSize;
		gridVertices[4] = 6.0f * pointSize;
		gridVertices[6] = -6.0f * pointSize;
		gridVertices[8] = 6.0f * pointSize;
		gridVertices[10] = -6.0f * pointSize;
	}

	public void setFlagQueue(ConcurrentLinkedQueue<Boolean> queue){
		pendingFlags = queue;
	}

	public void drawBaseGrid(GL10 gl) {
		float zOffset = -5.0f;
		gl.glLoadIdentity();
		gl.glTranslatef(0.0f, 0.0f, zOffset);
		gl.glRotatef(0.0f, 1.0f, 0.0f, 0.0f);
		gl.glColor4f(0.0f, 0.0f, 0.0f, 0.0f);
		FloatBuffer vertexBuffer = TextMeshFactory.toFloatBuffer(frameVertices);
		gl.glVertexPointer(2, 5126, 0, vertexBuffer);
		gl.glEnableClientState(32884);
		gl.glDrawArrays(GL10.GL_TRIANGLES,0, 3);
		gl.glDrawArrays(GL10.GL_TRIANGLES,3, 3);
		gl.glDisableClientState(32884);
		gl.glFinish();
	}

	public void drawSamples(GL10 gl) {
		if(currentFlag){
			// A pending clear discards every collected sample before this frame draws.
			currentFlag = false;
			samples.clear();
		}
		gl.glLoadIdentity();
		gl.glTranslatef(-1.5f,0.0f,-5.0f);
		gl.glRotatef(0.0f,1.0f,0.0f,0.0f);
		gl.glColor4f(colorR,colorG,colorB,colorA);

		for(int i=0;i<samples.size();++i) {
			WaveSample ws = samples.get(i);
			FloatBuffer triangleBuffer = TextMeshFactory.toFloatBuffer(ws.getPoints());
			gl.glVertexPointer(2,GL10.GL_FLOAT,0,triangleBuffer);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			// Each sample is drawn as a 45-vertex line strip, so getPoints must hold at least 90
			// floats.
			gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 45);
		}
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glFinish();
	}

	public void initGl(GL10 gl){
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		Log.e("MyRenderer", "onSet");
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		gl.glClearDepthf(1.0f);
		gl.glLineWidth(1.75f);

		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);

		gl.glEnable(GL10.GL_LINE_SMOOTH);
		gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (!running) {
			return;
		}

		// The Qualcomm start and end calls bracket the frame; both depend on useQcomCalls, which
		// onSurfaceChanged sets.
		if (isQualcomm && useQcomCalls) {
			GLJNILIB.setStartQcom(0,0,surfaceWidth,surfaceHeight);
		}

		advanceFrame();

		// frameCount is 1 on the first running frame after a surface change, so frames 1 to 5 draw
		// nothing and drawing begins at frame 6.
		if (frameCount > 5) {
			if (labelPending) {
				gl.glClear(16640);

				drawLabel(gl, TextMeshFactory.wedgeQuad, label, 0);

				labelPending = false;
			}

			drawSamples(gl);
		}

		// At exactly frame 5, a refresh message goes to GLViewVectorZY's handler if one is set;
		// since the count keeps rising, this fires once per surface change.
		if (frameCount == 5) {
			Log.e("MyRenderer", "" + frameCount);
			Handler msgHandler = GLViewVectorZY.msgHandler;
			if (msgHandler != null) {
				msgHandler.obtainMessage(MSG_REFRESH).sendToTarget();
			}
		}

		if (useQcomCalls) {
			GLJNILIB.setEndQcom();
		}
		// re-read the display settings every 30 frames
		settingsPollCounter++;
		if (settingsPollCounter == 30) {

			int mode = TextMeshFactory.getMode();

			int variant = TextMeshFactory.getVariant();
			float sizeStep = TextMeshFactory.getSizeStep();
			float outlineWidth = TextMeshFactory.getOutlineWidth();
			float outlineOffset = TextMeshFactory.getOutlineOffset();
			boolean isEnabled = TextMeshFactory.isReady();
			int selection = TextMeshFactory.getSelection();

			// Any difference from the last-seen values requests a label redraw and adopts the new
			// values; pointSize is not touched here, because updateGridScale copies amplitude into
			// it.
			if ((lastLayout != mode) ||
					(amplitude != sizeStep) ||
					(lastRate != outlineWidth) ||
					(yScaleAlt != outlineOffset) ||
					(lastDensity != variant) ||
					(lastFlag != isEnabled)||
					(lastMode != selection)) {
				labelPending = true;
				lastRate = outlineWidth;
				xScale = outlineWidth;
				yScaleAlt = outlineOffset;
				yScale = outlineOffset;
				amplitude = sizeStep;
				lastDensity = variant;
				lastFlag = isEnabled;
				lastMode = selection;
			}

			lastLayout = mode;
			settingsPollCounter = 0;
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		initGl(gl);

		String vendor = gl.glGetString(GL10.GL_VENDOR);
		if (vendor.equals("Qualcomm")) {
			isQualcomm = true;
			String renderer = gl.glGetString(GL10.GL_RENDERER);
			// These Adreno renderers enable the Qualcomm frame calls and the next list disables
			// them; any other Qualcomm renderer keeps the previous value, which starts as false.
			if (renderer.equals("Adreno (TM) 305") || renderer.equals("Adreno (TM) 306")
					|| renderer.equals("Adreno (TM) 320") || renderer.equals("Adreno (TM) 330")
					|| renderer.equals("Adreno (TM) 302") || renderer.equals("Adreno (TM) 304")
					|| renderer.equals("Adreno (TM) 308")) {
				useQcomCalls = true;
			}

			if (renderer.equals("Adreno (TM) 405") || renderer.equals("Adreno (TM) 406")
					|| renderer.equals("Adreno (TM) 418") || renderer.equals("Adreno (TM) 420")
					|| renderer.equals("Adreno (TM) 430") || renderer.equals("Adreno (TM) 505")
					|| renderer.equals("Adreno (TM) 506") || renderer.equals("Adreno (TM) 510")
					|| renderer.equals("Adreno (TM) 530") || renderer.equals("Adreno (TM) 540")) {
				useQcomCalls = false;
			}
		} else {
			isQualcomm = false;
		}

		// The listed vendors get setPreserveAttrib; Imagination GPUs also get it and are flagged
		// in isImaginationGpu.
		if (vendor.equals("ARM") || vendor.equals("NVIDIA Corporation") || vendor.equals("Qualcomm") || vendor.equals("Intel") || vendor.contains("Nexell")) {
			GLJNILIB.setPreserveAttrib();
		} else if (vendor.equals("Imagination Technologies")) {
			GLJNILIB.setPreserveAttrib();
			isImaginationGpu = true;
		}

		surfaceWidth = width;
		surfaceHeight = height;

		// Landscape (height/width below 1) uses 1.708*w*1340/(h*2048), so 2048x1536 gives about
		// 1.49. Otherwise the scale is w*1852/(h*1536), so 1536x2048 gives about 0.90, and a
		// square surface about 1.21.
		if(((float)height/(float)width) < 1.0f)
		{
			scale = 1.708f;
			scale = scale * ((float)width*1340.f)/((float)height*2048.f);
		}
		else
		{
			scale = 1.0f;
			scale = scale * ((float)width*1852.f)/((float)height*1536.f);
		}
		Log.e("w+h",width+"+"+height);
		baseY = -9.f;
		scrollX = -10.5f;
		labelPending = true;
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The frustum spans x plus or minus 2.05 and y plus or minus 1 at near plane 1; the shown
		// draws sit at z -5 or -5.1, inside the 1..10 depth range.
		gl.glFrustumf(-2.05f, 2.05f, -1.0f, 1.0f, 1.0f, 10.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// Resetting the counter reruns the five warm-up frames and the frame-5 refresh message
		// after every surface change.
		frameCount = 0;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// The sample list is created here; GLSurfaceView calls this before onDrawFrame, so
		// drawSamples always has a list.
		labelPending = true;

		gl.glClear(16640);
		Log.e("MyRenderer", "onSurfaceCreated");
		gl.glHint(3152, 4353);
		gl.glShadeModel(7425);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		gl.glClearDepthf(1.0f);
		gl.glLineWidth(1.75f);
		gl.glEnable(2929);
		gl.glDepthFunc(515);
		gl.glEnable(GL10.GL_LINE_SMOOTH);
		gl.glHint(3154, 4354);

		samples = new Vector<WaveSample>();
	}

	private ConcurrentLinkedQueue<Short> pendingSamples;
	private ConcurrentLinkedQueue<Boolean> pendingFlags;
	/**
	 * Taken from pendingFlags; when true, drawSamples empties samples once and resets it.
	 */
	private boolean currentFlag;
	private final int sampleCapacity = 500;
	private short[] sampleBuffer = new short[sampleCapacity];
	private int writeIndex = 0;
	private int lastWriteIndex = 0;
	private int frameCount;
	private FloatBuffer vertexBuffer;
	private float baseY;
	/**
	 * Grid x offset advanced by drawGrid and reset to -10.5 in onSurfaceChanged.
	 */
	private float scrollX;
	private FloatBuffer texCoordBuffer;
	private int[] textureIds = new int[1];
	private String label = "---";
	private final int warmupFrames = 5;
	private float colorR = 1.0f;
	private float colorG = 1.0f;
	private float colorB = 0.2f;
	private float colorA = 1.0f;
	/**
	 * Aspect factor from onSurfaceChanged, applied to both coordinates of every new sample.
	 */
	private float scale;
	private final float spacing = 0.4f;
	private float pointSize;
	private float amplitude;
	private float xScale;
	private float lastRate;
	private float yScale;
	private float yScaleAlt;
	private float[] frameVertices;
	private float[] gridVertices;
	private int lastMode = 0;
	int reserved = 0;
}
