/*
 * Declares the callbacks that a resident overview screen implements, so that its presenter can
 * drive navigation, group and member details, empty and package states, contacts, a confirmation
 * dialog and the after-deletion step.
 */
package cn.com.braletor.health.doctor.usecase.contacts.overview;

import android.content.DialogInterface;
import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.bo.Contacts;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.view.base.BaseView;

public interface ResidentOverviewView extends BaseView {
    void navigateToRecord(long groupId);

    // 打开组信息
    void showGroupInfo(long anchorGroupId, long groupId, String creator, long adminId);

    void showEmptyState();
    /**
     * Both showPackage and showContacts accept null, so an implementation must handle having
     * nothing to show.
     */
    void showPackage(@Nullable Spkg serv);


    void showMemberInfo(String residentId, long groupId, long adminId);
    void showContacts(@Nullable Contacts residentContacts);

    void showConfirmDialog(DialogInterface.OnClickListener listener);
    void onResidentDeleted(long groupId);
}
