/*
 * Contract the crowd-tag presenter drives: it reads the current filter from getSearchFilter,
 * passes each loaded page and the total count to onDataLoaded, reports failures through
 * onLoadFinished, and delivers the region tree to onRegionsLoaded.
 */
package cn.com.braletor.health.doctor.usecase.phservice.crow_tag;

import cn.com.braletor.health.doctor.network.httpservice.response.CrowTagReturn;
import cn.com.braletor.health.doctor.storage.bean.RegionCode;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface CrowTagListVew extends BaseView {

    SearchFilter getSearchFilter();

    void onDataLoaded(boolean reload, List<CrowTagReturn> tagHistoryList, int totalCount);

    void onLoadFinished(boolean reload, boolean hasMore, boolean hasData);

    void onRegionsLoaded(List<RegionCode> regionCodes);
}
