/*
 * Callbacks the Presenter uses to push the resident list, counts, service item names, paging state
 * and a fetched health code into the screen.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.choose_resident;

import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

/**
 * 功能：常住人口View
 */

public interface ChooseResidentView extends BaseView {
    void showResidents(List<Resident> residentList);

    void showCounts(int totCount, int meDoCount);

    void finishRefresh();

    void setHasMoreData(boolean hasMore);

    void showTips(List<String> IDNAME_LIST);

    void showHealthCode(ElectronicHealthCode healthCode);

}
