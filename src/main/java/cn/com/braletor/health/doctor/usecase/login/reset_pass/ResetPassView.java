/*
 * Lets ResetPassPresenter tell the screen that reset and re-login succeeded.
 */
package cn.com.braletor.health.doctor.usecase.login.reset_pass;

import cn.com.braletor.health.doctor.view.base.BaseView;

public interface ResetPassView extends BaseView {

    void onResetSuccess();
}
