/*
 * Shows a bottom dialog that obtains one or more images for the host screen, from the system
 * camera, a document-scanning screen or an album, and can also open an ID card reader or a QR
 * scanner. The static show methods and Builder pack the options into an arguments bundle.
 * initViews unpacks them through readArguments, then either shows the menu or opens the only
 * allowed source at once. Each external screen answers in onActivityResult by request code. From
 * there the flow goes through optional cropping to compressAndFinish, which may run text
 * recognition, and ends in finishWithResult. All single-image paths share the imagePath file,
 * which the capture, crop and copy steps target and which compression overwrites in place.
 */
package cn.com.braletor.health.doctor.usecase.base;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.GlobalConfig;
import cn.com.braletor.health.doctor.constant.Size;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.qrcode.QRCodeUrl;
import cn.com.braletor.health.doctor.qrcode.support.ScanIDCardActivity;
import cn.com.braletor.health.doctor.storage.bean.IDCardInfo;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.ui.activity.IDCardReaderActivity;
import cn.com.braletor.health.doctor.ui.activity.ScanQRCodeActivity;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.util.BitmapUtil;
import cn.com.braletor.health.doctor.util.DeviceUtils;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.OcrUtil;
import cn.com.braletor.health.doctor.util.PermissionCheckUtilsKt;
import cn.com.braletor.health.doctor.util.SimpleObserver;
import cn.com.braletor.health.doctor.util.SystemAppCallUtil;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.view.customize.dialogs.BaseDialogFragment;

import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.WordSimple;
import com.valvidor.android.device.permission.OnPermissionRequestListener;
import com.yanzhenjie.album.AlbumFile;

import de.greenrobot.dao.rx2.Rx2Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Only one instance is meant to be shown per FragmentManager: it is looked up by FRAGMENT_TAG.
 * Options travel in the arguments bundle, while listeners are plain fields set by showInternal.
 */
public class GetPictureFragment extends BaseDialogFragment {

    /**
     * Argument keys written by showInternal and read back in readArguments; both sides use the
     * same constants, so a key must be changed in one place only.
     */
    private static final String KEY_IMAGE_FILE_PATH = "extra_image_file_path";
    private static final String KEY_TO_CROP = "extra_to_crop";
    private static final String KEY_TO_RECOGNIZE = "extra_to_recognize";
    private static final String KEY_TO_READ_ID_CARD = "extra_to_read_id_card";
    private static final String KEY_TO_SCAN_QR_CODE = "extra_to_scan_qr_code";
    private static final String KEY_TO_CAMERA_CODE = "extra_to_camera_code";
    private static final String KEY_NUMBER_OF_PICTURES = "extra_to_number_of_pictures";

    //图片类型
    public static final int TYPE_NONE = 0;
    /**
     * Types 1 to 4 are document photos: applyPictureTypeConfig forces cropping and the wide size
     * for them, and getFromCamera sends them to the scanning screen instead of the system camera.
     */
    public static final int TYPE_ID_CARD_FRONT = 1;
    public static final int TYPE_ID_CARD_BACK = 2;
    public static final int TYPE_WORK_CARD = 3;
    public static final int TYPE_CERTIFICATE = 4;
    /**
     * TYPE_SELF_PHOTO and TYPE_CROPPED_PHOTO go to the system camera; self photo also hides the
     * album entry, cropped photo uses the small size and always crops.
     */
    public static final int TYPE_SELF_PHOTO = 5;
    public static final int TYPE_CROPPED_PHOTO = 6;


    //路径获取渠道
    public static final int GET_FROM_CAMERA = 0x00000001;
    /**
     * Sources are bit flags tested with AND, so GET_FROM_CAMERA | GET_FROM_ALBUM, value 3, allows
     * both, and 0 allows neither, which makes initViews dismiss at once.
     */
    public static final int GET_FROM_ALBUM = 0x00000002;

    /**
     * Tag used both to show the dialog and to find it again, so showInternal reuses a live
     * instance and dismissExisting can close it from outside.
     */
    private static final String FRAGMENT_TAG = "GetPictureFragment";

    private static final String KEY_PICTURE_TYPE = "extra_picture_type";
    private static final String KEY_GET_FROM = "extra_get_from";
    private static final String KEY_PICTURE_SIZE = "extra_picture_size";

    /**
     * Views bound from fragment_get_picture; initViews sets their visibility only after
     * readArguments has filled the option fields.
     */
    @BindView(R.id.getFromAlbumTv)
    TextView fromAlbumTv;

    @BindView(R.id.idCardReader)
    TextView idCardReader;

    @BindView(R.id.scanQRCode)
    TextView scanQRCode;

    @BindView(R.id.itemLayout)
    ViewGroup itemLayout;
    /**
     * Null unless showPickerWithSize passed one or applyPictureTypeConfig chose one; it is handed
     * on to the scanner, crop and album-crop screens.
     */
    @Nullable
    private Size pictureSize;//图片设置尺寸
    /**
     * Target file for single-image flows: it is passed to the camera, scanner and crop screens and
     * is the copy destination for a single album pick. compressAndFinish overwrites it in place,
     * and the same path is what OnResultListener receives.
     */
    private String imagePath;//要裁剪的图片路径

    private int pictureType = TYPE_NONE;//本地拍照类型
    /**
     * Default of 3 allows both sources; readArguments replaces it with the caller's flags.
     */
    private int getFrom = GET_FROM_CAMERA | GET_FROM_ALBUM;//路径获取渠道

    /**
     * When true, a camera photo goes to the crop screen before compression, and the album opens in
     * its crop mode; for types 1 to 4 and TYPE_CROPPED_PHOTO it is forced on.
     */
    private boolean cropAfterCapture;
    private boolean readIdCard = false;
    /**
     * When true, compressAndFinish hands the compressed file to runIdCardOcr instead of finishing
     * straight away.
     */
    private boolean recognizeText;//需要识别身份证返回True

    /** The host screen, which asks for the camera permission. */
    private BaseActivity activity;
    /**
     * Subscription of the running compression; compressAndFinish disposes any earlier one before
     * starting, and both terminal callbacks clear it.
     */
    private Disposable disposable;
    private OnResultListener resultListener;
    private OnReadIDcardResultListener idCardReadResult;
    private OnScanQrCodeClickListener qrCodeClickResult;
    private OnMultiplePickerResult multiplePickerResult;
    /**
     * Values above 1 switch the album to multiple selection, and the result then goes to
     * multiplePickerResult as a list instead of to resultListener.
     */
    private int numberOfPictures = 1;

    public interface OnResultListener {
        void onResult(String imagePath, IdCardFrontInfo idCardInfo);
    }

    public interface OnReadIDcardResultListener {
        void onIdCardRead(IdCardFrontInfo idCardInfo);
    }

    public interface OnScanQrCodeClickListener {

        void onQrCodeClick(DialogFragment dialogFragment, QRCodeUrl url);
    }

    public interface OnMultiplePickerResult {
        void onPicturesPicked(List<String> pathList);
    }

    /**
     * Set only when readArguments created the file itself; finishWithResult deletes such a file
     * when no result is delivered, and a path supplied by the caller is never deleted there.
     */
    private boolean imageIsTemp = false;
    private boolean scanQrCode = false;
    /**
     * Filled from the cameraCode argument; it only decides whether the camera entry is visible,
     * and for TYPE_NONE that entry is shown regardless.
     */
    private boolean cameraAllowed = true;
    /**
     * Never read from arguments; only TYPE_SELF_PHOTO turns it off.
     */
    private boolean albumAllowed = true;

    // 轮询等待图片文件写入，超过10秒则提示并关闭
    private final Runnable pollFileRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the thread started by handleExistingFile and rereads the file length on each
            // pass until it is positive or 10000 ms have passed since begin.
            File file = new File(imagePath);
            long begin = System.currentTimeMillis();
            boolean finish = false;
            while (!finish) {
                long length = file.length();
                if (length > 0) {
                    // UI work is posted to the main thread and guarded by isAdded, because the
                    // dialog may have been removed while this thread was waiting.
                    activity.runOnUiThread(() -> {
                        if (isAdded()) {
                            closeLoading();
                            if (cropAfterCapture) {
                                ActivityNavigator.toCropImage(GetPictureFragment.this, Uri.fromFile(new File(imagePath)), imagePath, pictureSize);
                            } else {
                                compressAndFinish();
                            }
                        }
                    });
                    // Setting finish ends the loop right after the work is posted, so the callback
                    // is posted once only.
                    finish = true;
                } else if (System.currentTimeMillis() - begin >= 10000) {
                    activity.runOnUiThread(() -> {
                        if (isAdded()) {
                            closeLoading();
                            showToast("等待时间过长，请稍后重试");
                            dismissAllowingStateLoss();
                        }
                    });
                    finish = true;
                }
            }
        }
    };

    /**
     * Closes the instance shown under FRAGMENT_TAG in this activity, if any; with none shown it
     * does nothing.
     */
    public static void dismissByActivity(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        dismissExisting(fm);
    }

    /**
     * Short form: no size, no crop, single picture and no reader or QR entries; the camera entry
     * is allowed only when DeviceUtils reports a usable camera.
     */
    public static void showPicker(Activity activity, int pictureType, int getFrom,
                                  @Nullable String imagePath, boolean recognize, OnResultListener l) {
        FragmentManager fm = activity.getFragmentManager();
        boolean cameraCode = !DeviceUtils.isCameraUnavailable();
        showInternal(fm, pictureType, null, getFrom, imagePath, false, recognize, l, false, false, cameraCode, null, null, 1, null);
    }

    /**
     * dismissAllowingStateLoss lets this run even after the activity has saved its state.
     */
    private static void dismissExisting(FragmentManager fm) {
        if (fm != null) {
            GetPictureFragment existFragment =
                    (GetPictureFragment) fm.findFragmentByTag(FRAGMENT_TAG);
            if (existFragment != null) {
                existFragment.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Entry used by Builder.show2. It forwards every option but passes no picture size, so only
     * applyPictureTypeConfig can supply one on this path.
     */
    public static void showPickerFull(Activity activity, int pictureType, int getFrom,
                                      @Nullable String imagePath, boolean crop, boolean recognize, OnResultListener l,
                                      boolean readIdCard, boolean scanQrCode, boolean cameraCode,
                                      OnReadIDcardResultListener idCardL,
                                      OnScanQrCodeClickListener qrCode,
                                      int numberOfPictures,
                                      OnMultiplePickerResult multiplePickerResult) {
        FragmentManager fm = activity.getFragmentManager();
        showInternal(fm, pictureType, null, getFrom, imagePath, crop, recognize, l, readIdCard, scanQrCode, cameraCode,
                idCardL, qrCode, numberOfPictures, multiplePickerResult);
    }

    /**
     * Handles the system camera result (request 2). A file with content is cropped or compressed
     * at once. A zero-length file means the camera may still be writing, so polling takes over. If
     * the file does not exist at all, nothing further happens here.
     */
    private void handleExistingFile() {
        File file = new File(imagePath);
        if (!file.exists()) {
            return;
        }
        if (file.length() > 0) {
            if (cropAfterCapture) {
                ActivityNavigator.toCropImage(this, Uri.fromFile(file), imagePath, pictureSize);
            } else {
                compressAndFinish();
            }
        } else {
            // Loading stays up until pollFileRunnable either finds content or times out after
            // 10000 ms.
            showLoading();
            //相机返回时图片文件可能尚未写入完成，使用轮询处理
            new Thread(pollFileRunnable).start();
        }
    }

    /**
     * Single exit for single-image flows. With process true and a non-empty file, the path and any
     * recognized ID data go to resultListener. In every other case a file that this fragment
     * created is deleted, for example when the user cancels or compression fails. The dialog is
     * dismissed in all cases.
     */
    private void finishWithResult(boolean process, IdCardFrontInfo idCardInfo) {
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (process && FileUtil.isNonEmptyFile(file)) {
                if (resultListener != null) {
                    resultListener.onResult(imagePath, idCardInfo);
                }
            } else {
                if (imageIsTemp) {
                    FileUtil.deleteFileWithMedia(activity, file, true);
                }
            }
        }
        dismiss();
    }

    /**
     * Must run before any view or source is used, since initViews, the camera and the album all
     * depend on the fields it fills.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pictureType = bundle.getInt(KEY_PICTURE_TYPE, pictureType);
            getFrom = bundle.getInt(KEY_GET_FROM, getFrom);
            pictureSize = bundle.getParcelable(KEY_PICTURE_SIZE);

            imagePath = bundle.getString(KEY_IMAGE_FILE_PATH, imagePath);

            cropAfterCapture = bundle.getBoolean(KEY_TO_CROP, cropAfterCapture);
            recognizeText = bundle.getBoolean(KEY_TO_RECOGNIZE, recognizeText);
            readIdCard = bundle.getBoolean(KEY_TO_READ_ID_CARD, false);
            scanQrCode = bundle.getBoolean(KEY_TO_SCAN_QR_CODE, false);
            cameraAllowed = bundle.getBoolean(KEY_TO_CAMERA_CODE, cameraAllowed);
            numberOfPictures = bundle.getInt(KEY_NUMBER_OF_PICTURES, 1);
        }

        // Runs after the bundle is read so that the picture type overrides the caller's options;
        // for example, TYPE_SELF_PHOTO with recognize true still ends with recognizeText false and
        // the album hidden.
        applyPictureTypeConfig(pictureType);

        // With no path from the caller, a fresh image file is created and marked temporary. If
        // creation returns null, imagePath stays empty and finishWithResult skips file handling.
        if (TextUtils.isEmpty(imagePath)) {
            File file = FileManager.createImageFile();
            if (file != null) {
                imagePath = file.getAbsolutePath();
                imageIsTemp = true;
            }
        }
    }

    /**
     * The only entry that passes a size; with TYPE_NONE, applyPictureTypeConfig leaves that size
     * as given.
     */
    public static void showPickerWithSize(Activity activity, @Nullable Size size, int getFrom,
                                          @Nullable String imagePath, boolean crop, boolean recognizeText,
                                          boolean cameraCode, OnResultListener l) {
        FragmentManager fm = activity.getFragmentManager();
        showInternal(fm, TYPE_NONE, size, getFrom, imagePath, crop, recognizeText, l,
                false, false, cameraCode, null, null, 1, null);
    }

    /**
     * Reuses an instance already registered under the tag or makes a new one, and packs every
     * option into a new bundle.
     */
    private static void showInternal(FragmentManager fm, int pictureType, @Nullable Size size, int getFrom,
                                     @Nullable String imagePath, boolean crop, boolean recognizeText, OnResultListener l,
                                     boolean readIdCard, boolean scanQrCode, boolean cameraCode,
                                     OnReadIDcardResultListener resultListener,
                                     OnScanQrCodeClickListener scanQrCodeClickListener,
                                     int numberOfPictures, OnMultiplePickerResult multiplePickerResult) {
        if (fm != null) {
            GetPictureFragment df =
                    (GetPictureFragment) fm.findFragmentByTag(FRAGMENT_TAG);
            if (df == null) {
                df = new GetPictureFragment();
            }

            Bundle bundle = new Bundle();
            bundle.putInt(KEY_PICTURE_TYPE, pictureType);
            bundle.putParcelable(KEY_PICTURE_SIZE, size);
            bundle.putInt(KEY_GET_FROM, getFrom);
            bundle.putString(KEY_IMAGE_FILE_PATH, imagePath);
            bundle.putBoolean(KEY_TO_CROP, crop);
            bundle.putBoolean(KEY_TO_RECOGNIZE, recognizeText);
            bundle.putBoolean(KEY_TO_READ_ID_CARD, readIdCard);
            bundle.putBoolean(KEY_TO_SCAN_QR_CODE, scanQrCode);
            bundle.putBoolean(KEY_TO_CAMERA_CODE, cameraCode);
            bundle.putInt(KEY_NUMBER_OF_PICTURES, numberOfPictures);
            // Listeners are assigned before the isAdded check, so calling again while the dialog
            // is showing swaps the listeners on the live instance.
            df.setCancelable(true);
            df.resultListener = l;
            df.setMultiplePickerResult(multiplePickerResult);
            df.setIdCardReadResult(resultListener);
            df.setQrCodeClickResult(scanQrCodeClickListener);
            // Arguments are set only on an instance that is not added; if it is already showing,
            // the new bundle is dropped and the old options stay in force.
            if (!df.isAdded()) {
                df.setArguments(bundle);
                df.show(fm, FRAGMENT_TAG);
            }
        }

    }

    private boolean isFromCamera() {
        // With getFrom 3, 3 & 1 is 1, so camera is allowed; with getFrom 2, 2 & 1 is 0, so it is
        // not.
        return (getFrom & GET_FROM_CAMERA) == GET_FROM_CAMERA;
    }

    private boolean isFromAlbum() {
        return (getFrom & GET_FROM_ALBUM) == GET_FROM_ALBUM;
    }

    /**
     * Opens the document-scanning screen for every type other than TYPE_NONE, TYPE_SELF_PHOTO and
     * TYPE_CROPPED_PHOTO. Its answer arrives as request 1 and goes straight to compressAndFinish,
     * with no separate crop step here.
     */
    private void launchIdCardScanner() {
        String description = null;
        int descriptionResId = 0;
        switch (pictureType) {
            case TYPE_ID_CARD_FRONT:
                descriptionResId = R.string.description_take_idcard_photo_front;
                break;
            case TYPE_ID_CARD_BACK:
                descriptionResId = R.string.description_take_idcard_photo_back;
                break;
            case TYPE_WORK_CARD:
                descriptionResId = R.string.description_take_work_card_photo;
                break;
            case TYPE_CERTIFICATE:
                descriptionResId = R.string.description_take_certification_photo;
                break;
        }

        // Types without a hint text leave descriptionResId at 0, so the description extra is sent
        // as null.
        if (descriptionResId != 0) {
            description = getString(descriptionResId);
        }
        Intent intent = new Intent(getActivity(), ScanIDCardActivity.class);
        intent.putExtra("extra_description", description);
        intent.putExtra("extra_image_file_path", imagePath);
        intent.putExtra("extra_picture_size", pictureSize);
        // 1: 证件拍照
        startActivityForResult(intent, 1);
    }

    /**
     * Forwards to runIdCardOcr; compressAndFinish calls this with the compressed file only when
     * recognizeText is set.
     */
    private void recognizeIdCard(String filePath) {
        runIdCardOcr(filePath);
    }

    /**
     * Asks the host activity for storage and camera permission together, then opens the system
     * camera on a content URI for imagePath. Its result returns as request 2 and goes to
     * handleExistingFile.
     */
    private void takePhotoWithCamera() {
        activity.checkAndRequestPermissions((allGranted, grantedPermissions) -> {
            if (allGranted) {
                Uri
                        uri = FileUtil.getUriForFile(activity, new File(imagePath));
                // 2: 系统相机拍照
                SystemAppCallUtil.takePhoto(this, uri, 2);
            } else {
                String cancelText = "取消";
                // Both buttons of the rationale dialog end the flow the same way: no result is
                // delivered, a temporary file is deleted and the dialog closes.
                DialogUtil.showPermissionRationale(activity, Manifest.permission.CAMERA,
                        cancelText, (dialog, which) -> finishWithResult(false, null),
                        (dialog, which) -> finishWithResult(false, null));
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

    }

    /**
     * The only way to give a Builder its activity, since setActivity is private.
     */
    public static Builder builder(Activity activity) {
        Builder builder = new Builder();
        builder.setActivity(activity);
        return builder;
    }

    /**
     * Carries the ID data handed to OnResultListener and OnReadIDcardResultListener. runIdCardOcr
     * fills name and idNumber; the reader result in onActivityResult fills the same two fields.
     */
    public static class IdCardFrontInfo implements Parcelable {

        public String name;
        public String idNumber;
        public Integer status;
        public String extraInfo;

        public IdCardFrontInfo() {
        }

        /**
         * Prints only name and idNumber, each quoted or written as null.
         */
        @Override
        public String toString() {
            return "IdCardInfo{" +
                    "\"name\":" + (name == null ? null : "\"" + name + "\"") +
                    ", \"idCard\":" + (idNumber == null ? null : "\"" + idNumber + "\"") +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here must match the Parcel constructor exactly. A null status is written as
         * -1.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.idNumber);
            if (this.status == null) {
                dest.writeInt(-1);
            } else {
                dest.writeInt(this.status);
            }
            dest.writeString(this.extraInfo);
        }

        /**
         * Reads fields in the order writeToParcel wrote them. A status read as -1 becomes null, so
         * a real status of -1 also comes back as null.
         */
        protected IdCardFrontInfo(Parcel in) {
            this.name = in.readString();
            this.idNumber = in.readString();
            int status;
            if ((status = in.readInt()) != -1) {
                this.status = status;
            }
            this.extraInfo = in.readString();
        }

        /**
         * Standard Parcelable factory that the framework uses to rebuild instances from a Parcel.
         */
        public static final Parcelable.Creator<IdCardFrontInfo> CREATOR = new Parcelable.Creator<IdCardFrontInfo>() {
            @Override
            public IdCardFrontInfo createFromParcel(Parcel source) {
                return new IdCardFrontInfo(source);
            }

            @Override
            public IdCardFrontInfo[] newArray(int size) {
                return new IdCardFrontInfo[size];
            }
        };
    }

    /**
     * Sends the compressed image to the OCR SDK's general text recognition with direction
     * detection on, then searches the returned lines for an ID number and a name. Both the success
     * and error callbacks call finishWithResult with process true, so the image path is delivered
     * even when nothing is recognized.
     */
    private void runIdCardOcr(String filePath) {
        // 通用字符识别, 详情请见OCR提供的SDK

        GeneralBasicParams param = new GeneralBasicParams();
        param.setDetectDirection(true);

        param.setImageFile(new File(filePath));
        showLoading();
        OcrUtil.recognizeGeneral(activity, param, result -> {
            // The callback can arrive after the dialog or its activity has gone; in that case it
            // returns without touching views or listeners.
            if (!isAdded() || activity.isFinishing()) {
                return;
            }
            closeLoading();
            GetPictureFragment.IdCardFrontInfo idCardInfo = null;

            if (result != null && result.getWordList() != null && !result.getWordList().isEmpty()) {
                // First alternative: a non-zero digit, 5 digits, a year from 18xx to 20xx, month,
                // day, 3 digits and a check digit or X, 18 characters in all. The second
                // alternative is the 15-digit form with a two-digit year and no check character.
                String PATTERN = "([1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx])|([1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3})";
                Pattern p = Pattern.compile(PATTERN);

                // Each line is tested for both fields. A later line with a matching number
                // overwrites an earlier match, so the last match wins.
                for (WordSimple ws : result.getWordList()) {
                    String line = ws.toString().trim();
                    Matcher m = p.matcher(line);
                    if (m.find()) {
                        String idCard = m.group();
                        if (idCardInfo == null) {
                            idCardInfo = new GetPictureFragment.IdCardFrontInfo();
                        }
                        idCardInfo.idNumber = idCard;
                    }
                    // A line that starts with the name label and has more text after it gives the
                    // name. For example, the label followed by two characters yields those two
                    // characters after trimming.
                    String namePrefix = getString(R.string.id_card_username);
                    if (line.startsWith(namePrefix)) {
                        if (line.length() > namePrefix.length()) {
                            String name = line.substring(namePrefix.length()).trim();
                            if (!TextUtils.isEmpty(name)) {
                                if (idCardInfo == null) {
                                    idCardInfo = new GetPictureFragment.IdCardFrontInfo();
                                }
                                idCardInfo.name = name;
                            }
                        }
                    }
                }
            }

            // The toast only tells the user; the flow still finishes with the image path and a
            // null idCardInfo.
            if (idCardInfo == null) {
                showToast(R.string.error_ocr_idcard);
            }

            finishWithResult(true, idCardInfo);
        }, error -> {
            // On failure, loading is closed and the image is still delivered, with no ID data.
            closeLoading();
            Timber.e(error.getMessage());
            showToast(R.string.error_ocr_idcard);
            finishWithResult(true, null);
        });
    }

    /**
     * Overrides options per type; TYPE_NONE and unknown values change nothing, so the caller's
     * values are kept for them.
     */
    private void applyPictureTypeConfig(int pictureType) {
        switch (pictureType) {
            case TYPE_ID_CARD_FRONT:
            case TYPE_ID_CARD_BACK:
            case TYPE_WORK_CARD:
            case TYPE_CERTIFICATE:
                cropAfterCapture = true;
                pictureSize = GlobalConfig.PictureSize.pictureSizeWide;
                break;
            case TYPE_SELF_PHOTO:
                cameraAllowed = true;
                albumAllowed = false;
                readIdCard = false;
                scanQrCode = false;
                recognizeText = false;
                pictureSize = GlobalConfig.PictureSize.pictureSizeWide;
                break;
            case TYPE_CROPPED_PHOTO:
                cameraAllowed = true;
                albumAllowed = true;
                readIdCard = false;
                scanQrCode = false;
                recognizeText = false;
                cropAfterCapture = true;
                pictureSize = GlobalConfig.PictureSize.pictureSizeSmall;
                break;
            case TYPE_NONE:
            default:
                break;
        }
    }

    /**
     * Compresses imagePath in place on an IO thread, then on the main thread either starts
     * recognition or finishes with the result. A missing file ends the flow with no result. Any
     * earlier compression is disposed first, so only the latest one can deliver.
     */
    public void compressAndFinish() {
        File file = new File(imagePath);
        if (FileUtil.fileExists(file)) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            // Limits passed to BitmapUtil are 1048576 bytes, which is 1 MiB, and 1600; source and
            // destination are the same file, so the original is replaced.
            Rx2Utils.wrap(() -> BitmapUtil.compressImage(file, file, 1048576L, 1600))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<File>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // The disposable is saved before any emission so that a later
                            // compressAndFinish call can cancel this one.
                            GetPictureFragment.this.disposable = d;
                            showLoading();
                        }

                        @Override
                        public void onNext(File file) {
                            // With recognition on, loading stays up and runIdCardOcr closes it;
                            // otherwise finishWithResult delivers the path and dismisses.
                            if (recognizeText) {
                                recognizeIdCard(file.getAbsolutePath());
                            } else {
                                finishWithResult(true, null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (disposable != null && !disposable.isDisposed()) {
                                disposable.dispose();
                            }
                            disposable = null;
                            closeLoading();
                            finishWithResult(false, null);
                        }

                        // The result path runs in onNext; completion only clears the subscription
                        // and hides loading unless recognition is still running.
                        @Override
                        public void onComplete() {
                            if (disposable != null && !disposable.isDisposed()) {
                                disposable.dispose();
                            }
                            disposable = null;
                            if (!recognizeText) {
                                closeLoading();
                            }
                        }
                    });
        } else {
            finishWithResult(false, null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, because takePhotoWithCamera asks it for permissions;
        // any other context makes this cast throw.
        activity = (BaseActivity) context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_get_picture;
    }

    @Override
    protected void initViews(View view) {

        readArguments();

        if (readIdCard) {
            idCardReader.setVisibility(View.VISIBLE);
        } else {
            idCardReader.setVisibility(View.GONE);
        }
        if (scanQrCode) {
            scanQRCode.setVisibility(View.VISIBLE);
        } else {
            scanQRCode.setVisibility(View.GONE);
        }
        View getFromCameraView = view.findViewById(R.id.getFromCameraTv);

        // TYPE_NONE keeps the camera entry visible even when cameraCode is false.
        if (cameraAllowed || pictureType == TYPE_NONE) {
            getFromCameraView.setVisibility(View.VISIBLE);
        } else {
            getFromCameraView.setVisibility(View.GONE);
        }

        // Hiding the album entry does not change getFrom; for example, TYPE_SELF_PHOTO with
        // getFrom 3 still shows the menu, only without the album item.
        if (!albumAllowed) {
            fromAlbumTv.setVisibility(View.GONE);
        }

        // With both sources allowed, the menu is shown. With one source, it is launched straight
        // away. With neither, the dialog closes; a getFrom of 0 ends up here.
        if (isFromAlbum() && isFromCamera()) {
            itemLayout.setVisibility(View.VISIBLE);
        } else {
            itemLayout.setVisibility(View.GONE);
            if (isFromCamera()) {
                getFromCamera();
            } else if (isFromAlbum()) {
                getFromAlbum();
            } else {
                dismiss();
            }
        }


    }

    @Override
    @OnClick({R.id.ivCancel, R.id.btnCancel, R.id.getFromCancelTv})
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    /**
     * Multiple-selection path: each picked file is copied into a new image file and compressed
     * there, so the originals are left untouched. The list of new paths, in pick order, goes to
     * multiplePickerResult, and resultListener is not called.
     */
    public void compressAlbumFiles(List<AlbumFile> albumFiles) {

        showLoading();

        Observable.create((ObservableOnSubscribe<List<String>>) emitter -> {
            List<String> compressPath = new ArrayList<>();
            for (AlbumFile file : albumFiles) {
                File pictureFile = new File(FileManager.createImageFile().getAbsolutePath());
                FileUtil.copyUriToFile(getContext(), Uri.fromFile(new File(file.getPath())), pictureFile.getPath());
                BitmapUtil.compressImage(pictureFile, pictureFile, 1048576L, 1600);
                compressPath.add(pictureFile.getAbsolutePath());
            }
            // The whole list is emitted once, after every file is done, so the listener gets all
            // paths together.
            emitter.onNext(compressPath);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<String>>() {

                    @Override
                    public void onNext(@NotNull List<String> value) {
                        super.onNext(value);
                        // If the dialog has gone by the time the list arrives, nothing is
                        // delivered.
                        if (!isAdded()) {
                            return;
                        }
                        closeLoading();

                        if (multiplePickerResult != null) {
                            multiplePickerResult.onPicturesPicked(value);
                        }

                        dismiss();
                    }

                    @Override
                    public void onError(Throwable throwableEx) {
                        super.onError(throwableEx);
                        closeLoading();
                        if (isAdded()) {
                            dismiss();
                        }
                    }
                });
    }

    @OnClick(R.id.getFromAlbumTv)
    void getFromAlbum() {
        PermissionCheckUtilsKt.requestStoragePermission(getActivity(), new OnPermissionRequestListener<Boolean>() {
            @Override
            public void onResult(Boolean isGrant) {
                if (isGrant) {
                    itemLayout.setVisibility(View.GONE);
                    // Crop mode takes priority: with cropAfterCapture set, the album opens for a
                    // single cropped image into imagePath even if numberOfPictures is above 1.
                    if (cropAfterCapture) {
                        ActivityNavigator.toAlbumWithCrop(GetPictureFragment.this, imagePath, pictureSize);
                    } else if (numberOfPictures > 1) {
                        ActivityNavigator.toAlbumMultiple(GetPictureFragment.this, numberOfPictures);
                    } else {
                        ActivityNavigator.toAlbum(GetPictureFragment.this);
                    }
                } else {
                    dismiss();
                }
            }
        });
    }

    @OnClick(R.id.getFromCameraTv)
    void getFromCamera() {
        PermissionCheckUtilsKt.requestCameraPermission(getActivity(), new OnPermissionRequestListener<Boolean>() {
            @Override
            public void onResult(Boolean isGrant) {
                if (isGrant) {
                    itemLayout.setVisibility(View.GONE);
                    if (pictureType == TYPE_NONE || pictureType == TYPE_SELF_PHOTO || pictureType == TYPE_CROPPED_PHOTO) {
                        takePhotoWithCamera();
                    } else {
                        launchIdCardScanner();
                    }
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setMultiplePickerResult(OnMultiplePickerResult multiplePickerResult) {
        this.multiplePickerResult = multiplePickerResult;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            finishWithResult(false, null);
        } else {
            switch (requestCode) {
                case 2: // 系统相机拍照返回
                    handleExistingFile();
                    break;
                case 1: // 证件拍照返回
                    compressAndFinish();
                    break;
                case 0: // 相册选择返回

                    // The multiple-selection list goes to compressAlbumFiles; an empty or absent
                    // list just closes the dialog.
                    if (numberOfPictures > 1) {
                        List<AlbumFile> albumFileList = data.getParcelableArrayListExtra("EXTRA_OUTPUT_ALBUM_FILE_LIST");
                        if (albumFileList != null && albumFileList.size() != 0) {
                            compressAlbumFiles(albumFileList);
                        } else {
                            dismiss();
                        }
                    } else {
                        // A single pick is copied over imagePath and then compressed, so the
                        // caller always receives its own target path instead of the album file.
                        AlbumFile albumFile = data.getParcelableExtra("EXTRA_OUTPUT_ALBUM_FILE");
                        FileUtil.copyUriToFile(activity, Uri.fromFile(new File(albumFile.getPath())), imagePath);
                        compressAndFinish();
                    }

                    break;
                // The crop screen was given imagePath, so the cropped image is compressed from
                // that same path.
                case 12: // 裁切返回
                    compressAndFinish();
                    Log.i(FRAGMENT_TAG, "onActivityResult: 裁切返回");
                    break;
                case 16: // 读取身份证返回
                    // Only the number and name from the reader's IDCardInfo are copied. The dialog
                    // then closes, but only when data was returned.
                    if (data != null) {
                        IDCardInfo idCardInfo = data.getParcelableExtra("IdCardInfo");
                        IdCardFrontInfo cardInfo = new IdCardFrontInfo();
                        cardInfo.idNumber = idCardInfo.idNum;
                        cardInfo.name = idCardInfo.name;
                        if (idCardReadResult != null) {
                            idCardReadResult.onIdCardRead(cardInfo);
                        }
                        dismiss();
                    }
                    break;
                case 23: // 扫描二维码返回
                    // The QR result goes to the listener together with this dialog, and the dialog
                    // stays open for the listener to close. Execution then falls into default,
                    // which does nothing.
                    if (qrCodeClickResult != null) {
                        QRCodeUrl qrCodeUrl = data.getParcelableExtra("extra_qrcode_url");
                        qrCodeClickResult.onQrCodeClick(GetPictureFragment.this, qrCodeUrl);
                    }

                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar and applies the picker's own dialog style.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_GetPicture);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves imagePath so a recreated instance still points at the file the camera or crop
        // screen was writing to.
        outState.putString("imageFilePath", imagePath);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // With saved state present, the saved path replaces whatever the field held, so
        // onActivityResult reads the same file as before recreation.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imageFilePath", imagePath);
        }
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    public void setIdCardReadResult(OnReadIDcardResultListener idCardReadResult) {
        this.idCardReadResult = idCardReadResult;
    }

    @OnClick(R.id.idCardReader)
    public void toIdcardReaderPage() {
        ActivityNavigator.toActivityForResult(this, IDCardReaderActivity.class, 16);
    }

    @OnClick(R.id.scanQRCode)
    public void toScanQRCodePage() {
        PermissionCheckUtilsKt.requestCameraPermission(getActivity(), new OnPermissionRequestListener<Boolean>() {
            @Override
            public void onResult(Boolean isGrant) {
                if (isGrant) {
                    Intent intent = new Intent(getContext(), ScanQRCodeActivity.class);
                    intent.putExtra("only-scan_resident", true);
                    startActivityForResult(intent, 23);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setQrCodeClickResult(OnScanQrCodeClickListener qrCodeClickResult) {
        this.qrCodeClickResult = qrCodeClickResult;
    }

    /**
     * Source-retention annotations with no members; the compiler discards them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GetFrom {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PictureType {

    }

    /**
     * pictureType defaults to TYPE_NONE; getFrom to both camera and album, as in the fragment.
     */
    public static class Builder {
        /**
         * Set only by GetPictureFragment.builder(), which passes it to showPickerFull when show2
         * is called.
         */
        private Activity activity;

        private int pictureType;
        private int getFrom = GET_FROM_CAMERA | GET_FROM_ALBUM;
        @Nullable
        private String imagePath;
        private boolean crop;
        private boolean recognize;
        private OnResultListener resultListener;
        private OnScanQrCodeClickListener qrCodeListener;
        private OnReadIDcardResultListener idCardListener;
        private OnMultiplePickerResult multiplePickerListener;
        private boolean readIdCard = false;
        private boolean scanQrCode = false;
        /**
         * Defaults to true, so the camera entry is visible unless setCameraCode(false) is called.
         */
        private boolean cameraCode = true;
        /**
         * Values above 1 enable multiple album selection unless crop is also set.
         */
        private int numberOfPictures = 1;

        public Builder() {

        }

        private void setActivity(Activity activity) {
            this.activity = activity;
        }

        public Builder setQrCodeListener(OnScanQrCodeClickListener qrCodeListener) {
            this.qrCodeListener = qrCodeListener;
            return this;
        }

        public Builder setGetFrom(int getFrom) {
            this.getFrom = getFrom;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder setIdCardListener(OnReadIDcardResultListener idCardListener) {
            this.idCardListener = idCardListener;
            return this;
        }

        public Builder setResultListener(OnResultListener resultListener) {
            this.resultListener = resultListener;
            return this;
        }

        public Builder setPictureType(int pictureType) {
            this.pictureType = pictureType;
            return this;
        }

        public Builder setMultiplePickerListener(OnMultiplePickerResult multiplePickerListener) {
            this.multiplePickerListener = multiplePickerListener;
            return this;
        }

        public Builder setNumberOfPictures(int numberOfPictures) {
            this.numberOfPictures = numberOfPictures;
            return this;
        }

        public void show2() {
            // Builds nothing itself; it forwards every field to showPickerFull. The Builder can
            // therefore be reused, and each show2 call shows or updates the dialog with the
            // current values.
            GetPictureFragment.showPickerFull(activity, pictureType, getFrom, imagePath, crop, recognize, resultListener,
                    readIdCard, scanQrCode, cameraCode, idCardListener, qrCodeListener, numberOfPictures, multiplePickerListener);
        }

        public Builder setCameraCode(boolean cameraCode) {
            this.cameraCode = cameraCode;
            return this;
        }

        public Builder setReadIdCard(boolean readIdCard) {
            this.readIdCard = readIdCard;
            return this;
        }

        public Builder setScanQrCode(boolean scanQrCode) {
            this.scanQrCode = scanQrCode;
            return this;
        }

        public Builder setCrop(boolean crop) {
            this.crop = crop;
            return this;
        }

        public Builder setRecognize(boolean recognize) {
            this.recognize = recognize;
            return this;
        }
    }
}
