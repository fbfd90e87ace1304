package cn.com.braletor.health.doctor.usecase.phservice.education.group.memory.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiGroupHealthEduAttach;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.usecase.phservice.education.group.memory.add.AddGroupHealthEduMemoryActivity;
import cn.com.braletor.health.doctor.usecase.phservice.education.group.memory.preview.ImagePreviewActivity;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

import java.util.ArrayList;

/**
 * Photos kept for one group health education (记忆); a photo opens the preview, the add button
 * uploads more.
 */
public class GroupHealthEduMemoryListActivity extends BaseActivity {

    private final Presenter presenter = new Presenter(this);
    private final MemoryAdapter adapter = new MemoryAdapter();
    private SwipeRefreshLayout refreshLayout;

    public static void start(Context context, String phisEduId, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("phisEduId", phisEduId);
        bundle.putString("title", title);
        ActivityNavigator.startActivity(context, GroupHealthEduMemoryListActivity.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_health_edu_memory_list;
    }

    @Override
    protected void onContentReady() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(() -> presenter.loadAttachments(false));
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                ImagePreviewActivity.start(this, presenter.attachList, position));
        findViewById(R.id.addBtn).setOnClickListener(v ->
                AddGroupHealthEduMemoryActivity.start(this, null, presenter.eduId, presenter.getTitle(), 1));
        presenter.restoreArguments(getIntent().getExtras());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            presenter.loadAttachments(true);
        }
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroyView();
        super.onDestroy();
    }

    public void showMemories(ArrayList<ApiGroupHealthEduAttach> memories) {
        adapter.items = memories;
        adapter.notifyDataSetChanged();
    }

    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    private static class MemoryAdapter extends BaseAdapter {
        ArrayList<ApiGroupHealthEduAttach> items;

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public ApiGroupHealthEduAttach getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_health_edu_memory, parent, false);
            }
            ApiGroupHealthEduAttach item = getItem(position);
            ImageLoadUtil.loadImage((ImageView) convertView.findViewById(R.id.imageIv), item.eduFileUrl);
            ((TextView) convertView.findViewById(R.id.descTv)).setText(item.eduFileDesc);
            return convertView;
        }
    }
}
