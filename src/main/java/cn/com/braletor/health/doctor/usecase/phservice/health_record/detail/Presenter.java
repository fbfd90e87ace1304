/*
 * Runs a health-record detail screen in one of two modes chosen by setCreate. Create mode starts
 * from a blank or user-info-filled record with defaults, while edit mode fetches the record named
 * by loadId. The caller sets the mode, ids, sign error and flags first, then calls loadRecord;
 * loadSpkg has to finish before save if the package id is to be sent. save checks the record,
 * flattens it into an IMap with list fields as JSON text, and hands it to uploadPhotoAndSave,
 * which uploads a local photo and then adds or updates the record. On success the id goes through
 * an optional contract check in submitRecord to notifySaved, which posts a bus event and tells the
 * view.
 */
package cn.com.braletor.health.doctor.usecase.phservice.health_record.detail;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.woniu.com.eventbuse.RxBus;
import android.woniu.com.eventbuse.substance.EventHealthRecord;

import cn.com.braletor.health.doctor.network.httpservice.base.health.system.IMap;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiContractStatus;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignErrorMsg;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.httpservice.response.healthrecord.CmData;
import cn.com.braletor.health.doctor.network.httpservice.response.healthrecord.FamilyHistory;
import cn.com.braletor.health.doctor.network.httpservice.response.healthrecord.HealthHistory;
import cn.com.braletor.health.doctor.network.httpservice.response.healthrecord.HealthRecordDetailed;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.APIDoctor;
import cn.com.braletor.health.doctor.storage.bean.Attachment;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.util.StorageObserver;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.util.TimeDate;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the record being edited in record, and most methods read it, so loadRecord or
 * fillFromUserInfo must set it before save, notifySaved or getName are used. Network calls run on
 * the io scheduler and deliver to the Android main thread.
 */
public class Presenter extends BasePresenter<HealthRecordView> {
    /**
     * Supplies every network call used here: doctor, record fetch, add, update, contract status,
     * file upload and archive sync.
     */
    Model model = new Model();


    /**
     * 健康档案id
     */
    String recordId;

    /**
     * Set by the caller; when it is non-null, the view is told to show it after an edit-mode load
     * succeeds.
     */
    ApiSignErrorMsg signError;

    /**
     * Taken from user info; when non-empty it is sent with the save and synced after every
     * successful save.
     */
    String archiveId;
    /**
     * 加载信息的ID
     */
    private String loadId;
    /**
     * Record shown and saved; a successful load or fillFromUserInfo replaces it as a whole.
     */
    HealthRecordDetailed record;

    /**
     * True selects create mode: defaults instead of a fetch, add instead of update, and isChanged
     * always returning false.
     */
    private boolean create;
    /**
     * First valid package from local storage, set asynchronously by loadSpkg; save sends spkgId
     * only once this is set.
     */
    private Spkg spkg;
    /**
     * 保存后是否检查签约状态
     */
    boolean updateAfterSave = false;

    public Presenter(HealthRecordView view) {
        super(view);
    }

    /**
     * Fetches the doctor and passes it to the view as soon as the call succeeds; loadRecord uses
     * it in create mode.
     */
    public void loadDoctor() {
        model.getDoctor().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<APIDoctor>(false) {
                    @Override
                    public void onSuccess(@Nullable APIDoctor aPISignDoctor) {
                        super.onSuccess(aPISignDoctor);
                        // The value may be null, since onSuccess accepts a null body, and it is
                        // passed to the view unchanged.
                        Presenter.this.view.showDoctor(aPISignDoctor);
                    }
                });
    }

    public void loadRecord() {
        // Create mode shows a local record with defaults and fetches the doctor instead of loading
        // a record from the server.
        if (create) {
            //创建获取签约医生
            if (record == null) {
                // A record already built by fillFromUserInfo is kept, so its name, card id and
                // address survive; the defaults below do not touch those fields.
                record = new HealthRecordDetailed();
            }
            fillDefaults(record);
            loadDoctor();
            if (view != null)
                ((HealthRecordView) view).showRecord(record);
            return;
        }
        // Edit mode without a load id does nothing, and the view keeps whatever it already shows.
        if (TextUtils.isEmpty(loadId)) {
            return;
        }
        // Fetches the record by loadId; the view's showRecord and the sign-error notice run on the
        // main thread.
        model.getHealthRecord(loadId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<HealthRecordDetailed>(true) {
                    @Override
                    public void onSuccess(@Nullable HealthRecordDetailed healthRecordDetailed) {
                        super.onSuccess(healthRecordDetailed);
                        // A null body leaves both the current record and the view untouched.
                        if (healthRecordDetailed != null) {
                            record = healthRecordDetailed;
                            view.showRecord(healthRecordDetailed);
                            // The sign error is shown only after the record is displayed, and only
                            // when an edit-mode load returned a non-null record.
                            if (signError != null) view.showSignError();
                        }
                    }
                });
    }

    public String getRecordId() {
        return recordId;
    }

    /**
     * Never returns null: a missing record or mark gives an empty string, so the success handlers
     * can compare it with the deleted mark directly.
     */
    public String getMark() {
        if (record == null)
            return "";
        String mark = record.mark;
        if (mark == null)
            mark = "";
        return mark;
    }

    public String getLoadId() {
        return loadId;
    }

    public String getName() {
        return record.getName();
    }

    /**
     * Create mode always reports no change; in edit mode a missing record also reports none,
     * otherwise the record's own change flag decides.
     */
    public boolean isChanged() {
        if (create)
            return false;
        return record == null ? false : record.isChangeState;
    }

    /**
     * Queries the first valid package on the io scheduler. With no observeOn given, onNext and the
     * write to spkg run on that background thread.
     */
    public void loadSpkg() {
        SpkgStorage.getInstance()
                .queryFirstValid()
                .subscribeOn(Schedulers.io())
                .subscribe(new StorageObserver<Spkg>() {
                    @Override
                    public void onNext(@NotNull Spkg spkg) {
                        super.onNext(spkg);
                        Presenter.this.spkg = spkg;
                    }
                });
    }

    public void setSignError(ApiSignErrorMsg signError) {
        this.signError = signError;
    }

    /**
     * Read by loadRecord, saveMap, uploadPhotoAndSave and notifySaved, so it has to be set before
     * any of them runs.
     */
    public void setCreate(boolean create) {
        this.create = create;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }

    public void setUpdateAfterSave(boolean updateAfterSave) {
        this.updateAfterSave = updateAfterSave;
    }


    /**
     * Builds a new record from web user info. A null argument returns early and keeps the previous
     * record and archive id.
     */
    public void fillFromUserInfo(WioUserInfo wioUserInfo) {
        if (wioUserInfo == null)
            return;
        // Any loaded record is discarded here. Card id, name and address are copied as given, even
        // when null.
        record = new HealthRecordDetailed();
        record.setCardID(wioUserInfo.idcard);
        record.setName(wioUserInfo.name);
        record.setResidenceAddress(wioUserInfo.address);
        archiveId = wioUserInfo.archiveId;
        Date date = wioUserInfo.birthday;
        if (date != null) {
            // The birthday is formatted as year-month-day, e.g. a date of 5 March 1990 becomes
            // "1990-03-05".
            String s = TimeDate.from(date).format("yyyy-MM-dd");
            record.setBirthDay(s);
        }
        Byte gender = wioUserInfo.gender;
        if (gender != null) {
            // The gender byte is stored as its decimal text, e.g. a byte of 1 becomes "1".
            record.setGenderCode(String.valueOf(gender));
        }

        String phonenumber = wioUserInfo.phonenumber;
        if (phonenumber != null) {
            record.setPersonTel(phonenumber);
        }
        // Family name and region code are copied only when a family id is present, and each one
        // only when it is non-empty itself.
        if (!TextUtils.isEmpty(wioUserInfo.familyId)) {
            record.setFamilyID(wioUserInfo.familyId);
            if (!TextUtils.isEmpty(wioUserInfo.familyName)) {
                record.familyName = wioUserInfo.familyName;
            }
            if (!TextUtils.isEmpty(wioUserInfo.regionCode)) {
                record.setRegionCode(wioUserInfo.regionCode);
            }
        }
    }

    /**
     * Reads card id, name and phone from record, so record must be non-null. The event also
     * carries the create flag, letting listeners tell an add from an update.
     */
    final void notifySaved(String healthRecordId) {
        //保存成功，发送事件通知
        EventHealthRecord healthRecordEntity = new EventHealthRecord();
        healthRecordEntity.setCreate(create);
        healthRecordEntity.setHealthRecordId(healthRecordId);
        healthRecordEntity.setIdCard(record.getCardID());
        healthRecordEntity.setName(record.getName());
        healthRecordEntity.setPhoneNum(record.getPersonTel());
        // The bus event is posted before the view is told, so bus listeners receive it before the
        // screen handles onSuccess.
        RxBus.post(healthRecordEntity);
        view.onSuccess(healthRecordId);
    }

    /**
     * Checks whether the saved person is signed before reporting the save. The check runs only
     * when saveMap or uploadPhotoAndSave sees updateAfterSave set and hrStatus not "2".
     */
    public void submitRecord(final String id) {
        if (TextUtils.isEmpty(id)) {
            // An empty id skips the contract check and reports the save at once, with that empty
            // id.
            notifySaved(id);
        } else {
            model.getContractStatus(id).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleHttpObserver<ApiContractStatus>(false) {
                        @Override
                        public void onSuccess(@Nullable ApiContractStatus status) {
                            super.onSuccess(status);
                            // A missing status or a missing result counts as signed and reports
                            // the save. Only an explicit false sends the view to showUnsigned with
                            // the current record, and then notifySaved is not called.
                            if (status != null && status.getResult() != null) {
                                Boolean result = status.getResult();
                                if (!result) {
                                    view.showUnsigned(record);
                                } else {
                                    notifySaved(id);
                                }
                            } else {
                                notifySaved(id);
                            }
                        }
                    });
        }
    }

    /**
     * Sends a map that is already built, without the photo upload step. Create picks add and
     * otherwise update, and both callbacks behave as in uploadPhotoAndSave.
     */
    public void saveMap(IMap map) {
        Observable<BaseResponse<String>> observable;
        if (create) {
            observable = model.addHealthRecord(map);
        } else {
            observable = model.updateHealthRecord(map);
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true) {
                    @Override
                    public void onFail(Throwable e) {
                        // Only a ResponseException whose data is a String yields a server message;
                        // any other error leaves error null.
                        String error = null;
                        if (e instanceof ResponseException) {
                            ResponseException exception = (ResponseException) e;
                            error = null;
                            if (exception.getData() != null && exception.getData() instanceof String)
                                error = (String) exception.getData();

                        }
                        // Known server texts are replaced by fixed messages. They are checked in
                        // order and the first match wins, and for each disease the critical-level
                        // record check comes before the follow-up record check. Non-empty text
                        // that matches none of them is shown unchanged.
                        if (!TextUtils.isEmpty(error)) {
                            if (error.contains("高血压危急程度记录")) {
                                error = "已建立该人员高血压危急程度记录,无法取消高血压既往史记录";
                            } else if (error.contains("糖尿病危急程度记录")) {
                                error = "已建立该人员糖尿病危急程度记录,无法取消糖尿病既往史记录";
                            } else if (error.contains("精神病危急程度记录")) {
                                error = "已建立该人员精神病危急程度记录,无法取消精神病既往史记录";
                            } else if (error.contains("慢性阻塞性肺疾病危急程度记录")) {
                                error = "已建立该人员慢性阻塞性肺疾病危急程度记录,无法取消慢性阻塞性肺疾病既往史记录";
                            } else if (error.contains("结核病危急程度记录")) {
                                error = "已建立该人员结核病危急程度记录,无法取消结核病既往史记录";
                            } else if (error.contains("高血压随访记录")) {
                                error = "已建立该人员高血压随访记录,无法取消高血压既往史记录";
                            } else if (error.contains("糖尿病随访记录")) {
                                error = "已建立该人员糖尿病随访记录,无法取消糖尿病既往史记录";
                            } else if (error.contains("精神病随访记录")) {
                                error = "已建立该人员精神病随访记录,无法取消精神病既往史记录";
                            } else if (error.contains("慢性阻塞性肺疾病随访记录")) {
                                error = "已建立该人员慢性阻塞性肺疾病随访记录,无法取消慢性阻塞性肺疾病既往史记录";
                            } else if (error.contains("结核病随访记录")) {
                                error = "已建立该人员结核病随访记录,无法取消结核病既往史记录";
                            } else if (error.contains("家庭已经存在户主")) {
                                error = "您的家庭已经存在户主，户主不能是您本人";
                            } else if (error.contains("居民档案添加失败，身份证")) {
                                error = "身份证号已被占用，请检查该档案是否已存在";
                            }
                        }
                        // When there is a message, only a toast is shown and super.onFail is
                        // skipped. Without one, the base failure handling runs and the exception's
                        // own message is toasted.
                        if (!TextUtils.isEmpty(error)) {
                            view.showToast(error);
                        } else {
                            super.onFail(e);
                            view.showToast(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable String t) {
                        super.onSuccess(t);
                        // Syncs the archive on the io scheduler and ignores the result, so the
                        // sync outcome does not change what happens after the save.
                        if (!TextUtils.isEmpty(archiveId)) {
                            List<String> list = new ArrayList<>();
                            list.add(archiveId);
                            model.syncArchives(list).subscribeOn(Schedulers.io()).subscribe();
                        }
                        // A record whose mark equals the deleted mark skips the contract check.
                        // The id reported is the server reply, or recordId when the reply is
                        // empty, e.g. an update returning "" reports the existing recordId.
                        if (TextUtils.equals(getMark(), "已删除")) {
                            notifySaved(TextUtils.isEmpty(t) ? recordId : t);
                        } else {
                            // The contract check runs only when updateAfterSave is set and
                            // hrStatus is not "2"; in every other case the save is reported
                            // directly.
                            if (updateAfterSave && !TextUtils.equals(record.getHrStatus(), "2")) {
                                submitRecord(TextUtils.isEmpty(t) ? recordId : t);
                            } else {
                                notifySaved(TextUtils.isEmpty(t) ? recordId : t);
                            }
                        }
                    }
                });
    }


    /**
     * Chains the photo upload and the record add or update. The map is changed in place when an
     * upload succeeds.
     */
    public void uploadPhotoAndSave(IMap imap) {
        // The photo entry is read here once as a local file path. The second step reuses this path
        // to find the uploaded attachment and to delete the file.
        String filePath = imap.get("photo");
        Observable.just(imap)
                .concatMap(new Function<IMap, Observable<BaseResponse<Map<String, Attachment>>>>() {
                    @Override
                    public Observable<BaseResponse<Map<String, Attachment>>> apply(IMap map) throws Exception {
                        HashMap<File, Attachment.ExtraData> fileHashMap = new HashMap<>();
                        // Uploads only when the path is non-empty and names an existing file, and
                        // sends it under the latest stored user id.
                        if (!TextUtils.isEmpty(filePath)) {
                            File file = new File(filePath);
                            if (file.exists()) {
                                fileHashMap.put(file, null);
                                return model.uploadFiles(PreferenceUtil.getLatestUserId(), (byte) 3, fileHashMap);
                            }
                        }
                        // Otherwise emits an OK response with no data, which makes the next step
                        // leave the photo entry as it was.
                        return Observable.just(new BaseResponse(Status.OK, null));
                    }
                })
                .concatMap(new Function<BaseResponse<Map<String, Attachment>>, Observable<BaseResponse<String>>>() {
                    @Override
                    public Observable<BaseResponse<String>> apply(BaseResponse<Map<String, Attachment>> mapBaseResponse) throws Exception {
                        // After a successful upload that returned data, the attachment is found by
                        // the file's name, its remote path replaces the local path in the map, and
                        // the local file is deleted before the record call.
                        if (mapBaseResponse.isSuccess() && mapBaseResponse.getData() != null) {
                            Map<String, Attachment> data = mapBaseResponse.getData();
                            File file = new File(filePath);
                            imap.put("photo", data.get(file.getName()).getRemotePath());
                            file.delete();
                        }
                        // The mode is checked only after the photo step, so the add or update call
                        // sees the final photo entry.
                        if (create)
                            return model.addHealthRecord(imap);
                        else
                            return model.updateHealthRecord(imap);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true) {
                    // A failed upload also ends up here, because concatMap passes the error
                    // downstream. Errors are mapped to messages exactly as in saveMap.
                    @Override
                    public void onFail(Throwable e) {

                        String error = null;
                        if (e instanceof ResponseException) {
                            ResponseException exception = (ResponseException) e;
                            error = null;
                            if (exception.getData() != null && exception.getData() instanceof String)
                                error = (String) exception.getData();

                        }
                        if (!TextUtils.isEmpty(error)) {
                            if (error.contains("高血压危急程度记录")) {
                                error = "已建立该人员高血压危急程度记录,无法取消高血压既往史记录";
                            } else if (error.contains("糖尿病危急程度记录")) {
                                error = "已建立该人员糖尿病危急程度记录,无法取消糖尿病既往史记录";
                            } else if (error.contains("精神病危急程度记录")) {
                                error = "已建立该人员精神病危急程度记录,无法取消精神病既往史记录";
                            } else if (error.contains("慢性阻塞性肺疾病危急程度记录")) {
                                error = "已建立该人员慢性阻塞性肺疾病危急程度记录,无法取消慢性阻塞性肺疾病既往史记录";
                            } else if (error.contains("结核病危急程度记录")) {
                                error = "已建立该人员结核病危急程度记录,无法取消结核病既往史记录";
                            } else if (error.contains("高血压随访记录")) {
                                error = "已建立该人员高血压随访记录,无法取消高血压既往史记录";
                            } else if (error.contains("糖尿病随访记录")) {
                                error = "已建立该人员糖尿病随访记录,无法取消糖尿病既往史记录";
                            } else if (error.contains("精神病随访记录")) {
                                error = "已建立该人员精神病随访记录,无法取消精神病既往史记录";
                            } else if (error.contains("慢性阻塞性肺疾病随访记录")) {
                                error = "已建立该人员慢性阻塞性肺疾病随访记录,无法取消慢性阻塞性肺疾病既往史记录";
                            } else if (error.contains("结核病随访记录")) {
                                error = "已建立该人员结核病随访记录,无法取消结核病既往史记录";
                            } else if (error.contains("家庭已经存在户主")) {
                                error = "您的家庭已经存在户主，户主不能是您本人";
                            } else if (error.contains("居民档案添加失败，身份证")) {
                                error = "身份证号已被占用，请检查该档案是否已存在";
                            }
                        }
                        if (!TextUtils.isEmpty(error)) {
                            view.showToast(error);
                        } else {
                            super.onFail(e);
                            view.showToast(e.getMessage());
                        }
                    }

                    // Handles success as saveMap does: first the archive sync, then the deleted
                    // mark, updateAfterSave and hrStatus decide between submitRecord and
                    // notifySaved.
                    @Override
                    public void onSuccess(@Nullable String t) {
                        super.onSuccess(t);
                        if (!TextUtils.isEmpty(archiveId)) {
                            List<String> list = new ArrayList<>();
                            list.add(archiveId);
                            model.syncArchives(list).subscribeOn(Schedulers.io()).subscribe();
                        }
                        if (TextUtils.equals(getMark(), "已删除")) {
                            notifySaved(TextUtils.isEmpty(t) ? recordId : t);
                        } else {
                            if (updateAfterSave && !TextUtils.equals(record.getHrStatus(), "2")) {
                                submitRecord(TextUtils.isEmpty(t) ? recordId : t);
                            } else {
                                notifySaved(TextUtils.isEmpty(t) ? recordId : t);
                            }
                        }
                    }
                });
    }

    /**
     * Sets the default codes and replaces the whole family history with four entries. Each entry
     * has disease "1" and relationship types "1" to "4". The build date is today. Null does nothing.
     */
    public void fillDefaults(HealthRecordDetailed record) {
        if (record == null)
            return;
        String drugAllergyHistory = "1";
        record.setDrugAllergyHistory(drugAllergyHistory);
        String exposureHistory = "1";
        record.setExposureHistory(exposureHistory);
        String nationCode = "1";
        record.setNationCode(nationCode);
        List<FamilyHistory> familyHistory = new ArrayList<>();
        FamilyHistory f1 = new FamilyHistory();
        f1.setDisease("1");
        f1.setRelationshipType("1");
        familyHistory.add(f1);

        FamilyHistory f2 = new FamilyHistory();
        f2.setDisease("1");
        f2.setRelationshipType("2");
        familyHistory.add(f2);


        FamilyHistory f3 = new FamilyHistory();
        f3.setDisease("1");
        f3.setRelationshipType("3");
        familyHistory.add(f3);

        FamilyHistory f4 = new FamilyHistory();
        f4.setDisease("1");
        f4.setRelationshipType("4");
        familyHistory.add(f4);

        record.setFamilyHistory(familyHistory);
        String disability = "1";
        record.setDisability(disability);
        record.setBuildDate(TimeDate.now().toDateString());
    }

    /**
     * Writes "cmdatalist" as a JSON array of objects holding diagnosis date, disease kind id and
     * remark. Entries with an empty disease kind id are skipped, and a null, empty or fully
     * skipped list gives "[]".
     */
    private void putCmData(List<CmData> item, HashMap<String, String> iMap) {
        if (item != null && item.size() > 0) {
            JSONArray cmdatalist = new JSONArray();
            for (CmData cmData : item) {
                JSONObject map = new JSONObject();
                try {
                    if (!TextUtils.isEmpty(cmData.getDiseaseKindID())) {
                        map.put("diagnosisdate", cmData.getDiagnosisDate());
                        map.put("diseasekindid", cmData.getDiseaseKindID());
                        map.put("remark", cmData.getRemark());
                        cmdatalist.put(map);
                    }
                } catch (JSONException e) {
                    // A JSON error drops only that entry, since the array is added to after the
                    // fields are put, and the loop goes on.
                    e.printStackTrace();
                }
            }
            if (cmdatalist.length() > 0) {
                iMap.put("cmdatalist", cmdatalist.toString());
            } else {
                iMap.put("cmdatalist", "[]");
            }
        } else {
            iMap.put("cmdatalist", "[]");
        }
    }


    /**
     * Unlike the other two list writers, this one leaves "familyhistorylist" out of the map when
     * no entry has a disease. A remark is added only when non-empty; the four fillDefaults entries
     * give four objects with disease "1" and relationship types "1" to "4".
     */
    private void putFamilyHistory(List<FamilyHistory> item, HashMap<String, String> iMap) {
        if (item != null && item.size() > 0) {
            JSONArray familyhistorylist = new JSONArray();
            int size = item.size();
            for (int i = 0; i < size; i++) {
                FamilyHistory familyHistory = item.get(i);
                JSONObject map = new JSONObject();
                try {
                    if (!TextUtils.isEmpty(familyHistory.getDisease())) {
                        map.put("disease", familyHistory.getDisease());
                        map.put("relationshiptype", familyHistory.getRelationshipType());
                        if (!TextUtils.isEmpty(familyHistory.getRemark())) {
                            map.put("remark", familyHistory.getRemark());
                        }
                        familyhistorylist.put(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (familyhistorylist.length() > 0) {
                iMap.put("familyhistorylist", familyhistorylist.toString());
            }
        }
    }


    /**
     * Writes the personal history under "personhistorylist". Each entry needs a name and carries
     * its record type and occurrence date; an empty result gives "[]".
     */
    private void putHealthHistory(List<HealthHistory> item, HashMap<String, String> iMap) {
        if (item != null && item.size() > 0) {
            JSONArray familyhistorylist = new JSONArray();
            for (HealthHistory healthHistory1 : item) {
                JSONObject map = new JSONObject();
                try {
                    if (!TextUtils.isEmpty(healthHistory1.getName())) {
                        map.put("name", healthHistory1.getName());
                        map.put("recordtype", healthHistory1.getRecordType());
                        map.put("occurrencedate", healthHistory1.getOccurrenceDate());
                        familyhistorylist.put(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (familyhistorylist.length() > 0) {
                iMap.put("personhistorylist", familyhistorylist.toString());
            } else {
                iMap.put("personhistorylist", "[]");
            }
        } else {
            iMap.put("personhistorylist", "[]");
        }
    }


    /**
     * Needs a record. isComplete returns a non-empty message for an incomplete record, which is
     * toasted and stops the save before any request is made.
     */
    public void save() {
        if (record == null)
            return;
        String recordError = record.isComplete();
        if (!TextUtils.isEmpty(recordError)) {
            view.showToast(recordError);
            return;
        }
        // Builds the request with one lowercase key per record field. Null values are passed
        // straight to put, and the list fields are turned into JSON text at the end.
        IMap iMap = new IMap();
        iMap.put("archiveId", archiveId);
        iMap.put("id", record.getID());
        // spkgId is included only when loadSpkg has already delivered a package.
        if (spkg != null) iMap.putValue("spkgId", spkg.getId());
        iMap.put("customnumber", record.getCustomNumber());
        iMap.put("cardid", record.getCardID());
        iMap.put("nationcode", record.getNationCode());
        iMap.put("gendercode", record.getGenderCode());
        iMap.put("marrystatus", record.getMarryStatus());
        iMap.put("workdate", record.getWorkDate());
        iMap.put("jobcode", record.getJobCode());
        iMap.put("hukouind", record.getHukouInd());
        iMap.put("educationcode", record.getEducationCode());
        iMap.put("infamilydate", record.getInFamilyDate());
        iMap.put("inorgdate", record.getInOrgDate());
        iMap.put("photo", record.getPhoto());
        iMap.put("contactperson", record.getContactPerson());
        String nationalitycode = record.getNationalityCode();
        // A null nationality defaults to "01"; an empty string is sent as it is.
        if (nationalitycode != null) {
            iMap.put("nationalitycode", nationalitycode);
        } else {
            iMap.put("nationalitycode", "01");
        }
        iMap.put("name", record.getName());
        iMap.put("namepinyin", record.getNamePinyin());
        iMap.put("birthday", record.getBirthDay());
        iMap.put("hrstatusdate", record.getHrStatusDate());
        iMap.put("builddate", record.getBuildDate());
        iMap.put("buildorgid", record.getBuildOrgID());
        iMap.put("buildemployeeid", record.getBuildEmployeeID());
        iMap.put("familyid", record.getFamilyID());
        iMap.put("responsibilitydoctor", record.getResponsibilityDoctor());
        iMap.put("workorgname", record.getWorkOrgName());
        iMap.put("updatedate", record.getUpdatedate());
        iMap.put("remark", record.getRemark());
        iMap.put("restype", record.getResType());
        iMap.put("pusername", record.getPUserName());
        iMap.put("puserid", record.getPUserID());
        iMap.put("hrstatus", record.getHrStatus());
        iMap.put("hrstatusremark", record.getHrStatusRemark());
        iMap.put("deathcause", record.getDeathCause());
        iMap.put("lasthldate", record.getLasthldate());
        iMap.put("incometype", record.getIncomeType());
        iMap.put("regionid", record.getRegionID());
        iMap.put("regioncode", record.getRegionCode());
        iMap.put("persontel", record.getPersonTel());
        iMap.put("contacttel", record.getContactTel());
        iMap.put("nhnumber", record.getNhNumber());
        String residenceAddress = record.getResidenceAddress();
        if (!TextUtils.isEmpty(residenceAddress)) {
            // Strips entity leftovers from the address, in this order. Example: "A&gt;B" becomes
            // "A&;B" after "gt", "A&B" after ";", and "AB" after "&". Any "gt" or "amp" inside
            // ordinary text is removed too.
            residenceAddress = residenceAddress.replaceAll("gt", "").replaceAll(";", "").replaceAll("amp", "").replaceAll("&", "").replaceAll(">", "");
        }
        iMap.put("residenceaddress", residenceAddress);
        String currentAddress = record.getCurrentAddress();
        if (!TextUtils.isEmpty(currentAddress)) {
            // Stripped in the same way and order as the residence address above.
            currentAddress = currentAddress.replaceAll("gt", "").replaceAll(";", "").replaceAll("amp", "").replaceAll("&", "").replaceAll(">", "");
        }
        iMap.put("currentaddress", currentAddress);
        iMap.put("bloodtype", record.getBloodType());
        iMap.put("rhblood", record.getRhBlood());
        iMap.put("paymentwaystring", record.getPaymentWaystring());
        iMap.put("otherpaymentwaystring", record.getOtherPaymentWaystring());
        iMap.put("buildemployeename", record.getBuildEmployeeName());
        iMap.put("responsibilityid", record.getResponsibilityID());
        iMap.put("drugallergyhistory", record.getDrugAllergyHistory());
        iMap.put("exposurehistory", record.getExposureHistory());
        iMap.put("otherdrugallergyhistory", record.getOtherDrugAllergyHistory());
        iMap.put("disability", record.getDisability());
        iMap.put("otherdisability", record.getOtherDisability());
        iMap.put("disabilitynumber", record.getDisabilityNumber());
        iMap.put("kitchenexhaust", record.getKitchenExhaust());
        iMap.put("fueltype", record.getFuelType());
        iMap.put("drinkingwater", record.getDrinkingwater());
        iMap.put("toilet", record.getToilet());
        iMap.put("livestockcolumn", record.getLivestockColumn());
        iMap.put("householderrelationship", record.getHouseholderRelationship());
        iMap.put("isflowing", record.getIsFlowing());
        iMap.put("ispoor", record.getIsPoor());

        // The three list fields are serialised last. Family history may add no key at all, while
        // the other two always add one.
        List<FamilyHistory> familyHistoryList = record.getFamilyHistory();
        putFamilyHistory(familyHistoryList, iMap);

        List<CmData> cmData = record.getCmData();
        putCmData(cmData, iMap);

        List<HealthHistory> healthHistoryList = record.getHealthHistory();
        putHealthHistory(healthHistoryList, iMap);
        // Logs the whole map at debug level before it is sent.
        Timber.tag("HealthRecordFragment2").debug("map: " + iMap.toString());
        // The map goes through the photo step rather than saveMap, so a local photo path is
        // uploaded and replaced before the record call.
        uploadPhotoAndSave(iMap);
    }

    public ApiSignErrorMsg getSignError() {
        return signError;
    }
}
