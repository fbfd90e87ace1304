/*
 * Shows the doctor's profile tab: avatar, name, masked phone number, authentication status, and a
 * list of option rows that open other screens. onViewCreated marks the view prepared and registers
 * it for offline-mode changes. onLazyLoad creates the presenter and asks it to load the user, and
 * each later tab selection asks it to reload the page and rebuilds the toolbar menu. The presenter
 * delivers the user through showMyPageUser, which stores it for the share and avatar-preview
 * clicks. Several clicks are refused with a prompt while offline mode is on, and onDestroyView
 * detaches both the presenter and the offline listener.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.thirdpartlib.ushare.UShareActivity;
import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.manager.FunctionManager;
import cn.com.braletor.health.doctor.offline.OfflineModeChangeListener;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.offline.ui.OfflineModeActivity;
import cn.com.braletor.health.doctor.presenter.MyPagePresenter;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity;
import cn.com.braletor.health.doctor.ui.activity.MainActivity;
import cn.com.braletor.health.doctor.ui.activity.MyAuthActivity;
import cn.com.braletor.health.doctor.ui.activity.MyInfoActivity;
import cn.com.braletor.health.doctor.ui.activity.QRCodeUserActivity;
import cn.com.braletor.health.doctor.ui.activity.SettingActivity;
import cn.com.braletor.health.doctor.ui.activity.base.WebViewBasedActivity;
import cn.com.braletor.health.doctor.ui.remote.ecg.RemoteEcgListFragment;
import cn.com.braletor.health.doctor.usecase.cooperate.choose_group.ChooseGroupActivity;
import cn.com.braletor.health.doctor.usecase.my.feedback.FeedbackActivity;
import cn.com.braletor.health.doctor.usecase.signature.SignatureListFragment;
import cn.com.braletor.health.doctor.usecase.team.mylist.MyTeamListActivity;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.view.MyPageView;
import cn.com.braletor.health.doctor.view.customize.MyToolbar;
import cn.com.braletor.health.doctor.view.customize.OptionsItemLayout;

import java.util.Locale;

public class MyPageFragment extends MainActivity.ChildFragment implements MyPageView,
        OfflineModeChangeListener {
    @BindView(R.id.toolbarUser)
    MyToolbar myToolbar;
    @BindView(R.id.profileLayout)
    ViewGroup profileLayout;
    @BindView(R.id.mAvatarIv)
    ImageView mAvatarIv;
    @BindView(R.id.mNameTv)
    TextView mNameTv;
    @BindView(R.id.phoneNoTv)
    TextView phoneNoTv;
    @BindView(R.id.authCountTv)
    TextView authCountTv;

    @BindView(R.id.realNameAuthTagIv)
    ImageView realNameAuthTagIv;

    @BindView(R.id.workAuthTagIv)
    ImageView workAuthTagIv;

    @BindView(R.id.certificationAuthTagIv)
    ImageView certificationAuthTagIv;

    @BindView(R.id.my_remote_list)
    OptionsItemLayout remoteList;

    @BindView(R.id.my_sign_list)
    OptionsItemLayout mySign;
    @BindView(R.id.jwAccountIv)
    TextView jwAccountIv;

    @BindView(R.id.offlineModeLayout)
    OptionsItemLayout offlineModeLayout;

    @BindView(R.id.myQrcodeLayout)
    OptionsItemLayout myQrcodeLayout;
    @BindView(R.id.serviceRecordLayout)
    OptionsItemLayout serviceRecordLayout;

    /**
     * Created only in onLazyLoad, so it stays null until lazy loading has run; onDestroyView
     * checks for that.
     */
    private MyPagePresenter presenter;
    /**
     * The last user passed to showMyPageUser, possibly null. share and the avatar click read it
     * and do nothing while it is null.
     */
    private User user;

    /**
     * Reads the global offline flag on every call rather than caching it, so calls from
     * onCreateViewInit and from onModeChanged both show the current state. When the mode is on,
     * the row shows a fixed accent color with one label; when it is off, it shows the gray_deep40
     * resource color with the other label.
     */
    private void refreshOfflineModeItem() {
        if (OfflineModeManager.isOfflineMode()) {
            offlineModeLayout.setValueColor(Color.parseColor("#0CC1B5"));
            offlineModeLayout.setValue("已开启");
        } else {
            offlineModeLayout.setValueColor(getResources().getColor(R.color.gray_deep40));
            offlineModeLayout.setValue("未开启");
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_mypage;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // A new presenter is built and this fragment attached to it before loadUser, so that the
        // loaded user has a view to be delivered to through showMyPageUser.
        presenter = new MyPagePresenter();
        presenter.isDoctorPage = true;
        presenter.addView(this);
        presenter.loadUser();
    }

    @Override
    public void onTabSelected() {
        // Returns with no effect until onViewCreated has set isPrepared.
        if (!isPrepared) {
            return;
        }

        // Called on every selection once prepared, so the page data is refreshed each time the tab
        // is shown.
        presenter.loadPage();
        // inflateMenu adds items to whatever the menu already holds, so the menu is cleared first.
        // Without this, every tab selection would append another settings item.
        Menu menu = myToolbar.getMenu();
        if (menu != null) {
            menu.clear();
        }

        myToolbar.inflateMenu(R.menu.menu_settings);
        // The listener is set again with the same behavior as in onCreateViewInit. It returns true
        // for every item, marking the click handled even when it is not the settings item.
        myToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_settings) {
                ActivityNavigator.startActivity(getContext(), SettingActivity.class);
            }
            return true;
        });
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        adjustToolbarHeight(myToolbar);
        myToolbar.inflateMenu(R.menu.menu_settings);
        myToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_settings) {
                ActivityNavigator.startActivity(getContext(), SettingActivity.class);
            }
            return true;
        });

        // The remote ECG row is shown or removed from the layout according to the FunctionManager
        // flag, which is read once here. A later change to the flag is not reflected until the
        // view is created again.
        if (FunctionManager.remoteEcgEnabled) {
            remoteList.setVisibility(View.VISIBLE);
        } else {
            remoteList.setVisibility(View.GONE);
        }

        refreshOfflineModeItem();
    }

    @Override
    public void onDestroyView() {
        // presenter is still null if onLazyLoad never ran, hence the check.
        if (presenter != null) {
            presenter.onDestroyView();
        }
        // Undoes the registration made in onViewCreated, so mode changes no longer reach this
        // fragment's released views.
        OfflineModeManager.removeListener(this);
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isPrepared = true;
        // The listener is added on every view creation and removed in onDestroyView, so the two
        // calls stay paired across view recreation.
        OfflineModeManager.addListener(this);
    }

    @Override
    public void showMyPageUser(@Nullable User user) {
        this.user = user;
        // A null user resets every profile view: empty texts, the avatar loaded with a null url,
        // all tags disabled, and no tick icon on the count.
        if (user == null) {
            ImageLoadUtil.loadCircleImage(mAvatarIv, null);
            mNameTv.setText(null);
            phoneNoTv.setText(null);

            realNameAuthTagIv.setEnabled(false);
            workAuthTagIv.setEnabled(false);
            certificationAuthTagIv.setEnabled(false);
            jwAccountIv.setEnabled(false);
            authCountTv.setText(null);
            authCountTv.setEnabled(false);
            authCountTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            ImageLoadUtil.loadCircleImage(mAvatarIv, user.getIconUrl());
            mNameTv.setText(user.getShowName());

            // Mask the middle digits of the phone number
            String phone = user.getPhoneNumber();
            // Masking uses substring(0, 3) and substring(7), so an 8-character value such as
            // "12345678" becomes "123****8", keeping only its first three characters and its last
            // one.
            if (!TextUtils.isEmpty(phone)) {
                // "13812345678" becomes "138****5678"; a number of 7 characters or fewer is shown
                // as it is.
                if (phone.length() > 7) {
                    phone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
                }
                phoneNoTv.setText(phone);
            } else {
                phoneNoTv.setText(null);
            }

            // jwAccountIv is enabled from the same phis-binding flag that is also counted as an
            // authentication below.
            jwAccountIv.setEnabled(user.isBindPhis());

            // The count adds one for each of four flags: the three authentications and the phis
            // binding. For example, a user who is real-name authenticated and bound, with the
            // other two flags false, gives 2, so the count text is enabled and shows the tick
            // drawable on its right.
            int authCount = 0;
            if (user.isRealNameAuthed()) {
                authCount++;
            }
            if (user.isWorkAuthed()) {
                authCount++;
            }
            if (user.isCertificationAuthed()) {
                authCount++;
            }

            if(user.isBindPhis()){
                authCount++;
            }

            // The number is inserted into the format_auth_count string resource using the device
            // locale.
            authCountTv.setText(String.format(Locale.getDefault(), getString(R.string.format_auth_count), authCount));
            authCountTv.setEnabled(authCount > 0);
            
            // A count of zero removes the drawable, matching the reset done for a null user.
            if (authCount == 0) {
                authCountTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                authCountTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick_blue, 0);
            }

            realNameAuthTagIv.setEnabled(user.isRealNameAuthed());
            workAuthTagIv.setEnabled(user.isWorkAuthed());
            certificationAuthTagIv.setEnabled(user.isCertificationAuthed());
        }
    }

    @OnClick(R.id.profileLayout)
    void gotoMyOverviewPage() {
        ActivityNavigator.startActivity(mActivity, MyInfoActivity.class);
    }


    @OnClick(R.id.serviceRecordLayout)
    void serviceRecord() {
        // The service record row only shows a toast; no screen is opened.
        showToast(R.string.feature_is_coming);
    }

    @OnClick(R.id.my_remote_list)
    void goToMyRemoteList() {
        RemoteEcgListFragment.start(this);
    }

    @OnClick(R.id.my_sign_list)
    void goToMySignList() {
        SignatureListFragment.start(this);
    }

    @OnClick(R.id.myQrcodeLayout)
    void gotoPageQrCode() {
        ActivityNavigator.startActivity(mActivity, QRCodeUserActivity.class);
    }

    @OnClick(R.id.feedbackLayout)
    void gotoFeedback() {
        // Feedback, help, teams and the avatar preview all stop here with an offline prompt while
        // offline mode is on. The other rows open regardless of the mode.
        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(getContext());
            return;
        }

        ActivityNavigator.startActivity(mActivity, FeedbackActivity.class);
    }

    @OnClick(R.id.help)
    void help() {
        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(getContext());
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("extra_input_title", getString(R.string.help_handbook));
        // The handbook URL is the server config's agreement base URL with "/manual/index.html"
        // appended. The title and url are passed to the web view activity under these two bundle
        // keys.
        bundle.putString("extra_input_url", PreferenceUtil.getServerConfig().getAgreementServerHttpUrlApi() + "/manual/index.html");
        ActivityNavigator.startActivityWithBundle(mActivity, WebViewBasedActivity.class, bundle);
    }

    @OnClick(R.id.myTeamsLayout)
    void myTeamsLayout() {
        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(getContext());
            return;
        }

        MyTeamListActivity.start(mActivity);
    }

    @OnClick(R.id.my_cooperate_group)
    void myCooperateGroup() {
        Bundle bundle = new Bundle();
        // Passes extra_from_my_page as true in the bundle. Unlike the gated rows, this one is not
        // blocked in offline mode.
        bundle.putBoolean("extra_from_my_page",true);
        ActivityNavigator.startActivityWithBundle(mActivity, ChooseGroupActivity.class, bundle);
    }

    @Override
    public void onModeChanged(int mode) {
        refreshOfflineModeItem();
    }

    @OnClick(R.id.offlineModeLayout)
    void offlineModeLayout() {
        // Not gated on offline mode, so this row opens in either mode.
        OfflineModeActivity.start(mActivity);
    }

    @OnClick(R.id.mAvatarIv)
    void mAvatarIv() {
        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(getContext());
            return;
        }

        // A preview opens only when a user has been loaded and has a non-empty icon url; otherwise
        // the tap does nothing.
        if (user != null && !TextUtils.isEmpty(user.getIconUrl())) {
            BigImagePreviewActivity.startPreview(mActivity, user.getIconUrl());
        }
    }

    @OnClick(R.id.authLayout)
    void jumpToMyAuth() {
        ActivityNavigator.startActivity(mActivity, MyAuthActivity.class);
    }
    
    // Share channel depends on the build tag
    @OnClick(R.id.share)
    void share() {
        // Nothing is shared until showMyPageUser has delivered a non-null user.
        if (user == null) {
            return;
        }
        // Each comparison is between two string literals, so the outcome is fixed. Only the second
        // comparison matches, so every call launches the share screen with the value 1 and the
        // user's name.
        if (TextUtils.equals("general", "partner_one")) {
            UShareActivity.launch(getContext(), 2, user.getName());
        } else if (TextUtils.equals("general", "general")) {
            UShareActivity.launch(getContext(), 1, user.getName());
        } else if (TextUtils.equals("general", "partner_two")) {
            UShareActivity.launch(getContext(), 5, user.getName());
        } else if (TextUtils.equals("general", "partner_three")) {
            UShareActivity.launch(getContext(), 6, user.getName());
        } else if (TextUtils.equals("general", "partner_four")) {
            UShareActivity.launch(getContext(), 11, user.getName());
        } else if (TextUtils.equals("general", "partner_five")) {
            UShareActivity.launch(getContext(), 10, user.getName());
        } else if (TextUtils.equals("general", "partner_six")) {
            UShareActivity.launch(getContext(), 9, user.getName());
        } else if (TextUtils.equals("general", "partner_seven")) {
            UShareActivity.launch(getContext(), 12, user.getName());
        } else if (TextUtils.equals("general", "partner_sevenpro")) {
            UShareActivity.launch(getContext(), 13, user.getName());
        } else {
            UShareActivity.launch(getContext(), 1, user.getName());
        }
    }
}
