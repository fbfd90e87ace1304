/*
 * Callbacks a presenter uses to push memories, the more-data flag, the end of a refresh and the
 * screen title to the screen.
 */
package cn.com.braletor.health.doctor.usecase.memory.history;

import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiServiceMemory;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface ServiceMemoryHistoryView extends BaseView {
    void showMemories(List<ApiServiceMemory> memories);

    void setHasMoreData(boolean hasMore);

    void stopRefreshing();

    void setTitle(String title);
}
