/*
 * Draws a QR-scanning overlay on top of a camera preview. Outside a cut-out rectangle it lays a
 * translucent shadow, and around the rectangle it draws a thin frame and corner marks. Inside, a
 * gradient line sweeps downward and scanner feature points are placed after mapping them from
 * preview coordinates. Callers set the rectangle with setCutFrame, set its preview-coordinate twin
 * with setCutFrameRectInPreview, and push points with addFeaturePoint. Adding and drawing both
 * synchronize on the point list object. Each onDraw paints the layers, advances the scan line and
 * schedules the next redraw of the frame area after a fixed delay, so the animation keeps running
 * while a cut frame is set.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.util.PhoneUtil;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

public final class QrCodeScanningView extends View {

    /**
     * Delay between animation frames. It is also the time step used to turn scanSpeed into pixels
     * per frame.
     */
    private static final long ANIMATION_DELAY_MS = 80;
    private static final int FEATURE_POINT_ALPHA = 160;
    /**
     * Once more points than this are queued, addFeaturePoint trims the list back to the newest
     * half.
     */
    private static final int MAX_FEATURE_POINTS = 20;

    /**
     * One paint shared by every draw step. Each step resets it first, so no style carries over
     * from the previous layer.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Cut-out rectangle in view coordinates. While it is null, onDraw draws nothing and does not
     * schedule another frame.
     */
    private Rect cutFrame;
    /**
     * The same rectangle in preview-image coordinates, used only to scale feature points. While it
     * is null, no points are drawn.
     */
    private Rect cutFrameInPreview;
    /**
     * Points collected since the last frame. drawFeaturePoints replaces this with a fresh list on
     * each frame that finds points.
     */
    private List<ResultPoint> featurePoints = new ArrayList<>(5);
    /**
     * Top y of the scan line in view coordinates. Zero means the line has not been placed yet.
     */
    private int scanLineOffset;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Frame geometry from the previous draw, used to detect that the cut frame has moved or been
     * resized.
     */
    private int lastFrameTop;
    private int lastFrameHeight;
    private Drawable scanLine;
    private float scanStep; // pixels moved per frame
    /**
     * Points drawn on the previous frame, redrawn fainter and smaller as a one-frame trail. Null
     * when the last frame had no points.
     */
    private List<ResultPoint> previousPoints;

    // customizable properties
    private float scanSpeed = 10;
    private int scanLineColor = 0xFFA1E54D;
    private int scanLineWidth = 4;
    private int shadowColor = 0x60000000;
    private int featurePointColor = 0xC0FFBD21;
    private int featurePointDiameter = 2;
    private int frameColor = 0x7BFFFFFF;
    private int frameWidth = 2;
    private int cornerLineColor = 0xFFA1E54D;
    private int cornerLineWidth = 4;
    private int cornerLineLength = 15;

    /**
     * Views created in code pass null attributes, so only theme defaults and the field initial
     * values apply.
     */
    public QrCodeScanningView(Context context) {
        this(context, null);

    }

    /**
     * Draws an L-shaped mark at each corner from two strokes. Each horizontal stroke is shifted
     * outward by half the stroke width so it covers the outer edge of the vertical stroke, and the
     * corner looks square instead of notched.
     */
    private void drawCorners(Canvas canvas, Rect frame) {
        paint.reset();
        paint.setColor(cornerLineColor);
        paint.setStrokeWidth(cornerLineWidth);

        // left-top
        canvas.drawLine(
                frame.left - cornerLineWidth / 2f,
                frame.top,
                cornerLineLength + frame.left - cornerLineWidth / 2f,
                frame.top,
                paint);
        canvas.drawLine(
                frame.left,
                frame.top - cornerLineWidth / 2f,
                frame.left,
                frame.top - cornerLineWidth / 2f + cornerLineLength,
                paint);
        // right-top
        canvas.drawLine(
                frame.right + cornerLineWidth / 2f,
                frame.top,
                frame.right - cornerLineLength + cornerLineWidth / 2f,
                frame.top,
                paint);
        canvas.drawLine(
                frame.right,
                frame.top - cornerLineWidth / 2f,
                frame.right,
                frame.top + cornerLineLength - cornerLineWidth / 2f,
                paint);
        // left-bottom
        canvas.drawLine(
                frame.left - cornerLineWidth / 2f,
                frame.bottom,
                frame.left + cornerLineLength - cornerLineWidth / 2f,
                frame.bottom,
                paint);
        canvas.drawLine(
                frame.left,
                frame.bottom + cornerLineWidth / 2f,
                frame.left,
                frame.bottom + cornerLineWidth / 2f - cornerLineLength,
                paint);
        // right-bottom
        canvas.drawLine(
                frame.right + cornerLineWidth / 2f,
                frame.bottom,
                frame.right + cornerLineWidth / 2f - cornerLineLength,
                frame.bottom,
                paint);
        canvas.drawLine(
                frame.right,
                frame.bottom + cornerLineWidth / 2f,
                frame.right,
                frame.bottom + cornerLineWidth / 2f - cornerLineLength,
                paint);
    }

    /**
     * Moves the line one step per frame and keeps it inside the frame. When the frame moves or
     * resizes, the line keeps its relative position. For example, offset 150 in a frame with top
     * 100 and height 200 becomes 300 + 50 * 400 / 200 = 400 in a frame with top 300 and height
     * 400.
     */
    private void drawScanLine(Canvas canvas, Rect cutFrame) {
        if (lastFrameHeight != cutFrame.height()
                || lastFrameTop != cutFrame.top) {
            // A zero offset means the line has no position yet, as on the first draw when
            // lastFrameHeight is still zero. The line then starts at the top instead of being
            // rescaled.
            if (scanLineOffset == 0)
                scanLineOffset = cutFrame.top;
            else
                scanLineOffset = cutFrame.top
                        + (scanLineOffset - lastFrameTop) * cutFrame.height() / lastFrameHeight;
            lastFrameTop = cutFrame.top;
            lastFrameHeight = cutFrame.height();
        }

        paint.reset();
        scanLine.setBounds(cutFrame.left, scanLineOffset,
                cutFrame.right, scanLineOffset + scanLineWidth);
        scanLine.draw(canvas);
        // Once the line's bottom touches the frame bottom, the line wraps to the top on the next
        // frame. Otherwise it steps down and is clamped so its bottom lands exactly on the frame
        // bottom, which is what makes this equality reachable. Example: top 100, bottom 300, width
        // 4, offset 290 and step 8 give 298, clamped to 296; on the next frame 296 + 4 == 300, so
        // the line wraps to 100.
        if (scanLineOffset + scanLineWidth == cutFrame.bottom) {
            scanLineOffset = cutFrame.top;
        } else {
            scanLineOffset = (int) (scanLineOffset + scanStep);
            scanLineOffset = (scanLineOffset + scanLineWidth > cutFrame.bottom)
                    ? cutFrame.bottom - scanLineWidth
                    : scanLineOffset;
        }
    }

    /**
     * Maps each point from preview coordinates into the frame using separate x and y scales. For
     * example, a 600-pixel-wide frame over a 300-pixel-wide preview area gives scaleX 2, so a
     * point at x 50 lands at frame.left + 100.
     */
    private void drawFeaturePoints(Canvas canvas, Rect frame, Rect previewFrame) {
        if (previewFrame == null) return;
        float scaleX = frame.width() / (float) previewFrame.width();
        float scaleY = frame.height() / (float) previewFrame.height();
        // Local copies are taken first because featurePoints and previousPoints are reassigned
        // below while the old lists are still being drawn.
        List<ResultPoint> currentPossible = featurePoints;
        List<ResultPoint> currentLast = previousPoints;
        int frameLeft = frame.left;
        int frameTop = frame.top;

        if (currentPossible.isEmpty()) {
            // No new points arrived this frame, so the trail is dropped and nothing is drawn until
            // points come in again.
            previousPoints = null;
        } else {
            // Later addFeaturePoint calls go to the fresh list, while the list drawn now becomes
            // next frame's trail.
            featurePoints = new ArrayList<>(5);
            previousPoints = currentPossible;
            paint.reset();
            paint.setColor(featurePointColor);
            paint.setAlpha(FEATURE_POINT_ALPHA);
            // Locks the same list object that addFeaturePoint locks, so this iteration does not
            // overlap an add or trim on that list.
            synchronized (currentPossible) {
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(
                            frameLeft + (int) (point.getX() * scaleX),
                            frameTop + (int) (point.getY() * scaleY),
                            featurePointDiameter,
                            paint);
                }
            }
        }


        // Last frame's points are drawn at half alpha and half the size, as a fading trail.
        if (currentLast != null) {
            paint.reset();
            paint.setColor(featurePointColor);
            paint.setAlpha(FEATURE_POINT_ALPHA / 2);
            synchronized (currentLast) {
                float radius = featurePointDiameter / 2.0f;
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(
                            frameLeft + (int) (point.getX() * scaleX),
                            frameTop + (int) (point.getY() * scaleY),
                            radius,
                            paint);
                }
            }
        }
    }

    private void drawFrame(Canvas canvas, Rect cutFrame) {
        paint.reset();
        paint.setColor(frameColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(frameWidth);
        canvas.drawRect(cutFrame, paint);
    }

    /**
     * Shades the area outside the cut frame with four bands: above, left, right and below. The
     * right and bottom bands start one pixel past the frame edge.
     */
    private void drawShadow(Canvas canvas, Rect cutFrame) {
        paint.reset();
        paint.setColor(shadowColor);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // outer
        canvas.drawRect(0, 0, width, cutFrame.top, paint);
        canvas.drawRect(0, cutFrame.top, cutFrame.left, cutFrame.bottom + 1, paint);
        canvas.drawRect(cutFrame.right + 1, cutFrame.top, width, cutFrame.bottom + 1, paint);
        canvas.drawRect(0, cutFrame.bottom + 1, width, height, paint);
    }

    /**
     * Generate a {@link GradientDrawable} as scan line with specified color
     */
    private Drawable createScanLineDrawable(int lineColor) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0x00000000, lineColor, 0x00000000});
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return drawable;
    }

    /**
     * Default sizes are in dp and are converted to pixels before being used as fallbacks, because
     * getDimensionPixelOffset returns pixels. Attribute values are read by their index in the
     * styleable array.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.QrCodeScanningView, defStyleAttr, 0);
        shadowColor = typedArray.getColor(11, shadowColor);
        featurePointColor = typedArray.getColor(3, featurePointColor);
        frameColor = typedArray
                .getColor(5, frameColor);
        cornerLineColor = typedArray.getColor(0, cornerLineColor);
        /*scanner laser line*/
        scanLineColor = typedArray.getColor(8, scanLineColor);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        featurePointDiameter = PhoneUtil.dpToPx(context, featurePointDiameter);
        frameWidth = PhoneUtil.dpToPx(context, frameWidth);
        cornerLineWidth = PhoneUtil.dpToPx(context, cornerLineWidth);
        cornerLineLength = PhoneUtil.dpToPx(context, cornerLineLength);
        scanLineWidth = PhoneUtil.dpToPx(context, scanLineWidth);
        featurePointDiameter = typedArray.getDimensionPixelOffset(4, featurePointDiameter);
        frameWidth = typedArray.getDimensionPixelOffset(6, frameWidth);
        cornerLineWidth = typedArray.getDimensionPixelOffset(2, cornerLineWidth);
        cornerLineLength = typedArray.getDimensionPixelOffset(1, cornerLineLength);
        scanLineWidth = typedArray.getDimensionPixelOffset(9, scanLineWidth);
        scanSpeed = typedArray.getFloat(10, scanSpeed);
        // A drawable supplied in XML takes precedence; otherwise one is built from the scan line
        // color.
        scanLine = typedArray.getDrawable(7);
        if (scanLine == null) {
            scanLine = createScanLineDrawable(scanLineColor);
        }
        // Converts millimetres per second to pixels per frame: ydpi / 25.4 is pixels per
        // millimetre, multiplied by the speed and by the frame delay in seconds. For example, ydpi
        // 254 and speed 10 give 10 * 10 * 0.08 = 8 pixels per frame.
        scanStep = (float) metrics.ydpi / 25.4f * scanSpeed * ANIMATION_DELAY_MS / 1000.0f;
        typedArray.recycle();
    }

    /**
     * Appends a point while holding the list's lock. Above 20 points, the oldest are cleared so
     * only the newest 10 remain; at 21 points, for example, the first 11 are removed.
     */
    public void addFeaturePoint(ResultPoint point) {
        // Reads the field once so the lock and the add use the same list, even if
        // drawFeaturePoints swaps the field at the same time.
        List<ResultPoint> points = featurePoints;
        synchronized (points) {
            points.add(point);
            int size = points.size();
            if (size > MAX_FEATURE_POINTS) {
                // trim it
                points.subList(0, size - MAX_FEATURE_POINTS / 2).clear();
            }
        }
    }

    public int getCornerLineColor() {
        return cornerLineColor;
    }

    public int getCornerLineLength() {
        return cornerLineLength;
    }

    public int getCornerLineWidth() {
        return cornerLineWidth;
    }

    public int getFeaturePointColor() {
        return featurePointColor;
    }

    public int getFeaturePointDiameter() {
        return featurePointDiameter;
    }

    public int getFrameColor() {
        return frameColor;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public Drawable getScanLine() {
        return scanLine;
    }

    public int getScanLineColor() {
        return scanLineColor;
    }

    public int getScanLineWidth() {
        return scanLineWidth;
    }

    /**
     * the scan line speed in <b><i>millimetres</i></b> per second
     */
    public float getScanSpeed() {
        return scanSpeed;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Layers are painted back to front, so the frame, corners, line and points sit on top of
        // the shadow.
        if (cutFrame == null) return;
        drawShadow(canvas, cutFrame);
        drawFrame(canvas, cutFrame);
        drawCorners(canvas, cutFrame);
        drawScanLine(canvas, cutFrame);
        drawFeaturePoints(canvas, cutFrame, cutFrameInPreview);

        // Schedules a redraw of only the cut frame area, widened by the point size so points on
        // the frame edge are refreshed too. The animation continues as long as each draw reaches
        // this call.
        postInvalidateDelayed(
                ANIMATION_DELAY_MS,
                cutFrame.left - featurePointDiameter,
                cutFrame.top - featurePointDiameter,
                cutFrame.right + featurePointDiameter,
                cutFrame.bottom + featurePointDiameter);
    }

    public void setCornerLineColor(int cornerLineColor) {
        this.cornerLineColor = cornerLineColor;
        invalidate();
    }

    public void setCornerLineLength(int cornerLineLength) {
        this.cornerLineLength = cornerLineLength;
        invalidate();
    }

    public void setCornerLineWidth(int cornerLineWidth) {
        this.cornerLineWidth = cornerLineWidth;
        invalidate();
    }

    /**
     * call {@link QrCodeScanningView#invalidate()} after this method if you are need.
     */
    public void setCutFrame(Rect cutFrame) {
        // Stored by reference and read on every draw, so later changes to the same Rect appear on
        // the next frame.
        this.cutFrame = cutFrame;
    }

    /**
     * call {@link QrCodeScanningView#invalidate()} after this method if you are need.
     */
    public void setCutFrameRectInPreview(Rect cutFrameInPreview) {
        this.cutFrameInPreview = cutFrameInPreview;
    }

    public void setFeaturePointColor(int featurePointColor) {
        this.featurePointColor = featurePointColor;
        invalidate();
    }

    public void setFeaturePointDiameter(int featurePointDiameter) {
        this.featurePointDiameter = featurePointDiameter;
        invalidate();
    }

    public void setFrameColor(int frameColor) {
        this.frameColor = frameColor;
        invalidate();
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        invalidate();
    }

    public void setScanLine(Drawable scanLine) {
        this.scanLine = scanLine;
        invalidate();
    }

    /**
     * Rebuilds the gradient from the new color, replacing any drawable set earlier through
     * setScanLine or XML.
     */
    public void setScanLineColor(int scanLineColor) {
        this.scanLineColor = scanLineColor;
        scanLine = createScanLineDrawable(this.scanLineColor);
        invalidate();
    }

    public void setScanLineWidth(int scanLineWidth) {
        this.scanLineWidth = scanLineWidth;
        invalidate();
    }

    /**
     * @param scanSpeed the scan line speed in <b><i>millimetres</i></b> per second
     */
    public void setScanSpeed(float scanSpeed) {
        // Recomputes scanStep with the same formula as initAttributes, so the new speed takes
        // effect on the next frame.
        this.scanSpeed = scanSpeed;
        scanStep = (float) getResources().getDisplayMetrics().ydpi / 25.4f * scanSpeed
                * ANIMATION_DELAY_MS / 1000.0f;
        invalidate();
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        invalidate();
    }

    public QrCodeScanningView(Context context, AttributeSet attrs) {
        // Passes the scanningViewStyle theme attribute as the default style, so a theme can style
        // every instance.
        this(context, attrs, R.attr.scanningViewStyle);
    }

    public QrCodeScanningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read right after the View constructor and before any draw.
        initAttributes(context, attrs, defStyle);
    }
}
