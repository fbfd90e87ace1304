/*
 * Combines callbacks for ApiSignApply lists, loading state, the empty case and filter conditions
 * with one query that returns the implementation's SignFilterCondition.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignApply;
import cn.com.braletor.health.doctor.ui.fragment.OnlineSignApplyFragment;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFilterFragment;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface OnlineSignApplyView extends BaseView {

    /**
     * tagType is a boxed Integer, so it may be null, and isSuccess travels alongside the list.
     */
    void showSignApplies(List<ApiSignApply> applyList, boolean isSuccess , Integer tagType);

    void setLoading(boolean isLoading);

    void showEmptyApplies();

    OnlineSignApplyFragment.SignFilterCondition getSignFilterCondition();

    void showFilterConditions(BaseFilterFragment.CheckableCondition... conditions);
}
