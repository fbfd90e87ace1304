/*
 * Hosts the app's four main tabs: a ViewPager fed by ChildFragmentAdapter, kept in step with a row
 * of checkable bottom buttons, with one red-dot badge view per page. Checking a tab moves the
 * pager through onRadioBtnCheckedChange. A page change re-checks the matching tab and tells that
 * page's ChildFragment it is visible, which drives its one-time lazy load. Tab index, page
 * position and badge index are taken as the same number, so all three must line up. It also sends
 * throttled location updates through MainPresenter and registers the presenter's Wi-Fi receivers,
 * and shows account, offline and gesture-password prompts; onDestroy undoes the presenter,
 * receiver, location and RxBus work.
 */
package cn.com.braletor.health.doctor.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.woniu.com.eventbuse.RxBus;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnCheckedChanged;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.Account;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.ui.fragment.DiscoverFragment;
import cn.com.braletor.health.doctor.kt.popwindow.CommonTipsWindow;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.offline.ui.OfflineModeActivity;
import cn.com.braletor.health.doctor.presenter.MainPresenter;
import cn.com.braletor.health.doctor.storage.bean.AppResource;
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.AuthPushAccountFragment;
import cn.com.braletor.health.doctor.ui.fragment.GesturePasswordFragment;
import cn.com.braletor.health.doctor.ui.fragment.MyPageFragment;
import cn.com.braletor.health.doctor.ui.fragment.VerificationActivity;
import cn.com.braletor.health.doctor.ui.fragment.WorkFragment;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.ui.fragment.base.FragmentPagerAdapter;
import cn.com.braletor.health.doctor.ui.homepage.StaticHomePageFragment2;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.PhoneUtil;
import cn.com.braletor.health.doctor.util.StatusBarCompat;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.util.Tools;
import cn.com.braletor.health.doctor.util.location.GaoDeLocationUtil;
import cn.com.braletor.health.doctor.view.MainView;
import cn.com.braletor.health.doctor.view.customize.MyToolbar;

import com.amap.api.location.AMapLocation;

import java.util.List;

public class MainActivity extends BaseActivity implements MainView {

    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.mBottomRadioGroup)
    LinearLayout mBottomRadioGroup;
    /**
     * Badge views in page order: entry i is handed to the fragment at pager position i by
     * ChildFragmentAdapter.getItem, so there must be one entry for each of the four pages.
     */
    @BindViews({R.id.newMsgCountTv1, R.id.newMsgCountTv2, R.id.newMsgCountTv3, R.id.newMsgCountTv4})
    List<TextView> newMsgCountTvs;

    /**
     * Created lazily by showOfflineModeDialog and then kept for the life of the activity.
     */
    private AlertDialog offlineDialog;

    /**
     * One adapter serves both setAdapter and onPageSelected, which asks it for the fragment it
     * already holds at a position.
     */
    private final ChildFragmentAdapter childAdapter = new ChildFragmentAdapter(getFragmentManager());
    /**
     * Time of the last uploaded fix in epoch milliseconds; 0 means none yet, so the first fix
     * always passes the 30-minute check in handleLocation.
     */
    private long lastLocationTime = 0;

    /**
     * Assigned only in onContentReady; onCreate, onDestroy and handleLocation all call it, so each
     * relies on that having run first.
     */
    private MainPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Checks only the child at targetPosition and unchecks every other Checkable child.
     * Non-Checkable children are skipped but still take up an index, which matches how
     * indexOfChild numbers them in onRadioBtnCheckedChange.
     */
    private void setBottomTabChecked(int targetPosition) {
        for (int i = 0; i < mBottomRadioGroup.getChildCount(); i++) {
            View child = mBottomRadioGroup.getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(i == targetPosition);
            }
        }
    }

    /**
     * Uploads at most one fix per 30 minutes (1,800,000 ms); fixes that arrive sooner are dropped,
     * not queued. Example: an upload at minute 0 blocks a fix at minute 20, and a fix at minute 31
     * is sent and restarts the window.
     */
    private void handleLocation(AMapLocation location) {
        // Fixes can keep arriving while the activity is finishing; they are ignored then.
        if (isFinishing()) {
            return;
        }

        long currentTime = System.currentTimeMillis();

        long interval = currentTime - lastLocationTime;
        if (interval > 30 * 60 * 1000) {// 如果超过30分钟才重新上传位置
            // Recorded before calling the presenter, so the next window starts from this attempt
            // whatever the upload's outcome.
            lastLocationTime = currentTime;
            presenter.uploadLocation(location);
        }
    }

    /**
     * 设置 Fragment 的 {@link Fragment#setUserVisibleHint(boolean)} 方法
     */
    private void setFragmentVisibleHint(Fragment fragment, boolean visible) {
        // Below API 15 the call is skipped. From API 15 on, the hint passes through, and that is
        // what starts ChildFragment's lazy load.
        if (Build.VERSION.SDK_INT >= 15) {
            fragment.setUserVisibleHint(visible);
        }
    }

    /**
     * Opens the system details screen for this package, which is where the location permission
     * refused in onRequestPermissionsResult can be granted by hand; the new-task flag lets it
     * start in its own task.
     */
    private void openAppDetailSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // GINGERBREAD and later use the public details action with a package URI; FROYO and
        // earlier instead name the settings app's details activity by class and pass the package
        // as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    /**
     * From LOLLIPOP on, ChildFragment.adjustToolbarHeight pads each toolbar by the status-bar
     * height so the toolbar sits under this transparent bar.
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            StatusBarCompat.setTransparentStatusBar(this);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarLightMode(this, true);
                StatusBarCompat.setTransparentStatusBar(this);
            }

        }
    }

    /**
     * Only account type 2 sees this. The popup is anchored to the decor view, so showing it is
     * posted to that view and runs after the current setup pass. The icon and message depend on
     * whether the account is on the cloud platform.
     */
    private void showBindAccountTips() {
        if (Account.getInstance().getAccountType() == 2) {
            getWindow().getDecorView().post(() -> {
                int iconRes = Account.ACCOUNT.isCloudPlatform() ? R.drawable.img_cloud_platform : R.drawable.img_basic_health_system;
                String message = Account.ACCOUNT.isCloudPlatform() ?  "请绑定四川省健康档案云平台帐号" :"请绑定四川省基层医疗卫生机构管理信息系统帐号";
                CommonTipsWindow.Companion.create(MainActivity.this)
                        .setTitle("提示")
                        .setErrorIconVisible(true)
                        .setIcon(iconRes)
                        .setMessage(message)
                        .setPrimaryButton("取消", null)
                        .setSecondaryButton("去绑定", v -> AuthPushAccountFragment.launch(MainActivity.this))
                        .showAtDecorView();
            });
        }
    }

    /**
     * With no stored gesture password, the user is asked to create one and the method stops there.
     * With one stored, the gesture screen opens directly only when the application-wide reset flag
     * is set.
     */
    private void checkGesturePassword() {
        if (DictionaryStorage.getInstance().getGesturePassword() == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("提示");
            builder.setMessage("请创建您的手势密码");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GesturePasswordFragment.launch(MainActivity.this);
                }
            });
            builder.setNeutralButton("取消", null);
            builder.show();
            return;
        }

        if (PiPiApplicationProxy.getInstance().isResetGesture) {
            GesturePasswordFragment.launch(this);
        }
    }

    /**
     * Does nothing unless offline mode is on. Otherwise it shows the cached dialog, building it
     * the first time, and skips show() when the dialog is already on screen, so dialogs never
     * stack.
     */
    private void showOfflineModeDialog() {
        if (!OfflineModeManager.isOfflineMode()) {
            return;
        }
        if (offlineDialog == null) {
            offlineDialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("您当前处于离线模式，为保证数据实时上传，请前往切换至在线模式")
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton("去设置", (dialog, which) -> OfflineModeActivity.startWithJustShut(MainActivity.this))
                    .create();
            offlineDialog.show();
        } else {
            if (!offlineDialog.isShowing()) {
                offlineDialog.show();
            }
        }
    }

    @Override
    public void showAppResources(List<AppResource> resources) {
        DialogUtil.showResourceDownloadDialog(this, resources, null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupStatusBar();

        // Runs on every creation, including recreation after a configuration change, so a stored
        // gesture password puts the verification screen on top each time.
        if (DictionaryStorage.getInstance().hasGesturePassword()) {
            ActivityNavigator.navigate(MainActivity.this, VerificationActivity.class);
        }

        // Restores the page saved by onSaveInstanceState under the same key; mViewPager must
        // already be bound at this point.
        if (savedInstanceState != null) {
            mViewPager.setCurrentItem(savedInstanceState.getInt("currentItem"));
        }

        // Location fixes go to handleLocation. Without permission, a request is made instead, and
        // onRequestPermissionsResult starts updates once request code 1 comes back fully granted.
        if (GaoDeLocationUtil.hasLocationPermission(this)) {
            GaoDeLocationUtil.getInstance().startLocation(this::handleLocation);
        } else {
            GaoDeLocationUtil.requestLocationPermission(this);
        }

        // Paired with unregisterWifiReceivers in onDestroy.
        presenter.registerWifiReceivers(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter, its receivers and location updates, then clears RxBus
        // subscriptions through unSubscribeAll, all before the framework tears the activity down.
        presenter.onDestroyView();
        presenter.unregisterWifiReceivers(this);
        GaoDeLocationUtil.getInstance().stopLocation();
        RxBus.unSubscribeAll();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background instead of finishing, so this activity and
        // its loaded pages stay alive and Back never leads to onDestroy.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnCheckedChanged({R.id.homePageRadioBtn, R.id.discoverRadioBtn, R.id.workRadioBtn, R.id.myCenterRadioBtn})
    void onRadioBtnCheckedChange(CompoundButton btn, boolean checked) {
        // Only the newly checked button acts; the button being unchecked is ignored. The button's
        // index in the bottom group is used as the page position.
        if (checked) {
            int targetPosition = mBottomRadioGroup.indexOfChild(btn);

            // Skipped when the pager is already on that page. This is what happens when
            // setBottomTabChecked checks a button after a swipe, so no feedback loop arises.
            if (mViewPager.getCurrentItem() != targetPosition) {
                mViewPager.setCurrentItem(targetPosition, false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, and any single denial sends the user to app settings. An
        // empty grantResults array leaves isAllGranted true, so location starts.
        switch (requestCode) {
            case 1:
                boolean isAllGranted = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                    }
                }
                if (isAllGranted) {
                    GaoDeLocationUtil.getInstance().startLocation(this::handleLocation);
                } else {
                    openAppDetailSettings();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate to reopen the same tab after recreation.
        outState.putInt("currentItem", mViewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onContentReady() {
        // With four pages, a limit of 4 keeps every page's fragment alive once created. Switching
        // tabs then never destroys a view, so the lazy-load flags are not reset.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Timber.tag("PageToast").d("onPageSelected: " + position);
                // instantiateItem returns the fragment the adapter already holds for this
                // position, or creates it through getItem. The cast holds because getItem returns
                // only ChildFragment subclasses.
                ChildFragment fragment = (ChildFragment) childAdapter.instantiateItem(mViewPager, position);
                setBottomTabChecked(position);
                // Marking the page visible triggers its lazy load if its view is ready;
                // onTabSelected then lets the page react to being chosen.
                setFragmentVisibleHint(fragment, true);
                fragment.onTabSelected();
            }
        });
        mViewPager.setAdapter(childAdapter);


        presenter = new MainPresenter();
        presenter.addView(this);

        // The refresh goes through the presenter; the network check runs only while offline mode
        // is off.
        presenter.refreshIfOnline();
        if (!OfflineModeManager.isOfflineMode()) {
            OfflineModeManager.checkNetworkState(this);
        }

        showBindAccountTips();
    }

    /**
     * Each page gets one from ChildFragmentAdapter, bound to that page's badge view: showRedDot
     * shows a plain dot and hideRedDot hides the badge.
     */
    public interface OnTinyRedDotChangedListener {

        void showRedDot(int msgCount);

        void hideRedDot();

    }

    /**
     * Base for the four pages, with lazy loading driven by two flags. onLazyLoad runs only once
     * isPrepared has been set true and setUserVisibleHint(true) arrives. onDestroyView clears both
     * flags, so a recreated view loads again.
     */
    public abstract static class ChildFragment extends BaseFragment {
        protected boolean isPrepared = false;
        protected boolean isDataLoaded = false;

        /**
         * Set by ChildFragmentAdapter.getItem; remains null for a ChildFragment that never gets
         * setRedDotListener called.
         */
        protected OnTinyRedDotChangedListener redDotListener;

        public void setRedDotListener(OnTinyRedDotChangedListener listener) {
            this.redDotListener = listener;
        }

        /**
         * 根据系统版本调整当前 {@link MyToolbar} 的高度
         */
        protected void adjustToolbarHeight(MyToolbar toolbar) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int statusBarHeight = PhoneUtil.getStatusBarHeight(getContext());

                ViewGroup.LayoutParams lp = toolbar.getLayoutParams();

                // A height of zero or below is a layout constant such as match_parent or
                // wrap_content, not pixels, so a concrete height is built. It is the theme's
                // actionBarSize, or 56dp if that can't be resolved, plus the status bar. Example:
                // actionBarSize 168px plus a 72px status bar gives 240px.
                if (lp.height <= 0) {
                    TypedValue tv = new TypedValue();
                    if (getContext().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                        lp.height = getResources().getDimensionPixelSize(tv.resourceId) + statusBarHeight;
                    } else {
                        lp.height = Tools.dp2px(56, getContext()) + statusBarHeight;
                    }
                } else {
                    // A fixed pixel height simply grows by the status-bar height.
                    lp.height += + statusBarHeight;
                }
                toolbar.setLayoutParams(lp);
                // Top padding equal to the added height keeps the toolbar's content below the
                // transparent status bar that MainActivity.setupStatusBar sets up.
                toolbar.setPadding(0, statusBarHeight, 0, 0);
            }
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Instances are not retained across configuration changes, so each page is rebuilt
            // with the activity and its flags start over.
            setRetainInstance(false);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            isPrepared = false;
            isDataLoaded = false;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            // Loads at most once per view. isDataLoaded is set before onLazyLoad, so a hint
            // arriving during the load can't start a second one.
            if (isVisibleToUser && isPrepared && !isDataLoaded) {
                isDataLoaded = true;
                onLazyLoad();
            }
        }

        protected void onLazyLoad() {
        }

        public void onTabSelected() {
        }

    }

    /**
     * Builds the four pages on demand by position: 0 is the home page, 1 work, 2 discover and 3 my
     * page. It wires each page's red-dot listener to the badge at the same index.
     */
    private class ChildFragmentAdapter extends FragmentPagerAdapter {

        ChildFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseFragment getItem(final int position) {
            ChildFragment fragment;

            switch (position) {
                case 0:
                    fragment = new StaticHomePageFragment2();
                    break;
                case 1:
                    fragment = new WorkFragment();
                    break;
                case 2:
                    fragment = new DiscoverFragment();
                    break;
                case 3:
                    fragment = new MyPageFragment();
                    break;
                default:
                    // The pager asks only for positions 0 to 3 when getCount is 4, so this branch
                    // is reached only by a mismatched caller.
                    throw new RuntimeException("position is " + position + ", but the count is " + getCount());
            }

            // Taken once here and captured by the listener below, so position i always drives
            // badge i.
            final TextView newMsgCountTv = newMsgCountTvs.get(position);

            fragment.setRedDotListener(new OnTinyRedDotChangedListener() {
                @Override
                public void showRedDot(int msgCount) {
                    newMsgCountTv.setVisibility(View.VISIBLE);
                    newMsgCountTv.setText(null);
                    newMsgCountTv.setBackgroundResource(R.drawable.ic_new_msg_red_normal_without_num_10dp);
                }

                @Override
                public void hideRedDot() {
                    newMsgCountTv.setVisibility(View.GONE);
                }
            });

            return fragment;
        }

        @Override
        public int getCount() {
            // Must equal the number of cases in getItem, the number of badge views and the number
            // of bottom tabs.
            return 4;
        }
    }

}
