/*
 * Draws a two-state button as a filled rounded-rectangle path with centred text, coloured from a
 * selected or a normal colour pair. Attributes are read once in the constructor, which also sets
 * the paint colours; setSelect swaps the colours and redraws. The standard background setters are
 * overridden to clear the background, so the only fill is the path, rebuilt from the view's
 * current size on every draw.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.util.Tools;

public class RoundSelectButton extends View {

    /**
     * Shown when the text attribute is absent; readAttributes puts it back when getString returns
     * null.
     */
    private String text = "contentView";
    private int textSize;

    //  选中时的背景色
    private int selectedBackgroundColor;
    //  未被选中时的背景色
    private int normalBackgroundColor;
    //  未选中时的文字颜色
    private int normalTextColor;
    //  选中时的文字颜色
    private int selectedTextColor;

    private boolean selected;

    private Paint backgroundPaint;
    private Paint textPaint;

    private Path path;
    /**
     * Pairs of x and y radii for each corner, clockwise from top-left, in the layout
     * Path.addRoundRect expects.
     */
    private float[] cornerRadii = new float[]{0,0,0,0,0,0,0,0};
    private Rect textBounds = new Rect();
    private RectF rect = new RectF();

    public RoundSelectButton(Context context) {
        this(context, null);
    }

    public RoundSelectButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundSelectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Goes through the override below, which forces a transparent background whatever colour
        // is passed.
        setBackgroundColor(Color.TRANSPARENT);
        // Minimum sizes are raw pixels.
        setMinimumHeight(40);
        setMinimumWidth(100);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundSelectButton);

        readAttributes(array);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);

        // Paint colours come from the initial selected attribute here; later changes go through
        // setSelect.
        if (selected) {
            backgroundPaint.setColor(selectedBackgroundColor);
            textPaint.setColor(selectedTextColor);
        } else {
            backgroundPaint.setColor(normalBackgroundColor);
            textPaint.setColor(normalTextColor);
        }

        textPaint.setTextSize(textSize);
    }

    /**
     * Rebuilt on each draw from the current width and height, so size changes need no extra
     * handling.
     */
    private Path buildPath() {
        path = new Path();
        rect = new RectF();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, cornerRadii, Path.Direction.CW);

        return path;
    }

    private void readAttributes(TypedArray array) {
        textSize = array.getDimensionPixelOffset(R.styleable.RoundSelectButton_textSize, (int) Tools.sp2px(getContext(), 14));

        normalBackgroundColor = array.getColor(R.styleable.RoundSelectButton_normalBackgroundColor, Color.RED);
        selectedBackgroundColor = array.getColor(R.styleable.RoundSelectButton_selectedBackgroundColor, Color.BLUE);
        normalTextColor = array.getColor(R.styleable.RoundSelectButton_normalTextColor, Color.BLUE);
        selectedTextColor = array.getColor(R.styleable.RoundSelectButton_selectedTextColor, Color.RED);

        selected = array.getBoolean(R.styleable.RoundSelectButton_selected, false);

        text = array.getString(R.styleable.RoundSelectButton_text);

        int cornerRadius = array.getDimensionPixelOffset(R.styleable.RoundSelectButton_cornerRadius, 0);
        // A non-zero uniform cornerRadius overrides the four per-corner attributes; only when it
        // is 0 are those read, each defaulting to 0.
        if (cornerRadius != 0) {
            setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        } else {
            setCornerRadii(array.getDimensionPixelOffset(R.styleable.RoundSelectButton_topLeftCornerRadius, 0),
                    array.getDimensionPixelOffset(R.styleable.RoundSelectButton_topRightCornerRadius, 0),
                    array.getDimensionPixelOffset(R.styleable.RoundSelectButton_bottomRightCornerRadius, 0),
                    array.getDimensionPixelOffset(R.styleable.RoundSelectButton_bottomLeftCornerRadius, 0));
        }

        if (text == null) {
            text = "contentView";
        }

        // The array is recycled here, so the constructor must not read it after this call.
        array.recycle();
    }

    public boolean isSelect() {
        return selected;
    }

    @Override
    public void setBackground(Drawable background) {
        // Each background setter discards its argument and clears the background, so only the
        // drawn path fills the view.
        super.setBackground(null);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(0);
    }

    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        cornerRadii[0] = topLeft;
        cornerRadii[1] = topLeft;
        cornerRadii[2] = topRight;
        cornerRadii[3] = topRight;
        cornerRadii[4] = bottomRight;
        cornerRadii[5] = bottomRight;
        cornerRadii[6] = bottomLeft;
        cornerRadii[7] = bottomLeft;
        invalidate();
    }

    public void setSelect(boolean select) {
        boolean tSelect = this.selected;
        this.selected = select;

        // The field is updated first; paints are recoloured and the view redrawn only when the
        // state really changes.
        if (select == tSelect) {
            return;
        }

        if (selected) {
            backgroundPaint.setColor(selectedBackgroundColor);
            textPaint.setColor(selectedTextColor);
        } else {
            backgroundPaint.setColor(normalBackgroundColor);
            textPaint.setColor(normalTextColor);
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawPath(buildPath(), backgroundPaint);

        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        float textWidth = textBounds.width();
        float textHeight = textBounds.height();

        // drawText takes the baseline, so adding half the text height centres the glyphs
        // vertically, and the extra 2 px lifts them slightly.
        canvas.drawText(text, getWidth()/2 - textWidth/2, getHeight()/2 + textHeight/2 - 2, textPaint);
    }
}
