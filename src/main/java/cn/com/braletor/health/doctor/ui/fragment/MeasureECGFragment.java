/*
 * Runs one ECG measurement screen: it picks a Bluetooth measuring device, checks that Bluetooth
 * and location access are ready, hands the measurement to an external ECG app, and turns that
 * app's result into an Ecg record with a report image that is uploaded or saved offline.
 * onCreateViewInit and onViewCreated read the device and resident arguments, register a receiver
 * for ADD_NEW_DEVICE broadcasts and have the inner Presenter load devices. The device list arrives
 * in showBluetoothDevices, and the chain ensureBluetoothReady, checkLocationPermission,
 * startEcgMeasurement then launches the app. Its result returns through onActivityResult to
 * handleEcgResult and generateReportImage, which rewrites the report JPEG in place on an IO
 * thread. The fields measureDevice, ecg, measureCount and devices carry state between these steps,
 * and startEcgMeasurement needs measureDevice set before it runs.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.dalvimex.bluetooth.library.manager.SnailBTDeviceControl;
import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment;
import cn.com.braletor.health.doctor.model.MeasureModel;
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.MeasurePresenter;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.Ecg;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.ui.activity.SelectMeasureDeviceActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident;
import cn.com.braletor.health.doctor.usecase.signature.Signature;
import cn.com.braletor.health.doctor.usecase.signature.SignatureListFragment;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.PermissionCheckUtilsKt;
import cn.com.braletor.health.doctor.util.PhoneUtil;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.util.Tools;
import cn.com.braletor.health.doctor.view.MeasureView;
import cn.com.braletor.health.doctor.view.customize.RoundImageView;

import com.valvidor.android.device.permission.OnPermissionRequestListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Implements MeasureView so the inner Presenter can call back into it with device lists and
 * results. Report drawing, Bluetooth setup and the external app hand-off all live in this class.
 */
public class MeasureECGFragment extends BaseFragment implements MeasureView {
    public static final String logTag = MeasureECGFragment.class.getSimpleName();

    @BindView(R.id.mtoolbar)
    Toolbar                    mToolBar;
    @BindView(R.id.toolbar_title)
    TextView                   toolbarTitle;
    @BindView(R.id.presendentNameTv)
    TextView                   residentNameTv;
    @BindView(R.id.presendentAgeTv)
    TextView                   residentAgeTv;
    @BindView(R.id.presendentAvatarImg)
    RoundImageView             residentAvatar;
    @BindView(R.id.genderTv)
    TextView                   genderTv;
    @BindView(R.id.measureTimeTv)
    TextView                   measureTimeTv;
    @BindView(R.id.ecgHeartRateTv)
    TextView                   ecgHeartRateTv;
    @BindView(R.id.ecgWaveTypeTv)
    TextView                   ecgWaveTypeTv;
    @BindView(R.id.ecgResultStatusTv)
    TextView                   ecgResultStatusTv;
    @BindView(R.id.ecgImageTv)
    ImageView                  ecgImageTv;
    @BindView(R.id.measureAgainBtn)
    Button                     measureAgainBtn;
    @BindView(R.id.measureFinishBtn)
    Button                     measureFinishBtn;
    /**
     * Holds the add-device popup passed to onOKClickListener, so that a later device selection or
     * a back press can dismiss it.
     */
    private PopupWindow        popupWindow;

    /**
     * Used only for Bluetooth support and on/off checks and for turning the adapter on. Connecting
     * to the device is left to the external app.
     */
    private SnailBTDeviceControl deviceControl     = new SnailBTDeviceControl();
    /**
     * Replaced wholesale by showBluetoothDevices. recordMeasurement appends the device just used
     * when the list does not already contain it.
     */
    private List<SnailBTMeasureDevice> devices           = new ArrayList<>();
    /**
     * Null until a device comes from the arguments, a broadcast, a selection result or the first
     * entry of the loaded list. Many branches test it to decide between choosing a device and
     * measuring.
     */
    private SnailBTMeasureDevice measureDevice;

    /**
     * Optional: when it is null, no patient data is sent to the external app, no record id is set,
     * and the finish button does nothing.
     */
    private HealthMeasureResident resident;
    /**
     * Set by handleEcgResult for each returned measurement. Its JPEG path is the file that
     * generateReportImage overwrites.
     */
    private Ecg                   ecg;
    /**
     * Set in onDestroyView so that a device list arriving after the view is gone is ignored.
     */
    private boolean               isDestroyed;

    /**
     * Request code for the external ECG app. onActivityResult only handles results that carry this
     * code together with RESULT_OK.
     */
    private final int measureRequestCode = 100;
    /**
     * Counts launches of the external app. showDeviceSelection only auto-selects the first device
     * while this is still 0, so a reloaded device list does not restart a measurement.
     */
    private int measureCount;

    private Presenter presenter;

    /**
     * Registered in onCreateViewInit and unregistered in onDestroyView. The broadcast is expected
     * to carry the chosen device as the serializable extra "measureDevice".
     */
    BroadcastReceiver deviceAddReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            // With no device chosen yet, the new device goes through the Bluetooth and location
            // checks first. Once a device is already in use, the new one is measured directly.
            if (action.equals("ADD_NEW_DEVICE")) {
                if (measureDevice == null) {
                    selectDeviceAndCheckBluetooth(intent);
                } else {
                    selectDeviceAndMeasure(intent);
                }
            }
        }
    };

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_measure_ecg;
    }

    /**
     * Each handled case breaks and still falls through to the superclass call, so the return value
     * always comes from the base implementation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_switch:
                // Opens the device picker. Its result is expected to come back through
                // onActivityResult as a device selection.
                SelectMeasureDeviceActivity.startForResult(null, this, true, false, HealthIndex.ECG, SupportDeviceFactory.ULITE_ECG);
                break;
            case R.id.action_sign:
                SignatureListFragment.startForResult(this);
                break;
            // Without a measured result there is no report image to change, so the item does
            // nothing here.
            case R.id.action_delete_sign:
                if (ecg == null) {
                    return super.onOptionsItemSelected(item);
                }
                // Passing no signature path and hasSignature false redraws the report at full size
                // and covers the bottom-right signature corner with a white block.
                generateReportImage(ecg.getJpegPath(), null, false);
                break;
            case R.id.videoHelp:
                AssociationModuleFragment.start(getContext(), 23);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The ADD_NEW_DEVICE filter is registered on the host activity, not on the fragment, which is
     * why onDestroyView must unregister it from the same activity.
     */
    @Override
    protected void onCreateViewInit(View view) {
        setHasOptionsMenu(true);
        setupToolbar();
        readArguments();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ADD_NEW_DEVICE");
        // Not exported (from API 33), so only this app's own ADD_NEW_DEVICE broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(deviceAddReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(deviceAddReceiver, filter);
        }
    }

    /**
     * The presenter is created here, after the views are bound, because loadMeasureDevices can
     * lead to showBluetoothDevices, which touches the toolbar title and popups.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new Presenter(HealthIndex.ECG.getFlag(), SupportDeviceFactory.ULITE_ECG);
        presenter.addView(this);
        presenter.loadMeasureDevices(HealthIndex.ECG.getFlag(), SupportDeviceFactory.ULITE_ECG);
    }

    /**
     * If no device was ever chosen, the screen closes at once. Otherwise any open popup is
     * dismissed first, and a confirm dialog guards against losing an unsaved result.
     */
    @Override
    public void onPressGoBack() {
        super.onPressGoBack();
        if (measureDevice == null) {
            mActivity.finish();
            return;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (ecg != null) {
            DialogUtil.showTitledConfirmDialog(mActivity, getString(R.string.device_measure_result_back_tips), (dialog, which) -> mActivity.finish());
        } else {
            mActivity.finish();
        }
    }


    /**
     * Called right after the external app is launched. It stamps the device's last-used time,
     * hands the device to the presenter to save, and bumps measureCount.
     */
    private void recordMeasurement() {
        measureCount++;
        measureDevice.setUsedTime(new Date());
        presenter.saveUsedDevice(measureDevice);

        // contains relies on the device's equals. Without this check the same device would be
        // appended again on every measurement.
        if (!devices.contains(measureDevice)) {
            devices.add(measureDevice);
        }
    }

    /**
     * Rebuilds the report JPEG on an IO thread and writes it back over the same file, then reloads
     * it into ecgImageTv and refreshes the result texts on the main thread. When hasSignature is
     * true, the image is scaled to 60% and a signature is stamped in the bottom-right corner. When
     * it is false, the size is kept and the same corner is drawn over.
     */
    private void generateReportImage(String originImagePath, String signImagePath, boolean hasSignature) {

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String jpegPath  = originImagePath;
                Uri    imageUri  = Uri.parse(jpegPath);
                String imagePath = imageUri.getPath();
                File   file      = new File(imagePath);

                // Decodes the whole original image. The canvas below depends on src being
                // non-null.
                Bitmap src     = BitmapFactory.decodeFile(file.getAbsolutePath());
                Bitmap.Config config  = Bitmap.Config.RGB_565;
                int h;
                int w;
                // Example with a 1000x800 source and 60dp equal to 120px: w = 600 and h = (800 +
                // 120) * 0.6 = 552. The added 60dp of height leaves white space below the scaled
                // report.
                if (hasSignature) {
                    w = (int) (src.getWidth() * 0.6);
                    h = (int) ((src.getHeight() + PhoneUtil.dip2px(getContext(), 60)) * 0.6);
                } else {
                    h = src.getHeight();
                    w = src.getWidth();
                }

                // RGB_565 has no alpha channel, and the canvas is filled white first, so any area
                // the source does not cover ends up white.
                Bitmap newBitmap = Bitmap.createBitmap(w, h, config);
                Canvas c         = new Canvas(newBitmap);
                c.drawColor(Color.WHITE);
                Matrix matrix = new Matrix();
                // The matrix is only scaled for the signed case. The identity matrix draws the
                // source at its original size, top-left aligned.
                if (hasSignature) {
                    matrix.postScale(0.6f, 0.6f);
                }
                c.drawBitmap(src, matrix, null);

                // The signature box is 12% of the width wide and half that tall, anchored to the
                // bottom-right corner.
                double padding = 0.12;

                // 签名区域位于图片右下角，高度按宽度的比例计算
                float left     = (float) (w - w * padding);
                // For w = 600, h = 552: left = 528 and top = 552 - 36 = 516, giving a 72x36 box.
                // For an unsigned 1000x800 image the box is 120x60.
                float top      = (float) (h - w * padding / 2);
                float right    = w;
                float bottom   = h;
                Bitmap signBmp = null;
                if (!TextUtils.isEmpty(signImagePath)) {
                    // drawBitmap with a null source rect stretches the whole decoded signature
                    // into the box, whatever the signature's own size.
                    signBmp = decodeSampledBitmap(signImagePath, (int) (right - left), (int) (bottom - top));
                    c.drawBitmap(signBmp, null, new RectF(left, top, right, bottom), null);
                } else {
                    // 无签名时用白色块覆盖原签名区域
                    signBmp = Bitmap.createBitmap((int) (w * padding), (int) (h * padding) / 2, config);
                    Canvas signCanvas = new Canvas(signBmp);
                    signCanvas.drawColor(Color.WHITE);
                    c.drawBitmap(signBmp, null, new RectF(left, top, right, bottom), null);
                }
                // The file opened here is the original report file, so the new bitmap replaces the
                // old image on disk.
                try {
                    FileOutputStream bos = new FileOutputStream(file);
                    newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.close();
                    // The original URI string is emitted, not the plain file path, because
                    // ImageLoadUtil.loadImage receives it unchanged.
                    emitter.onNext(originImagePath);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                // Reloads the rewritten image, then fills each result text only when its field is
                // present. A missing heart rate shows "0", and other missing fields leave the
                // previous text in place.
                ImageLoadUtil.loadImage(ecgImageTv, s);

                if (ecg != null) {

                    if (ecg.getHeartRate() != null) {
                        ecgHeartRateTv.setText(String.valueOf(ecg.getHeartRate()));
                    } else {
                        ecgHeartRateTv.setText("0");
                    }

                    if (!TextUtils.isEmpty(ecg.getResult())) {
                        ecgWaveTypeTv.setText(ecg.getResult());
                    }

                    if (ecg.getIsNormal() != null) {
                        // getIsNormal uses 1 for normal. Any other non-null value is shown with
                        // the abnormal label.
                        ecgResultStatusTv.setText((ecg.getIsNormal() == 1 ? getString(R.string.device_measure_ecg_result_normal) : getString(R.string.device_measure_ecg_result_abnormal)));
                    }

                    if (ecg.getTestTime() != null) {
                        measureTimeTv.setText(CalendarUtil.formatDateTime(ecg.getTestTime()));
                    }
                }
            }
        }, new Consumer<Throwable>() {
            // Any failure while decoding, drawing or writing ends here and only shows a toast. The
            // view keeps the previous image.
            @Override
            public void accept(Throwable throwable) {
                showToast(("写入签名失败"));
            }
        });
    }

    /**
     * Used when no device was chosen before, or when the signature request comes back without
     * RESULT_OK. A null intent or a missing "measureDevice" extra leaves the state unchanged.
     */
    private void selectDeviceAndCheckBluetooth(Intent intent) {
        if (intent != null) {
            // getExtras is dereferenced without a null check here, unlike selectDeviceAndMeasure,
            // so callers pass an intent that carries extras.
            SnailBTMeasureDevice device = (SnailBTMeasureDevice) intent.getExtras().getSerializable("measureDevice");
            if (device != null) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                measureDevice = device;
                toolbarTitle.setText(measureDevice.getDeviceShowName());
                ensureBluetoothReady();
            }
        }
    }

    /**
     * Unlike selectDeviceAndCheckBluetooth, this skips the Bluetooth and location checks and goes
     * straight to launching the measurement.
     */
    private void selectDeviceAndMeasure(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            SnailBTMeasureDevice device = (SnailBTMeasureDevice) bundle.getSerializable("measureDevice");
            if (device != null) {
                measureDevice = device;
                toolbarTitle.setText(device.getDeviceShowName());
                startEcgMeasurement();
            }
        }
    }

    /**
     * Coarse location must be granted before measuring. On API 23 and above, GPS must also be on:
     * the dialog's first button closes the screen and the second opens the system location
     * settings.
     */
    private void checkLocationPermission() {
        mActivity.checkAndRequestPermissions((isGranted, permission) -> {
            if (isGranted) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean gpsOpen = SnailBTDeviceControl.checkGPSIsOpen(mActivity);
                    if (!gpsOpen) {
                        DialogUtil.showLocationPermissionDialog(mActivity, getString(R.string.device_open_location_title), (dic, i) -> {
                            mActivity.finish();
                        }, (dic, i) -> {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            mActivity.startActivityForResult(intent, 15);
                        });
                    } else {
                        startEcgMeasurement();
                    }
                } else {
                    startEcgMeasurement();
                }
            } else {
                // A denied permission only shows a rationale. Nothing further is called, so no
                // measurement starts.
                DialogUtil.showPermissionRationale(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION, "取消", null, null);
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Step two of the chain: no Bluetooth support shows a toast and closes the screen. An adapter
     * that is off is turned on first, and the location check only follows when that call reports
     * success.
     */
    private void ensureBluetoothReady() {
        if (!deviceControl.isBlueToothSupported()) {
            Toast.makeText(mActivity, getString(R.string.device_not_support_bt), Toast.LENGTH_LONG).show();
            mActivity.finish();
            return;
        }

        if (!deviceControl.isBluetoothOpened()) {
            boolean isOpen = deviceControl.openBluetooth();
            if (isOpen) {
                View contentView = getView();
                if (contentView != null) {
                    // Waits 500 ms after turning the adapter on before moving to the permission
                    // check. It goes through getView so nothing is posted once the view is gone.
                    contentView.postDelayed(MeasureECGFragment.this::checkLocationPermission, 500);
                }
            }
        } else {
            checkLocationPermission();
        }
    }

    /**
     * Copies a file with Okio and creates the target's parent directories when they are missing.
     * Any exception is only printed.
     */
    private void copyFile(String frompath, String topath) {
        try {
            Source    source  = Okio.buffer(Okio.source(new File(frompath)));
            File      tofile  = new File(topath);
            File      dir     = tofile.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            BufferedSink sink = Okio.buffer(Okio.sink(tofile));

            Buffer buffer = sink.buffer();
            // Each read appends up to 2048 bytes to the sink's own buffer, and read returns -1 at
            // end of input. Closing the sink then writes the buffered bytes to the target file.
            long   length = source.read(buffer, 2048);
            while (length != -1) {
                length = source.read(buffer, 2048);
            }
            source.close();
            buffer.close();
            sink.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the signature image in two passes: first only its size, then the pixels with a
     * sample size picked from the width.
     */
    private Bitmap decodeSampledBitmap(final String filePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(filePath).getAbsolutePath(), options);
        options.inJustDecodeBounds = false;
        // Images wider than 600 pixels get a sample size of 6, which the decoder may round to a
        // power of two. Widths of 600 or less decode at full size. The box passed in is not used
        // to pick the size, since the draw call stretches the result anyway.
        options.inSampleSize = (options.outWidth > 600
                                ? 6
                                : 1);
        return BitmapFactory.decodeFile(new File(filePath).getAbsolutePath(), options);
    }

    /**
     * Launches the external ECG app by explicit component when it is installed, with the patient
     * data, the device's Bluetooth address and the export options in the extras. measureDevice
     * must be non-null here.
     */
    private void startEcgMeasurement() {
        if (Tools.isAppInstalled(mActivity, "com.ecgmac.ecgtab")) {
            ComponentName componentName = new ComponentName("com.ecgmac.ecgtab",
                                                            "com.ecgmac.ecgtab.ECG_Main_Activity");

            final Intent intent = new Intent();
            Bundle       bundle = new Bundle();
            // 从设备管理进入时没有居民，不传居民信息
            if (resident != null) {
                bundle.putString("Patient_Name", resident.name);
                bundle.putString("Patient_ID", resident.healthRecordId);
                bundle.putString("Patient_Gender", resident.getGender());
                bundle.putInt("Patient_Age", BaseUser.getAge(resident.birthDay));
            }
            // These keys and values make up the interface the external app reads. Changing a name
            // or value changes what the app exports and returns, for example the JPEG image and
            // XML data read back in handleEcgResult.
            bundle.putString("Export_Mode", "JPEG");
            bundle.putBoolean("StartAD", true);
            bundle.putString("BTAddress", measureDevice.getmMacAddress());
            bundle.putString("DataFormat", "EM-XML");
            bundle.putString("ImageFormat", "PDF");
            bundle.putBoolean("Database_Enable", true);
            bundle.putBoolean("ReAnalysis_Enable", true);
            bundle.putBoolean("AutoAnalysis_Enable", true);
            bundle.putBoolean("DiagnoseClassify_Enable", true);
            bundle.putBoolean("Exit_Confirmation", true);
            bundle.putInt("ECG_MODE", 0);

            intent.putExtras(bundle);
            intent.setComponent(componentName);

            // The launch and recordMeasurement only run after the permission check reports true,
            // so a refused check neither counts a measurement nor updates the device's usage.
            PermissionCheckUtilsKt.checkPermissions(getActivity(), new OnPermissionRequestListener<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    if (result) {
                        // The fragment's own startActivityForResult is used so that the result
                        // comes back to this fragment's onActivityResult with measureRequestCode.
                        startActivityForResult(intent, measureRequestCode);
                        recordMeasurement();
                    }
                }
            });
        } else {
            ToastUtil.show(mActivity, (getString(R.string.device_measure_ecg_app_not_installed)));
        }
    }

    /**
     * Besides the arguments, this also styles the toolbar and routes its navigation click to
     * onPressGoBack. It must run after the views are bound.
     */
    private void readArguments() {
        mToolBar.setBackgroundColor(Color.parseColor("#4996f2"));
        mToolBar.setNavigationOnClickListener(v -> onPressGoBack());
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Either argument may be missing, which leaves the field null. A missing device sends
            // the flow through device selection, and a missing resident skips all patient data.
            measureDevice = (SnailBTMeasureDevice) arguments.getSerializable("measureDevice");
            resident = (HealthMeasureResident) arguments.getSerializable("resident");
            bindResidentInfo();
        }
    }

    @SuppressLint("StringFormatMatches")
    private void bindResidentInfo() {
        if (resident != null) {
            residentNameTv.setText(resident.name);
            // The age comes from BaseUser.getAge on the birth date and is formatted into the age
            // string resource.
            residentAgeTv.setText(String.format(getString(R.string.format_age_sui), BaseUser.getAge(resident.birthDay)));
            ImageLoadUtil.loadAvatar(residentAvatar, resident.avatar);
            genderTv.setText(BaseUser.getGenderString(mActivity, resident.gender));
        }
    }

    /**
     * Registers the toolbar as the activity's action bar so onCreateOptionsMenu and
     * onOptionsItemSelected receive its items.
     */
    private void setupToolbar() {
        mActivity.setSupportActionBar(mToolBar);
        setHasOptionsMenu(true);
        mToolBar.inflateMenu(R.menu.menu_guide);

        // From Lollipop on, the toolbar gets 12dp of top padding and the title a 25px top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolBar.setPadding(0, Tools.dip2px(mActivity, 12), 0, 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 25, 0, 0);
            toolbarTitle.setLayoutParams(lp);
        }
    }

    /**
     * Dispatches on request code: 17 is a device choice, 18 is the signature list, and
     * measureRequestCode is the external app's result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //选择设备返回
        if (requestCode == 17) {
            if (data != null) {
                selectDeviceAndMeasure(data);
            }
        }
        //选择签名返回，未确认时按选择设备处理
        else if (requestCode == 18) {
            // Only a confirmed signature is applied. data is read without a null check here, while
            // the non-OK branch relies on the null check inside selectDeviceAndCheckBluetooth.
            if (resultCode == Activity.RESULT_OK) {
                Signature signature = (Signature) data.getSerializableExtra("extra_data");
                if (signature != null) {
                    saveSignedImage(signature.getImagePath());
                }
            } else {
                selectDeviceAndCheckBluetooth(data);
            }
        }
        //ecg测量返回检查结果
        else if (requestCode == measureRequestCode && resultCode == Activity.RESULT_OK) {
            // Reached only when measureRequestCode comes back with RESULT_OK. Any other result
            // code leaves the previous result and image unchanged.
            handleEcgResult(data);
        }
    }

    /**
     * Applies a signature chosen from the list to the current report. It does nothing before any
     * result exists.
     */
    private void saveSignedImage(final String signImagePath) {
        if (ecg == null) {
            return;
        }
        generateReportImage(ecg.getJpegPath(), signImagePath, false);
    }

    /**
     * Builds a new Ecg from the external app's extras. A missing int or float key reads as 0,
     * while missing image or data file names end the method with a toast.
     */
    private void handleEcgResult(@Nullable Intent data) {
        if (data == null || data.getExtras() == null) {
            return;
        }
        // The new Ecg replaces the previous result before the file names are checked, so a failed
        // return still drops the earlier result.
        ecg = new Ecg();
        ecg.setTestTime(new Date());
        ecg.setTestDevId(measureDevice.getmMacAddress());
        // The record id stays null when there is no resident, and measureFinishBtn fills it in
        // from the resident before upload.
        ecg.setHealthRecordId(resident == null ? null : resident.healthRecordId);

        int    heartRate  = data.getExtras().getInt("HeartRate");
        int    pWidth     = data.getExtras().getInt("PWidth");
        int    prInterval = data.getExtras().getInt("PR_Interval");
        int    qrsDur     = data.getExtras().getInt("QRS_Duration");
        int    qtc        = data.getExtras().getInt("QTc_Interval");
        int    qt         = data.getExtras().getInt("QT_Interval");
        int    pAxis      = data.getExtras().getInt("P_Axis");
        int    qrsAxis    = data.getExtras().getInt("QRS_Axis");
        int    tAxis      = data.getExtras().getInt("T_Axis");
        float  rv5        = data.getExtras().getFloat("RV5");
        float  sv1        = data.getExtras().getFloat("SV1");
        float  rv5Sv1     = data.getExtras().getFloat("RV5SV1");
        String dFN        = data.getExtras().getString("DataFileName");
        String jPEGFN     = data.getExtras().getString("ImageName");
        String result     = data.getExtras().getString("DiagnoseResult");

        if (jPEGFN == null || dFN == null) {
            showToast("检查失败");
            return;
        }

        ecg.setHeartRate(heartRate);
        ecg.setPwaveAxis(pAxis);
        ecg.setQrsWaveAxis(qrsAxis);
        ecg.setTwaveAxis(tAxis);
        ecg.setQtc(qtc);
        ecg.setRv5(rv5);
        ecg.setSv1(sv1);

        File   jpegFile = new File(jPEGFN);
        Uri    jpegUri  = Uri.fromFile(jpegFile);
        String jpegPath = jpegUri.toString();
        ecg.setJpegPath(jpegPath);

        File   dataFile = new File(dFN);
        Uri    dataUri  = Uri.fromFile(dataFile);
        String dataPath = dataUri.toString();
        ecg.setXmlPath(dataPath);

        // Finishing is only enabled once a result with both files exists.
        measureFinishBtn.setEnabled(true);

        // With no default signature the path is null, so the scaled report gets the white block
        // instead of a signature.
        final Signature signature = Signature.getDefault();
        String          path      = signature == null
                                    ? null
                                    : signature.getImagePath();

        generateReportImage(ecg.getJpegPath(), path, true);
    }

    @Override
    public void onMeasureResult(boolean saved, Object result) {
    }

    /**
     * Receives the loaded device list. A null list is ignored, and any non-null list, empty or
     * not, replaces devices and goes to showDeviceSelection.
     */
    @Override
    public void showBluetoothDevices(List<SnailBTMeasureDevice> devices) {
        if (isDestroyed) {
            return;
        }
        if (devices != null) {
            this.devices = devices;
            showDeviceSelection();
        }
    }

    /**
     * With no devices, a popup offers to add one: cancel closes the screen, OK opens the picker.
     * Otherwise, before the first measurement, the first device is chosen automatically and the
     * Bluetooth checks start.
     */
    private void showDeviceSelection() {
        if (devices == null || devices.size() == 0) {
            DialogUtil.showAddDevicePopup(residentAvatar, mActivity, mActivity.getResources().getString(R.string.device_add_message_ecg), new OnDialogClickListener() {
                @Override
                public void onCancleListener() {
                    mActivity.finish();
                }

                @Override
                public void onOKClickListener(PopupWindow popupWindow) {
                    // Kept so that a later device selection or a back press can dismiss the popup.
                    MeasureECGFragment.this.popupWindow = popupWindow;
                    SelectMeasureDeviceActivity.startForResult(null, MeasureECGFragment.this, true, true, HealthIndex.ECG, SupportDeviceFactory.ULITE_ECG);
                }
            });

        } else if (measureCount == 0) {
            measureDevice = devices.get(0);
            toolbarTitle.setText(measureDevice.getDeviceShowName());
            ensureBluetoothReady();
        }
    }

    @OnClick(R.id.measureBtn)
    protected void measureBtnClicked() {
        // 未选择设备时先选择设备，选中后再测量
        if (measureDevice == null) {
            // The picker's result arrives in onActivityResult, where a chosen device leads
            // straight to a measurement.
            SelectMeasureDeviceActivity.startForResult(null, this, true, false, HealthIndex.ECG, SupportDeviceFactory.ULITE_ECG);
            return;
        }
        startEcgMeasurement();
    }

    /**
     * Needs both a result and a resident. It copies the resident's record id into the Ecg before
     * handing it to the presenter.
     */
    @OnClick(R.id.measureFinishBtn)
    protected void measureFinishBtn() {
        if (ecg != null && resident != null) {
            ecg.setHealthRecordId(resident.healthRecordId);
            presenter.uploadEcgRecord(ecg);
        }
    }

    /**
     * Adds a menu item in code next to the inflated menu. Its click handler only opens the module
     * when judgeOfflineMode() returns true, and it always consumes the click.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.ecg_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        menu.add("视频教程").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (judgeOfflineMode()) {
                    AssociationModuleFragment.start(getContext(), 23);
                }
                return true;
            }
        });

    }

    /**
     * The unregister pairs with the registration in onCreateViewInit. isDestroyed stops
     * showBluetoothDevices from touching views after this point.
     */
    @Override
    public void onDestroyView() {
        mActivity.unregisterReceiver(deviceAddReceiver);
        presenter.onDestroyView();
        isDestroyed = true;
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void showResident(@Nullable Resident resident) {

    }


    /**
     * Extends the shared measure presenter with the ECG upload. The base class supplies view, the
     * observers and device loading.
     */
    private class Presenter extends MeasurePresenter<MeasureECGFragment> {

        private MeasureModel measureModel = new MeasureModel();

        public Presenter(@Nullable Long navFlag, @Nullable SupportDeviceFactory... deviceTypes) {
            super(navFlag, deviceTypes);
        }

        /**
         * Refuses records without a health record id. Otherwise it works on a copy made with
         * cloneTo and either stores it locally (offline mode) or uploads it, then finishes the
         * screen through the view.
         */
        public void uploadEcgRecord(Ecg ecgDomain) {
            if (TextUtils.isEmpty(ecgDomain.getHealthRecordId())) {
                view.showToast("档案ID不存在,无法上传");
                return;
            }

            Ecg ecg = new Ecg();
            ecgDomain.cloneTo(ecg);

            // In offline mode the stored record returned by saveEcg is passed on. Online, the
            // local copy is passed once the upload succeeds.
            if (OfflineModeManager.isOfflineMode()) {
                measureModel.saveEcg(ecg).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<Ecg>(true) {
                    @Override
                    public void onNext(Ecg jieguo) {
                        super.onNext(jieguo);
                        view.finishWithResult(false, true, jieguo);
                    }
                });
            } else {
                measureModel.uploadEcg(ecg).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleHttpObserver<String>(true) {
                    @Override
                    public void onFail(Throwable e) {
                        // A failed upload only runs the base observer's handling. The screen stays
                        // open so the user can try again.
                        super.onFail(e);
                    }

                    @Override
                    public void onSuccess(@Nullable String jieguo) {
                        super.onSuccess(jieguo);
                        view.finishWithResult(true, false, ecg);
                    }
                });
            }
        }
    }

    /**
     * Reports the outcome to the host activity: after an upload the fragment's own Ecg files are
     * deleted, and after a local save they are kept. In both cases the result goes back under
     * "measureResult" with RESULT_OK.
     */
    public void finishWithResult(boolean uploaded, boolean saved, Ecg measureResult) {


        if (uploaded) {
            showToast("上传成功");
            // Deletes through the fragment's ecg field, not measureResult, which holds the same
            // paths because the upload worked on a copy made by cloneTo.
            FileUtil.deletePaths(ecg.getJpegPath(), ecg.getXmlPath(), ecg.getPdfPath());
        } else if (saved) {
            showToast("\u68c0\u6d4b\u6570\u636e\u5df2\u4fdd\u5b58\u5230\u672c\u5730\uff0c\u7a0d\u540e\u5c06\u81ea\u52a8\u540c\u6b65");
        }
        // Runs for upload, save or neither. Either way the activity receives RESULT_OK with the
        // given result and then finishes.
        Intent data = new Intent();
        data.putExtra("measureResult", measureResult);
        mActivity.setResult(Activity.RESULT_OK, data);
        mActivity.finish();
    }
}
