/*
 * Account security screen that shows the bound phone number partly masked, labels a button by
 * whether a number is bound, and opens the change-password screen. onCreateViewInit creates the
 * AccountSecurityPresenter, attaches this fragment and asks it to load the user. The presenter
 * answers through showSecurityUser, which stores the user and redraws the number. The bind/change
 * button only shows a toast.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.presenter.AccountSecurityPresenter;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.ui.activity.ChangeLoginPasswordActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.AccountSecurityView;
import cn.com.braletor.health.doctor.view.customize.OptionsItemLayout;

public class AccountSecurityFragment extends BaseFragment implements AccountSecurityView {

    @BindView(R.id.bindPhoneNumTv)
    TextView bindPhoneNumTv;
    @BindView(R.id.changePhoneNumBtn)
    Button changePhoneNumBtn;
    @BindView(R.id.changeLoginPasswordLayout)
    OptionsItemLayout changeLoginPasswordLayout;

    private AccountSecurityPresenter presenter;
    /**
     * Holds the last user delivered by the presenter; it is null until showSecurityUser runs, and
     * while it is null refreshPhoneNumber changes nothing.
     */
    private User user;

    @Override
    public void showSecurityUser(User user) {
        this.user = user;
        refreshPhoneNumber();
    }

    /**
     * 更新电话号码的显示， 并隐藏中间6位电话号码
     */
    protected void refreshPhoneNumber() {
        if (user != null) {
            String originNum = user.getPhoneNumber();
            if(TextUtils.isEmpty(originNum)) {
                // A null or empty number shows the unbound text, and the button then offers
                // binding instead of changing.
                bindPhoneNumTv.setText(mActivity.getString(R.string.unbind_phone_num));
                changePhoneNumBtn.setText(mActivity.getString(R.string.bing_phone_num));
            } else {
                // Keeps the first 3 characters and everything from index 9 on, with six asterisks
                // between; for example 13812345678 becomes 138******78. substring(9) needs the
                // number to have at least 9 characters.
                bindPhoneNumTv.setText(originNum.substring(0, 3) + "******" + originNum.substring(9));
                changePhoneNumBtn.setText(mActivity.getString(R.string.change_phone_num));
            }
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_account_security;
    }

    @Override
    protected void onCreateViewInit(View view) {
        presenter = new AccountSecurityPresenter();
        presenter.addView(this);
        presenter.loadUser();
    }

    @Override
    public void onDestroyView() {
        // Detaches the presenter before the base teardown so a late loadUser reply is not
        // delivered to this fragment.
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @OnClick(R.id.changePhoneNumBtn)
    protected void bindOrChangePhoneNum() {
        // Shows only a fixed long toast; nothing is passed to the presenter.
        Toast.makeText(mActivity, "此功能正在开发中，敬请期待", Toast.LENGTH_LONG).show();
    }

    @OnClick(R.id.changeLoginPasswordLayout)
    protected void changeLoginPassword() {
        ActivityNavigator.start(mActivity, ChangeLoginPasswordActivity.class);
    }
}
