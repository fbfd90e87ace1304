/* Stand-in for AndroidPdfViewer's OnTapListener (the library is not served by Maven Central). */
package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

public interface OnTapListener {
    boolean onTap(MotionEvent e);
}
