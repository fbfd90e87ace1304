/*
 * Shows a device's tutorial screen. getLayoutId reads a device code and a search-or-measure flag
 * from the intent and maps them to a guide layout. The got-it button just goes back. hasGuide lets
 * other screens ask beforehand whether a device code has any guide.
 */
package cn.com.braletor.health.doctor.ui.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;

public class DeviceGuideActivity extends BaseActivity {

    private int deviceIndex;
    private boolean searchGuide;

    @Override
    protected int getLayoutId() {
        Bundle param = getIntent().getExtras();
        if (param != null) {
            // If the key is missing, the field's current value is kept, which is 0 on a fresh
            // instance.
            deviceIndex = param.getInt("deviceIndexCode", deviceIndex);
            searchGuide = param.getBoolean("isSearchGuide");
        }
        int layoutId = getGuideLayoutRes(deviceIndex, searchGuide);
        // 0 means no guide matched; a toast tells the user, and 0 is still returned.
        if (layoutId == 0) {
            showToast("该设备暂无教程向导");
        }
        return layoutId;
    }

    /**
     * Returns 0 for an unknown code or a device outside the switch. Each listed device has both a
     * search and a measure layout, and isSearch picks between them.
     */
    private static int getGuideLayoutRes(int deviceIndex, boolean isSearch) {
        SupportDeviceFactory deviceFactory = SupportDeviceFactory.findByCode(deviceIndex);
        if (deviceFactory == null) {
            return 0;
        }
        switch (deviceFactory) {
            case AIKANG_BLOOD_FAT:
                return isSearch ? R.layout.activity_device_bf_search_guide : R.layout.activity_device_bf_measure_guide;
            case AIKANG_BLOOD_GLUCOSE:
                return isSearch ? R.layout.activity_device_bg_search_guide : R.layout.activity_device_bg_measure_guide;
            case AIKANG_URINE:
                return isSearch ? R.layout.activity_device_urine_search_guide : R.layout.activity_device_urine_measure_guide;
            case WEINAXIN_BIOCHEMICAL:
                return isSearch ? R.layout.activity_device_bio_search_guide : R.layout.activity_device_bio_measure_guide;
            default:
                return 0;
        }
    }

    public static boolean hasGuide(int deviceIndex) {
        // Checking only the measure layout is enough, because every listed device has both
        // variants.
        return getGuideLayoutRes(deviceIndex, false) != 0;
    }

    @Override
    protected void onContentReady() {

    }

    @OnClick(R.id.gotItBtn)
    protected void gotItClicked(View view) {
        onBackPressed();
    }
}
