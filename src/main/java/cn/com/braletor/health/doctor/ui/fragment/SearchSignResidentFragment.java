/*
 * Searches signed residents by keyword and lists them with an adapter chosen by the mode the
 * presenter reads from the fragment arguments. The modes are health exceptional, waiting for
 * follow-up and waiting for service. The presenter is attached and reads its arguments in
 * onCreate, before onCreateViewInit asks it for the mode. reset then starts a listing, each search
 * word goes to searchFor, and results come back through showResidents. Tapping a resident opens
 * that resident's overview by id.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnItemClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.bo.SignResident;
import cn.com.braletor.health.doctor.presenter.SearchSignResidentPresenter;
import cn.com.braletor.health.doctor.ui.adapter.BaseSignResidentAdapter;
import cn.com.braletor.health.doctor.ui.adapter.HealthExceptionalSignResidentAdapter;
import cn.com.braletor.health.doctor.ui.adapter.SignResidentWaitForFollowAdapter;
import cn.com.braletor.health.doctor.ui.adapter.SignResidentWaitForServiceAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity;
import cn.com.braletor.health.doctor.view.SearchSignResidentView;
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar;

import java.util.List;

public class SearchSignResidentFragment extends BaseFragment implements SearchSignResidentView {

    /**
     * The mode values are matched in onCreateViewInit to pick the list adapter, for example 0
     * selects the health-exceptional adapter.
     */
    public static final int TO_SEE_HEALTH_EXCEPTIONAL = 0;
    // 标识来自待随访
    public static final int TO_SEE_WAIT_FOR_FOLLOW = 1;
    // 标识来自待服务
    public static final int TO_SEE_WAIT_FOR_SERVICE = 2;
    // 标识需要跳转的地方
    public static final String EXTRA_TO_SEE = "extra_to_see";

    @BindView(R.id.mySearchToolbar) MySearchToolbar mySearchToolbar;
    @BindView(R.id.residentListView) ListView residentListView;
    @BindView(R.id.noResidentFindTv) TextView noResidentFindTv;

    private SearchSignResidentPresenter presenter = new SearchSignResidentPresenter();
    private BaseSignResidentAdapter adapter;


    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_search_sign_resident;
    }

    @Override
    protected void onCreateViewInit(View view) {
        mySearchToolbar.setNavigationOnClickListener(v -> onBackPressed());
        mySearchToolbar.setOnSearchListener(word -> {
            presenter.searchFor(word);
        });

        // The mode must already be known here, which is why the presenter reads the arguments in
        // onCreate rather than in this method.
        switch (presenter.getToSeeMode()) {
            case TO_SEE_HEALTH_EXCEPTIONAL:
                adapter = new HealthExceptionalSignResidentAdapter(mActivity);
                break;
            case TO_SEE_WAIT_FOR_FOLLOW:
                adapter = new SignResidentWaitForFollowAdapter(mActivity);
                break;
            case TO_SEE_WAIT_FOR_SERVICE:
                adapter = new SignResidentWaitForServiceAdapter(mActivity);
                break;
        }

        residentListView.setAdapter(adapter);

        // Called after the adapter is attached, so results delivered by the presenter land in a
        // list that is ready to show them.
        presenter.reset();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // onCreate runs before the view is created, so the presenter holds the arguments by the
        // time onCreateViewInit reads the mode.
        super.onCreate(savedInstanceState);
        presenter.addView(this);
        presenter.readArguments(getArguments());
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void showResidents(List<SignResident> list) {
        // A null or empty result shows the no-resident text, and the adapter is still handed the
        // value, so the list reflects the empty search.
        if (list == null || list.size() == 0) {
            noResidentFindTv.setVisibility(View.VISIBLE);
        } else {
            noResidentFindTv.setVisibility(View.GONE);
        }
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    @OnItemClick(R.id.residentListView)
    void selectOneResident(AdapterView<?> parent, View view, int position, long id) {
        // The position comes straight from the list, which has no header or footer here, so it
        // indexes the adapter directly.
        ResidentOverviewActivity.launchOverview(mActivity, adapter.getItem(position).id, false);
    }
}
