/*
 * Shows a paged, pull-to-refresh list of remote ECG records of one type, which it reads from the
 * fragment arguments. A ChildPresenter does the loading: the refresh gesture calls
 * loadRecords(true) and the load-more gesture calls loadRecords(false). Results come back through
 * showRecords, which either resets or appends the adapter rows, and shows an end-of-data footer
 * when a page is empty. Tapping a row opens the detail screen. Lists of the first type also listen
 * on RemoteEcgEventBus so that deleted records drop out of the list.
 */
package cn.com.braletor.health.doctor.ui.remote.ecg;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.braletor.health.doctor.Observable.RemoteEcgEvent;
import cn.com.braletor.health.doctor.Observable.RemoteEcgEventBus;
import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.RemoteEcgRecord;
import cn.com.braletor.health.doctor.ui.adapter.base.AbstractAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.RecyclerViewListFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import smart.api.RefreshLayout;

/**
 * 远程心电内容列表视图
 */

public class RemoteEcgContentListFragment extends RecyclerViewListFragment
        implements AbstractAdapter.OnItemClickListener<RemoteEcgRecord>, ChildView, RemoteEcgEvent {

    /**
     * Created once in onCreate and kept while views come and go; each view attaches to it in
     * onCreateViewInit and detaches in onDestroyView.
     */
    private ChildPresenter presenter;
    /**
     * Stays 0 when no arguments were passed, so no type constant matches and the event bus is
     * never used.
     */
    private int ecgType;
    View footView;

    /**
     * Source-only holder for the values passed under the "type" argument; this class tests only
     * TYPE_ONE.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface type{
        int TYPE_ONE = 1;
        int TYPE_TWO = 2;
        int TYPE_THREE = 3;
        int TYPE_FOUR = 4;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        // Passing true asks for the first page again, and showRecords then clears the old rows
        // before adding the new ones.
        presenter.loadRecords(true);
    }

    @Override
    public void onRecordDeleted(RemoteEcgRecord record) {
        if(!isAdded()){
            return;
        }
        // indexOf matches by the record's equals, so a deleted copy removes the shown row only
        // when equals treats the two as the same; with no match the list is left untouched.
        int postion = getAdapter().getItems().indexOf(record);
        if(postion >= 0) {
            getAdapter().getItems().remove(postion);
            getAdapter().notifyItemRemoved(postion);
        }
    }

    @Override
    public RemoteEcgAdapter getAdapter() {
        return (RemoteEcgAdapter) super.getAdapter();
    }

    @Override
    public RemoteEcgAdapter createAdapter() {
        RemoteEcgAdapter adapter = new RemoteEcgAdapter(this);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View v, RemoteEcgRecord data, int position) {
        RemoteEcgDetailFragment.start(this, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            // Bundle.getInt yields 0 when the key is absent.
            ecgType=bundle.getInt("type");
        }
        presenter = new ChildPresenter(this);
        Log.i("TAG", "onCreate: "+ecgType);
        presenter.setType(ecgType);
    }

    @Override
    protected void onCreateViewInit(View view) {
        super.onCreateViewInit(view);
        // Only TYPE_ONE lists subscribe, once per created view. onDestroyView unsubscribes under
        // the same check, so both checks must change together.
        if(type.TYPE_ONE == ecgType){
            RemoteEcgEventBus.register(this);
        }
        // onDestroyView detaches the presenter from this view; a recreated view attaches it again.
        presenter.addView(this);
        presenter.loadRecords(true);
        recyclerView.addFooterView(getFootView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroyView();
        if(type.TYPE_ONE == ecgType){
            RemoteEcgEventBus.unregister(this);
        }
        // The footer stays a child of the destroyed list; a recreated view inflates its own.
        footView = null;
    }
    /**
     * Inflated once per created view and reused. attachToRoot is false because the footer is added
     * through addFooterView, not by the inflater.
     */
    public View getFootView(){
        if(footView==null){
            footView=LayoutInflater.from(getContext()).inflate(R.layout.list_foot_text,recyclerView,false);
            TextView textView= footView.findViewById(R.id.tv_faorietag);
            textView.setText("没有数据了");
        }
        return footView;
    }
    @Override
    public void showRecords(List<RemoteEcgRecord> records, boolean isRefresh) {
        if(!isAdded()){
            return;
        }
        if(isRefresh){
            // A refresh re-enables load-more, which an earlier empty page may have turned off.
            setLoadMoreEnabled(true);
            getAdapter().clearItems();
            smartRefresh.finishRefresh();
        }else {
            smartRefresh.finishLoadMore();
        }
        getAdapter().addItems(records);
        getAdapter().notifyDataSetChanged();
        // A null or empty page ends paging: a load-more that returns 0 records disables load-more
        // and shows the footer, while any non-empty page hides the footer again.
        if(records == null  || records.size() == 0){
            setLoadMoreEnabled(false);
            getFootView().setVisibility(View.VISIBLE);
        } else {
            getFootView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        presenter.loadRecords(false);
    }
}
