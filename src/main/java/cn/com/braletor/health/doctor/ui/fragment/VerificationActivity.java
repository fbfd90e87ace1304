/*
 * Shows a gesture-pattern lock screen with the user's masked phone number and avatar, and checks
 * the drawn pattern against the gesture stored in DictionaryStorage. initView runs from
 * onContentReady; it fills the bound views and installs the verify listener. A match finishes the
 * activity, while a miss only updates the tips text. Back presses and closeSelf send the whole
 * task to the background instead of closing the screen, and the forget link offers a password
 * login that clears the stored gesture, flags a gesture reset and signs out.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.Account;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.view.customize.RoundImageView;
import cn.com.braletor.health.doctor.view.customize.gesture.password.GestureLockLayout;

/** 密码验证 */
public class VerificationActivity extends BaseActivity {

    Unbinder unbinder2;

    @BindView(serial.jni.R.id.icon) RoundImageView icon;

    @BindView(R.id.account) TextView account;


    @BindView(R.id.gestureLockLayout) GestureLockLayout gestureLockLayout;

    @BindView(R.id.forget) TextView forget;

    @BindView(R.id.tips) TextView tips;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen. Any exception from
     * startActivity is swallowed, so a failed start is silent.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, VerificationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    protected void initView() {
        String phone = Account.getInstance().getPhone();
        String iconUrl = Account.getInstance().getAvatarUrl();
        if (!TextUtils.isEmpty(phone)) {
            // Keeps the first three and last four characters and masks the rest, so 13812345678
            // becomes 138****5678. A number shorter than eight characters does not match and is
            // shown unchanged.
            String num = phone.replaceAll("(\\d{3})\\d+(\\w{4})", "$1****$2");
            account.setText(num);
        }

        ImageLoadUtil.loadCircleImage(icon, iconUrl);

        final String password = DictionaryStorage.getInstance().getGesturePassword();
        // With no stored gesture, setAnswer is never called.
        if (password != null) {
            gestureLockLayout.setAnswer(password);
        }
        gestureLockLayout.setMode(1);
        gestureLockLayout.setTryTimes(999);
        gestureLockLayout.setMinCount(4);
        gestureLockLayout.setOnLockVerifyListener(new GestureLockLayout.OnLockVerifyListener() {
            // The attempt count in times is not used, and a wrong pattern leaves the layout ready
            // for another try.
            @Override public void onVerifyResult(boolean success, int times) {
                if (success){
                    finish();
                }else {
                    tips.setText("密码错误，请重新输入");
                }
            }

            @Override public void onPatternStart(int counts) {

            }
        });
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_verification_password;
    }


    /**
     * Back does not finish the activity, so the check cannot be dismissed this way.
     */
    @Override public void onBackPressed() {
        moveTaskToBack(true);
    }

    /**
     * Neither restore override calls super, so no saved view state is restored into this screen.
     */
    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {

    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * initView reads the bound view fields, so it runs here after the base class's content setup
     * rather than in onCreate.
     */
    @Override protected void onContentReady() {
        super.onContentReady();
        initView();
    }


    @OnClick(R.id.forget) public void onViewClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("忘记手势,可以使用帐号密码登录,登陆后须重新绘制手势图案");
        // The stored gesture is cleared and the reset flag set before signOut runs. The cancel
        // button has no listener and only dismisses the dialog.
        builder.setPositiveButton("密码登录", (dialogInterface, i) -> {
            DictionaryStorage.getInstance().setGesturePassword(null);
            PiPiApplicationProxy.getInstance().isResetGesture = true;
            PiPiApplicationProxy.getInstance().signOut();
        });
        builder.setNeutralButton("取消", null);
        builder.show();
    }

    @Override
    public void closeSelf() {
        moveTaskToBack(true);
    }


}
