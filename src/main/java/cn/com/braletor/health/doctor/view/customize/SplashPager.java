package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Pages through the introduction pictures before login, one full-size picture a page. */
public class SplashPager extends ViewPager {

    public SplashPager(Context context) {
        super(context);
    }

    public SplashPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImages(int... imageRes) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageRes.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageResource(imageRes[position]);
                container.addView(image, new LayoutParams());
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
