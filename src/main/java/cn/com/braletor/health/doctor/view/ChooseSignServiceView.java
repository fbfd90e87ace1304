/*
 * Declares a callback for a list of Spkg objects and a separate callback for the empty case.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface ChooseSignServiceView extends BaseView {

    void showSignServices(List<Spkg> spkgList);

    void showEmptyServices();
}
