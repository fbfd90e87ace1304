/*
 * Loads an album's memories page by page through ApiBaseModel and pushes the whole accumulated
 * list to the view. initFromBundle reads the group id, album id and album from the extras, sets
 * the title, then loads page 1. loadNextPage appends the next page, and loadFirstPage replaces
 * everything with page 1. Requests run on the io scheduler, and results are handled on the Android
 * main thread. getMemories returns the same list that later loads change.
 */
package cn.com.braletor.health.doctor.usecase.memory.history;

import android.os.Bundle;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiServiceMemory;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.usecase.memory.MemoryAlbum;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class Presenter extends BasePresenter<ServiceMemoryHistoryView> {

    /**
     * A page that comes back with fewer than pageSize items is taken as the last one; a full page
     * means more may follow.
     */
    private final int pageSize = 10;
    private long albumId;
    private MemoryAlbum album;
    private long cooperateGroupId;
    private ApiBaseModel model = new ApiBaseModel();
    /**
     * Number of the last page loaded successfully; loadNextPage raises it before requesting and
     * lowers it again on failure.
     */
    private int page = 1;
    private ArrayList<ApiServiceMemory> memories = new ArrayList<>();

    public Presenter(ServiceMemoryHistoryView view) {
        super(view);
    }

    public MemoryAlbum getAlbum() {
        return album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public ArrayList<ApiServiceMemory> getMemories() {
        return memories;
    }

    public long getCooperateGroupId() {
        return cooperateGroupId;
    }

    public void loadNextPage() {
        // Pre-increment requests the page after the current one. Example: page 2 requests page 3,
        // and an error puts page back to 2 so a retry asks for page 3 again.
        model.fetchServiceMemoryPage(albumId, null, ++page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<>(false,
                        (List<ApiServiceMemory> result) -> {
                            memories.addAll(result);

                            view.showMemories(memories);
                            // Exactly pageSize items left gives true here, so one more request
                            // follows and returns an empty page.
                            view.setHasMoreData(result.size() >= pageSize);
                        },
                        (Throwable e) -> {
                            page--;
                            view.stopRefreshing();
                        },
                        () -> {
                            view.stopRefreshing();
                        }));
    }

    public void initFromBundle(Bundle bundle) {
        if (bundle != null) {
            // A missing key keeps the field's current value instead of resetting it to 0.
            cooperateGroupId = bundle.getLong("extra_cooperate_group_id", cooperateGroupId);
            albumId = bundle.getLong("extra_service_memory_album_id", albumId);
            album = bundle.getParcelable("extra_service_memory_album");
        }

        // The album parcelable is optional; without it the title is left unchanged.
        if (album != null) {
            view.setTitle(album.name);
        }

        loadFirstPage(true);
    }

    public void loadFirstPage(boolean showLoadingDialog) {
        // Page 1 restarts paging; page is reset and memories is cleared and refilled only when the
        // request succeeds.
        model.fetchServiceMemoryPage(albumId, null, 1, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<>(showLoadingDialog,
                        (List<ApiServiceMemory> result) -> {
                            page = 1;
                            memories.clear();
                            memories.addAll(result);

                            view.showMemories(memories);
                            view.setHasMoreData(result.size() >= pageSize);
                        },
                        (Throwable e) -> {
                            // On failure page and memories keep their earlier contents, and only
                            // the refreshing indicator is stopped.
                            view.stopRefreshing();
                        },
                        () -> {
                            view.stopRefreshing();
                        }));
    }
}
