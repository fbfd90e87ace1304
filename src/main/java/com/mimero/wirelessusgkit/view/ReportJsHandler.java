package com.mimero.wirelessusgkit.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.webkit.WebView;

/**
 * Receives the report page's JSON when the user finishes the report and saves the page as the
 * report image (WirelessUSGFragment.saveReport).
 */
public class ReportJsHandler {

    public static void handleJson(String json) {
        final WebView webView = ReportManager.getWebView();
        if (webView == null)
            return;
        webView.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, webView.getWidth()), Math.max(1, webView.getHeight()),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                webView.draw(canvas);
                WirelessUSGFragment.saveReport(bitmap);
            }
        });
    }
}
