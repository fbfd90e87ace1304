/*
 * Lets the user search resident archives by keyword and pick one to hand back to the calling
 * activity. The search box and pull-to-refresh call the presenter's search, and loading more calls
 * loadMore. The presenter answers through showResults and finishRefresh, which fill the adapter
 * and stop the spinners. Tapping a row sets result code 162 with the archive under extra_data and
 * finishes the activity. After the first response, a footer offers a link to create a record. A
 * result with request code 18 and result code 160 repeats the current search.
 */
package cn.com.braletor.health.doctor.usecase.phservice.search.children;

import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.phis.ApiBaseArchive;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.ui.adapter.base.AbstractAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.HealthRecordFragment2;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.SearchView;
import cn.com.braletor.health.doctor.util.PhoneUtil;
import cn.com.braletor.health.doctor.util.StatusBarCompat;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import java.util.List;

import smart.SmartRefreshLayout;
import smart.api.RefreshLayout;
import smart.listener.OnRefreshLoadMoreListener;

/**
 * 用于选择居民档案
 */
public class SearchChildrenRecordFragment extends BaseFragment implements SearchChildrenView, AbstractAdapter.OnItemClickListener<ApiBaseArchive> {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.title)
    LinearLayout title;
    @BindView(R.id.searchView)
    SearchView searchView;
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.recyclerView)
    MyRecyclerView recyclerView;
    @BindView(R.id.smartRefresh)
    SmartRefreshLayout smartRefresh;

    private SearchChildrenPresenter presenter;
    private SearchChildrenAdapter adapter;

    /**
     * Created once and cached; showResults also treats it being non-null as a sign that the footer
     * is already added.
     */
    private View footerView;

    private View createFooterView() {
        if (footerView == null) {
            // Inflated against the list to get its layout params but not attached; addFooterView
            // attaches it.
            footerView = LayoutInflater.from(getContext()).inflate(R.layout.list_foot_text, recyclerView, false);
            TextView textView = footerView.findViewById(R.id.textView);
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Link color without an underline.
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    WioUserInfo wiu = new WioUserInfo();
                    // The current search text is passed as the name to
                    // HealthRecordFragment2.start.
                    wiu.name = searchView.getSearchText();
                    HealthRecordFragment2.start(SearchChildrenRecordFragment.this, wiu);
                }
            };
            SpannableStringBuilder spannable = new SpannableStringBuilder(
                    "没有搜到居民,可能没有档案,点此去建档>>");
            // The message is 21 characters long; 14 to 21 covers its last seven, the link phrase
            // and the two arrows, so only that part is tappable.
            spannable.setSpan(clickSpan, 14, 21,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
            // A ClickableSpan only receives taps when its TextView has a LinkMovementMethod.
            textView.setMovementMethod(new LinkMovementMethod());
        }
        return footerView;
    }

    public static void start(Fragment starter) {
        StartUpFragmentActivity.startFragmentFromFragmentDefault(starter, SearchChildrenRecordFragment.class);
    }

    @Override
    public void showResults(boolean firstPage, List<ApiBaseArchive> data) {
        // A response can arrive after the fragment is detached, and its views must not be touched
        // then.
        if (!isAdded()) {
            return;
        }
        // Page 1 replaces the list; later pages append to it.
        if (firstPage) {
            adapter.clearItems();
        }
        if (data != null) {
            adapter.addItems(data);
        }
        adapter.notifyDataSetChanged();
        // An empty or null page turns loading more off, which ends paging until the next page-1
        // result with data turns it back on.
        smartRefresh.setEnableLoadMore(data != null && data.size() > 0);
        finishRefresh(firstPage);

        // Added once, on the first response, whether or not that response found anything.
        if (footerView == null) {
            recyclerView.addFooterView(createFooterView());
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, ApiBaseArchive data, int position) {
        // Ignores taps on a row that was never bound.
        if (data == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("extra_data", data);
        // Result code 162 marks a picked archive, and the activity closes right away.
        getActivity().setResult(162, intent);
        getActivity().finish();
    }

    @Override
    public void finishRefresh(boolean firstPage) {
        if (firstPage) {
            smartRefresh.finishRefresh();
        } else {
            smartRefresh.finishLoadMore();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isAdded()) {
            return;
        }
        if (requestCode != 18) {
            return;
        }
        // Only request code 18 with result code 160 re-runs the search, using the text still in
        // the box and reloading page 1.
        if (resultCode == 160) {
            presenter.search(searchView.getSearchText(), true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with the fragment rather than with its view, so they survive view recreation and
        // are reattached in onCreateViewInit.
        presenter = new SearchChildrenPresenter(this);
        adapter = new SearchChildrenAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the view fields and the back click; the Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void onCreateViewInit(View rootView) {

        applyStatusBarPadding(title);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        smartRefresh.setEnableRefresh(true);
        smartRefresh.setEnableLoadMore(true);
        smartRefresh.setEnableAutoLoadMore(true);
        smartRefresh.setEnableLoadMore(true);

        adapter.setOnItemClickListener(this);

        searchView.setListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String searchText) {
                presenter.search(searchText, true);
            }
        });

        smartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh re-runs the search from page 1; with an empty box, the presenter
                // shows a toast and stops the spinner.
                presenter.search(searchView.getSearchText(), true);
            }

        });


    }

    private void applyStatusBarPadding(View toApplyView) {
        // The status bar is made translucent only above KitKat (API 19), and switched to light
        // mode only above Lollipop (API 21).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            StatusBarCompat.setTranslucentStatus(getActivity());
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarLightMode(getActivity(), true);
            }

            ViewGroup.LayoutParams layoutParams = toApplyView.getLayoutParams();
            int statusBarHeight = PhoneUtil.getStatusBarHeight(getContext());
            // The title grows by the status bar height and pads its content down by the same
            // amount, so it draws under the translucent bar while its content sits below it. For
            // example, a 48px title with a 24px bar becomes 72px tall with 24px of top padding.
            layoutParams.height = layoutParams.height + statusBarHeight;
            toApplyView.setPadding(0, statusBarHeight, 0, 0);
            toApplyView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; a second unbind would throw, because the binding refuses
        // to be cleared twice.
        unbinder.unbind();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_search_children_record;
    }

    @OnClick(R.id.back)
    public void onViewClick() {
        // Closes without setting a result.
        getActivity().finish();
    }
}
