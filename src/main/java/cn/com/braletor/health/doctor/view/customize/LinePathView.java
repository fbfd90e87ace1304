/*
 * Implements a signature pad. Touch gestures are smoothed into a quadratic path that is drawn
 * live, and on finger-up the path is committed into an offscreen bitmap that holds all finished
 * strokes. onSizeChanged allocates that bitmap and its canvas, so drawing and saving rely on the
 * view having been sized first. The save methods turn the bitmap into up to two files: a PNG
 * cropped to the strokes and scaled to 100 px wide, and a JPEG at one fifth of the view size on a
 * white background. An optional Touch listener hears about touch activity, and touched records
 * whether a stroke has moved since the last reset.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.util.AreaAveragingScale;
import cn.com.braletor.health.doctor.util.PhoneUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LinePathView extends View {

    /**
     * Last point accepted into the path. touchMove uses it as the curve control point and to apply
     * its 3 px movement threshold.
     */
    private float lastX;
    private float lastY;

    /**
     * Holds all committed strokes. It is replaced on every size change, which discards earlier
     * strokes.
     */
    private Bitmap bitmap;
    private Canvas drawCanvas;
    private final Paint paint = new Paint();
    private final Path path = new Path();
    /**
     * Becomes true on the first move event and is reset by clear and onSizeChanged, so it tells
     * whether anything has been drawn since the last reset.
     */
    private boolean touched = false;
    private int paintWidth = 12;
    private int penColor = Color.BLACK;
    /**
     * Fill color of the bitmap, and also the exact ARGB value that trimBitmap treats as empty; the
     * default, transparent, is 0.
     */
    private int backColor = Color.TRANSPARENT;
    private Touch touchListener;

    //透明背景图  & 白色背景图
    private String transparentFilePath;
    /**
     * Paths passed to the most recent saveImages call, recorded before any file is written.
     */
    private String whiteFilePath;

    /**
     * onTouchStateChanged receives true at the start of every touch event and false on each move
     * event.
     */
    public interface Touch {
        void onTouchStateChanged(boolean reset);
    }

    public LinePathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public LinePathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinePathView(Context context) {
        this(context, null);
    }

    // 过滤边框多余空白
    private Bitmap trimBitmap(final Bitmap bitmap, int border) {
        // Finds the bounding box of pixels that differ from backColor. It scans whole rows from
        // the top and from the bottom, and whole columns from the left and from the right,
        // stopping each scan at the first hit. It then widens the box by border and clamps it to
        // the bitmap.
        int left = 0, top = 0, right = 0, bottom = 0;

        int bmpHeight = bitmap.getHeight();
        int bmpWidth = bitmap.getWidth();

        int rgb[] = new int[bmpWidth];

        // 确定最上面
        for (int y = 0; y < bmpHeight; y++) {
            bitmap.getPixels(rgb, 0, bmpWidth, 0, y, bmpWidth, 1);
            boolean isBack = true;
            for (int x = 0; x < bmpWidth; x++) {
                if (rgb[x] != backColor) {
                    top = y;
                    isBack = false;
                    break;
                }
            }
            if (!isBack) {
                break;
            }
        }

        // 确定最下面
        for (int y = bmpHeight - 1; y >= 0; y--) {
            bitmap.getPixels(rgb, 0, bmpWidth, 0, y, bmpWidth, 1);
            boolean isBack = true;
            for (int x = 0; x < bmpWidth; x++) {
                if (rgb[x] != backColor) {
                    bottom = y;
                    isBack = false;
                    break;
                }
            }
            if (!isBack) {
                break;
            }
        }

        // Columns are read one pixel wide with stride 1, so the buffer is reallocated to the
        // bitmap height.
        rgb = new int[bmpHeight];
        // 确定最左边
        for (int x = 0; x < bmpWidth; x++) {
            bitmap.getPixels(rgb, 0, 1, x, 0, 1, bmpHeight);
            boolean isBack = true;
            for (int y = 0; y < bmpHeight; y++) {
                if (rgb[y] != backColor) {
                    left = x;
                    isBack = false;
                    break;
                }
            }
            if (!isBack) {
                break;
            }
        }

        // 最右边
        for (int x = bmpWidth - 1; x > 0; x--) {
            bitmap.getPixels(rgb, 0, 1, x, 0, 1, bmpHeight);
            boolean isBack = true;
            for (int y = 0; y < bmpHeight; y++) {
                if (rgb[y] != backColor) {
                    right = x;
                    isBack = false;
                    break;
                }
            }
            if (!isBack) {
                break;
            }
        }

        // If every pixel matches backColor, all four bounds stay 0. With border 0 the result is
        // then a 1 x 1 crop of the top-left pixel.
        if (border < 0) {
            border = 0;
        }

        // Widening is clamped to the bitmap. With width 800, right 790 and border 20, right
        // becomes 799; left 5 with border 10 becomes 0.
        left = (left - border) <= 0 ? 0 : (left - border);
        top = (top - border) <= 0 ? 0 : (top - border);
        right = (right + border) > bmpWidth - 1 ? bmpWidth - 1 : (right + border);
        bottom = (bottom + border) > bmpHeight - 1 ? bmpHeight - 1 : (bottom + border);

        // One is added to width and height because right and bottom are inclusive pixel indices.
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    private void touchStart(MotionEvent event) {
        // Starts a new stroke; resetting here drops any path that ACTION_UP has not yet committed.
        path.reset();

        float touchX = event.getX();
        float touchY = event.getY();

        lastX = touchX;
        lastY = touchY;

        path.moveTo(lastX, lastY);
    }

    /**
     * Adds a segment only once the finger has moved at least 3 px on either axis. Each quadratic
     * curve uses the previous point as its control point and ends at the midpoint to the new
     * point, so consecutive segments join smoothly. Moving from (10,10) to (20,14) gives dx 10,
     * control (10,10) and end (15,12).
     */
    private void touchMove(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        float dx = Math.abs(x - lastX), dy = Math.abs(y - lastY);

        if (dx >= 3 || dy >= 3) {
            float cx = (x + lastX) / 2;
            float cy = (y + lastY) / 2;
            path.quadTo(lastX, lastY, cx, cy);

            lastX = x;
            lastY = y;
        }
    }

    //---------------------------- 公用方法 ---------------------------------
    /**
     * 清除画板
     */
    public void clear() {
        // Does nothing before the first size change, when no canvas exists yet.
        if (this.drawCanvas != null) {
            touched = false;
            paint.setColor(penColor);
            // CLEAR mode wipes the bitmap to fully transparent, then the second call fills it with
            // backColor, so a transparent backColor leaves it empty.
            drawCanvas.drawColor(backColor, PorterDuff.Mode.CLEAR);
            drawCanvas.drawColor(backColor);
            paint.setColor(penColor);
            invalidate();
        }
    }

    /**
     * 画笔配置
     */
    public void initPaint() {
        // Runs from the constructor. The stroke style makes the path render as a line rather than
        // a filled shape, and anti-aliasing and bitmap filtering smooth the edges.
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(paintWidth);
        paint.setColor(penColor);
        paint.setFilterBitmap(true);

        // The density-based width replaces the default and is applied to the paint.
        paintWidth = PhoneUtil.dip2px(getContext(), 6.0F);
        paint.setStrokeWidth(paintWidth);
    }

    /**
     * 保存白色背景图
     *
     * @param graphPath 图片地址
     * @throws IOException
     */
    public void saveWhite(String graphPath) throws IOException {
        // A null transparent path skips the PNG branch, so only the white-background JPEG is
        // written and getTransparentFilePath then returns null.
        saveImages(null, graphPath, false, 0);
    }

    /**
     * 保存图片(透明底图/白底图)
     *
     * @param transparentPath 透明底图路径
     * @param whitePath       白底图路径
     * @param borderTrim      未使用, 透明底图总是删除边缘
     * @param border          边框宽度 (像素)
     * @throws IOException
     */
    @SuppressLint("WrongThread")
    public void saveImages(String transparentPath, String whitePath, boolean borderTrim, int border) throws IOException {
        // Recorded before writing, so the getters return these paths even if a write below throws.
        // The bitmap must already exist, which requires a prior size change.
        transparentFilePath = transparentPath;
        whiteFilePath = whitePath;

        // 保存透明图
        if (!TextUtils.isEmpty(transparentPath)) {
            // A null or empty transparentPath skips the PNG entirely.
            int width = bitmap.getWidth();
            //删除多余边框
            Bitmap transparentBitmap = trimBitmap(bitmap, border);

            //按宽度100缩放
            int afterWidth = 100;
            // Keeps the trimmed bitmap's aspect ratio at width 100: an 800x400 crop gives 100x50.
            int afterHeight = Math.max(1, (int) (transparentBitmap.getHeight() * (100 / (float) transparentBitmap.getWidth())));
            // Scaling runs on the trimmed crop, so the PNG holds only the strokes plus border,
            // wherever they sit in the view.
            AreaAveragingScale areaAveragingScale = new AreaAveragingScale(transparentBitmap);
            Bitmap result = areaAveragingScale.getScaledBitmap(afterWidth, afterHeight);


            // 透明png
            File pngFile = new File(transparentPath);
            // Any existing file is deleted before the stream is opened, so the output replaces it.
            if (pngFile.exists()) {
                pngFile.delete();
            }

            FileOutputStream fos = new FileOutputStream(pngFile);
            // PNG keeps the alpha channel, so a transparent backColor stays transparent in this
            // file.
            result.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        }


        // 最终小图 0.2

        //保存白底图
        File jpgFile = new File(whitePath);
        // This part runs on every call, so whitePath is always needed.
        if (jpgFile.exists()) {
            jpgFile.delete();
        }

        FileOutputStream fos = new FileOutputStream(jpgFile);
        // The JPEG canvas is one fifth of the view size, truncated; 1000 x 503 px becomes 200 x
        // 100. It is filled white first because JPEG has no alpha, so transparent background areas
        // come out white.
        Bitmap whiteBitmap = Bitmap.createBitmap((int)(bitmap.getWidth()*0.2) , (int)(bitmap.getHeight()* 0.2), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(whiteBitmap);
        canvas.drawColor(Color.WHITE);

        // The whole untrimmed bitmap is scaled to the same size and drawn at the origin over the
        // white fill.
        AreaAveragingScale scale = new AreaAveragingScale(bitmap);
        Bitmap afterBitmap = scale.getScaledBitmap((int)(bitmap.getWidth()*0.2) , (int)(bitmap.getHeight()* 0.2));
        canvas.drawBitmap(afterBitmap, 0, 0, null);

        whiteBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.close();
    }

    /**
     * 保存透明底图
     *
     * @param defaultPath 路径
     * @throws IOException
     */
    public void saveTransparent(boolean needSign, String defaultPath) throws IOException {
        // Stays null when needSign is false, so saveImages writes only the JPEG at defaultPath.
        String transparentPath = null;

        //needSign为false时只保存白底图, transparentFilePath为null
        if (needSign) {
            // When needSign is set, the PNG takes defaultPath's file name up to its first dot,
            // plus .png, in the FileManager.getSignatureDir() directory. For example, sign.v2.jpg becomes
            // sign.png.
            String signFileDir = FileManager.getSignatureDir();
            File defaultFile = new File(defaultPath);
            String fileName = defaultFile.getName();
            if (fileName.contains(".")) {
                String[] fileNames = fileName.split("\\.");
                if (fileNames.length > 0) {
                    fileName = fileNames[0];
                }
            }
            fileName += ".png";
            File signFile = new File(signFileDir, fileName);
            // Creates the signature directory when absent so that the PNG stream can be opened
            // there.
            if (!signFile.getParentFile().exists()) {
                signFile.getParentFile().mkdirs();
            }

            transparentPath = signFile.getAbsolutePath();
        }

        saveImages(transparentPath, defaultPath, true, 0);
    }

    /**
     * Renders the view, including any uncommitted path, through the drawing cache and returns a
     * bitmap built from it. It returns null when no cache could be built, and the cache is
     * disabled again afterwards.
     */
    public Bitmap getBitMap() {
        setDrawingCacheEnabled(true);
        buildDrawingCache();
        Bitmap cache = getDrawingCache();
        Bitmap bitmap = cache == null ? null : Bitmap.createBitmap(cache);
        setDrawingCacheEnabled(false);
        return bitmap;
    }

    public Touch getTouch() {
        return touchListener;
    }

    public boolean getTouched() {
        return touched;
    }

    public String getTransparentFilePath() {
        return transparentFilePath;
    }

    public String getWhiteFilePath() {
        return whiteFilePath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Committed strokes come from the bitmap. The in-progress path is drawn on top with the
        // current paint until ACTION_UP commits it.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change starts a fresh bitmap filled with backColor, so existing strokes are
        // lost and touched is reset.
        bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(bitmap);
        drawCanvas.drawColor(backColor);
        touched = false;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener hears true at the start of every event, including down and up, before the
        // action is handled.
        if (touchListener != null) {
            touchListener.onTouchStateChanged(true);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStart(event);
                break;
            case MotionEvent.ACTION_MOVE:
                touched = true;    //刚开始 还没有签手印 touched 为 false
                if (touchListener != null) {
                    touchListener.onTouchStateChanged(false);
                }
                touchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                // Committing draws the finished path into the bitmap; resetting the path
                // afterwards stops onDraw from drawing it a second time.
                drawCanvas.drawPath(path, paint);
                path.reset();
                break;
        }

        invalidate();
        // Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }

    /**
     * Nothing is repainted here. The new color applies at the next clear or size change and to the
     * next trim comparison.
     */
    public void setBackColor(@ColorInt int backColor) {
        this.backColor = backColor;
    }


    public void setPaintWidth(int paintWidth) {
        // Zero or negative widths fall back to 10 px.
        if (paintWidth <= 0) {
            paintWidth = 10;
        }
        this.paintWidth = paintWidth;
        paint.setStrokeWidth(paintWidth);
    }

    public void setPenColor(int penColor) {
        // Applies at once to the shared paint, so the uncommitted path and later strokes use it,
        // while already committed strokes keep their color.
        this.penColor = penColor;
        paint.setColor(penColor);
    }


    /**
     * 设置触摸监听
     *
     * @param listener
     */
    public void setTouch(Touch listener) {
        this.touchListener = listener;
    }


}
