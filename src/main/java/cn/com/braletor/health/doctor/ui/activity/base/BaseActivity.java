/*
 * Base screen that subclasses build on. onCreate matches the previous screen's orientation,
 * registers the activity with MyActivityManager, inflates the layout from getLayoutId, binds views
 * and installs the optional toolbar as action bar, then hands off to onCreateContent. The BaseView
 * methods post toasts and loading dialogs to the UI thread only while the activity is not
 * finishing, and keep at most one sync dialog referenced. Back presses go to the top fragment,
 * then the platform back stack, then closeSelf. Permission requests are queued with their
 * listeners and matched to results in onRequestPermissionsResult, and onDestroy releases dialogs,
 * bindings, the registration and the fragment manager.
 */
package cn.com.braletor.health.doctor.ui.activity.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.MyActivityManager;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.ui.fragment.base.MyFragmentManager;
import cn.com.braletor.health.doctor.ui.popwindow.SyncErrorWindowHelper;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.KeyBoardManager;
import cn.com.braletor.health.doctor.util.PhoneUtil;
import cn.com.braletor.health.doctor.util.SystemAppCallUtil;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.util.Tools;
import cn.com.braletor.health.doctor.view.base.BaseView;
import cn.com.braletor.health.doctor.view.base.BaseViewHelper;
import cn.com.braletor.health.doctor.view.customize.MyToolbar;
import cn.com.braletor.health.doctor.view.customize.dialogs.LoadingDialog;
import cn.com.braletor.health.doctor.view.customize.dialogs.SyncDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    /**
     * Wraps the platform fragment manager; created in onCreate, so the fragment helpers below must
     * not be called before then.
     */
    protected MyFragmentManager fragmentManager;
    private Unbinder unbinder;
    private SyncDialog syncDialog;

    /**
     * Pending runtime permission requests in the order they were made; an entry leaves the list
     * only when a result covering all of its permissions arrives.
     */
    private final List<Pair<String[], OnPermissionRequestListener>> permissionRequests = new ArrayList<>();
    /**
     * Stays null when the layout has no view with id toolbar, or when getLayoutId returns 0 or
     * less, so every use checks for null.
     */
    @Nullable
    @BindView(R.id.toolbar)
    public MyToolbar mToolbar;

    /**
     * Receives the permissions from the system result, or the requested ones when the answer is
     * known without asking.
     */
    public interface OnPermissionRequestListener {
        void onPermissionResult(boolean granted, String... permissions);
    }

    /**
     * A value of 0 or less skips setContentView, leaving the subclass to build its content in
     * onCreateContent.
     */
    protected abstract int getLayoutId();

    protected void onContentReady() {
    }

    /**
     * Subclasses that override this without calling super also skip onContentReady.
     */
    protected void onCreateContent(@Nullable Bundle savedInstanceState) {
        onContentReady();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 让屏幕方向与栈顶界面相同方向
        Activity activity = MyActivityManager.getInstance().getTopActivity();
        if (activity != null) {
            int orientation = activity.getRequestedOrientation();
            // The orientation is copied only when this screen asks for SCREEN_ORIENTATION_BEHIND
            // and differs from the screen beneath it.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_BEHIND && getRequestedOrientation() != orientation) {
                setRequestedOrientation(orientation);
            }
        }

        fragmentManager = new MyFragmentManager(getFragmentManager());

        MyActivityManager.getInstance().pushActivity(this);
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        // Binding must follow setContentView, or the toolbar lookup finds nothing.
        unbinder = ButterKnife.bind(this);
        // The toolbar shows the screen's options menu; the title it has (or none) stays, and later titles set on it too.
        if (mToolbar != null) {
            // The title is read before setSupportActionBar, which can overwrite the toolbar's
            // title with the window's.
            CharSequence title = mToolbar.getTitle();
            setSupportActionBar(mToolbar);
            getSupportActionBar().setTitle(title);
        }

        // Back navigation is wired only when the layout gives the toolbar an icon; it takes the
        // same path as the hardware back key.
        if (mToolbar != null && mToolbar.getNavigationIcon() != null) {
            mToolbar.setNavigationOnClickListener(v -> {
                onBackPressed();
            });
        }

        // Runs last, so subclasses can rely on the content view, the bound views, the action bar
        // and fragmentManager.
        onCreateContent(savedInstanceState);
    }

    /** A title the screen sets reaches its toolbar, which keeps the title it was given (above) over the window's. */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs are released before super.onDestroy while the window still exists.
        LoadingDialog.release();
        releaseSyncDialog();
        super.onDestroy();
        // Unbinding clears mToolbar; unbinder is null only if onCreate stopped before binding.
        if (unbinder != null) {
            unbinder.unbind();
        }
        MyActivityManager.getInstance().removeActivity(this);
        if (fragmentManager != null) {
            fragmentManager.release();
        }
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard from the focused view before the screen leaves the foreground.
        KeyBoardManager.getInstance(this).hideKeyboard(getCurrentFocus(), null);
        super.onPause();
    }

    @Override
    public boolean isClosed() {
        return isFinishing();
    }


    @Override
    public Context getContext() {
        return this;
    }

    public void closeSelf() {
        // The activity finishes only when the fragment manager does not consume the close;
        // Tools.afterClose runs in both cases.
        if (!fragmentManager.handleBack()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            } else {
                finish();
            }
        }
        Tools.afterClose(BaseActivity.this);
    }

    @Override
    public void back() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A top fragment takes the back press on its own; only without one is the platform back
        // stack popped, and closeSelf runs once that stack is empty.
        if (getTopFragment() != null) {
            getTopFragment().onBackPressed();
            return;
        }

        if (!getFragmentManager().popBackStackImmediate()) {
            closeSelf();
        }
    }

    @Override
    public <T> void bindEvent(Class<T> eventType, Consumer<? super T> eventHandler) {
        BaseViewHelper.bindEvent(this, eventType, eventHandler);
    }

    @Override
    public void showMessage3(String messageTip) {
        BaseViewHelper.showMessage(this, messageTip);
    }

    @Override
    public void showToast(String message) {
        // The outer check avoids posting to a finishing screen; the inner one covers a screen that
        // began finishing before the posted task ran. showToast(int), showLoading and closeLoading
        // follow the same pattern.
        if (!isFinishing()) {
            runOnUiThread(() -> {
                if (!isFinishing()) {
                    ToastUtil.showToast(BaseActivity.this, message);
                }
            });
        }
    }

    @Override
    public void showToast(int resId) {
        if (!isFinishing()) {
            runOnUiThread(() -> {
                if (!isFinishing()) {
                    ToastUtil.showToastRes(BaseActivity.this, resId);
                }
            });
        }
    }

    public void callPhone(String phoneNum) {
        // The SIM check comes before the permission request, so a phone without a usable SIM never
        // shows the permission prompt.
        if (!PhoneUtil.isSimAvailable(this)) {
            ToastUtil.showToast(this, "SIM卡缺少或不可用");
            return;
        }
        checkAndRequestPermissions((granted, permissions) -> {
            if (granted) {
                SystemAppCallUtil.dial(BaseActivity.this, phoneNum);
            } else {
                DialogUtil.showPermissionRationale(BaseActivity.this, android.Manifest.permission.CALL_PHONE, "取消", null, null);
            }
        }, android.Manifest.permission.CALL_PHONE);
    }

    @Override
    public void showLoading() {
        if (!isFinishing()) {
            runOnUiThread(() -> {
                if (!isFinishing()) {
                    LoadingDialog.showLoading(getContext(), false, null);
                }
            });
        }
    }

    @Override
    public void closeLoading() {
        if (!isFinishing()) {
            runOnUiThread(() -> {
                if (!isFinishing()) {
                    LoadingDialog.dismissLoading();
                }
            });
        }
    }

    @Override
    public void showSyncErrorMsg(int errCode, String errMsg) {
        SyncErrorWindowHelper.show(this, errCode, errMsg);
    }

    @Override
    public void showSyncDialog() {
        if (isFinishing()) {
            return;
        }
        // Any dialog already shown is dismissed first, so only one sync dialog is referenced at a
        // time.
        releaseSyncDialog();
        syncDialog = new SyncDialog(getContext());
        syncDialog.show();
    }

    @Override
    public void dismissSyncDialog() {
        if (isFinishing()) {
            return;
        }
        releaseSyncDialog();
    }

    /**
     * Dismisses only a dialog that is still showing and drops the reference either way; calling it
     * with no dialog does nothing.
     */
    private void releaseSyncDialog() {
        if (syncDialog != null) {
            if (syncDialog.isShowing()) {
                syncDialog.dismiss();
            }
            syncDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 3 is the request code that checkAndRequestPermissions passes to
            // requestPermissions.
            case 3:
                Iterator<Pair<String[], OnPermissionRequestListener>> iterator = permissionRequests.iterator();
                while (iterator.hasNext()) {
                    Pair<String[], OnPermissionRequestListener> next = iterator.next();
                    String[] peRequest = next.first;
                    OnPermissionRequestListener listener = next.second;

                    // An entry matches when each permission it asked for appears in the result's
                    // list; asking for CALL_PHONE matches a result listing CALL_PHONE, and empty
                    // result arrays match no entry that asked for any permission.
                    boolean hasAllPermission = true;
                    for (String request : peRequest) {
                        boolean hasPermission = false;
                        for (String per : permissions) {
                            if (request.equals(per)) {
                                hasPermission = true;
                                break;
                            }
                        }
                        hasAllPermission &= hasPermission;
                    }

                    // The list keeps the order requests were made, so of two pending requests for
                    // the same permissions the older one receives this result.
                    if (hasAllPermission) {
                        iterator.remove();
                        if (listener != null) {
                            boolean allGranted = true;
                            // Every returned grant must be PERMISSION_GRANTED for true, including
                            // grants for permissions the entry did not ask for.
                            for (int  grant : grantResults) {
                                allGranted &= (grant == PackageManager.PERMISSION_GRANTED);
                            }
                            if (allGranted) {
                                listener.onPermissionResult(true, permissions);
                            } else {
                                listener.onPermissionResult(false, permissions);
                            }
                        }
                        // only the first matching request is handled
                        return;
                    }
                }
                break;
        }
    }

    public boolean containsFragment(Class<? extends Fragment> fragmentClz) {
        return fragmentManager.contains(fragmentClz);
    }

    public boolean isFragmentAdded(Class<? extends Fragment> fragmentClz) {
        return fragmentManager.isAdded(fragmentClz);
    }

    public BaseFragment findFragmentByClass(Class<? extends Fragment> fragmentClz) {
        return fragmentManager.findFragment(fragmentClz);
    }

    /**
     * Each fragment helper passes MyFragmentManager.execute an integer operation code; the tagged
     * and untagged add and replace variants differ only in the tag, and the overlay, detached-show
     * and hide variants pass -1 as the container.
     */
    public void addFragment(int containerId, BaseFragment fragment, boolean animation) {
        fragmentManager.execute(0, containerId, fragment, null, animation);
    }

    public void addFragmentWithTag(int containerId, BaseFragment fragment, String tag, boolean animation) {
        fragmentManager.execute(0, containerId, fragment, tag, animation);
    }

    public void replaceFragment(int containerId, BaseFragment fragment, boolean animation) {
        fragmentManager.execute(1, containerId, fragment, null, animation);
    }

    public void replaceFragmentWithTag(int containerId, BaseFragment fragment, String tag, boolean animation) {
        fragmentManager.execute(1, containerId, fragment, tag, animation);
    }

    public void addFragmentOverlay(BaseFragment fragment, boolean animation) {
        fragmentManager.execute(2, -1, fragment, null, animation);
    }

    public void showFragmentDetached(BaseFragment fragment, boolean animation) {
        fragmentManager.execute(3, -1, fragment, null, animation);
    }

    public void hideFragment(BaseFragment fragment, boolean animation) {
        fragmentManager.execute(4, -1, fragment, null, animation);
    }

    public BaseFragment getTopFragment() {
        return fragmentManager.getTopFragment();
    }

    public void checkAndRequestPermissions(OnPermissionRequestListener listener, String... permissions) {
        // When every permission is already granted, the listener runs at once in the caller's
        // thread and nothing is queued.
        if (hasPermissions(permissions)) {
            listener.onPermissionResult(true, permissions);
        } else {
            // Runtime requests exist from Android M on; below it a missing permission is reported
            // as denied without any prompt.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionRequests.add(new Pair<>(permissions, listener));
                requestPermissions(permissions, 3);
            } else {
                listener.onPermissionResult(false, permissions);
            }
        }
    }

    protected boolean hasPermissions(@NonNull String... permissions) {
        // Returns true for an empty array, since the loop never clears the flag.
        boolean hasPermission = true;
        for (String permission : permissions) {
            hasPermission &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return hasPermission;
    }

    /**
     * Returns true when the caller may go on; in offline mode it shows the prompt and returns
     * false.
     */
    protected boolean checkNotOfflineMode() {
        boolean offlineMode = OfflineModeManager.isOfflineMode();
        if (offlineMode) {
            DialogUtil.showOfflineUnsupportedPrompt(getContext());
            return false;
        }
        return true;
    }

    /**
     * 通过计算的方式来固定View的宽高比
     *
     * @param ratio 宽高比
     * @param views Views
     */
    public void setViewsAspectRatio(final float ratio, View... views) {
        for (View v : views) {
            // convenience method to run the code on the next update of UI.
            v.post(() -> {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                //根据比例计算新的高度
                params.height = (int) ((v.getWidth()) / ratio);
                v.setLayoutParams(params);
            });
        }
    }

    public void fitViewForStatusBarIfNecessary(View view) {
        // Only a window with a translucent status bar draws under it, so otherwise the view is
        // left as it is.
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
            return;
        }

        int statusbarHeight = PhoneUtil.getStatusBarHeight(this);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The height is treated as a pixel size: a 56-pixel bar with a 24-pixel status bar becomes
        // 80 pixels with 24 more pixels of top padding, keeping its content below the status bar,
        // and each further call adds the offset again.
        layoutParams.height += statusbarHeight;
        view.setLayoutParams(layoutParams);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusbarHeight, view.getPaddingRight(), view.getPaddingBottom());
    }
}
