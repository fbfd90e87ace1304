/*
 * Shows a service package's header, entry points to its sign-up records, signed residents, details
 * and QR code, and a switch for automatically agreeing to sign-ups. ServicePkgManagePresenter is
 * created with the fragment and attached to it, with the arguments read, in onCreate. It loads the
 * package once the views exist and reports back through showSpkgInfo. Each navigation entry passes
 * the presenter's package id under extra_spkg_id. The switch sends its new state to the presenter,
 * and a failure callback flips it back.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.presenter.ServicePkgManagePresenter;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.activity.QRCodeSpkgActivity;
import cn.com.braletor.health.doctor.ui.activity.ResidentSignedListActivity;
import cn.com.braletor.health.doctor.ui.activity.ServicePkgDetailActivity;
import cn.com.braletor.health.doctor.ui.activity.SignedActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.view.ServicePkgManageView;
import cn.com.braletor.health.doctor.view.customize.SpkgHeaderView;

/**
 * 服务包管理Fragment
 */
public class ServicePkgManageFragment extends BaseFragment implements ServicePkgManageView {

    private ServicePkgManagePresenter presenter;

    @BindView(R.id.autoAgreeSignTv)
    TextView autoAgreeSignTv;
    @BindView(R.id.spkgHeaderView)
    SpkgHeaderView spkgHeaderView;
    @BindView(R.id.autoAgreeSignSwitch)
    Switch autoAgreeSignSwitch;

    public ServicePkgManageFragment() {
        // Created in the constructor so that it exists before onCreate attaches this view.
        this.presenter = new ServicePkgManagePresenter();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_service_pkg_manage;
    }

    @Override
    protected void onCreateViewInit(View view) {
        spkgHeaderView.setBgLayoutBackground(R.drawable.bg_spkg_header_spkg_detail);
        presenter.loadSpkg();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.addView(this);
        presenter.readArguments(getArguments());
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void showSpkgInfo(Spkg spkg) {
        // The title changes only for a loaded package; with null the previous title stays.
        if (spkg != null) {
            mToolbar.setTitle(spkg.getTitle());
        }
        spkgHeaderView.setSpkg(spkg);
        // 仅本人所属的服务团队服务包可设置自动同意签约
        if (spkg != null
                && spkg.getBelong() == 2
                && Objects.equals(spkg.getOwnerId(), PreferenceUtil.getLatestUserId())) {
            autoAgreeSignTv.setEnabled(true);
            autoAgreeSignSwitch.setEnabled(true);
        } else {
            autoAgreeSignTv.setEnabled(false);
            autoAgreeSignSwitch.setEnabled(false);
        }

        // A null package shows the switch as off.
        boolean isAutomaticContract = spkg != null && spkg.isAutomaticContract().booleanValue();
        // setChecked calls the checked-change listener when the state actually changes, so showing
        // a loaded state that differs from the current one also reaches
        // OnCheckedChangedAutoAgreeSign and the presenter.
        autoAgreeSignSwitch.setChecked(isAutomaticContract);
    }

    @OnClick(R.id.signManageGroup)
    void toSeeSignManage() {
        Bundle bundle = new Bundle();
        // The id is read from the presenter at click time, so it reflects whatever package the
        // presenter holds at that moment.
        bundle.putLong("extra_spkg_id", presenter.getSpkgId());
        ActivityNavigator.startActivity(mActivity, SignedActivity.class, bundle);
    }

    @OnClick(R.id.signResidentGroup)
    void toSeeSignResident() {
        Bundle bundle = new Bundle();
        bundle.putLong("extra_spkg_id", presenter.getSpkgId());
        ActivityNavigator.startActivity(mActivity, ResidentSignedListActivity.class, bundle);
    }

    @OnClick(R.id.spkgDetailGroup)
    void toSeeSpkgDetail() {
        Bundle bundle = new Bundle();
        bundle.putLong("extra_spkg_id", presenter.getSpkgId());
        ActivityNavigator.startActivity(mActivity, ServicePkgDetailActivity.class, bundle);
    }

    @OnClick(R.id.spkgQrcodeGroup)
    void toSeeSpkgQrcode() {
        Bundle bundle = new Bundle();
        bundle.putLong("extra_spkg_id", presenter.getSpkgId());
        // Opens the QR code page with package selection turned off.
        bundle.putBoolean("extra_spkg_selectable", false);
        ActivityNavigator.startActivity(mActivity, QRCodeSpkgActivity.class, bundle);
    }

    @OnCheckedChanged(R.id.autoAgreeSignSwitch)
    void OnCheckedChangedAutoAgreeSign(CompoundButton buttonView, boolean isChecked) {
        // 设置失败时恢复开关状态
        presenter.setAutoAgreeSign(isChecked, throwable -> buttonView.setChecked(!isChecked));
    }
}
