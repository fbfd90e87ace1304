package cn.com.braletor.health.doctor.view.customize.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/** A button with fully rounded ends, a fill colour and an optional stroke. */
public class UIRoundButton extends AppCompatButton {

    private final GradientDrawable background = new GradientDrawable();

    public UIRoundButton(Context context) {
        this(context, null);
    }

    public UIRoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public UIRoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        background.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        setBackground(background);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        background.setCornerRadius(h / 2f);
    }

    @Override
    public void setBackgroundColor(int color) {
        background.setColor(color);
    }

    public void setStrokeData(int width, ColorStateList color) {
        background.setStroke(width, color);
    }
}
