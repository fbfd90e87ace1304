package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.List;

/** A text view whose text is made of pieces in different colours (colour 0: the view's text colour). */
public class MixedColorsTextViw extends AppCompatTextView {

    public MixedColorsTextViw(Context context) {
        super(context);
    }

    public MixedColorsTextViw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(MixedColorText... texts) {
        setText(Arrays.asList(texts));
    }

    public void setText(List<MixedColorText> texts) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (MixedColorText piece : texts) {
            int start = builder.length();
            builder.append(piece.text);
            // Colour 0 leaves the piece in the view's own text colour.
            if (piece.color != 0) builder.setSpan(new ForegroundColorSpan(piece.color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
    }
}
