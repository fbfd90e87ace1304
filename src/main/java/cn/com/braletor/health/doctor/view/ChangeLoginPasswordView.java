/*
 * Declares one callback that passes the password string to an implementation.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.view.base.BaseView;

public interface ChangeLoginPasswordView extends BaseView {
    void showPasswordChanged(String password);
}
