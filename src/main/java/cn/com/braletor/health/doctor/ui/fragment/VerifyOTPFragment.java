/*
 * Runs the one-time-code step for login, password reset or registration, taking the account,
 * password and a function code from the arguments. On creation it either resumes a cooldown
 * countdown kept in GlobalCache or asks the presenter for a new code at once. Submit validates the
 * typed code and dispatches on the function code. The presenter reports back through the
 * VerifyOTPView methods, which start the countdown, post notifications and navigate; the
 * Handler-driven countdown is cancelled in onDestroyView.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.GlobalCache;
import cn.com.braletor.health.doctor.kt.fragment.AppResUpdateFragment;
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragmentKt;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.manager.MyActivityManager;
import cn.com.braletor.health.doctor.manager.SnailNotificationManager;
import cn.com.braletor.health.doctor.presenter.VerifyOTPPresenter;
import cn.com.braletor.health.doctor.storage.bean.SysNotify;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.activity.LoginActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.login.reset_pass.ResetPassActivity;
import cn.com.braletor.health.doctor.view.VerifyOTPView;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

import java.util.Date;

public class VerifyOTPFragment extends BaseFragment implements VerifyOTPView {

    public static final String ACCOUNT_KEY = "ACCOUNT";
    public static final String PASSWORD_KEY = "PASSWORD";
    public final static String TAG = VerifyOTPFragment.class.getSimpleName();

    private TextView phoneNoText;
    private TextView verifyCodeStatusText;
    private MyEditText verifyCodeEdit;
    private Button submitButton;

    private VerifyOTPPresenter presenter;
    private String account;
    private String password;
    /**
     * Read from the "extra_function_code" argument. It selects the branch in submit and, together
     * with account, keys the cooldown in GlobalCache.
     */
    private String functionCode;

    /**
     * Shared between startCountdown and its tick Runnable, which decrements it once per tick.
     */
    private int countdownSeconds;
    private final Handler handler = new Handler();

    private void initViews(View rootView) {
        phoneNoText = rootView.findViewById(R.id.phoneNoTv);
        verifyCodeStatusText = rootView.findViewById(R.id.verifyCodeStatusTv);
        verifyCodeEdit = rootView.findViewById(R.id.mVerifyCodeEt);
        submitButton = rootView.findViewById(R.id.mSubmitBtn);

        // The status text doubles as the resend button, and startCountdown disables it while a
        // countdown runs.
        verifyCodeStatusText.setOnClickListener(v -> requestVerifyCode());

        submitButton.setOnClickListener(v -> submit());
    }

    private void requestVerifyCode() {
        presenter.sendVerifyCode(functionCode, account);
    }

    private void submit() {
        String code;
        try {
            // getValidatedString throws with the offending view attached. Focus moves there and nothing
            // is sent.
            code = verifyCodeEdit.getValidatedString();
        } catch (MyEditText.InputException e) {
            e.view.requestFocus();
            return;
        }

        // A function code matching none of the three branches makes submit do nothing after
        // validation. For login, the account name is saved to preferences before the request goes
        // out.
        if ("WNJK-C-DL".equals(functionCode)) {// 登录
            PreferenceUtil.edit().setAccountName(account).apply2();
            presenter.loginByCode(account, code);
        } else if ("WNJK-C-MMCZ".equals(functionCode)) {// 修改密码
            ResetPassActivity.start(mActivity, account, code);
        } else if ("WNJK-C-ZC".equals(functionCode)) {// 注册
            presenter.register(account, password, code, null);
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_verify_otp;
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        initViews(rootView);

        // Without arguments, account, password and functionCode stay null.
        Bundle args = getArguments();
        if (args != null) {
            account = args.getString(ACCOUNT_KEY);
            password = args.getString(PASSWORD_KEY);
            functionCode = args.getString("extra_function_code");
        }

        presenter = new VerifyOTPPresenter();
        presenter.addView(this);

        // A non-empty account must have at least 7 characters, since substring(7) throws
        // otherwise. For example, 13812345678 is shown as 138****5678.
        if (!TextUtils.isEmpty(account)) {
            // Mask the 4 characters after the first 3
            String maskedMobile = account.substring(0, 3) + "****" + account.substring(7);
            phoneNoText.setText(maskedMobile);
        }

        // The remaining cooldown is treated as milliseconds and truncated to whole seconds, so
        // 45800 becomes 45. Anything under 1000 gives 0, in which case a new code is requested
        // instead of a countdown starting.
        int remainingSeconds = (int) (GlobalCache.getInstance()
                .getRemainingCooldown(account, functionCode) / 1000.0f);
        countdownSeconds = remainingSeconds;
        if (remainingSeconds > 0) {
            startCountdown(remainingSeconds);
        } else {
            requestVerifyCode();
        }
    }

    @Override
    public void showWelcomeNotification() {
        SysNotify notify = new SysNotify();
        notify.setTitle("欢迎使用");
        notify.setReleaseTime(new Date());
        SnailNotificationManager.getInstance().notifyWelcome();
    }

    @Override
    public void showAppResUpdate() {
        DefaultFragmentKt
                .startFragment(getActivity(), AppResUpdateFragment.class, null);
    }

    @Override
    public void navigateToLogin() {
        // A true result from popToActivity means an existing LoginActivity was reached, and
        // nothing more is done. Otherwise a new one is started with the account passed as
        // "extra_input_account".
        if (MyActivityManager.getInstance().popToActivity(
                LoginActivity.class)) {
            return;
        }

        Bundle args = new Bundle();
        args.putString("extra_input_account", account);
        ActivityNavigator.startActivity(mActivity, LoginActivity.class, args);
    }

    @Override
    public void startCountdown(int seconds) {
        verifyCodeStatusText.setEnabled(false);
        countdownSeconds = seconds;
        verifyCodeStatusText.setText(String.format("%d秒后重新获取", seconds));
        // Each tick runs 1000 ms after the previous one. For seconds = 3 the text reads 3, then 2
        // and 1 after the first two ticks. The third tick reaches 0, re-enables the resend text
        // and removes the GlobalCache timestamp so the next visit requests a fresh code.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdownSeconds--;
                if (countdownSeconds <= 0) {
                    verifyCodeStatusText.setEnabled(true);
                    verifyCodeStatusText.setText("重新获取");
                    GlobalCache.getInstance().removeTimestamp(
                            account, functionCode);
                } else {
                    verifyCodeStatusText.setText(String
                            .format("%d秒后重新获取", countdownSeconds));
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    @Override
    public void onDestroyView() {
        // Pending ticks are removed first so that no Runnable touches the views after they are
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        presenter.onDestroyView();
        super.onDestroyView();
    }

}
