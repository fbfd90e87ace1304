package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A card: rounded, raised a little, with a border whose colour can change (e.g. when selected). */
public class ShadowLayout extends FrameLayout {

    private final GradientDrawable background = new GradientDrawable();
    private final int borderWidth;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        borderWidth = Math.max(1, (int) density);
        background.setColor(Color.WHITE);
        background.setCornerRadius(6 * density);
        background.setStroke(borderWidth, Color.TRANSPARENT);
        setBackground(background);
        setElevation(3 * density);
    }

    public void setBorderColor(int color) {
        background.setStroke(borderWidth, color);
    }
}
