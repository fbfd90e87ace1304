package cn.com.braletor.health.doctor.usecase.memory.history2;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import java.util.List;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiServiceMemory;
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The service memories kept for one resident (by health record id), with their photos; a memory
 * can be deleted.
 */
public class ResidentServiceMemoriesActivity extends BaseActivity implements ServiceMemoryHistoryView {

    public static void start(Context context, String healthRecordId, String userName) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_health_record_id", healthRecordId);
        bundle.putString("extra_user_name", userName);
        ActivityNavigator.startActivity(context, ResidentServiceMemoriesActivity.class, bundle);
    }

    private final Presenter presenter = new Presenter(this);
    private final Adapter adapter = new Adapter();
    private MyPtrFrameLayout myPtrFrameLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resident_service_memories;
    }

    @Override
    protected void onContentReady() {
        myPtrFrameLayout = findViewById(R.id.myPtrFrameLayout);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new Adapter.OnItemClickListener() {
            @Override
            public void onImageClick(int groupPosition, int childPosition) {
                ApiServiceMemory memory = adapter.getItem(groupPosition);
                BigImagePreviewActivity.startPreview(ResidentServiceMemoriesActivity.this, memory.imgs[childPosition]);
            }

            @Override
            public void onDeleteClick(ApiServiceMemory memory) {
                presenter.loadMemoryAlbum(memory.id);
            }
        });
        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public boolean isEmpty() {
                return adapter.isEmpty();
            }

            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                presenter.loadMore();
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                presenter.refresh(false);
            }
        });
        presenter.init(getIntent().getExtras());
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public void showServiceMemories(List<ApiServiceMemory> memories) {
        adapter.setMemories(memories);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setHasMoreData(boolean hasMore) {
        myPtrFrameLayout.setHasMoreData(hasMore);
    }

    @Override
    public void stopRefreshing() {
        myPtrFrameLayout.refreshComplete();
    }

    @Override
    public void onDeleteSuccess(long memoryId) {
        adapter.removeMemory(memoryId);
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroyView();
        super.onDestroy();
    }
}
