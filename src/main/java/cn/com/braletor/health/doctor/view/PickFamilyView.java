/*
 * Declares a callback for a list of PhisApiArchiveInfo objects and two separate boolean flags, one
 * for refreshing and one for loading.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.network.httpservice.response.PhisApiArchiveInfo;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface PickFamilyView extends BaseView {
    void showFamilyArchives(List<PhisApiArchiveInfo> archiveInfoList);

    void setRefreshing(boolean isRefreshing);

    void setLoading(boolean isLoading);
}
