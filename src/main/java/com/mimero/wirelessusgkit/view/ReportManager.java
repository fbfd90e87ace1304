package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;

/**
 * Puts the images chosen from the report list into the report page shown in the web view, as
 * PNG data URLs handed to the page's addImage(src, index) function.
 */
public class ReportManager {

    private static ReportManager instance;
    private static Context context;
    private static WebView webView;

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static void setWebView(WebView view) {
        webView = view;
    }

    public static WebView getWebView() {
        return webView;
    }

    public void addImage(Bitmap image, int position) {
        Object item = ReportImageManager.getInstance(context).getItem(position);
        ((ReportImage) item).selected = true;
        ReportImageManager.getInstance(context).notifyDataSetChanged();
        if (webView == null || image == null)
            return;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        String src = "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        webView.loadUrl("javascript:addImage('" + src + "'," + position + ")");
    }
}
