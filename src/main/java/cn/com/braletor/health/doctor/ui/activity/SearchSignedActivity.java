package cn.com.braletor.health.doctor.ui.activity;

import android.content.Context;
import android.content.Intent;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.SearchSignedFragment;

/** Hosts SearchSignedFragment: search the signed contracts. */
public class SearchSignedActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchSignedActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onContentReady() {
        if (fragmentManager.findFragmentById(R.id.content_frame) == null) {
            SearchSignedFragment fragment = new SearchSignedFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(R.id.content_frame, fragment, false);
        }
    }
}
