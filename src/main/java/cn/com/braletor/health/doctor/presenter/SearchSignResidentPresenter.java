/*
 * Searches signed residents by name. Each search reloads all signed residents for the current
 * toSeeMode, keeps them in residents, and shows those whose name contains the keyword. Both
 * refresh and searchFor run the same search.
 */
package cn.com.braletor.health.doctor.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.bo.SignResident;
import cn.com.braletor.health.doctor.model.SearchSignResidentModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.view.SearchSignResidentView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SearchSignResidentPresenter extends BasePresenter<SearchSignResidentView> {

    private SearchSignResidentModel model = new SearchSignResidentModel();

    /**
     * Passed to the model to choose which residents to load; it is read from the extra_to_see
     * argument and defaults to 0.
     */
    private int toSeeMode = 0;

    String keyword;

    final List<SignResident> residents = new ArrayList<>();

    final List<SignResident> matchedResidents = new ArrayList<>();

    private void search() {
        // An empty or null keyword clears both lists and shows an empty result without querying
        // the model.
        if (TextUtils.isEmpty(keyword)){
            residents.clear();
            matchedResidents.clear();
            view.showResidents(matchedResidents);
            return;
        }
        // Runs the load on the single-thread scheduler, so back-to-back searches share one worker
        // thread.
        model.loadSignResidents(toSeeMode)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Collection<SignResident>>(false) {
                    @Override
                    public void onNext(Collection<SignResident> signResidents) {
                        super.onNext(signResidents);
                        residents.clear();
                        residents.addAll(signResidents);
                        matchedResidents.clear();
                        for (SignResident r : residents) {
                            // This is a case-sensitive substring match on the name, and residents
                            // without a name never match. For example, the keyword "an" matches
                            // "Wang" but not "WANG".
                            if (!TextUtils.isEmpty(r.name) && r.name.contains(keyword))
                                matchedResidents.add(r);
                        }
                        view.showResidents(matchedResidents);
                    }
                });
    }

    public int getToSeeMode() {
        return toSeeMode;
    }

    public void readArguments(Bundle bundle) {
        if (bundle != null) {
            // A missing key keeps the current mode.
            toSeeMode = bundle.getInt("extra_to_see", toSeeMode);
        }
    }

    public void reset() {

    }

    public void refresh() {
        search();
    }

    public void searchFor(String key) {
        this.keyword = key;
        refresh();
    }
}
