package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mimero.imaging.ImageRenderer;
import com.mimero.imaging.ScanRecord;

/**
 * Biopsy guide over the B-mode image: a needle line (type 1) entering at a position along the
 * probe face at an angle, or a target circle (type 2). Sizes are in millimetres and drawn with the
 * image resolution.
 */
public class USBiopsyView extends View {

    public static int biopsyType = 0;
    public static int mode = 1;
    public static LineBiopsy lineBiopsy = new LineBiopsy();
    public static CircleBiopsy circleBiopsy = new CircleBiopsy();

    protected boolean right = false;
    protected boolean revert = false;
    protected ScanRecord frame;

    public static class LineBiopsy {
        public float position = 10.0f;
        public int angle = 45;
    }

    public static class CircleBiopsy {
        public float positionX = 20.0f;
        public float positionY = 30.0f;
        public float radius = 5.0f;
    }

    public USBiopsyView(Context context) {
        super(context);
    }

    public USBiopsyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBiopsy(int type) {
        biopsyType = type;
        invalidate();
    }

    public void setBiopsyR(boolean right) {
        this.right = right;
        invalidate();
    }

    public void setRevert(boolean revert) {
        this.revert = revert;
        invalidate();
    }

    public void setFrame(ScanRecord frame) {
        this.frame = frame;
        invalidate();
    }

    /**
     * Line guide: 0/1 raise/lower the angle by 1 degree (5..85), 2/3 move the entry 0.5 mm
     * left/right. Circle: 0/1 move it up/down, 2/3 left/right by 0.5 mm, 4/5 grow/shrink the
     * radius by 0.5 mm (at least 1 mm).
     */
    public void move(int direction) {
        if (biopsyType == 1) {
            switch (direction) {
                case 0: lineBiopsy.angle = Math.min(85, lineBiopsy.angle + 1); break;
                case 1: lineBiopsy.angle = Math.max(5, lineBiopsy.angle - 1); break;
                case 2: lineBiopsy.position = Math.max(0, lineBiopsy.position - 0.5f); break;
                case 3: lineBiopsy.position += 0.5f; break;
            }
        } else if (biopsyType == 2) {
            switch (direction) {
                case 0: circleBiopsy.positionY = Math.max(0, circleBiopsy.positionY - 0.5f); break;
                case 1: circleBiopsy.positionY += 0.5f; break;
                case 2: circleBiopsy.positionX -= 0.5f; break;
                case 3: circleBiopsy.positionX += 0.5f; break;
                case 4: circleBiopsy.radius += 0.5f; break;
                case 5: circleBiopsy.radius = Math.max(1, circleBiopsy.radius - 0.5f); break;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (biopsyType == 0)
            return;
        ImageRenderer renderer = ImageRenderer.getInstance("GENERAL_VIEW_DSCOR");
        float res = renderer.getResolution();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        float cx = getWidth() / 2.0f;
        boolean mirrored = right ^ revert;
        if (biopsyType == 1) {
            float x0 = cx + (mirrored ? 1 : -1) * lineBiopsy.position / res;
            double a = Math.toRadians(lineBiopsy.angle);
            float len = getHeight() * 2;
            float x1 = (float) (x0 + (mirrored ? -1 : 1) * len * Math.cos(a));
            float y1 = (float) (len * Math.sin(a));
            canvas.drawLine(x0, 0, x1, y1, paint);
        } else if (biopsyType == 2) {
            float x = cx + (revert ? -1 : 1) * circleBiopsy.positionX / res;
            canvas.drawCircle(x, circleBiopsy.positionY / res, circleBiopsy.radius / res, paint);
        }
    }
}
