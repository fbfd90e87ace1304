/*
 * Runs a breathing measurement with a Bluetooth device. The user fills in height and weight,
 * chooses a device, connects, and then sees the readings, which can be saved. onCreate builds a
 * BreathHome connection helper and a MeasureBreathPresenter registered with this fragment. The
 * status overrides (search, found, connected, disconnected, data, finish) drive the UI, and the
 * view-interface overrides show the resident and the device list. A device can arrive from the
 * loaded list, from the device-picker result or from an ADD_NEW_DEVICE broadcast. Each of these
 * paths sets measureDevice, which connect() needs. A valid reading is kept in breath until the
 * measure button passes it to the presenter to save.
 */
package cn.com.braletor.health.doctor.usecase.measure.breath;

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
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment;
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.Breath;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.storage.service.SnailBTMeasureDeviceStorage;
import cn.com.braletor.health.doctor.ui.activity.SelectMeasureDeviceActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.view.customize.RadarView;
import cn.com.braletor.health.doctor.view.customize.RoundImageView;

import com.jalrevik.bean.BluetoothDeviceBean;
import com.jalrevik.bean.PefDataFromBleBean;

import java.util.Date;
import java.util.List;

/**
 * <p>
 * 测量呼吸的页面
 */
public class MeasureBreathFragment extends BaseFragment implements MeasureBreathView, BreathHome.OnBreathHomeStatusListener {
    @BindView(R.id.mtoolbar)
    Toolbar mToolBar;
    @BindView(R.id.connnectRipeView)
    RadarView connnectRipeView;
    @BindView(R.id.connect)
    Button connect;
    @BindView(R.id.connectingTv)
    TextView connectingTv;
    @BindView(R.id.bluetooth_status)
    TextView bluetoothStatusTv;
    @BindView(R.id.measure)
    Button measureBtn;
    @BindView(R.id.input_height)
    EditText inputHeight;
    @BindView(R.id.input_weight)
    EditText inputWeight;
    @BindView(R.id.selectResidentBtn)
    Button selectResidentBtn;
    @BindView(R.id.uname)
    TextView uname;
    @BindView(R.id.usex)
    TextView usex;
    @BindView(R.id.uage)
    TextView uage;
    @BindView(R.id.userinfo)
    RelativeLayout userinfo;
    @BindView(R.id.uicon)
    RoundImageView uicon;
    @BindView(R.id.measureResultLayout)
    LinearLayout measureResultLayout;
    @BindView(R.id.pef_value)
    TextView pefValue;
    @BindView(R.id.fev1_value)
    TextView fev1Value;
    @BindView(R.id.fvc_value)
    TextView fvcValue;
    @BindView(R.id.pef_value_p)
    TextView pefValueP;
    @BindView(R.id.fev1_value_p)
    TextView fev1ValueP;
    @BindView(R.id.fvc_value_p)
    TextView fvcValueP;
    @BindView(R.id.pef_value_p2)
    TextView pefValueP2;
    @BindView(R.id.pev1_value_p2)
    TextView pev1ValueP2;
    @BindView(R.id.pefp_result)
    TextView pefpResult;
    @BindView(R.id.pev1p_result)
    TextView pev1pResult;
    @BindView(R.id.copd_result)
    TextView copdResult;

    Unbinder unbinder;

    MeasureBreathPresenter presenter;

    /**
     * Created in onCreate, so it outlives any single view hierarchy. onDestroyView destroys it.
     */
    BreathHome breathHome;

    private Animation measuringAnimation;

    /**
     * The last reading accepted by onDataReceived. It is null until one arrives, and the measure
     * button passes it as it stands to saveMeasureResult.
     */
    private Breath breath;

    /**
     * The device to connect to. onDevicesLoaded sets it to the first list entry, and
     * handleDeviceIntent sets it from the Intent extras. connect() does nothing while it is null.
     */
    SnailBTMeasureDevice measureDevice;

    /**
     * Each view creation registers deviceReceiver once in onCreateViewInit, and this unregisters
     * it once. The connection helper and presenter are released before the unbinder clears the
     * view fields.
     */
    @Override
    public void onDestroyView() {
        breathHome.destroy();
        presenter.onDestroyView();
        unbinder.unbind();
        mActivity.unregisterReceiver(deviceReceiver);
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Bound after the base class returns the inflated root. The @BindView fields stay null
        // until this line runs.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_measure_breathing;
    }

    @Override
    protected void onCreateViewInit(View root) {
        initToolbar();
        // The presenter already exists here because onCreate runs before the view is created.
        presenter.handleArguments(getArguments());

        // Bond-state and adapter-state actions are registered too, but onReceive acts only on
        // ADD_NEW_DEVICE.
        IntentFilter deviceFilter = new IntentFilter();
        deviceFilter.addAction("ADD_NEW_DEVICE");
        deviceFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        deviceFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Not exported (from API 33), so only this app's own ADD_NEW_DEVICE broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(deviceReceiver, deviceFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(deviceReceiver, deviceFilter);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        breathHome = new BreathHome(getActivity());
        breathHome.setStatusListener(this);
        presenter = new MeasureBreathPresenter();
        presenter.addView(this);
    }

    /**
     * Checks height first, then weight. On the first empty field it shows a prompt, focuses that
     * field and returns false. Only emptiness is tested, so input such as 0 passes.
     */
    private boolean checkInput() {
        if (!TextUtils.isEmpty(inputHeight.getText())) {

        } else {
            showToast("请输入身高");
            inputHeight.requestFocus();
            return false;
        }
        if (!TextUtils.isEmpty(inputWeight.getText())) {

        } else {
            showToast("请输入体重");
            inputWeight.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * The toolbar is made transparent while the status bar takes the theme blue. Navigation taps
     * go to onPressGoBack, which finishes the activity.
     */
    private void initToolbar() {
        mActivity.setSupportActionBar(mToolBar);
        setHasOptionsMenu(true);
        mToolBar.inflateMenu(R.menu.menu_guide);
        int statusBarColor = ResourcesCompat.getColor(getResources(), R.color.theme_color_blue, getActivity().getTheme());
        mToolBar.setBackgroundColor(Color.TRANSPARENT);
        mToolBar.setNavigationOnClickListener(view -> MeasureBreathFragment.this.onPressGoBack());
        setStatusBarColor(statusBarColor);
    }

    /**
     * Does nothing while BreathHome is CONNECTING, when either input is empty, or when no device
     * is chosen. Otherwise the presenter builds a holder from the raw height and weight text plus
     * the device name. That holder is set before connectDevice, so the connection starts with it.
     */
    private void connect() {
        if (breathHome != null && breathHome.getStatus() != BreathHome.Status.CONNECTING) {
            if (checkInput()) {
                if(measureDevice == null) {
                    return;
                }
                String height = inputHeight.getText().toString();
                String weight = inputWeight.getText().toString();
                breathHome.setHolder(presenter.buildHolder(height, weight,
                        measureDevice.getmDeviceName()));
                breathHome.connectDevice(measureDevice);
            }
        }
    }

    /**
     * Starts the result-area animation and the radar view and shows connecting text. onConnected
     * stops both.
     */
    @Override
    public void onDeviceFound(BluetoothDeviceBean deviceBean) {
        startMeasuringAnimation();
        connnectRipeView.setVisibility(View.VISIBLE);
        connnectRipeView.start();
        connectingTv.setText("连接中");
        connect.setText("连接中");
        bluetoothStatusTv.setText("正在连接蓝牙设备");
    }

    @Override
    public void onConnected() {
        stopMeasuringAnimation();
        connnectRipeView.stop();
        connnectRipeView.setVisibility(View.GONE);
        connectingTv.setText("已连接\n请吹气");
        connect.setText("已连接");
        bluetoothStatusTv.setText("已连接检测设备");
        connectingTv.setTextColor(mActivity.getResources().getColor(R.color.blue_light));
    }

    /**
     * Resets the button and status texts so that a tap on connect or on the status text starts a
     * new attempt.
     */
    @Override
    public void onDisconnected() {
        stopMeasuringAnimation();

        connect.setText("连接");
        connectingTv.setText("已断开");
        bluetoothStatusTv.setText("未连接检测设备,点解连接");
    }

    @Override
    public void onDevicesLoaded(List<SnailBTMeasureDevice> bleDevices) {
        // A null or empty list opens the add-device popup. Otherwise the first entry is used; with
        // two saved devices, index 0 is chosen.
        if(bleDevices == null || bleDevices.size() <= 0) {
            showAddDeviceDialog();
        } else {
            this.measureDevice = bleDevices.get(0);
        }
    }

    @Override
    public void showResidentInfo(HealthMeasureResident resident) {
        selectResidentBtn.setVisibility(View.GONE);
        userinfo.setVisibility(View.VISIBLE);
        uicon.setVisibility(View.VISIBLE);
        uname.setText(resident.name);
        this.uage.setText(String.valueOf(BaseUser.getAge(resident.birthDay)));
        this.usex.setText(BaseUser.getGenderString(mActivity, resident.gender));
        ImageLoadUtil.loadCircleImage(uicon, resident.avatar);
    }

    @Override
    public void onSearchFailed() {
        startMeasuringAnimation();
        connectingTv.setText("搜索中");
        connect.setText("搜索中");
        bluetoothStatusTv.setText("正在搜索蓝牙设备");
        connnectRipeView.setVisibility(View.VISIBLE);
        connnectRipeView.start();
    }

    /**
     * bluetooth_status and connect fall through to the same connect() call.
     */
    @OnClick({R.id.connect, R.id.measure, R.id.measure_change_device, R.id.bluetooth_status})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.bluetooth_status:
            case R.id.connect:
                connect();
                break;
            case R.id.measure:
                presenter.saveMeasureResult(breath);
                break;
            case R.id.measure_change_device:
                showDevicePicker();
                break;
            default:
                break;
        }
    }

    /**
     * Ignores null Intents. An ADD_NEW_DEVICE broadcast goes through the same path as a picker
     * result.
     */
    protected BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            switch (action) {

                case "ADD_NEW_DEVICE":
                    handleDeviceIntent(intent);
                    break;
            }
        }
    };

    /**
     * OK dismisses the popup and opens the device picker. Cancel finishes the host activity, so
     * the screen closes with no device.
     */
    protected void showAddDeviceDialog() {
        DialogUtil.showAddDevicePopup(getView(), mActivity, getDeviceAddMessage(), new OnDialogClickListener() {
            @Override
            public void onOKClickListener(PopupWindow popupWindow) {
                popupWindow.dismiss();
                showDevicePicker();
            }

            @Override
            public void onCancleListener() {
                mActivity.finish();
            }
        });
    }

    protected String getDeviceAddMessage() {
        return String.format(getString(R.string.device_add_message), "呼吸");
    }

    /**
     * A session that is still CONNECTING is dropped first, so the new device replaces it. The
     * measureDevice extra overwrites the field even when it is null, and then the add-device popup
     * shows again. A non-null device gets its used time stamped and is saved through subscribe()
     * without waiting for the result, and connect() runs after that. Intents without extras change
     * nothing beyond the disconnect.
     */
    protected void handleDeviceIntent(Intent intent) {
        if (intent == null) return;
        if (breathHome.getStatus() == BreathHome.Status.CONNECTING) {
            breathHome.disconnect();
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            SnailBTMeasureDevice measureDevice = (SnailBTMeasureDevice) bundle.getSerializable("measureDevice");
            this.measureDevice = measureDevice;
            if (measureDevice == null) {
                showAddDeviceDialog();
            } else {
                measureDevice.setUsedTime(new Date());
                SnailBTMeasureDeviceStorage.getInstance().save(measureDevice).subscribe();
                // 连接选中的设备
                connect();
            }
        }

    }

    @Override
    public void onPressGoBack() {
        getActivity().finish();
    }

    public void startMeasuringAnimation() {
        // The animation is reloaded on every start. stopMeasuringAnimation just clears whatever is
        // running on the layout.
        measuringAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.measuring);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        measuringAnimation.setInterpolator(linearInterpolator);
        measureResultLayout.startAnimation(measuringAnimation);
    }

    public void stopMeasuringAnimation() {
        measureResultLayout.clearAnimation();
    }

    /**
     * 选择测量设备
     */
    protected void showDevicePicker() {
        // The picker's result comes back through onActivityResult.
        SelectMeasureDeviceActivity.startForResult(null, this, true, false, HealthIndex.BREATHE, SupportDeviceFactory.BREATH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 17 with a non-null result Intent is handled. Any other result is
        // ignored.
        if (requestCode == 17 && data != null) {
            handleDeviceIntent(data);
        }
    }

    @Override
    public void onDataReceived(PefDataFromBleBean data) {
        // Invalid readings are dropped before anything changes, so the measure button and breath
        // keep their earlier state.
        if (!presenter.isValidResult(data)) return;
        measureBtn.setClickable(true);
        measureBtn.setEnabled(true);
        connectingTv.setText("检测完成");

        // The MAC address is recorded as the test device id only when a device is set.
        breath = new Breath(data);
        if(measureDevice != null) {
            breath.setTestDevId(measureDevice.getmMacAddress());
        }
        // PEF
        pefValue.setText(String.valueOf(breath.getPef()));

        // 实测FEV1
        fev1Value.setText(String.valueOf(breath.getFev1()));

        // 实测FVC
        fvcValue.setText(String.valueOf(breath.getFvc()));

        pefValueP.setText(String.valueOf(breath.getPefPer()));


        fev1ValueP.setText(String.valueOf(breath.getFev1Per()));

        fvcValueP.setText(String.valueOf(breath.getFev1Fvc()));

        // Each level supplies both a label and a colour. The percentage shown beside it reuses
        // that colour, so the number and the verdict match.
        Breath.Level pefLevel = breath.getPefLevel();
        pefpResult.setText(pefLevel.getLevel());
        pefpResult.setTextColor(pefLevel.getColor());

        pefValueP2.setText(String.valueOf(breath.getPefPer()));
        pefValueP2.setTextColor(pefLevel.getColor());

        Breath.Level fev1Level = breath.getFev1Level();

        pev1pResult.setText(fev1Level.getLevel());
        pev1pResult.setTextColor(fev1Level.getColor());

        pev1ValueP2.setText(String.valueOf(breath.getFev1Per()));
        pev1ValueP2.setTextColor(fev1Level.getColor());

        Breath.Level copdLevel = breath.getCopdLevel();
        copdResult.setText(copdLevel.getLevel());
        copdResult.setTextColor(copdLevel.getColor());

    }

    @Override
    public void onFinish(boolean breathSuccess, Object obj) {
        // isAdded keeps a late callback from using an activity that is already detached.
        if(this.isAdded()) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The item sits only in the overflow menu. The tutorial opens only when judgeOfflineMode
        // returns true, and the click is consumed either way.
        menu.add("视频教程").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER).setOnMenuItemClickListener(item -> {
            if(judgeOfflineMode()) AssociationModuleFragment.start(getContext(), 25);
            return true;
        });
    }
}
