package cn.com.braletor.health.doctor.usecase.phservice.maternal.classify;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath;
import cn.com.braletor.health.doctor.usecase.phservice.my.MyServiceRecordsActivity;
import cn.com.braletor.health.doctor.usecase.phservice.record.ServiceRecordsActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 妇幼保健: the services under the package item the path ends at (10). A tap opens the records of
 * that service: the user's own, or those of the given health record.
 */
public class MaternalClassifyFragment extends BaseFragment {

    private SpkgItemIdPath itemIdPath;
    private String healthRecordId;
    private MaternalClassifyAdapter adapter;

    public static void start(Activity activity, SpkgItemIdPath itemIdPath, String healthRecordId) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_spkg_item_path", itemIdPath);
        bundle.putString("extra_health_record_id", healthRecordId);
        StartUpFragmentActivity.launchWithBundle(activity, MaternalClassifyFragment.class, bundle);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_maternal_classify;
    }

    @Override
    protected void onCreateViewInit(View view) {
        if (getArguments() != null) {
            itemIdPath = getArguments().getParcelable("extra_spkg_item_path");
            healthRecordId = getArguments().getString("extra_health_record_id");
        }
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MaternalClassifyAdapter(this);
        adapter.setOnItemClickListener((holder, v, work, position) -> openRecords((SpkgWork) work));
        recyclerView.setAdapter(adapter);

        SpkgStorage.getInstance().queryFirstValid()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showServices, Throwable::printStackTrace);
    }

    private void showServices(Spkg spkg) {
        if (!isAdded() || itemIdPath == null) return;
        for (SpkgWork work : spkg.getSpkgWorkList()) {
            if (work.getSpkgWorkItemId() == itemIdPath.getLastItemId()) {
                adapter.setItems(work.getServices());
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void openRecords(SpkgWork work) {
        SpkgItemIdPath path = itemIdPath.clone();
        path.add(work.getSpkgWorkItemId());
        if (TextUtils.isEmpty(healthRecordId)) {
            MyServiceRecordsActivity.launch(mActivity, path);
        } else {
            ServiceRecordsActivity.start(mActivity, path, healthRecordId);
        }
    }
}
