/*
 * Declares one callback whose User argument may be null, which implementations must handle.
 */
package cn.com.braletor.health.doctor.view;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.view.base.BaseView;

public interface MyPageView extends BaseView {
    void showMyPageUser(@Nullable User user);
}
