/*
 * A ConstraintLayout that takes its width from the parent's measure spec and sets its height so
 * the layout has the same aspect ratio as the display, then measures its children with those exact
 * sizes.
 */
package cn.com.drarinor.hsbscan.helper;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class LayoutAutoRatio extends ConstraintLayout {

    public LayoutAutoRatio(Context context) {
        super(context);
    }

    public LayoutAutoRatio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutAutoRatio(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize(0, spec) gives the spec's size when it is EXACTLY or AT_MOST and 0 when
        // it is UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        DisplayMetrics dm = super.getResources().getDisplayMetrics();

        // keep the screen's aspect ratio for the given width
        int childWidthSize = getMeasuredWidth();
        // Example: on a 1080x1920 display, width 1080 gives 1920 and width 540 gives 960; integer
        // division drops any fraction.
        int childHeightSize = getMeasuredWidth() * dm.heightPixels / dm.widthPixels;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
