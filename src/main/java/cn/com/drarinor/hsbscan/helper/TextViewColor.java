/*
 * A text view whose text color follows its enabled state, using the title-text pair of colors from
 * resources. Both colors are loaded in every constructor and the matching one is applied at once,
 * then again on each setEnabled call, so a color set directly by callers lasts only until the next
 * setEnabled.
 */
package cn.com.drarinor.hsbscan.helper;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import cn.com.drarinor.hsbscan.R;

public class TextViewColor extends AppCompatTextView {
    private int enabledColor = 0;
    private int disabledColor = 0;

    public TextViewColor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initColors(context);
        updateTextColor();
    }

    public TextViewColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
        updateTextColor();
    }

    public TextViewColor(Context context) {
        super(context);
        initColors(context);
        updateTextColor();
    }

    private void initColors(Context context) {
        enabledColor = Utils.Display.getColor(context,
                R.color.ultrasound_title_text_enable);
        disabledColor = Utils.Display.getColor(context,
                R.color.ultrasound_title_text_disable);
    }

    /**
     * Reads the current enabled state, so it must run after the state changes.
     */
    private void updateTextColor() {
        super.setTextColor(super.isEnabled() ? enabledColor : disabledColor);
    }

    // override methods

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateTextColor();
    }
}
