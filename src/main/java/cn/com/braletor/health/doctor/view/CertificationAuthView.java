/*
 * Declares a single success callback that carries no data.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.view.base.BaseView;

public interface CertificationAuthView extends BaseView {
    void showAuthSuccess();
}
