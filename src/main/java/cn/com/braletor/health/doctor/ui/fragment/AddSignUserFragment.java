/*
 * Form for adding a signed resident: five text fields are filled from the presenter and, on
 * confirm, validated and sent back to it. The AddSignUserPresenter is built in the constructor,
 * attached in onCreate, asked for resident info when the view is created, and detached in
 * onDestroyView. It replies through showSignResidentInfo to fill the form and through
 * onAddSignResult, which passes the outcome to the host activity and closes the screen.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.bo.SignResidentInfo;
import cn.com.braletor.health.doctor.presenter.AddSignUserPresenter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.AddSignUserView;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

public class AddSignUserFragment extends BaseFragment implements AddSignUserView {

    public static final String EXTRA_OUTPUT_USER = "extra_output_user";

    @BindView(R.id.phoneNoEt)
    MyEditText phoneNoEt;
    @BindView(R.id.nameEt)
    MyEditText nameEt;
    @BindView(R.id.idCardEt)
    MyEditText idCardEt;
    @BindView(R.id.contactNameEt)
    MyEditText contactNameEt;
    @BindView(R.id.contactPhoneEt)
    MyEditText contactPhoneEt;
    @BindView(R.id.confirmTv)
    TextView confirmTv;

    private AddSignUserPresenter presenter;

    /**
     * The presenter is created here so that it already exists when onCreate attaches this fragment
     * and when later callbacks use it.
     */
    public AddSignUserFragment() {
        presenter = new AddSignUserPresenter();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_add_sign_user;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.addView(this);
    }

    @Override
    protected void onCreateViewInit(View view) {
        presenter.loadResidentInfo();
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onAddSignResult(boolean success, Intent intent) {
        // Success maps to RESULT_OK and failure to RESULT_CANCELED; the presenter's intent goes
        // along as result data before the screen goes back.
        mActivity.setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
        onBackPressed();
    }

    @OnClick(R.id.confirmTv)
    void confirm() {
        String name;
        String phoneNo;
        String idCard;
        String contactName;
        String contactPhone;
        try {
            // getValidatedString throws on the first field that fails. This order (name, ID card,
            // phone, contact name, contact phone) decides which field gets focus, and later fields
            // are not checked.
            name = nameEt.getValidatedString();
            idCard = idCardEt.getValidatedString();
            phoneNo = phoneNoEt.getValidatedString();
            contactName = contactNameEt.getValidatedString();
            contactPhone = contactPhoneEt.getValidatedString();
        } catch (MyEditText.InputException e) {
            // Focus moves to the field that failed, and nothing is sent to the presenter.
            e.view.requestFocus();
            return;
        }

        //如果有紧急联系人则必填联系人电话
        if (!TextUtils.isEmpty(contactName) && TextUtils.isEmpty(contactPhone)) {
            showToast(R.string.please_input_emergency_contacts_phone_no);
            return;
        }

        //如果有紧急联系人电话则必填联系人姓名
        if (TextUtils.isEmpty(contactName) && !TextUtils.isEmpty(contactPhone)) {
            showToast(R.string.please_input_emergency_contacts_name);
            return;
        }

        //不能同时为空
        if (TextUtils.isEmpty(phoneNo) && TextUtils.isEmpty(contactPhone)) {
            showToast(R.string.description_must_provider_phone_or_emergency_user_info);
            // Focus goes to the resident's own phone field, the first of the two phones the user
            // might fill.
            phoneNoEt.requestFocus();
            return;
        }

        // Reached only after every field has passed validation, contact name and contact phone are
        // both filled or both empty, and at least one phone number is present.
        presenter.addSignUser(name, idCard, phoneNo, contactName, contactPhone);
    }

    @Override
    public void showSignResidentInfo(@Nullable SignResidentInfo info) {
        // A null info clears all five fields so no values from an earlier load remain.
        if(info == null) {
            phoneNoEt.setText(null);
            nameEt.setText(null);
            idCardEt.setText(null);
            contactNameEt.setText(null);
            contactPhoneEt.setText(null);
            return;
        }

        phoneNoEt.setText(info.phoneNo);
        nameEt.setText(info.name);
        idCardEt.setText(info.idCard);
        contactNameEt.setText(info.contactName);
        contactPhoneEt.setText(info.contactPhone);
    }
}
