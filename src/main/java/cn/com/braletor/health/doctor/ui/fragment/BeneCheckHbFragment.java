/*
 * Runs a screen that measures hemoglobin over Bluetooth, shows the reading with a gauge, lets the
 * user attach a resident, and then uploads the result or hands it back to the calling activity.
 * onViewCreated builds the presenter and asks it for saved devices. showBluetoothDevices then
 * either connects the first device or offers to add one. connectDevice creates a BeneCheckDevice
 * whose messages reach MyHandler, which calls the matching status, error or data method by
 * msg.what. The methods share the current device, the resident, the latest Hemoglobin and its
 * uploaded flag. onDestroyView must release the receiver, the device and the handler's pending
 * messages.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment;
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener;
import cn.com.braletor.health.doctor.presenter.MeasurePresenter;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.Hemoglobin;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.ui.activity.SelectMeasureDeviceActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.MySoundPool;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.view.MeasureView;
import cn.com.braletor.health.doctor.view.customize.CircleProgressView;
import cn.com.braletor.health.doctor.view.customize.RadarView;

import com.valvidor.android.device.bluetooth.exception.BleNotSupportException;
import com.valvidor.android.device.bluetooth.exception.BluetoothNotSupportException;
import com.valvidor.android.device.dispatcher.HandlerDispatcher;
import com.valvidor.android.device.exception.ConnectTimeOutException;
import com.brivitec.health.android.device.benecheck.BeneCheckDevice;
import com.brivitec.health.android.device.benecheck.beans.Data;
import com.brivitec.health.android.device.utils.MyMathUtil;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

/**
 * BeneCheck血红蛋白仪测量页面
 */
public class BeneCheckHbFragment extends BaseFragment implements MeasureView {
    @BindView(R.id.selectResidentBtn)
    Button selectResidentBtn;
    @BindView(R.id.presendentAvatarImg)
    ImageView residentAvatar;
    @BindView(R.id.presendentNameTv)
    TextView residentNameTv;
    @BindView(R.id.presendentAgeTv)
    TextView residentAgeTv;
    @BindView(R.id.male_text_view)
    TextView genderTv;
    @BindView(R.id.bluetooth_status_text_view)
    TextView bluetoothStatusTv;

    @BindView(R.id.connect_ripple_view)
    RadarView connectRippleView;

    @BindView(R.id.measureResultLayout)
    ViewGroup measureResultLayout;

    @BindView(R.id.resultGaugePanelLayout)
    ViewGroup resultGaugePanelLayout;
    @BindView(R.id.resultGaugePanelView)
    CircleProgressView resultGaugePanelView;

    @BindView(R.id.analysisResultTv)
    TextView analysisResultTv;
    @BindView(R.id.measureResultTv)
    TextView measureResultTv;
    @BindView(R.id.measureUnitTv)
    TextView measureUnitTv;
    @BindView(R.id.errorMessageTv)
    TextView connectStatusTv;

    @BindView(R.id.measureTimeTv)
    TextView measureTimeTv;
    @BindView(R.id.measureFinishBtn)
    Button measureFinishBtn;

    @BindView(R.id.measure_change_device_text_view)
    TextView measureChangeDeviceTv;

    /**
     * Created in onViewCreated, so any callback or click that uses it assumes the view has already
     * been created.
     */
    private MeasurePresenter measurePresenter;

    /**
     * Null until the first connectDevice. It is replaced, after cleanup of the old one, whenever a
     * device with a different MAC address is chosen.
     */
    private BeneCheckDevice beneCheckDevice;

    /**
     * Holds the add-device popup from showBluetoothDevices so that connectDevice can dismiss it
     * once a device arrives.
     */
    private PopupWindow dialogWindow;

    /**
     * Comes from the "resident" argument or from a picked resident. Null means no resident has
     * been chosen, and the finish button then prompts for one.
     */
    private HealthMeasureResident resident;

    private Hemoglobin hemoglobinResult;/*最终数据*/
    private boolean uploaded;/*当前的hemoglobinResult是否已经提交*/

    /**
     * Created with the fragment itself, so messages can arrive as soon as a device is connected.
     * onDestroyView clears its reference and its queue.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Holds the fragment only through a WeakReference so that queued device messages do not keep a
     * destroyed fragment alive.
     */
    private static class MyHandler extends HandlerDispatcher {
        WeakReference<BeneCheckHbFragment> fragmentRef;

        public MyHandler(BeneCheckHbFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reference is cleared in onDestroyView, so messages handled after that are
            // dropped here.
            BeneCheckHbFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // Any code not listed is ignored. The obj casts assume the device sends a Throwable
            // with code 1003, an Error with 0, and a Data with 4.
            switch (msg.what) {
                case 1003:/*连接失败*/
                    fragment.showConnectError((Throwable) msg.obj);
                    break;
                case 1001:/*正在连接*/
                    fragment.showConnecting();
                    break;
                case 1002:/*已连接*/
                    fragment.onConnected();
                    break;
                case 1004:/*连接断开中*/
                    fragment.showDisconnecting();
                    break;
                case 1005:/*断开连接*/
                    fragment.showDisconnected();
                    break;
                case 0:/*测量数据错误*/
                    fragment.showMeasureError((com.brivitec.health.android.device.benecheck.beans.Error) msg.obj);
                    break;
                case 4:/*接收到测量数据*/
                    fragment.onDataReceived((Data) msg.obj);
                    break;
            }
        }
    }

    /**
     * The status line under the result changes only while no result is shown, so a reading on
     * screen is not covered by connection messages. Both labels are enabled at the end, which lets
     * a tap retry the connection through onClickBluetoothStatusTv.
     */
    private void showConnectError(Throwable throwable) {
        final int color = mActivity.getResources().getColor(R.color.yellow_middle);
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            connectStatusTv.setTextColor(color);
            connectStatusTv.setText(getString(R.string.device_measure_exception_connect));
            // The timeout text replaces the generic connect-exception text set just above.
            if (throwable instanceof ConnectTimeOutException) {
                connectStatusTv.setText(getString(R.string.device_measure_timeout_connect));
            }
            connectStatusTv.setEnabled(true);
        }

        bluetoothStatusTv.setTextColor(color);
        // The first matching exception type picks the text. Any other Throwable falls through to
        // the generic connection-exception tip.
        if (throwable instanceof BluetoothNotSupportException) {
            bluetoothStatusTv.setText("设备不支持蓝牙");
        } else if (throwable instanceof BleNotSupportException) {
            bluetoothStatusTv.setText("设备不支持低功耗蓝牙");
        } else if (throwable instanceof ConnectTimeOutException) {
            bluetoothStatusTv.setText(getString(R.string.device_measure_connect_timeout_tips));
        } else {
            bluetoothStatusTv.setText(getString(R.string.device_measure_connect_exception_tips));
        }
        connectRippleView.stop();
        connectRippleView.setVisibility(View.GONE);
        bluetoothStatusTv.setEnabled(true);
    }

    /**
     * Disables both labels so taps cannot start a second connect while one is in progress, and
     * starts the radar animation.
     */
    private void showConnecting() {
        final int color = mActivity.getResources().getColor(R.color.gray_middle);
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            connectStatusTv.setVisibility(View.VISIBLE);
            connectStatusTv.setTextColor(color);
            connectStatusTv.setText(getString(R.string.device_measure_connecting));
            connectStatusTv.setEnabled(false);
        }

        connectRippleView.setVisibility(View.VISIBLE);
        connectRippleView.start();
        bluetoothStatusTv.setTextColor(color);
        bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_tips));
        bluetoothStatusTv.setEnabled(false);
    }

    /**
     * Stops the radar and keeps the labels disabled, since a retry tap has no use while connected.
     */
    private void onConnected() {
        MySoundPool.INSTANCE.playSound(2);
        final int color = mActivity.getResources().getColor(R.color.blue_light);
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            connectStatusTv.setTextColor(color);
            connectStatusTv.setText(getString(R.string.device_measure_please_measure));
            connectStatusTv.setEnabled(false);
        }

        connectRippleView.stop();
        connectRippleView.setVisibility(View.GONE);
        bluetoothStatusTv.setTextColor(color);
        bluetoothStatusTv.setText(getString(R.string.device_measure_connected_tips));
        bluetoothStatusTv.setEnabled(false);
    }

    /**
     * Unlike the connecting and connected states, both labels stay enabled here, so a tap can
     * reconnect.
     */
    private void showDisconnecting() {
        final int color = mActivity.getResources().getColor(R.color.yellow_middle);
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            connectStatusTv.setTextColor(color);
            connectStatusTv.setText("连接正在断开");
            connectStatusTv.setEnabled(true);
        }

        bluetoothStatusTv.setTextColor(color);
        bluetoothStatusTv.setText("连接正在断开");
        bluetoothStatusTv.setEnabled(true);
    }

    /**
     * Leaves both labels enabled, so tapping either one calls connect on the same device again.
     */
    private void showDisconnected() {
        final int color = mActivity.getResources().getColor(R.color.yellow_middle);
        if (measureResultLayout.getVisibility() != View.VISIBLE) {
            connectStatusTv.setTextColor(color);
            connectStatusTv.setText("未连接");
            connectStatusTv.setEnabled(true);
        }

        bluetoothStatusTv.setTextColor(color);
        bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_tips));
        bluetoothStatusTv.setEnabled(true);
    }

    /**
     * Picks the type code stored with each reading. A newborn check comes first and wins over
     * gender. A gender of 1 gives 1 and a gender of 2 gives 2. No resident, or a null or other
     * gender, also gives 1.
     */
    @Nullable
    private Byte getMeasureType() {
        if (resident != null) {
            if (BaseUser.isNewBorn(resident.birthDay)) {
                return (byte) 3;
            } else if (resident.gender != null && resident.gender == 1) {
                return (byte) 1;
            } else if (resident.gender != null && resident.gender == 2) {
                return (byte) 2;
            }
        }
        return (byte) 1;/*默认*/
    }

    /**
     * True only while a reading exists that has not yet gone through onMeasureResult. The finish
     * button and back handling use it to decide whether to warn or save.
     */
    private boolean hasMeasureResult() {
        return hemoglobinResult != null && !uploaded;
    }

    @Override
    public void showBluetoothDevices(List<SnailBTMeasureDevice> measureDevices) {
        // With no saved devices, a popup offers to add one. Cancel leaves the screen, and OK opens
        // device selection. A non-empty list connects its first entry.
        if (measureDevices == null || measureDevices.size() == 0) {
            String tip = String.format("您还没有使用过任何%s，请先去搜索添加设备！",
                    SupportDeviceFactory.BENECHECK_HB.getName());
            DialogUtil.showAddDevicePopup(measureResultLayout, mActivity, tip, new OnDialogClickListener() {
                @Override
                public void onCancleListener() {
                    BeneCheckHbFragment.super.onBackPressed();
                }

                @Override
                public void onOKClickListener(PopupWindow popupWindow) {
                    // Kept so that connectDevice can close this popup when the selected device
                    // comes back.
                    dialogWindow = popupWindow;
                    SelectMeasureDeviceActivity.startForResult(null, BeneCheckHbFragment.this, true,
                            true, HealthIndex.HEMOGLOBIN,
                            SupportDeviceFactory.BENECHECK_HB);
                }
            });
        } else {
            connectDevice(measureDevices.get(0));
        }
    }

    @SuppressLint("StringFormatMatches")
    private void refreshResidentInfo() {
        // The select-resident button and the avatar swap visibility, so exactly one of them is
        // shown.
        selectResidentBtn.setVisibility(resident != null ? View.GONE : View.VISIBLE);
        residentAvatar.setVisibility(resident != null ? View.VISIBLE : View.GONE);
        if (resident != null) {
            residentNameTv.setText(resident.name);
            residentAgeTv.setText(String.format(getString(R.string.format_age_sui),
                    BaseUser.getAge(resident.birthDay)));
            ImageLoadUtil.loadCircleImage(residentAvatar, resident.avatar);
            genderTv.setText(BaseUser.getGenderString(mActivity, resident.gender));
        }
    }

    /**
     * Receives devices added elsewhere in the app through the "ADD_NEW_DEVICE" action. It is
     * registered in onCreateViewInit and unregistered in onDestroyView.
     */
    private BroadcastReceiver deviceAddReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ADD_NEW_DEVICE".equals(intent.getAction())) {
                SnailBTMeasureDevice device=(SnailBTMeasureDevice)intent.getSerializableExtra("measureDevice");
                connectDevice(device);
            }
        }
    };

    /**
     * Does nothing for a null device, or for the device already in use when the MAC addresses are
     * equal. This keeps repeated picks or broadcasts of the same device from tearing down a live
     * connection.
     */
    private void connectDevice(SnailBTMeasureDevice device) {
        if (device != null && (beneCheckDevice == null
                || !TextUtils.equals(beneCheckDevice.getBluetoothDevice().getAddress(), device.getmMacAddress()))) {
            if (dialogWindow != null) {
                dialogWindow.dismiss();
            }
            mToolbar.setTitle(device.getDeviceShowName());

            if (beneCheckDevice != null) {
                // The old device is cleaned up before the new one is built, so only one device
                // sends messages to the shared handler.
                beneCheckDevice.cleanup();
            }
            BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getmMacAddress());
            beneCheckDevice = new BeneCheckDevice(getActivity(), bluetoothDevice);
            // The dispatcher is set before connect so that the first connection messages already
            // reach MyHandler.
            beneCheckDevice.setMsgDispatcher(handler);
            beneCheckDevice.connect();
            // Records the time of use and saves the device through the presenter.
            device.setUsedTime(new Date());
            measurePresenter.saveUsedDevice(device);
        }
    }

    /**
     * Shows the device's error message, hides any reading and disables the finish button.
     * hemoglobinResult itself is kept.
     */
    private void showMeasureError(com.brivitec.health.android.device.benecheck.beans.Error error) {
        showToast(error.message);

        resultGaugePanelView.setVisibility(View.GONE);
        measureResultLayout.setVisibility(View.GONE);
        measureFinishBtn.setEnabled(false);

        connectStatusTv.setVisibility(View.VISIBLE);
        connectStatusTv.setTextColor(mActivity.getResources().getColor(R.color.yellow_middle));
        connectStatusTv.setText(getString(R.string.device_measure_exception_measure));
    }

    private void onDataReceived(Data data) {
        // Only Data of type 4 becomes a Hemoglobin, and other types are ignored. The value is
        // stored in tenths, which showResult divides by 10.
        if (data.type == 4) {
            Hemoglobin result = new Hemoglobin();
            result.setTestDevId(beneCheckDevice.getBluetoothDevice().getAddress());
            result.setType(getMeasureType());
            result.setHemoglobin(data.getValueTimes10(1));
            result.setTestTime(new Date());
            if (resident != null) {
                result.setHealthRecordId(resident.healthRecordId);
            }
            // gradle is called after all fields are set. showResult then reads getResultName,
            // getColor and getProgress from the same object.
            result.gradle();

            // A repeated reading with the same value is ignored, so it neither clears the uploaded
            // flag nor redraws the screen. Only a new or changed value starts a fresh, unsaved
            // result.
            if (hemoglobinResult == null
                    || !Objects.equals(hemoglobinResult.getHemoglobin(), result.getHemoglobin())) {
                uploaded = false;
                showResult(result);
            }
        }
    }

    /**
     * Also stores the result as hemoglobinResult. A null result hides the reading and disables
     * finish, and a non-null one shows it and enables finish.
     */
    private void showResult(Hemoglobin result) {
        hemoglobinResult = result;
        if (result == null) {
            connectStatusTv.setVisibility(View.VISIBLE);
            measureResultLayout.setVisibility(View.GONE);
            resultGaugePanelView.setVisibility(View.GONE);
            measureFinishBtn.setEnabled(false);
        } else {
            connectStatusTv.setVisibility(View.GONE);
            measureResultLayout.setVisibility(View.VISIBLE);
            analysisResultTv.setText(result.getResultName());
            // The stored value is in tenths and is rounded to one decimal: a stored 125 gives 125f
            // / 10 = 12.5, shown as "12.5" with the g/dL unit.
            measureResultTv.setText(String.valueOf(MyMathUtil.round(result.getHemoglobin().floatValue() / 10,1)));
            measureTimeTv.setText(CalendarUtil.formatDateTime(result.getTestTime()));
            analysisResultTv.setTextColor(result.getColor());
            measureResultTv.setTextColor(result.getColor());
            measureUnitTv.setTextColor(result.getColor());
            measureUnitTv.setText("g/dL");

            resultGaugePanelLayout.setBackgroundResource(R.drawable.measure_half_circle);
            resultGaugePanelView.setVisibility(View.VISIBLE);
            resultGaugePanelView.setNormalColor(mActivity.getResources().getColor(R.color.gray_light20));
            resultGaugePanelView.setProgressColor(result.getColor());
            resultGaugePanelView.setProgress(result.getProgress());
            measureFinishBtn.setEnabled(true);
        }
    }

    /**
     * With no pending result, the button only leaves the screen. With a result but no resident, it
     * asks for one first. Otherwise it uploads or returns the result, depending on the argument
     * below.
     */
    @OnClick(R.id.measureFinishBtn)
    protected void measureFinishClicked() {
        if (!hasMeasureResult()) {
            super.onBackPressed();
        } else {
            if (resident == null) {
                DialogUtil.showCustomButtonPopup(measureFinishBtn, mActivity,
                        mActivity.getResources().getString(R.string.device_select_resident),
                        mActivity.getResources().getString(R.string.device_select_resident_ok),
                        mActivity.getResources().getString(R.string.device_select_resident_cancle),
                        new OnDialogClickListener() {
                            @Override
                            public void onCancleListener() {
                                BeneCheckHbFragment.super.onBackPressed();
                            }

                            @Override
                            public void onOKClickListener(PopupWindow popupWindow) {
                                toPickResident();
                            }
                        });
            } else {
                boolean measureToUpload = true;
                // With no "extra_measure_to_upload" argument, or no arguments at all, the default
                // is to upload.
                if (getArguments() != null) {
                    measureToUpload = getArguments().getBoolean("extra_measure_to_upload", true);
                }

                if (measureToUpload) {
                    measurePresenter.uploadMeasureResult(hemoglobinResult);
                } else {
                    // Skips the upload and goes straight to returning the result. Passing false
                    // makes onMeasureResult show no toast.
                    onMeasureResult(false, false);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, for example after cancelling, changes nothing.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            // Request codes 17 and 18 both return a chosen device under "measureDevice".
            // connectDevice then ignores it if it is the device already in use.
            case 17:
            case 18:
                SnailBTMeasureDevice bluetoothDevice = (SnailBTMeasureDevice) data.getSerializableExtra("measureDevice");
                if (bluetoothDevice != null) {
                    connectDevice(bluetoothDevice);
                }
                break;
            // Code 19 returns a picked resident. It is converted and loaded through the presenter,
            // and showResident handles the result.
            case 19:
                Resident pickResident = data.getParcelableExtra("resident");
                if (pickResident != null) {
                    measurePresenter.loadResident(
                            new cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident(pickResident), null);
                }
                break;
        }
    }

    @OnClick(R.id.measure_change_device_text_view)
    protected void toSwitchMeasureDevice() {
        // Opens the same device picker as the add-device popup, with false in place of its second
        // true flag.
        SelectMeasureDeviceActivity.startForResult(null,
                BeneCheckHbFragment.this, true, false, HealthIndex.HEMOGLOBIN,
                SupportDeviceFactory.BENECHECK_HB);
    }

    @OnClick(R.id.selectResidentBtn)
    void toPickResident() {
        PickResidentActivity.launch(null, this, null);
    }

    /**
     * A null resident is ignored. Otherwise the resident is shown, and its health record id is
     * attached to any reading already taken, so the next upload carries it.
     */
    @Override
    public void showResident(@Nullable cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident pickResident) {
        if (pickResident != null) {
            resident = new HealthMeasureResident(pickResident);
            refreshResidentInfo();
            if (hemoglobinResult != null) {
                hemoglobinResult.setHealthRecordId(pickResident.healthRecordId);
            }
        }
    }

    /**
     * Both status labels are enabled only in the error and disconnect states, so this retry is
     * reachable only then. Connect is called again on the same device object.
     */
    @OnClick({R.id.errorMessageTv, R.id.bluetooth_status_text_view})
    void onClickBluetoothStatusTv() {
        if (beneCheckDevice != null) {
            beneCheckDevice.connect();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds an overflow-only menu item. The tutorial screen opens only when judgeOfflineMode
        // returns true, and the click counts as handled either way.
        menu.add("视频教程")
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER)
                .setOnMenuItemClickListener(item -> {
                    if (judgeOfflineMode()) {
                        AssociationModuleFragment.start(getContext(), 19);
                    }
                    return true;
                });
    }

    /**
     * Leaves at once when no device was ever created. Otherwise it asks for confirmation while the
     * device is connecting or connected, or while an unsaved reading exists. The tip text is
     * chosen by the first state that matches.
     */
    @Override
    public void onBackPressed() {
        if (beneCheckDevice == null) {
            super.onBackPressed();
            return;
        }

        String tip = null;
        boolean forceConnect = false;
        if (beneCheckDevice.isConnecting() || beneCheckDevice.isConnected()) {
            forceConnect = true;
            if (beneCheckDevice.isConnecting()) {
                tip = getString(R.string.device_measure_back_connecting_tips);
            } else if (beneCheckDevice.isConnected()) {
                tip = getString(R.string.device_measure_back_connected_tips);
            }
        } else if (hasMeasureResult()) {
            forceConnect = true;
            tip = getString(R.string.device_measure_result_back_tips);
        }

        if (forceConnect) {
            // Confirming calls the base back handling directly, which skips this override and so
            // does not prompt again.
            DialogUtil.showTitledConfirmDialog(mActivity, tip,
                    (dialogInterface, i) -> BeneCheckHbFragment.super.onBackPressed());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreateViewInit(View view) {
        Bundle args = getArguments();
        if (args != null) {
            // The resident passed in by the caller, if any, is shown before any device connects.
            resident = (HealthMeasureResident) args.getSerializable("resident");
        }
        // Sets a two-decimal format on the gauge.
        resultGaugePanelView.setFormat("%1$.2f");
        refreshResidentInfo();

        IntentFilter filter = new IntentFilter();
        filter.addAction("ADD_NEW_DEVICE");
        // Not exported (from API 33), so only this app's own ADD_NEW_DEVICE broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(deviceAddReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(deviceAddReceiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        // Tears down in this order: presenter, broadcast receiver, device, then the handler's weak
        // reference and queue. The last two steps make sure a message already queued cannot reach
        // views that are being destroyed.
        measurePresenter.onDestroyView();
        mActivity.unregisterReceiver(deviceAddReceiver);
        if (beneCheckDevice != null) {
            beneCheckDevice.cleanup();
        }
        handler.fragmentRef.clear();
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onPressGoBack() {
        super.onBackPressed();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created and attached here. Every later presenter call in this fragment
        // depends on this having run.
        measurePresenter = new MeasurePresenter<>(null, SupportDeviceFactory.BENECHECK_HB);
        measurePresenter.addView(this);
        measurePresenter.loadMeasureDevices(null,
                SupportDeviceFactory.BENECHECK_HB);
    }

    @Override
    public void onMeasureResult(boolean upload,Object extra) {
        boolean saveToLocal =(boolean) extra;
        if (upload) {
            showToast("上传成功");
        } else if (saveToLocal) {
            showToast("检测数据已保存到本地，稍后将自动同步");
        }

        /*return result*/
        Intent intent = new Intent();
        // Set before leaving so that hasMeasureResult turns false and the back handling does not
        // ask again about the same reading.
        uploaded = true;
        if (hemoglobinResult != null) {
            intent.putExtra("measureResult", hemoglobinResult);
        }
        // RESULT_OK is returned even when no reading exists, in which case the Intent has no
        // extra.
        mActivity.setResult(Activity.RESULT_OK, intent);

        super.onBackPressed();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_benecheck_hb;
    }
}
