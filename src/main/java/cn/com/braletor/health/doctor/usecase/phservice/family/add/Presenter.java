package cn.com.braletor.health.doctor.usecase.phservice.family.add;

import android.os.Bundle;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.network.httpservice.request.Request_AddFamily;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiFamily;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiFamily3;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class Presenter extends BasePresenter<AddOrEditFamilyView> {
    private Model model = new Model();
    private String familyId;

    public Presenter(AddOrEditFamilyView view) {
        super(view);
    }

    public void submitFamily(Request_AddFamily family) {
        Observable<PhisBaseResponse<ApiFamily>> apply;
        // With a known familyId, the id goes into the request and addFamily is used. Without one,
        // addFamilyMember is used.
        if (!TextUtils.isEmpty(familyId)) {
            family.id = familyId;
            apply = model.addFamily(family);
        } else {
            apply = model.addFamilyMember(family);
        }
        // Network work runs on the io scheduler. Results come back on the main thread, where the
        // view is touched.
        apply.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Presenter$1(this, true));
    }

    public void restoreFamilyId(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Keeps the current familyId when the key is absent. A null bundle leaves it
            // unchanged.
            familyId = savedInstanceState.getString("extra_family_id", familyId);
        }
    }

    /**
     * Without a familyId, nothing is fetched and loading is simply switched off.
     */
    public void loadFamily() {
        if (!TextUtils.isEmpty(familyId)) {
            view.setLoading(true);
            model.fetchFamilyMembers(familyId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleHttpObserver<ApiFamily3>(true,
                            family -> view.showFamilyDetail(family)));
        } else {
            view.setLoading(false);
        }
    }
}
