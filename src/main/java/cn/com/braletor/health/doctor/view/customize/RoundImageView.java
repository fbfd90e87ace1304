/*
 * Draws an ImageView's drawable clipped to a rounded rectangle or a circle, with a border ring
 * around it. onDraw applies padding and the image matrix to the canvas, and then drawRoundImage
 * takes over. It renders the drawable into an offscreen bitmap and cuts it with a mask shape
 * through DST_IN compositing. The result is painted over a border shape drawn straight on the view
 * canvas. The two offscreen bitmaps are kept between frames and reallocated only when the
 * drawable's bounds change size, and pixel stroke and radius values are divided by the image
 * matrix scale to work in drawable coordinates.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

import cn.com.braletor.health.doctor.R;

public class RoundImageView extends AppCompatImageView {
    /**
     * 外边框颜色
     */
    private int strokeColor;
    /**
     * 外边框宽度
     */
    private int strokeWidth;
    /**
     * 是否是圆形
     */
    private boolean circular = false;
    /**
     * 圆角，圆形时无效
     */
    private int radius;

    /**
     * 当前 Drawable 的宽高
     */
    private int drawableWidth;
    /**
     * Both sizes start at 0, so the first draw with non-empty bounds always counts as a size
     * change and allocates the offscreen bitmaps.
     */
    private int drawableHeight;

    /**
     * Shared by the border, mask and compositing steps; drawBorder restores its colour and
     * drawMaskedImage clears its xfermode, so each step starts alike. The mask is drawn in this
     * paint's colour, so its alpha decides how much of the image DST_IN keeps.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * DST_IN keeps destination pixels only where the source, here the mask, is opaque, scaled by
     * the mask's alpha.
     */
    private final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    /**
     * Offscreen buffers sized to the drawable's bounds: the mask holds the clip shape and the
     * round bitmap holds the drawable being clipped; they are reused across frames.
     */
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private Bitmap roundBitmap;
    private Canvas roundCanvas;

    public RoundImageView(Context context) {
        super(context);
        initDefaults();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
        // Must follow initDefaults, because each attribute falls back to the field's current value
        // when it is absent from XML.
        readAttributes(context, attrs, 0, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    public boolean isCircular() {
        return circular;
    }

    public int getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        if (drawable == null) {
            return;
        }

        // Empty bounds would need a zero-sized offscreen bitmap, which Bitmap.createBitmap
        // rejects, so nothing is drawn.
        if (drawable.getBounds().isEmpty()) {
            return;
        }

        Matrix matrix = getImageMatrix();
        // Sets the canvas up the way ImageView does so the rounded image lands where the plain
        // image would: clip to padding if requested, shift by padding, then apply the scale-type
        // matrix, restoring the canvas afterwards.
        if (null != matrix || getPaddingTop() != 0 || getPaddingLeft() != 0) {
            int saveCount = canvas.getSaveCount();
            canvas.save();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && getCropToPadding()) {
                int scrollX = getScrollX();
                int scrollY = getScrollY();
                canvas.clipRect(scrollX + getPaddingLeft(), scrollY + getPaddingTop(),
                        scrollX + getRight() - getLeft() - getPaddingRight(),
                        scrollY + getBottom() - getTop() - getPaddingBottom());
            }
            canvas.translate(getPaddingLeft(), getPaddingTop());
            if (matrix != null) {
                canvas.concat(matrix);
            }

            drawRoundImage(canvas);

            canvas.restoreToCount(saveCount);
        } else {
            drawRoundImage(canvas);
        }
    }

    private void initDefaults() {
        // Defaults are a 5 dp corner radius and a 3 dp translucent white border, converted to
        // pixels; XML attributes may override them.
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        strokeColor = Color.parseColor("#7FFFFFFF");
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    private void drawRoundImage(Canvas canvas) {
        boolean updateRequired = sizeChanged();
        if (updateRequired) {
            roundBitmap = Bitmap.createBitmap(drawableWidth, drawableHeight, Bitmap.Config.ARGB_8888);
            roundCanvas = new Canvas(roundBitmap);

            maskBitmap = Bitmap.createBitmap(drawableWidth, drawableHeight, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
        }

        // The reused buffers still hold the previous frame, so both are wiped to fully transparent
        // first.
        roundCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The border is drawn on the view canvas at the drawable's full size; the clipped image
        // laid on top is inset by the stroke width, leaving the border visible as a ring.
        drawBorder(canvas);
        drawInsetDrawable(roundCanvas);
        drawMaskedImage(roundCanvas);

        // The canvas already carries padding and image matrix, so drawing at 0,0 in drawable units
        // covers the drawable's area.
        canvas.drawBitmap(roundBitmap, 0, 0, null);
    }

    private boolean sizeChanged() {
        int dwidth = getDrawable().getBounds().width();
        int dheight = getDrawable().getBounds().height();

        boolean changed = drawableWidth != dwidth || drawableHeight != dheight;
        if (changed) {
            drawableWidth = dwidth;
            drawableHeight = dheight;
        }

        return changed;
    }

    private void drawBorder(Canvas canvas) {
        if (strokeWidth > 0) {
            int colorTemp = paint.getColor();
            paint.setColor(strokeColor);


            if (circular) {
                canvas.drawCircle(drawableWidth / 2.0f, drawableHeight / 2.0f, Math.min(drawableWidth, drawableHeight) / 2.0f, paint);
            } else {
                rect.set(0, 0, drawableWidth, drawableHeight);
                // The canvas is scaled by the image matrix, so dividing converts the on-screen
                // radius to drawable units; radius 15 px under scale 3 gives 5 units, which
                // renders back at 15 px.
                float inset_x = radius / getMatrixScaleX(getImageMatrix());
                float inset_y = radius / getMatrixScaleY(getImageMatrix());
                canvas.drawRoundRect(rect,
                        inset_x,
                        inset_y,
                        paint);
            }

            paint.setColor(colorTemp);
        }
    }

    private void drawInsetDrawable(Canvas canvas) {
        Rect bounds = getDrawable().getBounds();
        int left = bounds.left;
        int top = bounds.top;
        int right = bounds.right;
        int bottom = bounds.bottom;

        // Shrinks the drawable's bounds by the stroke width in drawable units so the image fits
        // inside the border; stroke 9 px at scale 3 insets each side by 3. Bounds are put back
        // afterwards because sizeChanged and later frames read them.
        int inset_x = (int) (strokeWidth / getMatrixScaleX(getImageMatrix()));
        int inset_y = (int) (strokeWidth / getMatrixScaleY(getImageMatrix()));
        bounds.set(left + inset_x, top + inset_y, right - inset_x, bottom - inset_y);

        getDrawable().draw(canvas);

        bounds.set(left, top, right, bottom);
    }

    private void drawMaskedImage(Canvas canvas) {
        float inset_x = strokeWidth / getMatrixScaleX(getImageMatrix());
        float inset_y = strokeWidth / getMatrixScaleY(getImageMatrix());

        // Half the smaller inset dimension keeps the mask circle inside the border circle drawn by
        // drawBorder.
        if (circular) {
            maskCanvas.drawCircle(
                    drawableWidth / 2.0f,
                    drawableHeight / 2.0f,
                    Math.min(drawableWidth - 2.0f * inset_x, drawableHeight - 2.0f * inset_y) / 2.0f,
                    paint);
        } else {
            rect.set(
                    inset_x,
                    inset_y,
                    drawableWidth - inset_x,
                    drawableHeight - inset_y);

            // Inner corner radius is the outer radius minus the stroke, so the image's corners
            // follow the inside edge of the border; radius 15 and stroke 9 at scale 1 give 6.
            inset_x = radius / getMatrixScaleX(getImageMatrix()) - inset_x;
            inset_y = radius / getMatrixScaleY(getImageMatrix()) - inset_y;
            maskCanvas.drawRoundRect(rect,
                    inset_x,
                    inset_y,
                    paint);
        }

        // Composites the mask onto the drawable already in the round bitmap, making everything
        // outside the shape transparent; the xfermode is then cleared so the next border draw is
        // unaffected.
        paint.setXfermode(xfermode);
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        paint.setXfermode(null);
    }

    private void readAttributes(Context context, AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {


        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView,
                defStyleAttr, defStyleRes);

        circular = a.getBoolean(R.styleable.RoundImageView_circular, circular);
        radius = a.getDimensionPixelSize(R.styleable.RoundImageView_radius, radius);
        strokeColor = a.getColor(R.styleable.RoundImageView_strokeColor, strokeColor);
        strokeWidth = a.getDimensionPixelSize(R.styleable.RoundImageView_strokeWidth, strokeWidth);

        a.recycle();
    }

    private float getMatrixScaleY(Matrix m) {
        float[] values = new float[9];
        m.getValues(values);
        // Length of the transformed y unit vector, so rotation does not distort the scale; a 90
        // degree rotation has MSCALE_Y 0 and MSKEW_X -1, giving 1.
        return (float) Math.sqrt(((float) Math.pow(values[Matrix.MSKEW_X], 2) + (float) Math.pow(values[Matrix.MSCALE_Y], 2)));
    }

    private float getMatrixScaleX(Matrix m) {
        float[] values = new float[9];
        m.getValues(values);
        // Same as getMatrixScaleY for the x axis, using the matrix's first column.
        return (float) Math.sqrt(((float) Math.pow(values[Matrix.MSCALE_X], 2) + (float) Math.pow(values[Matrix.MSKEW_Y], 2)));
    }
}
