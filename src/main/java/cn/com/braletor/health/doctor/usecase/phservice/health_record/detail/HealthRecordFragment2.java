package cn.com.braletor.health.doctor.usecase.phservice.health_record.detail;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignErrorMsg;
import cn.com.braletor.health.doctor.network.httpservice.response.healthrecord.HealthRecordDetailed;
import cn.com.braletor.health.doctor.storage.bean.APIDoctor;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

/**
 * 健康档案 form: creates a record (from user info when given) or edits the record of loadId,
 * then saves it through the presenter. A saved record ends the screen with result 160.
 */
public class HealthRecordFragment2 extends BaseFragment implements HealthRecordView {

    private static final String EXTRA_USER_INFO = "userInfo";
    private static final String EXTRA_SIGN_ERROR = "signError";
    private static final String EXTRA_LOAD_ID = "loadId";
    private static final String EXTRA_CREATE = "create";
    private static final String EXTRA_UPDATE_AFTER_SAVE = "updateAfterSave";

    private final Presenter presenter = new Presenter(this);
    private EditText nameEt;
    private EditText cardIdEt;
    private EditText phoneEt;
    private EditText addressEt;
    private TextView doctorTv;

    private static Bundle createArgs(WioUserInfo info) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_CREATE, true);
        bundle.putParcelable(EXTRA_USER_INFO, info);
        return bundle;
    }

    private static Bundle editArgs(String healthRecordId, String loadId, boolean updateAfterSave) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_health_record_id", healthRecordId);
        bundle.putString(EXTRA_LOAD_ID, loadId);
        bundle.putBoolean(EXTRA_UPDATE_AFTER_SAVE, updateAfterSave);
        return bundle;
    }

    /** New record, filled from the user info when given. */
    public static void start(Activity activity, WioUserInfo info) {
        StartUpFragmentActivity.launchForResultWithBundle(activity, HealthRecordFragment2.class, createArgs(info));
    }

    public static void start(Fragment fragment, WioUserInfo info) {
        StartUpFragmentActivity.startFragmentFromFragmentWithBundle(fragment, HealthRecordFragment2.class, createArgs(info));
    }

    public static void open(Fragment fragment, WioUserInfo info) {
        start(fragment, info);
    }

    public static void startCreate(Activity activity) {
        start(activity, (WioUserInfo) null);
    }

    /** New record for a resident whose signing failed; the error is shown once the form is up. */
    public static void start(Activity activity, ApiSignErrorMsg signError) {
        Bundle bundle = createArgs(null);
        bundle.putParcelable(EXTRA_SIGN_ERROR, signError);
        StartUpFragmentActivity.launchForResultWithBundle(activity, HealthRecordFragment2.class, bundle);
    }

    public static void start(Fragment fragment, String healthRecordId, String loadId) {
        StartUpFragmentActivity.startFragmentFromFragmentWithBundle(fragment, HealthRecordFragment2.class,
                editArgs(healthRecordId, loadId, false));
    }

    /** Mode 3 (from the resident overview) checks the signing state after the save. */
    public static void startWithMode(Fragment fragment, String healthRecordId, String loadId, int mode) {
        StartUpFragmentActivity.startFragmentFromFragmentWithBundle(fragment, HealthRecordFragment2.class,
                editArgs(healthRecordId, loadId, mode == 3));
    }

    public static void startForResult(Fragment fragment, String healthRecordId, String loadId) {
        start(fragment, healthRecordId, loadId);
    }

    public static void startEdit(Activity activity, String archiveId, String loadId, boolean updateAfterSave) {
        StartUpFragmentActivity.launchForResultWithBundle(activity, HealthRecordFragment2.class,
                editArgs(archiveId, loadId, updateAfterSave));
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_health_record2;
    }

    @Override
    protected void onCreateViewInit(View view) {
        nameEt = view.findViewById(R.id.nameEt);
        cardIdEt = view.findViewById(R.id.cardIdEt);
        phoneEt = view.findViewById(R.id.phoneEt);
        addressEt = view.findViewById(R.id.addressEt);
        doctorTv = view.findViewById(R.id.doctorTv);
        view.findViewById(R.id.saveBtn).setOnClickListener(v -> save());

        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        presenter.setCreate(args.getBoolean(EXTRA_CREATE));
        presenter.setRecordId(args.getString("extra_health_record_id"));
        presenter.setLoadId(args.getString(EXTRA_LOAD_ID));
        presenter.setUpdateAfterSave(args.getBoolean(EXTRA_UPDATE_AFTER_SAVE));
        presenter.setSignError(args.getParcelable(EXTRA_SIGN_ERROR));
        presenter.fillFromUserInfo(args.getParcelable(EXTRA_USER_INFO));
        presenter.loadSpkg();
        presenter.loadRecord();
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    private void save() {
        HealthRecordDetailed record = presenter.record;
        if (record == null) return;
        record.setName(nameEt.getText().toString());
        record.setCardID(cardIdEt.getText().toString());
        record.setPersonTel(phoneEt.getText().toString());
        record.setResidenceAddress(addressEt.getText().toString());
        presenter.save();
    }

    @Override
    public void showDoctor(APIDoctor doctor) {
        if (doctor == null || presenter.record == null) return;
        presenter.record.setResponsibilityDoctor(doctor.getRealName());
        presenter.record.setResponsibilityID(doctor.getJwmsPersonId());
        doctorTv.setText(doctor.getRealName());
    }

    @Override
    public void showRecord(HealthRecordDetailed record) {
        nameEt.setText(record.getName());
        cardIdEt.setText(record.getCardID());
        phoneEt.setText(record.getPersonTel());
        addressEt.setText(record.getResidenceAddress());
        doctorTv.setText(record.getResponsibilityDoctor());
    }

    @Override
    public void showSignError() {
        ApiSignErrorMsg error = presenter.getSignError();
        showToast("签约失败，请核对 " + error.getName() + " 的档案信息");
    }

    @Override
    public void onSuccess(String healthRecordId) {
        showToast("保存成功");
        getActivity().setResult(160);
        getActivity().finish();
    }

    @Override
    public void showUnsigned(HealthRecordDetailed record) {
        showToast(record.getName() + " 尚未签约");
        getActivity().setResult(160);
        getActivity().finish();
    }
}
