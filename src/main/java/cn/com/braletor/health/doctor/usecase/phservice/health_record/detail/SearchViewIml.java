/*
 * View contract for delivering family lists, where isSearch marks a fresh search result rather
 * than an added page.
 */
package cn.com.braletor.health.doctor.usecase.phservice.health_record.detail;

import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiFamily2;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface SearchViewIml extends BaseView {

    void showFamilies(List<ApiFamily2> families, boolean isSearch);
}
