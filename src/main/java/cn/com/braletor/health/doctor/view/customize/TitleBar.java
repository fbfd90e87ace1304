/*
 * Inflates a title bar layout into itself and splits it into left, middle and right groups that
 * hold five text views (two, one and two). The setters for text, compound drawables and colors go
 * through the views of one group. Each text or drawable change runs refreshVisibility, which shows
 * a view only while it has text or a drawable and hides it otherwise. Showing or hiding the middle
 * view also changes the relative-position rules of the left and right groups. The constructor
 * builds the views before it reads attributes, because attribute handling writes through
 * textViews.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;

/**
 * 用于把一个 RelativeLayout 父容器分为三个部分: {@link #leftLayout},{@link #middleLayout},{@link #rightLayout},
 * 每个部分可以绘制一个或两个 {@link TextView}
 * <p>
 * {@link #textViews}: 这个数组包含了所有的 TextView, 大小为 (2 + 1 + 2)
 */
public class TitleBar extends RelativeLayout {

    protected RelativeLayout rootLayout;
    protected LinearLayout leftLayout;
    protected LinearLayout middleLayout;
    protected LinearLayout rightLayout;
    /**
     * Ordered left, middle, right; getRightTextView and getMiddleTv find views by index arithmetic
     * on this order.
     */
    protected TextView[] textViews;
    /**
     * Number of text views per group, here {2, 1, 2}; their sum sets the length of textViews and
     * the sizes used by the group setters.
     */
    protected int[] textCounts;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.titleBarStyle);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must come first, since initAttributes calls setters that read textViews,
        // textCounts and the group layouts.
        initViews();
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Zero in a slot means no drawable, so the one drawable goes on the left or right side and any
     * drawable on the other sides is removed.
     */
    private void setCompoundDrawableRes(TextView currentTv, int resId, boolean left) {
        if (left) {
            currentTv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        } else {
            currentTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        }
        refreshVisibility(currentTv);
    }

    private void setCompoundDrawable(TextView currentTv, Drawable drawable, boolean left) {
        if (left) {
            currentTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            currentTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        refreshVisibility(currentTv);
    }

    private void setTextAndRefresh(TextView currentTv, CharSequence text) {
        currentTv.setText(text);
        refreshVisibility(currentTv);
    }

    /**
     * With text, the padding saved as a tag in initViews is restored; with only a drawable the
     * padding becomes 0, so no gap is left beside empty text.
     */
    private void updateVisibility(TextView currentTv, boolean visible, boolean hasText) {
        if (visible) {
            currentTv.setVisibility(VISIBLE);
            if (hasText) {
                currentTv.setCompoundDrawablePadding((int) currentTv.getTag(R.id.key_tag_TextView_DrawblePadding));
            } else {
                currentTv.setCompoundDrawablePadding(0);
            }
            // While the middle view is shown, the left group sits left of the middle layout and
            // the right group right of it, so neither side group overlaps the title.
            if (currentTv == textViews[2]) {
                LayoutParams leftLayoutParams = (LayoutParams) leftLayout.getLayoutParams();
                leftLayoutParams.addRule(LEFT_OF, R.id.mTitleMiddleLayout);
                leftLayout.setLayoutParams(leftLayoutParams);
                LayoutParams rightLayoutParams = (LayoutParams) rightLayout.getLayoutParams();
                rightLayoutParams.addRule(RIGHT_OF, R.id.mTitleMiddleLayout);
                rightLayout.setLayoutParams(rightLayoutParams);
            }
        } else {
            currentTv.setVisibility(GONE);
            // When the middle view is gone, only the left group's rule changes, anchoring it left
            // of the right group; the right group's rule stays as it was.
            if (currentTv == textViews[2]) {
                LayoutParams leftLayoutParams = (LayoutParams) leftLayout.getLayoutParams();
                leftLayoutParams.addRule(LEFT_OF, R.id.mTitleRightLayout);
                leftLayout.setLayoutParams(leftLayoutParams);
            }
        }
    }

    /**
     * Example: empty text with a left icon gives visible with padding 0; empty text and all four
     * drawables null gives GONE.
     */
    private void refreshVisibility(TextView target) {
        if (!TextUtils.isEmpty(target.getText())) {
            updateVisibility(target, true, true);
        } else {
            Drawable[] drawables = target.getCompoundDrawables();
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    updateVisibility(target, true, false);
                    return;
                }
            }
            updateVisibility(target, false, false);
        }
    }

    public TextView getTextView(int index) {
        return textViews[index];
    }

    /**
     * Skips the left and middle groups: with counts {2, 1, 2}, index 0 gives slot 3 and index 1
     * gives slot 4.
     */
    public TextView getRightTextView(int index) {
        return textViews[textCounts[0] + textCounts[1] + index];
    }

    /**
     * Five views divided by two gives slot 2, the single middle view.
     */
    public TextView getMiddleTv() {
        return textViews[textViews.length / 2];
    }

    /**
     * Attribute positions in R.styleable.TitleBar map as follows: 0 to 4 are drawables, 5 to 7 are
     * the left, middle and right colors, and 8 to 12 are texts. Slots in texts and drawables
     * follow the order of textViews.
     */
    protected void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);
        CharSequence[] texts = new CharSequence[5];
        Drawable[] drawables = new Drawable[5];
        for (int i = 0; i < array.getIndexCount(); i++) {
            int attr = array.getIndex(i);
            if (attr == 5) {
                // The one-element array wraps by modulo in setTextColorsLeft, so this one color
                // goes to both left views.
                setTextColorsLeft(new ColorStateList[]{array.getColorStateList(attr)});
            } else if (attr == 6) {
                getMiddleTv().setTextColor(array.getColorStateList(attr));
            } else if (attr == 7) {
                setTextColorsRight(new ColorStateList[]{array.getColorStateList(attr)});
            } else if (attr == 8) {
                texts[0] = array.getText(attr);
            } else if (attr == 9) {
                texts[1] = array.getText(attr);
            } else if (attr == 10) {
                texts[2] = array.getText(attr);
            } else if (attr == 11) {
                texts[3] = array.getText(attr);
            } else if (attr == 12) {
                texts[4] = array.getText(attr);
            } else if (attr == 0) {
                drawables[0] = array.getDrawable(attr);
            } else if (attr == 1) {
                drawables[1] = array.getDrawable(attr);
            } else if (attr == 2) {
                drawables[2] = array.getDrawable(attr);
            } else if (attr == 3) {
                drawables[3] = array.getDrawable(attr);
            } else if (attr == 4) {
                drawables[4] = array.getDrawable(attr);
            }
        }
        // All five views pass through the setters even when an attribute is missing, so a view
        // with neither text nor drawable ends up GONE. Drawables are applied after texts, and each
        // setter refreshes visibility, so the final state reflects both.
        setTextsLeft(texts[0], texts[1]);
        setTextMiddle(texts[2]);
        setTextsRight(texts[3], texts[4]);
        setDrawablesLeft(drawables[0], drawables[1]);
        setDrawableMiddle(drawables[2]);
        setDrawablesRight(drawables[3], drawables[4]);
        array.recycle();
    }

    /**
     * Inflates the layout, collects the group layouts and the five text views, and records each
     * view's initial drawable padding.
     */
    protected void initViews() {
        textCounts = new int[]{2, 1, 2};
        inflate(getContext(), R.layout.title_bar, this);
        int length = 0;
        for (int count : textCounts) {
            length += count;
        }
        textViews = new TextView[length];
        rootLayout = findViewById(R.id.mRootLayout);
        leftLayout = findViewById(R.id.mTitleLeftLayout);
        middleLayout = findViewById(R.id.mTitleMiddleLayout);
        rightLayout = findViewById(R.id.mTitleRightLayout);
        textViews[0] = findViewById(R.id.mTitleLeftTv);
        textViews[1] = findViewById(R.id.mTitleLeftTv2);
        textViews[2] = findViewById(R.id.mTitleMiddleTv);
        textViews[3] = findViewById(R.id.mTitleRightTv);
        textViews[4] = findViewById(R.id.mTitleRightTv2);

        for (TextView textView : textViews) {
            // updateVisibility reads this tag back to restore the padding after setting it to 0
            // for a view that has only a drawable.
            textView.setTag(R.id.key_tag_TextView_DrawblePadding, textView.getCompoundDrawablePadding());
        }
    }

    public void setDrawableMiddle(Drawable drawable) {
        TextView currentTv = getMiddleTv();
        setCompoundDrawable(currentTv, drawable, true);
    }

    public void setDrawableMiddle(int resId) {
        TextView currentTv = getMiddleTv();
        setCompoundDrawableRes(currentTv, resId, true);
    }

    /**
     * A null array clears the drawables of every left view. Extra entries past the group size are
     * ignored, and a shorter array leaves the remaining views unchanged.
     */
    public void setDrawablesLeft(Drawable... drawables) {
        if (drawables == null) {
            drawables = new Drawable[textCounts[0]];
        }
        for (int i = 0; i < drawables.length && i < textCounts[0]; i++) {
            setCompoundDrawable(getTextView(i), drawables[i], true);
        }
    }

    /**
     * An entry of 0 clears that view's drawable; null clears the whole group.
     */
    public void setDrawablesLeft(int... resId) {
        if (resId == null) {
            resId = new int[textCounts[0]];
        }
        for (int i = 0; i < resId.length && i < textCounts[0]; i++) {
            setCompoundDrawableRes(getTextView(i), resId[i], true);
        }
    }

    /**
     * Right-group drawables go on the right side of each view, reached through getRightTextView.
     */
    public void setDrawablesRight(Drawable... drawables) {
        if (drawables == null) {
            drawables = new Drawable[textCounts[2]];
        }
        for (int i = 0; i < drawables.length && i < textCounts[2]; i++) {
            setCompoundDrawable(getRightTextView(i), drawables[i], false);
        }
    }

    public void setDrawablesRight(int... resId) {
        if (resId == null) {
            resId = new int[textCounts[2]];
        }
        for (int i = 0; i < resId.length && i < textCounts[2]; i++) {
            setCompoundDrawableRes(getRightTextView(i), resId[i], false);
        }
    }

    public void setTextColorMiddle(ColorStateList color) {
        getMiddleTv().setTextColor(color);
    }

    public void setTextColorMiddle(@ColorInt int color) {
        getMiddleTv().setTextColor(color);
    }

    /**
     * Colors cycle by modulo, so one color covers both views and two colors give one each. Null
     * leaves the colors as they are. An empty array would make i % 0 throw.
     */
    public void setTextColorsLeft(ColorStateList... color) {
        if (color == null) {
            return;
        }
        for (int i = 0; i < textCounts[0]; i++) {
            getTextView(i).setTextColor(color[i % color.length]);
        }
    }

    public void setTextColorsLeft(@ColorInt int... color) {
        // Like the ColorStateList setters, null leaves the current colors unchanged.
        if (color == null) {
            return;
        }
        for (int i = 0; i < textCounts[0]; i++) {
            getTextView(i).setTextColor(color[i % color.length]);
        }
    }

    public void setTextColorsRight(ColorStateList... color) {
        if (color == null) {
            return;
        }
        for (int i = 0; i < textCounts[2]; i++) {
            getRightTextView(i).setTextColor(color[i % color.length]);
        }
    }

    /**
     * A null here becomes an array of zeros, so both right views get the int color 0, a fully
     * transparent value.
     */
    public void setTextColorsRight(@ColorInt int... color) {
        if (color == null) {
            color = new int[textCounts[2]];
        }
        for (int i = 0; i < textCounts[2]; i++) {
            getRightTextView(i).setTextColor(color[i % color.length]);
        }
    }

    public void setTextMiddle(CharSequence text) {
        setTextAndRefresh(getMiddleTv(), text);
    }

    /**
     * A null array sets every left text to null; each of those views then shows only if it still
     * has a drawable.
     */
    public void setTextsLeft(CharSequence... text) {
        if (text == null) {
            text = new CharSequence[textCounts[0]];
        }
        for (int i = 0; i < text.length && i < textCounts[0]; i++) {
            setTextAndRefresh(getTextView(i), text[i]);
        }
    }

    public void setTextsRight(CharSequence... text) {
        if (text == null) {
            text = new CharSequence[textCounts[2]];
        }
        for (int i = 0; i < text.length && i < textCounts[2]; i++) {
            setTextAndRefresh(getRightTextView(i), text[i]);
        }
    }

}
