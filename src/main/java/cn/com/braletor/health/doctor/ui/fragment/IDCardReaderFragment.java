/*
 * Drives a screen that reads ID cards over Bluetooth. The presenter loads the saved reader
 * devices. One device is then chosen: from the fragment arguments, the first saved entry, the
 * device selector, or an "ADD_NEW_DEVICE" broadcast. startReading asks the shared IDCardReadTask
 * to read from that device's MAC address, and Bluetooth support, the adapter state and
 * coarse-location permission are checked first. Results come back in readerListener, which builds
 * cardInfo, shows it in idcardView, records the device as used, and maps the return code to status
 * text and a connection-state code. readFinished hands cardInfo back to the calling activity,
 * while back and switch ask for confirmation while the device is busy or holds a result.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener;
import cn.com.braletor.health.doctor.presenter.MeasurePresenter;
import cn.com.braletor.health.doctor.storage.bean.IDCardInfo;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.ui.activity.SelectMeasureDeviceActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.Tools;
import cn.com.braletor.health.doctor.util.idcard.IDCardReadTask;
import cn.com.braletor.health.doctor.util.idcard.IDCardReader;
import cn.com.braletor.health.doctor.view.MeasureView;
import cn.com.braletor.health.doctor.view.customize.IDCardView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IDCardReaderFragment extends BaseFragment implements MeasureView {

    /**
     * The selected reader. It is null until set from the arguments, the loaded list or the
     * selector. While it is null, the menu and back handlers and startReading return early or take
     * a simpler path.
     */
    private SnailBTMeasureDevice measureDevice;
    /**
     * The last card read successfully, already converted for the result intent. While it is
     * non-null, finishing returns it, and back asks for confirmation even when the device is idle.
     */
    private IDCardInfo cardInfo;
    /**
     * Set in onDestroyView so that a late device-list callback from the presenter is ignored.
     */
    private boolean destroyed;
    private MeasurePresenter presenter;
    /**
     * Incremented on each saved read. While it is still zero, a delivered device list auto-selects
     * its first entry.
     */
    private int readCount; // 读取次数
    /**
     * The add-device popup, captured in its OK callback so that a later device arrival or back
     * press can dismiss it.
     */
    private PopupWindow switchPopup;

    @BindView(R.id.mToolBar)
    Toolbar mToolBar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.read_idcard_status_tv)
    TextView readIdcardStatusTV;
    @BindView(R.id.read_idcard_device)
    TextView readIdcardDevice;
    @BindView(R.id.read_id_card)
    Button readIdCardBtn;
    @BindView(R.id.read_finish)
    Button readFinishBtn;
    @BindView(R.id.idcard_view)
    IDCardView idcardView;

    private SnailBTDeviceControl bluetoothControl = new SnailBTDeviceControl();
    /**
     * Saved reader devices. showBluetoothDevices replaces the list, and a successful read adds the
     * current device if it is not already present.
     */
    private List<SnailBTMeasureDevice> devices = new ArrayList<>();


    /**
     * Handles local adapter changes and this app's new-device broadcast. An adapter turning off is
     * reopened, and an adapter turning on starts a read directly. A device broadcast becomes the
     * first selection when none is chosen, otherwise it replaces the current one.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                int previousState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_OFF) {
                    bluetoothControl.openBluetooth();
                } else if (state == BluetoothAdapter.STATE_ON) {
                    startReading();
                }
            } else if (action.equals("ADD_NEW_DEVICE")) {
                if (measureDevice == null) {
                    handleNewDevice(intent);
                } else {
                    handleDeviceUpdate(intent);
                }
            }
        }
    };

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_idcard_reader;
    }

    @Override
    protected void onCreateViewInit(View view) {
        setupToolbar();
        initToolbarAndArguments();
        setHasOptionsMenu(true);
        // The receiver registered here is unregistered in onDestroyView, so the two calls must
        // stay paired for each view lifecycle.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ADD_NEW_DEVICE");  //添加到设备列表更新广播
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);  //设备配对状态改变广播
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);  //本地蓝牙状态改变广播
        // Not exported (from API 33), so only this app's own ADD_NEW_DEVICE broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(bluetoothReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(bluetoothReceiver, filter);
        }
        // IDCardReadTask is a shared instance, and installing the listener here routes its read
        // results to readerListener.
        IDCardReadTask.getInstance().setListener(readerListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is scoped to the ID-card index and a single reader model.
        // loadMeasureDevices reports back through showBluetoothDevices, which may select a device
        // and start reading.
        presenter = new MeasurePresenter<>(Long.valueOf(HealthIndex.ID_CARD_READER.getFlag()), SupportDeviceFactory.JINGLUN_IDR230);
        presenter.addView(this);
        presenter.loadMeasureDevices(HealthIndex.ID_CARD_READER.getFlag(), SupportDeviceFactory.JINGLUN_IDR230);
    }

    @Override
    public void onDestroyView() {
        // Reading stops first, then the receiver and presenter are released. The destroyed flag
        // blocks any device-list callback that arrives afterwards.
        IDCardReadTask.getInstance().stopRead();
        mActivity.unregisterReceiver(bluetoothReceiver);
        presenter.onDestroyView();
        destroyed = true;
        presenter.onDestroyView();
        super.onDestroyView();
    }

    private void initToolbarAndArguments() {
        mToolBar.setBackgroundColor(Color.parseColor("#5092f8"));
        mToolBar.setNavigationOnClickListener(v -> onPressGoBack());

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A device passed in by the caller preselects the reader; without one, the list loaded
            // by the presenter decides.
            measureDevice = (SnailBTMeasureDevice) bundle.getSerializable("measureDevice");
        }
    }

    private void showDeviceInfo() {
        // Requires measureDevice to be non-null; each caller sets it immediately before calling.
        toolbarTitle.setText(measureDevice.getDeviceShowName());
        readIdcardDevice.setText(measureDevice.getModel() + " (" + measureDevice.getmMacAddress() + ")");
    }

    private void setupToolbar() {
        mActivity.setSupportActionBar(mToolBar);
        setHasOptionsMenu(true);
        mToolBar.inflateMenu(R.menu.menu_guide);
        // On API 21 and later, the toolbar gets a 12dp top padding and the title a 25-pixel top
        // margin.
        if (Build.VERSION.SDK_INT >= 21) {
            mToolBar.setPadding(0, Tools.dp2px(mActivity, 12f), 0, 0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 25, 0, 0);
            toolbarTitle.setLayoutParams(layoutParams);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_switch_device, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no device selected, the item is reported as not handled and nothing opens.
        if (measureDevice == null) {
            return false;
        }
        if (item.getItemId() == R.id.action_switch) {
            // If the device is measuring, finished, connecting or connected, a confirm dialog with
            // a message for that state comes before the selector. Confirming stops the read before
            // the selector opens.
            if (measureDevice.isMeasuring() || measureDevice.isMeasureFinished() || measureDevice.isConnectting() || measureDevice.isConnected()) {
                String tips = null;
                if (measureDevice.isMeasuring()) {
                    tips = getString(R.string.device_idcard_switch_tips);
                } else if (measureDevice.isMeasureFinished()) {
                    tips = getString(R.string.device_idcard_switch_finished_tips);
                } else if (measureDevice.isConnectting()) {
                    tips = getString(R.string.device_measure_switch_connecting_tips);
                } else if (measureDevice.isConnected()) {
                    tips = getString(R.string.device_measure_switch_connected_tips);
                }

                DialogUtil.showTitledConfirmDialog(mActivity, tips, (dialog, which) -> {
                    IDCardReadTask.getInstance().stopRead();
                    // The fourth argument is true only when exactly one device is saved and it has
                    // the current MAC address. For example, one saved device at the current
                    // address gives true, and two saved devices give false.
                    SelectMeasureDeviceActivity.startForResult(null, this, true, devices.size() == 1 && TextUtils.equals(devices.get(0).getmMacAddress(), measureDevice.getmMacAddress()), HealthIndex.ID_CARD_READER, SupportDeviceFactory.JINGLUN_IDR230);
                });
            } else {
                SelectMeasureDeviceActivity.startForResult(null, this, true, devices.size() == 1 && TextUtils.equals(devices.get(0).getmMacAddress(), measureDevice.getmMacAddress()), HealthIndex.ID_CARD_READER, SupportDeviceFactory.JINGLUN_IDR230);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPressGoBack() {
        // Back follows the same rules as switching, and it also warns when a card has been read.
        // Otherwise the read stops and the activity finishes immediately.
        super.onPressGoBack();

        if (measureDevice == null) {
            mActivity.finish();
            return;
        }

        if (switchPopup != null && switchPopup.isShowing()) {
            switchPopup.dismiss();
        }

        boolean needTips = false;
        String tips = null;
        if (measureDevice.isMeasuring() || measureDevice.isMeasureFinished()) {
            if (measureDevice.isMeasuring()) {
                tips = getString(R.string.device_idcard_back_tips);
            } else if (measureDevice.isMeasureFinished()) {
                tips = getString(R.string.device_idcard_result_back_tips);
            }
            needTips = true;
        } else if (measureDevice.isConnectting() || measureDevice.isConnected()) {
            if (measureDevice.isConnectting()) {
                tips = getString(R.string.device_measure_back_connecting_tips);
            } else if (measureDevice.isConnected()) {
                tips = getString(R.string.device_measure_back_connected_tips);
            }
            needTips = true;
        } else {
            // Even with the device idle, a card that has already been read makes back ask for
            // confirmation first.
            if (cardInfo != null) {
                tips = getString(R.string.device_idcard_result_back_tips);
                needTips = true;
            }
        }
        if (needTips) {
            DialogUtil.showTitledConfirmDialog(mActivity, tips, (dialog, which) -> {
                IDCardReadTask.getInstance().stopRead();
                mActivity.finish();
            });
        } else {
            IDCardReadTask.getInstance().stopRead();
            mActivity.finish();
        }
    }

    @OnClick(R.id.read_id_card)
    protected void readIdCard() {
        startReading();
    }

    @OnClick(R.id.read_finish)
    protected void readFinished() {
        // Does nothing until a read has succeeded. After that, the card is returned under
        // "IdCardInfo" with RESULT_OK and the screen closes.
        if (cardInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("IdCardInfo", cardInfo);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }

    /**
     * Receives every result from the read task. A non-null card with ret 0 is converted and shown,
     * and every ret value then goes through the status mapping below.
     */
    private IDCardReadTask.ReaderTaskListener readerListener = new IDCardReadTask.ReaderTaskListener() {

        @Override
        public void onResult(IDCardReader.CardInfo cardInfo, int ret) {
            // Results arriving after detachment are dropped, because getString needs the fragment
            // attached.
            if (!isAdded()) {
                return;
            }
            if (cardInfo != null && ret == 0) {
                // The card is only taken while idcardView is on screen. Otherwise cardInfo keeps
                // its earlier value, although the status text still updates below.
                if (idcardView != null && idcardView.isShown()) {
                    readFinishBtn.setEnabled(true);
                    // Counts the read and marks the device as used before the card fields are
                    // copied.
                    saveCardRecord();

                    IDCardReaderFragment.this.cardInfo = new IDCardInfo();
                    IDCardReaderFragment.this.cardInfo.name = cardInfo.name;
                    IDCardReaderFragment.this.cardInfo.sex = cardInfo.sex;
                    IDCardReaderFragment.this.cardInfo.nation = cardInfo.nation;
                    // birthDate is split as year, month and day by position. For example, 19800315
                    // gives year 1980, month 03 and day 15.
                    IDCardReaderFragment.this.cardInfo.year = cardInfo.birthDate.substring(0, 4);
                    IDCardReaderFragment.this.cardInfo.month = cardInfo.birthDate.substring(4, 6);
                    IDCardReaderFragment.this.cardInfo.day = cardInfo.birthDate.substring(6, 8);
                    IDCardReaderFragment.this.cardInfo.address = cardInfo.address;
                    IDCardReaderFragment.this.cardInfo.idNum = cardInfo.idNumber;
                    IDCardReaderFragment.this.cardInfo.author = cardInfo.authority;
                    String dateStart = cardInfo.validStart;
                    String dateEnd = cardInfo.validEnd;
                    // Each validity date uses its first six characters and its last two. For
                    // example, 20150102 becomes 2015.01.02. An end value shorter than six
                    // characters is kept unchanged.
                    String start = dateStart.substring(0, 4) + "." + dateStart.substring(4, 6) + "." + dateStart.substring(dateStart.length() - 2, dateStart.length());
                    String end = dateEnd.length() < 6 ? dateEnd : dateEnd.substring(0, 4) + "." + dateEnd.substring(4, 6) + "." + dateEnd.substring(dateEnd.length() - 2, dateEnd.length());
                    IDCardReaderFragment.this.cardInfo.validDate = start + " - " + end;
                    IDCardReaderFragment.this.cardInfo.image = cardInfo.image;
                    idcardView.showInfo(IDCardReaderFragment.this.cardInfo);

                    // This is the same state code that the ret 0 case sets below.
                    measureDevice.setmConnectionState(4003);
                }
            }

            // map the reader's return code to a status text and connection state
            String statusReal = "";
            // Codes without a case leave the device state unchanged and set the status text to
            // empty.
            switch (ret) {
                case 0:
                    statusReal = getString(R.string.id_card_status_success);
                    measureDevice.setmConnectionState(4003);
                    break;
                case 1:
                    statusReal = getString(R.string.id_card_status_not_find);
                    measureDevice.setmConnectionState(4004);
                    break;
                case 2:
                    statusReal = getString(R.string.id_card_status_disconnnected);
                    measureDevice.setmConnectionState(3002);
                    break;
                case 4:
                    statusReal = getString(R.string.id_card_status_connnected);
                    measureDevice.setmConnectionState(3001);
                    break;
                case 6:
                    statusReal = "" + getString(R.string.id_card_ready_failed);
                    measureDevice.setmConnectionState(8000);
                    break;
                case 8:
                    statusReal = getString(R.string.id_card_found_failed);
                    measureDevice.setmConnectionState(8002);
                    break;
                case 10:
                    statusReal = "" + getString(R.string.id_card_open_failed);
                    measureDevice.setmConnectionState(8000);
                    break;
                case 12:
                    statusReal = "" + getString(R.string.id_card_select_failed);
                    measureDevice.setmConnectionState(8001);
                    break;
                case 13:
                    statusReal = "" + getString(R.string.id_card_continue_failed);
                    measureDevice.setmConnectionState(8001);
                    break;
            }
            readIdcardStatusTV.setText(statusReal);

        }
    };

    /**
     * Stamps the device with the current time and passes it to the presenter to save. It then adds
     * the device to devices unless contains, using the device's equals, already finds it.
     */
    private void saveCardRecord() {
        readCount++;
        measureDevice.setUsedTime(new Date());
        presenter.saveUsedDevice(measureDevice);
        if (!devices.contains(measureDevice)) {
            devices.add(measureDevice);
        }
    }

    /**
     * On grant, reading starts only if the device is neither connected nor connecting. On denial,
     * a permission rationale is shown.
     */
    private void requestLocationPermission() {
        mActivity.checkAndRequestPermissions((granted, permissions) -> {
            if (granted) {
                if (!measureDevice.isConnected() && !measureDevice.isConnectting()) {
                    startReading();
                }
            } else {
                DialogUtil.showPermissionRationale(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION, "取消", null, null);
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Without Bluetooth support, the screen shows a toast and closes. A closed adapter is opened,
     * and the receiver's STATE_ON branch then starts reading. An adapter that is already open goes
     * through the permission request.
     */
    private void checkBluetoothAndStart() {
        if (!bluetoothControl.isBlueToothSupported()) {
            Toast.makeText(mActivity, getString(R.string.device_not_support_bt), Toast.LENGTH_LONG).show();
            mActivity.finish();
            return;
        }
        if (!bluetoothControl.isBluetoothOpened()) {
            bluetoothControl.openBluetooth();
        } else {
            requestLocationPermission();
        }
    }

    private void startReading() {
        if (measureDevice == null)
            return;

        // The state is first set to 3000 and then replaced for start codes 3, 5 and 14. Any other
        // code keeps 3000 and leaves the status text empty.
        int startReal = IDCardReadTask.getInstance().startRead(measureDevice.getmMacAddress(), true);
        measureDevice.setmConnectionState(3000);
        String statusReal = "";
        switch (startReal){
            case 3:
                measureDevice.setmConnectionState(4001);
                statusReal = statusReal + getString(R.string.id_card_reading);
                break;
            case 5:
                measureDevice.setmConnectionState(4000);
                statusReal = statusReal + getString(R.string.id_card_start_read);
                break;
            case 14:
                measureDevice.setmConnectionState(4004);
                statusReal = statusReal + getString(R.string.id_card_mac_address_error);
                break;
        }
        readIdcardStatusTV.setText(statusReal);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, RESULT_OK starts a read and any other result shows a
        // Bluetooth-not-open toast. Code 17 needs data and replaces the device, while code 18 may
        // pass null because handleNewDevice checks for it.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                startReading();
            } else {
                Toast.makeText(mActivity, getString(R.string.id_card_bluetooth_not_open), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 17 && data != null) {
            handleDeviceUpdate(data);
        } else if (requestCode == 18) {
            handleNewDevice(data);
        }
    }

    private void handleNewDevice(Intent data) {
        if (data != null) {
            // getExtras() is used without a null check, so the intent must carry extras.
            SnailBTMeasureDevice device = (SnailBTMeasureDevice) data.getExtras().getSerializable("measureDevice");
            if (device != null) {
                if (switchPopup != null && switchPopup.isShowing()) {
                    switchPopup.dismiss();
                }
                // A new device goes through the Bluetooth and permission checks, whereas
                // handleDeviceUpdate reads straight away.
                measureDevice = device;
                showDeviceInfo();
                checkBluetoothAndStart();
            }
        }
    }

    private void handleDeviceUpdate(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            // The local variable shadows the field, and only a non-null device replaces
            // this.measureDevice.
            SnailBTMeasureDevice measureDevice = (SnailBTMeasureDevice) bundle.getSerializable("measureDevice");
            if (measureDevice != null) {
                this.measureDevice = measureDevice;
                showDeviceInfo();
                startReading();
            }
        }
    }

    /**
     * With no saved devices, a popup offers to add one, and cancelling closes the screen.
     * Otherwise the first device is auto-selected only while readCount is zero, so later list
     * updates keep the current device.
     */
    private void handleDeviceList() {
        if (devices == null || devices.size() == 0) {
            DialogUtil.showAddDevicePopup(idcardView, mActivity, mActivity.getResources().getString(R.string.device_add_id_card_reader), new OnDialogClickListener() {
                @Override
                public void onCancleListener() {
                    mActivity.finish();
                }

                @Override
                public void onOKClickListener(PopupWindow popupWindow) {
                    switchPopup = popupWindow;
                    SelectMeasureDeviceActivity.startForResult(null, IDCardReaderFragment.this, true, true, HealthIndex.ID_CARD_READER, SupportDeviceFactory.JINGLUN_IDR230);
                }
            });
        } else {
            if (readCount == 0) {
                measureDevice = devices.get(0);
                showDeviceInfo();
                checkBluetoothAndStart();
            }
        }
    }

    @Override
    public void showResident(@Nullable Resident resident) {

    }

    @Override
    public void showBluetoothDevices(List<SnailBTMeasureDevice> list) {
        // Drops the presenter callback once the view is destroyed or the fragment is detached.
        if (destroyed || !isAdded()) {
            return;
        }
        devices = list;
        handleDeviceList();
    }

    @Override
    public void onMeasureResult(boolean success, Object obj) {

    }
}
