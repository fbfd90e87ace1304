/*
 * Draws a guide line over an image from a BdPacket's parameters: a steered line left open between
 * two points, with short cross marks at both ends of the opening, plus a short angled segment at
 * its middle when the packet's angle is nonzero. Packet values are in the renderer's own
 * coordinates; each point goes through convertPointAt before drawing, and rotatePoint turns the
 * cross marks and the angled segment. setLineData stores the packet and can defer the redraw.
 */
package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.mimero.imaging.BdPacket;
import com.mimero.imaging.ImageRenderer;
import com.mimero.wirelessusgkit.R;

public class USPWExLineView extends View {

    protected BdPacket lineData = null;

    public USPWExLineView(Context context) {
        super(context);
    }

    public USPWExLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public USPWExLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rotates a point about center by angle degrees using the standard 2D rotation; with screen y
     * pointing down, positive angles turn clockwise. Example: (10, 0) about the origin by 90 gives
     * (0, 10).
     */
    private ImageRenderer.Vector2 rotatePoint(ImageRenderer.Vector2 point, float angle, ImageRenderer.Vector2 center) {
        ImageRenderer.Vector2 ret = new ImageRenderer.Vector2();
        float dx = (point.x - center.x);
        float dy = (point.y - center.y);

        angle = (float) (angle / 180f * Math.PI);
        ret.x = (((float) (Math.cos(angle) * (double) dx - Math.sin(angle) * (double) dy)) + center.x);
        ret.y = (((float) (Math.sin(angle) * (double) dx + Math.cos(angle) * (double) dy)) + center.y);

        return ret;
    }

    public void setLineData(BdPacket data, boolean repaint) {
        lineData = data;
        // With repaint false the packet is only stored and shows on the next redraw triggered
        // elsewhere.
        if (repaint) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (lineData != null) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.colorGreenDark));
            paint.setStrokeWidth(3);

            // The same renderer name is used for every packet.
            ImageRenderer ir = ImageRenderer.getInstance("BM_VIEW_DSCOR");
            int dist = lineData.params.linePos;
            // h is read from gainLevels and sets where the line ends.
            int h = lineData.info.imageSettings.gainLevels;
            int rot = lineData.params.steerAngle;
            int top = lineData.params.startPoint;
            int bottom = lineData.params.endPoint;

            // These points lie on a vertical at x = dist in renderer space: 0 and h are the line's
            // ends, and top and bottom are the edges of the opening.
            ImageRenderer.Vector2 bgnPoint = new ImageRenderer.Vector2(dist, 0);
            ImageRenderer.Vector2 endPoint = new ImageRenderer.Vector2(dist, h);

            ImageRenderer.Vector2 bgnMark = new ImageRenderer.Vector2(dist, top);
            ImageRenderer.Vector2 endMark = new ImageRenderer.Vector2(dist, bottom);

            bgnPoint = ir.convertPointAt(bgnPoint, rot);
            endPoint = ir.convertPointAt(endPoint, rot);
            bgnMark = ir.convertPointAt(bgnMark, rot);
            endMark = ir.convertPointAt(endMark, rot);

            // Draws two segments, leaving the stretch between bgnMark and endMark undrawn.
            canvas.drawLine(bgnPoint.x, bgnPoint.y, bgnMark.x, bgnMark.y, paint);
            canvas.drawLine(endMark.x, endMark.y, endPoint.x, endPoint.y, paint);

            // short marks across the line at top and bottom
            ImageRenderer.Vector2 mleft = new ImageRenderer.Vector2(dist - 4, top);
            ImageRenderer.Vector2 mright = new ImageRenderer.Vector2(dist + 4, top);
            ImageRenderer.Vector2 mbottom = new ImageRenderer.Vector2(dist - 4, bottom);
            ImageRenderer.Vector2 mtop = new ImageRenderer.Vector2(dist + 4, bottom);

            // The 8-unit-wide marks are converted with rotation 0 and then turned by rot about
            // bgnPoint, whereas the line's own points are converted with rot directly.
            mleft = ir.convertPointAt(mleft, 0);
            mright = ir.convertPointAt(mright, 0);
            mbottom = ir.convertPointAt(mbottom, 0);
            mtop = ir.convertPointAt(mtop, 0);


            mleft = rotatePoint(mleft, rot, bgnPoint);
            mright = rotatePoint(mright, rot, bgnPoint);
            mbottom = rotatePoint(mbottom, rot, bgnPoint);
            mtop = rotatePoint(mtop, rot, bgnPoint);

            canvas.drawLine(mleft.x, mleft.y, mright.x, mright.y, paint);
            canvas.drawLine(mbottom.x, mbottom.y, mtop.x, mtop.y, paint);


            // For a nonzero angle, a 64-unit segment centred midway between top and bottom is
            // converted with rot and then turned by the packet's angle around its converted
            // center. Example: top 100 and bottom 300 give a center at 200 with ends at 168 and
            // 232.
            if (lineData.params.angle != 0) {
                ImageRenderer.Vector2 mstart = new ImageRenderer.Vector2(dist, ((float)(top + bottom))/2);
                ImageRenderer.Vector2 mup = new ImageRenderer.Vector2(mstart.x, mstart.y - 32);
                ImageRenderer.Vector2 mdown = new ImageRenderer.Vector2(mstart.x, mstart.y + 32);

                mstart = ir.convertPointAt(mstart, rot);
                mup = ir.convertPointAt(mup, rot);
                mdown = ir.convertPointAt(mdown, rot);

                mup = rotatePoint(mup, lineData.params.angle, mstart);
                mdown = rotatePoint(mdown, lineData.params.angle, mstart);

                canvas.drawLine(mup.x, mup.y, mdown.x, mdown.y, paint);
            }
        }
    }
}
