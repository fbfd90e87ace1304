package cn.com.braletor.health.doctor.usecase.memory.history2;

import java.util.List;

import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiServiceMemory;
import cn.com.braletor.health.doctor.view.base.BaseView;

/**
 * One resident's service memories, newest first, paged.
 */
public interface ServiceMemoryHistoryView extends BaseView {

    void setTitle(String title);

    void showServiceMemories(List<ApiServiceMemory> memories);

    void setHasMoreData(boolean hasMore);

    void stopRefreshing();

    void onDeleteSuccess(long memoryId);
}
