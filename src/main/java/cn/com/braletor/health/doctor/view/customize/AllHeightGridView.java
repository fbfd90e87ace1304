package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A grid that shows all its cells at once, to sit inside a scrolling page. */
public class AllHeightGridView extends GridView {

    public AllHeightGridView(Context context) {
        super(context);
    }

    public AllHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
