/*
 * Screen for verifying or setting the gesture password, opened inside StartUpFragmentActivity by
 * the two static launch helpers. A ViewAnimator holds the verify page at child 0 and the set page
 * at child 1. On view init the set page is chosen when no gesture password is stored or the
 * application-wide isResetGesture flag is on; otherwise the verify page is chosen. The verify view
 * reports to this fragment, whose showSetPasswordPage switches pages. The set view's listener
 * shows its message as a toast and finishes the activity.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.view.customize.MyToolbar;
import cn.com.braletor.health.doctor.view.customize.gesture.password.SetGesturePasswordVew;
import cn.com.braletor.health.doctor.view.customize.gesture.password.VerifyPasswordView;

/**
 * 修改手势密码
 */
public class GesturePasswordFragment extends BaseFragment implements VerifyPasswordView.VerifyPasswordListener {
    @BindView(R.id.viewStub) ViewAnimator viewStub;
    @BindView(R.id.verifyPasswordView) VerifyPasswordView verifyPasswordView;
    @BindView(R.id.setGesturePasswordVew) SetGesturePasswordVew setGesturePasswordVew;

    /**
     * Handle from ButterKnife.bind in onCreateView, released in onDestroyView.
     */
    Unbinder unbinder;


    public static void launch(Activity activity) {
        StartUpFragmentActivity.launchForResultDefault(activity, GesturePasswordFragment.class);
    }

    public static void launchFromFragment(Fragment fragment) {
        StartUpFragmentActivity.startFragmentFromFragmentDefault(fragment, GesturePasswordFragment.class);
    }

    @Override
    public void showSetPasswordPage() {
        // Child 1 is the set-password page.
        viewStub.setDisplayedChild(1);
        setToolbarTitle("设置");
    }


    public void setToolbarTitle(String title) {
        // The toolbar is read into a local and checked, so a missing toolbar leaves the title
        // untouched.
        MyToolbar mToolbar = this.mToolbar;
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        verifyPasswordView.setListener(this);
        setGesturePasswordVew.setListener(message -> {
            ToastUtil.show(getContext(), message);
            getActivity().finish();
        });

        if (TextUtils.isEmpty(DictionaryStorage.getInstance().getGesturePassword()) || PiPiApplicationProxy.getInstance().isResetGesture) {
            // The reset flag is consumed here, so the next opening with a stored password goes to
            // verification.
            PiPiApplicationProxy.getInstance().isResetGesture = false;

            viewStub.setDisplayedChild(1);
            setToolbarTitle("设置");
        } else {
            setToolbarTitle("验证手势密码");
            viewStub.setDisplayedChild(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding runs after super's own teardown.
        unbinder.unbind();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_change_gesture_pwd;
    }
}
