/*
 * Declares a callback for a list of ApiWorkPointTradeDetail objects and a callback with no
 * arguments, onTradeEmpty.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.network.httpservice.response.ApiWorkPointTradeDetail;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface MyWorkPointView extends BaseView {
    void showTradeDetails(List<ApiWorkPointTradeDetail> apiWorkPointTradeDetails);

    void onTradeEmpty();
}
