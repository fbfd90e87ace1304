/*
 * Displays an M-mode history as a stretched bitmap, draws second tick marks along the bottom from
 * the entries' timestamps, and lets the user place two vertical caliper lines to read a heart
 * rate. setData loads the series and resets the lines; setBpmView attaches the text view and
 * installs the touch listener. setBpmView has to run before setData is given a non-null series,
 * because reset calls updateBpm, which writes to bpmText. The first touch places firstPoint, the
 * second places secondPoint and starts measuring, and later touches drag whichever line is near.
 * updateBpm maps the lines' x positions to history indices and turns their time gap into beats per
 * minute.
 */
package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mimero.imaging.ImageRenderer;
import com.mimero.imaging.ScanFrame3;
import com.mimero.wirelessusgkit.R;

import java.util.Date;

public class USMotionView extends View {

    /**
     * When true, onDraw mirrors the whole drawing vertically.
     */
    boolean flipped = false;

    /**
     * Static, so every instance shares it. drawTimeline sets it from the oldest entry on every
     * draw that has entries.
     */
    static Date startTime;
    Path[] guidePaths;

    Bitmap bitmap;
    protected boolean measuring;
    protected ScanFrame3 series;
    protected Bitmap overlayBitmap = null;
    /**
     * Equals 10 dp in pixels; the zone for grabbing a line extends five times this on each side of
     * it.
     */
    protected float touchRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    10F,
                    getResources().getDisplayMetrics());
    protected TextView bpmText = null;

    protected ImageRenderer.Vector2 firstPoint;

    /**
     * Off by default, so the listener ignores touches until setTouchEnabled(true) is called.
     */
    protected boolean touchEnabled = false;
    protected boolean draggingFirst;

    protected ImageRenderer.Vector2 secondPoint;
    protected boolean draggingSecond;

    public USMotionView(Context context) {
        super(context);
    }

    public USMotionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public USMotionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Time line along the bottom edge.
     * @param canvas canvas
     */

    private void drawTimeline(Canvas canvas) {

        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        // Draws a baseline across the full width, one pixel above the bottom edge.
        canvas.drawLine(0, getHeight() - 1,getWidth(), getHeight() - 1, paint);

        float bmWidth = bitmap.getWidth();
        float viewWidth = getWidth();
        // Gives the horizontal pixels per bitmap column; the tick layout treats each history entry
        // as one column of this width, right-aligned to the view's edge.
        float scale = viewWidth / bmWidth;


        int timeCount = series.history.getEntries().size();

        if (timeCount < 1) {
            return;
        }

        // The start time is taken from the oldest entry on every draw, so the second marks
        // count from the left edge of the data.
        startTime = series.history.getTimestamp(100 - (timeCount - 1));

        if (startTime == null) {
            return;
        }

        // With fewer than 99 entries the data does not fill the width, so a 20 px mark shows where
        // it begins, scale × timeCount from the right edge.
        if (timeCount < 99) {
            canvas.drawLine(getWidth() - scale * timeCount + 0,
                    getHeight() - 0,
                    getWidth() - scale * timeCount + 0,
                    getHeight() - 20,
                    paint);
        }

        // bgnSec counts the whole seconds already marked, and bgnTop holds the x offset from the
        // data's left edge where the current second begins.
        int bgnSec = 0;

        float bgnTop = 0;
        for (int i = 1; i < timeCount; ++i) {
            Date past = series.history.getTimestamp(100 - (timeCount - i));

            if (past == null) {
                break;
            }

            // find the first entry at least one second past the current second mark
            for (int j = i + 1; j <= timeCount; ++j) {
                Date pres = series.history.getTimestamp(100 - (timeCount - j));
                Date prevpres = series.history.getTimestamp(100 - (timeCount - (j - 1)));

                if (pres == null) {
                    break;
                }

                // Both gaps are measured from the current second mark, startTime plus bgnSec
                // seconds; entries less than one second past it are skipped.
                float diff = pres.getTime() - (startTime.getTime() + (1000 * bgnSec));
                float prevdiff = prevpres.getTime() - (startTime.getTime() + (1000 * bgnSec));
                if (diff < 1000) {
                    continue;
                }
                // Steps j back to the last entry before the mark, and back once more when that
                // earlier entry lies closer to the exact second than the first one past it.
                --j;
                if (diff - 1000 > Math.abs(prevdiff - 1000)) {
                    --j;
                }

                // The second's entries span scale × (j − i + 1) pixels, split into five steps.
                // Ticks at k = 1..4 are 10 px high and the one at k = 5, on the whole second, is
                // 25 px. Example: 10 entries at scale 3 span 30 px, with ticks every 6 px.
                float step = scale * (j - i + 1) / 5;
                float top = 10;
                // Ticks are skipped while this second starts within 5 px of the left edge, but the
                // counters below still advance.
                if (getWidth() - scale * timeCount + bgnTop > 5) {
                    for (int k = 1; k < 6; ++k) {
                        if (k % 5 == 0) {
                            top = 25;
                        }
                        canvas.drawLine(getWidth() - scale * timeCount + bgnTop + step * k,
                                getHeight() - 0,
                                getWidth() - scale * timeCount + bgnTop + step * k,
                                getHeight() - top,
                                paint);
                    }
                }
                // The next mark is one second later and starts where this one ended.
                ++bgnSec;
                bgnTop += ((scale * (j - i + 1)));
                --j;
                // Moves i to j; with this increment and the loop's own, the next search starts
                // after the entries just counted.
                i += (j - i);
                i++;
                break;
            }
        }
    }

    /**
     * reset all point information.
     */

    public void reset() {
        // Clears both lines and the measuring state, then updateBpm resets the text to "-- bpm";
        // bpmText must already be set.
        measuring = false;
        firstPoint = null;
        secondPoint = null;
        draggingFirst = false;
        draggingSecond = false;
        updateBpm();
        invalidate();
    }

    /**
     * Builds six evenly spaced vertical guide paths between two x positions.
     * @param first first x position
     * @param second second x position
     */

    public void setGuides(float first, float second) {
        // Six paths mark the ends of five equal gaps, each a fifth of the span. They start at
        // first and step rightwards whichever argument is larger. Example: first 100, second 200
        // gives x = 100, 120, 140, 160, 180, 200.
        guidePaths = new Path[6];

        float diff = Math.abs(first - second) / 5;

        for (int i = 0; i < 6; ++i) {
            guidePaths[i] = new Path();
            guidePaths[i].moveTo(i * diff + first, 0);
            guidePaths[i].lineTo(i * diff + first, 0 + getHeight());
            guidePaths[i].close();
        }
        invalidate();
    }

    /**
     * setBpmView: get bpm information on the view.
     * @param view bpm information view
     */

    public void setBpmView(TextView view) {
        bpmText = view;

        bpmText.setTextColor(getResources().getColor(R.color.colorGreenDark));

        // Attaching a text view stops measuring but keeps any lines already placed.
        measuring = false;
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!touchEnabled) {
                    return false;
                }


                float x = motionEvent.getX();
                float y = motionEvent.getY();

                // Clamps touch positions to the view so that the lines stay inside it.
                if (x > getWidth()) {
                    x = getWidth();
                } else if (x < 0) {
                    x = 0;
                }

                if (y < 0) {
                    y = 0;
                } else if (y > getHeight()) {
                    y = getHeight();
                }

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Before measuring, the first down sets firstPoint; the second sets
                        // secondPoint, starts measuring and leaves that line grabbed. Once
                        // measuring, a down grabs the first line if x is within five touch radii
                        // of it, otherwise the second; firstPoint is checked first, so it wins
                        // where the zones overlap.
                        if (!measuring) {
                            if (firstPoint == null) {
                                firstPoint = new ImageRenderer.Vector2(x, y);
                                invalidate();
                                return false;
                            } else {
                                measuring = true;
                                secondPoint = new ImageRenderer.Vector2(x, y);
                                draggingFirst = false;
                                draggingSecond = true;
                                invalidate();
                            }
                        } else {
                            draggingFirst = draggingSecond = false;
                            if (firstPoint != null) {
                                if ( x >= firstPoint.x - (touchRadius * 5) && x <= firstPoint.x + (touchRadius * 5)) {
                                    draggingFirst = true;
                                } else if (x >= secondPoint.x - (touchRadius * 5) && x <= secondPoint.x + (touchRadius * 5)) {
                                    draggingSecond = true;
                                }
                            }
                            return false;
                        }
                        // Reached only just after secondPoint is placed, so the rate shows at
                        // once.
                        updateBpm();
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        // Moves only the grabbed line; with none grabbed the event is ignored
                        // without a redraw.
                        if (draggingFirst) {
                            firstPoint.x = x;
                            firstPoint.y = y;
                        } else if (draggingSecond) {
                            secondPoint.x = x;
                            secondPoint.y = y;
                        } else {
                            return false;
                        }
                        invalidate();
                        updateBpm();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Releasing ends any drag; execution falls through to default, which also
                        // just breaks.
                        draggingFirst = false;
                        draggingSecond = false;
                    default:
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Sets the M-mode data and whether it is drawn flipped vertically.
     * @param data_new data_new
     * @param flip Whether flip.
     */

    public void setData(ScanFrame3 data_new, boolean flip) {
        // A null series clears the bitmap but leaves the lines as they are; a non-null one is
        // converted to a bitmap once here, and the lines are reset.
        series = data_new;
        flipped = flip;
        if (series != null) {
            bitmap = series.history.toBitmap();
            reset();
        } else {
            bitmap = null;
        }
        invalidate();
    }

    /**
     * setTouchEnabled: whether touches move the measuring lines.
     * @param enabled touched information
     */

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Shows the heart rate measured between the two lines, taken as five beats.
     */
    protected void updateBpm() {
        if (measuring && series != null && firstPoint != null && secondPoint != null) {
            // Maps x onto 100 index slots and rounds: x / width × 100 + 0.5, truncated. Example: x
            // 540 in a 1080 px view gives 50.5, so index 50. The swap keeps idx1 ≤ idx2.
            int idx1 = (int) ((firstPoint.x / getWidth()) * 100 + 0.5f);
            int idx2 = (int) ((secondPoint.x / getWidth()) * 100 + 0.5f);

            if (idx2 < idx1) {
                int t = idx1;
                idx1 = idx2;
                idx2 = t;
            }
            Date t1 = series.history.getTimestamp(idx1);
            Date t2 = series.history.getTimestamp(idx2);

            if (t1 != null && t2 != null && t2.getTime() != t1.getTime()) {
                // The difference is in minutes, and bpm assumes five beats between the lines.
                // Example: 4000 ms is 0.0667 minutes, giving 75 bpm. Equal timestamps show "--"
                // bpm instead.
                float diff = (float) (t2.getTime() - t1.getTime()) / 1000f / 60f;
                int bpm = (int) ((5f / diff) + 0.5f);
                bpmText.setText(getResources().getString(R.string.heart_beat) + bpm + "bpm");
                return;
            }
        }
        // Every path that does not return above ends here, including when no measurement is
        // running or a timestamp is missing.
        bpmText.setText(getResources().getString(R.string.heart_beat) + "-- bpm");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Flips about the view's center, so the bitmap, lines and timeline are all mirrored.
        if (flipped) {
            canvas.scale(1, -1, getWidth()/2, getHeight()/2);
        }

        if (bitmap != null) {
            Matrix scale = new Matrix();
            float bitmapWidth = bitmap.getWidth();
            float viewWidth = getWidth();

            float height = getHeight();
            // Separate horizontal and vertical factors stretch the bitmap to fill the view
            // exactly, regardless of its aspect ratio.
            float scale_h = viewWidth / bitmapWidth;
            float scale_v = height / bitmap.getHeight();

            scale.setScale(scale_h, scale_v);
            canvas.drawBitmap(bitmap, scale, null);

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(getResources().getColor(R.color.colorGreenDark));
            // Uses 10 px dashes separated by 10 px gaps.
            paint.setPathEffect(new DashPathEffect(new float[]{10f, 10f}, 0f));
            paint.setStrokeWidth(2f);

            Path p;

            // Each line is drawn as soon as it exists, so firstPoint shows on its own before
            // measuring starts.
            if (firstPoint != null) {
                p = new Path();
                p.moveTo(firstPoint.x, 0);
                p.lineTo(firstPoint.x, getHeight());
                canvas.drawPath(p, paint);
            }

            if (secondPoint != null) {
                p = new Path();
                p.moveTo(secondPoint.x, 0);
                p.lineTo(secondPoint.x, getHeight());
                canvas.drawPath(p, paint);
            }

            // While measuring, four yellow lines split the gap into five equal parts, one per beat
            // assumed by updateBpm. Example: lines at 100 and 600 give 200, 300, 400 and 500.
            if (measuring) {
                paint.setColor(getResources().getColor(R.color.colorYellowDark));
                float diff = (secondPoint.x - firstPoint.x) / 5;

                for (int i = 1; i <= 4; ++i) {
                    p = new Path();
                    p.moveTo(firstPoint.x + i * diff, 0);
                    p.lineTo(firstPoint.x + i * diff, getHeight());
                    canvas.drawPath(p, paint);
                }
            }

            // The timeline is drawn only when a bitmap exists, because drawTimeline reads its
            // width and the series.
            drawTimeline(canvas);

        }

    }
}
