package cn.com.braletor.health.doctor.usecase.phservice.resident_tag;

import android.os.Bundle;

import cn.com.braletor.health.doctor.bo.Contacts;
import cn.com.braletor.health.doctor.constant.CrowdTag;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.kt.model.ResidentModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Adds one crowd tag (extra_tag_type) to the resident of extra_health_record_id.
 */
public class TagPresenter extends BasePresenter<ChronicDiseaseTagView> {

    private final TagModel model = new TagModel();
    private String healthRecordId;
    private long tagType;
    private Contacts contacts;

    public void initArguments(Bundle args) {
        if (args != null) {
            healthRecordId = args.getString("extra_health_record_id");
            tagType = args.getLong("extra_tag_type");
        }
    }

    public void loadData() {
        view.setToolbarTitle("纳入" + CrowdTag.tagNameOf(tagType));
        loadResident(healthRecordId);
    }

    /** The resident from the server (from the device offline), as the record pages read him. */
    public void loadResident(String healthRecordId) {
        if (healthRecordId == null) return;
        new ResidentModel().queryResidentHealthRecordInfo(healthRecordId, null, null)
                .map(record -> {
                    Contacts contacts = new Contacts();
                    contacts.setHealthRecord(record);
                    return contacts;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Contacts>(false, contacts -> {
                    this.contacts = contacts;
                    view.showResident(contacts);
                }));
    }

    /** The tag is sent with the resident's id card, as a normally built archive ("1"). */
    public void addTag(String doctorId, String doctorName, String diagnosisDate, String createDate) {
        model.createClassifyRoster(String.valueOf(tagType), healthRecordId, doctorId, doctorName, getIdCard(),
                "1", diagnosisDate, createDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(true, response -> {
                    if (response.isSuccess()) {
                        view.onTagAdded(tagType);
                    } else {
                        view.showToast(response.getMsg());
                    }
                }));
    }

    public String getHealthRecordId() {
        return healthRecordId;
    }

    public long getTagType() {
        return tagType;
    }

    public String getIdCard() {
        return contacts == null || contacts.getHealthRecord() == null ? null : contacts.getHealthRecord().getIdCard();
    }

    /** The PHIS record id the record editor opens with. */
    public String getRecordEditExtra() {
        return contacts == null || contacts.getHealthRecord() == null ? null
                : contacts.getHealthRecord().getPhisHealthRecordId();
    }
}
