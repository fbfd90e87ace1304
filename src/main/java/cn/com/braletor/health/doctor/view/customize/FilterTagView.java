package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the active filters as tags ("text ×"). Tapping a tag removes it and tells the
 * OnTagRemoveListener; the row hides itself when it is empty.
 */
public class FilterTagView extends HorizontalScrollView {

    private final LinearLayout tagLayout;
    private final List<Tag> tags = new ArrayList<>();
    private OnTagRemoveListener onTagRemoveListener;

    public FilterTagView(Context context) {
        this(context, null);
    }

    public FilterTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tagLayout = new LinearLayout(context);
        tagLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tagLayout);
        setVisibility(GONE);
    }

    public void setOnTagRemoveListener(OnTagRemoveListener listener) {
        this.onTagRemoveListener = listener;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void addTag(Tag tag) {
        addTag(tag, true);
    }

    /** A tag that cannot be removed is shown without "×" and ignores taps. */
    public void addTag(Tag tag, boolean removable) {
        tags.add(tag);
        TextView view = new TextView(getContext());
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setGravity(Gravity.CENTER);
        CharSequence text = tag.getText() == null ? "" : tag.getText();
        view.setText(removable ? TextUtils.concat(text, " ×") : text);
        view.setTag(tag);
        if (removable) view.setOnClickListener(v -> {
            Tag removed = (Tag) v.getTag();
            removeTagView(removed);
            if (onTagRemoveListener != null) {
                onTagRemoveListener.onTagRemove(removed);
            }
        });
        tagLayout.addView(view);
        setVisibility(VISIBLE);
    }

    public void addTag(CharSequence text, int type, Long value) {
        addTag(new Tag(text, type, value));
    }

    public void addTags(List<Tag> tags) {
        if (tags != null) {
            for (Tag tag : tags) {
                addTag(tag);
            }
        }
    }

    public void setTags(List<Tag> tags) {
        clearTags();
        addTags(tags);
    }

    /** Removes the tags that show the given text, without telling the listener. */
    public void removeTag(CharSequence text) {
        for (Tag tag : new ArrayList<>(tags)) {
            if (TextUtils.equals(tag.getText(), text)) {
                removeTagView(tag);
            }
        }
    }

    public void clearTags() {
        tags.clear();
        tagLayout.removeAllViews();
        setVisibility(GONE);
    }

    private void removeTagView(Tag tag) {
        tags.remove(tag);
        tagLayout.removeView(tagLayout.findViewWithTag(tag));
        if (tags.isEmpty()) {
            setVisibility(GONE);
        }
    }
}
