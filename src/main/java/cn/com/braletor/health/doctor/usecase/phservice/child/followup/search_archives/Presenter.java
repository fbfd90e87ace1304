/*
 * Presenter for a paged search of child archives: it holds the keyword, page counter and
 * accumulated result list, queries the model on an IO thread and pushes results into
 * SearchChildArchivesActivity on the main thread. Reload and search reset paging and replace the
 * list, load-more appends the next page, and each path ends by calling finishRefresh on the view.
 */
package cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_archives;

import android.os.Bundle;

import cn.com.braletor.health.doctor.model.base.PhisApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.phis.ApiChildBaseArchive;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class Presenter extends BasePresenter<SearchChildArchivesActivity> {

    /**
     * Package and item ids read from the launch extras by readArguments; the activity forwards
     * them when opening the add-child screen.
     */
    long spkgId;
    long spkgItemId;

    /**
     * Index of the next page to request; it only advances after a successful response, so a failed
     * or empty load-more asks for the same page again.
     */
    private int page;
    private final int pageSize = 10;
    private String keywords;

    PhisApiBaseModel model = new PhisApiBaseModel();

    List<ApiChildBaseArchive> archives = new ArrayList<>();

    public Presenter(SearchChildArchivesActivity activity) {
        super(activity);
    }

    public void readArguments(Bundle args){
        if (args != null){
            spkgId = args.getLong("spkgId", spkgId);
            spkgItemId = args.getLong("spkgItemId", spkgItemId);
        }

    }

    /**
     * Keeps the keywords for later load-more calls, then restarts from the first page with the
     * dialog flag set.
     */
    public void search(String keywords){
        this.keywords = keywords;
        reload(true);
    }

    public void loadMore(boolean showDialog){
        load(false, showDialog);
    }

    void refresh(){
        reload(true);
    }

    public void reload(boolean showDialog) {
        load(true, showDialog);
    }

    private void load(boolean clearData, boolean showDialog)
    {
        // Resetting here makes the first reload request page 0; after it succeeds page becomes 1,
        // so the next loadMore asks for page 1.
        if(clearData) page = 0;

        model.searchChildArchives(keywords, clearData ? 0 : page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // no result: show an empty list and stop the refresh
                .switchIfEmpty(observer -> {
                    if (clearData){
                        archives.clear();
                    }
                    view.setArchives(archives);
                    view.setHasMoreData(false);
                    view.finishRefresh();
                    observer.onComplete();
                })
                .subscribe(new SimpleObserver<>(showDialog, response -> {

                    if (clearData){
                        archives.clear();
                    }

                    // A null message list is skipped rather than added, leaving the current list
                    // as is.
                    if (response.getMsg() != null) archives.addAll(response.getMsg());
                    view.showChildrenCount(response.getTotal());
                    view.setArchives(archives);

                    // A full page means more may exist: 10 items with pageSize 10 keeps load-more
                    // on, 7 items turns it off.
                    view.setHasMoreData(response.getMsg() != null && response.getMsg().size() >= pageSize);
                    view.finishRefresh();
                    page ++;
                }, throwable -> view.finishRefresh()));
    }

}
