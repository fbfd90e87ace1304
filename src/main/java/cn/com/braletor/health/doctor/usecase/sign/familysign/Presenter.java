/*
 * Runs the family-sign flow for the fragment. restoreState or readExtraSpkgId supply the package
 * id, proof photo file and family, and init then loads the package, the family's members, the
 * proof photo and the team, and listens for team changes. When signing, checkMembers looks up each
 * member's card id. Members reported as not existing go to showSignResult for confirmation. If
 * there are none, submitSign watermarks the proof photo and posts the signing. Results come back
 * on the main thread through the nested observers, which use the presenter's view, model, family,
 * spkg and teamInfo.
 */
package cn.com.braletor.health.doctor.usecase.sign.familysign;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.bo.FamilySignMember;
import cn.com.braletor.health.doctor.event.TeamEvent;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignErrorMsg;
import cn.com.braletor.health.doctor.network.httpservice.response.PhisApiArchiveInfo;
import cn.com.braletor.health.doctor.network.httpservice.response.PhisApiFamilyMember;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.Team;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.ui.popwindow.EditPersonPhoneDialog;
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.Model;
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo;
import cn.com.braletor.health.doctor.util.ArrayUtil;
import cn.com.braletor.health.doctor.util.BitmapUtil;
import cn.com.braletor.health.doctor.util.FileUtil;

import de.greenrobot.dao.rx2.Rx2Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Presenter extends BasePresenter<FamilySignView> {
    Model model = new Model();

    /**
     * Kept across recreation by saveState and restoreState. It is also replaced by the loaded
     * package's own id once loadSpkg succeeds.
     */
    private long spkgId;
    private File proofPhotoFile;
    Spkg spkg;

    private TeamInfo teamInfo;

    PhisApiArchiveInfo family;

    public Presenter() {
    }

    /**
     * restoreState or readExtraSpkgId must run first, because this reads spkgId, family and
     * proofPhotoFile.
     */
    public void init() {
        loadSpkg(spkgId);
        PhisApiArchiveInfo family = this.family;
        if (family != null) {
            setFamily(family);
        }

        // A photo is shown only when the file exists with content. A file reference without a
        // taken photo is left out.
        if (FileUtil.isNonEmptyFile(proofPhotoFile)) {
            view.showProofPhoto(proofPhotoFile.getPath());
        }

        loadTeam();

        // Keeps the shown team's main flag in step with team events. If the event is for this
        // team, a differing non-null flag is copied in. If another team becomes main (flag true),
        // this team is marked not main.
        view.bindEvent(TeamEvent.class, teamEvent -> {
            Team team = teamInfo;
            if (team != null && team.getId().equals(teamEvent.getTeamId())) {
                if (teamEvent.getMainFlag() != null && !teamEvent.getMainFlag().equals(teamInfo.mainFlag)) {
                    teamInfo.mainFlag = teamEvent.getMainFlag();
                    view.showTeamInfo(teamInfo);
                }
            } else if (team != null && !team.getId().equals(teamEvent.getTeamId()) && teamEvent.getMainFlag() != null && teamEvent.getMainFlag() == true) {
                teamInfo.mainFlag = false;
                view.showTeamInfo(teamInfo);
            }
        });
    }

    /**
     * Shows the cached team, or null when there is no cache or the read fails. setTeamInfo is
     * called with archiveUpdated true, so a network fetch always follows and replaces what was
     * shown.
     */
    private void loadTeam() {
        model.getCachedTeamInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .switchIfEmpty(observer -> {
                    setTeamInfo(null, true);
                    observer.onComplete();
                })
                .subscribe(new SimpleObserver<>(false, result -> {
                    setTeamInfo(result, true);
                }, ex -> {
                    setTeamInfo(null, true);
                }));
    }

    /**
     * Reads the same keys that saveState writes. A null bundle leaves the fields unchanged.
     */
    public void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            this.spkgId = savedInstanceState.getLong("spkgId");
            proofPhotoFile = (File) savedInstanceState.getSerializable("proofPhotoFile1");
            family = savedInstanceState.getParcelable("family");
        }
    }

    public void saveState(Bundle outState) {
        outState.putLong("spkgId", spkgId);
        // A null file or family is not written, so restoreState reads them back as null.
        if(proofPhotoFile != null) {
            outState.putSerializable("proofPhotoFile1", proofPhotoFile);
        }

        if(family != null) {
            outState.putParcelable("family", family);
        }
    }

    public void setFamily(PhisApiArchiveInfo family) {
        this.family = family;
        // A null family only clears the field. No member fetch runs, and members already shown
        // stay on screen.
        if(family == null) {
            return;
        }
        model.fetchPhisFamilyMembers(family.FAMILYID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FamilyMembersObserver(this, true));
    }

    /**
     * No scheduler is set here, so the load runs on the caller's thread. On error or an empty
     * result the requested id is kept and the package is shown as null. On success the id is taken
     * from the loaded package.
     */
    public void loadSpkg(long spkgId) {
        model.loadSpkg(spkgId)
                .doOnError(e -> {
                    this.spkgId = spkgId;
                    spkg = null;
                    view.showSpkg(spkg);
                })
                .switchIfEmpty(observer -> {
                    this.spkgId = spkgId;
                    spkg = null;
                    view.showSpkg(spkg);
                })
                .subscribe(spkg -> {
                    Presenter.this.spkgId = spkg.getId();
                    this.spkg = spkg;
                    view.showSpkg(spkg);
                }, e -> {
                    // already handled in doOnError
                });
    }

    /**
     * The given team is shown at once. A fresh fetch then replaces it when archiveUpdated is true,
     * or when the given team is null.
     */
    public void setTeamInfo(TeamInfo teamInfo, boolean archiveUpdated) {
        this.teamInfo = teamInfo;
        view.showTeamInfo(teamInfo);
        if(archiveUpdated || this.teamInfo == null) {
            model.fetchTeamInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<>(false, result -> {
                        this.teamInfo = result;
                        view.showTeamInfo(result);
                    }));
        }
    }

    /**
     * Watermarks the proof photo on the io thread and then signs with the watermarked file.
     * teamInfo must be set by now, because its id is read. A null signature path sends no
     * signature file.
     */
    public void submitSign(List<FamilySignMember> members, @Nullable String signatureImagePath) {
        Rx2Utils.wrap(() -> BitmapUtil.addWatermark(proofPhotoFile,
                "家庭医生签约", null, 30.0F,
                Color.parseColor("#b3b3b3"), 0.2F, 40,
                40, 45))
                .concatMap(proofPhoto ->
                model.signFamilyMembers(members, spkgId, proofPhoto, teamInfo.getId(),
                        signatureImagePath == null ? null : new File(signatureImagePath)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SignResultObserver(this, true));
    }

    /**
     * Builds one patient lookup per member. Errors are delayed, so every lookup runs even after
     * one fails, and MemberLookupObserver counts results against total. A null or empty list does nothing.
     */
    public void checkMembers(List<FamilySignMember> members, @Nullable String signatureImagePath) {
        if (ArrayUtil.isEmpty(members)) return;
        int total = members.size();

        List<Observable<?>> observableList = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            FamilySignMember member = members.get(i);
            String cardId = member.cardId;
            Observable<?> observable = model.queryPatient(cardId);
            observableList.add(observable);
        }

        // Filled by the observer with the members whose lookup reports DATA_NOT_EXSIST.
        List<FamilySignMember> matchedList = new ArrayList<>();
        // concatArrayDelayError subscribes to the lookups one after another. When more than one
        // fails, the errors arrive together as a CompositeException once all lookups have run.
        Observable[] observables = observableList.toArray(new Observable[]{});
        Observable.concatArrayDelayError(observables)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true) // the found members' answers come before the delayed errors
                .subscribe(new MemberLookupObserver(this, true, members, matchedList, total, signatureImagePath));
    }

    /**
     * Adds only the first member whose card id equals cardId, so duplicate card ids add one member
     * per call. An empty cardId or member list adds nothing.
     */
    final void collectMatchingMember(String cardId,
                                     List<FamilySignMember> memberList,
                                     List<FamilySignMember> matchedList) {
        if(TextUtils.isEmpty(cardId) || ArrayUtil.isEmpty(memberList)) {
            return;
        }
        int size = memberList.size();
        for(int i = 0; i < size; i++) {
            FamilySignMember member = memberList.get(i);
            if(TextUtils.equals(member.cardId, cardId)) {
                matchedList.add(member);
                break;
            }
        }
    }

    /**
     * Lazily creates the file reference that a camera or picker can write to. The file itself is
     * not created here.
     */
    public File getProofPhotoFile() {
        if(proofPhotoFile == null) {
            proofPhotoFile = FileManager.getFile("family_sign_proof.jpg");
        }
        return proofPhotoFile;
    }

    @Override
    public void onDestroyView() {
        // The proof photo is cleared with delete true before the base teardown, while the view is
        // still usable.
        view.clearProofPhoto(proofPhotoFile, true);
        super.onDestroyView();
    }

    public Spkg getSpkg() {
        return spkg;
    }

    public long getSpkgId() {
        return spkgId;
    }

    public TeamInfo getTeamInfo() {
        return teamInfo;
    }

    /**
     * spkgId changes only when the extra is present. Otherwise a restored value is kept.
     */
    public void readExtraSpkgId(Bundle intentExtras) {
        if(intentExtras == null) {
            return;
        }
        if(intentExtras.containsKey("extra_spkg_id")) {
            this.spkgId = intentExtras.getLong("extra_spkg_id");
        }
    }

    /**
     * Unlike getProofPhotoFile, this can return null when no file was ever requested or restored.
     */
    public File getProofPhoto() {
        return proofPhotoFile;
    }

    /**
     * Turns the fetched family members into sign members and shows them. An empty result shows
     * nothing and leaves the current list on screen.
     */
    static class FamilyMembersObserver extends BasePresenter<FamilySignView>.SimpleHttpObserver<List<PhisApiFamilyMember>> {
      final Presenter presenter;

      FamilyMembersObserver(Presenter presenter, boolean showLoading) {
        presenter.super(showLoading);
        this.presenter = presenter;
      }

      @Override
      public void onSuccess(List<PhisApiFamilyMember> phisApiFamilyMembers) {
        super.onSuccess(phisApiFamilyMembers);
        List<FamilySignMember> members = new ArrayList<>();
        Iterator<PhisApiFamilyMember> iterator = phisApiFamilyMembers.iterator();
        while (iterator.hasNext()) {
          PhisApiFamilyMember member = iterator.next();
          members.add(new FamilySignMember(member.Name, member.Telphone, member.CardID));
          // presenter.family is non-null here, because this observer is created only after
          // setFamily has stored a non-null family.
          if (member.RegionCode != null) presenter.family.REGION_CODE = member.RegionCode; // the family's region, for a new member's record
        }
        if (!members.isEmpty()) {
          presenter.view.showMembers(presenter.spkg, members);
        }
      }
    }

    /**
     * Counts finished lookups against total: found members through onSuccess, and members reported
     * as not existing through onFail. Example with three members: two answers and one
     * DATA_NOT_EXSIST error bring completedCount to 3 in onFail. That calls onComplete, which
     * shows the one matched member. With three answers the stream completes itself with nothing
     * matched, and signing proceeds.
     */
    static class MemberLookupObserver extends BasePresenter<FamilySignView>.SimpleHttpObserver<Object> {
      final Presenter presenter;

      final List members;

      final List matchedList;

      final int total;

      final String signImagePath;

      int completedCount = 0;

      MemberLookupObserver(Presenter presenter, boolean showLoading, List members, List matchedList, int total, String signImagePath) {
            presenter.super(showLoading);
            this.presenter = presenter;
            this.members = members;
            this.matchedList = matchedList;
            this.total = total;
            this.signImagePath = signImagePath;
        }

        @Override
        public void onComplete() {
            super.onComplete();
            Log.i("Presenter", "onComplete");
            if(ArrayUtil.isEmpty(matchedList)) {
                presenter.submitSign(members, signImagePath);
            } else {
                if(presenter.family != null && TextUtils.isEmpty(presenter.family.NAME)) {
                    presenter.family.NAME = "签约选择的家庭";
                }
                presenter.view.showSignResult(matchedList, members, presenter.family, signImagePath);
            }
        }

        @Override
        public void onFail(Throwable e) {
            // A single not-existing error counts, and adds its member, only when its data is the
            // card id string.
            if(e instanceof ResponseException && ((ResponseException) e).getStatus() == Status.DATA_NOT_EXSIST) {
                ResponseException ex = (ResponseException) e;
                if(ex.getData() instanceof String) {
                    completedCount++;
                    presenter.collectMatchingMember((String) ex.getData(), members, matchedList);
                }
            } else if(e instanceof CompositeException) {
                CompositeException ex = (CompositeException) e;
                List<Throwable> exceptions = ex.getExceptions();
                int size = exceptions.size();
                // Every not-existing error in the composite is counted and collected. The first
                // error of any other kind is passed to the default failure handling, and no result
                // is shown.
                for(int i = 0; i < size; i++) {
                    Throwable throwable = exceptions.get(i);
                    if(throwable instanceof ResponseException) {
                        ResponseException responseException = (ResponseException) throwable;
                        if(responseException.getStatus() == Status.DATA_NOT_EXSIST) {
                            presenter.collectMatchingMember((String) responseException.getData(), members, matchedList);
                            completedCount++;
                            continue;
                        }
                    }
                    super.onFail(throwable);
                    return;
                }
            } else {
                super.onFail(e);
                return;
            }

            // An error ends the stream without onComplete, so finish once every lookup is counted.
            if(completedCount == total) {
                onComplete();
            }
        }

        @Override
        public void onSuccess(@Nullable Object o) {
            super.onSuccess(o);
            completedCount++;
        }
    }

    /**
     * Handles the signing response. FAILURE carries a field-to-message-id map for showErrors,
     * EDIT_TEL_PHONE_NUM opens a dialog for correcting phone numbers, and every other error goes
     * to the default handling.
     */
    static class SignResultObserver extends BasePresenter<FamilySignView>.SimpleHttpObserver<Object> {
      final Presenter presenter;

      SignResultObserver(Presenter presenter, boolean showLoading) {
        presenter.super(showLoading);
        this.presenter = presenter;
      }

      @Override
      public void onFail(Throwable e) {
        if (e instanceof ResponseException) {
          ResponseException ex = (ResponseException) e;
          if (ex.getStatus() == Status.FAILURE) {
            Map<String, Integer> errorMap = (Map) ex.getData();
            presenter.view.showErrors(errorMap);
            return;
          } else if (ex.getStatus() == Status.EDIT_TEL_PHONE_NUM) {
            if (ex.getData() instanceof List) {
              List<ApiSignErrorMsg> errorMsgList = ArrayUtil.cast((List) ex.getData());
              EditPersonPhoneDialog.showDialog(presenter.view.getActivity4(), errorMsgList);
            }
            // Returns even when the data is not a list, so no default error is shown for this
            // status.
            return;
          }
        }
        super.onFail(e);
      }

      @Override
      public void onSuccess(Object result) {
        super.onSuccess(result);
        // The refresh runs in the background after a successful sign and ignores its errors. The
        // screen does not wait for it before showing the toast and going back.
        presenter.model.refresh()
            .subscribeOn(Schedulers.io())
            .subscribe(Functions.emptyConsumer(), e -> {
            });
        presenter.view.showToast(R.string.sign_success);
        presenter.view.back();
      }
    }
}
