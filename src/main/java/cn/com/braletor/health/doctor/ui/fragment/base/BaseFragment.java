package cn.com.braletor.health.doctor.ui.fragment.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.woniu.com.eventbuse.RxBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.view.base.BaseView;
import cn.com.braletor.health.doctor.view.customize.MyToolbar;

import io.reactivex.functions.Consumer;

/**
 * Base of the app's screens that live in a BaseActivity: inflates getLayoutResID(), binds the
 * views (ButterKnife, with the optional R.id.toolbar as the action bar) and hands the BaseView
 * calls on to the activity.
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    public BaseActivity mActivity;

    @Nullable
    public MyToolbar mToolbar;

    private Unbinder unbinder;

    protected abstract int getLayoutResID();

    protected abstract void onCreateViewInit(View view);

    /** Runs at the end of onCreate. */
    protected void _onCreate(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        _onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateContentView(inflater, container);
        unbinder = ButterKnife.bind(this, view);
        if (mToolbar != null) {
            mActivity.setSupportActionBar(mToolbar);
            mActivity.getSupportActionBar().setTitle(mToolbar.getTitle());
            mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
        onCreateViewInit(view);
        return view;
    }

    /** Inflates getLayoutResID(); a base class may wrap it in more views. */
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(getLayoutResID(), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public Context getContext() {
        return mActivity != null ? mActivity : super.getContext();
    }

    /** The fragment's view; throws when it has none (before onCreateView or after onDestroyView). */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }

    public final Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " is not attached");
        }
        return context;
    }

    /** The back key: by default the activity goes back one fragment or closes. */
    public void onBackPressed() {
        mActivity.closeSelf();
    }

    /** Called by the measuring screens' up button before they decide how to leave. */
    public void onPressGoBack() {
    }

    @Override
    public void back() {
        onBackPressed();
    }

    @Override
    public boolean isClosed() {
        return mActivity == null || mActivity.isFinishing() || !isAdded();
    }

    /** Hands each posted event of the class to the consumer on the main thread while this fragment is added. */
    public <T> void bindRxBus(Class<T> eventClass, Consumer<T> consumer) {
        RxBus.getInstance().bind(this).threadMode(RxBus.MAIN_THREAD).eventClass(eventClass).subscribe(event -> {
            if (isAdded()) {
                consumer.accept(event);
            }
        });
    }

    /** Colours the host window's status bar. */
    public void setStatusBarColor(int color) {
        if (mActivity != null) {
            mActivity.getWindow().setStatusBarColor(color);
        }
    }

    @Override
    public void showToast(String message) {
        if (mActivity != null) {
            mActivity.showToast(message);
        }
    }

    @Override
    public void showToast(int resId) {
        if (mActivity != null) {
            mActivity.showToast(resId);
        }
    }

    @Override
    public void showLoading() {
        if (mActivity != null) {
            mActivity.showLoading();
        }
    }

    @Override
    public void closeLoading() {
        if (mActivity != null) {
            mActivity.closeLoading();
        }
    }

    @Override
    public void showSyncDialog() {
        if (mActivity != null) {
            mActivity.showSyncDialog();
        }
    }

    @Override
    public void dismissSyncDialog() {
        if (mActivity != null) {
            mActivity.dismissSyncDialog();
        }
    }

    @Override
    public void showSyncErrorMsg(int errCode, String errMsg) {
        if (mActivity != null) {
            mActivity.showSyncErrorMsg(errCode, errMsg);
        }
    }

    /** Adds a fragment to a container of this screen (in the activity's fragment manager). */
    protected void add(int containerId, Fragment fragment, boolean animation) {
        add(containerId, fragment, null, animation);
    }

    protected void add(int containerId, Fragment fragment, String tag, boolean animation) {
        transaction(animation).add(containerId, fragment, tag).commitAllowingStateLoss();
    }

    protected void show(Fragment fragment, boolean animation) {
        transaction(animation).show(fragment).commitAllowingStateLoss();
    }

    protected void hide(Fragment fragment, boolean animation) {
        transaction(animation).hide(fragment).commitAllowingStateLoss();
    }

    private FragmentTransaction transaction(boolean animation) {
        FragmentTransaction transaction = mActivity.getFragmentManager().beginTransaction();
        if (animation) {
            transaction.setCustomAnimations(getAnimEnter(), getAnimExit());
        }
        return transaction;
    }

    /** False, with a prompt, in offline mode: the caller then stops. */
    protected boolean judgeOfflineMode() {
        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(getContext());
            return false;
        }
        return true;
    }

    /** Gives the views the height that their width and the ratio (width / height) ask for. */
    protected void resizeHeight(float ratio, View... views) {
        mActivity.setViewsAspectRatio(ratio, views);
    }

    protected int getAnimEnter() {
        return R.animator.fragment_enter;
    }

    protected int getAnimExit() {
        return R.animator.fragment_exit;
    }

    protected int getAnimPopEnter() {
        return R.animator.fragment_enter;
    }

    protected int getAnimPopExit() {
        return R.animator.fragment_exit;
    }
}
