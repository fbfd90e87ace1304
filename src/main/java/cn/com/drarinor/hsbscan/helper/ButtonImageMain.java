/*
 * An image button that tints its image by enabled state with the main-screen enable and disable
 * colors. The colors are loaded at construction and the tint is applied then and on every
 * setEnabled call.
 */
package cn.com.drarinor.hsbscan.helper;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import cn.com.drarinor.hsbscan.R;

public class ButtonImageMain extends AppCompatImageButton {

    private int enableColor = 0;
    private int disableColor = 0;

    public ButtonImageMain(Context context) {
        super(context);

        this.initColors(context);
        this.updateTint();
    }

    public ButtonImageMain(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.initColors(context);
        this.updateTint();
    }

    public ButtonImageMain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initColors(context);
        this.updateTint();
    }

    /**
     * Resolved once from resources; later theme or resource changes are not picked up.
     */
    private void initColors(Context context) {
        this.enableColor = Utils.Display.getColor(context, R.color.ultrasound_main_text_enable);
        this.disableColor = Utils.Display.getColor(context, R.color.ultrasound_main_text_disable);
    }

    /**
     * Uses getDrawable() directly and does nothing while no image is set. An image
     * set later stays untinted until setEnabled is called. SRC_ATOP keeps the image's alpha shape
     * and replaces its color.
     */
    private void updateTint() {
        if (super.getDrawable() == null) {
            return;
        }
        // On API 21 and above the drawable is mutated before filtering, so the filter stays off
        // other drawables loaded from the same resource. Below that, the DrawableCompat wrapper
        // holds the tint and is set back as the image.
        if (Build.VERSION.SDK_INT >= 21) {
            super.getDrawable().mutate().setColorFilter(super.isEnabled() ? this.enableColor : this.disableColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            Drawable drawable = DrawableCompat.wrap(super.getDrawable());
            DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_ATOP);
            DrawableCompat.setTint(drawable, super.isEnabled() ? this.enableColor : this.disableColor);
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The base call comes first so that isEnabled already holds the new value when the tint is
        // chosen.
        super.setEnabled(enabled);
        this.updateTint();
    }

}
