package cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.base;

import android.os.Bundle;

import cn.com.braletor.health.doctor.kt.model.ResidentModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.CrowdArchives;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Files one crowd tag archive (extra_tag_type) for the resident of extra_health_record_id. The
 * resident's id card and PHIS record id are loaded first (from the server, or the device offline), for the form to send.
 */
public class BaseFileManagementPresenter<V extends BaseFileManagementView> extends BasePresenter<V> {

    protected final Model model = new Model();
    private String residentHealthRecordId;
    private long archivesType;
    private HealthRecord record;

    public void onCreate(Bundle arguments) {
        if (arguments != null) {
            residentHealthRecordId = arguments.getString("extra_health_record_id");
            archivesType = arguments.getLong("extra_tag_type");
        }
        if (residentHealthRecordId == null) return;
        new ResidentModel().queryResidentHealthRecordInfo(residentHealthRecordId, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<HealthRecord>(false, record -> this.record = record));
    }

    public String getResidentHealthRecordId() {
        return residentHealthRecordId;
    }

    public long getArchivesType() {
        return archivesType;
    }

    public String getPhisHealthRecordId() {
        return record == null ? null : record.getPhisHealthRecordId();
    }

    public String getIdCard() {
        return record == null ? null : record.getIdCard();
    }

    /** Hypertension (and other blood-pressure) archives. */
    public void submitArchives(CrowdArchives archives) {
        model.createHSFile(archives, archivesType, residentHealthRecordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true, s -> view.onArchivesCreated(archivesType)));
    }

    /** Tuberculosis archives, sent as the form's fields. */
    public void submit(HashMap<String, String> params) {
        model.saveTuberculosis(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true, s -> view.onArchivesCreated(archivesType)));
    }
}
