/*
 * Shows the service packages offered for signing in a pull-to-refresh list and returns the one
 * that is tapped. The presenter is created in the constructor, attached and initialised with the
 * saved state in onCreate, and asked to load the list once the views exist. Pulling down asks the
 * presenter to request the services again. Both the data callback and the empty callback end the
 * refresh. Tapping an item puts its id under "extra_spkg_id" in an OK result and closes the
 * screen.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnItemClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.presenter.ChooseSignServicePresenter;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.ui.adapter.ServicePkgCenterAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.ChooseSignServiceView;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 选择签约服务包
 */
public class ChooseSignServiceFragment extends BaseFragment implements ChooseSignServiceView {

    @BindView(R.id.spkgListView)
    ListView spkgListView;

    @BindView(R.id.myPtrFrameLayout)
    MyPtrFrameLayout myPtrFrameLayout;

    private ServicePkgCenterAdapter adapter;

    private ChooseSignServicePresenter presenter;

    public ChooseSignServiceFragment() {
        // Creating the presenter here means it already exists when onCreate attaches the view and
        // passes it the saved state.
        presenter = new ChooseSignServicePresenter();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_choose_sign_service;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.addView(this);
        // The presenter receives the saved bundle, which is null on first creation, before any
        // view exists.
        presenter.init(savedInstanceState);
    }

    @Override
    protected void onCreateViewInit(View contentView) {
        adapter = new ServicePkgCenterAdapter(mActivity);
        spkgListView.setAdapter(adapter);

        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public boolean isEmpty() {
                // The pull-to-refresh handler learns whether any rows are showing from the
                // adapter.
                return adapter.isEmpty();
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                // A pull calls the presenter with false, unlike the initial loadServices call in
                // this method.
                presenter.requestServices(false);
            }
        });

        // Loading starts only after the adapter is set, so results from the presenter have
        // somewhere to go.
        presenter.loadServices();
    }

    @Override
    public void showSignServices(List<Spkg> spkg) {
        adapter.updateSpkgs(spkg);
        // Ends the refresh animation after new rows arrive. The empty callback below does the
        // same, so a pull never stays spinning.
        myPtrFrameLayout.refreshComplete();
    }

    @Override
    public void showEmptyServices() {
        myPtrFrameLayout.refreshComplete();
    }

    @OnItemClick(R.id.spkgListView)
    void clickOneSpkg(AdapterView<?> parent, View view, int position, long id){
        Intent intent = new Intent();
        // position indexes the adapter directly, so the list must have no header rows for this to
        // pick the tapped package.
        intent.putExtra("extra_spkg_id", adapter.getItem(position).getId());
        // The result is set before leaving, so the calling activity receives the package id when
        // this screen closes.
        mActivity.setResult(Activity.RESULT_OK, intent);
        onBackPressed();
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }
}
