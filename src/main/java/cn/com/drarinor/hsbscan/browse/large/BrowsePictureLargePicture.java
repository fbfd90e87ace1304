/*
 * Shows one still picture from a file in a gesture image view, together with the item's place in
 * the outer list. Each onResume decodes the file on a background loader and then shows either the
 * picture or the failed view, and onPause cancels the loader and clears the image. The item has a
 * single page, so navigation and playback calls do nothing and the state methods report page 0 of
 * 1.
 */
package cn.com.drarinor.hsbscan.browse.large;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.drarinor.hsbscan.R;
import cn.com.drarinor.hsbscan.helper.DrawableLoading;
import cn.com.drarinor.hsbscan.helper.ImageViewGesture;
import cn.com.drarinor.hsbscan.helper.Utils;

@SuppressLint("ValidFragment")
public class BrowsePictureLargePicture extends BrowsePictureLarge {
    /**
     * Decodes in the background and yields a Bitmap. A null result is treated as a failed decode.
     */
    private Utils.Thread<Integer, Bitmap> loader;

    private ImageView loadingView, failedView;
    private ImageViewGesture gestureView;
    private TextView numberView;

    public BrowsePictureLargePicture(String path) {
        super(path);
    }

    @Override
    public boolean supportsType(Type type) {
        return type == Type.Picture;
    }

    @Override
    public boolean isFirst() {
        // The picture is its own only page, so it is both first and last.
        return true;
    }

    @Override
    public boolean isLast() {
        return true;
    }

    @Override
    public void next() {
        // Do nothing...
    }

    @Override
    public void previous() {
        // Do nothing...
    }

    @Override
    public void seekTo(int position) {
        // Do nothing...
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPageCount() {
        return 1;
    }

    @Override
    public void togglePlay() {
        // Do nothing...
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Unlike the movie and PDF fragments, this one makes no layout_movie or layout_pdf panel
        // visible and creates no messenger, because the loader sets the image directly when it
        // finishes.
        View view = inflater.inflate(R.layout.activity_browse_picture_large_item, container, false);

        loadingView = view.findViewById(R.id.picture_loading);
        failedView = view.findViewById(R.id.picture_failed);
        gestureView = view.findViewById(R.id.picture_picture);
        numberView = view.findViewById(R.id.picture_number);

        loadingView.setImageDrawable(new DrawableLoading(getContext(), 0, null));

        return view;
    }

    @Override
    @CallSuper
    public void onPause() {
        if (loader != null) {
            loader.cancel();
            loader = null;
        }

        // The image is cleared only while a view exists.
        if (super.getView() != null) {
            loadingView.setVisibility(View.GONE);
            failedView.setVisibility(View.GONE);
            gestureView.setVisibility(View.GONE);
            gestureView.setImageBitmap(null);
            numberView.setVisibility(View.GONE);
        }

        super.onPause();
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();

        loader = new Utils.Thread<>(new Utils.Thread.OnThreadListener() {

            @Override
            public void onPreExecute3(Object[] object) {
                loadingView.setVisibility(View.VISIBLE);
                failedView.setVisibility(View.GONE);
                gestureView.setVisibility(View.GONE);
                gestureView.setImageBitmap(null);
                numberView.setVisibility(View.VISIBLE);
                // Index is zero-based, so index 0 of total 4 reads 1/4.
                numberView.setText(Utils.Str.format3("%d/%d", getIndex() + 1, getTotal()));
            }

            @Override
            public Object doInBackground3(Object[] object) {
                return Utils.Image.Picture.decodeScaled(path, 0, false);
            }

            @Override
            public void onPostExecute3(Object object, Object[] objects) {
                loadingView.setVisibility(View.GONE);
                failedView.setVisibility((object == null ? View.VISIBLE : View.GONE));
                gestureView.setVisibility(((object != null) ? View.VISIBLE : View.GONE));
                // On failure this sets a null bitmap, which leaves the hidden gesture view empty.
                gestureView.setImageBitmap((Bitmap)object);
            }

        }, new Integer[0]).execute();
    }
}
