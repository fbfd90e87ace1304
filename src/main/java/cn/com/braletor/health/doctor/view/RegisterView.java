/*
 * Declares success and failure callbacks, neither of which carries any data.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.view.base.BaseView;

public interface RegisterView extends BaseView {
    void onRegisterSuccess();

    void onRegisterFailed();
}
