/*
 * Collects a resident's name, ID number, phone and address, fills them from an ID card reader, a
 * photo, a QR code or another screen's result, and passes them to Presenter to add to a
 * cooperation group. Presenter answers through the AddResidentView callbacks: it finishes the
 * activity with a result, warns that the resident is already queued, or offers to create a health
 * record. The fragment owns a temporary photo file. It keeps the file's path across recreation and
 * deletes the file when its view is destroyed. Leaving with any field filled first asks whether to
 * discard the input.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.add_resident;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.fragment.SearchArchivesFragment;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiResident;
import cn.com.braletor.health.doctor.qrcode.QRCodeUrl;
import cn.com.braletor.health.doctor.storage.bean.IDCardInfo;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.ui.activity.IDCardReaderActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.HealthRecordActivity;
import cn.com.braletor.health.doctor.util.DeviceUtils;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.IdcardValidator;
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import java.io.File;

public class AddResidentFragment extends BaseFragment implements AddResidentView {

    /**
     * Request code for the ID card reader activity, matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_ID_CARD = 16;

    @BindView(R.id.nameEt)
    MyEditText nameEt;
    @BindView(R.id.idCardEt)
    MyEditText idCardEt;
    @BindView(R.id.phoneNoEt)
    MyEditText phoneNoEt;
    @BindView(R.id.addressEt)
    MyEditText addressEt;
    /**
     * Target for the ID card photo. It is created lazily, saved in the instance state so the path
     * survives recreation, and deleted in onDestroyView.
     */
    private File idCardFrontFile;

    /**
     * Built in the instance initializer, so each fragment instance owns its own presenter. The
     * view is attached to it in onCreateViewInit.
     */
    private Presenter presenter;
    {
        presenter = new Presenter();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_add_cooperate_resident;
    }

    /**
     * Creates the file on first use only, so repeated recognitions write to the same path.
     */
    private File getIdCardFrontFile() {
        if (idCardFrontFile == null) {
            idCardFrontFile = FileManager.createImageFile();
        }
        return idCardFrontFile;
    }

    /**
     * An empty value leaves the current text as it is. An ID number that fails validation is still
     * entered, but a toast flags it.
     */
    private void fillResident(String name, String idcard) {
        if (!TextUtils.isEmpty(name)) {
            nameEt.setText(name);
        }
        if (!TextUtils.isEmpty(idcard)) {
            idCardEt.setText(idcard);
            IdcardValidator validator = new IdcardValidator();
            if (!validator.isValid(idcard)) {
                showToast(R.string.exception_wrong_id_card_No);
            }
        }
    }

    /**
     * True when any one of the four fields holds text, which makes onBackPressed ask before
     * discarding.
     */
    private boolean hasUnsavedInput() {
        return !TextUtils.isEmpty(nameEt.getString())
                || !TextUtils.isEmpty(idCardEt.getString())
                || !TextUtils.isEmpty(phoneNoEt.getString())
                || !TextUtils.isEmpty(addressEt.getString());
    }

    /**
     * The entered fields go into a WioUserInfo, so the health record screen opens prefilled. Both
     * the "later" button and cancelling the dialog run cancelAction; Presenter passes its
     * success-and-finish step there.
     */
    @Override
    public void showNoHealthRecordDialog(String name, String idcard, String phoneNumber, String address, Runnable cancelAction) {
        WioUserInfo user = new WioUserInfo();
        user.name = name;
        user.idcard = idcard;
        user.phonenumber = phoneNumber;
        user.address = address;
        new MyAlertDialog.Builder(mActivity)
                .setTitle(R.string.tip)
                .setMessage("该居民还没有健康档案，立即去建档？")
                .setNegativeButton("稍后",
                        (dialog, which) -> {
                            cancelAction.run();
                        })
                .setPositiveButton("去建档", (dialog, which) -> {
                    HealthRecordActivity.open(mActivity, user);
                    // Calls the base back handling directly and skips this class's discard prompt,
                    // which would otherwise show because the fields are still filled.
                    AddResidentFragment.super.onBackPressed();
                })
                .setOnCancelListener(dialog -> {
                    cancelAction.run();
                })
                .show();
    }

    @OnClick(R.id.addBtn)
    void add() {
        String name, idcard, phoneNumber, address;
        // getValidatedString throws on the first field that fails, so the later fields are not
        // checked. Focus moves to the failing field and nothing is sent.
        try {
            name = nameEt.getValidatedString();
            idcard = idCardEt.getValidatedString();
            phoneNumber = phoneNoEt.getValidatedString();
            address = addressEt.getValidatedString();
        } catch (MyEditText.InputException e) {
            e.view.requestFocus();
            return;
        }
        presenter.addResident(name, idcard, phoneNumber, address);
    }

    @OnClick(R.id.autoRecognizeTv)
    void autoRecognize() {
        // A device with an ID card reader goes to the reader activity. Other devices get the
        // picture picker for camera or album.
        if (DeviceUtils.supportsIdCardReader()) {
            ActivityNavigator.startActivityForResult(this, IDCardReaderActivity.class, REQUEST_CODE_ID_CARD);
        } else {
            // QR scanning and ID card reading are turned on in the picker only when the device has
            // no camera.
            boolean hasCamera = DeviceUtils.hasCamera();
            GetPictureFragment.builder(mActivity)
                    .setGetFrom(GetPictureFragment.GET_FROM_CAMERA | GetPictureFragment.GET_FROM_ALBUM)
                    .setImagePath(getIdCardFrontFile().getAbsolutePath())
                    .setNumberOfPictures(1)
                    .setScanQrCode(!hasCamera)
                    .setCameraCode(true)
                    .setReadIdCard(!hasCamera)
                    .setRecognize(true)
                    .setQrCodeListener(new GetPictureFragment.OnScanQrCodeClickListener() {
                        @Override
                        public void onQrCodeClick(DialogFragment df, QRCodeUrl qrcodeUrl) {
                            // The name and ID number come from the QR URL's user_name and IDCard
                            // parameters. dismissAllowingStateLoss closes the dialog even if the
                            // state has already been saved.
                            String name = qrcodeUrl.getParameter("user_name");
                            String idcard = qrcodeUrl.getParameter("IDCard");
                            fillResident(name, idcard);
                            df.dismissAllowingStateLoss();
                        }
                    })
                    .setResultListener(
                            new GetPictureFragment.OnResultListener() {
                                @Override
                                public void onResult(String iconUrl, GetPictureFragment.IdCardFrontInfo info) {
                                    // The result can arrive after the fragment is detached, and
                                    // filling views at that point is skipped.
                                    if (!isAdded()) {
                                        return;
                                    }
                                    if (info != null) {
                                        fillResident(info.name, info.idNumber);
                                    }
                                }
                            })
                    .setIdCardListener(
                            new GetPictureFragment.OnReadIDcardResultListener() {
                                @Override
                                public void onIdCardRead(GetPictureFragment.IdCardFrontInfo info) {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    if (info != null) {
                                        fillResident(info.name, info.idNumber);
                                    }
                                }
                            })
                    .show2();
        }
    }

    /**
     * Overwrites the name, ID number and address, and leaves the phone field untouched.
     */
    public void fillFromResident(ApiResident resident) {
        nameEt.setText(resident.name);
        idCardEt.setText(resident.idCard);
        addressEt.setText(resident.address);
    }



    @Override
    public void finishWithResult(int resultCode) {
        mActivity.setResult(resultCode);
        mActivity.finish();
    }

    // 查找
    @OnClick(R.id.searchTv)
    void searchTv() {
        SearchArchivesFragment.Companion.start(this, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_ID_CARD:
                // -1 is Activity.RESULT_OK. A cancelled reader or missing data leaves the form
                // unchanged.
                if (resultCode != -1 || data == null) {
                    break;
                }
                IDCardInfo info = data.getParcelableExtra("IdCardInfo");
                if (info != null) {
                    fillResident(info.name, info.idNum);
                }
                break;
            // Only result code 209 is handled here; the resident parcel under
            // "extra_output_resident" then overwrites the form through fillFromResident.
            case 18:
                if (resultCode != 209) {
                    break;
                }
                ApiResident resident = data.getParcelableExtra("extra_output_resident");
                fillFromResident(resident);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Cancel keeps the form. Abandon runs the base back handling.
        if (hasUnsavedInput()) {
            new MyAlertDialog.Builder(mActivity)
                    .setMessage(R.string.description_to_dicard_input)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.abandon, (dialog, which) -> {
                        super.onBackPressed();
                    })
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreateViewInit(View view) {
        // The view is attached first, then the group id is read. addResident uses that id, so it
        // must be read before the add button is used.
        presenter.addView(this);
        presenter.readGroupIdFromArguments(getArguments());
    }

    @Override
    public void onDestroyView() {
        // Removes the temporary ID card photo and its media entry, then detaches the presenter
        // before the base teardown.
        FileUtil.deleteFileWithMedia(mActivity, idCardFrontFile, true);
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the photo path, so a capture that finishes after recreation still finds the file
        // it wrote.
        outState.putSerializable("idCardFrontPhotoFile", idCardFrontFile);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the path saved in onSaveInstanceState, so getIdCardFrontFile reuses it
            // instead of creating a new file.
            idCardFrontFile = (File) savedInstanceState.getSerializable("idCardFrontPhotoFile");
        }
    }

    @Override
    public void showAlreadyInQueueDialog() {
        new MyAlertDialog.Builder(mActivity)
                .setTitle("提示")
                .setMessage("该居民已经在服务队列中")
                .setPositiveButton(R.string.confirm, null)
                .show();
    }
}
