package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.util.AttributeSet;

/** The filter tags of the doctor's statistics screens: removable tags and fixed labels. */
public class FilterConditionTagView extends FilterTagView {

    public FilterConditionTagView(Context context) {
        super(context);
    }

    public FilterConditionTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnTagRemoveListener listener) {
        setOnTagRemoveListener(listener);
    }

    public void addTextTag(CharSequence text, int type, long value) {
        addTag(new Tag(text, type, (Long) value), true);
    }

    public void addLabel(CharSequence text, int type, long value, boolean removable) {
        addTag(new Tag(text, type, (Long) value), removable);
    }
}
