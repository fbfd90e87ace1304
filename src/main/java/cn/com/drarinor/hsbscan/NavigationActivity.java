/*
 * Help screen: a quit button finishes it, and a WebView with JavaScript and DOM storage enabled
 * shows a bundled HTML page in the current language.
 */
package cn.com.drarinor.hsbscan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import cn.com.drarinor.hsbscan.helper.ButtonText;
import cn.com.drarinor.hsbscan.helper.Utils;

import java.util.Locale;

public class NavigationActivity extends BaseActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before super stores it, so resources resolve in the language
        // the app has chosen; applyLocale then runs on the activity itself.
        super.attachBaseContext(Utils.Language.wrapContext(newBase));
        Utils.Language.applyLocale(this);
    }

    private ButtonText titleButton;
    private WebView helpView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        titleButton = findViewById(R.id.title_button_quit);
        helpView = findViewById(R.id.webView);

        titleButton.setOnClickListener(v -> finish());
        helpView.getSettings().setJavaScriptEnabled(true);
        helpView.getSettings().setDomStorageEnabled(true);
        Locale locale = Utils.Language.getCurrentLocale(this);
        // Only the language code is compared, so any Chinese locale, whatever its region, gets the
        // Chinese page, and every other language falls back to English.
        if( locale.getLanguage().equals(Locale.CHINESE.getLanguage()) ){
            helpView.loadUrl("file:///android_asset/help/index_cn.html");
        }else{
            helpView.loadUrl("file:///android_asset/help/index_en.html");
        }
    }
}
