/*
 * Declares one callback that passes an implementation a User object.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.view.base.BaseView;

public interface MyAuthView extends BaseView {
    void showMyAuthUser(User user);
}
