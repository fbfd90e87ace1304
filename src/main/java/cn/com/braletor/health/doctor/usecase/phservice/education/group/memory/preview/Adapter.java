/*
 * Pager adapter that shows one zoomable PhotoView per image URL. Pages removed by the pager are
 * kept in a queue, and instantiateItem reuses the oldest of them before creating a new view. Each
 * created page binds a click handler that reports the container, the view and its position to an
 * optional listener. The page object handed to the pager is the view itself.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.group.memory.preview;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.com.braletor.health.doctor.util.ImageLoadUtil;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.LinkedList;
import java.util.List;

public class Adapter extends PagerAdapter {

    private List<String> imageUrls;
    private OnItemClickListener itemClickListener;

    /**
     * Views of destroyed pages, reused first-in first-out; it grows only as pages are destroyed.
     */
    private LinkedList<PhotoView> recycledViews = new LinkedList<>();

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(((View) object));
        // The cast assumes every page object came from instantiateItem, which always returns a
        // PhotoView.
        recycledViews.addLast((PhotoView) object);
    }

    @Override
    public int getCount() {
        // A null URL list counts as zero pages, so instantiateItem is not asked for any page
        // before setImageUrls.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@android.support.annotation.NonNull ViewGroup container, int position) {
        PhotoView photoView;
        if (!recycledViews.isEmpty()) {
            photoView = recycledViews.removeFirst();
        } else {
            photoView = new PhotoView(container.getContext());
        }

        // Set again on every bind because a reused view would otherwise report the position of the
        // page it showed before.
        photoView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(container, v, position);
            }
        });

        String imageUrl = imageUrls.get(position);
        ImageLoadUtil.loadImage(photoView, imageUrl);

        container.addView(photoView);

        return photoView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity check works because instantiateItem returns the added view as the page key.
        return view == object;
    }

    public interface OnItemClickListener {
        void onItemClick(ViewGroup container, View imageView, int position);
    }

}
