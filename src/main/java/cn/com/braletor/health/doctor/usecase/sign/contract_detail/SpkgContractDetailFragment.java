package cn.com.braletor.health.doctor.usecase.sign.contract_detail;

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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignContractDetail;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity;
import cn.com.braletor.health.doctor.ui.activity.SpkgSignAgreementActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity;
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo;
import cn.com.braletor.health.doctor.usecase.sign.renew.RenewSignFragment;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.view.customize.OptionsItemLayout;
import cn.com.braletor.health.doctor.view.customize.ResidentHeaderView;
import cn.com.braletor.health.doctor.view.customize.TeamPanel;
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog;

/**
 * One signing contract: the resident, the package and its services, the proof photos, the
 * handwritten signature and the team; it can be renewed, signed again or rescinded. Views and
 * clicks are bound by SpkgContractDetailFragment_ViewBinding.
 */
public class SpkgContractDetailFragment extends BaseFragment implements SpkgContractDetailView {
    ResidentHeaderView residentHeaderView;
    TextView signDateTv;
    TextView expireDateTv;
    LinearLayout serviceContentLayout;
    OptionsItemLayout signAgreementLayout;
    ImageView spkgIconIv;
    TextView spkgNameTv;
    TextView spkgTypeTv;
    TextView providerNameTv;
    TextView priceTv;
    TextView signCountTv;
    ViewGroup signProofLayout;
    ImageView signProofIv;
    ImageView signProofIv2;
    Button cancelContract;
    TextView teamTitleTv;
    TeamPanel teamPanel;
    Button onceAgainSign;
    View handwritingSignGroup;
    ImageView handwritingSign;
    Button renew;

    private final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    private final Presenter presenter = new Presenter();
    @Nullable
    private Spkg spkg;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_spkg_contract_detail;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.addView(this);
        presenter.loadArguments(getArguments());
    }

    @Override
    protected void onCreateViewInit(View view) {
        signAgreementLayout.getValueView().setOnClickListener(v -> {
            if (spkg != null) {
                SpkgSignAgreementActivity.start(mActivity, spkg.getAgreement(), null);
            }
        });
        presenter.refresh();
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    void residentHeaderView() {
        ApiSignContractDetail detail = presenter.getContractDetail();
        if (detail != null && detail.user != null) {
            ResidentOverviewActivity.launchOverview(mActivity, detail.user.residentHealthRecordId, false);
        }
    }

    void signProofIv() {
        if (presenter.getContractDetail() != null) {
            BigImagePreviewActivity.startPreview(mActivity, presenter.getContractDetail().getPhotoFace());
        }
    }

    void signProofIv2() {
        if (presenter.getContractDetail() != null) {
            BigImagePreviewActivity.startPreview(mActivity, presenter.getContractDetail().getPhotoBack());
        }
    }

    void cancelContract() {
        new MyAlertDialog.Builder(mActivity)
                .message(R.string.usecase_description_rescind_contract)
                .negativeButton(R.string.cancel, null)
                .positiveButton(R.string.confirm, (dialog, which) -> presenter.rescind(null))
                .showDialog();
    }

    void onceAgainSign() {
        RenewSignFragment.launchRenewAgain(this, presenter.getContractId());
    }

    void renew() {
        RenewSignFragment.launchRenew(this, presenter.getContractId());
    }

    @Override
    public void showMessage(@Nullable String message) {
        showToast(message);
    }

    @Override
    public void showSpkg(@Nullable Spkg spkg) {
        this.spkg = spkg;
        spkgNameTv.setText(spkg == null ? null : spkg.getTitle());
        ImageLoadUtil.loadImage(spkgIconIv, spkg == null ? null : spkg.getIcon());
        if (spkg == null) {
            priceTv.setText(null);
            signCountTv.setText(null);
        } else {
            if (spkg.getPricePresent() != null && spkg.getPricePresent() > 0) {
                priceTv.setText(String.format(Locale.getDefault(), "%.2f", spkg.getPricePresent()));
            } else {
                priceTv.setText(R.string.free);
            }
            signCountTv.setText(String.format(getString(R.string.format_times), String.valueOf(spkg.getHotCount())));
        }
    }

    @Override
    public void showContractDetail(@Nullable ApiSignContractDetail detail) {
        serviceContentLayout.removeAllViews();
        if (detail == null) {
            residentHeaderView.setResidentInfo(null, null, null, null, null, null, null, null);
            signDateTv.setText(null);
            expireDateTv.setText(null);
            signProofLayout.setVisibility(View.GONE);
            handwritingSignGroup.setVisibility(View.GONE);
            return;
        }
        if (detail.user != null) {
            residentHeaderView.setResidentInfoWithStatus(detail.user.profilePhoto, detail.user.name, detail.user.gender,
                    detail.user.birthDay, detail.user.phoneNumber, detail.user.address, detail.user.idCard, null,
                    detail.user.status);
        }
        signDateTv.setText(detail.getSignedTime() == null ? null : dateFormat.format(detail.getSignedTime()));
        expireDateTv.setText(detail.getServiceEndTime() == null ? null : dateFormat.format(detail.getServiceEndTime()));
        if (detail.spkgWorkList != null) {
            for (SpkgWork work : detail.spkgWorkList) {
                View item = LayoutInflater.from(mActivity).inflate(R.layout.item_service_content, serviceContentLayout, false);
                ((TextView) item.findViewById(R.id.serviceNameTv)).setText(work.getServiceItemName());
                ((TextView) item.findViewById(R.id.frequencyTv)).setText(work.getFrequencyString());
                serviceContentLayout.addView(item);
            }
        }
        boolean face = !TextUtils.isEmpty(detail.getPhotoFace());
        boolean back = !TextUtils.isEmpty(detail.getPhotoBack());
        signProofLayout.setVisibility(face || back ? View.VISIBLE : View.GONE);
        signProofIv.setVisibility(face ? View.VISIBLE : View.GONE);
        signProofIv2.setVisibility(back ? View.VISIBLE : View.GONE);
        ImageLoadUtil.loadImage(signProofIv, detail.getPhotoFace());
        ImageLoadUtil.loadImage(signProofIv2, detail.getPhotoBack());
        boolean signed = !TextUtils.isEmpty(detail.getAutograph());
        handwritingSignGroup.setVisibility(signed ? View.VISIBLE : View.GONE);
        ImageLoadUtil.loadImage(handwritingSign, detail.getAutograph());
    }

    @Override
    public void showTeamInfo(@Nullable TeamInfo teamInfo) {
        teamTitleTv.setVisibility(teamInfo == null ? View.GONE : View.VISIBLE);
        teamPanel.setVisibility(teamInfo == null ? View.GONE : View.VISIBLE);
        teamPanel.setTeamInfo(teamInfo);
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            showLoading();
        } else {
            hideLoading();
        }
    }
}
