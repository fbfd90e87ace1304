/*
 * Declares one callback through which an implementation receives a User object to display.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.view.base.BaseView;

public interface AccountSecurityView extends BaseView {
    void showSecurityUser(User user);
}
