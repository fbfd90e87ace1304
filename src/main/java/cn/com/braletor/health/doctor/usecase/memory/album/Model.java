/*
 * Turns the server's album response for one group into a list of MemoryAlbum objects, emitted as a
 * single Observable value.
 */
package cn.com.braletor.health.doctor.usecase.memory.album;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiMemoryAlbum;
import cn.com.braletor.health.doctor.usecase.memory.MemoryAlbum;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class Model extends ApiBaseModel {

    /**
     * 加载相册列表
     */
    public Observable<List<MemoryAlbum>> loadAlbumsByGroup(long cooperateGroupId) {
        // A zero or negative group id, such as the 0 read when the extra is missing, gives an
        // empty list without any request.
        if (cooperateGroupId <= 0) {
            return Observable.just(new ArrayList<>());
        }

        return fetchMemoryAlbum(cooperateGroupId)
                .map(response -> {
                    List<MemoryAlbum> list = new ArrayList<>();
                    // Null or empty data still gives an empty list, never null, so the adapter
                    // shows just the add cell.
                    if (response.getData() != null && !response.getData().isEmpty()) {
                        for (ApiMemoryAlbum item : response.getData()) {
                            list.add(new MemoryAlbum(item));
                        }
                    }
                    return list;
                });
    }
}
