package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.view.base.BaseView;

/** The first step of the SMS-code login: is the phone number an account? */
public interface loginWithOTPView extends BaseView {

    void onAccountChecked(Boolean accountExists);
}
