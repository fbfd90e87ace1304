package cn.com.braletor.health.doctor.view.customize;

/** A piece of text with its own colour, for MixedColorsTextViw. */
public class MixedColorText {

    public final CharSequence text;
    public final int color;

    public MixedColorText(CharSequence text, int color) {
        this.text = text;
        this.color = color;
    }
}
