package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

/** A LinearLayout whose content is cut to a rectangle with rounded corners. */
public class ClipRoundedRectangleLinearLayout extends LinearLayout {

    public ClipRoundedRectangleLinearLayout(Context context) {
        this(context, null);
    }

    public ClipRoundedRectangleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float radius = 8 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
