/*
 * Extends USImageView with a movable vertical cursor drawn over scan images rendered through the
 * "BM_VIEW_DSCOR" ImageRenderer. loadDscor keeps the cursor column in cursorIndex, seeding it from
 * the current probe model's offset, and computes markerPoint, the screen position of the drag
 * handle. onDraw draws the cursor as a dashed line spanning the frame's full gainLevels range. The
 * touch listener installed by setupTouchListener lets the user drag the handle; it clamps the new
 * column, writes it back to the model offset and redraws.
 */
package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mimero.imaging.BaseProcessor;
import com.mimero.imaging.ImageRenderer;
import com.mimero.imaging.ProbeManager;
import com.mimero.imaging.ScanFrame3;
import com.mimero.imaging.ScanRecord;
import com.mimero.wirelessusgkit.R;

public class USBMImageView extends USImageView {
    /**
     * -1 means no cursor yet, so loadDscor fetches the offset from the probe model.
     */
    protected int cursorIndex = -1;
    protected ScanFrame3 frame;
    /**
     * Screen position of the drag handle, which the touch listener hit-tests against.
     */
    protected ImageRenderer.Vector2 markerPoint;

    private boolean useGreenColor = false;

    public USBMImageView(Context context) {
        super(context);
    }

    public USBMImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public USBMImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImage(Bitmap imageMap, float angle, boolean flipX, boolean flipY) {
        super.setImage(imageMap, angle, flipX, flipY);

    }

    @Override
    public void loadDscor(ScanRecord record, int angle, boolean flipX, boolean flipY) {
        // The existing cursor and marker are kept while a cursor is set and the frame is either
        // absent or has the same model name as the new record; otherwise both are recomputed.
        if((cursorIndex>=0)&&((frame==null)||(record.info.modelName.equals(frame.info.modelName)))) {

        } else {
            BaseProcessor model = ProbeManager.getInstance(null).getModel();
            if(model != null) {
                cursorIndex = model.getOffset();

            }
            // Places the marker at the cursor column and half of gainLevels before converting it
            // to screen coordinates; for example, gainLevels 512 puts it at row 256.
            ImageRenderer.Vector2 position = new ImageRenderer.Vector2(cursorIndex, record.info.imageSettings.gainLevels/2);

            ImageRenderer renderer = ImageRenderer.getInstance("BM_VIEW_DSCOR");
            // convertPoint works against this source, so the record is set before converting.
            renderer.setSource(record);
            markerPoint = renderer.convertPoint(position);
        }

        // Stored so that onDraw and the touch listener can clamp against this record's sizes.
        frame = (ScanFrame3)record;

        super.loadDscor(record, angle, flipX, flipY);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(frame != null) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);

            // Dashes of 10 pixels separated by gaps of 10 pixels.
            PathEffect pathEffect = new DashPathEffect(new float[]{10, 10}, 0);
            paint.setPathEffect(pathEffect);
            paint.setColor(useGreenColor ? getResources().getColor(R.color.colorGreenDark) : getResources().getColor(R.color.colorYellowDark));
            paint.setStrokeWidth(2);

            ImageRenderer renderer = ImageRenderer.getInstance("BM_VIEW_DSCOR");
            // The line runs from row 0 to gainLevels at the cursor column and is converted to
            // screen points the same way as the marker.
            ImageRenderer.Vector2 start = new ImageRenderer.Vector2(cursorIndex, 0);
            ImageRenderer.Vector2 end = new ImageRenderer.Vector2(cursorIndex, frame.info.imageSettings.gainLevels);
            start = renderer.convertPoint(start);
            end = renderer.convertPoint(end);

            Path path = new Path();
            path.moveTo(start.x, start.y);
            path.lineTo(end.x, end.y);

            canvas.drawPath(path, paint);

        }


    }

    @Override
    protected void setGreenPoint(ImageRenderer.Vector2 pos) {
        super.setGreenPoint(pos);
    }

    public void setupTouchListener() {

        final USBMImageView self = this;
        this.setOnTouchListener(new View.OnTouchListener() {
            boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float touchX = event.getX();
                float touchY = event.getY();
                // When flipY is set, touch Y is mirrored about the view height before hit-testing
                // and conversion.
                if (flipY) touchY = getHeight() - touchY;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A drag starts only if the press lands within 30 pixels of the marker on
                        // both axes, which gives a 60 by 60 box.
                        dragging = (markerPoint != null) &&
                                ((touchX >= (markerPoint.x - 30)) && (touchX <= (markerPoint.x + 30))) &&
                                ((touchY >= (markerPoint.y - 30)) && (touchY <= (markerPoint.y + 30)));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!dragging) break;
                        ImageRenderer.Vector2 pos = new ImageRenderer.Vector2(touchX, touchY);
                        ImageRenderer renderer = ImageRenderer.getInstance("BM_VIEW_DSCOR");
                        pos = renderer.toScreenPoint(pos);
                        // Rounds non-negative x to the nearest column. A slightly negative value
                        // such as -0.4 becomes 0 because the cast truncates toward zero.
                        pos.x = (int) (pos.x + 0.5f);
                        // Clamps x to columns 0 through zoomLevels-1 and y to 10 through
                        // gainLevels-10; for example, gainLevels 512 allows y from 10 to 502.
                        if (pos.x < 0) pos.x = 0;
                        else if (pos.x > (frame.info.imageSettings.zoomLevels - 1)) pos.x = frame.info.imageSettings.zoomLevels - 1;
                        if (pos.y < 10) pos.y = 10;
                        else if (pos.y > (frame.info.imageSettings.gainLevels - 10)) pos.y = frame.info.imageSettings.gainLevels - 10;
                        ImageRenderer.Vector2 screenPos = renderer.convertPoint(pos);

                        int offset = (int) pos.x;
                        // The model offset is written only when the column changes, not on every
                        // move event.
                        if (offset != cursorIndex) {
                            cursorIndex = offset;
                            BaseProcessor model = ProbeManager.getInstance(null).getModel();
                            if(model != null) {
                                model.setOffset(offset);
                            }
                        }

                        // markerPoint follows the clamped y as well, so the handle can slide
                        // vertically while the dashed line always spans the full gainLevels range.
                        markerPoint = screenPos;
                        self.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        dragging = false;
                        break;
                }

                // Returning false does not consume the event, so the view's own onTouchEvent still
                // runs.
                return false;
            }
        });

    }
}
