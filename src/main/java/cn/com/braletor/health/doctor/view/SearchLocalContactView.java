/*
 * Declares two callbacks that each take a Contacts list, one named for all local contacts and one
 * for search results.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.bo.Contacts;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface SearchLocalContactView extends BaseView {

    void showLocalContacts(List<Contacts> allContacts);

    void showSearchResults(List<Contacts> contactList);
}
