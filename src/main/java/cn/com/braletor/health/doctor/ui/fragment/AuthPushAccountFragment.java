/*
 * Lets a doctor bind an outside account, either a cloud platform account or a basic health system
 * account depending on the institution the presenter reports, by entering an account and password,
 * and shows the current bind state. The presenter is created and registered in onCreate.
 * onCreateViewInit then asks it to init and to load the bind state. It answers through the
 * AuthPushView callbacks showInstitution, showAuthUser, onAuthSubmitted and showAuthError. The
 * ViewSwitcher holds two children: child 0 is the entry form and child 1 shows the bound or
 * pending account.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.AuthPushAccountPresenter;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.view.AuthPushView;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

public class AuthPushAccountFragment extends BaseFragment implements AuthPushView{

    /**
     * Created once in onCreate and kept across view recreation; onDestroyView only tells it the
     * view is gone, and each new view calls init again.
     */
    private AuthPushAccountPresenter presenter;

    @BindView(R.id.account)
    MyEditText account;           //账号

    @BindView(R.id.password)
    MyEditText password;         //密码

    @BindView(R.id.checkBox)
    CheckBox checkBox;          //显示密码的按钮

    @BindView(R.id.un_bind)
    LinearLayout unBind;        //未绑定的状态

    @BindView(R.id.accountTv)
    TextView accountTv;             //账号的文本 填入数据后的账号 用于绑定成功后的展示

    @BindView(R.id.bind_ed)
    LinearLayout bindEd;            //绑定成功后的状态

    @BindView(R.id.un_bindTips)
    TextView unBindtips;            //账号未绑定时，提示绑定失败

    @BindView(R.id.inAuditTips)
    TextView inAuditTips;           //账号正在审核状态

    @BindView(R.id.bindTv)
    TextView                         bindTv;                      //提示文本

    @BindView(R.id.viewSwitcher)
    ViewSwitcher                     viewSwitcher;                  //显示变更

    @BindView(R.id.imageView)
    ImageView                        imageView;

    @BindView(R.id.resetTv)
    TextView resetTv;

    @BindView(R.id.accountTitle)
    TextView accountTitle;

    @BindView(R.id.pwdTitle)
    TextView pwdTitle;



    /**
     * Holds the binding made in onCreateView; unbinding in onDestroyView sets every bound view
     * field back to null.
     */
    Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AuthPushAccountPresenter();
        presenter.addView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated fields and click handlers onto the view returned by the base class,
        // which is built from getLayoutResID.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_auth_puhs;
    }

    @Override
    protected void onCreateViewInit(View view) {
        // The presenter is initialised before the bind state is requested; the state arrives later
        // through showAuthUser.
        presenter.init();

        presenter.loadBindState();

        // When checked, only TYPE_CLASS_TEXT is set, so the password shows as plain text; when
        // unchecked, TYPE_TEXT_VARIATION_PASSWORD is added back and the text is masked again.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                password.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the view fields are null and the click listeners are detached; the
        // presenter is told afterwards.
        unbinder.unbind();
        presenter.onDestroyView();
    }

    @OnClick(R.id.subBtn)
    public void onViewClicked() {
        // In offline mode the user gets a prompt and no input is read or sent.
        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(getContext());
            return;
        }

        // The locals shadow the fields of the same name, hence the this. prefix.
        // getValidatedString throws InputException when a field fails its check, and the catch
        // drops the submit silently, so bindAccount runs only when both fields pass.
        try {
            String account = this.account.getValidatedString();
            String password = this.password.getValidatedString();

            presenter.bindAccount(account, password);
        } catch (MyEditText.InputException e) {
            // 输入校验未通过，不提交
        }
    }

    /**
     * Maps isBindPhis to the screen. With 0, the form is shown, prefilled with the stored account,
     * with a failure tip. With 1, the bound account is shown. With 3, the account is shown with
     * the in-audit tip. With 2, the form is shown with no tip. Any other value changes nothing,
     * and a null user is ignored.
     */
    @Override
    public void showAuthUser(User user) {
        if (user == null) {
            return;
        }

        String phisAccount = user.getPhisAccount();

        int isBindPhis = user.getIsBindPhis();
        switch (isBindPhis) {
            case 0:
                account.setText(phisAccount);
                unBindtips.setVisibility(View.VISIBLE);
                unBindtips.setText("提示：当前账户绑定失败，请重新绑定或联系管理员");
                accountTv.setText(phisAccount);
                viewSwitcher.setDisplayedChild(0);
                break;
            case 1:
                viewSwitcher.setDisplayedChild(1);
                accountTv.setText(phisAccount);
                unBindtips.setVisibility(View.GONE);

                // The presenter's cloudPlatform flag picks the wording. For example, with
                // isBindPhis 3 and cloudPlatform true, child 1 shows the applied-for cloud
                // platform account under its own label.
                if (presenter.cloudPlatform) {
                    bindTv.setText("您已绑定的云平台账号为：");
                } else {
                    bindTv.setText("您已绑定的基卫账号为：");
                }
                break;
            case 3:
                viewSwitcher.setDisplayedChild(1);
                unBindtips.setVisibility(View.GONE);
                inAuditTips.setVisibility(View.VISIBLE);
                accountTv.setText(phisAccount);

                if (presenter.cloudPlatform) {
                    bindTv.setText("您申请绑定的云平台账号为：");
                } else {
                    bindTv.setText("您申请绑定的基卫账号为：");
                }

                break;
            case 2:
                viewSwitcher.setDisplayedChild(0);
                unBindtips.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Bound by a numeric id rather than an R.id constant; it goes back to the entry form (child 0)
     * so the user can bind another account, and leaves the field contents as they are.
     */
    @OnClick(2131298646)
    public void resetAccount() {
        viewSwitcher.setDisplayedChild(0);
    }

    @Override
    public void onAuthSubmitted() {
        // The result can arrive after the fragment is detached; isAdded stops the toast and the
        // getActivity() call, which would return null then.
        if (!isAdded()) {
            return;
        }

        showToast("提交成功");

        // A successful submission closes the hosting activity, and with it this screen.
        getActivity().finish();
    }

    @Override
    public void showAuthError(String errorMessage) {
        if (!isAdded()) {
            return;
        }

        showToast(errorMessage);
    }

    @Override
    public void showInstitution(DoctorInstitutional doctorInstitutional) {
        // Sets the title, image, reset link text, account label and both hints for one of the two
        // account kinds; pwdTitle is not touched here.
        if (doctorInstitutional.isCloudPlatform()) {
            mToolbar.setTitle("云平台账号绑定");
            imageView.setImageResource(R.drawable.img_cloud_platform);
            resetTv.setText("我想绑定其他的云平台账号");
            accountTitle.setText("云平台账号：");
            account.setHint("请输入云平台账号");
            password.setHint("请输入云平台账号密码");
        } else {
            imageView.setImageResource(R.drawable.img_basic_health_system);
            mToolbar.setTitle("省基卫账号绑定");
            resetTv.setText("我想绑定其他的基卫账号");
            accountTitle.setText("基卫账号：");
            account.setHint("请输入基卫账号");
            password.setHint("请输入基卫账号密码");
        }
    }

    /**
     * Opens this fragment inside StartUpFragmentActivity, which is given the fragment's class.
     */
    public static void launch(Context context) {
        StartUpFragmentActivity.launch(context, AuthPushAccountFragment.class);
    }
}
