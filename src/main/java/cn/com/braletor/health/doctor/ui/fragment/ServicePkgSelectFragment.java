/*
 * Lets the user pick a service package from a list and hands the choice back to the calling
 * activity as its result, then closes that activity. On view creation the fragment reads its
 * arguments, creates the presenter, wires row taps and fills the list. The adapter is first bound
 * to the still-empty spkgList. The list is then refilled from presenter.loadSpkgs() and the
 * adapter is updated. The adapter can also call select with a package item, so a result carries
 * either a package id alone or a package id plus an item id.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.presenter.ServicePkgSelectPresenter;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.ui.adapter.ServicePkgAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.ServicePkgSelectView;

import java.util.ArrayList;
import java.util.List;

public class ServicePkgSelectFragment extends BaseFragment implements ServicePkgSelectView {

    public static final String EXTRA_HEALTH_RECORD_ID = "healthRecordId";

    public static final String EXTRA_SELECTED_SPKG_ID = "extra_output_selected_spkg_id";
    public static final String EXTRA_SELECTED_SPKG_ITEM_ID = "extra_output_selected_spkg_item_id";

    @BindView(R.id.serviceListView)
    ListView serviceListView;

    /**
     * Same list instance the adapter was created with; it is cleared and refilled in place rather
     * than replaced.
     */
    private List<Spkg> spkgList = new ArrayList<>();
    private ServicePkgAdapter adapter;

    private String healthRecordId;

    private ServicePkgSelectPresenter presenter;

    @Override
    protected void onCreateViewInit(View view) {
        if (null != getArguments()) {
            healthRecordId = getArguments().getString(EXTRA_HEALTH_RECORD_ID);
        }

        presenter = new ServicePkgSelectPresenter();
        // A row tap picks the whole package, so no item id is put in the result.
        serviceListView.setOnItemClickListener((parent, row, position, id) -> select(adapter.getItem(position), null));
        refreshView();
    }

    private void refreshView() {
        updateAdapter();
        reloadSpkgList();
    }

    private void reloadSpkgList() {
        spkgList.clear();
        spkgList.addAll(presenter.loadSpkgs());
        updateAdapter();
    }

    private void updateAdapter() {
        if (adapter == null) {
            // The adapter gets select itself as its callback, which is how it can report a package
            // together with one of its items.
            adapter = new ServicePkgAdapter(mActivity, spkgList, this::select);
            serviceListView.setAdapter(adapter);
        } else {
            adapter.updateSpkgs(spkgList);
        }
    }

    /** Hands the tapped package back (with the item, when one of its items was tapped) and closes. */
    private void select(Spkg spkg, SpkgWork work) {
        Intent data = new Intent().putExtra(EXTRA_SELECTED_SPKG_ID, spkg.getId());
        if (work != null) {
            data.putExtra(EXTRA_SELECTED_SPKG_ITEM_ID, work.getSpkgWorkItemId());
        }
        // The result must be set before finish() for the calling activity to receive it.
        mActivity.setResult(Activity.RESULT_OK, data);
        mActivity.finish();
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_spkg_service_select;
    }

}
