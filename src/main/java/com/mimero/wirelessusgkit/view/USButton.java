package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** Image button of the ultrasound panels; a disabled button is drawn half transparent. */
public class USButton extends ImageButton {

    public USButton(Context context) {
        super(context);
    }

    public USButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1.0f : 0.5f);
    }
}
