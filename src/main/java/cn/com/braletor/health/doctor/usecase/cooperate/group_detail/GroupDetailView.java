/*
 * Callbacks the group detail presenter uses to deliver a loaded group and to end the refresh
 * indicator.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.group_detail;

import cn.com.braletor.health.doctor.view.base.BaseView;

public interface GroupDetailView extends BaseView {

    void stopRefreshing();

    void showGroup(Data group);
}
