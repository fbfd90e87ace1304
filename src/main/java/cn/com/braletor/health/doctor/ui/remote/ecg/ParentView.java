/*
 * Receives the list-tab fragments built by ParentPersenter, in type order 1 to 4.
 */
package cn.com.braletor.health.doctor.ui.remote.ecg;

import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface ParentView extends BaseView {
    void showFragments(List<RemoteEcgContentListFragment> list);
}
