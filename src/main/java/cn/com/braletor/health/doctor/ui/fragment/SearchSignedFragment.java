/*
 * Searches signed contracts by resident name or ID number and shows them in a pull-to-refresh list
 * that can load further pages. A submitted keyword starts a new search unless it is empty, in
 * which case a toast asks for input. The load-more handler asks for more results using the
 * toolbar's keywords. The presenter reports back through showContracts, setLoadMoreEnabled,
 * setLoading, finishLoading, showSyncFailed and showNoHealthArchives, while the filter and totals
 * callbacks do nothing here. Rows open contract details, icons open a picture preview, the sync
 * action hands the contract to the presenter, and a SignContractEvent refreshes the list.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.event.SignContractEvent;
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignContract2;
import cn.com.braletor.health.doctor.presenter.SearchSignedPresenter;
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity;
import cn.com.braletor.health.doctor.ui.adapter.SignApplyAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFilterFragment;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.sign.contract_detail.SpkgContractDetailActivity;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.view.SignedView;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class SearchSignedFragment extends BaseFragment implements SignedView {

    @BindView(R.id.mySearchToolbar) MySearchToolbar mySearchToolbar;
    @BindView(R.id.myPtrFrameLayout) MyPtrFrameLayout myPtrFrameLayout;
    @BindView(R.id.listView) ListView listView;

    private SearchSignedPresenter presenter = new SearchSignedPresenter();
    /**
     * Typed for ApiSignContract2, so each getItem result is cast to that type in the click
     * handlers.
     */
    private SignApplyAdapter<ApiSignContract2> adapter;

    @Override
    public void setLoadMoreEnabled(boolean hasMoreData) {
        // Forwards the presenter's has-more flag to the list layout.
        myPtrFrameLayout.setHasMoreData(hasMoreData);
    }

    @Override
    public void showSignTypeFilter(BaseFilterFragment.CheckableCondition... checkableConditions) {

    }

    @Override
    public void showDateFilter() {

    }

    @Override
    public void finishLoading() {
        // Ends the list layout's refresh state.
        myPtrFrameLayout.refreshComplete();
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void showEmptyApplies() {

    }

    @Override
    public void showNoHealthArchives(ApiSignContract2 apiSignContract2) {
        // The contract is wrapped in a WioUserInfo to build the create-health-record prompt for
        // it.
        DialogUtil.showCreateHealthRecordPrompt(mActivity, new WioUserInfo(apiSignContract2));
    }

    @Override
    protected void onCreateViewInit(View view) {
        mySearchToolbar.setNavigationOnClickListener(v -> onBackPressed());
        mySearchToolbar.setOnSearchListener(keywords -> {
            // An empty search stops here with a toast, so this listener never passes empty
            // keywords to the presenter.
            if (TextUtils.isEmpty(keywords)) {
                showToast("请输入居民名字或身份证号");
            } else {
                // true marks a new search; load more passes false.
                presenter.search(keywords, true);
            }
        });

        presenter.addView(this);

        adapter = new SignApplyAdapter<>(mActivity);
        adapter.setItemClickListener(new SignApplyAdapter.OnItemClickListener() {
            @Override
            public void onSync(Object o) {
                // Only ApiSignContract2 objects are passed on for sync; anything else from the
                // adapter is ignored.
                if (o instanceof ApiSignContract2) {
                    presenter.syncContract((ApiSignContract2) o);
                }
            }

            @Override
            public void onIconClick(int index) {
                ApiSignContract2 apiSignApply = (ApiSignContract2) adapter.getItem(index);

                if (apiSignApply != null) {
                    // A contract with no icon, or an empty one, opens nothing.
                    String userIcon = apiSignApply.userIcon();
                    if (!TextUtils.isEmpty(userIcon)) {
                        BigImagePreviewActivity.startPreview(getContext(), userIcon);
                    }
                }
            }

            @Override
            public void onItemClick(int index) {
                // Opens the contract detail for the tapped row's contract id.
                SpkgContractDetailActivity.start(mActivity, ((ApiSignContract2) adapter.getItem(index)).getContrId());
            }
        });
        listView.setAdapter(adapter);
        listView.setDivider(null);

        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                // Load more uses the keywords the toolbar holds and skips the empty check made for
                // a submitted search.
                presenter.search(mySearchToolbar.getKeywords(), false);
            }

            @Override
            public boolean isEmpty() {
                return adapter.isEmpty();
            }
        });


        // A SignContractEvent posted elsewhere reloads the list through the layout's automatic
        // refresh.
        bindEvent(SignContractEvent.class, signContractEvent -> myPtrFrameLayout.autoRefresh());
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void showUserTotals(int countsOfMine, int countsOfTeam) {

    }

    @Override
    public void setSpkgConditions(BaseFilterFragment.CheckableCondition... conditions) {

    }

    @Override
    public void showContracts(List<ApiSignContract2> signContracts, boolean empty) {
        // The given list replaces the adapter's content. When empty is set and rows exist, the
        // list scrolls back to the first row.
        adapter.setItems(signContracts);
        adapter.notifyDataSetChanged();

        if (empty && adapter.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    @Override
    public SignedFragment.SignFilterCondition getFilterCondition() {
        return null;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_search_signed;
    }

    @Override
    public void showSourceFilter(BaseFilterFragment.CheckableCondition... sortConditions) {

    }

    @Override
    public void setLoading(boolean loading) {
        // Only the end of loading is acted on: false completes whichever refresh or load-more is
        // running, while true changes nothing here.
        if (!loading) {
            myPtrFrameLayout.refreshOrLoadComplete();
        }
    }

    @Override
    public void showSyncFailed() {
        // Shows the sign_sync_failed text as a toast.
        showToast(R.string.sign_sync_failed);
    }
}
