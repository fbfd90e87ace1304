package cn.com.braletor.health.doctor.view;

import java.util.List;

import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignContract2;
import cn.com.braletor.health.doctor.view.base.BaseView;

/** The signing history, a page at a time. */
public interface SpkgSignHistoryView extends BaseView {

    void showContracts(List<ApiSignContract2> contracts);

    /** Expired contracts in all, and those that expired yesterday. */
    void showTotals(int count, int yesterdayCount);

    void setLoadMoreEnabled(boolean hasMore);

    void stopLoading();
}
