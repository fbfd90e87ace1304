/*
 * Declares callbacks for a tagged Contacts list and a selected Spkg, plus a nested listener
 * interface that is notified with a resident id string.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.bo.Contacts;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface ResidentSelectView extends BaseView {
    void showContacts(String tag, List<Contacts> contactList);

    void showSelectedSpkg(Spkg spkg);

    interface OnResidentChangedListener {
        void onResidentChanged(String residentId);
    }
}
