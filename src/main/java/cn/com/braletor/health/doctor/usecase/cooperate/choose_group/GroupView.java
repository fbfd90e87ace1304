/*
 * Callbacks the Presenter uses to push groups to the screen and to end the refresh indicator.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.choose_group;

import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface GroupView extends BaseView {
    public void showGroups(List<Group> groups);

    public void stopRefresh();
}
