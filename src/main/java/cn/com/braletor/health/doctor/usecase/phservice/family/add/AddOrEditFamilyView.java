/*
 * Callbacks the family add/edit presenter uses to drive its screen: toggling a loading state,
 * showing pickable areas, reporting a saved family and filling the form with an existing family's
 * details.
 */
package cn.com.braletor.health.doctor.usecase.phservice.family.add;

import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiFamily;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiFamily3;
import cn.com.braletor.health.doctor.view.base.BaseView;
import cn.com.braletor.health.doctor.view.customize.dialogs.PickFamilyAddressDialogFragment;

import java.util.List;

public interface AddOrEditFamilyView extends BaseView {
    void setLoading(boolean loading);

    void showAreas(List<PickFamilyAddressDialogFragment.Area> areas);

    void onFamilySaved(ApiFamily family);

    void showFamilyDetail(ApiFamily3 family3);
}
