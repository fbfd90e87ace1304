/*
 * Declares a success callback with no data and an error callback that takes a string.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.view.base.BaseView;

public interface RealNameAuthView extends BaseView {
    void onAuthSucceeded();

    void showAuthError(String month);
}
