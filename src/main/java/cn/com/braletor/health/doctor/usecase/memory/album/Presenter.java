/*
 * Holds the group id and pick flag read from the activity's arguments and runs the album requests
 * on the io scheduler, delivering results on the main thread. On success, loadAlbums passes the
 * list to the view and ends refreshing. On failure it only ends refreshing, so the grid keeps its
 * last list. addAlbum sends the group id and the new name, and after a successful response it
 * reloads the whole list with the loading dialog.
 */
package cn.com.braletor.health.doctor.usecase.memory.album;

import android.os.Bundle;

import cn.com.braletor.health.doctor.presenter.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class Presenter extends BasePresenter<AlbumListView> {

    private Model model = new Model();

    private long cooperateGroupId;

    private boolean toPick;

    public Presenter(AlbumListView view) {
        super(view);
    }

    public long getCooperateGroupId() {
        return cooperateGroupId;
    }

    public void readArguments(Bundle arguments) {
        if (arguments != null) {
            // Keys that are absent keep the current values, which start at 0 and false.
            this.cooperateGroupId = arguments.getLong("extra_cooperate_group_id", this.cooperateGroupId);
            this.toPick = arguments.getBoolean(AlbumListActivity.EXTRA_TO_PICK, this.toPick);
        }
    }

    public boolean isToPick() {
        return toPick;
    }

    /**
     * 加载相册列表
     */
    public void loadAlbums(boolean isShowingLoadingDialog) {
        model.loadAlbumsByGroup(cooperateGroupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(isShowingLoadingDialog, memoryAlbums -> {
                    view.showAlbums(memoryAlbums);
                    view.hideRefreshing();
                }, throwable -> {
                    // An error leaves the shown albums unchanged and only closes the pull header.
                    view.hideRefreshing();
                }));
    }

    /**
     * 新建相册
     */
    public void addAlbum(String name) {
        // The new album appears only through the full reload below, not by adding it to the
        // current list.
        model.fetchPhisDataById(cooperateGroupId, name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<>(true, phisBaseResponse -> loadAlbums(true)));
    }
}
