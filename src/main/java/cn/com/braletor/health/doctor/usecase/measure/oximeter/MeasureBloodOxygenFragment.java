/*
 * Runs a blood-oxygen measuring screen: it picks a measuring device and a resident, connects to
 * the device over Bluetooth LE, turns its readings into one BloodOxygen record with a graded
 * level, and on finish uploads the record or returns it to the calling activity. GATT broadcasts
 * (gattReceiver) and FingerOximeter decoder callbacks (FingerOximeterCallBack) touch no views;
 * they post numbered messages to MeasureBloodOxygenHandler, which is built around this fragment.
 * The view methods such as showConnecting, updateSpo2Data and onDisconnected switch the shared
 * layout between connecting, connected, measuring and stopped looks. Saved devices arrive through
 * showBluetoothDevices, which starts the chain of Bluetooth check, location permission and
 * connect. Wave samples collect in two static lists, and two drawing runnables run on their own
 * threads, created in startDrawing and released in onDestroyView.
 */
package cn.com.braletor.health.doctor.usecase.measure.oximeter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.dalvimex.bluetooth.library.manager.SnailBTDeviceControl;
import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment;
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener;
import cn.com.braletor.health.doctor.presenter.MeasurePresenter;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.BloodOxygen;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.ui.activity.SelectMeasureDeviceActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.measure.oximeter.service.BLEHelper;
import cn.com.braletor.health.doctor.usecase.measure.oximeter.service.BLEManager;
import cn.com.braletor.health.doctor.usecase.measure.oximeter.service.ReaderBLE;
import cn.com.braletor.health.doctor.usecase.measure.oximeter.service.SenderBLE;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident;
import cn.com.braletor.health.doctor.util.Analysis;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.view.customize.CircleProgressView;
import cn.com.braletor.health.doctor.view.customize.RadarView;
import cn.com.braletor.health.doctor.view.customize.UnderLineTextView;

import com.creative.FingerOximeter.FingerOximeter;
import com.creative.FingerOximeter.IFingerOximeterCallBack;
import com.creative.base.BaseDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 血氧测量界面
 */
public class MeasureBloodOxygenFragment extends BaseFragment implements MeasureBloodOxygenView {

    /**
     * Static, so every instance shares these lists and they outlive the fragment; drawWaves
     * appends each batch to both, and disconnect, stop, lead-off and reconnect all clear both.
     */
    public static List<BaseDate.Wave> waves = new ArrayList<BaseDate.Wave>();
    public static List<BaseDate.Wave> spo2Waves = new ArrayList<BaseDate.Wave>();

    @BindView(R.id.analysisResultTv)
    UnderLineTextView analysisResultTv;

    @BindView(R.id.resultCircleProgress)
    CircleProgressView circleProgressView;

    @BindView(R.id.connnectRipeView)
    RadarView rippleView;

    @BindView(R.id.measureResultLayout)
    LinearLayout measureResultLayout;

    @BindView(R.id.measureDataLayout)
    LinearLayout measureDataLayout;

    @BindView(R.id.presendentAvatarImg)
    ImageView residentAvatar;
    @BindView(R.id.presendentNameTv)
    TextView residentNameTv;

    @BindView(R.id.presendentAgeTv)
    TextView residentAgeTv;
    @BindView(R.id.genderTv)
    TextView genderTv;
    @BindView(R.id.connectingTv)
    TextView connectingTv;
    @BindView(R.id.selectResidentBtn)
    Button selectResidentBtn;
    @BindView(R.id.measureFinishBtn)
    Button measureFinishBtn;

    @BindView(R.id.spo2Tv)
    TextView spo2Tv;

    @BindView(R.id.prTv)
    TextView prTv;

    @BindView(R.id.piTv)
    TextView piTv;

    @BindView(R.id.bluetoothStatusTv)
    TextView bluetoothStatusTv;

    @BindView(R.id.realplay_spo2_pulse)
    ImageView iv_Pulse;

    @BindView(R.id.lowPowerTips)
    TextView lowPowerTips;

    /**
     * Built only by startOximeter once the notification-success broadcast arrives, and set back to
     * null by stopOximeter.
     */
    private FingerOximeter fingerOximeter;

    /**
     * This view and mDrawRunble are runnables run on drawRectThread and drawThread; they are
     * cleared, paused, resumed and stopped together.
     */
    @BindView(R.id.realplay_spo2_draw_rect)
    DrawPC300SPO2Rect mDrawSPO2Rect;

    @BindView(R.id.realplay_rorateDrawView_NW)
    DrawThreadNW mDrawRunble;

    private BLEManager bleManager;
    private MeasurePresenter presenter;
    private SnailBTMeasureDevice selectedDevice;
    private HealthMeasureResident resident;
    /**
     * Stays null until the first reading without lead-off; measureFinishClicked treats null as
     * nothing measured and just leaves the screen.
     */
    private BloodOxygen bloodOxygen;

    private MeasureBloodOxygenHandler handler;

    /**
     * Shown in place of SpO2, pulse rate and PI while connecting, and whenever the stored value is
     * zero or negative.
     */
    private final String emptyValue = "--";

    private PopupWindow popupWindow;

    /**
     * Also serves as the "threads started" flag: startDrawing creates both threads only while this
     * is null, and stopDrawingAndReset nulls it so the next start builds new threads.
     */
    Thread drawThread = null;
    private Thread drawRectThread;

    @Override
    protected void onCreateViewInit(View view) {
        // Arguments are optional; without them no device or resident is preselected, and the
        // device is chosen later in showBluetoothDevices.
        Bundle bundle = getArguments();
        if (null != bundle) {
            selectedDevice = (SnailBTMeasureDevice) bundle.getSerializable("measureDevice");
            resident = (HealthMeasureResident) bundle.getSerializable("resident");
            refreshResidentViews();
        }

        circleProgressView.setNormalColor(mActivity.getResources().getColor(R.color.gray_light20));
        circleProgressView.setFormat("%1$.2f");

        // The handler is created before the receivers are registered and before devices are
        // loaded, because receivers and decoder callbacks post to it.
        handler = new MeasureBloodOxygenHandler(this);
        mDrawRunble.setmHandler(handler);

        bleManager = new BLEManager(mActivity, BluetoothAdapter.getDefaultAdapter());

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // ADD_NEW_DEVICE carries a "measureDevice" extra and is handled by onDeviceSelected, just
        // like a picker result.
        filter.addAction("ADD_NEW_DEVICE");
        // Not exported (from API 33), so only this app's own ADD_NEW_DEVICE broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(deviceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(deviceReceiver, filter);
        }

        // addView precedes loadMeasureDevices, so the fragment is attached by the time the saved
        // device list is requested.
        presenter = new MeasurePresenter<>(HealthIndex.BLOOD_OXYGEN.getFlag(), SupportDeviceFactory.KRK_BLOOD_OXYGEN);
        //关联view
        presenter.addView(this);
        presenter.loadMeasureDevices(HealthIndex.BLOOD_OXYGEN.getFlag(), SupportDeviceFactory.KRK_BLOOD_OXYGEN);
    }

    /************************
     * USER EVENT
     **********************/
    @OnClick(R.id.selectMeasureDeviceBtn)
    protected void selectMeasureDevice() {
        // The fourth argument is true when there is no saved device, or exactly one whose MAC
        // matches the selected device (&& binds tighter than ||); with two saved devices it is
        // false.
        SelectMeasureDeviceActivity.startForResult(
                null,
                this,
                true,
                devices == null || devices.isEmpty() || devices.size() == 1 && TextUtils.equals(devices.get(0).getmMacAddress(), selectedDevice.getmMacAddress()),
                HealthIndex.BLOOD_OXYGEN,
                SupportDeviceFactory.KRK_BLOOD_OXYGEN);
    }

    @OnClick(R.id.selectResidentBtn)
    protected void selectResident() {
        PickResidentActivity.launch(
                null,
                this,
                null
        );
    }

    @OnClick(R.id.measureFinishBtn)
    protected void measureFinishClicked() {
        // Nothing measured yet, so the screen closes with no upload and no result.
        if (bloodOxygen == null) {
            super.onBackPressed();
            return;
        }

        if (resident != null) {
            // The record id is copied here because showResident only sets it when a record already
            // exists, so a resident picked before the first reading would otherwise be missing.
            bloodOxygen.setHealthRecordId(resident.healthRecordId);
            //是否上传数据
            boolean needUpload = true;
            if(getArguments() != null){
                // Upload is the default when the flag is absent; with false the record is handed
                // straight to onMeasureResult(true, null), which sets it as the activity result
                // and finishes.
                needUpload =  getArguments().getBoolean("extra_measure_to_upload", true);
            }

            if(needUpload){
                presenter.uploadMeasureResult(bloodOxygen);
            }else{
                onMeasureResult(true, null);
            }
        } else {
            // A record exists but no resident: OK opens the resident picker, cancel does nothing
            // and the record is kept for a later tap.
            DialogUtil.showCustomButtonPopup(measureFinishBtn, mActivity, mActivity.getResources().getString(R.string.device_select_resident), mActivity.getResources().getString(R.string.device_select_resident_ok), mActivity.getResources().getString(R.string.device_select_resident_cancle), new OnDialogClickListener() {
                @Override
                public void onOKClickListener(PopupWindow popupWindow) {
                    selectResident();
                }


                @Override
                public void onCancleListener() {

                }
            });
        }
    }


    @OnClick(R.id.bluetoothStatusTv)
    protected void startConnect() {
        // Connecting needs the selected device's MAC address; the progress that follows is
        // observed by gattReceiver.
        if (selectedDevice == null) {
            showToast("请先选择一个设备");
            return;
        }
        // Reached from a tap on the status text and from a granted location permission in
        // requestLocationPermission.
        bleManager.connect(selectedDevice.getmMacAddress());
    }

    /*********************
     * OVERRIDE
     ****************************************************************************************/

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_measure_blood_oxygen;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 17 and 18 both deliver a device in the "measureDevice" extra; onDeviceSelected
        // ignores null data, as from a cancelled picker.
        if (requestCode == 17
                || requestCode == 18) {
            onDeviceSelected(data);
        } else if (requestCode == 19) {
            if (data != null) {
                Resident residentEntity = data.getParcelableExtra("resident");
                // Converts the picker's Resident into the pick_index Resident that showResident
                // takes, which then wraps it as HealthMeasureResident.
                showResident(new cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident(residentEntity));
            }
        }
    }

    @Override
    public void onResume() {
        // startDrawing both creates the threads on first resume and resumes them after a pause.
        super.onResume();
        startDrawing();
        // gattReceiver is registered only while resumed, so GATT broadcasts sent while paused are
        // not seen; deviceReceiver stays registered for the whole view lifetime.
        mActivity.registerReceiver(gattReceiver, BLEManager.createIntentFilter());
    }

    @Override
    public void onPause() {
        // Mirrors the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        mActivity.unregisterReceiver(gattReceiver);
        stopDrawing();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        stopDrawingAndReset();

        // All pending messages are dropped (a null token removes every one) before the decoder and
        // BLE link are torn down, so nothing queued earlier reaches the destroyed view.
        handler.removeCallbacksAndMessages(null);
        handler.clearView();

        stopOximeter();
        // Scanning is turned off before the connection is closed.
        bleManager.setScanning(false);
        bleManager.close();

        mActivity.unregisterReceiver(deviceReceiver);
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Flag 0 keeps the item in the overflow menu; the tutorial module opens only when
        // judgeOfflineMode returns true, and returning true consumes the click either way.
        menu.add("视频教程")
                .setShowAsActionFlags(0)
                .setOnMenuItemClickListener(item -> {
                    if (judgeOfflineMode()) {
                        AssociationModuleFragment.start(getContext(), 19);
                    }
                    return true;
                });
    }

    /*********************
     * METHODS IMPL
     ****************************************************************************************/

    @Override
    public void showResident(@Nullable cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident resident) {
        // A null pick keeps the current resident unchanged.
        if (resident == null) {
            return;
        }

        this.resident = new HealthMeasureResident(resident);
        refreshResidentViews();

        //设置血氧关联的用户Id
        if (bloodOxygen != null) {
            // Only possible once a record exists; otherwise measureFinishClicked sets the id at
            // finish time.
            bloodOxygen.setHealthRecordId(resident.healthRecordId);
        }
    }

    @SuppressLint("StringFormatMatches")
    private void refreshResidentViews() {
        // The pick button and the avatar swap places: the button shows only while no resident is
        // set.
        selectResidentBtn.setVisibility(resident == null ? View.VISIBLE : View.GONE);
        residentAvatar.setVisibility(resident == null ? View.GONE : View.VISIBLE);

        if (resident != null) {
            residentNameTv.setText(resident.name);
            // Age is computed from birthDay by BaseUser.getAge and put into the format_age_sui
            // string.
            residentAgeTv.setText(String.format(getString(R.string.format_age_sui), BaseUser.getAge(resident.birthDay)));
            ImageLoadUtil.loadCircleImage(residentAvatar, resident.avatar);
            genderTv.setText(BaseUser.getGenderString(mActivity, resident.gender));
        }
    }

    private void onDeviceSelected(Intent data) {
        if (data == null) {
            return;
        }

        // Once data is non-null, its extras are read without a null check.
        SnailBTMeasureDevice device = (SnailBTMeasureDevice) data.getExtras().getSerializable("measureDevice");
        if (null != device) {
            //dismiss popupwindow
            if (null != popupWindow) {
                // Closes the add-device popup kept by the OK branch in showBluetoothDevices, if it
                // is still showing.
                if (popupWindow.isShowing())
                    popupWindow.dismiss();
            }
            // Stamped before saving, so the saved device records this moment as its last use.
            device.setUsedTime(new Date());

            //绑定该设备
            presenter.saveUsedDevice(device);

            // contains relies on SnailBTMeasureDevice equality, keeping duplicates out of the list
            // that selectMeasureDevice checks.
            if (!devices.contains(device))
                devices.add(device);

            selectedDevice = device;
            mToolbar.setTitle(device.getDeviceShowName());
            // A newly chosen device runs the same chain as the first one: Bluetooth check, then
            // permission, then connect.
            checkBluetooth();
        }
    }

    @Override
    public void onDisconnected() {
        // Hides the reading and clears both wave lists and both drawing views, so a later
        // connection starts from an empty trace.
        rippleView.stop();
        rippleView.setVisibility(View.GONE);
        circleProgressView.setVisibility(View.GONE);
        measureDataLayout.setVisibility(View.GONE);

        measureResultLayout.setBackgroundResource(R.drawable.measuring_bg);
        connectingTv.setVisibility(View.VISIBLE);
        connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
        connectingTv.setText("连接正在断开");
        bluetoothStatusTv.setText("连接正在断开");

        waves.clear();
        spo2Waves.clear();
        mDrawSPO2Rect.clear();
        mDrawRunble.clear();
    }

    @Override
    public void showConnecting() {
        // Connecting look: the radar animation runs, the reading is hidden and all three numbers
        // show the dash.
        rippleView.setVisibility(View.VISIBLE);
        rippleView.start();

        circleProgressView.setVisibility(View.GONE);
        measureDataLayout.setVisibility(View.GONE);

        measureResultLayout.setBackgroundResource(R.drawable.measuring_bg);
        connectingTv.setVisibility(View.VISIBLE);
        connectingTv.setTextColor(mActivity.getResources().getColor(R.color.gray_middle));
        connectingTv.setText(getString(R.string.device_measure_connecting));
        bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_tips));

        spo2Tv.setText(emptyValue);
        prTv.setText(emptyValue);
        piTv.setText(emptyValue);

        spo2Waves.clear();
        mDrawRunble.clear();
        waves.clear();
        mDrawSPO2Rect.clear();
    }

    @Override
    public void onConnected() {
        // Connected but no reading yet: the layout keeps the measuring background until the first
        // updateSpo2Data replaces it with the result view.
        rippleView.stop();
        rippleView.setVisibility(View.GONE);

        circleProgressView.setVisibility(View.GONE);
        measureDataLayout.setVisibility(View.GONE);

        measureResultLayout.setBackgroundResource(R.drawable.measuring_bg);
        connectingTv.setVisibility(View.VISIBLE);
        connectingTv.setTextColor(mActivity.getResources().getColor(R.color.blue_light));
        connectingTv.setText("已连接");
        bluetoothStatusTv.setText(getString(R.string.device_measure_connected_tips));
    }

    @Override
    public void startWaveDrawing() {
        // drawWaveFrame sets this image back to INVISIBLE, which keeps its layout space.
        iv_Pulse.setVisibility(View.VISIBLE);
    }

    @Override
    public void drawWaves(List<BaseDate.Wave> waves) {
        // The class name is needed because the parameter shadows the static list; both lists
        // receive the same samples.
        MeasureBloodOxygenFragment.waves.addAll(waves);
        spo2Waves.addAll(waves);
    }

    /**
     * Maps the Analysis level index 0 to 5 to a fixed progress value for the circle, e.g. index 2
     * gives 58.0; a null level or any other index gives 0.
     */
    public float levelToValue(Analysis.Level level) {
        float progressValue = 0;
        if (level != null) {
            if (level.getIndex() == 0) {
                progressValue = 37.2f;
            } else if (level.getIndex() == 1) {
                progressValue = 45.0f;
            } else if (level.getIndex() == 2) {
                progressValue = 58.0f;
            } else if (level.getIndex() == 3) {
                progressValue = 73.3f;
            } else if (level.getIndex() == 4) {
                progressValue = 93.3f;
            } else if (level.getIndex() == 5) {
                progressValue = 86.0f;
            }
        }
        return progressValue;
    }

    @Override
    public void updateSpo2Data(Spo2ParamData data) {
        // On lead-off the waves are cleared and drawing pauses, but the record and the numbers on
        // screen are kept.
        if (data.leadOff) {
            showToast("设备脱落");
            waves.clear();
            spo2Waves.clear();
            mDrawSPO2Rect.clear();
            mDrawRunble.clear();
            stopDrawing();
            return;
        }

        // A valid reading resumes drawing that a lead-off paused.
        startDrawing();
        // One record is reused for the whole session; each reading overwrites its values and test
        // time, so finishing saves the latest reading.
        if (bloodOxygen == null) {
            bloodOxygen = new BloodOxygen();
        }

        //设置关联的设备Id
        if (selectedDevice != null)
            bloodOxygen.setTestDevId(selectedDevice.getmMacAddress());

        bloodOxygen.setBloodOxygen((float) data.spo2);
        bloodOxygen.setBpm((short) data.pulseRate);
        bloodOxygen.setPi(data.perfusionIndex);

        bloodOxygen.setTestTime(new Date());
        // Runs only after SpO2, pulse rate, PI and the time have been set for this reading.
        bloodOxygen.gradle();

        rippleView.stop();
        rippleView.setVisibility(View.GONE);

        measureDataLayout.setVisibility(View.VISIBLE);

        Analysis.Level level = Analysis.classify(bloodOxygen.getBloodOxygen());
        analysisResultTv.setText(level.getText());
        analysisResultTv.setTextColor(level.getColor());

        circleProgressView.setVisibility(View.VISIBLE);
        circleProgressView.setProgressColor(level.getColor());

        circleProgressView.clearAnimation();
        float oldValue = circleProgressView.getProgress();
        float targetValue = levelToValue(level);
        // Duration is 6 per progress unit of distance: from 0 to 58.0 gives 348, from 58.0 to 45.0
        // gives 78; a change under about 0.17 truncates to 0 and the progress is set directly.
        int offsetTime = (int) (Math.abs(targetValue - oldValue) * 600 / 100);

        if (offsetTime > 0) {
            //执行进度条的动画
            circleProgressView.animateProgress(oldValue, targetValue, offsetTime);
        } else {
            // The int cast drops the fraction, e.g. 37.2 becomes 37.
            circleProgressView.setProgress((int) targetValue);
        }

        measureResultLayout.setBackgroundResource(R.drawable.measure_half_circle);
        connectingTv.setVisibility(View.GONE);
        // A zero or negative value shows the dash, e.g. an SpO2 of 0 displays "--".
        spo2Tv.setText(bloodOxygen.getBloodOxygen().floatValue() <= 0 ? emptyValue : bloodOxygen.getBloodOxygen().toString());
        prTv.setText(bloodOxygen.getBpm().shortValue() <= 0 ? emptyValue : bloodOxygen.getBpm().toString());
        piTv.setText(bloodOxygen.getPi().floatValue() <= 0 ? emptyValue : bloodOxygen.getPi().toString());
    }

    @Override
    public void drawWaveFrame() {
        iv_Pulse.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onMeasureStopped() {
        // Same layout and wave clearing as onDisconnected, with the stop texts from resources.
        rippleView.stop();
        rippleView.setVisibility(View.GONE);

        circleProgressView.setVisibility(View.GONE);
        measureDataLayout.setVisibility(View.GONE);

        measureResultLayout.setBackgroundResource(R.drawable.measuring_bg);
        connectingTv.setVisibility(View.VISIBLE);
        connectingTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
        connectingTv.setText(getString(R.string.device_measure_disconnect_connect));
        bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_tips));

        waves.clear();
        spo2Waves.clear();
        mDrawSPO2Rect.clear();
        mDrawRunble.clear();
    }

    @Override
    public void onMeasureResult(boolean success, Object data) {
        // On failure nothing changes, so the screen and record stay for another try.
        if (success) {
            Intent intent = new Intent();
            if (bloodOxygen != null) {
                intent.putExtra("measureResult", bloodOxygen);
            }
            // RESULT_OK is set even when no record exists; the record goes under "measureResult"
            // only when present.
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }

    /**
     * Three outcomes: no Bluetooth means a toast and leaving the screen; Bluetooth off means a
     * request to open it and a return, with deviceReceiver resuming the chain on STATE_ON;
     * otherwise the permission step follows.
     */
    private void checkBluetooth() {
        if (deviceControl.isBlueToothSupported()) {
            if (!deviceControl.isBluetoothOpened()) {
                if (!deviceControl.openBluetooth()) {
                    showToast("蓝牙打开失败，请手动开启蓝牙");
                }
                return;
            }
        } else {
            showToast(R.string.device_not_support_bt);
            super.onBackPressed();
            return;
        }
        requestLocationPermission();
    }

    private void requestLocationPermission() {
        // Coarse location is requested; a grant connects to the selected device, a denial shows
        // the rationale dialog.
        mActivity.checkAndRequestPermissions((granted, deniedPermission) -> {
            if (granted) {
                startConnect();
            } else {
                DialogUtil.showPermissionRationale(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION, "取消", null, null);
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /*******************************
     * PRIVATE METHODS
     ************************************************************************************/

    private void stopDrawing() {
        // Does nothing before startDrawing has created the threads.
        if (drawThread != null && !mDrawRunble.isRunning()) {
            mDrawRunble.pause();
            mDrawSPO2Rect.pause();
        }
    }

    private void startDrawing() {
        // The first call creates and starts both threads; later calls resume both runnables when
        // mDrawRunble reports it is running.
        if (drawThread == null) {
            drawThread = new Thread(mDrawRunble, "DrawPOD_Thread");
            drawThread.start();
            drawRectThread = new Thread(mDrawSPO2Rect, "DrawPODRect_Thread");
            drawRectThread.start();
        } else if (mDrawRunble.isRunning()) {
            mDrawRunble.resume();
            mDrawSPO2Rect.resume();
        }
    }

    private void startOximeter() {
        // Skipped while BLEManager.bleHelper is null; reader and sender wrap the same helper, and
        // wave output is enabled right after Start.
        BLEHelper helper = BLEManager.bleHelper;
        if (helper != null) {
            fingerOximeter = new FingerOximeter(new ReaderBLE(helper), new SenderBLE(BLEManager.bleHelper), new FingerOximeterCallBack());
            fingerOximeter.Start();
            fingerOximeter.SetWaveAction(true);
        }
    }

    private void stopOximeter() {
        // The null check lets this run from both the disconnect broadcast and onDestroyView
        // without a second Stop.
        if (fingerOximeter != null) {
            fingerOximeter.Stop();
            fingerOximeter = null;
        }
    }

    private void stopDrawingAndReset() {
        // Both runnables are stopped only if mDrawRunble is not already stopped, but the thread
        // fields are nulled in every case so startDrawing builds new threads.
        if (!mDrawRunble.isStopped()) {
            mDrawRunble.stop();
            mDrawSPO2Rect.stop();
        }
        drawThread = null;
        drawRectThread = null;
    }

    /** ****************************************
     * FINGER OXIMETER CALL BACK
     ******************************************/

    class FingerOximeterCallBack implements IFingerOximeterCallBack {
        /**
         * Code 4 with false is the same message gattReceiver posts for a GATT disconnect.
         */
        @Override
        public void OnConnectLose() {
            //断开连接
            handler.obtainMessage(4, false).sendToTarget();
        }

        @Override
        public void OnGetDeviceVer(String paramString1, String paramString2, String paramString3) {
            Timber.d("获取到设备信息:" + paramString1 + ", " + paramString2 + ", " + paramString3);
        }

        @Override
        public void OnGetSpO2Param(int paramInt1, int paramInt2, float paramFloat1, boolean paramBoolean, int paramInt3, float paramFloat2, int paramInt4) {
            // Parameters go into the bundle by position: the first int is SpO2, the second pulse
            // rate, the first float PI, the boolean a status and the last int a power level; code
            // 5 marks a parameter message.
            Message message = handler.obtainMessage(5);
            Bundle bundle = new Bundle();
            bundle.putInt("nSpO2", paramInt1);
            bundle.putInt("nPR", paramInt2);
            bundle.putFloat("fPI", paramFloat1);
            bundle.putFloat("nPower", paramFloat2);
            bundle.putBoolean("nStatus", paramBoolean);
            bundle.putInt("nMode", paramInt3);
            bundle.putFloat("nPower", paramFloat2);
            bundle.putInt("powerLevel", paramInt4);
            message.setData(bundle);
            handler.sendMessage(message);
        }

        @Override
        public void OnGetSpO2Wave(List<BaseDate.Wave> paramList) {
            // The wave batch is passed as the message object under code 6, as received.
            handler.obtainMessage(6, paramList).sendToTarget();
        }
    }

    /**********************************
     * RECEIVER GATT BROADCAST
     ********************************************************************************************/

    public final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // GATT connecting, connected and disconnecting post codes 1, 2 and 3 with true; a
            // disconnect stops the decoder before posting 4 with false, and notification success
            // starts the decoder.
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTING".equals(action)) {
                handler.obtainMessage(1, true).sendToTarget();
            } else if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                handler.obtainMessage(2, true).sendToTarget();
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTING".equals(action)) {
                handler.obtainMessage(3, true).sendToTarget();
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                stopOximeter();
                handler.obtainMessage(4, false).sendToTarget();
            } else if ("com.example.bluetooth.le.notification.success".equals(action)) {
                Timber.d("开始接收设备数据");
                startOximeter();
            }
        }
    };

    BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            // Intents with a null or empty action are ignored.
            if (data == null || TextUtils.isEmpty(data.getAction()))
                return;

            String action = data.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Only STATE_ON continues to the permission step; other states, and a missing
                    // extra (ERROR by default), are ignored.
                    if (data.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON)
                        requestLocationPermission();
                    break;
                case "ADD_NEW_DEVICE":
                    // The broadcast intent is handled exactly like a picker result.
                    onDeviceSelected(data);
                    break;
            }
        }
    };


    /**
     * ============================================================================================
     * addDevices
     * ============================================================================================
     */
    private SnailBTDeviceControl deviceControl = new SnailBTDeviceControl();
    /**
     * Replaced as a whole by showBluetoothDevices, and so may become null; selectMeasureDevice
     * checks for null before using it.
     */
    private List<SnailBTMeasureDevice> devices = new ArrayList<>();

    @Override
    public void showBluetoothDevices(List<SnailBTMeasureDevice> _devices) {
        // The first saved device is chosen automatically, e.g. [A, B] selects A; a null or empty
        // list shows the add-device popup instead.
        devices = _devices;
        if (null != _devices && _devices.size() != 0) {
            selectedDevice = devices.get(0);
            mToolbar.setTitle(selectedDevice.getDeviceShowName());
            checkBluetooth();
        } else {
            DialogUtil.showAddDevicePopup(
                    measureResultLayout,
                    mActivity,
                    mActivity.getResources().getString(R.string.device_add_message_bo),
                    new OnDialogClickListener() {
                        @Override
                        public void onOKClickListener(PopupWindow popupWindow) {
                            // The popup is kept so onDeviceSelected can dismiss it after a device
                            // is picked.
                            MeasureBloodOxygenFragment.this.popupWindow = popupWindow;
                            selectMeasureDevice();
                        }

                        @Override
                        public void onCancleListener() {
                            // Clears the fragment's stored popup, since this callback gets none,
                            // and then leaves the screen.
                            popupWindow = null;
                            MeasureBloodOxygenFragment.super.onBackPressed();
                        }
                    }
            );
        }
    }

    @Override
    public void onPressGoBack() {
        // Leaving goes through the base fragment's onBackPressed, as the other exits here do.
        super.onBackPressed();
    }
}
