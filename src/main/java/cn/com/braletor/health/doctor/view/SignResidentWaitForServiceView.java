package cn.com.braletor.health.doctor.view;

import java.util.List;

import cn.com.braletor.health.doctor.bo.SignResident;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFilterFragment;
import cn.com.braletor.health.doctor.view.base.BaseView;

/** The signed residents waiting for a service, a page at a time, with their filters. */
public interface SignResidentWaitForServiceView extends BaseView {

    void showResidents(List<SignResident> residents);

    void setLoadMoreEnabled(boolean hasMoreData);

    BaseFilterFragment.FilterCondition getFilterCondition();

    void showTagFilters(BaseFilterFragment.CheckableCondition[] conditions);

    void showSpkgFilters(BaseFilterFragment.CheckableCondition[] conditions);
}
