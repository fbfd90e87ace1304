/*
 * Loads a health record's service memories page by page, ten at a time, keeping the accumulated
 * list and the current page and handing the whole list to the view after each load. init reads the
 * record id and user name from the bundle, then sets the title, looking the name up from contacts
 * when only the id is known, and then loads the first page. refresh replaces the list with page 1
 * and loadMore appends the next page. loadMemoryAlbum sends a delete request for an album id and
 * reports success to the view. Results are observed on the main thread.
 */
package cn.com.braletor.health.doctor.usecase.memory.history2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.bo.Contacts;
import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiServiceMemory;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class Presenter extends BasePresenter<ServiceMemoryHistoryView> {
    private BusinessBaseModel businessModel = new BusinessBaseModel();

    private String healthRecordId;
    private String userName;

    /**
     * The last page merged into memories: loadMore raises it before requesting and lowers it again
     * on failure, and refresh sets it to 1 on success.
     */
    private int page = 1;
    private final int pageSize = 10;

    private ArrayList<ApiServiceMemory> memories = new ArrayList<>();


    /**
     * Returns the field itself, so callers see later loads, and any change they make also changes
     * this list.
     */
    public ArrayList<ApiServiceMemory> getMemories() {
        return memories;
    }

    public String getHealthRecordId() {
        return healthRecordId;
    }

    public Presenter(ServiceMemoryHistoryView view) {
        super(view);
    }

    private void setTitleFor(String serviceUserName){
        // A null name gives a title with an empty name part.
        view.setTitle(String.format("%s的服务记忆", serviceUserName == null ? "" : serviceUserName));
    }
    public void init(Bundle bundle) {
        if (bundle != null) {
            // A missing key keeps the current field value, so calling init again without those
            // extras does not erase them; a null bundle skips reading entirely.
            healthRecordId = bundle.getString("extra_health_record_id", healthRecordId);
            userName = bundle.getString("extra_user_name", userName);
        }

        // The contact lookup runs only when the name is missing and a record id is known;
        // otherwise the title is set at once from whatever name there is.
        if (TextUtils.isEmpty(userName) && !TextUtils.isEmpty(healthRecordId)) {
            businessModel.queryContacts(null, healthRecordId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .switchIfEmpty(new ObservableSource<Contacts>() {
                        @Override
                        public void subscribe(Observer<? super Contacts> observer) {
                            setTitleFor(userName);
                            observer.onComplete();
                        }
                    })
                    .subscribe(new SimpleObserver<>(false,
                            new Consumer<Contacts>() {
                                @Override
                                public void accept(Contacts contacts) throws Exception {
                                    setTitleFor(contacts.getName());
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    setTitleFor(userName);
                                }
                            }));
        }else {
            setTitleFor(userName);
        }
        // The first page is requested at once, without waiting for the title lookup to finish.
        refresh(true);
    }

    public void refresh(boolean showLoading){
        // Always restarts from page 1 and replaces the whole list; page is reset only when the
        // request succeeds.
        businessModel.fetchServiceMemoryPage(null, healthRecordId, 1, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<List<ApiServiceMemory>>(showLoading,
                        new Consumer<List<ApiServiceMemory>>() {
                            @Override
                            public void accept(List<ApiServiceMemory> apiServiceMemories) throws Exception {
                                // Page and list change only on success, so a failed refresh leaves
                                // the earlier pages and the counter as they were.
                                page = 1;
                                memories.clear();
                                memories.addAll(apiServiceMemories);
                                view.showServiceMemories(memories);
                                // A full page means more may follow: 10 results gives true and 7
                                // gives false, so a last page of exactly 10 still reports more.
                                view.setHasMoreData(apiServiceMemories.size() >= pageSize);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.stopRefreshing();
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                view.stopRefreshing();
                            }
                        }

                ));
    }

    public void loadMore() {
        page += 1;
        // requestedPage pins the page this request asked for, because page itself can change
        // through later calls before the response arrives.
        final int requestedPage = page;
        businessModel.fetchServiceMemoryPage(null, healthRecordId, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<List<ApiServiceMemory>>(false,
                        new Consumer<List<ApiServiceMemory>>() {
                            @Override
                            public void accept(List<ApiServiceMemory> apiServiceMemories) throws Exception {
                                memories.addAll(apiServiceMemories);
                                // The view gets the whole accumulated list, not just the new page.
                                view.showServiceMemories(memories);
                                view.setHasMoreData(apiServiceMemories.size() >= pageSize);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Rolls back only if nothing moved page in the meantime: from page
                                // 2 this call asks for 3 and a failure sets page back to 2, but if
                                // a refresh succeeded first, page is 1, not 3, and stays 1.
                                if (page == requestedPage) {
                                    page = requestedPage - 1;
                                }
                                view.stopRefreshing();
                            }
                        },
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                view.stopRefreshing();
                            }
                        }

                ));
    }

    public void loadMemoryAlbum(long albumId) {
        // Sends a delete request for the album id through the model's api service; on success, and
        // only while a view is still attached, the view is told which album id was deleted.
        businessModel.apiService.deleteMemoryWithImages(albumId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true) {
                    @Override
                    public void onSuccess(@Nullable String s) {
                        super.onSuccess(s);
                        if (view != null) {
                            view.onDeleteSuccess(albumId);
                        }
                    }
                });
    }
}
