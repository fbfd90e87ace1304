/*
 * Declares one callback that hands an implementation a list of AppResource objects.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.storage.bean.AppResource;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface MainView extends BaseView {

    void showAppResources(List<AppResource> appResources);
}
