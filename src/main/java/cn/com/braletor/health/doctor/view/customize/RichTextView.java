package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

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

    /** Shows the drawable before the text. */
    public RichTextView setIcon(@DrawableRes int resId) {
        setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    /** Appends text in the given colour, underlined or not, that calls the listener when tapped. */
    public RichTextView appendLink(CharSequence text, int color, boolean underline, View.OnClickListener listener) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setMovementMethod(LinkMovementMethod.getInstance());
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
