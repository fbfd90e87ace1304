/*
 * Draws a square scatter plot of value pairs taken from an ECG data source's annotations, with a
 * frame, ticks, axis labels and diagonal guide lines drawn on top. onSizeChanged sizes the square
 * and creates an OffscreenRenderer, and setDataSource replaces it. The renderer clears its bitmap,
 * plots the whole index range on a worker thread through RrIntervalBuilder.accumulateLorenz, then
 * posts the result back to the UI thread. For a live, open-ended source, bus events mark data
 * pending, and onDraw appends annotations after lastIndex to the same bitmap and highlights the
 * newest point. lastIndex, hasPoint, lastX, lastY and lastUpdateNanos are written by both the
 * render completion and onDraw, always on the UI thread.
 */
package com.obrofen.ecg.sdk;

import NorleNix.ecg.Logger;
import NorleNix.ecg.EcgDataSource;
import NorleNix.ecg.ByteUtils2;
import NorleNix.ecg.Segment;
import NorleNix.ecg.PackedAnnSlice;
import NorleNix.ecg.RrIntervalBuilder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LorenzPlotView extends RelativeLayout {

    public static final String TAG = LorenzPlotView.class.getSimpleName();

    public static final float PROGRESS_SIZE_DP = 24;
    public static final float DEFAULT_MARGIN_DP = 2;
    public static final float SMALL_GAP_DP = 2;
    public static final float PADDING_LEFT_DP = 2;
    public static final float PADDING_RIGHT_DP = 10;
    public static final float PADDING_TOP_DP = 14;
    public static final float PADDING_BOTTOM_DP = 2;
    public static final float LABEL_INSET_DP = 2;
    public static final float LABEL_GAP_DP = 2;
    public static final float TEXT_OFFSET_FACTOR = 0.3f;
    public static final float AXIS_TICK_LENGTH_DP = 3;
    public static final float GRID_TICK_LENGTH_DP = 6;
    /**
     * Annotations are fed to the builder at most this many per pass, which bounds each batch and
     * lets a cancel take effect between passes.
     */
    public static final int MAX_POINTS_PER_PASS = 1024;
    /**
     * Values, in the plot's 0 to 2 units, at which both axes get a text label.
     */
    public static final float[] AXIS_LABEL_VALUES = new float[]{0, 0.5f, 1.0f, 1.5f, 2.0f};
    /**
     * Each row is one segment in plot units: the first five run from (0, c) to (c, 0), the sixth
     * joins (1, 2) and (2, 1), and the last is the diagonal where both values are equal.
     */
    public static final float[][] GUIDE_LINE_COORDS = new float[][]{    // [x1, y1, x2, y2]
            new float[]{0.0f, 0.8f, 0.8f, 0.0f},
            new float[]{0.0f, 1.0f, 1.0f, 0.0f},
            new float[]{0.0f, 1.2f, 1.2f, 0.0f},
            new float[]{0.0f, 1.5f, 1.5f, 0.0f},
            new float[]{0.0f, 2.0f, 2.0f, 0.0f},
            new float[]{1.0f, 2.0f, 2.0f, 1.0f},
            new float[]{0.0f, 0.0f, 2.0f, 2.0f},
    };

    /**
     * Numbers written beside the guide lines; drawGuides places each where 120 / v lands, so 150
     * gives 0.8 and 100 gives 1.2, matching the intercepts in GUIDE_LINE_COORDS.
     */
    public static final int[] GUIDE_VALUES = new int[]{150, 120, 100, 80, 60, 40};

    public static final int AXIS_COLOR_DEFAULT = Color.parseColor("#808080");
    public static final int DOT_COLOR_DEFAULT = Color.BLACK;
    public static final int GUIDE_COLOR_DEFAULT = Color.parseColor("#7F7F7F99");
    public static final int HIGHLIGHT_COLOR_DEFAULT = Color.MAGENTA;

    /**
     * Spacing in plot units of the long and the short axis ticks.
     */
    public static final float HALF_STEP = 0.5f;
    public static final float GRID_STEP = 0.1f;

    /* The size of the line coordinate buffer */
    public static final int POINT_BUFFER_SIZE = 200;

    public static final float STROKE_WIDTH_DP = 1; // The thickness of guide line
    public static final float HIGHLIGHT_STROKE_WIDTH_DP = 4; // The thickness of the latest dot
    public static final float DOT_STROKE_WIDTH_DP = 1.5f; // The thickness of the dot
    public static final float AXIS_STROKE_WIDTH_DP = 1; // The thickness of grid line

    public static final int LABEL_COLOR = Color.parseColor("#2A2ACA");
    public static final float LABEL_TEXT_SIZE_SP = 9;

    public static final float X_LABEL_TEXT_SIZE_SP = 9;
    public static final float Y_LABEL_TEXT_SIZE_SP = 9;

    public static final int SCALE_LABEL_COLOR = Color.parseColor("#3F3F3F");

    public final float tickLength;
    public final float gridTickLength;
    public final int verticalGap;
    public final int horizontalGap;

    public final Paint yLabelPaint;
    /**
     * Width reserved left of the plot for Y labels, measured from "2.0", the text of the largest
     * label.
     */
    public final int yLabelWidth;

    public final Paint xLabelPaint;
    /**
     * Label height above the baseline, from the font's top metric; reserved below the plot for X
     * labels and used to centre Y labels on their ticks.
     */
    public final int xLabelHeight;

    public final Paint scaleLabelPaint;
    public final float scaleLabelOffset;
    public final float scaleLabelGap;

    /* The color of Lorenz plot axis */
    public final Paint axisPaint;
    /**
     * Mirrors the colour on axisPaint; the setter keeps both in step, as for the other colour
     * fields.
     */
    public int axisColor = AXIS_COLOR_DEFAULT;

    /* The color of the dots of the Lorenz plot */
    public final Paint dotPaint;
    public final float dotStrokeWidth;
    public int dotColor = DOT_COLOR_DEFAULT;

    /* The color of the RR interval guide lines */
    public final Paint guidePaint;
    public int guideColor = GUIDE_COLOR_DEFAULT;

    public final Paint highlightPaint;
    public final float highlightStrokeWidth;
    public int highlightColor = HIGHLIGHT_COLOR_DEFAULT;
    public boolean highlightEnabled = true;

    public final ProgressBar loadingIndicator;

    /**
     * Current off-screen renderer; replaced on every size or data source change, and null while
     * the plot area has no positive size.
     */
    public OffscreenRenderer renderer;
    public DataSource dataSource;
    /**
     * Annotation index range passed to the source; a rangeEnd of -1 is open-ended, the only case
     * that subscribes to live updates.
     */
    public int rangeStart;
    public int rangeEnd;
    /**
     * Set by the live subscriber and consumed, then cleared, by the next onDraw.
     */
    public boolean dataPending = false; // Whether there are live data yet to be appended to the plot bitmap

    /**
     * True if the latest point is known and can be highlighted.
     */
    public boolean hasPoint = false;

    /**
     * The coordinate of the latest point, highlighted on top of the bitmap.
     */
    public float lastX, lastY;

    /**
     * The last sample index collected.
     */
    public int lastIndex;

    /**
     * The buffer used to hold the line coordinates of the grid and the guides.
     */
    public final float[] lineBuffer = new float[POINT_BUFFER_SIZE];

    /**
     * Scratch space for formatted axis label text; drawGrid reads the characters from its end.
     */
    public final char[] labelBuffer = new char[10];

    /**
     * The rectangle area in which the Lorenz plot bitmap is drawn.
     */
    public Rect plotRect = new Rect();

    /**
     * The timestamp of the last update of the off-screen bitmap buffer.
     */
    public long lastUpdateNanos;

    /**
     * The minimum interval between two update of the off-screen bitmap buffer.
     */
    public static final long REDRAW_THROTTLE_NANOS = 300_000_000;
    /**
     * Registered on the bus while a live, open-ended source is shown; it holds the view only
     * weakly so the registration does not keep a detached view alive.
     */
    public final LiveDataSubscriber liveDataSubscriber = new LiveDataSubscriber(this);

    public static class LiveDataSubscriber {
        public final WeakReference<LorenzPlotView> viewRef;

        public LiveDataSubscriber(LorenzPlotView view) {
            viewRef = new WeakReference<>(view);
        }

        /**
         * Runs on the main thread for each Segment posted on the subscriber bus.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onLiveDataUpdate(Segment segment) {
            final LorenzPlotView view = viewRef.get();
            // Once the view is collected or its source cleared, the subscriber unregisters itself
            // on the next event it gets.
            if (view == null || view.dataSource == null) {
                Logger.debug(TAG, "LiveDataSubscriber unsubscribe itself");
                EventBus bus = ObrofenEcg.getInstance().getSubscriberBus();
                bus.unregister(this);
                return;
            }
            // Segments from another source, or whose start field is not 1, are ignored.
            if (segment.source != view.dataSource.source || segment.start != 1) {
                return;
            }
            final long now = System.nanoTime();
            // Events within 300 ms of the last bitmap update are dropped; their data is still
            // plotted later, because the next accepted event makes onDraw fetch everything after
            // lastIndex.
            if (now - view.lastUpdateNanos < REDRAW_THROTTLE_NANOS) {
                return;
            }
            // The fetch and plotting happen in onDraw on the main thread.
            view.dataPending = true;
            view.invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Waits for the current renderer's worker to finish, so onDraw does not draw into the
        // bitmap while the worker is still filling it.
        if (renderer != null && renderer.ready) {
            if (dataPending && dataSource != null) {
                // An end of -1 asks for everything after the last plotted annotation.
                final PackedAnnSlice chunck = dataSource.source.getAnnotationsByIndex(lastIndex + 1, -1);
                if (chunck != null && chunck.length() > 0) {
                    // Moves lastIndex to the last annotation's sample index so the next update
                    // starts just after it.
                    lastIndex = chunck.times[chunck.to - 1];
                    // Uses the same bitmap and builder as the full render, so new points continue
                    // from those already plotted; the returned pair is the newest point, in
                    // thousandths of a plot unit.
                    final int[] point = renderer.collectPoints(chunck);
                    if (point != null) {
                        hasPoint = true;
                        lastX = point[0] / 1000.0f;
                        lastY = point[1] / 1000.0f;
                    }
                }
                // Cleared even when nothing new arrived, so no further query happens until another
                // event.
                dataPending = false;
                // Restarts the throttle window checked by the live subscriber.
                lastUpdateNanos = System.nanoTime();
            }
            // The bitmap is sizePx square and plotRect has the same side, so it fills the plot
            // area exactly.
            canvas.drawBitmap(renderer.bitmap, plotRect.left, plotRect.top, null);
        }

        // Grid and guides are redrawn over the bitmap on every frame, also when no renderer
        // exists.
        drawGrid(canvas);
        drawGuides(canvas);

        // The highlight is drawn on the view, not the bitmap, so it moves with each update instead
        // of leaving a trail.
        if (highlightEnabled && hasPoint) {
            canvas.drawPoint(toX(lastX), toY(lastY), highlightPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Same-size calls return early so the renderer is not rebuilt needlessly.
        if (w == oldw && h == oldh) {
            return;
        }
        // Space left after padding and the label bands: Y labels on the left, X labels at the
        // bottom.
        final int availWidth = w - getPaddingLeft() - yLabelWidth - horizontalGap - getPaddingRight();
        final int availHeight = h - getPaddingTop() - xLabelHeight - verticalGap - getPaddingBottom();

        // The side length of the square plot area
        final int size = Math.min(availWidth, availHeight);

        // The leftover on the longer side is split between both sides, the odd pixel going right
        // or down; availWidth 281 and availHeight 170 give size 170, adjustW 111, 55 px extra left
        // and 56 right, so plotRect is 170 by 170.
        final int adjustW = availWidth - size;
        final int adjustH = availHeight - size;
        plotRect.set(
                getPaddingLeft() + (adjustW / 2) + yLabelWidth + horizontalGap,
                getPaddingTop() + (adjustH / 2),
                w - getPaddingRight() - (adjustW - (adjustW / 2)),
                h - getPaddingBottom() - xLabelHeight - verticalGap - (adjustH - (adjustH / 2)));

        // The bitmap side is fixed at creation, so any size change discards the old renderer;
        // cancel stops its worker between passes and, if set before the worker finishes, stops it
        // posting a result.
        if (renderer != null) {
            renderer.cancel();
            renderer = null;
        }
        // With no positive size the renderer stays null and onDraw draws only the grid and guides.
        if (size > 0) {
            renderer = new OffscreenRenderer(size);
            renderer.startRendering();
        }

        Logger.debug(TAG, "size: (" + w + ", " + h + "), av: (" + availWidth + ", " + availHeight +
                "), final size: " + size);
        Logger.debug(TAG, "rect =" + plotRect);

        invalidate();
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void reset() {
        // Clearing the source unsubscribes from live updates and replots an empty bitmap.
        setDataSource(null);
    }

    public void setDataSource(DataSource ds) {
        // Defaults to the whole, open-ended range.
        setDataSource(ds, 0, -1);
    }

    public void setDataSource(DataSource ds, int rangeStart, int rangeEnd) {
        Logger.debug(TAG, "setDataSource(): mDataSource=" + dataSource + ", dataSource=" + ds);
        // The bus registration is dropped even when no source was set.
        if (ds == null) {
            EventBus bus = ObrofenEcg.getInstance().getSubscriberBus();
            if (bus.isRegistered(liveDataSubscriber)) {
                bus.unregister(liveDataSubscriber);
            }
            if (dataSource == null) {
                return;
            }
            dataSource = null;
            this.rangeStart = 0;
            this.rangeEnd = -1;
        } else {
            if (dataSource == ds && this.rangeStart == rangeStart && this.rangeEnd == rangeEnd) {
                return;
            }
            if (dataSource != null && dataSource.source == ds.source &&
                    this.rangeStart == rangeStart && this.rangeEnd == rangeEnd) {
                // Same underlying source and range: the plot stays valid
                dataSource = ds;
                // Neither a replot nor a change to the live subscription happens on this path.
                return;
            }

            dataSource = ds;
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;

            // Live updates are subscribed only for an open-ended range on a source whose
            // isLive() is true.
            if (ds.source != null && ds.source.isLive() && rangeEnd == -1) {
                EventBus bus = ObrofenEcg.getInstance().getSubscriberBus();
                // Guarded because EventBus refuses a second registration of the same subscriber.
                if (!bus.isRegistered(liveDataSubscriber)) {
                    bus.register(liveDataSubscriber);
                }
            }
        }

        // The new renderer starts with an empty builder, so new data is not chained to the
        // old. startRendering then clears the bitmap and replots.
        if (renderer != null) {
            // When no renderer exists yet, onSizeChanged creates one later and renders the new
            // source then; renderer.sizePx is read from the old renderer before the field is
            // replaced.
            renderer.cancel();
            renderer = new OffscreenRenderer(renderer.sizePx);
            renderer.startRendering();
        }

        invalidate();
    }

    /**
     * Renders the entire Lorenz plot on an off-screen bitmap in a worker thread; the bitmap
     * is then drawn onto the LorenzPlotView
     */
    public class OffscreenRenderer {

        public final Canvas canvas;
        public final Bitmap bitmap;
        /**
         * Side of the square bitmap in pixels, equal to plotRect's side when created.
         */
        public final int sizePx;

        public final float[] points = new float[MAX_POINTS_PER_PASS * 2]; // Two floats (x, y) per point
        /**
         * Keeps state between calls, so each batch continues from the previous one; each renderer
         * starts a fresh sequence.
         */
        public final RrIntervalBuilder processor = new RrIntervalBuilder();

        /**
         * Set on the UI thread once the full render is posted back, or at once when there is no
         * source; onDraw shows the bitmap and appends live data only then.
         */
        public boolean ready = false;
        /**
         * Volatile because cancel() writes it on the UI thread while the worker reads it between
         * passes.
         */
        public volatile boolean cancelled = false;

        public OffscreenRenderer(int sizePx) {
            this.sizePx = sizePx;
            this.bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(bitmap);
        }

        private void showLoading() {
            // Reached through post so the visibility change happens on the UI thread.
            loadingIndicator.setVisibility(VISIBLE);
        }

        /**
         * Called on the UI thread; clears the bitmap, then plots the whole range on a new thread.
         */
        private void startRendering() {
            Logger.debug(TAG, "Start off-screen rendering...");

            // Fill the image with transparent color
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            ready = false;
            // The highlight is hidden until the new render or a live update supplies a point.
            hasPoint = false;

            final EcgDataSource source = dataSource == null ? null : dataSource.source;
            if (source == null) {
                // Nothing to render
                ready = true;
                return;
            }
            // The range is copied before the thread starts, so later setDataSource calls do not
            // change what this worker reads.
            final int rangeStart = LorenzPlotView.this.rangeStart;
            final int rangeEnd = LorenzPlotView.this.rangeEnd;
            LorenzPlotView.this.post(() -> showLoading());
            // One plain thread per render; cancel only takes effect between passes of
            // collectPoints.
            new Thread(() -> redraw2(source, rangeStart, rangeEnd)).start();
        }

        private void cancel() {
            this.cancelled = true;
        }

        /**
         * Worker-thread body: fetches the range, plots it into the bitmap and reports back to the
         * UI thread.
         */
        private void redraw2(EcgDataSource source, final int rangeStart, final int rangeEnd) {
            final long startTime = System.nanoTime();
            int[] lastPoint = null;
            // Stays 0 for an empty range, so live updates then ask for data from index 1.
            int lastIndex = 0;
            try {
                final PackedAnnSlice slice = source.getAnnotationsByIndex(rangeStart, rangeEnd);
                if (slice != null && slice.length() > 0) {
                    lastIndex = slice.times[slice.to - 1];
                    lastPoint = collectPoints(slice);
                }
            } finally {
                // The finally block reports completion even if the fetch or plotting throws, so
                // ready is still set and the loading indicator hidden, unless the renderer was
                // cancelled.
                long endTime = System.nanoTime();
                Logger.debugf(TAG, "redraw(): Time to redraw off-screen bitmap: %dus", (endTime - startTime) / 1_000);
                if (!cancelled) {
                    // The highlight point is passed on only when isLive() is true.
                    if (!source.isLive()) {
                        lastPoint = null;
                    }
                    // Effectively final copies for the lambda.
                    final int[] lastPoint2 = lastPoint;
                    final int li = lastIndex;
                    post(() -> onRedrawFinished(endTime, li, lastPoint2));
                }
            }
        }

        /**
         * Runs on the UI thread; the end time starts the live throttle window and lastIndex is
         * where live appends resume.
         */
        private void onRedrawFinished(long endTime, int lastIndex, int[] lastPoint) {
            LorenzPlotView.this.lastUpdateNanos = endTime;
            LorenzPlotView.this.lastIndex = lastIndex;
            if (lastPoint != null) {
                LorenzPlotView.this.hasPoint = true;
                LorenzPlotView.this.lastX = lastPoint[0] / 1000.0f;
                LorenzPlotView.this.lastY = lastPoint[1] / 1000.0f;
            }

            ready = true;
            loadingIndicator.setVisibility(GONE);
            // Triggers onDraw, which now draws the bitmap.
            invalidate();
        }

        /**
         * Feeds the slice to the builder in chunks of at most MAX_POINTS_PER_PASS annotations and
         * draws each returned batch as dots; returns the last pair drawn, or null when nothing was
         * drawn.
         */
        private int[] collectPoints(PackedAnnSlice slice) {
            final int[] lastPoint = new int[2];
            int start = slice.from;
            int count = slice.to - start;
            int total = 0;
            // Cancellation is checked before every chunk, so a cancelled render stops after the
            // chunk in progress.
            while (!cancelled && count > 0) {
                int size = Math.min(count, MAX_POINTS_PER_PASS);
                int end = start + size;

                PackedAnnSlice chunk = slice.subRange(start, end);
                count -= size;

                // Each returned array holds interleaved value pairs in thousandths of a plot unit;
                // null means the chunk gave no point.
                int[] ret = processor.accumulateLorenz(chunk);
                if (ret != null) {
                    // Values 0 to 2000 map to 0 to sizePx, with y flipped because bitmap rows grow
                    // downward; for sizePx 400, the pair (1000, 500) lands at (200, 300).
                    for (int i = 0; i < ret.length; i += 2) {
                        // Convert the value pair to a point coordinate on the bitmap
                        this.points[i] = ret[i] / 2000.0f * sizePx;
                        this.points[i + 1] = (1 - ret[i + 1] / 2000.0f) * sizePx;
                    }
                    // The count argument is the number of floats, two per point.
                    canvas.drawPoints(this.points, 0, ret.length, dotPaint);
                    // total counts floats, only to tell whether any batch was drawn.
                    total += ret.length;
                    // Overwritten by each batch, so it ends as the newest point.
                    lastPoint[0] = ret[ret.length - 2];
                    lastPoint[1] = ret[ret.length - 1];
                }

                start = end;
            }

            return total > 0 ? lastPoint : null;
        }
    }

    public LorenzPlotView(Context context) {
        this(context, null, 0, 0);
    }

    public LorenzPlotView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public LorenzPlotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All dp and sp sizes become pixels through the display metrics; the padding set here replaces
     * any padding from attributes.
     */
    public LorenzPlotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        DisplayMetrics dog = getResources().getDisplayMetrics();

        setPadding(
                ByteUtils2.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_LEFT_DP, dog)),
                ByteUtils2.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_TOP_DP, dog)),
                ByteUtils2.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_RIGHT_DP, dog)),
                ByteUtils2.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_BOTTOM_DP, dog)));

        tickLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AXIS_TICK_LENGTH_DP, dog);
        gridTickLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GRID_TICK_LENGTH_DP, dog);
        verticalGap = ByteUtils2.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LABEL_GAP_DP, dog));
        horizontalGap = ByteUtils2.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LABEL_GAP_DP, dog));

        xLabelPaint = new Paint();
        xLabelPaint.setAntiAlias(true);
        xLabelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, X_LABEL_TEXT_SIZE_SP, dog));
        xLabelPaint.setColor(LABEL_COLOR);
        xLabelPaint.setTextAlign(Paint.Align.CENTER);
        xLabelHeight = (int) Math.abs(xLabelPaint.getFontMetrics().top);

        yLabelPaint = new Paint();
        yLabelPaint.setAntiAlias(true);
        yLabelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, Y_LABEL_TEXT_SIZE_SP, dog));
        yLabelPaint.setColor(LABEL_COLOR);
        yLabelPaint.setTextAlign(Paint.Align.RIGHT);
        yLabelWidth = (int) yLabelPaint.measureText("2.0");

        scaleLabelPaint = new Paint();
        scaleLabelPaint.setAntiAlias(true);
        scaleLabelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, LABEL_TEXT_SIZE_SP, dog));
        scaleLabelPaint.setColor(SCALE_LABEL_COLOR);
        scaleLabelPaint.setTextAlign(Paint.Align.LEFT);
        // The guide label offset equals the label text size in pixels.
        scaleLabelOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, LABEL_TEXT_SIZE_SP, dog);
        scaleLabelGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, LABEL_INSET_DP, dog);

        axisPaint = new Paint();
        axisPaint.setColor(AXIS_COLOR_DEFAULT);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AXIS_STROKE_WIDTH_DP, dog));

        guidePaint = new Paint();
        guidePaint.setColor(GUIDE_COLOR_DEFAULT);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STROKE_WIDTH_DP, dog));

        dotStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DOT_STROKE_WIDTH_DP, dog);
        dotPaint = new Paint();
        dotPaint.setColor(DOT_COLOR_DEFAULT);
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setStrokeWidth(dotStrokeWidth);
        // Round caps make each stroked point a round dot whose diameter is the stroke width.
        dotPaint.setStrokeCap(Paint.Cap.ROUND);

        highlightStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HIGHLIGHT_STROKE_WIDTH_DP, dog);
        highlightPaint = new Paint();
        highlightPaint.setColor(HIGHLIGHT_COLOR_DEFAULT);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(highlightStrokeWidth);
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);

        // Indeterminate spinner centred in the view, hidden until a render starts.
        final int progressSize = ByteUtils2.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PROGRESS_SIZE_DP, dog));
        loadingIndicator = new ProgressBar(context, null, android.R.attr.progressBarStyle);
        loadingIndicator.setIndeterminate(true);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(progressSize, progressSize);
        lp.addRule(CENTER_IN_PARENT);
        loadingIndicator.setLayoutParams(lp);
        loadingIndicator.setVisibility(GONE);
        addView(loadingIndicator);

        // A RelativeLayout skips onDraw by default; this turns it back on so the plot is painted.
        setWillNotDraw(false);
    }

    public int getAxisColor() {
        return axisColor;
    }

    public void setAxisColor(int axisColor) {
        this.axisColor = axisColor;
        axisPaint.setColor(axisColor);
        invalidate();
    }

    public int getDotColor() {
        return dotColor;
    }

    /**
     * Applies to dots drawn afterwards; dots already on the bitmap keep their old colour until it
     * is rendered again.
     */
    public void setDotColor(int dotColor) {
        this.dotColor = dotColor;
        dotPaint.setColor(dotColor);
        invalidate();
    }

    public int getGuideColor() {
        return guideColor;
    }

    public void setGuideColor(int guideColor) {
        this.guideColor = guideColor;
        guidePaint.setColor(guideColor);
        invalidate();
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
        highlightPaint.setColor(highlightColor);
        invalidate();
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
        invalidate();
    }

    /**
     * Maps a plot value in 0 to 2 to a view x; a left of 30 and width of 170 put 1.0 at 115.
     */
    private float toX(float value) {
        return plotRect.left + plotRect.width() * value / 2;
    }

    /**
     * Same mapping, counted upward from the bottom edge because view y grows downward.
     */
    private float toY(float value) {
        return plotRect.bottom - plotRect.height() * value / 2;
    }

    /**
     * Draws the frame, short and long ticks on the left and bottom edges, and the axis labels.
     */
    private void drawGrid(Canvas canvas) {
        float x, y;
        int count = 0, total;

        canvas.drawRect(plotRect, axisPaint);

        // ceil(2 / 0.1) gives 20 short ticks per axis, at 0.0 to 1.9; 2.0 gets none, where the
        // frame is; eight floats per tick pair make 160 entries.
        total = (int) Math.ceil(2 / GRID_STEP);
        for (int i = 0; i < total; i++) {
            y = toY(GRID_STEP * i);
            lineBuffer[count++] = plotRect.left;
            lineBuffer[count++] = y;
            lineBuffer[count++] = plotRect.left + tickLength;
            lineBuffer[count++] = y;

            x = toX(GRID_STEP * i);
            lineBuffer[count++] = x;
            lineBuffer[count++] = plotRect.bottom;
            lineBuffer[count++] = x;
            lineBuffer[count++] = plotRect.bottom - tickLength;
        }

        // Four long ticks per axis at 0, 0.5, 1.0 and 1.5, overlapping the short ones; 32 more
        // floats bring the buffer to 192 of its 200.
        total = (int) Math.ceil(2 / HALF_STEP);
        for (int i = 0; i < total; i++) {
            y = toY(HALF_STEP * i);
            lineBuffer[count++] = plotRect.left;
            lineBuffer[count++] = y;
            lineBuffer[count++] = plotRect.left + gridTickLength;
            lineBuffer[count++] = y;

            x = toX(HALF_STEP * i);
            lineBuffer[count++] = x;
            lineBuffer[count++] = plotRect.bottom;
            lineBuffer[count++] = x;
            lineBuffer[count++] = plotRect.bottom - gridTickLength;
        }
        // count is in floats, four per line.
        canvas.drawLines(lineBuffer, 0, count, axisPaint);

        for (int i = 0; i < AXIS_LABEL_VALUES.length; i++) {
            float value = AXIS_LABEL_VALUES[i];
            x = toX(value);
            y = toY(value);

            // The label sits at the end of labelBuffer, so offset skips its unused front.
            final int length = ByteUtils2.formatFloat(labelBuffer, value, 1);
            final int offset = labelBuffer.length - length;
            // Y labels are right-aligned just left of the frame and lowered by half the label
            // height to sit centred on their tick.
            canvas.drawText(labelBuffer, offset, length,
                    plotRect.left - horizontalGap, y + xLabelHeight * 0.5f, yLabelPaint);

            // Draw the label on the x axis
            canvas.drawText(labelBuffer, offset, length,
                    x, plotRect.bottom + verticalGap + xLabelHeight, xLabelPaint);
        }
    }

    /**
     * Draws the seven guide segments, 28 floats, then the rotated number labels beside them.
     */
    private void drawGuides(Canvas canvas) {
        int count = 0;
        float x1, y1, x2, y2;
        for (float[] a : GUIDE_LINE_COORDS) {
            x1 = toX(a[0]);
            y1 = toY(a[1]);
            x2 = toX(a[2]);
            y2 = toY(a[3]);
            lineBuffer[count++] = x1;
            lineBuffer[count++] = y1;
            lineBuffer[count++] = x2;
            lineBuffer[count++] = y2;
        }
        canvas.drawLines(lineBuffer, 0, count, guidePaint);

        for (int v : GUIDE_VALUES) {
            // Values above 60 label lines whose intercept is below 2, at the left edge and height
            // 120 / v: 150, 120, 100 and 80 give 0.8, 1.0, 1.2 and 1.5.
            if (v > 60) {
                x1 = toX(0.0f);
                y1 = toY(120.0f / v) - scaleLabelGap;
            } else {
                // 60 and 40 label the two lines that start on the top edge; 120 / v - 2 gives x 0
                // for 60 and 1 for 40, matching starts (0, 2) and (1, 2).
                final float v2 = 120.0f / v - 2;
                x1 = toX(v2) + scaleLabelOffset;
                y1 = toY(2) + scaleLabelOffset - scaleLabelGap;
            }

            // save and restore keep the translation and rotation from reaching later drawing.
            canvas.save();
            {
                canvas.translate(x1, y1);
                // Each label is drawn rotated 45 degrees about its anchor point.
                canvas.rotate(45.0f);
                canvas.drawText(String.valueOf(v), 0, 0, scaleLabelPaint);
            }
            canvas.restore();
        }
    }
}
