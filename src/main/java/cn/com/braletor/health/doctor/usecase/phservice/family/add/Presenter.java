/*
 * Loads and saves a family for the add/edit screen, and familyId decides the mode. When it is set,
 * loadFamily fetches that family to fill the form and submitFamily saves over it. When it is
 * empty, loading is switched off and submitFamily adds a new family. Both network calls run on the
 * io scheduler and deliver their results on the main thread, where the view is updated.
 */
package cn.com.braletor.health.doctor.usecase.phservice.family.add;

import android.os.Bundle;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_AddFamily;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiFamily;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiFamily3;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

public class Presenter extends BasePresenter<AddOrEditFamilyView> {
    private Model model = new Model();
    /**
     * Only restoreFamilyId assigns this field, so it must run before loadFamily or submitFamily
     * for edit mode to apply.
     */
    private String familyId;

    public Presenter(AddOrEditFamilyView view) {
        super(view);
    }

    public void submitFamily(Request_AddFamily family) {
        Observable<PhisBaseResponse<ApiFamily>> apply;
        // With a known familyId, the id goes into the request and saveFamily is used. Without one,
        // addFamilyMember is used.
        if (!TextUtils.isEmpty(familyId)) {
            family.id = familyId;
            apply = model.saveFamily(family);
        } else {
            apply = model.addFamilyMember(family);
        }
        apply.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<PhisBaseResponse<ApiFamily>>(true) {
                    @Override
                    public void onNext(@NotNull PhisBaseResponse<ApiFamily> familyPhisBaseResponse) {
                        super.onNext(familyPhisBaseResponse);
                        // A successful response with data reports the saved family. Otherwise any
                        // server message is shown as a toast. With neither, the response goes to
                        // onFail wrapped in a ResponseException.
                        if (familyPhisBaseResponse.isSuccess()
                                && familyPhisBaseResponse.getData() != null) {
                            view.onFamilySaved(familyPhisBaseResponse.getData());
                        } else if (familyPhisBaseResponse.getMsg() != null) {
                            view.showToast(familyPhisBaseResponse.getMsg());
                        } else {
                            onFail(new ResponseException(familyPhisBaseResponse));
                        }
                    }
                });
    }

    public void restoreFamilyId(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The current familyId is the default, so a bundle without the key leaves it
            // unchanged, and a null bundle changes nothing.
            familyId = savedInstanceState.getString("extra_family_id", familyId);
        }
    }

    public void loadFamily() {
        if (!TextUtils.isEmpty(familyId)) {
            view.setLoading(true);
            model.fetchFamilyMembers(familyId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleHttpObserver<ApiFamily3>(true,
                            family -> view.showFamilyDetail(family)));
        } else {
            // With no family to fetch, the loading state is cleared directly.
            view.setLoading(false);
        }
    }
}
