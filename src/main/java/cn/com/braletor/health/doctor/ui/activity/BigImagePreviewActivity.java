/*
 * Full-screen image viewer. startPreview packs an image URI into the extras and launches this
 * activity with a scale-in animation. onContentReady loads that URI into the single ImageView, and
 * tapping the image or pressing back closes the screen with the reverse animation.
 */
package cn.com.braletor.health.doctor.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

public class BigImagePreviewActivity extends BaseActivity {

    private static final String EXTRA_IMAGE_URI = "extra_image_uri";

    public static void startPreview(Context context, String imageUri) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_IMAGE_URI, imageUri);
        ActivityNavigator.startActivity(context, BigImagePreviewActivity.class, bundle);
        // Only an Activity can override its pending transition, so other contexts start the
        // preview without the enter animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.scale_out_fade_in_fragment_big_image_preview, 0);
        }
    }

    @BindView(R.id.imageView)
    ImageView imageView;

    String imageUri;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_big_image_preview;
    }

    @Override
    protected void onContentReady() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, the image view stays empty.
        if (bundle != null) {
            imageUri = bundle.getString(EXTRA_IMAGE_URI);
            ImageLoadUtil.loadImage(imageView, imageUri);
        }
    }

    @Override
    @OnClick(R.id.imageView)
    public void onBackPressed() {
        // overridePendingTransition must come right after finish for the exit animation to apply;
        // super.onBackPressed is not called.
        finish();
        overridePendingTransition(0, R.anim.scale_in_fade_out_fragment_big_image_preview);
    }
}
