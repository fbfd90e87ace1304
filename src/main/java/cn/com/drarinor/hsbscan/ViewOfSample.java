/*
 * Shows one image source on a surface, redrawing it from a background thread about every 20 ms
 * while the probe collection reports success and the freeze runs or the cine plays. The image
 * comes from display.getImage(), and display is kept at the surface's size. Touches are passed to
 * mouseAction as press, move or release, and the code it returns picks which message goes to
 * HSBScanView. surfaceCreated starts the thread and surfaceDestroyed stops it. While frozen, the
 * thread's flag depends on freeze.isRun(), so touches and resizes redraw the frame directly.
 */
package cn.com.drarinor.hsbscan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import api.control.HS_Freeze;
import api.os.HS_Cine;
import api.os.HS_Display;
import api.os.HS_MouseAction;
import api.os.HS_ProbeCollection;
import api.type.HS_PointF;

import cn.com.drarinor.hsbscan.helper.PostMessageGlobal;
import cn.com.drarinor.hsbscan.helper.Utils;

public class ViewOfSample extends SurfaceView implements SurfaceHolder.Callback
{
    /**
     * These helpers are shared by the UI thread (touch, surface callbacks) and the draw thread
     * (refreshView → drawFrame).
     */
    private final HS_ProbeCollection probeCollection=new HS_ProbeCollection();
    private final HS_Display display=new HS_Display();
    private final HS_Freeze freeze=new HS_Freeze();
    private final HS_Cine cine=new HS_Cine();
    private final HS_MouseAction mouseAction=new HS_MouseAction();

    private final SurfaceHolder holder;
    /**
     * A non-null value marks drawing as active: refreshView draws only then, and onTouchEvent
     * ignores touches otherwise.
     */
    private ThreadDraw drawThread;

    private TextPaint textPaint;

    private class ThreadDraw extends Thread
    {
        /**
         * Volatile, so flags written on the UI thread by requestStop or updateRefreshFlag are seen
         * by the loop on its next pass.
         */
        private volatile boolean running = true;
        private volatile boolean shouldRefresh = false;

        /**
         * Clears both flags, then blocks in join until run() sees running false, which takes at
         * most one 20 ms sleep plus any refreshView already under way.
         */
        void requestStop()
        {
            running = false;
            shouldRefresh = false;
            try
            {
                join();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        void updateRefreshFlag()
        {
            // Both parts must hold, e.g. success true but freeze not running and cine not playing
            // gives false, so the loop idles without drawing.
            shouldRefresh = probeCollection.isStatusSuccessful() && (freeze.isRun() || cine.isPlay());
        }

        @Override
        public void run()
        {
            // One pass per 20 ms sleep plus the draw time, so at most about 50 frames per second.
            while (running)
            {
                if (shouldRefresh) { refreshView(); }
                // An interrupt is ignored; only running=false ends the loop.
                try { Thread.sleep(20); }
                catch (InterruptedException ex) { }
            }
        }

        @Override
        public void start()
        {
            // The flags are reset before the thread starts, so a new thread idles until
            // updateRefreshFlag runs; startDrawing calls it right after start.
            running = true;
            shouldRefresh = false;
            super.start();
        }
    }

    public ViewOfSample(Context context)
    {
        this(context, null);
    }

    public ViewOfSample(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ViewOfSample(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        holder = getHolder();
        // The callback makes the surface lifecycle drive startDrawing and stopDrawing.
        holder.addCallback(this);
        holder.setFormat(PixelFormat.RGBA_8888);
        textPaint = new TextPaint();
        // The 18 dp size is converted to pixels. With center alignment, the x passed to drawText
        // is the middle of the text.
        textPaint.setTextSize(Utils.Display.dpToPx(context, 18));
        textPaint.setColor(Utils.Display.getColor(context, R.color.ultrasound_color_red));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void drawFrame() {
        // This starts as null so the finally block unlocks only a canvas that lockCanvas actually
        // returned.
        Canvas canvas = null;
        try {
            synchronized (holder)
            {
                canvas = holder.lockCanvas();
                Bitmap bitmap = display.getImage();
                // With no image, the surface is filled black so stale content is not left on
                // screen.
                if (bitmap == null) { canvas.drawColor(Color.BLACK); }
                else
                {
                    // The bitmap is drawn at the origin without scaling; display is sized to the
                    // surface in surfaceChanged and startDrawing.
                    canvas.drawBitmap(bitmap, 0, 0, null);
                    if (probeCollection.getProbe().isVirtual())
                    {
                        // The label is centered horizontally at mid-width, with its baseline at
                        // mid-height.
                        canvas.drawText(probeCollection.getProbe().getIdentification() + " - virtual probe", super.getWidth() / 2.0f, super.getHeight() / 2.0f, textPaint);
                    }
                }
            }
        }
        catch (Exception ex) { ex.printStackTrace(); }
        finally { if (canvas != null) { holder.unlockCanvasAndPost(canvas); } }
    }

    /**
     * action 0, 1 and 2 come from onTouchEvent as press, move and release. A code not listed posts
     * no message, but the frozen redraw below still runs for move and release.
     */
    private void handleMouseEvent(final int action, final int code)
    {
        switch (action)
        {
            case 0: // press
                if (code == 1)
                {
                    // A press with code 1 sends true, while move and release with code 1 send
                    // false.
                    PostMessageGlobal.sendOne(HSBScanView.class, "OnUpdateMeasure", true);
                    if (freeze.isFreeze()) { refreshView(); }
                }
                break;
            case 1: // move
                if (code == 1) { PostMessageGlobal.sendOne(HSBScanView.class, "OnUpdateMeasure", false); }
                else if (code == 2048) { PostMessageGlobal.sendText(HSBScanView.class, "OnUpdateGain"); }
                else if (code == 8192) { PostMessageGlobal.sendText(HSBScanView.class, "OnUpdateInfo"); }
                if (freeze.isFreeze()) { refreshView(); }
                break;
            case 2: // release
                if (code == 1) { PostMessageGlobal.sendOne(HSBScanView.class, "OnUpdateMeasure", false); }
                else if (code == 4) { PostMessageGlobal.sendText(HSBScanView.class, "OnUpdateInfo"); }
                else if (code == 16) { PostMessageGlobal.sendText(HSBScanView.class, "OnUpdateInfo"); }
                else if (code == 128) { PostMessageGlobal.sendText(HSBScanView.class, "OnUpdateInfo"); }
                else if (code == 256) { PostMessageGlobal.sendText(HSBScanView.class, "OnUpdateInfo"); }
                else if (code == 1024) { PostMessageGlobal.sendText(HSBScanView.class, "OnUpdateInfo"); }
                else if (code == 16384) { PostMessageGlobal.sendText(HSBScanView.class, "OnUpdateInfo"); }
                if (freeze.isFreeze()) { refreshView(); }
                break;
        }
    }

    /**
     * Synchronized on the view, so the draw thread, touch handling and surfaceChanged never draw
     * at the same time. After drawing, it posts OnUpdateCine with true if the freeze runs, false
     * if the cine plays, and nothing otherwise.
     */
    public synchronized void refreshView()
    {
        // The frame is drawn only while a draw thread exists, but the cine message below is still
        // posted without one.
        if (drawThread != null) { drawFrame(); }
        if (freeze.isRun()) { PostMessageGlobal.sendOne(HSBScanView.class, "OnUpdateCine", true); }
        else if (cine.isPlay()) { PostMessageGlobal.sendOne(HSBScanView.class, "OnUpdateCine", false); }
    }

    public void startDrawing()
    {
        // The first call creates the thread. Later calls only resize display to the view's current
        // size. Either way the refresh flag is recomputed.
        if (drawThread == null)
        {
            drawThread = new ThreadDraw();
            drawThread.start();
        }
        else { display.setSize(getWidth(), getHeight()); }
        updateDrawState();
    }

    /**
     * After this, touches are ignored and refreshView stops drawing. The next startDrawing builds
     * a new thread, because a finished Thread cannot be started again.
     */
    public void stopDrawing()
    {
        if (drawThread != null)
        {
            drawThread.requestStop();
            drawThread = null;
        }
    }

    /**
     * The refresh flag is computed only here (and reset in start), so after a change to probe,
     * freeze or cine state it stays stale until this is called.
     */
    public void updateDrawState()
    {
        if (drawThread != null) { drawThread.updateRefreshFlag(); }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // With no draw thread, touches are still consumed but nothing is sent to mouseAction.
        if (drawThread != null)
        {
            int aciton = event.getAction();
            switch (aciton)
            {
                case MotionEvent.ACTION_DOWN:// 单点
                case MotionEvent.ACTION_POINTER_2_DOWN:// 多点
                    // One pointer gives a single-point press flagged true; two or more give a
                    // press from pointers 0 and 1 only.
                    if (event.getPointerCount() == 1) { handleMouseEvent(0, mouseAction.setMousePress(true, HS_PointF.fromEvent(event))); }
                    else { handleMouseEvent(0, mouseAction.setMousePress(HS_PointF.fromEvent(event, 0), HS_PointF.fromEvent(event, 1))); }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() <= 1) { handleMouseEvent(1, mouseAction.setMouseMove(true, HS_PointF.fromEvent(event))); }
                    else { handleMouseEvent(1, mouseAction.setMouseMove(HS_PointF.fromEvent(event, 0), HS_PointF.fromEvent(event, 1))); }
                    break;
                case MotionEvent.ACTION_UP:// 单点
                case MotionEvent.ACTION_POINTER_UP:// 多点
                case MotionEvent.ACTION_POINTER_2_UP:// 多点
                    if (event.getPointerCount() <= 1) { handleMouseEvent(2, mouseAction.setMouseRelease(true, HS_PointF.fromEvent(event))); }
                    else { handleMouseEvent(2, mouseAction.setMouseRelease(HS_PointF.fromEvent(event, 0), HS_PointF.fromEvent(event, 1))); }
                    break;
            }
        }
        // Always true, so this view keeps receiving the later events of each gesture.
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        synchronized (this)
        {
            // display follows the new surface size. When frozen, the frame is redrawn here so the
            // resize shows at once.
            display.setSize(width, height);
            if (freeze.isFreeze()) { refreshView(); }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        startDrawing();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        stopDrawing();
    }
}
