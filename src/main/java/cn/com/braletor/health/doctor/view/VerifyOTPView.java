package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.view.base.BaseView;

/** The SMS-code screen, as its presenter drives it. */
public interface VerifyOTPView extends BaseView {

    /** The code was sent: the resend button counts down. */
    void startCountdown(int seconds);

    /** Signed in for the first time. */
    void showWelcomeNotification();

    /** Signed in: the web resources are brought up to date next. */
    void showAppResUpdate();

    /** Registered or reset: back to the login screen. */
    void navigateToLogin();
}
