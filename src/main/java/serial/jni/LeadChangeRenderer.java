/*
 * Draws a scrolling three-trace waveform with OpenGL ES 1.x fixed-function calls. Samples are
 * pulled from a shared queue and turned into line-strip vertices, which are drawn at a horizontal
 * offset that advances every frame, together with a zero-colour bar. onSurfaceChanged sets the
 * projection, vertical scale and start offsets, and requests a reload. onDrawFrame then clears the
 * screen and draws the three labels once per reload, calls update, and draws only once frameCount
 * reaches 6. Every 30 frames it re-reads the TextMeshFactory settings and requests a reload when
 * any of them differ. The volatile running flag, set by setRunning, gates both sampling and
 * drawing.
 */
package serial.jni;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;
import android.util.Log;

import com.example.gltest.GLJNILIB;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LeadChangeRenderer implements GLSurfaceView.Renderer {
	public static final int MSG_REDRAW =0x7000;	
	private Boolean reloadPending=true;
	private Boolean imaginationTech=false;
	/**
	 * Mode last read from TextMeshFactory; onDrawFrame compares it every 30 frames as one of its
	 * reload triggers.
	 */
	private int lead=TextMeshFactory.getMode();
	private int tick=0;
    private int	frameCount;
    private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	/**
	 * Last value of TextMeshFactory.isReady(); a change sets reloadPending.
	 */
	private boolean cachedFlag=false;
	private final float spacing=0.4f;
	/**
	 * Horizontal distance between adjacent wave points; 6*unitSize is also the per-frame scroll
	 * step. targetSize holds a pending value that update commits through applyScale.
	 */
	private float unitSize=TextMeshFactory.getSizeStep();
	private float targetSize=TextMeshFactory.getSizeStep();
	/**
	 * scaleX is the vertical gain of the top trace and scaleY that of the middle and bottom
	 * traces; the last* copies are used only for change detection.
	 */
	private float scaleX = TextMeshFactory.getOutlineWidth();
	private float lastScaleX = TextMeshFactory.getOutlineWidth(); 
	private float scaleY = TextMeshFactory.getOutlineOffset();
	private float lastScaleY = TextMeshFactory.getOutlineOffset(); 
	private float lineOffsetX, shapeOffsetX;
	private final float baseOffset=-0.55f;
	/**
	 * Six groups of three interleaved channel values, filled by drainSamples, so index i*3+c is
	 * point i of channel c.
	 */
	private short[] samples=new short[18];
	private ConcurrentLinkedQueue<Short> sampleQueue;
	/**
	 * Final point of each channel from the previous frame; it becomes the first vertex of the next
	 * strip so consecutive segments join.
	 */
	private short[] lastSamples={0,0,0};
	/**
	 * Two triangles forming a rectangle 1.5 wide and 12 tall, spanning x from -10.5 to -9.
	 */
	private float[] markerVertices={
			-9f-1.5f,6.0f,
			-9f,6.0f,
			-9f,-6.0f,
			-10.5f,6f,
			-9f,-6.0f,
			-10.5f,-6f
	};
	
	/**
	 * Two triangles covering x from -6*unitSize to 6*unitSize and y from -6 to 6; applyScale
	 * rewrites the x values.
	 */
	private float[] barVertices={
			-6f*unitSize,6,
			 6f*unitSize,6,
			 6f*unitSize,-6,
			
			 -6f*unitSize,6,
			 6f*unitSize,-6,
			 -6f*unitSize,-6
			
	};
	private int settingsHash=0;
	/**
	 * Three strips of seven (x,y) points, 42 floats in all. x steps from -3 to 3 units, and every
	 * odd index (y) is rewritten by update.
	 */
	private float[] waveVertices={
			// top trace
			-3f*unitSize, 0.0f,
			-2f*unitSize, 0.0f,
			-1f*unitSize, 0.0f,
			 0.0f, 0.0f,
			 1f*unitSize, 0.0f,
			 2f*unitSize,0.0f,
			 3f*unitSize, 0.0f,
			// middle trace
			-3f*unitSize, 0,
			-2f*unitSize, 0f,
			-1f*unitSize, 0f,
			 0f, 0,
			 1f*unitSize, 0f,
			 2f*unitSize, 0.0f,
			 3f*unitSize, 0.0f,
		
			// bottom trace
			 -3f*unitSize, 0.0f,
			 -2f*unitSize, 0.0f,
			 -1f*unitSize, 0.0f,
			  0f, 0.0f,
			  1f*unitSize, 0,
			 2f*unitSize, 0,
			 3f*unitSize, 0,
		
	};
	/**
	 * Vertical scale derived from the view's aspect ratio in onSurfaceChanged.
	 */
	private float scale;
	/**
	 * Single texture slot that drawLabel reuses: it is generated and deleted within each call.
	 */
	private int[] textureIds=new int[1];
	private String[] labels={"X","Y","Z"};
	private final int maxLevel=5;
	private float tintR=1.0f, tintG=1.0f, tintB=0.2f, tintA=1.0f;
	private volatile boolean running, isQualcomm;
	private GLJNILIB nativeLib;
	private int viewWidth, viewHeight;
	private boolean qcomSupported;
	public LeadChangeRenderer() {
	}
	/**
	 * Fills samples with six groups of three shorts. While the queue is empty it spins without
	 * sleeping, leaving only when running turns false or sampleQueue is null. When a poll returns
	 * null after the first slot of a group, j is stepped back so that slot is polled again.
	 */
	private void drainSamples() {
		int i=0;
		// Waits for the queue to fill while running
		while ((i<6)&&running) {
			// The field is read once, so the emptiness check and the polls all use the same queue.
			ConcurrentLinkedQueue<Short> queue=sampleQueue;
			if ((queue==null) || queue.isEmpty()) {
				if (sampleQueue==null) break;
			}
			else {
		    for (int j=0;((j<3)&&running);j++) {			
		   	    Short x= queue.poll();
		   	    if (x!=null) { 
		   	    	samples[i*3+j]= x;
		   	    }
		   	  else {if(j>0)j--;}
		         
		    }
		    i++;
	     }
		}
	}
	/**
	 * Pulls a new batch when running, then rewrites only the y coordinates. Each trace's first
	 * vertex is the previous frame's last point, and the next six are points 0 to 5 of that
	 * channel, each computed as sample*gain*scale+correction.
	 */
	public void update() {
			if(running){
				drainSamples();
					frameCount++;
			}
		    // The offset is 2.8-(-0.55)=3.35 for the top trace, -0.4+0.55=0.15 for the middle and
		    // -3.6+0.55=-3.05 for the bottom, which stacks the three zero lines vertically.
		    float correction=2.8f-(baseOffset);
			waveVertices[1] = lastSamples[0]*scaleX*scale+correction;
			waveVertices[3] = samples[0]*scaleX*scale+correction;
			waveVertices[5] =samples[3]*scaleX*scale+correction;
			waveVertices[7] =samples[6]*scaleX*scale+correction;
			waveVertices[9] =samples[9]*scaleX*scale+correction;
			waveVertices[11]=samples[12]*scaleX*scale+correction;
			waveVertices[13]=samples[15]*scaleX*scale+correction;
			correction=-0.4f-(baseOffset);
			waveVertices[15]=lastSamples[1]*scaleY*scale+correction;
			waveVertices[17]=samples[1]*scaleY*scale+correction;			
			waveVertices[19]=samples[4]*scaleY*scale+correction;
			waveVertices[21]=samples[7]*scaleY*scale+correction;	
			waveVertices[23]=samples[10]*scaleY*scale+correction;
			waveVertices[25]=samples[13]*scaleY*scale+correction;
			waveVertices[27]=samples[16]*scaleY*scale+correction;
			correction=-3.6f-(baseOffset);
			waveVertices[29]=lastSamples[2]*scaleY*scale+correction;
			waveVertices[31]=samples[2]*scaleY*scale+correction;
			waveVertices[33]=samples[5]*scaleY*scale+correction;
			waveVertices[35]=samples[8]*scaleY*scale+correction;
			waveVertices[37]=samples[11]*scaleY*scale+correction;
			waveVertices[39]=samples[14]*scaleY*scale+correction;
			waveVertices[41]=samples[17]*scaleY*scale+correction;
			// The sixth point of each channel is kept as the start of the next frame's strip.
			lastSamples[0]=samples[15];
			lastSamples[1]=samples[16];
			lastSamples[2]=samples[17];
			// A new size is applied here, between frames, so the x coordinates never change
			// partway through a draw.
			if(targetSize!=unitSize)
				applyScale();
	}
	public void setTint(float r, float g, float b, float a) {
		tintR = r; tintG = g; tintB = b; tintA = a;
	}
	/**
	 * Until a queue is set, drainSamples returns at once and samples keeps its old values.
	 */
	public void setSampleQueue(ConcurrentLinkedQueue<Short> queue) {
		  sampleQueue = queue;
	  }
	/**
	 * Draws barVertices at lineOffsetX, z -5, in zero colour. It then advances lineOffsetX by the
	 * same 6*unitSize step as the waveform and wraps it to -9 once it reaches 10.12.
	 */
	public void drawLeftStrip(GL10 gl) {
		gl.glLoadIdentity();
		gl.glTranslatef(lineOffsetX, 0, -5f);  
		gl.glRotatef(0, 1.0f, 0f, 0f); 
		gl.glColor4f(0f, 0f, 0f, 0f);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, TextMeshFactory.toFloatBuffer(barVertices));
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 3, 3); 
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glFinish(); 
		lineOffsetX += 6f*unitSize;
		if (lineOffsetX >= 10.12f) lineOffsetX = -9.0f; 
	}
	/**
	 * Renders a TextMeshFactory text bitmap onto the given quad. The bitmap goes into a fresh
	 * texture, and the quad is drawn as a 4-vertex triangle strip with 3-component positions and
	 * cursorQuad texture coordinates. The texture is deleted and the bitmap recycled afterwards,
	 * so nothing persists between calls.
	 */
	public void drawLabel(GL10 gl,float[] quad,String label, int val) {
	  Bitmap bmp = TextMeshFactory.createLargeTextBitmap(label, val);
	  gl.glColor4f(1f, 1f, 1f, 1f);
	  // create texture from shape factory image
	  gl.glEnable(GL10.GL_TEXTURE_2D);
	  gl.glGenTextures(1, textureIds, 0);
	  gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
	  GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
	  gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
	  gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
	  gl.glLoadIdentity();
	  ByteBuffer byteBuf = ByteBuffer.allocateDirect(quad.length * 4);
	  byteBuf.order(ByteOrder.nativeOrder());
	  vertexBuffer = byteBuf.asFloatBuffer();
	  vertexBuffer.put(quad);
	  vertexBuffer.position(0);
	  byteBuf = ByteBuffer.allocateDirect(TextMeshFactory.cursorQuad.length * 4);
	  byteBuf.order(ByteOrder.nativeOrder());
	  texCoordBuffer = byteBuf.asFloatBuffer();
	  texCoordBuffer.put(TextMeshFactory.cursorQuad);
	  texCoordBuffer.position(0);
	  gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	  gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	  // z -5.1 sits slightly behind the traces at -5, so under the LEQUAL depth test the traces
	  // draw over the labels.
	  gl.glTranslatef(0f, 0f, -5.1f);  
	  gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
	  gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer); 
	  gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4); 
	  gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	  gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	  gl.glDisable(GL10.GL_TEXTURE_2D);
	  // Waits for the draw to finish before the texture and bitmap it uses are released.
	  gl.glFinish(); 
	  gl.glDeleteTextures(1, textureIds, 0);
	  if ((bmp != null) && (!bmp.isRecycled())) 
		  bmp.recycle();
    }
	/**
	 * Setting the flag also requests a reload, so a restart clears the screen and redraws the
	 * labels on the next frame.
	 */
	public void setRunning(boolean flag) {
		running = flag;
		reloadPending=flag;
    }
    /**
     * Commits targetSize. It recomputes the x values of each 14-float strip (i = 0, 14, 28),
     * leaving the centre point at offset 8 at 0, and sets the bar edges to ±6*unitSize.
     */
    public void applyScale() {
			unitSize = targetSize;
			for (int i = 0; i < waveVertices.length; i += 7*2) {
				    waveVertices[i]   = -3f * unitSize;
				    waveVertices[i + 2] = -2f * unitSize;
				    waveVertices[i + 4] = -1f * unitSize;
				    waveVertices[i + 8] = 1f * unitSize;
				    waveVertices[i + 10] = 2f * unitSize;
				    waveVertices[i + 12] = 3f * unitSize;
				  }

	    barVertices[0] = -6f * unitSize;
	    barVertices[2] = 6f * unitSize;
	    barVertices[4] = 6f * unitSize;
	    barVertices[6] = -6f * unitSize;
	    barVertices[8] = 6f * unitSize;
	    barVertices[10]= -6f * unitSize;
	  }
	/**
	 * Draws markerVertices in zero colour after a fixed -10.5 x translation, so it lands at x -21
	 * to -19.5.
	 */
	public void drawMarker(GL10 gl) {
	    gl.glLoadIdentity();
	    gl.glTranslatef(-10.5f, 0f, -5f);  
		  gl.glRotatef(0.0f, 1.0f, 0f, 0f);  
	    gl.glColor4f(0f, 0f, 0f, 0f);
	    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, TextMeshFactory.toFloatBuffer(markerVertices));
	    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
	    gl.glDrawArrays(GL10.GL_TRIANGLES, 3, 3); 
	    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glFinish(); 
	  }
	/**
	 * Draws the three traces as 7-vertex line strips starting at vertices 0, 7 (21/3) and 14
	 * (42/3), in the tint colour. It then advances shapeOffsetX by the bar's step with the same
	 * wrap.
	 */
	public void drawWaveform(GL10 gl) {
		gl.glLoadIdentity();
		gl.glTranslatef(shapeOffsetX, 0f, -5f);  
		gl.glRotatef(0, 1.0f, 0f, 0f);  
		gl.glColor4f(tintR, tintG, tintB, tintA);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, TextMeshFactory.toFloatBuffer(waveVertices));
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 21 / 3);
		gl.glDrawArrays(GL10.GL_LINE_STRIP, 21 / 3, 21 / 3);
		gl.glDrawArrays(GL10.GL_LINE_STRIP, 42 / 3, 21 / 3);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY); 
		gl.glFinish();

		  shapeOffsetX += 6f*unitSize;
		  if (shapeOffsetX >= 10.12f) shapeOffsetX = -9.0f;

	}

	/**
	 * Clears both buffers and sets the same fixed-function state as onSurfaceCreated;
	 * onSurfaceChanged calls it so the state is applied again after a resize.
	 */
	public void setupGl(GL10 gl) {
	    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

	    Log.e("MyRenderer", "onSet");
	    // All hints here for openGL
	    gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
	    gl.glShadeModel(GL10.GL_SMOOTH); // (other possibility is GL_FLAT)
	    gl.glClearColor(0, 0, 0, 0); // Black Background
	    gl.glClearDepthf(1.0f);            // Depth Buffer Setup
	    gl.glLineWidth(1.75f);      // Line Width
	    gl.glEnable(GL10.GL_DEPTH_TEST);   // Enables Depth Testing
	    gl.glDepthFunc(GL10.GL_LEQUAL);    // The Type Of Depth Testing To Do
	    gl.glEnable(GL10.GL_LINE_SMOOTH);  // AALines
	    gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);  // AALines
	  }
	
	  /**
	   * Returns at once unless running. When qcomSupported is set, the frame is bracketed by
	   * GLJNILIB.setStartQcom and setEndQcom; the start call also requires isQualcomm.
	   */
	  @Override
	  public void onDrawFrame(GL10 gl) {
		if(!running)return;  
		if ((isQualcomm) &&(qcomSupported))    
			GLJNILIB.setStartQcom(0, 0, viewWidth, viewHeight);
	    // A reload clears the screen, resets both scroll offsets and draws the three labels on
	    // their quads with values 1, 5 and 9.
	    if (reloadPending) {
	    	  gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	    	  Log.e("LeadChange","<->"+lead);
	      //Initial wave offset x
	      shapeOffsetX = -9.0f;
	      //Initial marker offset x
	      lineOffsetX = -8.6F;
	      drawLabel(gl, TextMeshFactory.bar2Quad,labels[0], 1);
	      drawLabel(gl, TextMeshFactory.bar6Quad,labels[1], 5);
	      drawLabel(gl, TextMeshFactory.bar10Quad,labels[2], 9);
	      reloadPending = false;
	    }
	    // Drawing starts after the first frames; the fifth frame notifies the view
	    update();
	    // frameCount counts running frames since onSurfaceChanged. Frames 1 to 4 only update,
	    // frame 5 sends MSG_REDRAW to GLViewNew.msgHandler if one is set, and drawing starts at
	    // frame 6.
	    if (frameCount >=6) {
	    drawLeftStrip(gl);
	    drawWaveform(gl);
	    }
	    else if (frameCount == 5) {
	      Log.e("MyRenderer",""+frameCount);
	      // Notify the view
	      Handler handler = GLViewNew.msgHandler;
	     if (handler != null) {
	    	  handler.obtainMessage(MSG_REDRAW).sendToTarget();
	      }
	    }
	    if (qcomSupported)
	    	GLJNILIB.setEndQcom();
	    // Every 30 frames the settings are re-read. Any difference sets reloadPending and adopts
	    // the new gains, target size, ready flag and selection; the size takes effect in the next
	    // update.
	    tick++;
	    if(tick==30){
	    	  int newLead=TextMeshFactory.getMode();
	    	  float newSize=TextMeshFactory.getSizeStep();
	    	  float newWidth=TextMeshFactory.getOutlineWidth();
	    	  float newOffset=TextMeshFactory.getOutlineOffset();
	    	  boolean input=TextMeshFactory.isReady();
	    	  int hash=TextMeshFactory.getSelection();
	    	  if((lead!=newLead)||(targetSize!=newSize)
	    		||(lastScaleX!=newWidth)||(lastScaleY!=newOffset)
	    		||(cachedFlag!=input)||settingsHash!=hash){
	    		  reloadPending=true;
	    		  lastScaleX=scaleX=newWidth;
	    		  lastScaleY=scaleY=newOffset;
	    		  targetSize=newSize;
	    		  cachedFlag=input;
	    		  settingsHash=hash;
	    	  }
	    	  lead=newLead;
	    	  tick=0;
	      }
	  }

	  /**
	   * Re-applies GL state, classifies the GPU from its vendor and renderer strings, derives
	   * scale from the aspect ratio, resets offsets and projection, and zeroes frameCount so the
	   * five-frame warm-up repeats.
	   */
	  @Override
	  public void onSurfaceChanged(GL10 gl, int w, int h) {
	    // Set up the view port
		setupGl(gl);
		String vendor=gl.glGetString(GL10.GL_VENDOR);
		// isQualcomm matches one exact vendor string. qcomSupported becomes true for the first
		// renderer list and false for the second, and is left unchanged for any other renderer.
		isQualcomm=vendor.equals("Qualcomm");
		if(isQualcomm){
			String renderer=gl.glGetString(GL10.GL_RENDERER);
			if(renderer.equals("Adreno (TM) 305")||
			renderer.equals("Adreno (TM) 306")||
			renderer.equals("Adreno (TM) 320")||
			renderer.equals("Adreno (TM) 330")||
			renderer.equals("Adreno (TM) 302")||
			renderer.equals("Adreno (TM) 304")||
			renderer.equals("Adreno (TM) 308"))
				qcomSupported=true;
			else{
				if((renderer.equals("Adreno (TM) 405"))||
			       (renderer.equals("Adreno (TM) 406"))||
				   (renderer.equals("Adreno (TM) 418"))||
				   (renderer.equals("Adreno (TM) 420"))||
				   (renderer.equals("Adreno (TM) 430"))||
				   (renderer.equals("Adreno (TM) 505"))||
				   (renderer.equals("Adreno (TM) 506"))||
				   (renderer.equals("Adreno (TM) 510"))||
				   (renderer.equals("Adreno (TM) 530"))||
				   (renderer.equals("Adreno (TM) 540")))
					qcomSupported=false;
			}
		}
		else isQualcomm=false;
		// Several vendor strings call GLJNILIB.setPreserveAttrib(); one further string does too
		// and also sets imaginationTech.
		if((vendor.equals("ARM"))||
		(vendor.equals("NVIDIA Corporation"))||
		(vendor.equals("Qualcomm"))||
		(vendor.equals("Intel"))||
		(vendor.contains("Nexell"))){
			GLJNILIB.setPreserveAttrib();
		}
		else if(vendor.equals("Imagination Technologies")){
			GLJNILIB.setPreserveAttrib();
			imaginationTech=true;
		}
	    viewWidth=w;
		viewHeight=h;
		// Landscape: scale = 1.708*(w*1340)/(h*2048), so 1920x1080 gives 1.708*2572800/2211840 ≈
		// 1.987. Portrait: (w*1852)/(h*1536), so 1080x1920 gives 2000160/2949120 ≈ 0.678.
		if(((float)h/(float)w)<1){//landscape
			scale=1.708f;
			scale=1.708f*((float)w*1340.0f)/((float)h*2048.0f);
		}
		else{//portrait
			scale=1.0f;
			scale=1.0f*((float)w*1852.0f)/((float)h*1536.0f);
		}
		Log.e("w+h",w+"+"+h);
		//Initial wave offset x
		shapeOffsetX = -9.0f;
		//Initial marker offset x
		lineOffsetX = -10.5f;
	    reloadPending=true;
	    gl.glViewport(0, 0, w, h);
	    gl.glMatrixMode(GL10.GL_PROJECTION);
	    gl.glLoadIdentity();
	    // The near plane at 1 is 4.1 wide and 2 tall, so content at z -5 spans x ±10.25 and y ±5;
	    // the scroll wrap at 10.12 lies just inside that edge.
	    gl.glFrustumf(-2.05f, 2.05f, -1f, 1f, 1, 10);
	    gl.glMatrixMode(GL10.GL_MODELVIEW);
	    gl.glLoadIdentity();
	    frameCount = 0;
	  }

	  @Override
	  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	    reloadPending = true;
	    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	    Log.e("MyRenderer", "onSurfaceCreated");
	    // All hints here for openGL
	    gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
	    gl.glShadeModel(GL10.GL_SMOOTH); // (other possibility is GL_FLAT)
	    gl.glClearColor(0, 0, 0, 0);     // Black Background
	    gl.glClearDepthf(1.0f);            // Depth Buffer Setup
	    gl.glLineWidth(1.75f);      // Line Width
	    gl.glEnable(GL10.GL_DEPTH_TEST);   // Enables Depth Testing
	    gl.glDepthFunc(GL10.GL_LEQUAL);    // The Type Of Depth Testing To Do
	    gl.glEnable(GL10.GL_LINE_SMOOTH);  // AALines
	    gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);  // AALines
	}
}
