package cn.com.braletor.health.doctor.view;

import java.util.List;

import cn.com.braletor.health.doctor.bo.SignResident;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFilterFragment;
import cn.com.braletor.health.doctor.view.base.BaseView;

/** The signed residents waiting for a follow-up, a page at a time, with their filters. */
public interface SignResidentWaitForFollowView extends BaseView {

    void showResidents(List<SignResident> residents);

    void setLoadMoreEnabled(boolean hasMoreData);

    BaseFilterFragment.FilterCondition getFilterCondition();

    void showDaysFilters(BaseFilterFragment.CheckableCondition[] conditions);

    void showTagFilters(BaseFilterFragment.CheckableCondition[] conditions);

    void showSpkgFilters(BaseFilterFragment.CheckableCondition[] conditions);
}
