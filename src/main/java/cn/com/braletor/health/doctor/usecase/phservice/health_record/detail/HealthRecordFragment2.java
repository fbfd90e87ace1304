package cn.com.braletor.health.doctor.usecase.phservice.health_record.detail;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.Account;
import cn.com.braletor.health.doctor.kt.hp.SimpleTextWatcher;
import cn.com.braletor.health.doctor.kt.popwindow.SelectItemWindow2;
import cn.com.braletor.health.doctor.kt.popwindow.SelectedListener;
import cn.com.braletor.health.doctor.kt.popwindow.selector.SelectorData;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignErrorMsg;
import cn.com.braletor.health.doctor.network.httpservice.response.healthrecord.HealthRecordDetailed;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiFamily2;
import cn.com.braletor.health.doctor.storage.bean.APIDoctor;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker;
import cn.com.braletor.health.doctor.util.IDCardUtils;
import cn.com.braletor.health.doctor.util.TimeDate;
import cn.com.braletor.health.doctor.view.customize.dialogs.GetPhisDoctorDialogFragment;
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
    private TextView familyTv;
    private TextView regionTv;
    private TextView builderTv;
    private TextView buildDateTv;
    private TextView birthdayTv;
    private TextView genderTv;
    private TextView relationshipTv;
    private TextView resTypeTv;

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
        familyTv = view.findViewById(R.id.familyTv);
        regionTv = view.findViewById(R.id.regionTv);
        builderTv = view.findViewById(R.id.builderTv);
        buildDateTv = view.findViewById(R.id.buildDateTv);
        birthdayTv = view.findViewById(R.id.birthdayTv);
        genderTv = view.findViewById(R.id.genderTv);
        relationshipTv = view.findViewById(R.id.relationshipTv);
        resTypeTv = view.findViewById(R.id.resTypeTv);
        view.findViewById(R.id.saveBtn).setOnClickListener(v -> save());
        familyTv.setOnClickListener(v -> SelectFamilyFragment.start(this));
        builderTv.setOnClickListener(v -> GetPhisDoctorDialogFragment.show(getActivity(), doctor -> {
            presenter.record.setBuildEmployeeID(doctor.getID());
            presenter.record.setBuildEmployeeName(doctor.getNAME());
            show(builderTv, doctor.getNAME());
        }));
        buildDateTv.setOnClickListener(v -> pickDate(date -> {
            presenter.record.setBuildDate(date);
            show(buildDateTv, date);
        }));
        birthdayTv.setOnClickListener(v -> pickDate(date -> {
            presenter.record.setBirthDay(date);
            show(birthdayTv, date);
        }));
        genderTv.setOnClickListener(v -> pickItem(R.string.gender, code -> {
            presenter.record.setGenderCode(code);
            show(genderTv, wordOf(R.string.gender, code));
        }));
        relationshipTv.setOnClickListener(v -> pickItem(relationships(), code -> {
            presenter.record.setHouseholderRelationship(code);
            show(relationshipTv, wordOf(relationships(), code));
        }));
        resTypeTv.setOnClickListener(v -> pickItem(R.string.res_type, code -> {
            presenter.record.setResType(code);
            show(resTypeTv, wordOf(R.string.res_type, code));
        }));
        cardIdEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                fillFromCard(s.toString());
            }
        });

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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 家庭 picked on SelectFamilyFragment: it gives the record its family and region
        if (resultCode != Activity.RESULT_OK || data == null || presenter.record == null) return;
        ApiFamily2 family = (ApiFamily2) data.getSerializableExtra("extra_data");
        if (family == null) return;
        presenter.record.setFamilyID(family.FamilyID);
        presenter.record.setRegionCode(family.RegionCode);
        presenter.record.setRegionID(family.RegionID);
        show(familyTv, TextUtils.isEmpty(family.MasterName) ? family.FamilyID : family.MasterName);
        show(regionTv, family.RegionCode);
    }

    /** A card typed (or one given without a birthday) fills the birthday and the gender it holds. */
    private void fillFromCard(String card) {
        HealthRecordDetailed record = presenter.record;
        if (record == null || !IDCardUtils.isValid(card)
                || card.equals(record.getCardID()) && !TextUtils.isEmpty(record.getBirthDay())) return;
        record.setBirthDay(IDCardUtils.extractBirthday(card));
        record.setGenderCode(IDCardUtils.getGenderCode(card));
        show(birthdayTv, record.getBirthDay());
        show(genderTv, wordOf(R.string.gender, record.getGenderCode()));
    }

    private void pickDate(Consumer<String> picked) {
        DataTimePicker.builder()
                .setSelectListener((pop, date) -> {
                    picked.accept(TimeDate.of(date).format("yyyy-MM-dd"));
                    pop.dismiss();
                })
                .setHideTime(true)
                .setCurrentTime(System.currentTimeMillis())
                .show(getActivity());
    }

    private void pickItem(int listResId, Consumer<String> picked) {
        new SelectItemWindow2(listResId, getActivity(), new SelectedListener() {
            @Override
            public void onSelected(SelectorData data) {
                picked.accept(data.getKeyAlias());
            }
        }).showAtCenter(getView());
    }

    private static int relationships() {
        return Account.getInstance().isCloudPlatform() ? R.string.relationship_cloudPlatform : R.string.relationship;
    }

    /** The word a code stands for in a list kept as JSON (R.string.relationship and the like). */
    private String wordOf(int listResId, String code) {
        try {
            return code == null ? null : new JSONObject(getString(listResId)).optString(code, code);
        } catch (JSONException e) {
            return code;
        }
    }

    /** Shows a field as its word (its hint) and its value, as 建档人：张三; the hint alone while it has none. */
    private static void show(TextView field, String value) {
        field.setText(TextUtils.isEmpty(value) ? null : field.getHint() + "：" + value);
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
        // the signed-in doctor builds the new record unless another is picked
        presenter.record.setBuildEmployeeID(doctor.getJwmsPersonId());
        presenter.record.setBuildEmployeeName(doctor.getRealName());
        show(builderTv, doctor.getRealName());
    }

    @Override
    public void showRecord(HealthRecordDetailed record) {
        nameEt.setText(record.getName());
        cardIdEt.setText(record.getCardID());
        phoneEt.setText(record.getPersonTel());
        addressEt.setText(record.getResidenceAddress());
        doctorTv.setText(record.getResponsibilityDoctor());
        show(familyTv, TextUtils.isEmpty(record.familyName) ? record.getFamilyID() : record.familyName);
        show(regionTv, record.getRegionCode());
        show(builderTv, record.getBuildEmployeeName());
        show(buildDateTv, record.getBuildDate());
        show(birthdayTv, record.getBirthDay());
        show(genderTv, wordOf(R.string.gender, record.getGenderCode()));
        show(relationshipTv, wordOf(relationships(), record.getHouseholderRelationship()));
        show(resTypeTv, wordOf(R.string.res_type, record.getResType()));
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
