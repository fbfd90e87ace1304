/*
 * Opens the maternal record web page for one record inside a WebView screen, launched either from
 * an activity or from a fragment. Both start methods build the same URL. It joins the server's web
 * client address with a hash route that carries the record id and the stored HTTP token. The URL
 * and the title go into the bundle, and the screen starts for a result with request code 21.
 * MaternalRecordDetailFragment handles the page itself.
 */
package cn.com.braletor.health.doctor.usecase.phservice.maternal.register;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;

import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.activity.base.WebViewBasedActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.WebViewBasedFragment;

import java.util.Locale;

public class MaternalRecordActivity extends WebViewBasedActivity {

    public static void start(Activity activity, String recordId) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_input_title", "孕产妇档案管理");
        // For recordId "42" the route part is "#/resident/gravida_record/recordId=42/token="
        // followed by the token.
        bundle.putString("extra_input_url", PreferenceUtil.getServerConfig().getWebClientUrl() + String.format(Locale.getDefault(), "#/resident/gravida_record/recordId=%s/token=%s", recordId, PreferenceUtil.getHttpToken()));
        // Both start methods use request code 21, so a caller can match the result the same way
        // whichever method opened the screen.
        ActivityNavigator.startActivityForResult(activity, MaternalRecordActivity.class, bundle, 21);
    }

    public static void startFromFragment(Fragment fragment, String recordId) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_input_title", "孕产妇档案管理");
        String url = PreferenceUtil.getServerConfig().getWebClientUrl() + String.format(Locale.getDefault(), "#/resident/gravida_record/recordId=%s/token=%s", recordId, PreferenceUtil.getHttpToken());
        // The token is cut off so it never reaches the log
        Log.i("MaternalRecordActivity", "孕产妇档案Url" + url.substring(0, url.indexOf("/token=")));
        bundle.putString("extra_input_url", url);
        ActivityNavigator.startActivityFromFragment(fragment, MaternalRecordActivity.class, bundle, 21);
    }


    @Override
    protected WebViewBasedFragment createFragment(Bundle argument) {
        return new MaternalRecordDetailFragment();
    }
}
