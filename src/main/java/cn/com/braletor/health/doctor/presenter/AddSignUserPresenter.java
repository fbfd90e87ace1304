package cn.com.braletor.health.doctor.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.braletor.health.doctor.bo.SignResidentInfo;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.ui.fragment.AddSignUserFragment;
import cn.com.braletor.health.doctor.view.AddSignUserView;

/**
 * The form of a person to sign: filled from the SignResidentInfo the screen was opened with
 * ("extra_sign_resident_info"), and handed back to the opener as a SignResidentInfo under
 * AddSignUserFragment.EXTRA_OUTPUT_USER.
 */
public class AddSignUserPresenter extends BasePresenter<AddSignUserView> {

    public void loadResidentInfo() {
        Context context = view.getContext();
        SignResidentInfo info = null;
        if (context instanceof Activity && ((Activity) context).getIntent() != null) {
            info = (SignResidentInfo) ((Activity) context).getIntent().getSerializableExtra("extra_sign_resident_info");
        }
        view.showSignResidentInfo(info);
    }

    public void addSignUser(String name, String idCard, String phoneNo, String contactName, String contactPhone) {
        SignResidentInfo info = new SignResidentInfo();
        info.name = name;
        info.idCard = idCard;
        info.phoneNo = phoneNo;
        info.contactName = contactName;
        info.contactPhone = contactPhone;
        Intent data = new Intent();
        data.putExtra(AddSignUserFragment.EXTRA_OUTPUT_USER, info);
        view.onAddSignResult(true, data);
    }
}
