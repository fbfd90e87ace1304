/*
 * Shows the locally stored cooperation groups and lets the user pick one. As the GroupView for its
 * Presenter, it reads the fromMyPage flag when its view is created and attaches the Adapter and
 * the pull-to-refresh handler. It then asks the presenter to load and refresh, and the presenter
 * answers through showGroups and stopRefresh. The flag decides whether a pick opens the group
 * detail screen or the service choice screen. It also decides whether the help-video menu entry
 * appears.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.choose_group;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnItemClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.cooperate.choose_service.ChooseServiceActivity;
import cn.com.braletor.health.doctor.usecase.cooperate.group_detail.GroupDetailActivity;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class ChooseGroupFragment extends BaseFragment implements GroupView {

    @BindView(R.id.myPtrFrameLayout)
    MyPtrFrameLayout myPtrFrameLayout;
    @BindView(R.id.listView)
    ListView listView;

    /**
     * Created with the fragment rather than its view. onDestroyView tells it to unregister its
     * storage observers.
     */
    private Presenter presenter = new Presenter(this);
    private Adapter adapter;
    private boolean fromMyPage = false;

    @Override
    public void showGroups(List<Group> groups) {
        adapter.setGroups(groups);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void stopRefresh() {
        myPtrFrameLayout.refreshComplete();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The help-video entry is offered only when the screen was not opened with
        // EXTRA_FROM_MY_PAGE set.
        if (!fromMyPage) {
            menu.add(Menu.NONE, R.id.menu_help_video, Menu.NONE, "视频教程");
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_choose_cooperate_group;
    }

    @Override
    protected void onCreateViewInit(View view) {
        // If the arguments or the key are missing, the default of false is kept.
        if (getArguments() != null) {
            fromMyPage = getArguments().getBoolean(ChooseGroupActivity.EXTRA_FROM_MY_PAGE, fromMyPage);
        }
        adapter = new Adapter(mActivity);
        listView.setAdapter(adapter);
        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // In offline mode no refresh is attempted, and the pull indicator is stopped at
                // once.
                if (OfflineModeManager.isOfflineMode()) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    presenter.refreshGroups();
                }
            }

            @Override
            public boolean isEmpty() {
                // Reports the list as empty while the adapter has no rows.
                return adapter.isEmpty();
            }
        });
        // Runs last, after the adapter is attached, because the presenter's callbacks write to it.
        presenter.loadAndRefresh();
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @OnItemClick(R.id.listView)
    public void onGroupPick(AdapterView<?> adapterView, View view, int position, long l) {
        Bundle data = new Bundle();
        // The clicked position indexes straight into the adapter's list. The chosen group's id
        // goes to either next screen under the same key.
        data.putLong("extra_cooperate_group_id", adapter.getItem(position).id);
        if (fromMyPage) {
            ActivityNavigator.startActivity(mActivity, GroupDetailActivity.class, data);
        } else {
            ActivityNavigator.startActivity(mActivity, ChooseServiceActivity.class, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The tutorial opens only when judgeOfflineMode returns true. The event still goes on to
        // the superclass either way.
        if (item.getItemId() == R.id.menu_help_video && judgeOfflineMode()) {
            AssociationModuleFragment.start(getContext(), 4);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }
}
