/* Stand-in for the AndroidPdfViewer fork's OnDrawSuccessListener: every page has been drawn. */
package com.github.barteksc.pdfviewer.listener;

public interface OnDrawSuccessListener {
    void onDrawSuccess();
}
