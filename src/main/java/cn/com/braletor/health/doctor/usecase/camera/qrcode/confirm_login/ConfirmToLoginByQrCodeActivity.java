/*
 * Screen that confirms or rejects a login requested by scanning a QR code. It hands every action
 * to its Presenter, which receives the intent extras once content is ready and finishes the screen
 * when the request completes.
 */
package cn.com.braletor.health.doctor.usecase.camera.qrcode.confirm_login;

import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;

public class ConfirmToLoginByQrCodeActivity extends BaseActivity {
    public static final String EXTRA_IS_NEW = "isNew";
    public static final String EXTRA_INPUT_LOGIN_CODE = "extra_input_login_code";
    private Presenter presenter;

    public ConfirmToLoginByQrCodeActivity() {
        presenter = new Presenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_to_login_by_qrcode;
    }

    @Override
    protected void onContentReady() {
        presenter.loadExtras(getIntent().getExtras());
    }

    @OnClick({R.id.cancel})
    void cancel() {
        presenter.confirmLogin(false, true);
    }

    @OnClick({R.id.confirm})
    void confirm() {
        presenter.confirmLogin(true, true);
    }

    @OnClick({R.id.close})
    void close() {
        onBackPressed();
    }

    /**
     * Back and the close button also decline the login, but with showError false. They do not call
     * super, so the screen closes only when the presenter finishes it.
     */
    @Override
    public void onBackPressed() {
        presenter.confirmLogin(false, false);
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroyView();
        super.onDestroy();
    }
}
