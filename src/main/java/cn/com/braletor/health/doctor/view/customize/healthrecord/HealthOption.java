package cn.com.braletor.health.doctor.view.customize.healthrecord;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import cn.com.braletor.health.doctor.util.TimeDate;

/**
 * A row of a health form: its title (android:text) and the chosen or typed content (typed when
 * the row has an android:inputType); the tag holds the chosen item's id as text.
 */
public class HealthOption extends LinearLayout {

    private final TextView titleView;
    private final TextView contentView;

    public HealthOption(Context context) {
        this(context, null);
    }

    public HealthOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.inputType});
        titleView.setText(a.getText(0));
        int inputType = a.getInt(1, 0);
        a.recycle();
        // A row with an android:inputType is typed into; the others show what their screen picks or fills in.
        contentView = inputType == 0 ? new TextView(context) : new EditText(context);
        if (inputType != 0) {
            contentView.setInputType(inputType);
        }
        contentView.setGravity(Gravity.END);
        addView(titleView);
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    /** Shows the date as its date text, the way the date picker fills it in. */
    public void setDate(Date date) {
        setContent(TimeDate.getInstance(date).toDateString());
    }

    /** The content, or null when it is empty. */
    public String getContent() {
        return contentView.length() == 0 ? null : contentView.getText().toString();
    }

    /** The content as a whole number, or null when it is empty or not a number. */
    public Integer getContentInt() {
        try {
            return getContent() == null ? null : Integer.valueOf(getContent().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void addTextChangedListener(TextWatcher watcher) {
        contentView.addTextChangedListener(watcher);
    }

    @Override
    public String getTag() {
        Object tag = super.getTag();
        return tag == null ? null : tag.toString();
    }
}
