/*
 * Runs a family contract-signing form. The user picks a service package, a team and a family,
 * fills one member row per resident, adds a proof photo and a signature, then taps sign. Member
 * rows live only as FamilySignMemberItemView children of memberLayout, and that layout is the list
 * that validation, error matching and the unsaved-input check read. The package, team, family and
 * proof photo file are held by the presenter, which answers through the FamilySignView callbacks:
 * `sign()` calls `checkMembers`, which leads to either `showErrors` or `showSignResult`, and
 * closing the result dialog triggers `submitSign`. `onCreate` must attach the view and restore
 * presenter state before `onCreateViewInit` calls `presenter.init()`.
 */
package cn.com.braletor.health.doctor.usecase.sign.familysign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.bo.FamilySignMember;
import cn.com.braletor.health.doctor.constant.GlobalConfig;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.network.httpservice.response.PhisApiArchiveInfo;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.ui.activity.ChooseSignServiceActivity;
import cn.com.braletor.health.doctor.ui.activity.PickFamilyActivity;
import cn.com.braletor.health.doctor.ui.activity.SpkgSignAgreementActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.ui.popwindow.TipsCreateHealthRecordDialog;
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment;
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo;
import cn.com.braletor.health.doctor.usecase.signature.AddSignatureActivity;
import cn.com.braletor.health.doctor.usecase.team.all.AllTeamListActivity;
import cn.com.braletor.health.doctor.util.ArrayUtil;
import cn.com.braletor.health.doctor.util.DeviceUtils;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.FileEncryptionUtil;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.HtmlUtils;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.ParcelableImplMsgPack;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.view.customize.FamilySignMemberItemView;
import cn.com.braletor.health.doctor.view.customize.SpkgHeaderView;
import cn.com.braletor.health.doctor.view.customize.TeamPanel;
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog;
import cn.com.braletor.health.doctor.view.customize.dialogs.SpkgDetailDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The fragment is both the screen and the FamilySignView that its presenter reports to. Results
 * from other screens come back through `onActivityResult`, keyed by the request codes used when
 * they were started.
 */
public class FamilySignFragment extends BaseFragment implements FamilySignView {

    /**
     * The presenter is built at field initialisation, so it exists before `onCreate`, where this
     * fragment registers itself as its view.
     */
    private Presenter presenter = new Presenter();

    @BindView(R.id.agreementCb)
    CheckBox agreementCb;

    @BindView(R.id.agreementTv)
    TextView agreementTv;

    @BindView(R.id.addSign)
    FrameLayout addSign;

    @BindView(R.id.spkgHeaderView)
    SpkgHeaderView spkgHeaderView;

    @BindView(R.id.addOrChangeFamilyTv)
    TextView addOrChangeFamilyTv;

    @BindView(R.id.addMember)
    TextView addMember;

    @BindView(R.id.memberLayout)
    ViewGroup memberLayout;

    @BindView(R.id.proofPhotoIv1)
    ImageView proofPhotoIv1;

    @BindView(R.id.proofPhotoLayout1)
    ViewGroup proofPhotoLayout1;

    @BindView(R.id.signatureImage)
    ImageView signatureImage;

    @BindView(R.id.residentTv)
    TextView residentTv;

    @BindView(R.id.byFileTv)
    TextView byFileTv;

    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    @BindView(R.id.teamTitleTv)
    TextView teamTitleTv;

    @BindView(R.id.teamPanel)
    TeamPanel teamPanel;

    @BindView(R.id.toSignBtn)
    Button toSignBtn;
    /**
     * Set in `onCreateView` and released at the end of `onDestroyView`, after the presenter is
     * told the view is going.
     */
    Unbinder unbinder;

    /**
     * 签名图片的路径
     */
    private String signImagePath;
    /**
     * This is the temp file used as the image target when reading an ID card for a member row. It
     * is created lazily by `getProofPhotoPath` and deleted in `onDestroyView`. It is separate from
     * the presenter's proof photo file, which `sign()` checks.
     */
    private File proofPhotoFile;

    /**
     * Called once from `onCreateViewInit`; later label changes go through `refreshSearchPrompt`,
     * which leaves the manual add button visible.
     */
    private void showSearchFamilyPrompt() {
        addOrChangeFamilyTv.setText("+搜索家庭成员");
        addMember.setVisibility(View.VISIBLE);
    }

    /**
     * Each member becomes one row view appended to memberLayout, and a null member gives a blank
     * row for manual entry. The row's OCR button opens the ID card picker bound to that same row.
     * Removing a row needs confirmation, and then the search label is refreshed because it depends
     * on the row count.
     */
    private void addMemberItem(FamilySignMember member) {
        FamilySignMemberItemView signMemberItemView = new FamilySignMemberItemView(mActivity);
        signMemberItemView.setSpkg(presenter.getSpkg());
        signMemberItemView.setMember(member);
        signMemberItemView.setOcrClickListener(position -> pickIdCardPhoto(signMemberItemView));
        signMemberItemView.setOnItemRemovedListener(view -> {
            new MyAlertDialog.Builder(mActivity)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.description_to_delete_sign_person)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        memberLayout.removeView(view);
                        refreshSearchPrompt();
                    })
                    .show();
        });
        memberLayout.addView(signMemberItemView);


    }

    /**
     * Checks every ordered pair, so each pair is compared twice, and returns at the first match.
     * For ids [A, B, A], i=0 and j=2 gives true. Because `TextUtils.equals(null, null)` is true,
     * two members with null cardId also count as duplicates.
     */
    private boolean hasDuplicateIdCard(List<FamilySignMember> members) {
        if (ArrayUtil.isEmpty(members)) {
            return false;
        }
        int size = members.size();
        for (int i = 0; i < size; i++) {
            String idCard = members.get(i).cardId;
            for (int j = 0; j < size; j++) {
                if (i != j) {
                    if (TextUtils.equals(idCard, members.get(j).cardId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Calls the base implementation directly, so the discard-input prompt in `onBackPressed` is
     * skipped.
     */
    @Override
    public void back() {
        super.onBackPressed();
    }

    /**
     * Run before opening another screen. Only an EditText loses focus; any other focused view
     * keeps it.
     */
    private void clearEditFocus() {
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            if (view instanceof EditText) {
                view.clearFocus();
            }
        }
    }

    /**
     * The path is created once and then reused, so the signature screen writes to the same file
     * that `showSignature` later reads when the result arrives.
     */
    private String getSignImagePath() {
        if (TextUtils.isEmpty(signImagePath)) {
            signImagePath = FileManager.createSignatureImagePath();
        }
        return signImagePath;
    }

    /**
     * Saved in `addSignImage` and reapplied in `showSignature`, so after the signature screen the
     * form returns to where the user was.
     */
    int scrollPosition = 0;

    /**
     * Returns an empty string when the temp file cannot be created. The field stays null in that
     * case, so the next call tries again.
     */
    private String getProofPhotoPath() {
        if (proofPhotoFile == null) {
            proofPhotoFile = FileManager.createTempImageFile();
        }
        if (proofPhotoFile != null) {
            return proofPhotoFile.getPath();
        }
        return "";
    }

    @OnClick(R.id.addSign)
    void addSignImage() {
        // Clearing focus before saving the scroll offset keeps a focused EditText from shifting
        // the position that is restored later.
        clearEditFocus();
        scrollPosition = scrollView.getScrollY();
        Log.i("scrollX", "addSignImage: " + scrollPosition);
        AddSignatureActivity.startForResult(this, getSignImagePath());
    }

    /**
     * Shared by the two ID card recognition callbacks. Nothing happens if the fragment is detached
     * or the row is gone. If both values are empty, only a failure toast is shown and the row is
     * left alone. If just one is empty, a toast names the missing part, but the row is still
     * filled with whatever was recognised. The middle argument is passed as null here.
     */
    private void fillRecognizedIdInfo(String name, String idCard, FamilySignMemberItemView itemView) {
        if (!isAdded()) {
            return;
        }
        if (itemView == null) {
            return;
        }
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(idCard)) {
            ToastUtil.showToast(mActivity, "身份证识别失败");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(mActivity,"姓名识别失败");
        }
        if (TextUtils.isEmpty(idCard)) {
            ToastUtil.showToast(mActivity,"身份证号识别失败");
        }
        itemView.fillRecognizedInfo(name, null, idCard);
    }

    /**
     * Without a camera, cropping and ID card reading from the picked image are both turned on.
     * Results can arrive three ways: a scanned QR code, a picked image with front-side info, or a
     * direct ID card read. All three fill the given row.
     */
    private void pickIdCardPhoto(FamilySignMemberItemView itemView) {
        boolean hasCamera = DeviceUtils.hasCamera();
        GetPictureFragment.builder(mActivity)
                .setPictureType(3)
                .setImagePath(getProofPhotoPath())
                .setNumberOfPictures(1)
                .setCrop(!hasCamera)
                .setCameraCode(true)
                .setReadIdCard(!hasCamera)
                .setQrCodeListener((dialogFragment, qrCodeUrl) -> {
                    // The picker dialog is dismissed on both the failure and the success path, so
                    // a bad scan does not leave it open.
                    if (qrCodeUrl == null) {
                        showToast("解析二维码失败");
                        dialogFragment.dismissAllowingStateLoss();
                        return;
                    }
                    // Name and ID number are taken from the QR URL's query parameters. Either may
                    // be absent, and unlike the photo paths there is no empty check before
                    // filling; the middle value is an empty string.
                    String name = qrCodeUrl.getParameter("user_name");
                    String idCard = qrCodeUrl.getParameter("IDCard");
                    itemView.fillRecognizedInfo(name, "", idCard);
                    dialogFragment.dismissAllowingStateLoss();
                })
                .setResultListener((String path, GetPictureFragment.IdCardFrontInfo idCardInfo) -> {
                    if (!isAdded()) {
                        return;
                    }
                    if (idCardInfo != null) {
                        fillRecognizedIdInfo(idCardInfo.name, idCardInfo.idNumber, itemView);
                    }
                })
                .setIdCardListener(new GetPictureFragment.OnReadIDcardResultListener() {
                    @Override
                    public void onIdCardRead(GetPictureFragment.IdCardFrontInfo idCardFrontInfo) {
                        if(!isAdded()){
                            return;
                        }
                        if (idCardFrontInfo != null) {
                            fillRecognizedIdInfo(idCardFrontInfo.name, idCardFrontInfo.idNumber, itemView);
                        }
                    }
                })
                .show2();
    }

    /**
     * The label reflects whether any rows exist, including blank ones. It does not change the
     * visibility of the add-member button.
     */
    private void refreshSearchPrompt() {
        int count = memberLayout.getChildCount();
        if (count > 0) {
            addOrChangeFamilyTv.setText("+重新搜索家庭成员");
        } else {
            addOrChangeFamilyTv.setText("+搜索家庭成员");
        }
    }

    /**
     * The signature file is read through the encrypted-image loader, and then the saved scroll
     * offset is restored. An empty path does nothing.
     */
    private void showSignature(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        FileEncryptionUtil.loadEncryptedImage(signatureImage, path);
        scrollView.scrollTo(0, scrollPosition);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_family_sign;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view must be attached before anything that may call back into it.
        presenter.addView(this);
        presenter.readExtraSpkgId(getArguments());
        // The family from the arguments is used only on first creation. After recreation it is
        // left to `restoreState`, which runs last so saved values win over the arguments.
        if (savedInstanceState == null && getArguments() != null) {
            presenter.family = getArguments().getParcelable("family");
        }
        presenter.restoreState(savedInstanceState);
    }

    /** Opens the family sign screen with the given family chosen (the family record lists' sign action). */
    public static void startFamilySign(Context context, String familyId) {
        // Only the family id is set on the archive record passed as the "family" extra.
        PhisApiArchiveInfo family = new PhisApiArchiveInfo();
        family.FAMILYID = familyId;
        context.startActivity(new Intent(context, FamilySignActivity.class).putExtra("family", family));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding happens after the base class inflates the layout, so the bound views exist
        // before `onCreateViewInit` uses them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // This menu supplies `changeSpkgItem`, which `onOptionsItemSelected` turns into the
        // package chooser.
        inflater.inflate(R.menu.fragment_face_to_face_spkg_sign, menu);
    }

    @Override
    protected void onCreateViewInit(View view) {
        mActivity.fitViewForStatusBarIfNecessary(mToolbar);
        spkgHeaderView.setAllowGuideToSpkgDetail(true);
        spkgHeaderView.setAllowGuideToCreateServicePkg(true);
        spkgHeaderView.setBgLayoutBackground(R.drawable.bg_spkg_header_face_to_face);

        // The proof photo box and the signature box are both sized to the wide picture aspect
        // ratio.
        resizeHeight(GlobalConfig.PictureSize.pictureSizeWide.getAspectRatio(), proofPhotoLayout1);
        resizeHeight(GlobalConfig.PictureSize.pictureSizeWide.getAspectRatio(), addSign);

        teamPanel.setOperateText("选择其他团队");
        // The team panel's action opens the full team list; its result comes back under request
        // code 1 in `onActivityResult`.
        teamPanel.setOnOperateClickListener(teamInfo -> {
            AllTeamListActivity.startForResult(null, this, 1);
        });

        // Runs after the header and team panel are set up, because presenter callbacks such as
        // `showSpkg` and `showTeamInfo` write to them.
        presenter.init();

        HtmlUtils.setPrefixHighlighted(residentTv, "1.添加签约居民", "*");
        HtmlUtils.setPrefixHighlighted(byFileTv, "2.上传签约凭证", "*");

        showSearchFamilyPrompt();
    }


    @Override
    public AppCompatActivity getActivity4() {
        return (AppCompatActivity) getActivity();
    }

    /**
     * Input counts as unsaved if a proof photo preview is loaded or any member row is not empty.
     * Blank rows do not count.
     */
    private boolean hasUnsavedInput() {
        if (proofPhotoIv1.getDrawable() != null) {
            return true;
        }
        if (memberLayout.getChildCount() > 0) {
            for (int i = 0; i < memberLayout.getChildCount(); i++) {
                // The cast holds because `addMemberItem` is the only place that adds children to
                // memberLayout.
                FamilySignMemberItemView child = (FamilySignMemberItemView) memberLayout.getChildAt(i);
                if (!child.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // When there is input, leaving needs confirmation and the abandon button calls the base
        // back handling. Otherwise it goes back at once.
        if (hasUnsavedInput()) {
            new MyAlertDialog.Builder(mActivity)
                    .setMessage(R.string.description_to_dicard_input)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.abandon, (dialog, which) -> super.onBackPressed())
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.addMember)
    public void addMember() {
        addMemberItem(null);
    }

    @Override
    public void showSpkg(Spkg spkg) {
        // This is skipped once detached, since presenter loads can finish after the fragment
        // leaves.
        if (!isAdded()) {
            return;
        }
        spkgHeaderView.setSpkg(spkg);
        // Only for packages whose belong value is 0 or 1 is the header given a creator name: the
        // stored current user's show name. If the load fails or finds no user, the name is set to
        // null with the flag false.
        if (spkg != null && (spkg.getBelong() == 0 || spkg.getBelong() == 1)) {
            UserStorage.getInstance().loadByKey(PreferenceUtil.getLatestUserId())
                    .doOnError(throwable -> spkgHeaderView.setCreatorName(null, false))
                    .switchIfEmpty(observer -> spkgHeaderView.setCreatorName(null, false))
                    .subscribe(user -> {
                        spkgHeaderView.setCreatorName(user.getShowName(), true);
                    }, throwable -> {
                        // The creator name is already cleared in doOnError.
                    });
        }
    }

    @Override
    public void showMembers(Spkg spkg, List<FamilySignMember> members) {
        // Replaces every existing row, including ones the user typed, with the supplied members,
        // then updates the search label.
        memberLayout.removeAllViews();
        if (members != null) {
            for (FamilySignMember item : members) {
                addMemberItem(item);
            }
        }
        refreshSearchPrompt();
    }

    @Override
    public void showSignResult(List<FamilySignMember> members, List<FamilySignMember> selectedOldFamilyMembers,
                               PhisApiArchiveInfo archiveInfo, String imagePath) {
        // Submission is deferred until the tips dialog is dismissed. The old-family selection and
        // image path are handed back to `submitSign` unchanged.
        TipsCreateHealthRecordDialog.showTipsDialog(getActivity4(),
                archiveInfo, members,
                new TipsCreateHealthRecordDialog.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        presenter.submitSign(selectedOldFamilyMembers, imagePath);
                    }
                });
    }

    @Override
    public void showProofPhoto(String path) {
        ImageLoadUtil.loadImage(proofPhotoIv1, path);
    }

    @Override
    public void clearProofPhoto(File file, boolean notify) {
        // Deletion goes through the media-aware helper; `notify` is passed straight to it.
        FileUtil.deleteFileWithMedia(mActivity, file, notify);
    }

    @OnClick(R.id.agreementTv)
    void toSeeAgreement() {
        Spkg spkg = presenter.getSpkg();
        // Does nothing until the presenter has a package.
        if (spkg != null) {
            SpkgSignAgreementActivity.start(mActivity, spkg.getAgreement(), null);
        }
    }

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
        List<FamilySignMember> members = new ArrayList<>();
        for (int i = 0; i < memberLayout.getChildCount(); i++) {
            FamilySignMemberItemView itemView = (FamilySignMemberItemView) memberLayout.getChildAt(i);
            // Blank rows are skipped, not rejected. A row whose `getMember()` returns null ends
            // the whole method without a toast.
            if (itemView.isEmpty()) {
                continue;
            }
            FamilySignMember member = itemView.getMember();
            if (member == null) {
                return;
            }
            // A guardian relation is required only when a guardian name is filled in. Service
            // items are required for every member.
            if (!TextUtils.isEmpty(member.guardian)) {
                if (TextUtils.isEmpty(member.guardianRelation)) {
                    showToast(String.format("请选择%s的监护人关系", member.name));
                    return;
                }
            }
            if (TextUtils.isEmpty(member.serviceItems)) {
                showToast(String.format("请选择%s的服务项目", member.name));
                return;
            }
            members.add(member);
        }
        if (members.isEmpty()) {
            showToast(R.string.please_add_sign_family);
            return;
        }


        if (hasDuplicateIdCard(members)) {
            showToast("所选居民身份证号码重复");
            return;
        }

        // This reads the presenter's proof photo file, which is the file `chooseProofPhoto1` has
        // the picker write to.
        if (!FileUtil.isNonEmptyFile(presenter.getProofPhoto())) {
            showToast(getString(R.string.please_upload_sign_proof_photo));
            return;
        }
        TeamInfo teamInfo = presenter.getTeamInfo();
        if (teamInfo == null) {
            showToast("请选择签约服务团队");
            return;
        }
        // `signImagePath` stays null unless `addSignImage` has been called at least once.
        presenter.checkMembers(members, signImagePath);
    }

    @Override
    public void showErrors(Map<String, Integer> failedItems) {
        // {ID_CARD:status:..}
        if (failedItems == null || failedItems.isEmpty()) {
            return;
        }
        Set<String> keys = failedItems.keySet();
        final List<String> names = new ArrayList<>();
        final List<Status> statuses = new ArrayList<>();
        final List<FamilySignMemberItemView> itemViews = new ArrayList<>();
        for (int i = 0; i < memberLayout.getChildCount(); i++) {
            FamilySignMemberItemView child = (FamilySignMemberItemView) memberLayout.getChildAt(i);
            String idCard = child.getIdCard();
            if (keys.contains(idCard)) {
                Integer status = failedItems.get(idCard);
                names.add(child.getName());
                statuses.add(Status.fromCode(status));
                itemViews.add(child);
            }
        }
        // Each entry becomes "name\treason;\n". A status other than the four handled leaves just
        // the name. For example, a duplicate-sign failure for one row yields that row's name, a
        // tab, the already-signed text, ";", and a newline, followed by the delete question.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            builder.append(names.get(i)).append('\t');
            Status status = statuses.get(i);
            switch (status) {
                case DUPLICATE_DATA:
                    builder.append(getString(R.string.have_signed_this_spkg));
                    break;
                case AGE_MIN_MISMATCH:
                case AGE_MAX_MISMATCH:
                    builder.append(getString(R.string.age_not_in_this_service_scope));
                    break;
                case GENDER_MISMATCH:
                    builder.append(getString(R.string.gender_not_in_this_service_scope));
                    break;
            }
            builder.append(';').append('\n');
        }
        builder.append('\n');
        builder.append(getString(R.string.are_you_sure_to_delete_sign_targets_above));
        new MyAlertDialog.Builder(mActivity)
                .setTitle(R.string.tip)
                .setMessage(builder.toString())
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    for (FamilySignMemberItemView item : itemViews) {
                        memberLayout.removeView(item);
                    }
                })
                .show();
    }

    @OnCheckedChanged(R.id.agreementCb)
    void onAgreementCheckChange(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Opens the detail dialog for the package shown in the header, and does nothing before one is
     * loaded.
     */
    @OnClick(2131298977)
    void toChangeService() {
        if (spkgHeaderView.getSpkg() != null) {
            SpkgDetailDialogFragment.show(mActivity, spkgHeaderView.getSpkg().getId());
        }
    }

    @OnClick(R.id.proofPhotoLayout1)
    void chooseProofPhoto1() {
        clearEditFocus();
        // The picker writes into the presenter's proof photo file, and the returned path is loaded
        // into the preview, which `hasUnsavedInput` then sees.
        GetPictureFragment.showPicker(mActivity, 0, 3, presenter.getProofPhotoFile().getAbsolutePath(), false,
                (path, idCardFrontInfo) -> {
                    ImageLoadUtil.loadImage(proofPhotoIv1, path);
                });
    }

    @OnClick(R.id.addOrChangeFamilyTv)
    void addOrChangeFamily() {
        // A user who is not logged in gets the account status dialog instead of the family picker.
        // The picker's result returns under request code 11.
        if (!UserStorage.isLoggedIn()) {
            DialogUtil.showAccountAuthStatus(getActivity());
            return;
        }
        ActivityNavigator.startActivityForResult(this, PickFamilyActivity.class, 11);
    }

    @Override
    public void showTeamInfo(@Nullable TeamInfo teamInfo) {
        // A null team hides both the section title and the panel. A non-null team shows both and
        // fills the panel.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every case acts only on a matching result code and otherwise ignores the result. The
        // family case also requires a non-empty FAMILYID, and the package case requires an id
        // greater than 0.
        switch (requestCode) {
            // team chosen
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    ParcelableImplMsgPack msgPack = data.getParcelableExtra("extra_team_info");
                    if (msgPack != null && msgPack.getValue() != null) {
                        // The team is stored through the presenter with `false` as the second
                        // argument.
                        presenter.setTeamInfo((TeamInfo) msgPack.getValue(), false);
                    }
                }
                break;
            // service package chosen
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    long spkgId = data.getLongExtra("extra_spkg_id", 0);
                    if (spkgId > 0) {
                        presenter.loadSpkg(spkgId);
                    }
                }
                break;
            // family picked
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    PhisApiArchiveInfo info = data.getParcelableExtra("extra_phis_api_archive_info");
                    if (info != null) {
                        if (!TextUtils.isEmpty(info.FAMILYID)) {
                            presenter.setFamily(info);
                        }
                    }
                }
                break;
            // signature added
            case 409:
                // This case expects result code 24 rather than RESULT_OK. The image is read from
                // the same lazily created path that was handed to the signature screen.
                if (resultCode == 24) {
                    if (isAdded()) {
                        showSignature(getSignImagePath());
                    }
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after the base save. The presenter reads this bundle back in `onCreate` through
        // `restoreState`.
        presenter.saveState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The chooser's package id returns under request code 5. The base implementation is still
        // called for every item.
        if (item.getItemId() == R.id.changeSpkgItem) {
            ActivityNavigator.startActivityForResult(this, ChooseSignServiceActivity.class, 5);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        // The presenter is told first, while views are still bound. The ID card temp file is then
        // deleted with media notification, and unbinding comes last.
        presenter.onDestroyView();
        FileUtil.deleteFileWithMedia(mActivity, proofPhotoFile, true);
        super.onDestroyView();
        unbinder.unbind();
    }
}
