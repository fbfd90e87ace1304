package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;

/**
 * One row of a settings or profile list: a title at the left, a value at the right (app:title,
 * app:value in the layout).
 */
public class OptionsItemLayout extends LinearLayout {

    private final TextView titleView;
    private final TextView valueView;

    public OptionsItemLayout(Context context) {
        this(context, null);
    }

    public OptionsItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        valueView = new TextView(context);
        valueView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OptionsItemLayout);
        titleView.setText(a.getText(R.styleable.OptionsItemLayout_title));
        valueView.setText(a.getText(R.styleable.OptionsItemLayout_value));
        a.recycle();
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getValueView() {
        return valueView;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setValue(CharSequence value) {
        valueView.setText(value);
    }

    public void setValueColor(int color) {
        valueView.setTextColor(color);
    }

    public void setValueDrawbleLeft(int drawableRes) {
        valueView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public void setValueDrawbleRight(int drawableRes) {
        valueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
    }
}
