package cn.com.braletor.health.doctor.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Pages shrink and fade as they leave the middle of the pager. */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float margin = (1 - scale) / 2;
        page.setTranslationX(position < 0 ? page.getWidth() * margin - page.getHeight() * margin / 2
                : -page.getWidth() * margin + page.getHeight() * margin / 2);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
