/*
 * Scans for Bluetooth devices of the kind chosen by the "deviceIndexCode" argument, lists each MAC
 * address once, and hands the tapped device on. onCreateViewInit builds the scan option from that
 * code, routes the scanner's messages to MyHandler, and asks for coarse location permission before
 * scanning. MyHandler turns each message into a call to addDevice, resetScanState, onScanFinished
 * or handleScanError, which update the list, progress bar, status text and refresh button. Tapping
 * a row stops the scan. It then either broadcasts the device with action "ADD_NEW_DEVICE" and
 * finishes the activity, when "isSwitchDevice" is set, or opens HealthMeasureActivity.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import cn.com.dalvimex.bluetooth.library.SnailSpriteComapt;
import cn.com.dalvimex.bluetooth.library.device.SnailBTBaseOption;
import cn.com.dalvimex.bluetooth.library.device.SnailBTDevice;
import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.ui.activity.DeviceGuideActivity;
import cn.com.braletor.health.doctor.ui.activity.HealthMeasureActivity;
import cn.com.braletor.health.doctor.ui.adapter.DeviceSearchAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.measure.common.compat.MeasureCompat;
import cn.com.braletor.health.doctor.util.BeanPropertiesUtil;
import cn.com.braletor.health.doctor.util.DialogUtil;

import com.valvidor.android.device.bluetooth.IBluetoothScanner;
import com.valvidor.android.device.bluetooth.compat.BluetoothScannerCompat;
import com.valvidor.android.device.bluetooth.compat.ScanResultCompat;
import com.valvidor.android.device.bluetooth.exception.BluetoothNotSupportException;
import com.valvidor.android.device.bluetooth.exception.BluetoothTurnOffException;
import com.valvidor.android.device.dispatcher.HandlerDispatcher;
import com.valvidor.android.device.permission.PermissionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫描蓝牙设备
 */
public class DeviceSearchFragment extends BaseFragment {

    /**
     * Code read from the arguments. It selects the scan option, the factory set on every found
     * device, and whether the guide menu appears.
     */
    private int deviceIndex;

    @BindView(R.id.processLayout)
    ProgressBar progressBar;
    @BindView(R.id.searchStatusTipsTv)
    TextView searchStatusTipsTv;
    @BindView(R.id.searchDeviceListView)
    ListView searchDeviceListView;
    @BindView(R.id.openBluetoothTips)
    LinearLayout openBluetoothTips;
    @BindView(R.id.deviceNotFoundTips)
    LinearLayout deviceNotFoundTips;
    @BindView(R.id.refreshBtn)
    Button refreshBtn;

    /**
     * Built once from deviceIndex and shared by the scan filter and addDevice, so both apply the
     * same matching and filling rules.
     */
    private SnailBTBaseOption option;

    private DeviceSearchAdapter adapter;
    /**
     * The adapter holds this same list instance, so any change here must be followed by
     * notifyDataSetChanged; list positions are what onListItemClicked indexes.
     */
    private List<SnailBTMeasureDevice> devices = new ArrayList<>();

    /**
     * The fragment's own argument bundle, which is changed in place: "measureDevice" and
     * "isSearchGuide" are put into it, so later navigations carry entries added earlier.
     */
    private Bundle arguments;
    private IBluetoothScanner scanner;
    /**
     * Created with this fragment at field initialisation; its reference is set again in
     * onCreateViewInit and cleared in onDestroyView.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Static and holding only a WeakReference, so messages still queued do not keep a destroyed
     * fragment alive.
     */
    static class MyHandler extends HandlerDispatcher {

        WeakReference<DeviceSearchFragment> fragmentRef;

        public MyHandler(DeviceSearchFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DeviceSearchFragment fragment = fragmentRef.get();
            // Messages arriving after the fragment is gone or its reference was cleared are
            // dropped.
            if (fragment == null) {
                return;
            }
            // 2001 and 2004 carry a ScanResultCompat and a Throwable in obj; 2002 and 2003 need no
            // payload; any other code is ignored.
            switch (msg.what) {
                case 2001:
                    ScanResultCompat scanResult = (ScanResultCompat) msg.obj;
                    fragment.addDevice(scanResult.getDevice());
                    break;
                case 2002:
                    fragment.resetScanState();
                    break;
                case 2003:
                    fragment.onScanFinished();
                    break;
                case 2004:
                    Throwable error = (Throwable) msg.obj;
                    fragment.handleScanError(error);
                    break;
            }
        }
    }

    /**
     * Linear search comparing with equals, so only an exact, case-sensitive string match counts as
     * a duplicate.
     */
    private boolean containsMacAddress(String mac) {
        for (SnailBTMeasureDevice device : this.devices) {
            if (device.getmMacAddress().equals(mac)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps the raw device, lets generateDevice fill it using option, then copies its properties
     * into a SnailBTMeasureDevice. If copying throws, the error is only printed and the partly
     * filled device is still used.
     */
    private void addDevice(BluetoothDevice bluetoothDevice) {
        SnailBTMeasureDevice device = new SnailBTMeasureDevice();
        SnailBTDevice btDevice = new SnailBTDevice(bluetoothDevice);
        SnailSpriteComapt.SnailBTScanRequest.generateDevice(option, bluetoothDevice, btDevice);
        try {
            BeanPropertiesUtil.copyProperties(btDevice, device);
        }catch (Exception e){
            e.printStackTrace();
        }
        device.setDeviceFactory(SupportDeviceFactory.findByCode(deviceIndex));
        // A device whose MAC is already listed is not added again, but the tips and count below
        // are still refreshed. For example, a second result for the third distinct device keeps
        // the count at 3.
        if (!containsMacAddress(device.getmMacAddress())) {
            devices.add(device);
            adapter.notifyDataSetChanged();
        }
        // Any arriving result hides the open-Bluetooth tip.
        openBluetoothTips.setVisibility(View.GONE);
        searchStatusTipsTv.setText(String.format(
                getResources().getString(R.string.device_search_number_tips),
                devices.size()));
    }

    /**
     * Only a BluetoothNotSupportException produces a toast. The rest ends the scan like
     * onScanFinished: the progress bar is hidden, the empty text is shown when nothing was found,
     * and refresh is enabled again.
     */
    private void handleScanError(Throwable error) {
        if (error instanceof BluetoothNotSupportException) {
            showToast("当前设备不支持蓝牙");
        } else if (error instanceof BluetoothTurnOffException) {
            // 蓝牙关闭
        }
        progressBar.setVisibility(View.GONE);
        if (devices.size() == 0) {
            searchStatusTipsTv.setText(getResources().getString(R.string.device_search_null));
        }
        refreshBtn.setEnabled(true);
    }

    /**
     * Clears earlier results and disables refresh. The button stays disabled until a finish or
     * error message enables it again.
     */
    private void resetScanState() {
        devices.clear();
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);
        searchStatusTipsTv.setText(getResources().getString(R.string.device_searching));
        refreshBtn.setEnabled(false);
    }

    private void onScanFinished() {
        progressBar.setVisibility(View.GONE);
        if (devices.size() == 0) {
            searchStatusTipsTv.setText(getResources().getString(R.string.device_search_null));
        }
        refreshBtn.setEnabled(true);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_device_search;
    }

    @OnClick(R.id.deviceNotFoundTips)
    protected void onDeviceNotFoundClick() {
        DialogUtil.showNoDeviceHelpPopup(deviceNotFoundTips, mActivity);
    }

    @OnItemClick(R.id.searchDeviceListView)
    protected void onListItemClicked(int position) {
        // Scanning stops before leaving, so no more results are added to the list that position
        // indexes.
        scanner.stopScan();
        Intent intent = new Intent();
        // Read before "measureDevice" is put into the same bundle; the bundle then goes to the
        // intent extras, the broadcast, or the next activity.
        boolean isSwitchDevice = arguments.getBoolean("isSwitchDevice", false);
        arguments.putSerializable("measureDevice", devices.get(position));
        intent.putExtras(arguments);
        if (isSwitchDevice) {
            intent.setAction("ADD_NEW_DEVICE");
            mActivity.sendBroadcast(intent);
            mActivity.finish();
        } else {
            ActivityNavigator.navigateTo(mActivity, HealthMeasureActivity.class, arguments);
        }
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        setHasOptionsMenu(true);
        // The arguments must be present and are read first, because deviceIndex feeds option and
        // the menu. A missing "deviceIndexCode" reads as 0.
        arguments = getArguments();
        deviceIndex = arguments.getInt("deviceIndexCode");
        option = MeasureCompat.Device2OptionFactory.createOption(deviceIndex);
        adapter = new DeviceSearchAdapter(mActivity, devices);
        searchDeviceListView.setAdapter(adapter);

        scanner = new BluetoothScannerCompat(getActivity(), 3);
        // The reference is set again because onDestroyView clears it. Without this, a view created
        // a second time would get no scan messages.
        handler.fragmentRef = new WeakReference<>(this);
        scanner.setMsgDispatcher(this.handler);
        checkPermissionsAndStartScan();
    }

    /**
     * When the app-details settings screen can be opened, the dialog offers to launch it with
     * request code 433. Otherwise it only tells the user where to go.
     */
    private void showLocationSettingsDialog() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("扫描蓝牙设备需要打开您的位置权限，是否现在去设置？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("去设置", (dialogInterface, i) -> startActivityForResult(intent, 433))
                    .setCancelable(false)
                    .show();
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle("扫描蓝牙设备需要打开您的位置权限，请到该应用的设置页面去设置")
                    .setNegativeButton("确定", null)
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Runs both from the refresh button and at view creation; scanning starts only after
     * ACCESS_COARSE_LOCATION is granted.
     */
    @OnClick(R.id.refreshBtn)
    void checkPermissionsAndStartScan() {
        PermissionUtil.requestPermissions(getActivity(), granted -> {
            if (granted) {
                startScan();
            } else {
                showLocationSettingsDialog();
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void startScan() {
        // A result passes only when generateDevice accepts it for option; the device built here is
        // thrown away, and addDevice builds it again.
        IBluetoothScanner.IFilter filter = source -> {
            SnailBTDevice device = new SnailBTDevice(source.getDevice());
            return SnailSpriteComapt.SnailBTScanRequest.generateDevice(option, source.getDevice(), device);
        };
        scanner.scanWithFilter(filter);
    }

    /**
     * 当从系统设置页面返回时回调函数
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 433 is the code used when opening settings, so returning from there checks permission
        // again and scans if it is now granted.
        if (requestCode == 433) {
            checkPermissionsAndStartScan();
        }
    }

    @Override
    public void onDestroyView() {
        // The scanner is cleaned up first, then the reference cleared and queued messages removed,
        // so no handler call touches views that are being released.
        scanner.cleanup();
        handler.fragmentRef.clear();
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The guide menu is shown only when DeviceGuideActivity has a guide for this device code.
        if (DeviceGuideActivity.hasGuide(deviceIndex)) {
            inflater.inflate(R.menu.menu_guide, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_guid) {
            // The flag is put into the shared arguments, so it stays in the bundle for any later
            // navigation from this fragment.
            arguments.putBoolean("isSearchGuide", true);
            ActivityNavigator.startActivity(mActivity, DeviceGuideActivity.class, arguments);
        }
        return super.onOptionsItemSelected(item);
    }
}
