/*
 * Shows the contact for one health record id. loadRecords stores the id, reads the contact from
 * database storage off the main thread, and passes it to the view. Observers on health-record
 * storage and user storage are registered in the constructor, and each one reloads the same id on
 * change types 0, 1 and 2. Both are removed in onDestroyView.
 */
package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;
import cn.com.braletor.health.doctor.view.ResidentMedicalRecordView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ResidentMedicalRecordPresenter extends BasePresenter<ResidentMedicalRecordView> {
    private String recordId;

    /**
     * Until loadRecords is first called, recordId is null, and a change reloads with null.
     */
    private DataObserver healthRecordObserver = type -> {
        if (type == 0 || type == 1 || type == 2) {
            ResidentMedicalRecordPresenter.this.loadRecords(recordId);
        }
    };

    /**
     * User changes trigger the same reload as health-record changes.
     */
    private DataObserver userObserver = type -> {
        if (type == 0 || type == 1 || type == 2) {
            ResidentMedicalRecordPresenter.this.loadRecords(recordId);
        }
    };

    public ResidentMedicalRecordPresenter() {
        HealthRecordStorage.getInstance().registerObserver(healthRecordObserver);
        UserStorage.getInstance().registerObserver(userObserver);
    }

    public void loadRecords(String recordId) {
        // Stored before the query so later storage changes reload this same record.
        this.recordId = recordId;
        // Only the record id is given; the first lookup argument is null.
        DatabaseStorage.getInstance().getContact(null, recordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(false,
                        contacts -> view.showResidentContact(contacts)));
    }

    @Override
    public void onDestroyView() {
        HealthRecordStorage.getInstance().unregisterObserver(healthRecordObserver);
        UserStorage.getInstance().unregisterObserver(userObserver);
        super.onDestroyView();
    }
}
