/*
 * Stand-in for AndroidPdfViewer's PDFView (not served by Maven Central): hands on to Android's
 * PdfRenderer, drawing each page at the view's width, one under the other, in a scrolling list.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.listener.OnDrawSuccessListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;

import java.io.File;
import java.io.IOException;

public class PDFView extends ScrollView {

    private final LinearLayout pages;
    private Bitmap firstPage;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The first page as last rendered by load(), or null before that (the report is one page). */
    public Bitmap getBitmap() {
        return firstPage;
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private OnTapListener tapListener;
        private OnDrawSuccessListener drawSuccessListener;

        Configurator(File file) {
            this.file = file;
        }

        /** Double taps never zoom here. */
        public Configurator enableDoubletap(boolean enabled) {
            return this;
        }

        /** Pages scroll vertically only here. */
        public Configurator enableSwipe(boolean enabled) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator onTap(OnTapListener listener) {
            tapListener = listener;
            return this;
        }

        public Configurator onDrwaAllSuccess(OnDrawSuccessListener listener) {
            drawSuccessListener = listener;
            return this;
        }

        public void load() {
            pages.removeAllViews();
            firstPage = null;
            if (tapListener != null) {
                final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        return tapListener.onTap(e);
                    }
                });
                setOnTouchListener((v, event) -> detector.onTouchEvent(event));
            }
            int width = Math.max(getWidth(), getResources().getDisplayMetrics().widthPixels);
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    try (PdfRenderer.Page page = renderer.openPage(i)) {
                        int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        ImageView image = new ImageView(getContext());
                        image.setAdjustViewBounds(true);
                        image.setImageBitmap(bitmap);
                        if (firstPage == null) {
                            firstPage = bitmap;
                        }
                        pages.addView(image);
                    }
                }
            } catch (IOException | RuntimeException e) {
                return;
            }
            if (drawSuccessListener != null) {
                drawSuccessListener.onDrawSuccess();
            }
        }
    }
}
