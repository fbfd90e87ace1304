/*
 * Shows one group's albums in a pull-to-refresh grid, either to browse them or to pick one and
 * return it to the caller. The static start methods put the group id and pick flag into the
 * extras, and onContentReady hands them to the presenter before it wires up the grid and refresh
 * handler and starts the first load. The presenter answers through showAlbums and hideRefreshing.
 * A local broadcast about a memory added to this same group only sets a flag, and the reload runs
 * in the next onResume. The receiver is unregistered and the presenter released in onDestroy.
 */
package cn.com.braletor.health.doctor.usecase.memory.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.usecase.memory.MemoryAlbum;
import cn.com.braletor.health.doctor.usecase.memory.add.AddServiceMemoryActivity;
import cn.com.braletor.health.doctor.usecase.memory.history.ServiceMemoryHistoryActivity;
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class AlbumListActivity extends BaseActivity implements AlbumListView {

    /**
     * Extras key for picker mode; Presenter.readArguments reads it with the same constant.
     */
    public static final String EXTRA_TO_PICK = "extra_to_pick";

    /**
     * Built with this activity as its view when the field is initialised, which is before the
     * intent arguments are read in onContentReady.
     */
    private Presenter presenter = new Presenter(this);

    @BindView(R.id.myPtrFrameLayout)
    MyPtrFrameLayout myPtrFrameLayout;

    @BindView(R.id.gridView)
    GridView gridView;

    private Adapter adapter = new Adapter();

    /**
     * Set by the receiver and used up once in onResume, so broadcasts that arrive while the screen
     * is hidden cause one reload when it returns.
     */
    private boolean pendingRefresh = false;

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which matches only when the presenter's group id is also
            // 0.
            long cooperateGroupId = intent.getLongExtra("extra_cooperate_group_id", 0L);
            if (cooperateGroupId == presenter.getCooperateGroupId()) {
                pendingRefresh = true;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_list;
    }

    @Override
    protected void onContentReady() {
        // Must run before loadAlbums below, because the request uses the group id read here and
        // the click handler depends on the pick flag.
        presenter.readArguments(getIntent().getExtras());

        fitViewForStatusBarIfNecessary(mToolbar);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // Position 0 is the adapter's add cell, so tapping it opens the new-album dialog
            // instead of selecting an album.
            if (position == 0) {
                showAddAlbumDialog();
            } else {
                MemoryAlbum memoryAlbum = adapter.getItem(position);
                if (presenter.isToPick()) {
                    // In picker mode the chosen album goes back to the caller under
                    // "extra_service_memory_album", and the screen closes.
                    setResult(RESULT_OK, new Intent().putExtra("extra_service_memory_album", memoryAlbum));
                    onBackPressed();
                } else {
                    // In browse mode the album's history screen opens for this group and album.
                    ServiceMemoryHistoryActivity.start(this, presenter.getCooperateGroupId(), memoryAlbum.id, memoryAlbum);
                }
            }
        });

        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                // A pull refresh reloads without the loading dialog, and the pull header is closed
                // by hideRefreshing when the request ends either way.
                presenter.loadAlbums(false);
            }
        });
        // The first load shows the loading dialog.
        presenter.loadAlbums(true);

        // Registered here and unregistered in onDestroy, so it only listens while this screen
        // exists.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(refreshReceiver,
                        new IntentFilter("cn.com.braletor.health.doctor.action.SERVICE_MEMORY_ADD"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add-memory menu appears only in browse mode, so picker mode has no add action.
        if (!presenter.isToPick()) {
            getMenuInflater().inflate(R.menu.activity_album_list, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        if (menuId == R.id.addMemoryItem) {
            // Opens the add-memory screen for this group, passing 0 and null for its other two
            // arguments.
            AddServiceMemoryActivity.start(this, presenter.getCooperateGroupId(), 0L, null);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (pendingRefresh) {
            // The flag is cleared before the reload, so several broadcasts received while hidden
            // still cause just one reload.
            pendingRefresh = false;
            presenter.loadAlbums(true);
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        // The presenter is released after the receiver is removed, so a late broadcast cannot
        // touch it.
        presenter.onDestroyView();
        super.onDestroy();
    }

    @Override
    public void showAlbums(List<MemoryAlbum> memoryAlbums) {
        // The adapter keeps this list reference, and the notify call below is what redraws the
        // grid.
        adapter.setMemoryAlbums(memoryAlbums);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideRefreshing() {
        myPtrFrameLayout.refreshComplete();
    }

    /**
     * Asks for a new album name and sends it to the presenter, which reloads the list once the
     * album is created.
     */
    private void showAddAlbumDialog() {
        View view = getLayoutInflater().inflate(R.layout.edittext_add_service_memory_album, null);
        final MyEditText myEditText = view.findViewById(R.id.et);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("新建相册")
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton("新建", null)
                .show();
        // The positive listener is replaced after show(), because getButton returns the button
        // only once the dialog is shown. This also stops the default auto-dismiss, so the dialog
        // closes only on valid input.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                    try {
                        presenter.addAlbum(myEditText.getValidatedString());
                        alertDialog.dismiss();
                    } catch (MyEditText.InputException exception) {
                        // On invalid input nothing is sent, the dialog stays open, and focus
                        // moves to the field that failed.
                        exception.view.requestFocus();
                    }
                });
    }

    /**
     * Starts picker mode from an activity; the chosen album comes back to that activity under
     * requestCode.
     */
    public static void startPickerForActivity(Activity activity, long cooperateGroupId, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putLong("extra_cooperate_group_id", cooperateGroupId);
        bundle.putBoolean(EXTRA_TO_PICK, true);
        ActivityNavigator.startForResult(activity, AlbumListActivity.class, bundle, requestCode);
    }

    /**
     * Same as startPickerForActivity, but the result is delivered to the given fragment.
     */
    public static void startPickerForFragment(Fragment fragment, long cooperateGroupId, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putLong("extra_cooperate_group_id", cooperateGroupId);
        bundle.putBoolean(EXTRA_TO_PICK, true);
        ActivityNavigator.startForResultFromFragment(fragment, AlbumListActivity.class, bundle, requestCode);
    }

    /**
     * Starts browse mode, with no result expected.
     */
    public static void startAlbumList(Context context, long cooperateGroupId) {
        Bundle bundle = new Bundle();
        bundle.putLong("extra_cooperate_group_id", cooperateGroupId);
        bundle.putBoolean(EXTRA_TO_PICK, false);
        ActivityNavigator.start(context, AlbumListActivity.class, bundle);
    }
}
