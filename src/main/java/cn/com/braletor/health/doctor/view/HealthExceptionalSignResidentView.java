/*
 * Combines push callbacks for SignResident lists, loading state and filter conditions with one
 * query, getFilterCondition, through which the implementation returns its current
 * BaseFilterFragment.FilterCondition.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.bo.SignResident;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFilterFragment;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface HealthExceptionalSignResidentView extends BaseView {

    void showSignResidents(List<SignResident> signResidentList);

    BaseFilterFragment.FilterCondition getFilterCondition();

    /**
     * The three varargs methods accept any number of conditions, including none.
     */
    void showFilterConditions(BaseFilterFragment.CheckableCondition... conditions);

    void updateFilterConditions(BaseFilterFragment.CheckableCondition... conditions);

    void setLoading(boolean loading);

    void resetFilterConditions(BaseFilterFragment.CheckableCondition... conditions);
}
