package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Check boxes of the options given as android:entries. The checked ones add up to one number,
 * a bit each in the order given (the first is 1, the second 2, ...). The last option is "other":
 * its text is kept apart, and listeners hear when it is checked or cleared.
 */
public class CheckBoxGroup2 extends LinearLayout {

    public interface OnChangeOtherViewDisplayStatus {
        void onDisplayStatusChanged(boolean isShow);
    }

    private final List<CheckBox> boxes = new ArrayList<>();
    private OnChangeOtherViewDisplayStatus otherListener;
    private String others;

    public CheckBoxGroup2(Context context) {
        this(context, null);
    }

    public CheckBoxGroup2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        if (entries != null) {
            for (CharSequence entry : entries) {
                CheckBox box = new CheckBox(context);
                box.setText(entry);
                boxes.add(box);
                addView(box);
            }
        }
        if (!boxes.isEmpty()) {
            boxes.get(boxes.size() - 1).setOnCheckedChangeListener((button, checked) -> {
                if (otherListener != null) {
                    otherListener.onDisplayStatusChanged(checked);
                }
            });
        }
    }

    public void setOnChangeOtherViewDisplayStatus(OnChangeOtherViewDisplayStatus listener) {
        this.otherListener = listener;
    }

    public int getContentsInt() {
        int value = 0;
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) {
                value |= 1 << i;
            }
        }
        return value;
    }

    /** The same number as getContentsInt, as text. */
    public String getContents() {
        return String.valueOf(getContentsInt());
    }

    public void setContentsInt(Integer value) {
        int bits = value == null ? 0 : value;
        for (int i = 0; i < boxes.size(); i++) {
            boxes.get(i).setChecked((bits & (1 << i)) != 0);
        }
    }

    public boolean isOtherChecked() {
        return !boxes.isEmpty() && boxes.get(boxes.size() - 1).isChecked();
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }
}
