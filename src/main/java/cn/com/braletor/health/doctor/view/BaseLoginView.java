/*
 * Declares a single failure callback that carries no data.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.view.base.BaseView;

public interface BaseLoginView extends BaseView {
    void onLoginFailed();
}
