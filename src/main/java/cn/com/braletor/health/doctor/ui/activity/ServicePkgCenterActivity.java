package cn.com.braletor.health.doctor.ui.activity;

import android.content.Intent;
import android.widget.ListView;

import java.util.List;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.presenter.ServicePkgCenterPresenter;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.adapter.ServicePkgCenterAdapter;
import cn.com.braletor.health.doctor.view.ServicePkgCenterView;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The service-package centre: the doctor's service packages ("extra_spkg_status" picks the
 * shelf status), refreshed from the server by pulling; a tap opens the package.
 */
public class ServicePkgCenterActivity extends BaseActivity implements ServicePkgCenterView {

    private final ServicePkgCenterPresenter presenter = new ServicePkgCenterPresenter();
    private ServicePkgCenterAdapter adapter;
    private MyPtrFrameLayout myPtrFrameLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_pkg_center;
    }

    @Override
    protected void onContentReady() {
        myPtrFrameLayout = findViewById(R.id.myPtrFrameLayout);
        ListView listView = findViewById(R.id.listView);
        adapter = new ServicePkgCenterAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ServicePkgDetailActivity.class);
            intent.putExtra("extra_spkg_id", adapter.getItem(position).getId());
            startActivity(intent);
        });
        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                presenter.refreshPackages();
            }

            @Override
            public boolean isEmpty() {
                return adapter.isEmpty();
            }
        });
        presenter.addView(this);
        presenter.readArguments(getIntent().getExtras());
        presenter.initLoad();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroyView();
        super.onDestroy();
    }

    @Override
    public void showSpkgs(List<Spkg> spkgs) {
        adapter.updateSpkgs(spkgs);
    }

    @Override
    public void stopRefreshing() {
        myPtrFrameLayout.refreshOrLoadComplete();
    }
}
