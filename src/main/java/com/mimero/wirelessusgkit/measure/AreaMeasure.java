/*
 * Records a freehand outline from successive points, strokes it dashed and labels the area it
 * encloses. addPoint starts a Path at the first point and extends it with straight segments.
 * finishPath joins back to the first point and closes the path, after which isComplete reports
 * true. On each draw, drawArea recomputes the area by sampling a region built from the path and
 * prints it beside a scaled icon. The inside flag, set by a label hit in hitTest and cleared by
 * reset, decides whether the label gets a highlight box.
 */
package com.mimero.wirelessusgkit.measure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.mimero.imaging.ImageRenderer;
import com.mimero.wirelessusgkit.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AreaMeasure extends MeasureLine
{
    /**
     * Every point passed to addPoint, in order, including the first; cleared only when a new
     * outline is started.
     */
    protected ArrayList<ImageRenderer.Vector2> points = new ArrayList<>();

    protected MeasurePoint startCursor = null;

    protected boolean inside = false;
    protected Path outline;

    private boolean closed = false;

    /**
     * The first point of the outline, set only while outline is null, so finishPath's closing
     * segment runs back to it.
     */
    ImageRenderer.Vector2 lastPoint;

    // counts the grid samples (every 10 px) that fall inside the outline
    protected float computeArea(Path path, Canvas canvas)
    {
        if (path == null)
            return 0;

        // Side length of one pixel as reported by the named renderer instance; the area scales
        // with its square.
        double pixelSize = ImageRenderer.getInstance("GENERAL_VIEW_DSCOR").getResolution();

        RectF boundingRectangle = new RectF();
        path.computeBounds(boundingRectangle, true);

        // The clip is the path's bounding box with each edge truncated to an int, and the region
        // keeps only the part of the path inside it.
        Region cair = new Region();
        cair.setPath(path, new Region((int) boundingRectangle.left,
                (int) boundingRectangle.top, (int) boundingRectangle.right, (int) boundingRectangle.bottom));

        int contIn = 0;
        int x, y;

        // Samples sit at multiples of 10 inside the canvas, so a 1080×720 canvas gives 108×72
        // samples.
        for (x = 0; x < canvas.getWidth() / 10; ++x)
            for (y = 0; y < canvas.getHeight() / 10; ++y) {
                if (cair.contains(x * 10, y * 10)) {
                    ++contIn;
                }
            }

        if (contIn == 0)
            return 0;

        // Each sample weighs 100 (a 10×10 cell) and the product is divided by 100, leaving contIn
        // times the squared pixel size: 50 samples at pixelSize 0.1 give 100·50·0.01/100 = 0.5.
        double area = 100 * contIn * pixelSize * pixelSize / 100;

        return (float)area;
    }

    @Override
    public MeasureItem hitTest(ImageRenderer.Vector2 p)
    {
        if (super.hitLabel(p)) {
            inside = true;

            return this;
        }

        inside = false;

        return null;
    }

    @Override
    public void setImages(Bitmap c, Bitmap m)
    {
        super.setImages(c, m);
    }

    @Override
    public void draw(Canvas g)
    {
        Paint cp = new Paint();
        cp.setStrokeWidth(2.0f);
        cp.setColor(Color.WHITE);
        cp.setStyle(Paint.Style.STROKE);
        cp.setPathEffect(new DashPathEffect(new float[]{10, 10, 10, 10, 10, 10}, 1));

        // Nothing is drawn until addPoint has created the outline; from then on the area label is
        // drawn even before finishPath runs.
        if (outline != null) {
            g.drawPath(outline, cp);

            drawArea(g);
        }
    }

    @Override
    public void setBounds(Bounds b)
    {
        super.setBounds(b);
    }

    @Override
    public Bounds getBounds()
    {
        return super.getBounds();
    }

    @Override
    public void setScale(float c)
    {
        super.setScale(c);
    }

    protected void drawArea(Canvas graphics)
    {
        if (inside) {
            Paint back = new Paint();
            back.setStyle(Paint.Style.FILL);
            back.setColor(0x7000FF00);
            graphics.drawRect(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, back);
        }

        float w = image.getWidth();
        float h = image.getHeight();

        Matrix scaleMatrix = new Matrix();
        // Dividing scaleRatio by each image side turns the icon into a scaleRatio square: a 64×64
        // icon with scaleRatio 48 becomes 48×48, and the text starts just to its right.
        scaleMatrix.setScale(MeasureItem.scaleRatio / w, MeasureItem.scaleRatio / h);
        Bitmap scaledBitmap = Bitmap.createBitmap(image, 0, 0, (int) w, (int) h,  scaleMatrix, true);

        graphics.drawBitmap(scaledBitmap, bounds.x, bounds.y, null);

        Paint linePaint= new Paint();

        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2.0f);
        linePaint.setTextSize(textSize);

        // The area is recomputed on every draw, and "##0.00" always prints two decimals, so 0.5
        // shows as 0.50.
        float result = computeArea(outline, graphics);

        DecimalFormat valueFormat = new DecimalFormat("##0.00");
        String s = valueFormat.format(result);
        s = MeasureItem.context.getString(R.string.human_area1) + ": " + s + "cm\u00B2";
        graphics.drawText(s, bounds.x + MeasureItem.scaleRatio, bounds.y + lineSpacing, linePaint);
    }

    @Override
    public void addPoint(ImageRenderer.Vector2 p)
    {
        if (outline == null) {
            points.clear();
            outline = new Path();
            outline.moveTo(p.x, p.y);
            lastPoint = p;

            startCursor = new MeasurePoint(p.x, p.y, image);
            startCursor.image = image;
            startCursor.type = pointType;
        } else {
            outline.lineTo(p.x, p.y);
        }

        points.add(p);
    }

    @Override
    public void reset()
    {
        inside = false;
    }

    @Override
    public boolean isComplete()
    {
        return outline != null && closed;
    }

    @Override
    public boolean isLabelSelected()
    {
        return inside;
    }

    @Override
    public boolean isFreehand()
    {
        return true;
    }

    public boolean isClosed() { return closed; }

    /**
     * Must follow at least one addPoint, because it reads outline and lastPoint; setting closed is
     * what makes isComplete true.
     */
    public void finishPath()
    {
        outline.lineTo(lastPoint.x, lastPoint.y);

        closed = true;
        outline.close();
    }

    public ArrayList<ImageRenderer.Vector2> getPoints() { return points; }
}
