/*
 * A text view that colors its text and compound drawables in one of three states. Disabled uses
 * the disable color whatever the checked flag says; enabled uses the checked color when checked
 * and the enable color otherwise. The colors are loaded once at construction. updateColors applies
 * the current state then and again after each setChecked or setEnabled call.
 */
package cn.com.drarinor.hsbscan.helper;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import cn.com.drarinor.hsbscan.R;

public class ButtonTextMain extends AppCompatTextView {

    private int enableColor  = 0;
    private int checkedColor = 0;
    private int disableColor = 0;
    /**
     * Read only by this class when choosing colors; it changes nothing else about the view.
     */
    private boolean checked = false;

    public ButtonTextMain(Context context) {
        super(context);

        this.initColors(context);
        this.updateColors();
    }

    public ButtonTextMain(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.initColors(context);
        this.updateColors();
    }

    public ButtonTextMain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initColors(context);
        this.updateColors();
    }

    private void initColors(Context context) {
        this.enableColor = Utils.Display.getColor(context, R.color.ultrasound_main_text_enable);
        this.checkedColor = Utils.Display.getColor(context, R.color.ultrasound_color_green);
        this.disableColor = Utils.Display.getColor(context, R.color.ultrasound_main_text_disable);
    }

    private void updateColors() {
        // The array is in left, top, right, bottom order; unset sides are null.
        Drawable[] drawables = super.getCompoundDrawables();
        // On API 21 and above each drawable is mutated so the filter stays off other users of the
        // same resource.
        if (Build.VERSION.SDK_INT >= 21) {
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    drawable.mutate().setColorFilter(super.isEnabled() ?
                                (this.checked ? this.checkedColor : this.enableColor) :
                                this.disableColor, PorterDuff.Mode.SRC_ATOP);
                }
            }
        } else {
            // Below API 21 each non-null drawable is wrapped so DrawableCompat can tint it. The
            // wrappers must be set back on the view, because the tint lives on them.
            Drawable drawableLeft = drawables[0] != null ? DrawableCompat.wrap(drawables[0]) : null;
            Drawable drawableTop = drawables[1] != null ? DrawableCompat.wrap(drawables[1]) : null;
            Drawable drawableRight = drawables[2] != null ? DrawableCompat.wrap(drawables[2]) : null;
            Drawable drawableBottom = drawables[3] != null ? DrawableCompat.wrap(drawables[3]) : null;
            if (drawableLeft != null) {
                DrawableCompat.setTintMode(drawableLeft, PorterDuff.Mode.SRC_ATOP);
                DrawableCompat.setTint(drawableLeft, super.isEnabled() ? (this.checked ? this.checkedColor : this.enableColor) : this.disableColor);
            }
            if (drawableTop != null) {
                DrawableCompat.setTintMode(drawableTop, PorterDuff.Mode.SRC_ATOP);
                DrawableCompat.setTint(drawableTop, super.isEnabled() ? (this.checked ? this.checkedColor : this.enableColor) : this.disableColor);
            }
            if (drawableRight != null) {
                DrawableCompat.setTintMode(drawableRight, PorterDuff.Mode.SRC_ATOP);
                DrawableCompat.setTint(drawableRight, super.isEnabled() ? (this.checked ? this.checkedColor : this.enableColor) : this.disableColor);
            }
            if (drawableBottom != null) {
                DrawableCompat.setTintMode(drawableBottom, PorterDuff.Mode.SRC_ATOP);
                DrawableCompat.setTint(drawableBottom, super.isEnabled() ? (this.checked ? this.checkedColor : this.enableColor) : this.disableColor);
            }
            super.setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
        }
        // The text follows the same rule as the drawables. Example: enabled and checked picks
        // checkedColor, while disabled and checked still picks disableColor.
        super.setTextColor(super.isEnabled() ? (this.checked ? this.checkedColor : this.enableColor) : this.disableColor);
    }

    public void setChecked(boolean checked) {
        // Setting the same value again still reapplies all colors.
        this.checked = checked;
        this.updateColors();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The base call comes first so isEnabled returns the new value inside updateColors.
        super.setEnabled(enabled);
        this.updateColors();
    }

}
