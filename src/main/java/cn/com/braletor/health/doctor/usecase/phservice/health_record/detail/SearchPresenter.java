package cn.com.braletor.health.doctor.usecase.phservice.health_record.detail;

import android.text.TextUtils;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiFamily2;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Pages the families, optionally by a household number or id card keyword. The page counter
 * moves on only when a page arrives.
 */
public class SearchPresenter extends BasePresenter<SearchViewIml> {

    private final ApiBaseModel model = new ApiBaseModel();
    private final int pageSize = 20;
    private int page = 1;
    private String keyword;

    public SearchPresenter(SearchViewIml view) {
        super(view);
    }

    public void search(String keyword) {
        this.keyword = TextUtils.isEmpty(keyword) ? null : keyword;
        load(1, true);
    }

    public void loadMore() {
        load(page + 1, false);
    }

    private void load(int pageIndex, boolean isSearch) {
        model.fetchFamilies(pageIndex, pageSize, null, keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<List<ApiFamily2>>(isSearch, families -> {
                    page = pageIndex;
                    view.showFamilies(families, isSearch);
                }));
    }
}
