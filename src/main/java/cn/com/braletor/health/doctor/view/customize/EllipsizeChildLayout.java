/*
 * Lays out children in one row and, when their total width overflows, removes trailing children in
 * onLayout and appends a shared "..." TextView so that the kept children and the ellipsis fit.
 * Widths are measured without a limit and summed with horizontal margins plus one divider per gap
 * between neighbours. onMeasure changes only an unspecified height, setting it to the tallest
 * child.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;

/**
 * 水平排列子View，宽度不够时移除放不下的子View，并在末尾显示省略号
 */
public class EllipsizeChildLayout extends LinearLayout {

    /**
     * Drawn between children and also supplies the gap width used in the fit calculation.
     */
    private Drawable divider;
    /**
     * Created once and reused, and removed at the start of every layout pass so it is never
     * counted as a content child.
     */
    private View ellipsizeView;


    public EllipsizeChildLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Every constructor calls this; SHOW_DIVIDER_MIDDLE draws dividers only between children,
     * which is why onLayout adds a divider width for every child except the first.
     */
    private void init() {
        setOrientation(HORIZONTAL);

        divider = getContext().getResources().getDrawable(R.drawable.divider_linearlayout_horizon_transprent_5dp);
        setDividerDrawable(divider);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    private View getEllipsizeView() {
        if (ellipsizeView == null) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText("...");

            ellipsizeView = tv;
        }

        return ellipsizeView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int totalWidth = r - l - getPaddingLeft() - getPaddingRight();

        // 每次Layout之前都移除已经加入的...
        if (ellipsizeView != null && indexOfChild(ellipsizeView) >= 0) {
            removeViewInLayout(ellipsizeView);
        }

        int count = getChildCount();

        int dividerW = divider.getIntrinsicWidth();
        int usedW = 0;
        for (int index = 0; index < count; index++) {
            if (index != 0) {
                usedW += dividerW;
            }

            View child = getChildAt(index);

            // Width is unlimited; the height spec 0 equals UNSPECIFIED with size 0.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            usedW += child.getMeasuredWidth() + ((LayoutParams) child.getLayoutParams()).leftMargin + ((LayoutParams) child.getLayoutParams()).rightMargin;

            // Example: width 100, divider 5, three children of 40 and an ellipsis of 15. The third
            // child brings the total to 130; adding the ellipsis and a divider gives 150. Dropping
            // the third child gives 105, still too wide, and dropping the second gives 60, so
            // children 1 and 2 are removed.
            if (usedW > totalWidth) {
                View ellipsizeView = getEllipsizeView();
                ellipsizeView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
                usedW += ellipsizeView.getMeasuredWidth() + dividerW;

                // If even the ellipsis alone cannot fit, the loop ends with nothing removed and
                // the ellipsis is still appended.
                for (int i = index; i >= 0; i--) {
                    View v = getChildAt(i);
                    usedW -= (v.getMeasuredWidth() + ((LayoutParams) v.getLayoutParams()).leftMargin + ((LayoutParams) v.getLayoutParams()).rightMargin + dividerW);

                    if (usedW <= totalWidth) {
                        // Removed children are never re-added by this class, so a later, wider
                        // layout keeps the shortened row.
                        removeViewsInLayout(i, count - i);
                        break;
                    }
                }

                // Appended without requesting a new layout; the super call below then positions it
                // along with the remaining children.
                addViewInLayout(ellipsizeView, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                break;
            }
        }

        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an unspecified height is replaced, by the tallest child plus its vertical margins;
        // padding is not added.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            int maxHeight = 0;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
                int height = child.getMeasuredHeight() + ((LayoutParams) child.getLayoutParams()).topMargin + ((LayoutParams) child.getLayoutParams()).bottomMargin;
                if (maxHeight < height) {
                    maxHeight = height;
                }
            }

            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }


    public EllipsizeChildLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EllipsizeChildLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EllipsizeChildLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
}
