/*
 * Searches resident archives by a single keyword, sent as an ID number when it is digits with an
 * optional trailing X, and as a name otherwise. search starts from page 1 and replaces the
 * results, while loadMore requests the page after the last successful one and appends it, 20 rows
 * at a time. No view is passed in here; the activity attaches itself with addView.
 */
package cn.com.braletor.health.doctor.usecase.phservice.health_record.search;

import android.text.TextUtils;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiMyEditedHealthRecord;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class Presenter extends BasePresenter<SearchHealthRecordView> {

    private String keyword;
    private ApiBaseModel model;
    private int page = 1;
    private final int pageSize = 20;
    private final List<ApiMyEditedHealthRecord> results;

    public Presenter() {
        this.model = new ApiBaseModel();
        this.results = new ArrayList<>();
    }

    public void onAttach() {

    }

    private void searchPage(final int page, boolean showProgress) {
        if (TextUtils.isEmpty(keyword)) {
            view.stopRefresh();
            return;
        }
        String name = null;
        String idNo = null;

        //输入的值是身份证号时按身份证号查找，否则按姓名查找
        final boolean isIdCard = keyword.matches("^[0-9]*[Xx]?$");
        if (isIdCard) {
            idNo = keyword;
        } else {
            name = keyword;
        }

        model.apiService.listArchives(name, idNo, page, pageSize, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<>(showProgress,
                        records -> {
                            this.page = page;
                            // Only a first-page result clears the list, and page is stored only on
                            // success, so a failed loadMore retries the same page number.
                            if (page == 1) results.clear();
                            if (records != null) results.addAll(records);
                            // hasMore is true only when a full page of 20 came back; the
                            // completion callback also stops the refresh indicator.
                            view.showRecords(results, records != null && records.size() >= pageSize);
                        }, error -> view.stopRefresh(),
                        () -> view.stopRefresh()
                ));
    }

    public void loadMore() {
        searchPage(page + 1, false);
    }

    public void search(String keywordStr, boolean showProgress) {
        keyword = keywordStr;
        searchPage(1, showProgress);
    }

    public void submitKeyword(String keywords) {
        if (TextUtils.isEmpty(keywords)) {
            view.showToast("请输入搜索关键字");
        } else {
            search(keywords, true);
        }
    }

}
