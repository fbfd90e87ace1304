package cn.com.braletor.health.doctor.usecase.signature;

import android.content.Intent;
import android.app.Fragment;
import android.widget.ImageView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

/**
 * Shows the report attached to a service item (its picture, "extra_attachment"), opened from the
 * service page's attachment preview; "extra_spkg_item_id" tells the item.
 */
public class DisplayReportActivity extends BaseActivity {

    public static void start(Fragment fragment, String attachment, long spkgItemId) {
        Intent intent = new Intent(fragment.getContext(), DisplayReportActivity.class);
        intent.putExtra("extra_attachment", attachment);
        intent.putExtra("extra_spkg_item_id", spkgItemId);
        fragment.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_display_report;
    }

    @Override
    protected void onContentReady() {
        ImageLoadUtil.loadImage((ImageView) findViewById(R.id.reportIv), getIntent().getStringExtra("extra_attachment"));
    }
}
