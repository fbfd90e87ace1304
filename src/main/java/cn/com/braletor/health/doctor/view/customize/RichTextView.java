package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

/**
 * A text view whose text is put together piece by piece (plain, coloured, sized) and shown on
 * build().
 */
public class RichTextView extends AppCompatTextView {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView appendText(CharSequence text) {
        builder.append(text);
        return this;
    }

    public RichTextView appendColoredText(CharSequence text, int color) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** Appends text in the given size (pixels). */
    public RichTextView addText(CharSequence text, float textSizePx) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new AbsoluteSizeSpan((int) textSizePx), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** Forgets the pieces and empties the view. */
    public void reset() {
        builder.clear();
        setText(null);
    }

    public void build() {
        setText(new SpannableStringBuilder(builder));
    }
}
