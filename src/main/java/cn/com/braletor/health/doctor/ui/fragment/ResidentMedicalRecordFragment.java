/*
 * Shows a resident's header and four entries that open medical-record pages. When the arguments
 * carry a health record id, the presenter's loadRecords is started; otherwise the header is bound
 * at once, with all-null values if no contact is known. The header is refilled whenever
 * showResidentContact delivers a contact. Each record entry opens WebViewBasedActivity with the
 * entry's label, the id and a page URL, and does nothing while the id is empty.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.bo.Contacts;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.presenter.ResidentMedicalRecordPresenter;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.activity.base.WebViewBasedActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.ResidentMedicalRecordView;
import cn.com.braletor.health.doctor.view.customize.OptionsItemLayout;
import cn.com.braletor.health.doctor.view.customize.ResidentHeaderView;

import java.util.Collection;

public class ResidentMedicalRecordFragment extends BaseFragment implements ResidentMedicalRecordView {

    @BindView(R.id.prescriptionRecordLayout)
    OptionsItemLayout prescriptionRecordLayout;
    @BindView(R.id.inHospitalRecordLayout)
    OptionsItemLayout inHospitalRecordLayout;
    @BindView(R.id.treatmentRecordLayout)
    OptionsItemLayout treatmentRecordLayout;
    @BindView(R.id.infuseRecordLayout)
    OptionsItemLayout infuseRecordLayout;
    @BindView(R.id.residentHeaderView)
    ResidentHeaderView residentHeaderView;

    /**
     * Null or empty means the four record entries ignore taps.
     */
    String healthRecordId;

    private ResidentMedicalRecordPresenter presenter;

    /**
     * The latest contact from showResidentContact; it stays null until then, and bindHeaderView
     * then passes nulls.
     */
    private Contacts contacts;

    /**
     * 从参数中读取健康档案ID并加载数据，没有ID时直接刷新头部信息
     */
    private void initRecordData() {
        Bundle bundle = getArguments();
        if(bundle != null) {
            healthRecordId = bundle.getString("extra_health_record_id");
        }
        // isEmpty covers both a missing bundle and a missing key, since healthRecordId then stays
        // null.
        if(!TextUtils.isEmpty(healthRecordId)) {
            presenter.loadRecords(healthRecordId);
        } else {
            bindHeaderView();
        }
    }

    private void bindHeaderView() {
        if(contacts != null) {
            // Tag values are used only when the health record and its tags map both exist;
            // otherwise null is passed.
            Collection dataList = contacts.getHealthRecord() != null ? contacts.getHealthRecord().getTags() != null ? contacts.getHealthRecord().getTags().values() : null : null;
            residentHeaderView.setResidentInfo(
                    contacts.getAvatar(),
                    contacts.getName(),
                    contacts.getGender(),
                    contacts.getBirthday(),
                    contacts.getPhone(),
                    null,
                    contacts.getIdCardNo(),
                    dataList);
        } else {
            // With no contact known, null is passed for every field.
            residentHeaderView.setResidentInfo(
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
        }
    }

    @Override
    public void showResidentContact(Contacts contacts) {
        // The contact is stored before binding so a later bindHeaderView call can reuse it.
        this.contacts = contacts;
        bindHeaderView();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_resident_medical_record;
    }

    @Override
    protected void onCreateViewInit(View root) {
        presenter = new ResidentMedicalRecordPresenter();
        presenter.addView(this);
        // Must follow addView, since initRecordData may call loadRecords at once.
        initRecordData();
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @OnClick(R.id.prescriptionRecordLayout)
    protected void toSeePrescriptionRecord() {
        if(!TextUtils.isEmpty(healthRecordId)) {
            Bundle bundle = new Bundle();
            // The title comes from the entry's visible label, so the opened page is titled like
            // the tapped row.
            bundle.putString("extra_input_title", prescriptionRecordLayout.getTitleView().getText().toString());
            bundle.putString("extra_health_record_id", healthRecordId);
            bundle.putString("extra_input_url",
                    PreferenceUtil.getWebConfig().buildUrl("/views/medical_records/recipe.html"));
            ActivityNavigator.startActivity(mActivity, WebViewBasedActivity.class, bundle);
        }
    }

    /**
     * The four handlers differ only in the label view and the page path given to buildUrl; the
     * bundle keys are the same.
     */
    @OnClick(R.id.inHospitalRecordLayout)
    protected void toSeeInHospitalRecord() {
        if(!TextUtils.isEmpty(healthRecordId)) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_input_title", inHospitalRecordLayout.getTitleView().getText().toString());
            bundle.putString("extra_health_record_id", healthRecordId);
            bundle.putString("extra_input_url",
                    PreferenceUtil.getWebConfig().buildUrl("/views/medical_records/hospital.html"));
            ActivityNavigator.startActivity(mActivity, WebViewBasedActivity.class, bundle);
        }
    }

    @OnClick(R.id.treatmentRecordLayout)
    protected void toSeeTreatmentRecord() {
        if(!TextUtils.isEmpty(healthRecordId)) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_input_title", treatmentRecordLayout.getTitleView().getText().toString());
            bundle.putString("extra_health_record_id", healthRecordId);
            bundle.putString("extra_input_url",
                    PreferenceUtil.getWebConfig().buildUrl("/views/medical_records/outpatient.html"));
            ActivityNavigator.startActivity(mActivity, WebViewBasedActivity.class, bundle);
        }
    }

    @OnClick(R.id.infuseRecordLayout)
    void toSeeInfuseRecord() {
        if(!TextUtils.isEmpty(healthRecordId)) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_input_title", infuseRecordLayout.getTitleView().getText().toString());
            bundle.putString("extra_health_record_id", healthRecordId);
            bundle.putString("extra_input_url",
                    PreferenceUtil.getWebConfig().buildUrl("/views/medical_records/infusion.html"));
            ActivityNavigator.startActivity(mActivity, WebViewBasedActivity.class, bundle);
        }
    }
}
