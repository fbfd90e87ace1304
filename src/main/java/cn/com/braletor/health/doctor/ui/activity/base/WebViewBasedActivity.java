package cn.com.braletor.health.doctor.ui.activity.base;

import android.os.Bundle;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.WebViewBasedFragment;

/**
 * Shows a web page in a WebViewBasedFragment (subclasses name their own fragment), with the
 * intent extras ("extra_input_title", "extra_input_url") as its arguments.
 */
public class WebViewBasedActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    protected WebViewBasedFragment createFragment(Bundle extras) {
        return new WebViewBasedFragment();
    }

    @Override
    protected void onContentReady() {
        if (fragmentManager.findFragmentById(R.id.content_frame) == null) {
            Bundle extras = getIntent().getExtras();
            WebViewBasedFragment fragment = createFragment(extras);
            fragment.setArguments(extras);
            addFragment(R.id.content_frame, fragment, false);
        }
    }

    /** The page this screen shows (its "extra_input_url"). */
    public String getUrl() {
        return getIntent().getStringExtra("extra_input_url");
    }
}
