/*
 * A TextView that draws a filled bar along its bottom edge. The bar's color and thickness come
 * from the UnderlineTextView attributes and default to the default text color and 2dp. setPadding
 * adds the bar thickness to the bottom padding so the text stays clear of it.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;

/**
 * 带底部横杠的文字。
 */
@SuppressLint("AppCompatCustomView")
public class UnderLineTextView extends TextView {

    private final Paint underlinePaint = new Paint();

    private int underlineHeight = 0;
    private int underlineColor;

    public UnderLineTextView(Context context) {
        this(context, null);
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        // The underline fields are set only on this path, which the one-argument constructor also
        // takes with null attrs; calling the three-argument constructor directly leaves the height
        // and color at 0.
        this(context, attrs, 0);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UnderlineTextView);
        underlineColor = typedArray.getColor(0, getTextColors().getDefaultColor());
        // The 2dp default is converted to pixels and then truncated to an int.
        underlineHeight = (int) typedArray.getDimension(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2,getResources().getDisplayMetrics()));
        typedArray.recycle();
    }

    public UnderLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        underlinePaint.setColor(underlineColor);
        // 绘制底部横杠
        canvas.drawRect(0, getHeight() - underlineHeight, getWidth(), getHeight(), underlinePaint);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Adds the bar height as extra bottom space on every call, using whatever underlineHeight
        // is at that moment.
        super.setPadding(left, top, right, (bottom + underlineHeight));
    }

    public void setUnderLineColor(int color){
        this.underlineColor = color;
        invalidate();
    }
    /**
     * Does not redraw or re-pad; the bottom padding keeps the height used at the last setPadding
     * call.
     */
    public void setUnderlineHeight(int height){
        this.underlineHeight = height;
    }

}
