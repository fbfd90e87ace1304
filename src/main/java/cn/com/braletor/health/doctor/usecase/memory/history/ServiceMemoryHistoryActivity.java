/*
 * Shows the service memories of one album in an expandable list, with pull-to-refresh and
 * load-more gestures forwarded to a presenter, which sends results back through the
 * ServiceMemoryHistoryView methods. The launch extras go to the presenter in onContentReady. After
 * that the list is reloaded from its first page on a delete event, on a pull-down, or on resume
 * after a matching add broadcast. The toolbar add item opens the add screen for the same group,
 * album id and album that the presenter holds.
 */
package cn.com.braletor.health.doctor.usecase.memory.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.event.EventDeleteServiceMemories;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiServiceMemory;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.usecase.memory.MemoryAlbum;
import cn.com.braletor.health.doctor.usecase.memory.add.AddServiceMemoryActivity;
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity;
import cn.com.braletor.health.doctor.util.PhoneUtil;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.functions.Consumer;

import java.util.List;

public class ServiceMemoryHistoryActivity extends BaseActivity implements ServiceMemoryHistoryView {

    /**
     * Packs the group id, album id and album into one bundle; onContentReady later reads it back
     * through getIntent().getExtras() and passes the whole bundle to presenter.initFromBundle.
     */
    public static void start(Context context, long cooperateGroupId, long albumId, MemoryAlbum album) {
        Bundle bundle = new Bundle();
        bundle.putLong("extra_cooperate_group_id", cooperateGroupId);
        bundle.putLong("extra_service_memory_album_id", albumId);
        bundle.putParcelable("extra_service_memory_album", album);
        ActivityNavigator.startActivity(context, ServiceMemoryHistoryActivity.class, bundle);
    }

    @BindView(R.id.myPtrFrameLayout)
    MyPtrFrameLayout myPtrFrameLayout;
    @BindView(R.id.listView)
    ExpandableListView listView;
    @BindView(R.id.memoryTitleTv)
    TextView memoryTitleTv;

    private Presenter presenter = new Presenter(this);

    private Adapter2 adapter = new Adapter2();

    /**
     * Set by albumAddReceiver and cleared in onResume, so any number of add broadcasts received
     * while another screen is in front lead to a single reload when this screen comes back.
     */
    private boolean pendingRefresh = false;

    private BroadcastReceiver albumAddReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the album id extra reads as 0, and only a broadcast for the
            // album the presenter holds marks the list as stale.
            long albumId = intent.getLongExtra("extra_service_memory_album_id", 0);
            if (albumId == presenter.getAlbumId()) {
                pendingRefresh = true;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_memory_history;
    }

    @Override
    protected void onContentReady() {
        bindEvent(EventDeleteServiceMemories.class, new Consumer<EventDeleteServiceMemories>() {
            @Override
            public void accept(EventDeleteServiceMemories eventDeleteServiceMemories) throws Exception {
                // Passes true, as the resume reload does, while a pull-down refresh passes false.
                presenter.loadFirstPage(true);
            }
        });
        // imgIndex indexes memory.imgs, so the preview opens the tapped image of that memory.
        adapter.setOnItemClickListener((memory, imgIndex) ->
                BigImagePreviewActivity.startPreview(getContext(), memory.imgs[imgIndex]));

        Drawable expandIndicator = getResources().getDrawable(R.drawable.ic_group_indicator_expandable_listview_expand);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Puts the group indicator 10dp in from the right screen edge: on a 1080px-wide screen
        // where 10dp is 30px, right is 1050, and with a 48px-wide drawable left is 1002.
        int right = screenWidth - PhoneUtil.dp2px(this, 10f);
        int left = right - expandIndicator.getIntrinsicWidth();
        listView.setIndicatorBounds(left, right);
        listView.setAdapter(adapter);

        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public boolean isEmpty() {
                return adapter.isEmpty();
            }

            @Override
            public void onLoadMore(PtrFrameLayout mPtrFrameLayout) {
                presenter.loadNextPage();
            }

            @Override
            public void onRefresh(PtrFrameLayout mPtrFrameLayout) {
                presenter.loadFirstPage(false);
            }
        });


        // The receiver is registered here and unregistered in onDestroy, so both calls use the
        // same LocalBroadcastManager and the same receiver object.
        presenter.initFromBundle(getIntent().getExtras());
        LocalBroadcastManager.getInstance(this).registerReceiver(
                albumAddReceiver, new IntentFilter("cn.com.braletor.health.doctor.action.SERVICE_MEMORY_ADD"));
    }

    /**
     * Cleared after the first non-empty result has been expanded, so later loads expand nothing
     * and leave the groups as the user set them.
     */
    private boolean expandOnFirstLoad = true;

    @Override
    public void showMemories(List<ApiServiceMemory> memories) {
        // The adapter is given the flat list to group, and notifyDataSetChanged must follow so
        // that the list redraws with the new groups.
        adapter.groupByDate(memories);
        adapter.notifyDataSetChanged();
        if (expandOnFirstLoad && memories != null && !memories.isEmpty()){
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                if (!listView.isGroupExpanded(i)){
                    listView.expandGroup(i);
                }
            }
            expandOnFirstLoad = false;
        }
        // The title header appears only when there is at least one memory.
        memoryTitleTv.setVisibility(memories == null || memories.size() == 0 ? View.GONE : View.VISIBLE);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_service_memory_history, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver and detaches the presenter's view before super.onDestroy runs,
        // pairing with the registration in onContentReady.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(albumAddReceiver);
        presenter.onDestroyView();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.addItem) {
            AddServiceMemoryActivity.start(this, presenter.getCooperateGroupId(), presenter.getAlbumId(), presenter.getAlbum());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingRefresh) {
            // The flag is cleared before the load starts, so a later onResume with no new
            // broadcast does not reload again.
            pendingRefresh = false;
            presenter.loadFirstPage(true);
        }
    }

    @Override
    public void setTitle(String title) {
        mToolbar.setTitle(title);
    }
}
