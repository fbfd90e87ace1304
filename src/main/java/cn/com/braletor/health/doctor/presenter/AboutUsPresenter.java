package cn.com.braletor.health.doctor.presenter;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.util.PhoneUtil;
import cn.com.braletor.health.doctor.view.AboutUsView;

/**
 * The about page. Upgrades come from the upgrade service (Bugly Beta): a check tells whether a
 * newer version than the installed one is published.
 */
public class AboutUsPresenter extends BasePresenter<AboutUsView> {

    public void checkUpdate() {
        if (view == null) {
            return;
        }
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        if (upgradeInfo != null && upgradeInfo.versionCode > PhoneUtil.getVersionCode(view.getContext())) {
            view.showToast("发现新版本 " + upgradeInfo.versionName);
        } else {
            view.showToast("已是最新版本");
        }
    }
}
