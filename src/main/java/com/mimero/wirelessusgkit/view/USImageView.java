/*
 * Shows a rendered scan image scaled into the view, optionally mirrored, with a small green dot
 * placed from a renderer-converted point. loadDscor picks a renderer by category, renders the
 * scan, stores the flip flags and sets the dot. onDraw then flips the canvas and draws the image
 * and the dot.
 */
package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.mimero.imaging.ImageRenderer;
import com.mimero.imaging.ScanRecord;
import com.mimero.wirelessusgkit.R;

public class USImageView extends View {

    boolean flipX = false;
    boolean flipY = false;
    /**
     * The dot radius is one millimetre on screen, converted to pixels from the display metrics.
     */
    private float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,
            1F,
            getResources().getDisplayMetrics());

    Bitmap image;
    Matrix imageMatrix;

    ImageRenderer.Vector2 greenPoint;

    public USImageView(Context context) {
        super(context);
    }

    public USImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public USImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * setImage: set the image and its scale.
     * @param initialImage initial image
     */

    protected void setImage(Bitmap initialImage, float scaling, boolean flipX, boolean flipY) {
        image = initialImage;
        // Builds a fresh uniform scale on each call, so the image sits at the view's top-left
        // corner.
        imageMatrix = new Matrix();
        imageMatrix.setScale(scaling, scaling);
        invalidate();
    }

    public void loadDscor(ScanRecord scan, int category, boolean flipX, boolean flipY) {
        // Category 0 selects one renderer instance; any other value selects the other.
        ImageRenderer ir = ImageRenderer.getInstance((category == 0 ? "GENERAL_VIEW_DSCOR" : "BM_VIEW_DSCOR"));
        setImage(ir.renderRaw(scan), ir.getScale(), flipX, flipY);
        this.flipX = flipX;
        this.flipY = flipY;

        // Converts the image origin (0, 0) into view coordinates to anchor the dot.
        ImageRenderer.Vector2 gp = new ImageRenderer.Vector2();
        gp.x = 0;
        gp.y = 0;
        setGreenPoint(ir.convertPoint(gp));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The flips mirror about the view's center before anything is drawn, so the image and the
        // dot are both mirrored.
        if (flipY) {
            canvas.scale(1, -1, getWidth()/2, getHeight()/2);
        }

        if (flipX) {
            canvas.scale(-1, 1, getWidth()/2, getHeight()/2);
        }

        if (image != null) {
            canvas.drawBitmap(image, imageMatrix, null);
        }

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.colorGreenDark));


        if (greenPoint != null) {
            canvas.drawCircle(greenPoint.x, greenPoint.y, radius, paint);
        }
    }

    protected void setGreenPoint(ImageRenderer.Vector2 gp) {
        this.greenPoint = gp;
        // Mutates the passed object in place: it shifts 70 px left, clamps x to at least 40, then
        // moves down by two radii. Example: x 100 becomes 30, then 40.
        greenPoint.x -= 70;
        if (greenPoint.x < 40) {
            greenPoint.x = 40;
        }
        greenPoint.y += radius * 2;
    }
}
