/*
 * Runs the face-to-face service-package signing form. The resident's identity, a proof photo, a
 * handwritten signature, the service team, service items and crowd tags are gathered in bound
 * views and passed to the Presenter for checks and submission. In onCreate the fragment registers
 * itself with the presenter through addView, then hands over its arguments and any saved state;
 * once the views exist it asks the presenter to load data. The FtfSignView methods it implements
 * update the screen: package header, team panel, already-signed popups and age or gender warnings.
 * Identity data arrives by typing, through GetPictureFragment (QR code, image result or card
 * reader) and through results handled in onActivityResult. sign() checks the form in a fixed order
 * and stops at the first failure.
 */
package cn.com.braletor.health.doctor.usecase.sign.ftfSign;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.GlobalConfig;
import cn.com.braletor.health.doctor.event.EventRenewSuccess;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.manager.FunctionManager;
import cn.com.braletor.health.doctor.qrcode.QRCodeUrl;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.ui.activity.ChooseSignServiceActivity;
import cn.com.braletor.health.doctor.ui.activity.SpkgSignAgreementActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.ui.popwindow.AlreadyApplyingOrSignedWindow;
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.HealthRecordActivity;
import cn.com.braletor.health.doctor.usecase.phservice.search.children.SearchChildrenRecordFragment;
import cn.com.braletor.health.doctor.usecase.signature.AddSignatureActivity;
import cn.com.braletor.health.doctor.usecase.team.all.AllTeamListActivity;
import cn.com.braletor.health.doctor.util.DeviceUtils;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.FileEncryptionUtil;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.HtmlUtils;
import cn.com.braletor.health.doctor.util.IDCardUtils;
import cn.com.braletor.health.doctor.util.IdcardValidator;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.ParcelableImplMsgPack;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.view.customize.CrowTagView;
import cn.com.braletor.health.doctor.view.customize.PersonalMessageView;
import cn.com.braletor.health.doctor.view.customize.RoundSelectButton;
import cn.com.braletor.health.doctor.view.customize.ServiceItemsPickerView;
import cn.com.braletor.health.doctor.view.customize.SpkgHeaderView;
import cn.com.braletor.health.doctor.view.customize.TeamPanel;
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog;
import cn.com.braletor.health.doctor.view.customize.dialogs.SpkgDetailDialogFragment;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import java.io.File;
import java.util.Locale;

public class FtfSignFragment extends BaseFragment implements FtfSignView {
    @BindView(R.id.spkgHeaderView)
    SpkgHeaderView spkgHeaderView;

    @BindView(R.id.proofPhototLayout)
    ViewGroup proofPhototLayout;
    @BindView(R.id.proofPhototIv)
    ImageView proofPhototIv;
    @BindView(R.id.addSign)
    FrameLayout addSign;
    @BindView(R.id.signatureImage)
    ImageView signatureImage;

    @BindView(R.id.teamTitleTv)
    TextView teamTitleTv;
    @BindView(R.id.teamPanel)
    TeamPanel teamPanel;

    @BindView(R.id.adult)
    RoundSelectButton adult;
    @BindView(R.id.child)
    RoundSelectButton child;
    @BindView(R.id.idCardMenu)
    LinearLayout idCardMenu;
    @BindView(R.id.hasIdCard)
    RoundSelectButton hasIdCard;
    @BindView(R.id.noIdCard)
    RoundSelectButton noIdCard;
    @BindView(R.id.subTitle1)
    TextView subTitle1;
    @BindView(R.id.subTitle2)
    TextView subTitle2;
    @BindView(R.id.personalMessageView)
    PersonalMessageView personalMessageView;
    @BindView(R.id.serviceItem)
    ServiceItemsPickerView pickerView;
    @BindView(R.id.tags)
    CrowTagView tags;

    @BindView(R.id.agreementCb)
    CheckBox agreementCb;
    @BindView(R.id.agreementTv)
    TextView agreementTv;
    @BindView(R.id.toSignBtn)
    Button toSignBtn;



    /**
     * Set in onCreateView and released in onDestroyView; it is null until the view has been
     * created.
     */
    Unbinder unbinder;
    /**
     * Created together with the fragment rather than the view, so it outlives view recreation. Its
     * state also goes into the saved Bundle and is restored in onCreate.
     */
    private Presenter presenter = new Presenter();
    //做log的图片类型，0-身份证，1-验证照
    private int pictureType = 0;

    /**
     * Skips the update while the fragment is detached, because the bound views may no longer be
     * usable. A null result Intent is ignored.
     */
    private void updateUserMessage(Intent data) {
        if (!isAdded()) {
            return;
        }
        if (data != null) {
            personalMessageView.setUserMessage(data);
        }
    }

    /**
     * Stays null until getSignaturePath first runs, so the 409 result handler and sign() may see
     * null when no signature screen was opened.
     */
    private String signaturePath;

    /**
     * Creates the path once and returns the same string afterwards, so every signature edit
     * targets one path.
     */
    private String getSignaturePath() {
        if (TextUtils.isEmpty(signaturePath))
            signaturePath = FileManager.createSignatureFilePath();
        return signaturePath;
    }


    /**
     * Fills name and ID first, then checks a non-empty ID. An invalid ID shows a toast and focuses
     * the ID field. A valid ID asks the presenter whether this resident already holds the current
     * package, with no child id. A null or empty ID skips both steps.
     */
    private void applyScannedInfo(String userName, String idCard) {
        personalMessageView.fillNameAndIdCard(userName, idCard);
        if (!TextUtils.isEmpty(idCard)) {
            if (!new IdcardValidator().isValid(idCard)) {
                showToast(R.string.exception_wrong_id_card_No);
                personalMessageView.getIdCardEt().requestFocus();
            } else {
                presenter.checkSigned(presenter.getSpkgId(), idCard, null);
            }
        }
    }

    /**
     * The form counts as having input when the message view reports input or a proof photo
     * drawable has been loaded. onBackPressed uses this to decide whether to confirm discarding.
     */
    private boolean hasInputData() {
        return personalMessageView.hasInput()
                || proofPhototIv.getDrawable() != null;
    }

    private void showSignatureImage(String signaturePath) {
        FileEncryptionUtil.loadEncryptedImage(signatureImage, signaturePath);
    }

    /**
     * Casts the host activity. A detached fragment yields null, and a host that is not an
     * AppCompatActivity throws ClassCastException.
     */
    @Override
    public AppCompatActivity getActivity5() {
        return (AppCompatActivity) getActivity();
    }

    /**
     * Chooses one of three age messages by which bounds are positive. Example: min 18 and max 60
     * formats the first message with both numbers, while min 0 and max 60 uses the third message
     * with 60. Because the bounds are bytes, a negative value counts as absent. If neither bound
     * is positive, tips stays null and null goes to showToast.
     */
    @Override
    public void setIdCardState(byte minLength, byte maxLength) {
        String tips = null;
        if (minLength > 0 && maxLength > 0) {
            tips = String.format(Locale.getDefault(), getString(R.string.format_description_spkg_age_not_suitable_1), minLength, maxLength);
        } else if (minLength > 0) {
            tips = String.format(Locale.getDefault(), getString(R.string.format_description_spkg_age_not_suitable_2), minLength);
        } else if (maxLength > 0) {
            tips = String.format(Locale.getDefault(), getString(R.string.format_description_spkg_age_not_suitable_3), maxLength);
        }
        showToast(tips);

    }

    /**
     * A null end time gives a plain toast saying the resident has already signed this package.
     * Otherwise the popup shows the period with false as its flag, where showServicePeriod passes
     * true.
     */
    @Override
    public void showServiceTime(@Nullable Long startTime, @Nullable Long endTime) {
        if (endTime == null) {
            ToastUtil.show(mActivity, "该居民已签约该服务包");
        } else {
            AlreadyApplyingOrSignedWindow.show(this, false, startTime, endTime);
        }
    }

    @Override
    public void showMessage(String message) {
        personalMessageView.setUserMessage(message);
    }

    @Override
    public void showImage(File targetFile, boolean success) {
        FileUtil.openFile(mActivity, targetFile, success);
    }

    /**
     * On devices flagged by DeviceUtils.isSpecialDevice the camera is switched off. pictureType is
     * reset to 0 before the presenter is asked for the image path. The QR, result and card-reader
     * listeners all send the name and ID through applyScannedInfo, so the same validation and
     * signed-check apply to each source.
     */
    void startIdCardScan() {
        boolean showCamera = true;
        boolean showAlbum = true;
        if (DeviceUtils.isSpecialDevice()) {
            showAlbum = false;
            showCamera = false;
        }
        pictureType = 0;
        GetPictureFragment.builder(mActivity)
                .setPictureType(3)
                .setImagePath(presenter.getPicturePath(pictureType))
                .setGetFrom(GetPictureFragment.GET_FROM_CAMERA)
                .setCameraCode(showCamera)
                .setScanQrCode(true)
                .setReadIdCard(true)
                .setQrCodeListener(new GetPictureFragment.OnScanQrCodeClickListener() {
                    @Override
                    public void onQrCodeClick(DialogFragment fragment, QRCodeUrl qrCodeUrl) {
                        // The name and ID come from the "user_name" and "IDCard" URL parameters.
                        // The dialog is dismissed with state loss allowed, after the form has been
                        // filled.
                        String scannedName = qrCodeUrl.getParameter("user_name");
                        String scannedIdCard = qrCodeUrl.getParameter("IDCard");
                        applyScannedInfo(scannedName, scannedIdCard);
                        fragment.dismissAllowingStateLoss();
                    }
                })
                .setResultListener(new GetPictureFragment.OnResultListener() {
                    @Override
                    public void onResult(String path, GetPictureFragment.IdCardFrontInfo info) {
                        // The picker can return after the fragment is detached; this check keeps
                        // the bound views from being used then.
                        if (!isAdded()) {
                            return;
                        }
                        GetPictureFragment.IdCardFrontInfo frontInfo;
                        // The form changes only when front-side card info comes back. A result
                        // with only an image path leaves the fields as they are.
                        if (info != null) {
                            frontInfo = info;
                            String userName = frontInfo.name;
                            String idcard = frontInfo.idNumber;
                            applyScannedInfo(userName, idcard);
                        }
                    }
                })
                .setIdCardListener(new GetPictureFragment.OnReadIDcardResultListener() {
                    @Override
                    public void onIdCardRead(GetPictureFragment.IdCardFrontInfo info) {
                        if (!isAdded()) {
                            return;
                        }
                        if (info != null) {
                            applyScannedInfo(info.name, info.idNumber);
                        }
                    }
                })
                .show2();
    }

    /**
     * Returns true only when the child option and the no-ID-card option are both selected.
     * checkSignedOrNot and sign use it to decide whether to send the child id (getJwId) and
     * whether an ID number may be empty.
     */
    @Override
    public boolean isAgreementChecked() {
        return child.isSelect() && noIdCard.isSelect();
    }

    @OnClick(R.id.signatureImage)
    void addSignImage() {
        AddSignatureActivity.startForResult(this, getSignaturePath());
    }

    /**
     * Calls the base back handling directly, so the unsaved-input dialog in onBackPressed is not
     * shown.
     */
    @Override
    public void back() {
        super.onBackPressed();
    }


    /**
     * The header and picker receive the package even when it is null. For belong values 0 or 1 the
     * doctor name comes from the stored latest user. An error or an empty result sets
     * setDoctorName(null, false), and a found user sets its show name with true.
     */
    @Override
    public void showSpkg(Spkg spkg) {
        spkgHeaderView.setSpkg(spkg);
        pickerView.setSpkg(spkg);
        if (spkg != null) {
            if (spkg.getBelong() == 0 || spkg.getBelong() == 1) {
                UserStorage.getInstance().loadByKey(
                        PreferenceUtil.getLatestUserId())
                        .doOnError(throwable -> spkgHeaderView.setDoctorName(null, false))
                        .switchIfEmpty(observer -> spkgHeaderView.setDoctorName(null, false))
                        .subscribe(user -> spkgHeaderView.setDoctorName(user.getShowName(), true), throwable -> {});
            }
        }
    }

    /**
     * Checks run in this order: an ID is required unless the form is in child-without-ID mode; a
     * non-empty ID must pass IDCardUtils; a package id must be positive; in child-without-ID mode
     * a child id must exist. Example: adult mode with an empty ID stops at the first toast. Only
     * when every check passes is the presenter asked, with the child id only in child-without-ID
     * mode.
     */
    @OnClick(R.id.checkBox)
    void checkSignedOrNot() {
        String idCard = personalMessageView.getIdCard();

        if (!isAgreementChecked() && TextUtils.isEmpty(idCard)) {
            showToast("请输入身份证");
            return;
        }

        if (!TextUtils.isEmpty(idCard)) {
            if (!IDCardUtils.isValid(idCard)) {
                showToast("请输入正确的身份证号码");
                return;
            }
        }

        // An id of zero or below means no package is selected.
        if (presenter.getSpkgId() <= 0) {
            showToast("请先选择要签约的服务包");
            return;
        }

        if (isAgreementChecked()) {
            if (personalMessageView.getJwId() == null) {
                showToast("请重新选择儿童");
                return;
            }
        }
        presenter.checkSigned(presenter.getSpkgId(), idCard, isAgreementChecked() ? personalMessageView.getJwId() : null);
    }

    /**
     * Sets picture type 1 before the picker opens, then loads the chosen file into the proof view.
     * hasInputData later sees that drawable.
     */
    @OnClick(R.id.proofPhototIv)
    void chooseProofPhotot() {
        pictureType = 1;
        GetPictureFragment.showPicker(mActivity, 0, 3, presenter.getPicturePath(1), false, new GetPictureFragment.OnResultListener() {
            @Override
            public void onResult(String target, GetPictureFragment.IdCardFrontInfo info) {
                ImageLoadUtil.loadImage(proofPhototIv, target);
            }
        });
    }


    /**
     * Same shape as showServiceTime, but the toast says the resident has already applied for this
     * package and the popup flag is true.
     */
    @Override
    public void showServicePeriod(@Nullable Long startTime, @Nullable Long endTime) {
        if (endTime == null) {
            ToastUtil.show(mActivity, "该居民已申请签约该服务包");
        } else {
            AlreadyApplyingOrSignedWindow.show(this, true, startTime, endTime);
        }

    }

    /**
     * A null team hides both the title and the panel; the panel is filled only when a team is
     * present.
     */
    @Override
    public void showTeam(@Nullable TeamInfo teamInfo) {
        if (teamInfo == null) {
            teamTitleTv.setVisibility(View.GONE);
            teamPanel.setVisibility(View.GONE);
        } else {
            teamTitleTv.setVisibility(View.VISIBLE);
            teamPanel.setVisibility(View.VISIBLE);
            teamPanel.setTeamInfo(teamInfo);
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_face_to_face_spkg_sign;
    }

    /**
     * Results are ignored while detached. Request 1 comes from the team panel's team list:
     * RESULT_OK with a packed team replaces the presenter's team, passing false. Request 5 comes
     * from the change-package menu item: only a positive id switches the package, so the default
     * of 0 does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    ParcelableImplMsgPack teamInfoPack = (ParcelableImplMsgPack) data.getParcelableExtra("extra_team_info");
                    if (teamInfoPack != null && teamInfoPack.getValue() != null) {
                        presenter.setTeamInfo((TeamInfo) teamInfoPack.getValue(), false);
                    }
                }
                return;

            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    long spkgId = data.getLongExtra("extra_spkg_id", 0);
                    if (spkgId > 0) {
                        presenter.changeSpkg(spkgId);
                    }
                }
                break;
            // Request 409 with result 24 shows the signature again, but only when a signature path
            // has already been created.
            case 409:
                if (resultCode == 24) {
                    if (isAdded() && signaturePath != null) {
                        showSignatureImage(signaturePath);
                    }
                }
                break;
            // For request 18, result 162 fills the form from the returned data and result 160 runs
            // the full sign() checks at once.
            case 18:
                if (resultCode == 162) {
                    updateUserMessage(data);
                } else if (resultCode == 160) {
                    sign();
                }
                break;
        }
    }

    /**
     * Selects adult, clears child and sets message type 0. The last visibility call is GONE, so
     * the ID-card menu ends up hidden. The ID-card buttons keep their state, but
     * isAgreementChecked is now false because child is cleared.
     */
    @OnClick(R.id.adult)
    public void onAdult() {
        // 成人
        adult.setSelect(true);
        child.setSelect(false);
        idCardMenu.setVisibility(View.VISIBLE);
        personalMessageView.setType(0);
        idCardMenu.setVisibility(View.GONE);
    }

    /**
     * With input present, a dialog asks before leaving: Abandon runs the base back handling and
     * Cancel only dismisses. Without input the base handling runs at once.
     */
    @Override
    public void onBackPressed() {
        if (hasInputData()) {
            new MyAlertDialog.Builder(mActivity)
                    .setMessage(R.string.description_to_dicard_input)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.abandon, (dialog, which) -> FtfSignFragment.super.onBackPressed())
                    .show();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Sets type 2 whatever the adult/child choice is; onChild reads this button to pick its type.
     */
    @OnClick(R.id.noIdCard)
    public void onNoIdCard() {
        // 无身份证
        hasIdCard.setSelect(false);
        noIdCard.setSelect(true);
        idCardMenu.setVisibility(View.VISIBLE);
        personalMessageView.setType(2);

    }

    /**
     * Takes the message type from the current ID-card choice: no-ID gives 2, otherwise 1.
     * Switching from adult back to child therefore keeps an earlier no-ID choice.
     */
    @OnClick(R.id.child)
    public void onChild() {
        // 儿童
        adult.setSelect(false);
        child.setSelect(true);
        idCardMenu.setVisibility(View.VISIBLE);
        if (noIdCard.isSelect()) {
            personalMessageView.setType(2);
        } else {
            personalMessageView.setType(1);
        }
    }

    /**
     * Selects has-ID, sets message type 1 and shows the ID-card menu.
     */
    @OnClick(R.id.hasIdCard)
    public void onHasIdCard() {
        // 有身份证
        hasIdCard.setSelect(true);
        noIdCard.setSelect(false);
        personalMessageView.setType(1);
        idCardMenu.setVisibility(View.VISIBLE);
    }

    @OnCheckedChanged(R.id.agreementCb)
    void onAgreementCheckChange(CompoundButton view, boolean newState) {
    }

    /**
     * The view is registered first; then the presenter gets the arguments, and then the saved
     * state (null on first creation), so restored values are applied after the arguments. A
     * renewal-success event closes the host activity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.addView(this);
        presenter.initArguments(getArguments());
        presenter.restoreState(savedInstanceState);
        bindEvent(EventRenewSuccess.class, event -> getActivity().finish());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_face_to_face_spkg_sign, menu);
    }

    /**
     * Binds the views that the base class inflated and keeps the unbinder for onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Tapping a tag just toggles it. Both photo frames are sized to the wide picture aspect ratio.
     * The team panel action opens the team list with request 1. In the message view, the scan link
     * starts startIdCardScan. The manual-select link or the name field opens the child record
     * search for logged-in users; other users see the account status dialog.
     */
    @Override
    protected void onCreateViewInit(View view) {
        tags.removeAgedAndChildrenTags();
        tags.setListener((child, state, passTag) -> child.setChecked(!child.isChecked()));
        mActivity.fitViewForStatusBarIfNecessary(mToolbar);
        spkgHeaderView.setAllowGuideToSpkgDetail(true);
        spkgHeaderView.setAllowGuideToCreateServicePkg(true);
        spkgHeaderView.setBgLayoutBackground(R.drawable.bg_spkg_header_face_to_face);
        resizeHeight(GlobalConfig.PictureSize.pictureSizeWide.getAspectRatio(), proofPhototLayout);
        resizeHeight(GlobalConfig.PictureSize.pictureSizeWide.getAspectRatio(), addSign);
        teamPanel.setOperateText("选择其他团队");
        teamPanel.setOnOperateClickListener(teamInfo -> AllTeamListActivity.startForResult(null, this, 1));
        personalMessageView.setListener(clickedView -> {
            int id = clickedView.getId();
            if (id == R.id.autoOcrTv) {
                startIdCardScan();
            } else if (id == R.id.manualSelectTv || id == R.id.nameEt) {
                if (!UserStorage.isLoggedIn()) {
                    DialogUtil.showAccountAuthStatus(getActivity());
                    return;
                }
                SearchChildrenRecordFragment.start(this);
            }
        });
        // Passes "*" as the prefix to highlight in each subtitle's current text.
        HtmlUtils.setPrefixHighlighted(subTitle1, subTitle1.getText().toString(), "*");
        HtmlUtils.setPrefixHighlighted(subTitle2, subTitle2.getText().toString(), "*");
        // Loading starts only after all listeners are set. Any user info the presenter already
        // holds then prefills name, ID and phone.
        presenter.loadData();
        pickerView.setVisibility(View.VISIBLE);
        if (presenter.getUserInfo() != null) {
            personalMessageView.fillUserInfo(presenter.getUserInfo().name,
                    presenter.getUserInfo().idcard,
                    presenter.getUserInfo().phonenumber);
        }

    }

    /**
     * The presenter is told first, then the base teardown runs, and only then are the views
     * unbound.
     */
    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Checks run in this order: package, agreement box, the message view's validation text, proof
     * photo file, service items, team. The first failure shows a toast and stops. The medicare
     * type is read only when medical insurance is enabled; otherwise it stays null. The child id
     * is sent only in child-without-ID mode, and signaturePath may be null.
     */
    @OnClick(R.id.toSignBtn)
    void sign() {
        if (presenter.getSpkgId() <= 0) {
            showToast(R.string.please_pick_service_pkg);
            return;
        }
        if (!agreementCb.isChecked()) {
            showToast(R.string.not_argee_agreement);
            return;
        }
        String validationDescription = personalMessageView.validate();
        if (!TextUtils.isEmpty(validationDescription)) {
            showToast(validationDescription);
            return;
        }
        String medicareType = null;
        if (FunctionManager.medicalInsuranceEnabled) {
            medicareType = personalMessageView.getMedicareType();
        }
        if (!FileUtil.fileExistsAtPath(presenter.getProofPhotoPath())) {
            showToast(getString(R.string.please_upload_sign_proof_photo));
            return;
        }
        String userName = personalMessageView.getUserName();
        String idCard = personalMessageView.getIdCard();
        String phoneNo = personalMessageView.getOneSelfPhoneNo();
        String remark = personalMessageView.getRemark();
        String contactPhone = personalMessageView.getContactPhone();
        String childCosNum = personalMessageView.getChildCosNum();
        String childId = personalMessageView.getJwId();
        String serviceItems;
        // An empty selection and a SelectServiceException both stop signing; the exception's
        // message is shown as it is.
        try {
            serviceItems = pickerView.getSelectedServiceItems(idCard, userName);
            if (TextUtils.isEmpty(serviceItems)) {
                showToast("请选择服务项目");
                return;
            }
        } catch (ServiceItemsPickerView.SelectServiceException e) {
            showToast(e.getMessage());
            return;
        }

        long crowClass = tags.getTagNum();
        if (presenter.getTeamInfo() == null) {
            showToast("请选择签约服务团队");
            return;
        }
        presenter.sign(userName, phoneNo, idCard,
                isAgreementChecked() ? childId : null, signaturePath, childCosNum, remark, contactPhone,
                medicareType,
                serviceItems,
                crowClass);
    }

    /**
     * Opens the agreement only once a package has been loaded into the presenter.
     */
    @OnClick(R.id.agreementTv)
    void toSeeAgreement() {
        if (presenter.getSpkg() != null)
            SpkgSignAgreementActivity.start(mActivity, presenter.getSpkg().getAgreement(), null);
    }

    /**
     * Shows the details of the package currently in the header, if there is one.
     */
    @OnClick(R.id.reselectSpkg)
    void toChangeService() {
        if (spkgHeaderView.getSpkg() != null) {
            SpkgDetailDialogFragment.show(mActivity, spkgHeaderView.getSpkg().getId());
        }
    }

    /**
     * The change-package item opens the package chooser with request code 5. The base result is
     * returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.changeSpkgItem == item.getItemId()) {
            ActivityNavigator.startForResult(this, ChooseSignServiceActivity.class, 5);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Presenter state goes into the same Bundle that onCreate later passes to restoreState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveState(outState);
    }

    /**
     * Turns the byte into a display string through BaseUser and inserts it into the not-suitable
     * message.
     */
    @Override
    public void setAgeType(byte ageType) {
        String gender = BaseUser.getGenderString(mActivity, ageType);
        showToast(String.format(getString(R.string.format_description_spkg_gender_not_suitable), gender));
    }

    /**
     * Loads the given path into the proof photo view.
     */
    @Override
    public void showError(String path) {
        ImageLoadUtil.loadImage(proofPhototIv, path);
    }

    /**
     * A non-cancelable dialog for a resident without a health record. "Later" signs anyway through
     * signWithoutRecord with no child id and no child number, reading remark, contact phone,
     * medicare type, service items and tags from the form. "Now" opens the health record screen
     * prefilled with name, phone and ID.
     */
    @Override
    public void showPersonalInfo(String name, String phoneNo, String idcard) {
        new MyAlertDialog.Builder(mActivity)
                .setMessage("该居民没有健康档案，是否现在就去创建个人健康档案？")
                .setNegativeButton("稍后创建", (dialog, which) -> {
                    try {
                        // Reading the service items can throw; its message is then shown and
                        // nothing is signed.
                        String serviceItemId = pickerView.getSelectedServiceItems(idcard, name);
                        presenter.signWithoutRecord(
                                name, phoneNo, idcard, null, signaturePath, null,
                                personalMessageView.getRemark(),
                                personalMessageView.getContactPhone(),
                                personalMessageView.getMedicareType(),
                                serviceItemId, tags.getTagNum()
                        );
                    } catch (ServiceItemsPickerView.SelectServiceException e) {
                        showToast(e.getMessage());
                    }
                })
                .setPositiveButton("现在就去", (dialog, which) -> {
                    WioUserInfo wioUserInfo = new WioUserInfo();
                    wioUserInfo.name = name;
                    wioUserInfo.phonenumber = phoneNo;
                    wioUserInfo.idcard = idcard;
                    HealthRecordActivity.openFromFragment(this, wioUserInfo);
                })
                .setCancelable(false)
                .show();
    }
}
