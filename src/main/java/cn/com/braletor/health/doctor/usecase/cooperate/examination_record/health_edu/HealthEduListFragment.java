/*
 * Shows one health record's health-education entries in a pull-to-refresh list and lets the user
 * open an entry, create a new one or resync one. The fragment serves as the view for a
 * `Presenter`, which decides whether data comes from local storage or from the server.
 * Pull-to-refresh, load-more, offline-mode changes and `EventHealthEducation` events all go back
 * to the presenter, and the presenter pushes the list to the fragment through `showList`,
 * `setHasMoreData` and `finishRefresh`. The presenter must read the fragment arguments before the
 * first load, because every query uses the record id.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.examination_record.health_edu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.event.EventHealthEducation;
import cn.com.braletor.health.doctor.offline.OfflineModeChangeListener;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.storage.bean.HealthEducation;
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.phservice.education.personal.detail.PersonalHealthEduDetailActivity;
import cn.com.braletor.health.doctor.usecase.phservice.education.personal.list.Adapter;
import cn.com.braletor.health.doctor.usecase.phservice.education.personal.list.HealthEduListView;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class HealthEduListFragment extends BaseFragment implements HealthEduListView, OfflineModeChangeListener {
    @BindView(R.id.myPtrFrameLayout)
    MyPtrFrameLayout myPtrFrameLayout;

    @BindView(R.id.listView)
    ListView listView;

    /**
     * The presenter is built with this fragment as its view, so its results come back through the
     * `HealthEduListView` methods below.
     */
    private Presenter presenter = new Presenter(this);

    private Adapter adapter = new Adapter();

    @Override
    public void showUserInfo(WioUserInfo userInfo) {
        // Called by the presenter when a resync fails because the resident has no health archive.
        // `userInfo` carries the entry's name, birthday and ID card into the create-record prompt.
        DialogUtil.showCreateHealthRecordPrompt(getActivity(), userInfo);
    }

    @Override
    protected void _onCreate(@Nullable Bundle savedInstanceState) {
        // The matching `removeListener` call is in `onDestroyView`.
        OfflineModeManager.addListener(this);
    }

    @Override
    public void showServiceCount(int totalServiceCount, int newServiceCount) {

    }

    @Override
    public void finishRefresh() {
        myPtrFrameLayout.refreshComplete();
    }

    @Override
    public void onModeChanged(int mode) {
        // A mode change can arrive while the fragment is detached, and the presenter's callbacks
        // would then reach views that are gone, so the refresh runs only while the fragment is
        // added.
        if (isAdded()) {
            presenter.refresh();
        }
    }

    @Override
    protected void onCreateViewInit(View view) {
        bindEvent(EventHealthEducation.class, eventHealthEducation -> presenter.refresh());

        // This must run before `loadInitial`, because the storage and server queries are filtered
        // by the record id read here.
        presenter.readArguments(getArguments());
        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onLoadMore(PtrFrameLayout mPtrFrameLayout) {
                presenter.loadNextPage();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.refresh();
            }

            @Override
            public boolean isEmpty() {
                // The pull layout uses this to tell whether the list has any rows.
                return adapter.isEmpty();
            }
        });

        adapter.setActionListener(new Adapter.onActionListener() {
            @Override
            public void onResync(HealthEducation education) {
                // A resync is sent only when `judgeOfflineMode()` returns true.
                if (judgeOfflineMode()) {
                    presenter.syncEducation(education);
                }
            }

            @Override
            public void onPhotoClick(HealthEducation education) {
                // An entry with no photo path opens no preview.
                if (education == null) {
                    return;
                }
                String uphoto = education.getUphoto();
                if (!TextUtils.isEmpty(uphoto)) {
                    BigImagePreviewActivity.startPreview(getContext(), uphoto);
                }
            }
        });
        listView.setAdapter(adapter);
        // The first load runs after the adapter is attached, so the presenter's first `showList`
        // call has a list to fill.
        presenter.loadInitial();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_health_edu_list;
    }

    @Override
    public void onDestroyView() {
        // The presenter removes its storage observer here, before the base class tears down the
        // view.
        presenter.onDestroyView();
        OfflineModeManager.removeListener(this);
        super.onDestroyView();
    }

    @OnItemClick(R.id.listView)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HealthEducation item = adapter.getItem(position);
        // The entry's record id and its own id open the detail screen for that existing entry.
        PersonalHealthEduDetailActivity.start(mActivity, item.getRhrId(), item.getId());
    }

    @OnClick(R.id.createBtn)
    void createBtn() {
        // A null entry id with the current record id opens the detail screen to create a new
        // entry.
        PersonalHealthEduDetailActivity.start(mActivity, presenter.getRecordId(), null);
    }

    @Override
    public void setHasMoreData(boolean hasMore) {
        myPtrFrameLayout.setHasMoreData(hasMore);
    }

    @Override
    public void showList(List<HealthEducation> educations) {
        // The adapter receives the presenter's own list object, which the presenter later clears
        // and refills. `notifyDataSetChanged` makes the list redraw.
        adapter.setItems(educations);
        adapter.notifyDataSetChanged();
    }
}
