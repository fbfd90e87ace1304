/*
 * Adds no methods, so implementing it requires only BaseView's members.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.view.base.BaseView;

public interface AboutUsView extends BaseView {
}
