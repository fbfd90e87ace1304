/*
 * Shows one sign application for a service package and lets the user agree to it or reject it. A
 * Presenter created with the fragment receives the intent arguments in onCreate and starts loading
 * once the views are bound. It then calls back into showSpkg, showDetail, showTeamInfo and
 * setProviderName to fill those views. Clicks on the buttons and proof photos read the package and
 * detail the presenter already holds. showDetail disables both action buttons for a null detail
 * and enables them for a non-null one.
 */
package cn.com.braletor.health.doctor.usecase.sign.apply_detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignApplyDetail;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity;
import cn.com.braletor.health.doctor.ui.activity.SpkgSignAgreementActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.view.customize.OptionsItemLayout;
import cn.com.braletor.health.doctor.view.customize.ResidentHeaderView;
import cn.com.braletor.health.doctor.view.customize.TeamPanel;
import cn.com.braletor.health.doctor.view.customize.dialogs.RefuseSignApplyDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.Unit;

public class SpkgApplicationDetailFragment extends BaseFragment {

    @BindView(R.id.residentHeaderView) ResidentHeaderView residentHeaderView;
    @BindView(R.id.dateTv) TextView dateTv;
    @BindView(R.id.serviceContentLayout) LinearLayout serviceContentLayout;
    @BindView(R.id.signAgreementLayout) OptionsItemLayout signAgreementLayout;
    @BindView(R.id.disagreeBtn) Button disagreeBtn;
    @BindView(R.id.agreeBtn) Button agreeBtn;
    @BindView(R.id.spkgNameTv) TextView spkgNameTv;
    @BindView(R.id.spkgTypeTv) TextView typeTv;
    @BindView(R.id.providerNameTv) TextView providerNameTv;
    @BindView(R.id.priceTv) TextView priceTv;
    @BindView(R.id.signCountTv) TextView signCountTv;
    @BindView(R.id.signProofLayout) ViewGroup signProofLayout;
    @BindView(R.id.signProofIv) ImageView signProofIv;
    @BindView(R.id.signProofIv2) ImageView signProofIv2;
    @BindView(R.id.teamTitleTv) TextView teamTitleTv;
    @BindView(R.id.teamPanel) TeamPanel teamPanel;


    /**
     * This single formatter is reused for every apply time. SimpleDateFormat is not thread-safe,
     * so this instance must not be used from several threads at once.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
    // Presenter
    private Presenter presenter = new Presenter();

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_spkg_application_detail;
    }

    /**
     * The presenter is attached and given the arguments before any view exists. Loading only
     * starts in onCreateViewInit, once the bound views are ready to receive results.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.addView(this);
        presenter.loadArguments(getArguments());
    }


    @Override
    protected void onCreateViewInit(View view) {
        mActivity.fitViewForStatusBarIfNecessary(mToolbar);

        // Tapping the value part of the agreement row opens the package agreement. Nothing happens
        // until the presenter holds a package.
        signAgreementLayout.getValueView().setOnClickListener(view1 -> openAgreement());
        presenter.refresh();
    }

    @Override
    public void onDestroyView() {
        // The presenter is notified before super.onDestroyView runs, while the bound views still
        // exist.
        presenter.onDestroyView();
        super.onDestroyView();
    }

    void openAgreement() {
        if (presenter.getSpkg() != null) {
            SpkgSignAgreementActivity.start(mActivity, presenter.getSpkg().getAgreement(), null);
        }
    }

    @OnClick(R.id.disagreeBtn)
    void disagree() {
        // For a private package, a user who is not logged in only sees the account status dialog,
        // and the reject dialog is not opened.
        if (presenter.isPrivateSpkg() && !UserStorage.isLoggedIn()) {
            DialogUtil.showAccountAuthStatus(getActivity());
            return;
        }

        // The callback is a Kotlin function, so each branch returns Unit.INSTANCE. An empty reason
        // only shows a toast and sends nothing; a non-empty reason goes to presenter.rejectApply.
        RefuseSignApplyDialog dialog = new RefuseSignApplyDialog(getContext(), (dialog1, reason) -> {
            if (TextUtils.isEmpty(reason)) {
                showToast("请输入拒绝理由");
                return Unit.INSTANCE;
            } else {
                presenter.rejectApply(reason);
                return Unit.INSTANCE;
            }
        });
        dialog.show();
    }

    @OnClick(R.id.agreeBtn)
    void agree() {
        // This is the same login guard as in disagree. Otherwise the presenter handles the
        // agreement directly, with no confirmation dialog.
        if (presenter.isPrivateSpkg() && !UserStorage.isLoggedIn()) {
            DialogUtil.showAccountAuthStatus(getActivity());
            return;
        }
        presenter.agreeApply();
    }

    /**
     * Opens the front proof photo full screen, and does nothing while no detail has loaded.
     * signProofIv2 does the same for the back photo.
     */
    @OnClick(R.id.signProofIv)
    void signProofIv() {
        if (presenter.getApplyDetail() != null) {
            BigImagePreviewActivity.startPreview(mActivity, presenter.getApplyDetail().getPhotoFace());
        }
    }

    @OnClick(R.id.signProofIv2)
    void signProofIv2() {
        if (presenter.getApplyDetail() != null) {
            BigImagePreviewActivity.startPreview(mActivity, presenter.getApplyDetail().getPhotoBack());
        }
    }

    /**
     * A null package clears the texts and hides the type label. The provider name is not touched
     * here, because setProviderName sets it separately.
     */
    public void showSpkg(@Nullable Spkg spkg) {
        if (spkg == null) {
            spkgNameTv.setText(null);
            typeTv.setVisibility(View.GONE);
            priceTv.setText(null);
            signCountTv.setText(null);
        } else {
            spkgNameTv.setText(spkg.getTitle());

            // A belong value of 0 or 1 shows the fixed public label. A value of 2 shows mine when
            // the latest stored user id equals the owner id, and cooperation otherwise. Any other
            // value hides the label.
            if (spkg.getBelong() == 1 || spkg.getBelong() == 0) {
                typeTv.setVisibility(View.VISIBLE);
                typeTv.setText("公共");
            } else if (spkg.getBelong() == 2) {
                typeTv.setVisibility(View.VISIBLE);
                if (Objects.equals(PreferenceUtil.getLatestUserId(), spkg.getOwnerId())) {
                    typeTv.setText(R.string.mine);
                } else {
                    typeTv.setText(R.string.cooperation);
                }
            } else {
                typeTv.setVisibility(View.GONE);
            }

            // A positive price shows two decimals, so 12.5 becomes 12.50. A price of zero or below
            // shows the free text.
            if (spkg.getPricePresent() > 0) {
                priceTv.setText(String.format(Locale.getDefault(), "%.2f", spkg.getPricePresent()));
            } else {
                priceTv.setText(R.string.free);
            }

            String format = getString(R.string.format_times);

            // Counts of 10000 or more are capped. For example, 9999 is shown as 9999 inside the
            // format_times text, while 10000 or 25000 show the more_than_1w text instead.
            if (spkg.getHotCount() >= 10000) {
                signCountTv.setText(String.format(format, getString(R.string.more_than_1w)));
            } else {
                signCountTv.setText(String.format(format, String.valueOf(spkg.getHotCount())));
            }
        }
    }

    public void setProviderName(@Nullable String providerName) {
        providerNameTv.setText(providerName);
    }

    public void showTeamInfo(@Nullable TeamInfo teamInfo) {
        // The team title and panel are toggled together here, so the title is hidden whenever the
        // panel is.
        if (teamInfo == null) {
            teamTitleTv.setVisibility(View.GONE);
            teamPanel.setVisibility(View.GONE);
        } else {
            teamTitleTv.setVisibility(View.VISIBLE);
            teamPanel.setVisibility(View.VISIBLE);
            teamPanel.setTeamInfo(teamInfo);
        }
    }

    public void showDetail(@Nullable ApiSignApplyDetail applyDetail) {
        // A null detail clears every field, hides the proof section and disables both action
        // buttons.
        if (applyDetail == null) {
            residentHeaderView.setResidentInfo(null, null, null, null, null
                    , null, null, null);
            dateTv.setText(null);
            serviceContentLayout.removeAllViews();
            signProofLayout.setVisibility(View.GONE);
            agreeBtn.setEnabled(false);
            disagreeBtn.setEnabled(false);
        } else {
            // A null user leaves the previously shown header in place rather than clearing it. A
            // null apply time likewise leaves the old date text in place.
            if (applyDetail.getUser() != null) {
                residentHeaderView.setResidentInfoWithStatus(applyDetail.getUser().getProfilePhoto()
                        , applyDetail.getUser().getName()
                        , applyDetail.getUser().getGender(), applyDetail.getUser().getBirthDay()
                        , null, applyDetail.getUser().getAddress(), applyDetail.getUser().getIdCard(),
                        null, applyDetail.getUser().getStatus());
            }

            if (applyDetail.getApplyTime() != null) {
                dateTv.setText(String.format("申请于%s", dateFormat.format(applyDetail.getApplyTime())));
            }

            // Rows are removed first, so a repeated call replaces the service list instead of
            // appending duplicates. A null work list leaves the list empty.
            serviceContentLayout.removeAllViews();
            if (applyDetail.getSpkgWorkList() != null) {
                for (SpkgWork work : applyDetail.getSpkgWorkList()) {
                    // attachToRoot is false, so inflate returns the row itself, which is then
                    // added explicitly.
                    View inflate = LayoutInflater.from(mActivity).inflate(R.layout.item_service_content, serviceContentLayout, false);
                    ((TextView)inflate.findViewById(R.id.serviceNameTv)).setText(work.getServiceItemName());
                    ((TextView)inflate.findViewById(R.id.frequencyTv)).setText(work.getFrequencyString());
                    serviceContentLayout.addView(inflate);
                }
            }

            // The proof section is hidden only when both photo URLs are empty. Otherwise each
            // image is shown and loaded only if its own URL is non-empty; with only a front photo,
            // the second image is hidden.
            if (TextUtils.isEmpty(applyDetail.getPhotoFace()) && TextUtils.isEmpty(applyDetail.getPhotoBack())) {
                signProofLayout.setVisibility(View.GONE);
            } else {
                signProofLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(applyDetail.getPhotoFace())) {
                    signProofIv.setVisibility(View.GONE);
                } else {
                    signProofIv.setVisibility(View.VISIBLE);
                    ImageLoadUtil.loadImage(signProofIv, applyDetail.getPhotoFace());
                }

                if (TextUtils.isEmpty(applyDetail.getPhotoBack())) {
                    signProofIv2.setVisibility(View.GONE);
                } else {
                    signProofIv2.setVisibility(View.VISIBLE);
                    ImageLoadUtil.loadImage(signProofIv2, applyDetail.getPhotoBack());
                }
            }
            // Any non-null detail enables both buttons, even one that has no user.
            agreeBtn.setEnabled(true);
            disagreeBtn.setEnabled(true);
        }
    }

    @Override
    public void back() {
        onBackPressed();
    }
}
