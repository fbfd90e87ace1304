/*
 * Shows a PDF file one page at a time, with previous and next buttons and a page counter. Each
 * onResume opens the file on a background loader, which reads the page count, sets page to 0 and
 * renders the first page. The result is posted as an "onInvalidate" event through messenger, whose
 * listener is this fragment. onEvent draws the bitmap and sets the buttons and counter from page
 * and pageCount, and seekTo renders and posts other pages the same way.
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
import cn.com.drarinor.hsbscan.helper.ButtonImage;
import cn.com.drarinor.hsbscan.helper.DrawableLoading;
import cn.com.drarinor.hsbscan.helper.PostMessageLocal;
import cn.com.drarinor.hsbscan.helper.TextViewColor;
import cn.com.drarinor.hsbscan.helper.Utils;

@SuppressLint("ValidFragment")
public class BrowsePictureLargePdf extends BrowsePictureLarge implements PostMessageLocal.OnListener {
    private Utils.Thread<Integer, Bitmap> loader;
    private PostMessageLocal messenger;

    /**
     * Both are 0 until the background load sets them. page is zero-based, so for a 5-page file it
     * runs 0 to 4 and isLast is true at 4.
     */
    private int pageCount, page;
    private ImageView loadingView, failedView, pictureView;
    private TextView numberView;
    private ButtonImage prevButton;
    private ButtonImage nextButton;
    private TextViewColor indexView;

    public BrowsePictureLargePdf(String path) {
        super(path);
    }

    @Override
    public boolean supportsType(Type type) {
        return type == Type.Pdf;
    }

    @Override
    public boolean isFirst() {
        return page == 0;
    }

    @Override
    public boolean isLast() {
        return page == pageCount - 1;
    }

    @Override
    public void next() {
        seekTo(page + 1);
    }

    @Override
    public void previous() {
        seekTo(page - 1);
    }

    @Override
    public void seekTo(int position) {
        // Renders the page on the calling thread before posting it. The prev and next buttons are
        // enabled only away from the ends, so their clicks stay within 0 to pageCount - 1.
        page = position;
        messenger.postEvent2("onInvalidate", Utils.Image.Pdf.renderPage(getContext(), path, page, 0));
    }

    @Override
    public int getPosition() {
        return page;
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }

    @Override
    public void onEvent(PostMessageLocal.Data event) {
        if (event.name.equals("onInvalidate")) {
            Bitmap bitmap = (Bitmap)event.arg1;

            // Only an "onInvalidate" that carries a bitmap updates the picture and the controls.
            if (bitmap != null) {
                pictureView.setImageBitmap(bitmap);

                prevButton.setEnabled(!isFirst());
                // Shows a one-based page: page 2 of 5 reads 3/5.
                indexView.setText(Utils.Str.format3("%d/%d", getPosition() + 1, getPageCount()));
                nextButton.setEnabled(!isLast());
            }
        }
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
        // The view can be made again on this instance (as in a pager) after onDestroyView released
        // the last messenger, so each view gets its own.
        messenger = new PostMessageLocal(this);
        View view = inflater.inflate(R.layout.activity_browse_picture_large_item, container, false);

        loadingView = view.findViewById(R.id.picture_loading);
        failedView = view.findViewById(R.id.picture_failed);
        pictureView = view.findViewById(R.id.picture_picture);
        numberView = view.findViewById(R.id.picture_number);

        loadingView.setImageDrawable(new DrawableLoading(getContext(), 0, null));

        view.findViewById(R.id.layout_pdf).setVisibility(View.VISIBLE);
        prevButton = view.findViewById(R.id.view_pdf_prev);
        indexView = view.findViewById(R.id.view_pdf_pos);
        nextButton = view.findViewById(R.id.view_pdf_next);

        // Init
        prevButton.setOnClickListener(v -> previous());
        nextButton.setOnClickListener(v -> next());

        return view;
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        messenger.release();
        super.onDestroyView();
    }

    @Override
    @CallSuper
    public void onPause() {
        // The fragment keeps no open file between loads, so only the loader needs cancelling. The
        // next onResume reads the file again.
        if (loader != null) {
            loader.cancel();
            loader = null;
        }

        if (super.getView() != null) {
            loadingView.setVisibility(View.GONE);
            failedView.setVisibility(View.GONE);
            pictureView.setVisibility(View.GONE);
            pictureView.setImageBitmap(null);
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
                pictureView.setVisibility(View.GONE);
                pictureView.setImageBitmap(null);
                numberView.setVisibility(View.VISIBLE);
                numberView.setText(Utils.Str.format3("%d/%d", getIndex() + 1, getTotal()));

                prevButton.setEnabled(false);
                // The controls start disabled at 0/0, and onEvent sets them once a first page
                // renders.
                indexView.setText("0/0");
                nextButton.setEnabled(false);
            }

            @Override
            public Object doInBackground3(Object[] object) {
                // Each resume starts again at the first page, whatever page was shown before the
                // pause.
                page = 0;
                pageCount = Utils.Image.Pdf.getPageCount(path);
                return Utils.Image.Pdf.renderPage(getContext(), path, 0, 0);
            }

            @Override
            public void onPostExecute3(Object object, Object[] objects) {
                loadingView.setVisibility(View.GONE);
                failedView.setVisibility((object == null ? View.VISIBLE : View.GONE));
                pictureView.setVisibility(((object != null) ? View.VISIBLE : View.GONE));

                // Posted even when null. onEvent ignores a null bitmap, so after a failed load the
                // counter stays at 0/0 and both buttons stay disabled.
                messenger.postEvent2("onInvalidate", object);
            }

        }, new Integer[0]).execute();
    }
}
