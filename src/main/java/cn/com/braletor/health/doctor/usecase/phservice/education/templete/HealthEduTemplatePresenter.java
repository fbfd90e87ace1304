/*
 * Loads health education templates page by page, either from local storage or from the server, and
 * hands each page to the view. The local path first counts stored rows in loadPageCount. Then
 * loadPageData turns the shared page number into a limit and an offset counted back from the end
 * of the table, and reverses the rows before showing them. The remote path, requestTemplates, asks
 * the API for the same page number on an IO thread and delivers the result on the main thread.
 * Both paths reset page to 1 on refresh, advance it only after a non-empty page, and give the view
 * null when there is nothing more or a call fails.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.templete;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.HealthEduTemplate;
import cn.com.braletor.health.doctor.storage.service.HealthEduTemplateStorage;

import android.support.annotation.Nullable;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

public class HealthEduTemplatePresenter extends BasePresenter<HealthEduTemplateView> {

    /**
     * Next page to load, starting at 1. The local and remote paths share it, so switching between
     * them continues from the same number.
     */
    int page = 1;
    private int pageSize = 20;	//一次请求的数据量
    private ApiBaseModel apiModel = new ApiBaseModel();

    public HealthEduTemplatePresenter(HealthEduTemplateView view) {
        super(view);
    }

    /**
     * 读取本地数据总数，再按页读取本地数据
     *
     * @param refresh
     */
    public void loadPageCount(boolean refresh) {
        if (refresh) {
            page = 1;
        }
        HealthEduTemplateStorage.getInstance().count2()
                .subscribe(new SimpleObserver<Long>(false) {
                    @Override
                    public void onNext(Long count) {
                        super.onNext(count);
                        // An empty table stops here with null instead of computing pages from a
                        // zero count.
                        if (count == null || count == 0L) {
                            view.showTemplates(refresh, null);
                            return;
                        }

                        loadPageData(refresh, count);
                    }
                });
    }


    /**
     * 读取本地数据
     *
     * @param refresh
     * @param count
     */
    final void loadPageData(final boolean refresh, Long count) {
        //向上取整
        int maxPage = (int) (count / pageSize);
        // maxPage is count divided by pageSize, rounded up: with 45 rows and pageSize 20, 45 / 20
        // = 2 and 45 % 20 = 5, so maxPage becomes 3.
        if (count % pageSize > 0) {
            maxPage++;
        }
        if (page > maxPage) {
            //没有更多数据
            view.showTemplates(refresh, null);
            return;
        }
        int limit = pageSize;
        if (page == maxPage && count % pageSize > 0) {
            //最后一页
            limit = (int) (count % pageSize);
        }
        // Pages are taken from the end of the table backwards: with 45 rows, page 1 reads from
        // offset 45 - 20 = 25 and page 2 from offset 5. Each page is then reversed so the last
        // stored rows come first.
        int offset = (int) (count - page * pageSize);

        HealthEduTemplateStorage.getInstance()
                .queryBuilder()
                .limit(limit)
                .offset(offset)
                .rx()
                .list()
                .subscribe(new Observer<List<HealthEduTemplate>>() {

                    private Disposable subscription;

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept in the presenter's disposable set while the
                        // query runs, and removed again when it completes or fails.
                        mDisposables.add(d);
                        subscription = d;
                    }

                    @Override
                    public void onNext(List<HealthEduTemplate> healthEduTemplates) {
                        if (healthEduTemplates != null && healthEduTemplates.size() > 0) {
                            // page only advances when rows came back, so after an empty result the
                            // next call asks for the same page again.
                            page++;
                            Collections.reverse(healthEduTemplates);
                            view.showTemplates(refresh, healthEduTemplates);
                        } else {
                            view.showTemplates(refresh, null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mDisposables.remove(subscription);
                        view.showTemplates(refresh, null);
                    }

                    @Override
                    public void onComplete() {
                        mDisposables.remove(subscription);
                    }
                });
    }

    /**
     * 从服务器请求数据
     *
     * @param refresh
     */
    public void requestTemplates(boolean refresh) {
        if (refresh) {
            page = 1;
        }
        apiModel.fetchHealthEduTemplates(null, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<List<HealthEduTemplate>>(true) {
                    @Override
                    public void onSuccess(@Nullable List<HealthEduTemplate> data) {
                        super.onSuccess(data);
                        // An empty or null server page leaves page unchanged; the view still
                        // receives the list exactly as returned.
                        if (data != null && data.size() > 0) {
                            page++;
                        }
                        view.showTemplates(refresh, data);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        view.showTemplates(refresh, null);
                    }
                });
    }

}
