/*
 * Entry screen shown before login: once the base class reports the content is ready, a pager is
 * filled with four splash drawables. Two buttons, wired through PreLoginActivity_ViewBinding, open
 * the login or registration screen via ActivityNavigator. The layout from getLayoutId must contain
 * splashPager and both button ids, since the binding requires them.
 */
package cn.com.braletor.health.doctor.ui.activity;

import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.view.customize.SplashPager;

public class PreLoginActivity extends BaseActivity {

    @BindView(R.id.splashPager)
    SplashPager splashPager;

    @BindView(R.id.toLoginBtn)
    Button toLoginBtn;

    @BindView(R.id.toSignUpBtn)
    Button toSignUpBtn;

    @OnClick(R.id.toLoginBtn) void goToLoginPage() {
        ActivityNavigator.startActivity(this, LoginActivity.class);
    }

    @OnClick(R.id.toSignUpBtn) void goToSignUpPage() {
        ActivityNavigator.startActivity(this, RegisterActivity.class);
    }

    @Override protected void onContentReady() {
        // The drawables are passed in the order the pager receives them.
        splashPager.setImages(
                R.drawable.bg_splash_1,
                R.drawable.bg_splash_2,
                R.drawable.bg_splash_3,
                R.drawable.bg_splash_4
        );
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_pre_login;
    }

}
