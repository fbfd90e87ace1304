package cn.com.braletor.health.doctor.view;

import java.util.List;

import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignContract2;
import cn.com.braletor.health.doctor.ui.fragment.SignedFragment;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFilterFragment;
import cn.com.braletor.health.doctor.view.base.BaseView;

/** The signed contracts (all, or those matching a search), a page at a time. */
public interface SignedView extends BaseView {

    SignedFragment.SignFilterCondition getFilterCondition();

    void showSignTypeFilter(BaseFilterFragment.CheckableCondition... conditions);

    void setSpkgConditions(BaseFilterFragment.CheckableCondition... conditions);

    void showSourceFilter(BaseFilterFragment.CheckableCondition... conditions);

    void showDateFilter();

    void showContracts(List<ApiSignContract2> contracts, boolean refresh);

    void setLoadMoreEnabled(boolean hasMoreData);

    void showUserTotals(int total, int today);

    void finishLoading();

    void setLoading(boolean loading);

    void showEmptyApplies();

    void showSyncFailed();

    /** The contract's resident has no health archive yet. */
    void showNoHealthArchives(ApiSignContract2 contract);
}
