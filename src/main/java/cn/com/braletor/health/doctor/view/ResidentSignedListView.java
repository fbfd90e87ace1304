/*
 * Combines callbacks for SignResident2 lists, Tag lists, Spkg lists and filter conditions with two
 * queries: one for the implementation's ContactsFilterCondition and one for whether a filter is
 * checked.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.bo.SignResident2;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.Tag;
import cn.com.braletor.health.doctor.ui.activity.ResidentSignedListActivity;
import cn.com.braletor.health.doctor.ui.activity.base.BaseFilterActivity;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface ResidentSignedListView extends BaseView {
    void showSignedResidents(List<SignResident2> residentList);

    void showTags(List<Tag> tags);

    ResidentSignedListActivity.ContactsFilterCondition getContactsFilterCondition();

    /**
     * These conditions come from BaseFilterActivity, not from the BaseFilterFragment type that the
     * other filter views use.
     */
    void showFilterConditions(BaseFilterActivity.CheckableCondition... conditions);

    void showSpkgs(List<Spkg> spkgList);

    boolean isFilterChecked();
}
