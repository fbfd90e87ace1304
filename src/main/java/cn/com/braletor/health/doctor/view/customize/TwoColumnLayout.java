/*
 * Places children in two columns, row by row. Even-indexed children are aligned to the left edge
 * and odd-indexed children to the right edge. Each row starts at (child height + spacing) times
 * the row number. The measured height assumes every row is as tall as the first child.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.com.braletor.health.doctor.util.Tools;

public class TwoColumnLayout extends ViewGroup {

    /**
     * Ten dp converted to pixels, added below every row, including the last one.
     */
    private int spacing = Tools.dpToPx(10, getContext());

    public TwoColumnLayout(Context context) {
        this(context, null);
    }

    public TwoColumnLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoColumnLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }

        int index = -1;
        View childAt = null;
        int width = 0, height = 0;
        int left = 0, top = 0, right = 0, bottom = 0;
        int viewIndex = 0;
        while (++index < childCount) {
            childAt = getChildAt(index);

            width = childAt.getMeasuredWidth();
            height = childAt.getMeasuredHeight();

            // Example: the child at index 3 gets column 1 (right edge) and row 3 / 2 = 1, so with
            // height 40 and spacing 10 its top is 50.
            viewIndex = index % 2;

            left = viewIndex == 0 ? 0 : getMeasuredWidth() - width;
            right = viewIndex == 0 ? width : getMeasuredWidth();
            // Each child's own height sets the row pitch it uses, so rows line up only when all
            // children share one height.
            top = viewIndex == 0 ? ((height + spacing) * (index / 2)) : ((height + spacing) * (index / 2));
            bottom = viewIndex == 0 ? top + height : top + height;

            childAt.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int childCount = getChildCount();
        if (childCount == 0) {
            setMeasuredDimension(0, 0);
        } else {
            int childHeight = getChildAt(0).getMeasuredHeight();
            // Example: 5 children of height 40 with spacing 10 need 3 rows, which gives 3 * 50 =
            // 150.
            int heightNeeded = childCount % 2 == 0 ? ((childCount / 2) * (childHeight + spacing)) : ((childCount / 2 + 1) * (childHeight + spacing));
            setMeasuredDimension(widthMeasureSpec, heightNeeded);
        }
    }
}
