/*
 * Declares a callback for a list of Warning objects and a callback with no arguments for the empty
 * case.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.storage.bean.Warning;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface HealthWarningView extends BaseView {
    void showWarnings(List<Warning> warnings);

    void showEmptyWarnings();
}
