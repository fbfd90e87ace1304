/*
 * Runs the paged archive search for SearchChildrenView. search stores a non-empty keyword and
 * loads page 1, while loadMore asks for the page after the last one that loaded, using the same
 * keyword. Requests run on the io scheduler and report back on the main thread. Whether a page is
 * the first tells the view to replace or append results and which spinner to stop.
 */
package cn.com.braletor.health.doctor.usecase.phservice.search.children;

import android.text.TextUtils;

import cn.com.braletor.health.doctor.model.base.PhsApiBaseModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SearchChildrenPresenter extends BasePresenter<SearchChildrenView> {

    /**
     * Only advanced on success, so a failed loadMore asks for the same page again next time.
     */
    private int pageNo = 1;

    private String keyword;

    private final PhsApiBaseModel model = new PhsApiBaseModel();

    public SearchChildrenPresenter(SearchChildrenView view) {
        super(view);
    }

    /**
     * 加载下一页
     */
    public void loadMore() {
        loadPage(pageNo + 1, false);
    }

    public void loadPage(int pageNo, boolean isFirst) {
        model.getApiService()
                .queryPhisArchiveInfosAdvanced(keyword, null, null, null, pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<>(isFirst, data -> {
                    this.pageNo = pageNo;
                    view.showResults(pageNo == 1, data);
                }, err -> {
                    view.finishRefresh(pageNo == 1);
                }));
    }

    public void search(String searchText, boolean isFirst) {
        // The stored keyword is left as it was, and the refresh spinner is stopped.
        if (TextUtils.isEmpty(searchText)) {
            view.showToast("请输入搜索关键字");
            view.finishRefresh(true);
        } else {
            keyword = searchText;
            loadPage(1, isFirst);
        }
    }
}
