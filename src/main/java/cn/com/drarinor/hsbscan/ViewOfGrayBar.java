/*
 * Paints a vertical colour bar from a 256-entry table, taken from the B-mode colour map or from
 * the CDFI or PW Doppler map according to mode. The caller sets the mode with setParameter, then
 * calls updateColors, which fetches the table and asks for a redraw. onDraw then paints one
 * horizontal line for each pixel row.
 */
package cn.com.drarinor.hsbscan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import api.control.HS_ColorMap;
import api.control.HS_DopplerColorMap;
import api.os.HS_ProbeCollection;
import api.type.HS_Rgba;

import cn.com.drarinor.hsbscan.helper.Utils;

public class ViewOfGrayBar extends View {

    public static final int MODE_COLOR_MAP = 0;//B灰度色阶条
    public static final int MODE_CDFI = 1;//彩色多普勒色阶条
    public static final int MODE_PW = 2;//脉冲色阶条

    private TextPaint textPaint;

    private int mode = MODE_COLOR_MAP;
    private HS_Rgba[] colors;

    private final HS_ProbeCollection probeCollection = new HS_ProbeCollection();
    private final HS_ColorMap colorMap = new HS_ColorMap();
    private final HS_DopplerColorMap dopplerColorMap = new HS_DopplerColorMap();

    public ViewOfGrayBar(Context context) {
        super(context);
        this.initPaint(context);
    }

    public ViewOfGrayBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaint(context);
    }

    public ViewOfGrayBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initPaint(context);
    }

    private void initPaint(Context context) {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(Utils.Display.dpToPx(context, 8.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * When the probe status is not successful, the previous table is kept, but the view is
     * invalidated either way.
     */
    public void updateColors() {
        if (probeCollection.isStatusSuccessful()) {
            switch (mode) {
                case MODE_COLOR_MAP:
                    colors = colorMap.getValue();
                    break;
                case MODE_CDFI:
                    colors = dopplerColorMap.getValue("CDFI");
                    break;
                case MODE_PW:
                    colors = dopplerColorMap.getValue("PW");
                    break;
            }
        }

        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Anything other than a full table of 256 entries paints the whole bar black.
        if (colors == null || colors.length != 256) {
            canvas.drawColor(0xFF000000);
            return;
        }

        float w = super.getWidth();
        float h = super.getHeight();

        // Rows map linearly onto the table, with index 255 at the top and index 0 at the bottom.
        // Example: for h = 510, multiply is 0.5, so row 0 uses colors[255] and row 200 uses
        // colors[155].
        double multiply = 255d / h;

        for (int i = 0; i <= h; i++) {
            textPaint.setColor(colors[255 - (int) (i * multiply)].getColor());
            canvas.drawLine(0, (float) i, w, (float) i, textPaint);
        }
    }

    /**
     * Only stores the mode. The bar shows the new mode after the next updateColors call.
     */
    public void setParameter(int mode) {
        this.mode = mode;
    }
}
