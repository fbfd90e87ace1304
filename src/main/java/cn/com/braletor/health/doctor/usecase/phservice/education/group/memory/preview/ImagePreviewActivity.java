/*
 * Full-screen pager over a list of group education attachments, opened through start with the list
 * and a starting index. onContentReady maps the attachments to image URLs, installs the adapter
 * and registers itself as the page listener. When a page is selected, the toolbar shows
 * "position/total", and the bottom panel shows that attachment's description, avatar and name.
 * Tapping an image slides the toolbar and bottom panel out of view or back in.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.group.memory.preview;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiGroupHealthEduAttach;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

import com.valvidor.android.device.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImagePreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.btmLayout)
    ViewGroup btmLayout;
    @BindView(R.id.contentTv)
    TextView contentTv;
    @BindView(R.id.avatarIv)
    ImageView avatarIv;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.addressTv)
    TextView addressTv;

    private Adapter adapter = new Adapter();

    /**
     * The list travels as parcelables under "list"; onContentReady reads the same keys back.
     */
    public static void start(Context context, ArrayList<ApiGroupHealthEduAttach> list, int idx) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("list", list);
        args.putInt("initIndex", idx);

        ActivityNavigator.startActivity(context, ImagePreviewActivity.class, args);
    }

    void toggleToolbar() {
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        // A toolbar Y of zero or more is taken as shown: it moves up by its own height while the
        // bottom panel moves down by its height; otherwise both move back by the same amounts.
        if (mToolbar.getY() >= 0) {
            mToolbar
                    .animate()
                    .translationYBy(-mToolbar.getHeight())
                    .setInterpolator(interpolator)
                    .setDuration(150).start();

            btmLayout.animate()
                    .translationYBy(btmLayout.getHeight())
                    .setInterpolator(interpolator)
                    .setDuration(150)
                    .start();
        } else {
            mToolbar
                    .animate()
                    .translationYBy(mToolbar.getHeight())
                    .setInterpolator(interpolator)
                    .setDuration(150).start();

            btmLayout.animate()
                    .translationYBy(-btmLayout.getHeight())
                    .setInterpolator(interpolator)
                    .setDuration(150)
                    .start();
        }
    }

    /**
     * Set in onContentReady; onPageSelected assumes it is non-null, which holds once the adapter
     * is installed.
     */
    private List<ApiGroupHealthEduAttach> attachments;
    /**
     * Total used in the title; equals the attachment count.
     */
    private int attachCount;

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        int idx = 0;
        // Skips the first i attachments and uses the next one, e.g. i = 2 skips two and shows the
        // third with title "3/5" when there are five.
        for (ApiGroupHealthEduAttach a : attachments) {
            idx++;
            if (idx <= i) {
                continue;
            }
            mToolbar.setTitle(String.format(Locale.getDefault(), "%1$d/%2$d", i+1, attachCount));
            contentTv.setText(a.eduFileDesc);

            ImageLoadUtil.loadCircleImage(avatarIv, a.uphoto);
            nameTv.setText(a.uname);
            // The address line is always hidden here, whatever the attachment holds.
            addressTv.setVisibility(View.GONE);
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    @Override
    protected int getLayoutId() {
        return cn.com.braletor.health.doctor.R.layout.activity_image_preview;
    }

    @Override
    protected void onContentReady() {
        attachments = getIntent().getParcelableArrayListExtra("list");
        // With no attachments the pager gets no adapter and stays blank.
        if (attachments == null || attachments.isEmpty()) {
            return;
        }

        List<String> urls = new ArrayList<>();
        for (ApiGroupHealthEduAttach a : attachments) {
            urls.add(a.eduFileUrl);
        }

        attachCount = urls.size();

        adapter.setOnItemClickListener((container, imageView, position) -> {
            toggleToolbar();
        });
        adapter.setImageUrls(urls);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        int initIndex = getIntent().getIntExtra("initIndex", 0);
        // Selecting page 0, which is already current, does not raise a page change, so the labels
        // are filled by calling onPageSelected directly.
        if (initIndex == 0) {
            onPageSelected(0);
        } else {
            // A non-zero index raises onPageSelected through the registered listener, which fills
            // the labels for that page.
            viewPager.setCurrentItem(initIndex);
        }
    }
}
