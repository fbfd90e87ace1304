/*
 * Hosts the report screen: a WebView loads one of several bundled HTML report pages, chosen from
 * static flags in WirelessUSGFragment and from whether the device language starts with "zh".
 * onCreate registers this activity in the static context field and hands the WebView and context
 * to ReportManager, so other code can reach the page. onDestroy undoes both only if they still
 * point at this instance. Page JavaScript calls back into Java through JsBridge, which forwards
 * JSON to ReportJsHandler. When the image list is shown, tapping an unselected image passes it to
 * ReportManager, and leaving through the back button or back key clears the ReportImageManager
 * selection.
 */
package com.mimero.wirelessusgkit.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mimero.wirelessusgkit.R;

import java.util.Locale;

public class ReportActivity extends AppCompatActivity {
    public String TAG = "ReportActivity";
    private WebView webView;

    private ListView imageListView;
    private LinearLayout selectLayout;
    protected ImageButton backButton;

    /**
     * Static so that code outside the activity can reach the live instance; it is set in onCreate
     * and cleared in onDestroy.
     */
    public static Context context;
    public TextView savingLabel;

    private static String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, but when it is missing both storage permissions are
     * requested together with request code 1. The answer arrives asynchronously, so onCreate
     * carries on without waiting, and any exception is printed and swallowed.
     */
    public static void requestStoragePermission(Activity activity) {
        try {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report);

        requestStoragePermission(this);

        ReportActivity.context = this;

        selectLayout = findViewById(R.id.report_select_lay);
        webView = findViewById(R.id.webview);

        // Any language code starting with "zh" selects the _cn variant of each page.
        String currentLanguage = Locale.getDefault().getLanguage();
        // With the image list enabled, the select layout is shown and the new_report page is used
        // whatever reportType holds. Otherwise reportType 0 picks the plain report and 1 the
        // diagnose report, and any other value loads no page.
        if (WirelessUSGFragment.enableReportImagesList) {
            selectLayout.setVisibility(View.VISIBLE);
            if (currentLanguage.startsWith("zh")) {
                webView.loadUrl("file:///android_asset/new_report_cn.html");
            } else {
                webView.loadUrl("file:///android_asset/new_report.html");
            }
        } else {
            if(WirelessUSGFragment.reportType == 0) {
                if (currentLanguage.startsWith("zh")) {
                    webView.loadUrl("file:///android_asset/report_cn.html");
                } else {
                    webView.loadUrl("file:///android_asset/report.html");
                }
            } else if (WirelessUSGFragment.reportType == 1){
                if (currentLanguage.startsWith("zh")) {
                    webView.loadUrl("file:///android_asset/report_diagnose_cn.html");
                } else {
                    webView.loadUrl("file:///android_asset/report_diagnose.html");
                }
            }
        }
        webView.getSettings().setJavaScriptEnabled(true);// Enabling JavaScript for the webview
        webView.getSettings().setDomStorageEnabled(true);
        webView.setDrawingCacheEnabled(true);

        // Page scripts reach JsBridge as window.hello, and these calls arrive on a WebView
        // background thread, not the UI thread.
        webView.addJavascriptInterface(new JsBridge(), "hello");
        webView.setWebViewClient(new WebViewClient() { // Avoids the default behavior - opening a new browser
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every link navigation inside this WebView; returning true tells the
                // WebView the load was handled here.
                view.loadUrl(url);
                return true;
            }
        });

        // Passes the WebView that was just configured; onDestroy releases both only while
        // ReportManager still holds this same WebView.
        ReportManager.setContext(context);
        ReportManager.setWebView(webView);

        backButton = findViewById(R.id.report_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Clears the selection so that a reopened report starts with no images marked.
                ReportImageManager.getInstance(null).clearSelection();
            }
        });

        savingLabel = findViewById(R.id.saving_report_label);
        imageListView = findViewById(R.id.report_select_image_list);

        imageListView.setAdapter(ReportImageManager.getInstance(null));
        imageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ReportImage item = (ReportImage) ReportImageManager.getInstance(null).getItem(position);
                // Skips images that are already selected so the same image is not added twice; the
                // list position is passed along with the image.
                if (!item.isSelected()) {
                    ReportManager.getInstance().addImage(item.getImage(), position);
                }

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the page has history, it steps back and the activity finishes, returning before the
        // selection clearing below can run.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            this.webView.goBack();
            ReportActivity.this.finish(); //finish() when press back key
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key closes the report like the back button, so it clears the selection too.
            ReportImageManager.getInstance(null).clearSelection();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Compares before clearing so that a newer ReportActivity, which may already have replaced
        // these statics, keeps its registration.
        if (ReportActivity.context == this) {
            ReportActivity.context = null;
        }
        if (ReportManager.getWebView() == webView) {
            ReportManager.setWebView(null);
            ReportManager.setContext(null);
        }
        super.onDestroy();
    }



    public class JsBridge {
        @JavascriptInterface
        public void loadJSForMTWithJson(String str) {
            ReportJsHandler.handleJson(str);
        }
    }
}
