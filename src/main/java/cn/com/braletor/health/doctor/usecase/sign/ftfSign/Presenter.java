package cn.com.braletor.health.doctor.usecase.sign.ftfSign;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignErrorMsg;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.Attachment;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.popwindow.EditPersonPhoneDialog;
import cn.com.braletor.health.doctor.util.ArrayUtil;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.IdcardInfoExtractor;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Face-to-face signing: the package, the team, the ID card and proof photos, the signed check and
 * the sign request (user/spkg/sign/cooperate/p).
 */
public class Presenter extends BasePresenter<FtfSignView> {
    private final Model model = new Model();

    private long spkgId;
    private Spkg spkg;
    private TeamInfo teamInfo;
    @Nullable
    private WioUserInfo userInfo;

    /** Reads the package id and the resident passed by the caller ("resident"). */
    public void initArguments(@Nullable Bundle arguments) {
        if (arguments != null) {
            spkgId = arguments.getLong("extra_spkg_id", spkgId);
            userInfo = arguments.getParcelable("resident");
        }
    }

    public void restoreState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            spkgId = savedInstanceState.getLong("spkgId", spkgId);
        }
    }

    public void saveState(Bundle outState) {
        outState.putLong("spkgId", spkgId);
    }

    public void loadData() {
        changeSpkg(spkgId);
        model.getCachedTeamInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .switchIfEmpty(observer -> {
                    setTeamInfo(null, true);
                    observer.onComplete();
                })
                .subscribe(new SimpleObserver<>(false, result -> setTeamInfo(result, true),
                        e -> setTeamInfo(null, true)));
    }

    /** An id of 0 or below loads the first package on the shelf. */
    public void changeSpkg(long spkgId) {
        model.loadSpkg(spkgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(false, result -> {
                    this.spkg = result;
                    this.spkgId = result.getId();
                    view.showSpkg(result);
                }));
    }

    /** The team is shown at once; with fetch set, or no team, the server's team replaces it. */
    public void setTeamInfo(@Nullable TeamInfo teamInfo, boolean fetch) {
        this.teamInfo = teamInfo;
        view.showTeam(teamInfo);
        if (fetch || teamInfo == null) {
            model.fetchTeamInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<>(false, result -> {
                        this.teamInfo = result;
                        view.showTeam(result);
                    }));
        }
    }

    /** 0: the ID card photo, 1: the proof photo. */
    public String getPicturePath(int pictureType) {
        return FileManager.getFile(pictureType == 1 ? "ftf_sign_proof.jpg" : "ftf_sign_id_card.jpg").getPath();
    }

    public String getProofPhotoPath() {
        return getPicturePath(1);
    }

    /**
     * Checks the package's age and gender limits against the ID card, then asks the server whether
     * the resident has signed it: the resident's details fill the form, an existing signing is
     * reported, and a resident without a health record is offered one.
     */
    public void checkSigned(long spkgId, @Nullable String idCard, @Nullable String childId) {
        if (spkg != null && !TextUtils.isEmpty(idCard)) {
            IdcardInfoExtractor extractor = new IdcardInfoExtractor(idCard);
            if (extractor.isValid()) {
                int age = CalendarUtil.getAge(extractor.getBirthday());
                byte min = spkg.getLimitMinAge() == null ? 0 : spkg.getLimitMinAge();
                byte max = spkg.getLimitMaxAge() == null ? 0 : spkg.getLimitMaxAge();
                if ((min > 0 && age < min) || (max > 0 && age > max)) {
                    view.setIdCardState(min, max);
                    return;
                }
                Byte gender = spkg.getLimitGender();
                if (gender != null && gender > 0 && gender != extractor.getGender()) {
                    view.setAgeType(gender);
                    return;
                }
            }
        }
        model.apiService.checkSignExists(spkgId, idCard, childId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true, view::showMessage) {
                    @Override
                    public void onFail(Throwable e) {
                        Status status = e instanceof ResponseException ? ((ResponseException) e).getStatus() : null;
                        if (status == Status.RELATIONSHIP_EXIST) {
                            view.showServiceTime(null, null);
                        } else if (status == Status.NO_PHIS_HEALTH_ARCHIVES) {
                            view.showPersonalInfo(userInfo == null ? null : userInfo.name,
                                    userInfo == null ? null : userInfo.phonenumber, idCard);
                        } else {
                            super.onFail(e);
                        }
                    }
                });
    }

    public void sign(String name, String phone, String idCard, @Nullable String childId, @Nullable String signaturePath,
                     @Nullable String childCosNum, String remark, String contactPhone, @Nullable String medicareType,
                     String serviceItems, long crowdClass) {
        submit(name, phone, idCard, childId, signaturePath, childCosNum, remark, contactPhone, medicareType,
                serviceItems, crowdClass, new File(getProofPhotoPath()));
    }

    /** Signs a resident who has no health record yet: no proof photo is required. */
    public void signWithoutRecord(String name, String phone, String idCard, @Nullable String childId,
                                  @Nullable String signaturePath, @Nullable String childCosNum, String remark,
                                  String contactPhone, @Nullable String medicareType, String serviceItems, long crowdClass) {
        submit(name, phone, idCard, childId, signaturePath, childCosNum, remark, contactPhone, medicareType,
                serviceItems, crowdClass, null);
    }

    private void submit(String name, String phone, String idCard, @Nullable String childId, @Nullable String signaturePath,
                        @Nullable String childCosNum, String remark, String contactPhone, @Nullable String medicareType,
                        String serviceItems, long crowdClass, @Nullable File proofPhoto) {
        File front = new File(getPicturePath(0));
        File signature = TextUtils.isEmpty(signaturePath) ? null : new File(signaturePath);
        Map<File, Attachment.ExtraData> files = new HashMap<>();
        for (File file : new File[]{front, proofPhoto, signature}) {
            if (FileUtil.isNonEmptyFile(file)) {
                files.put(file, null);
            }
        }
        Long teamId = teamInfo == null ? null : teamInfo.getId();
        Observable<BaseResponse<Map<String, Attachment>>> upload = files.isEmpty()
                ? Observable.just(new BaseResponse<>(Status.OK, new HashMap<>()))
                : model.uploadAttachmentsChecked(PreferenceUtil.getLatestUserId(), (byte) 3, files);
        upload.concatMap(res -> model.apiService.signCooperate(name, phone, idCard, null, contactPhone, spkgId,
                        remotePath(res.getData(), front), null, remotePath(res.getData(), proofPhoto), teamId,
                        remotePath(res.getData(), signature), childId, childCosNum, remark, medicareType, serviceItems,
                        crowdClass))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<Object>(true, result -> {
                    view.showToast(R.string.sign_success);
                    view.back();
                }) {
                    @Override
                    public void onFail(Throwable e) {
                        if (e instanceof ResponseException && ((ResponseException) e).getStatus() == Status.EDIT_TEL_PHONE_NUM
                                && ((ResponseException) e).getData() instanceof List) {
                            List<ApiSignErrorMsg> errors = ArrayUtil.cast((List) ((ResponseException) e).getData());
                            EditPersonPhoneDialog.showDialog(view.getActivity5(), errors);
                            return;
                        }
                        super.onFail(e);
                    }
                });
    }

    @Nullable
    private static String remotePath(@Nullable Map<String, Attachment> uploaded, @Nullable File file) {
        Attachment attachment = uploaded == null || file == null ? null : uploaded.get(file.getName());
        return attachment == null ? null : attachment.getRemotePath();
    }

    public long getSpkgId() {
        return spkgId;
    }

    public Spkg getSpkg() {
        return spkg;
    }

    public TeamInfo getTeamInfo() {
        return teamInfo;
    }

    @Nullable
    public WioUserInfo getUserInfo() {
        return userInfo;
    }
}
