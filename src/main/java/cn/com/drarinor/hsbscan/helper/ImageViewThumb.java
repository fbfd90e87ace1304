/*
 * A thumbnail view that draws all of its content in onDraw from the image container passed to
 * setData. With no container it draws a loading drawable; with a container but no bitmap, a
 * failure icon; otherwise the bitmap fitted and centred, with a flag icon for some types. When a
 * container is set it can add a selection mask and a checkbox, and in every state it draws a
 * "position/total" tag in the bottom-right corner. setData stores the state, requests a redraw and
 * starts or stops the loading drawable, which was given a callback that invalidates this view. All
 * sizes are given in dp and converted with a density factor computed once in initResources.
 */
package cn.com.drarinor.hsbscan.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextPaint;
import android.util.AttributeSet;

import cn.com.drarinor.hsbscan.R;

public class ImageViewThumb extends AppCompatImageView {

    /**
     * Null means still loading; a container whose bitmap is null means loading failed.
     */
    private Utils.Image.Container imageContainer;
    /**
     * Zero or less draws the selection mask as a plain rectangle.
     */
    private float cornerRadius = 0.0f;

    private DrawableLoading loadingDrawable;
    private Drawable failedIcon;
    private Drawable movieFlagIcon;
    private Drawable pdfFlagIcon;
    private Drawable checkedIcon;
    private Drawable uncheckedIcon;
    private Drawable tagBackground;
    private boolean showCheckbox;
    private boolean selected;
    /**
     * Pixels per dp.
     */
    private float density;

    /**
     * Zero-based; the tag shows it plus one.
     */
    private int position;
    private int total;
    private TextPaint textPaint;
    private final Matrix imageMatrix = new Matrix();
    private Paint bitmapPaint;
    private Paint maskPaint;

    /**
     * Reused on every draw so that onDraw allocates no rectangles.
     */
    private final RectF viewBounds = new RectF();
    private final RectF tempRect = new RectF();
    private final RectF iconRect = new RectF();

    public ImageViewThumb(Context context) {
        super(context);
        initResources(context);
    }

    public ImageViewThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public ImageViewThumb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }

    /**
     * Called from every constructor, so each construction path has the same drawables and paints.
     */
    private void initResources(Context context) {
        loadingDrawable = new DrawableLoading(context, 0, () -> invalidate());
        failedIcon = Utils.Display.getDrawable(context, R.drawable.helper_icon_failed);
        movieFlagIcon = Utils.Display.getDrawable(context, R.drawable.helper_icon_flag_movie);
        pdfFlagIcon = Utils.Display.getDrawable(context, R.drawable.helper_icon_flag_pdf);
        checkedIcon = Utils.Display.getDrawable(context, R.drawable.helper_icon_checkbox_checked);
        uncheckedIcon = Utils.Display.getDrawable(context, R.drawable.helper_icon_checkbox_unchecked);
        tagBackground = Utils.Display.getDrawable(context, R.drawable.helper_shape_tagging_back);

        selected = false;
        position = 0;
        total = 0;

        // Converting 1 dp gives the per-dp factor. Example: at density 3, the text below is 30 px
        // tall.
        density = Utils.Display.dpToPx(context, 1.0f);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(10.0f * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Utils.Display.getColor(getContext(), R.color.ultrasound_color_black));

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Utils.Display.getColor(getContext(), R.color.ultrasound_back_mask_green));
    }

    /**
     * Line height from font metrics, plus padding above and below and one extra pixel. Example: a
     * metric span of 14 with 2 dp padding at density 3 gives 1 + 14 + 6 + 6 = 27.
     */
    private float measureTextHeight(TextPaint paint, float paddingDp) {
        final Paint.FontMetrics fm = paint.getFontMetrics();
        return 1 + (fm.bottom - fm.top) + paddingDp * density + paddingDp * density;
    }

    /**
     * Measured text width plus the same padding on the left and right.
     */
    private float measureTextWidth(TextPaint paint, String text, float paddingDp) {
        return paint.measureText(text) + paddingDp * density + paddingDp * density;
    }

    private void drawCenteredText(Canvas canvas, String text, float x, float y, TextPaint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // fm.top is negative and fm.bottom positive, so subtracting their average centres the
        // glyph box on y, and the -1 lifts it a pixel. Example: top -11 and bottom 3 put the
        // baseline at y + 4 - 1 = y + 3.
        float fy = y - (fm.top + fm.bottom) / 2 - 1;
        canvas.drawText(text, x, fy, paint);
    }

    /**
     * Stores the display state and requests a redraw.
     */
    private void setState(int position, int total, boolean showCheckbox, boolean selected) {
        this.position = position;
        this.total = total;
        this.showCheckbox = showCheckbox;
        this.selected = selected;
        super.invalidate();
    }

    /**
     * Passing a null image shows the loading state and starts its animation; any non-null image
     * stops it. position is zero-based.
     */
    public void setData(Utils.Image.Container image, int position, int total, boolean showCheckbox, boolean selected, float cornerRadius) {
        imageContainer = image;
        this.cornerRadius = cornerRadius;
        setState(position, total, showCheckbox, selected);
        if (imageContainer == null) {
            loadingDrawable.start();
        } else {
            loadingDrawable.stop();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The superclass first draws any drawable set on the ImageView itself, and everything
        // below is drawn over it.
        super.onDraw(canvas);

        // Content box inside the padding, used for all placement below.
        float left = super.getPaddingLeft();
        float top = super.getPaddingTop();
        float right = super.getWidth() - super.getPaddingRight();
        float bottom = super.getHeight() - super.getPaddingBottom();
        viewBounds.set(left, top, right, bottom);

        if (imageContainer == null) {
            // A 24 dp square centred in the content box.
            tempRect.set(0, 0, 24.0f * density, 24.0f * density);
            tempRect.offset(viewBounds.centerX() - tempRect.centerX(), viewBounds.centerY() - tempRect.centerY());
            loadingDrawable.setBounds((int) tempRect.left, (int) tempRect.top, (int) tempRect.right, (int) tempRect.bottom);
            loadingDrawable.draw(canvas);
        } else {
            iconRect.set(0, 0, 24.0f * density, 24.0f * density);
            iconRect.offset(viewBounds.centerX() - iconRect.centerX(), viewBounds.centerY() - iconRect.centerY());
            if (imageContainer.bitmap == null) {
                failedIcon.setBounds((int) iconRect.left, (int) iconRect.top, (int) iconRect.right, (int) iconRect.bottom);
                failedIcon.draw(canvas);
            } else {
                // Fit-inside scale, which can also enlarge a small bitmap. Example: 300x300 bounds
                // and a 600x400 bitmap give min(0.5, 0.75) = 0.5, drawing it 300x200 and centred.
                float scale = Math.min(viewBounds.width() / imageContainer.bitmap.getWidth(), viewBounds.height() / imageContainer.bitmap.getHeight());
                imageMatrix.reset();
                // Translating the bitmap's centre onto the box's centre, then scaling about that
                // point, keeps it centred.
                imageMatrix.postTranslate(viewBounds.centerX() - imageContainer.bitmap.getWidth() / 2.0f, viewBounds.centerY() - imageContainer.bitmap.getHeight() / 2.0f);
                imageMatrix.postScale(scale, scale, viewBounds.centerX(), viewBounds.centerY());
                canvas.drawBitmap(imageContainer.bitmap, imageMatrix, bitmapPaint);

                // type 1 shows the movie flag, type 2 the pdf flag
                int type = imageContainer.type;
                // The flag uses the same centred 24 dp box as the failure icon and is drawn over
                // the bitmap.
                if (type == 1) {
                    movieFlagIcon.setBounds((int) iconRect.left, (int) iconRect.top, (int) iconRect.right, (int) iconRect.bottom);
                    movieFlagIcon.draw(canvas);
                } else if (type == 2) {
                    pdfFlagIcon.setBounds((int) iconRect.left, (int) iconRect.top, (int) iconRect.right, (int) iconRect.bottom);
                    pdfFlagIcon.draw(canvas);
                }
            }

            // The mask covers the whole content box and is drawn over the bitmap and flag.
            if (selected) {
                if (cornerRadius <= 0.0f) {
                    canvas.drawRect(viewBounds, maskPaint);
                } else {
                    canvas.drawRoundRect(viewBounds, cornerRadius, cornerRadius, maskPaint);
                }
            }

            // The checkbox has the icon box's size and sits 1 dp in from the bottom-left corner,
            // drawn above the mask.
            if (showCheckbox) {
                tempRect.set(0, 0, iconRect.width(), iconRect.height());
                tempRect.offset(viewBounds.left + density, viewBounds.bottom - density - tempRect.height());
                if (selected) {
                    checkedIcon.setBounds((int) tempRect.left, (int) tempRect.top, (int) tempRect.right, (int) tempRect.bottom);
                    checkedIcon.draw(canvas);
                } else {
                    uncheckedIcon.setBounds((int) tempRect.left, (int) tempRect.top, (int) tempRect.right, (int) tempRect.bottom);
                    uncheckedIcon.draw(canvas);
                }
            }
        }

        // The tag is drawn in every state, including while loading. Example: position 0 with total
        // 5 gives "1/5".
        String text = Utils.Str.format3("%d/%d", position + 1, total);
        tempRect.set(0, 0, measureTextWidth(textPaint, text, 2.0f), measureTextHeight(textPaint, 2.0f));
        // Anchored 4 dp in from the bottom-right corner of the content box.
        tempRect.offset(viewBounds.right - 4 * density - tempRect.width(), viewBounds.bottom - 4 * density - tempRect.height());
        tagBackground.setBounds((int) tempRect.left, (int) tempRect.top, (int) tempRect.right, (int) tempRect.bottom);
        // Alpha 160 of 255, about 63% opacity.
        tagBackground.setAlpha(160);
        tagBackground.draw(canvas);
        drawCenteredText(canvas, text, tempRect.centerX(), tempRect.centerY(), textPaint);
    }
}
