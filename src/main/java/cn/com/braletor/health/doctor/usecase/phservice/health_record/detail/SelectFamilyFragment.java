/*
 * Runs a screen for picking a family record and returning it to the calling activity. A
 * SearchPresenter does the searching and sends results back through showFamilies into a
 * FamilyAdapter shown in a RecyclerView, while a SmartRefreshLayout footer asks for further pages.
 * A keyword can come from the SearchView, from an ID card photo, or from the IDCard parameter of a
 * scanned QR code, and each one goes through presenter.search. A tapped list item, or a family
 * just created in AddOrEditFamilyActivity, is put into the result intent and the host activity is
 * finished.
 */
package cn.com.braletor.health.doctor.usecase.phservice.health_record.detail;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiFamily2;
import cn.com.braletor.health.doctor.qrcode.QRCodeUrl;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.ui.activity.ScanQRCodeActivity;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener;
import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.ui.popwindow.MenuPopWindow;
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment;
import cn.com.braletor.health.doctor.usecase.phservice.family.add.AddOrEditFamilyActivity;
import cn.com.braletor.health.doctor.usecase.phservice.family.add.Family;
import cn.com.braletor.health.doctor.util.DeviceUtils;
import cn.com.braletor.health.doctor.util.PhoneUtil;
import cn.com.braletor.health.doctor.util.StatusBarCompat;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;

import java.io.File;
import java.util.List;

import smart.SmartRefreshLayout;

public class SelectFamilyFragment extends BaseFragment implements SearchViewIml {
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.recyclerView)
    MyRecyclerView recyclerView;
    @BindView(R.id.smartRefresh)
    SmartRefreshLayout smartRefresh;
    @BindView(R.id.titlebar)
    LinearLayout titlebar;

    private SearchPresenter presenter;
    private FamilyAdapter adapter;
    private File storageDir;
    /**
     * Holds the binding made in onCreateView so that onDestroyView can release it.
     */
    Unbinder unbinder;

    @Override
    protected int getLayoutResID() {
        return R.layout.select_family;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presenter and adapter are created here, before any view exists, and are kept for the
        // fragment's life; onCreateViewInit and showFamilies use both without null checks.
        presenter = new SearchPresenter(this);
        adapter = new FamilyAdapter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding works on the view returned by the base class for getLayoutResID. The returned
        // Unbinder is kept so the view fields can be cleared later.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onCreateViewInit(View contentView) {

        initTitleBar();

        searchView.setListener(keyword -> presenter.search(keyword));
        // The first search uses a null keyword, before the user has typed anything.
        presenter.search(null);

        smartRefresh.setEnableRefresh(true);
        smartRefresh.setEnableLoadMore(true);
        // Auto load-more is off, so presenter.loadMore runs only when the user pulls up the
        // footer; showFamilies ends the footer animation with finishLoadMore.
        smartRefresh.setEnableAutoLoadMore(false);
        smartRefresh.setOnLoadMoreListener(refreshLayout -> {
            presenter.loadMore();
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((holder, view, family, position) -> {
            finishWithFamily(family);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields; showFamilies checks isAdded before touching
        // smartRefresh and the adapter.
        unbinder.unbind();
        if (presenter != null) {
            presenter.onDestroyView();
        }
    }

    @OnClick({R.id.back, R.id.add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add:
                // Restricted devices get a one-item menu with only the add-family action. Other
                // devices get three items, dispatched by position: 0 adds a family, 1 scans an ID
                // card and 2 scans a QR code.
                if (DeviceUtils.isRestrictedDevice()) {
                    new MenuPopWindow.Builder()
                            .setItems("增加家庭")
                            .setListener(new MenuPopWindow.OnMenuItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    startAddFamily();
                                }
                            })
                            .setAnchor(add)
                            .show();
                } else {
                    new MenuPopWindow.Builder()
                            .setItems("增加家庭", "身份证识别", "扫描二维码")
                            .setListener(new MenuPopWindow.OnMenuItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    switch (position) {
                                        case 0:
                                            startAddFamily();
                                            break;
                                        case 1:
                                            startIdCardScan();
                                            break;
                                        case 2:
                                            startQrScan();
                                            break;
                                    }
                                }
                            })
                            .setAnchor(add)
                            .show();
                }
                break;
            case R.id.back:
                back();
                break;
        }
    }

    @Override
    public void showFamilies(List<ApiFamily2> families, boolean isSearch) {
        // Results that arrive after the fragment is detached are dropped.
        if (!isAdded()) {
            return;
        }
        smartRefresh.finishLoadMore();
        if (!isAdded()) {
            return;
        }
        // A search result replaces the list, while any other result, such as a page from loadMore,
        // is appended. For example, 10 shown items plus a 10-item page gives 20, but a 3-item
        // search result leaves 3.
        if (isSearch) {
            adapter.clearItems();
        }
        adapter.addItems(families);
        adapter.notifyDataSetChanged();
    }


    private void startAddFamily() {
        // Starts AddOrEditFamilyActivity through ActivityResultProxy, giving request code 100 to
        // both the proxy and the intent.
        ActivityResultProxy.newInstance().setRequestCode(100).setResultCode(Activity.RESULT_OK).setListener(new ActivityProxyListener() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // If the intent or the Family under extra_family is missing, the picker stays
                // open; otherwise the family is converted with ApiFamily2.init and returned at
                // once.
                if (data != null) {
                    Family family = data.getParcelableExtra("extra_family");
                    if (family != null) {
                        ApiFamily2 apiFamily2 = ApiFamily2.init(family);
                        finishWithFamily(apiFamily2);
                    }
                }
            }

            @Override
            public Intent createIntent() {
                return AddOrEditFamilyActivity.createIntent(null, SelectFamilyFragment.this, null, 100);
            }
        }).start(getActivity());
    }

    private String getStoragePath() {
        // The picture directory is cached after the first non-null lookup. While FileManager
        // returns null, each call looks it up again and returns an empty path.
        if (storageDir == null) {
            storageDir = FileManager.getPictureDir();
        }
        return storageDir != null ? storageDir.getPath() : "";
    }

    private void initTitleBar() {
        // Above API 19 the status bar is made translucent, and above 21 it is also set to light
        // mode, so the title bar then extends under it.
        if (Build.VERSION.SDK_INT > 19) {
            StatusBarCompat.setTranslucentStatusBar(getActivity());
            if (Build.VERSION.SDK_INT > 21) {
                StatusBarCompat.setStatusBarLightMode(getActivity(), true);
            }

            // 标题栏加高状态栏的高度
            ViewGroup.LayoutParams params = titlebar.getLayoutParams();
            int statusHeight = PhoneUtil.getStatusBarHeight(getContext());
            // Height and top padding both grow by the status bar height, so the title content
            // keeps its size below the bar. For example, a 120 px title bar with a 60 px status
            // bar becomes 180 px with 60 px of top padding.
            params.height += statusHeight;
            titlebar.setPadding(0, statusHeight, 0, 0);
            titlebar.setLayoutParams(params);
        }

    }

    /**
     * Displays {@link SelectFamilyFragment}
     *
     * @param fragment Calling Fragment.
     */
    public static void start(Fragment fragment) {
        StartUpFragmentActivity.startFragmentFromFragmentDefault(fragment, SelectFamilyFragment.class);
    }

    /**
     * List taps and newly added families both end here: the family goes into extra_data and the
     * host activity finishes with RESULT_OK.
     */
    private void finishWithFamily(ApiFamily2 family) {
        Intent intent = new Intent();
        intent.putExtra("extra_data", family);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void startIdCardScan() {
        GetPictureFragment.showPicker(
                mActivity,
                1,
                1,
                getStoragePath(),
                true,
                (requestCode, idCardInfo) -> {
                    // A null idCardInfo counts as a failed recognition and shows a toast. The
                    // isAdded checks mean nothing is searched or shown once the fragment has left
                    // its activity.
                    if (idCardInfo != null && isAdded()) {
                        presenter.search(idCardInfo.idNumber);
                    } else if (isAdded()) {
                        ToastUtil.show(mActivity, "身份证识别失败");
                    }
                });
    }

    private void startQrScan() {
        // Opens ScanQRCodeActivity with only-scan_resident set, then searches by the IDCard
        // parameter of the returned QRCodeUrl.
        ActivityResultProxy.newInstance().setRequestCode(409).setResultCode(Activity.RESULT_OK).setListener(new ActivityProxyListener() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (data != null) {
                    QRCodeUrl mUrl = data.getParcelableExtra("extra_qrcode_url");
                    String idCard = mUrl.getParam("IDCard");
                    presenter.search(idCard);
                }
            }

            @Override
            public Intent createIntent() {
                Intent intent = new Intent(getContext(), ScanQRCodeActivity.class);
                intent.putExtra("only-scan_resident", true);
                return intent;
            }
        }).start(getActivity());
    }
}
