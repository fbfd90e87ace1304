/*
 * Searches archives by keyword, one page at a time, and keeps the accumulated results in families.
 * search sets the keyword and starts at page 1, refresh repeats page 1 for the current keyword,
 * and loadNextPage asks for the following page. A page-1 result replaces the list, while later
 * pages are appended to it. An empty keyword never reaches the server: page 1 clears the list and
 * stops both indicators, and later pages do nothing.
 */
package cn.com.braletor.health.doctor.presenter;

import android.text.TextUtils;

import cn.com.braletor.health.doctor.model.base.PhsApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.PhisApiArchiveInfo;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.view.PickFamilyView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PickFamilyPresenter extends BasePresenter<PickFamilyView> {

    /**
     * The server call takes only a keyword and a page number; this size is used only to guess
     * whether another page exists.
     */
    private final int pageSize = 10;

    private PhsApiBaseModel model;

    private String keyword;
    /**
     * Page counter shared by refresh, search and loadNextPage.
     */
    private int pageNumber = 1;

    private List<PhisApiArchiveInfo> families;

    public PickFamilyPresenter() {
        families = new ArrayList<>();
        model = new PhsApiBaseModel();
    }

    public void loadNextPage() {
        // Pre-increment, so the first call after a search asks for page 2.
        loadPage(++pageNumber, false, false);
    }

    public void refresh() {
        pageNumber = 1;
        loadPage(pageNumber, false, true);
    }

    public void search(String keyword, boolean showLoading) {
        this.keyword = keyword;
        pageNumber = 1;
        loadPage(pageNumber, true, showLoading);
    }

    private void loadPage(int pageNumber, boolean scrollTop, boolean showLoading) {
        // With no keyword there is nothing to search, so only page 1 resets the view.
        if (TextUtils.isEmpty(keyword)) {
            if (pageNumber == 1) {
                families.clear();
                view.showFamilyArchives(families);
                view.setLoading(false);
                view.setRefreshing(false);
            }
            return;
        }
        model.getApiService().queryPhisArchives(keyword, pageNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<List<PhisApiArchiveInfo>>(scrollTop,
                        data -> {
                            // This checks the page number captured for this request, so a slow
                            // page-1 reply still clears the list even if the field has moved on.
                            if (pageNumber == 1) {
                                families.clear();
                            }
                            // A null reply shows what is already held and stops further paging.
                            if (data == null) {
                                view.showFamilyArchives(families);
                                view.setLoading(false);
                            } else {
                                families.addAll(data);
                                view.showFamilyArchives(families);
                                // A full page suggests more may follow; for example, 10 results
                                // keep loading on, while 7 turn it off.
                                view.setLoading(data.size() >= pageSize);
                            }
                            view.setRefreshing(false);
                        },
                        throwable -> view.setRefreshing(false)));
    }
}
