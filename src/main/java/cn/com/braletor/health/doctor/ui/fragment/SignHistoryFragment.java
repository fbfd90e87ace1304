package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.woniu.com.eventbuse.RxBus;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.event.EventRenewSuccess;
import cn.com.braletor.health.doctor.event.SignContractEvent;
import cn.com.braletor.health.doctor.kt.fragment.SignRecordDetailFragment;
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignContract2;
import cn.com.braletor.health.doctor.presenter.SpkgSignHistoryPresenter;
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity;
import cn.com.braletor.health.doctor.ui.adapter.SignApplyAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.msg.advance.notify.SearchFragment;
import cn.com.braletor.health.doctor.view.SpkgSignHistoryView;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * Paged signing history with expiry tips, pull refresh and a no-more-data footer.
 */
public class SignHistoryFragment extends BaseFragment implements SpkgSignHistoryView {

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.myPtrFrameLayout)
    MyPtrFrameLayout myPtrFrameLayout;

    @BindView(R.id.tipsTv)
    TextView tipsTv;

    protected SpkgSignHistoryPresenter presenter = new SpkgSignHistoryPresenter();
    private SignApplyAdapter<ApiSignContract2> adapter;

    /**
     * Inflated once and reused, so adding and removing always act on the same footer instance.
     */
    View footerView = null;

    private View createFooterView() {
        if (null == footerView) {
            // Inflated against listView without attaching, so its layout params fit the list.
            footerView = LayoutInflater.from(getContext()).inflate(R.layout.list_foot_text, listView, false);
            TextView textView = footerView.findViewById(R.id.listFootTextTv);
            textView.setText("没有更多数据了");
        }
        return footerView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is attached in onCreate, before onCreateViewInit starts the first load.
        presenter.addView(this);

        RxBus.getInstance().bind(this)
                .eventClass(EventRenewSuccess.class)
                .subscribe(o -> onRenewSuccess(o));
    }

    private void onRenewSuccess(Object o) {
        // Renew events can arrive after the fragment is detached; the refresh is skipped then.
        if (isAdded()) {
            presenter.refresh();
        }
    }

    @Override
    protected void onCreateViewInit(View view) {
        adapter = new SignApplyAdapter<>(mActivity);
        adapter.setExpired(true);
        adapter.setItemClickListener(new SignApplyAdapter.OnItemClickListener() {
            @Override
            public void onSync(Object o) {
            }

            @Override
            public void onIconClick(int position) {
                // getItem returns Object, so the row is cast; the preview opens only when the user
                // has an icon.
                ApiSignContract2 data = (ApiSignContract2) adapter.getItem(position);
                if (!TextUtils.isEmpty(data.userIcon())) {
                    BigImagePreviewActivity.startPreview(getContext(), data.userIcon());
                }
            }

            @Override
            public void onItemClick(int position) {
                ApiSignContract2 data = (ApiSignContract2) adapter.getItem(position);
                SignRecordDetailFragment.Companion.start(getContext(), data.getContrId(), data.getHealthRecordId());
            }
        });
        listView.setAdapter(adapter);
        // Rows are drawn without dividers.
        listView.setDivider(null);

        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onLoadMore(PtrFrameLayout frame) {
                presenter.loadMore();
            }

            @Override
            public void onRefresh(PtrFrameLayout frame) {
                presenter.refresh();
            }

            @Override
            public boolean isEmpty() {
                return adapter.isEmpty();
            }
        });
        presenter.loadFirstPage();
        // A SignContractEvent refreshes through the pull layout, so the refresh indicator is shown
        // as well.
        bindEvent(SignContractEvent.class, event -> myPtrFrameLayout.autoRefresh());
    }

    @Override
    public void stopLoading() {
        myPtrFrameLayout.refreshOrLoadComplete();
    }

    @Override
    public void showContracts(List<ApiSignContract2> list) {
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showTotals(int count, int yesterdayCount) {
        // Both numbers are filled in through %s and drawn in the highlight color. Example: count 5
        // and yesterdayCount 2 show 5 and 2 colored.
        Spanned styleTips = Html.fromHtml(String.format("共 <font color=\"#ecae10\">%s</font> 签约过期,昨天过期 <font color=\"#ecae10\">%s</font> 个",
                count, yesterdayCount));
        tipsTv.setText(styleTips);
    }

        public void setHasMore2(boolean hasMore) {
        // Differs from setLoadMoreEnabled only in which MyPtrFrameLayout flag it sets; the footer handling
        // is the same.
        myPtrFrameLayout.setHasMoreData(hasMore);
        if (hasMore) {
            if (null != footerView) {
                // Removing a footer that is not attached does nothing; ListView just returns
                // false.
                listView.removeFooterView(footerView);
            }
        } else {
            // The footer is added only when the list has none, so repeated no-more calls do not
            // stack footers.
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(createFooterView());
            }
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean hasMore) {
        myPtrFrameLayout.setHasMoreData(hasMore);
        if (hasMore) {
            if (null != footerView) {
                listView.removeFooterView(footerView);
            }
        } else {
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(createFooterView());
            }
        }
    }

    @OnClick(R.id.convertIv)
    void search() {
        SearchFragment.start(this, 12, 0L);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_sign_history;
    }

    @Override
    public void onDestroyView() {
        // The presenter is torn down before the base class releases the view.
        presenter.onDestroyView();
        super.onDestroyView();
    }

}
