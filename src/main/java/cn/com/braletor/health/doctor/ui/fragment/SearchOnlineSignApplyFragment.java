/*
 * Searches online sign-up applications by keyword and shows the results in a pull-to-refresh list
 * that can load further pages. A search submitted in the toolbar asks the presenter for a new
 * search. The list's load-more handler asks for more results using the toolbar's keywords. The
 * presenter answers through showSignApplies, setLoading and showEmptyApplies. Tapping a row opens
 * the application detail, tapping its icon previews the user's picture, a SignApplyEvent triggers
 * an automatic refresh, and the filter callbacks do nothing here.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.event.SignApplyEvent;
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignApply;
import cn.com.braletor.health.doctor.presenter.SearchOnlineSignApplyPresenter;
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity;
import cn.com.braletor.health.doctor.ui.adapter.SignApplyAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFilterFragment;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.sign.apply_detail.SpkgApplicationDetailActivity;
import cn.com.braletor.health.doctor.view.OnlineSignApplyView;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class SearchOnlineSignApplyFragment extends BaseFragment implements OnlineSignApplyView {

    @BindView(R.id.mySearchToolbar) MySearchToolbar mySearchToolbar;
    @BindView(R.id.myPtrFrameLayout) MyPtrFrameLayout myPtrFrameLayout;
    @BindView(R.id.listView) ListView listView;

    /**
     * Created with the fragment, so it exists before onCreateViewInit registers this fragment as
     * its view.
     */
    private SearchOnlineSignApplyPresenter presenter = new SearchOnlineSignApplyPresenter();
    private SignApplyAdapter<ApiSignApply> adapter;

    @Override
    public void showSignApplies(List<ApiSignApply> list, boolean empty, Integer countOfMine) {
        // The given list replaces the adapter's whole content. When empty is set and rows exist,
        // the list scrolls back to the first row so the new results start at the top.
        adapter.setItems(list);
        adapter.notifyDataSetChanged();

        if (empty && adapter.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    @Override
    public void setLoading(boolean hasMoreData) {
        // Forwards the presenter's has-more flag to the list layout.
        myPtrFrameLayout.setHasMoreData(hasMoreData);
    }

    @Override
    public void showEmptyApplies() {
        // Ends the layout's refresh state even when no applications came back.
        myPtrFrameLayout.refreshComplete();
    }

    @Override
    protected void onCreateViewInit(View view) {
        mySearchToolbar.setNavigationOnClickListener(v -> onBackPressed());
        mySearchToolbar.setOnSearchListener(query -> {
            // true marks a new search, unlike the false passed when loading more.
            presenter.search(query, true);
        });

        presenter.addView(this);
        listView.setDivider(null);
        adapter = new SignApplyAdapter<>(mActivity);
        adapter.setItemClickListener(new SignApplyAdapter.OnItemClickListener() {
            @Override
            public void onSync(Object o) {

            }

            @Override
            public void onIconClick(int index) {
                // getItem's result is null-checked before the icon is read, and an empty icon
                // opens no preview.
                ApiSignApply apiSignApply = (ApiSignApply) adapter.getItem(index);

                if (apiSignApply != null && !TextUtils.isEmpty(apiSignApply.getUserIcon())) {
                    BigImagePreviewActivity.startPreview(getContext(), apiSignApply.getUserIcon());
                }
            }

            @Override
            public void onItemClick(int index) {
                ApiSignApply signApply = (ApiSignApply) adapter.getItem(index);

                if (signApply != null) {
                    SpkgApplicationDetailActivity.start(getContext(), signApply.getApplId());
                }
            }
        });
        listView.setAdapter(adapter);

        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                // The next page is requested with the keywords the toolbar currently holds.
                presenter.search(mySearchToolbar.getKeywords(), false);
            }

            @Override
            public boolean isEmpty() {
                // Answers from the adapter's row count.
                return adapter.isEmpty();
            }
        });



        // Any SignApplyEvent posted elsewhere reloads the list through the layout's automatic
        // refresh.
        bindEvent(SignApplyEvent.class, signApplyEvent -> myPtrFrameLayout.autoRefresh());
    }

    @Override
    public void onDestroyView() {
        // The presenter is told first, while the bound views still exist.
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_search_online_sign_apply;
    }

    @Override
    public void showFilterConditions(BaseFilterFragment.CheckableCondition... conditions) {

    }

    @Override
    public OnlineSignApplyFragment.SignFilterCondition getSignFilterCondition() {
        return null;
    }
}
