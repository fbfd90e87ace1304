/*
 * Callbacks the presenter uses to hand loaded albums to the screen and to end the refresh state.
 */
package cn.com.braletor.health.doctor.usecase.memory.album;

import cn.com.braletor.health.doctor.usecase.memory.MemoryAlbum;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface AlbumListView extends BaseView {

    void showAlbums(List<MemoryAlbum> memoryAlbums);

    void hideRefreshing();
}
