/*
 * Contract for a referral screen: callers push the resident, the saved and current sheets and
 * service items to it, read back the edited sheet (optionally as a copy), and post work onto its
 * main thread.
 */
package cn.com.braletor.health.doctor.usecase.phservice.service.referral;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.storage.bean.SpkgItem;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface ReferralView extends BaseView {
    /** 展示居民信息 */
    void showResident(Resident resident);
    /** 展示已保存的转诊单 */
    void showSavedSheet(@Nullable ReferralSheet sheet);
    /** 展示转诊单 */
    void showSheet(ReferralSheet sheet);
    /** 执行任务 */
    void runOnMainThread(Runnable runnable);
    /** 展示服务要素单项 */
    void showServiceItems(List<SpkgItem> items);
    /** 获取转诊单 */
    ReferralSheet getSheet(boolean clone);
}
