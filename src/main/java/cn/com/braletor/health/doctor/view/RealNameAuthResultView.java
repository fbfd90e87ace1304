/*
 * Declares one callback that passes an implementation a User object to display.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.view.base.BaseView;

public interface RealNameAuthResultView extends BaseView {
    void showAuthResultUser(User user);
}
