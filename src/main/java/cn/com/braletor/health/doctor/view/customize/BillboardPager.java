package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.braletor.health.doctor.storage.bean.Advertisement;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

/** The banners of the home page, one picture a page; a tap goes to the listener. */
public class BillboardPager extends ViewPager {

    public interface OnItemClickListener {
        void onItemClick(Advertisement advertisement);
    }

    public BillboardPager(Context context) {
        super(context);
    }

    public BillboardPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(Advertisement[] items, OnItemClickListener listener) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoadUtil.loadWithPlaceholder(image, items[position].getIcon());
                image.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemClick(items[position]);
                    }
                });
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
