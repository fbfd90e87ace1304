/*
 * Runs a single-lead ECG measurement screen. It picks a stored Bluetooth device, switches
 * Bluetooth on and asks for coarse location permission, then opens an SPP socket through
 * BluetoothSPPWrapper and wraps the socket streams in the vendor ECG object. Connection events in
 * connectListener and SDK callbacks in ECGCallBack do not touch views; they post numbered messages
 * to MeasureEcgHandler, and the MeasureKrkPc80bView methods below update the UI. Wave samples are
 * kept in waveList for replay and report and are also fed to the DrawThreadPC80B runnable, which
 * runs on its own thread. The presenter loads, updates and reports, and the lifecycle methods
 * pause, resume and stop the ECG session and the drawing together.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.ecgdemo;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.dalvimex.bluetooth.library.manager.SnailBTDeviceControl;
import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.ui.activity.SelectMeasureDeviceActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.bluetooth.BluetoothSPPWrapper;
import cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.bluetooth.ICommunication;
import cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.data.EcgData;
import cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.data.EcgResult;
import cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.draw.BackGround;
import cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.draw.DrawThreadPC80B;
import cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.tool.MyUtil;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.view.customize.dialogs.DeviceConnectDialog;

import com.creative.base.BaseDate;
import com.creative.base.InputStreamReader;
import com.creative.base.OutputStreamSender;
import com.creative.ecg.ECG;
import com.creative.ecg.IECGCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class MeasureKrkPc80bFragment extends BaseFragment implements MeasureKrkPc80bView {

	public static final String LOG_TAG = "ECGKRK";

	/**
	 * Created in onCreateViewInit with the ECG index code and this device type, given this
	 * fragment as its view, and torn down in onDestroyView.
	 */
	private Presenter presenter;
	/**
	 * Replaced on every startConnect after the previous one is disconnected; startEcg only acts
	 * while it reports connected, and onDestroyView closes it.
	 */
	private BluetoothSPPWrapper sppWrapper;
	private DeviceConnectDialog connectDialog;
	/**
	 * Created in onCreateViewInit and shared with the draw view; every connection and SDK callback
	 * posts numbered messages to it, so it must exist before any connect starts.
	 */
	private MeasureEcgHandler handler;
	/**
	 * Holds the add-device popup only after the user taps OK in it; it is dismissed when a device
	 * arrives or when the page is left.
	 */
	private PopupWindow popupWindow;
	/**
	 * Null means no draw thread has been started; startDraw creates one on first use and later
	 * only resumes the runnable, and stopDrawThread resets it to null.
	 */
	private Thread drawThread;
	/**
	 * Built in onConnected from the socket streams; it is null before that and again after
	 * stopEcg, so every use checks it first.
	 */
	private ECG ecg;
	/**
	 * True only between pauseEcg and the next startEcg; it decides whether startEcg calls Continue
	 * or Start, and stopEcg clears it.
	 */
	private boolean isPaused = false;
	/**
	 * Set after replay redraws stored waves; the next live batch clears the drawing first so
	 * replayed and live samples don't mix, and onResume uses it to restart drawing.
	 */
	private boolean needReplay = false;

	private HealthMeasureResident resident;
	private SnailBTMeasureDevice selectedDevice;
	private SnailBTDeviceControl deviceControl = new SnailBTDeviceControl();
	private List<SnailBTMeasureDevice> devices = new ArrayList<>();
	/**
	 * Every wave sample received while the leads are attached, in arrival order; cleared on
	 * lead-off and on each connection change, and read by replay and report.
	 */
	private List<BaseDate.Wave> waveList = new ArrayList<>();
	/**
	 * Collects gain, average heart rate and result code from the callbacks; report passes it to
	 * the presenter with waveList, and its resultCode gates the buttons in onFileTransmitEnd.
	 */
	private MyUtil.ECGRecord ecgRecord = new MyUtil.ECGRecord();

	@BindView(R.id.deviceNameTv) TextView deviceNameTv;
	@BindView(R.id.residentLayout) ViewGroup residentLayout;
	@BindView(R.id.bluetoothStatusTv) TextView bluetoothStatusTv;
	@BindView(R.id.btn_report) TextView btn_report;
	@BindView(R.id.btn_replay) TextView btn_Replay;

	@BindView(R.id.avatarIv) ImageView avatarIv;
	@BindView(R.id.nameTv) TextView nameTv;
	@BindView(R.id.sexTv) TextView sexTv;
	@BindView(R.id.ageTv) TextView ageTv;

	@BindView(R.id.fileTransmitTipTv) TextView fileTransmitTipTv;

	@BindView(R.id.main_pc80B_view_draw) DrawThreadPC80B drawRunable;
	@BindView(R.id.main_pc80B_view_bg) BackGround drawBG;
	@BindView(R.id.main_pc80B_title_hr) TextView tv_HR;
	@BindView(R.id.main_pc80B_title_pulse) ImageView img_Pulse;
	@BindView(R.id.main_pc80B_MSG) TextView tv_MSG;

	/**
	 * Handles two actions: Bluetooth turning on, which continues the connect flow that
	 * checkBluetooth began, and the app's ADD_NEW_DEVICE broadcast, handled like a device returned
	 * from the selection screen. Any other Bluetooth state is ignored.
	 */
	BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Returning on a null or empty action also keeps the switch on a string from throwing
			// a NullPointerException.
			if (intent == null || TextUtils.isEmpty(intent.getAction())) {
				return;
			}
			final String action = intent.getAction();
			switch (action) {
				case BluetoothAdapter.ACTION_STATE_CHANGED:
					if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
							== BluetoothAdapter.STATE_ON) {
						requestLocationAndConnect();
					}
					break;
				case "ADD_NEW_DEVICE":
					handleNewDevice(intent);
					break;
			}
		}
	};

	/**
	 * Reduces SPP wrapper events to handler codes: 1 while connecting, 2 once the ECG object
	 * exists, 3 after a disconnect, and 4 for every kind of failure.
	 */
	private ICommunication.ConnectListener connectListener = new ICommunication.ConnectListener() {
		@Override
		public void onConnecting() {
			Log.i("ECGKRk", "onConnecting: ");
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onConnected(BluetoothSocket socket) {
			Log.i("ECGKRk", "onConnected");
			if (socket != null) {
				try {
					InputStream is = socket.getInputStream();
					OutputStream os = socket.getOutputStream();
					InputStreamReader isr = new InputStreamReader(is);
					OutputStreamSender ir = new OutputStreamSender(os);
					// The ECG object takes over the socket streams from here; code 2 is sent only
					// after it exists, so a later startEcg finds it.
					ecg = new ECG(isr, ir, new ECGCallBack());
					handler.sendEmptyMessage(2);
				} catch (IOException e) {
					e.printStackTrace();
					// When stream setup fails the socket is closed so it does not stay half-open,
					// and the failure is reported with the same code 4 as a connect error.
					try {
						socket.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					handler.sendEmptyMessage(4);
				}
			} else {
				// A null socket is treated as a failed connection.
				handler.sendEmptyMessage(4);
			}
		}

		// Raw objects and bytes are not handled by this listener; once connected, traffic is read
		// through the ECG object built in onConnected.
		@Override
		public void onObjectReceived(Object o) {

		}

		@Override
		public void onDataReceived(byte[] ack) {

		}

		@Override
		public void onDisconnectFinished() {
			handler.sendEmptyMessage(3);
		}

		@Override
		public void onConnectFailed(String errorInfo) {
			handler.sendEmptyMessage(4);
		}

		@Override
		public void onConnectError(boolean needToClose) {
			handler.sendEmptyMessage(4);
		}
	};

	@Override
	protected int getLayoutResID() {
		return R.layout.main_context_pc80b;
	}

	@Override
	public void onExitConfirmed(boolean confirm, Object attachedObj) {
		// Both arguments are ignored; any call leaves the page through super.onBackPressed.
		super.onBackPressed();
	}

	@Override
	public void onPressGoBack() {
		super.onPressGoBack();
		// The popup is dismissed before the activity finishes so its window does not outlive the
		// activity.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		mActivity.finish();
	}

	@Override
	protected void onCreateViewInit(View rootView) {

		// The arguments may carry a preselected device and resident; without them both stay null,
		// and setResident(null) shows the pick-resident prompt.
		Bundle bundle = getArguments();
		if (bundle != null) {
			selectedDevice = (SnailBTMeasureDevice) bundle.getSerializable("measureDevice");
			resident = (HealthMeasureResident) bundle.getSerializable("resident");
		}
		setResident(resident);

		connectDialog = new DeviceConnectDialog(mActivity);
		// Retry reruns the whole connect flow, including the check for a selected device.
		connectDialog.setOnRetryClickListener(v -> startConnect());

		handler = new MeasureEcgHandler(MeasureKrkPc80bFragment.this);
		// The draw view gets the same handler, so its messages go through the same queue as the
		// Bluetooth callbacks.
		drawRunable.setmHandler(handler);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction("ADD_NEW_DEVICE");
		// Registered here and unregistered in onDestroyView; the two must stay paired or the
		// receiver leaks or unregister throws.
		// Not exported (from API 33), so only this app's own ADD_NEW_DEVICE broadcasts reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(bluetoothReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(bluetoothReceiver, intentFilter);
		}

		// The loaded list comes back in onDevicesLoaded, which either picks the first device and
		// starts the Bluetooth check or offers to add a device.
		presenter = new Presenter(HealthIndex.ECG.getCode(), SupportDeviceFactory.KRK_ECG_SINGLE_LEAD);
		presenter.addView(MeasureKrkPc80bFragment.this);
		presenter.loadDevices(HealthIndex.ECG.getCode(), SupportDeviceFactory.KRK_ECG_SINGLE_LEAD);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Drawing restarts here only when a replay was in progress before the pause; live drawing
		// restarts when new wave data arrives.
		if (needReplay) {
			startDraw();
		}

		// Does nothing before a connection exists; after a pause on a live connection it continues
		// the paused session.
		startEcg();
	}

	@Override
	public void onPause() {
		// The ECG session and drawing are paused together; onResume resumes the session and
		// restarts drawing only for a replay.
		pauseEcg();
		pauseDraw();
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// report page
			case 1: {
				if (resultCode == Activity.RESULT_OK) {
					// The report page's result is passed up to the caller and the measurement
					// screen closes.
					mActivity.setResult(Activity.RESULT_OK, data);
					mActivity.finish();
				}
				break;
			}

			// device added or selected
			case 17:
			case 18: {
				handleNewDevice(data);
				break;
			}

			// resident picked
			case 19: {
				if (data != null) {
					Resident r = data.getParcelableExtra("resident");
					// A missing resident extra clears the current selection to null rather than
					// keeping the old one.
					HealthMeasureResident resident = r != null ? new HealthMeasureResident(r) : null;
					setResident(resident);
				}
			}
		}
	}

	@Override
	public void onResidentPicked(@Nullable cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident resident) {
		// Same conversion as in onActivityResult but from the pick_index Resident type; null
		// clears the selection.
		HealthMeasureResident hsResident = resident != null ? new HealthMeasureResident(resident) : null;
		setResident(hsResident);
	}

	@Override
	public void onDestroyView() {
		// Teardown closes the connection, unregisters the receiver and drops queued handler
		// messages before releasing the handler, so no pending message runs against destroyed
		// views; the ECG session and draw thread are then stopped.
		if (sppWrapper != null) {
			sppWrapper.close();
		}
		mActivity.unregisterReceiver(bluetoothReceiver);
		handler.removeCallbacksAndMessages(null);
		handler.release();
		stopEcg();
		stopDrawThread();
		presenter.onDestroyView();
		super.onDestroyView();
	}

	@OnClick(R.id.bluetoothStatusTv)
	void startConnect() {

		// Without a selected device there is no MAC address to connect to.
		if (selectedDevice == null) {
			showToast("请先选择一个设备");
			return;
		}

		// Code 1 is posted before the device lookup, so the connecting state shows even when the
		// lookup fails at once with code 4.
		handler.sendEmptyMessage(1);

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(selectedDevice.getmMacAddress());
		if (bluetoothDevice == null) {
			handler.sendEmptyMessage(4);
			return;
		}

		// The previous wrapper is disconnected before it is replaced, so only the new one stays
		// connected.
		if (sppWrapper != null) {
			sppWrapper.disconnect();
		}
		sppWrapper = new BluetoothSPPWrapper(bluetoothDevice);
		sppWrapper.setConnectListener(connectListener);
		sppWrapper.connect();
	}

	@OnClick(R.id.btn_replay)
	void replay() {
		tv_MSG.setVisibility(View.GONE);
		// With no recorded waves both buttons are disabled again; only onFileTransmitEnd enables
		// them.
		if (waveList == null || waveList.isEmpty()) {
			showToast("未找到心电检测数据，请先检测");
			btn_Replay.setEnabled(false);
			btn_report.setEnabled(false);
			return;
		}

		// The view is cleared and the whole of waveList is queued again; startDraw either starts
		// the thread or resumes the paused runnable.
		drawRunable.clearWaveData();
		drawRunable.addWaveData(waveList);
		startDraw();
		// Marks the drawing as a replay, so the next live batch clears it and onResume restarts
		// drawing.
		needReplay = true;
	}

	@OnClick(R.id.btn_report)
	void report() {
		// Same empty check as replay: with nothing recorded no report is requested and both
		// buttons are disabled.
		if (waveList == null || waveList.isEmpty()) {
			showToast("未找到心电检测数据，请先检测");
			btn_Replay.setEnabled(false);
			btn_report.setEnabled(false);
			return;
		}
		presenter.createReport(ecgRecord, waveList);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.changeDeviceItem:
				selectMeasureDevice();
				break;
			case R.id.menu_help_video:
				// The help video opens only when judgeOfflineMode returns true.
				if (judgeOfflineMode()) {
					AssociationModuleFragment.start(getContext(), 23);
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.main_pc80b, menu);
		// The help item is added in code after the menu resource is inflated and always stays in
		// the overflow menu.
		MenuItem item = menu.add(0, R.id.menu_help_video, 0, "视频教程");
		item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);
	}

	@Override
	public void onDevicesLoaded(List<SnailBTMeasureDevice> devices) {
		// The stored list is appended to by handleNewDevice and inspected by selectMeasureDevice.
		this.devices = devices;

		if (devices == null || devices.size() == 0) {

			// No saved device: Cancel leaves the page, while OK keeps the popup reference and
			// opens the device selector so the popup can be dismissed once a device comes back.
			DialogUtil.showAddDevicePopup(residentLayout, mActivity, getResources().getString(R.string.device_add_message_ecg), new OnDialogClickListener() {
				@Override
				public void onCancleListener() {
					MeasureKrkPc80bFragment.this.popupWindow = null;
					MeasureKrkPc80bFragment.super.onBackPressed();
				}

				@Override
				public void onOKClickListener(PopupWindow mPopupWindow) {

					MeasureKrkPc80bFragment.this.popupWindow = mPopupWindow;

					selectMeasureDevice();
				}
			});
		} else {

			// The first device in the loaded list is selected automatically and the connect flow
			// starts from the Bluetooth check.
			SnailBTMeasureDevice device = this.devices.get(0);
			selectedDevice = device;

			deviceNameTv.setText(device.getDeviceShowName());

			checkBluetooth();
		}
	}

	private void requestLocationAndConnect() {
		// Connecting happens only once coarse location permission is granted; on denial a
		// rationale dialog is shown and nothing connects.
		mActivity.checkAndRequestPermissions((granted, perms) -> {
			if (granted) {
				startConnect();
			} else {
				String perm = Manifest.permission.ACCESS_COARSE_LOCATION;
				DialogUtil.showPermissionRationale(mActivity, perm, "取消", null, null);
			}
		}, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	private void checkBluetooth() {
		// Without Bluetooth support the page closes at once.
		if (!deviceControl.isBlueToothSupported()) {
			showToast(R.string.device_not_support_bt);
			super.onBackPressed();
			return;
		}

		// If Bluetooth is off it is switched on here, and connecting waits for the
		// ACTION_STATE_CHANGED broadcast reporting STATE_ON.
		if (!deviceControl.isBluetoothOpened()) {
			// If switching on fails the user is asked to enable Bluetooth by hand; the receiver
			// then continues once STATE_ON arrives.
			if (!deviceControl.openBluetooth()) {
				showToast("蓝牙打开失败，请手动开启蓝牙");
			}
		} else {
			requestLocationAndConnect();
		}
	}

	private void applyGain(int gain) {
		// Zero or negative gain falls back to 2; onMeasureResult calls applyGain(0), so after a
		// result both views go back to gain 2. The trace and background always get the same gain
		// so the waveform stays aligned with the grid.
		if (gain <= 0) {
			gain = 2;
		}
		drawRunable.setGain(gain);
		drawBG.setGain(gain);
	}

	private void showHeartRate(int heartRate) {
		tv_HR.setVisibility(View.VISIBLE);
		// Zero or negative heart rate is shown as "--".
		if (heartRate > 0) {
			tv_HR.setText("心率：" + heartRate);
		} else {
			tv_HR.setText("心率：--");
		}
	}

	private void showMessage(String msg) {
		// Null or empty text hides the message view instead of showing a blank line.
		if (TextUtils.isEmpty(msg)) {
			tv_MSG.setVisibility(View.GONE);
		} else {
			tv_MSG.setVisibility(View.VISIBLE);
			tv_MSG.setText(msg);
		}
	}

	private void startDraw() {
		// The thread is created only on the first call; later calls only resume the runnable when
		// it is paused.
		if (drawThread == null) {
			drawThread = new Thread(drawRunable, "DrawPC80BThread");
			drawThread.start();
		} else {
			if (drawRunable.isPaused()) {
				drawRunable.resume();
			}
		}
	}

	private void pauseDraw() {
		// Pausing needs a started thread and skips a runnable that is already paused.
		if (drawThread != null && !drawRunable.isPaused()) {
			drawRunable.pause();
		}
	}

	private void stopDrawThread() {
		// The runnable is asked to stop and the reference dropped, so the next startDraw creates a
		// new thread.
		if (!drawRunable.isStopped()) {
			drawRunable.stop();
		}
		drawThread = null;
	}

	private void startEcg() {
		// Both a live connection and the ECG object are needed; Continue follows a pause,
		// otherwise Start begins the session.
		if (sppWrapper != null && sppWrapper.isConnected()) {
			if (ecg != null) {
				if (isPaused) {
					ecg.Continue();
					isPaused = false;
				} else {
					ecg.Start();
				}
			}
		}
	}

	private void pauseEcg() {
		if (ecg != null) {
			// The flag stops a second Pause call and tells startEcg to call Continue instead of
			// Start.
			if (!isPaused) {
				ecg.Pause();
				isPaused = true;
			}
		}
	}

	private void stopEcg() {
		if (ecg != null) {
			// After Stop the object is discarded; a new one is only made in the next onConnected.
			ecg.Stop();
			ecg = null;
			isPaused = false;
		}
	}

	@Override
	public void onConnecting() {
		// The status view is disabled so it can't be tapped again, the old session stops and
		// earlier waves are dropped, so a new connection starts with an empty record.
		bluetoothStatusTv.setEnabled(false);
		bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_tips));
		btn_Replay.setEnabled(false);
		btn_report.setEnabled(false);
		fileTransmitTipTv.setVisibility(View.GONE);
		connectDialog.showConnecting();
		stopEcg();
		waveList.clear();
		drawRunable.clearWaveData();
	}

	@Override
	public void onDisconnecting() {
		bluetoothStatusTv.setEnabled(false);
		bluetoothStatusTv.setText("连接正在断开");
		// A disconnect also ends the session and discards the recorded waves.
		stopEcg();
		waveList.clear();
		drawRunable.clearWaveData();
	}

	@Override
	public void onConnected() {
		bluetoothStatusTv.setEnabled(false);
		bluetoothStatusTv.setText(getString(R.string.device_measure_connected_tips));
		btn_Replay.setEnabled(false);
		btn_report.setEnabled(false);
		fileTransmitTipTv.setVisibility(View.GONE);
		connectDialog.dismiss();
		// The session starts as soon as the connection is reported, using the ECG object built in
		// onConnected.
		startEcg();
	}

	@Override
	public void onDisconnected() {
		// The status view is enabled again so tapping it reconnects through startConnect.
		bluetoothStatusTv.setEnabled(true);
		bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_tips));
		connectDialog.showDisconnected();
		stopEcg();
		waveList.clear();
		drawRunable.clearWaveData();
	}

	@Override
	public void onTimeError() {
		showMessage(getResources().getString(R.string.measure_ecg_time_err));
		fileTransmitTipTv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onWaveData(boolean err, int gain, BaseDate.ECGData data) {
		// On a lead error the recorded waves are discarded and drawing pauses, so the measurement
		// has to collect its samples again.
		if (err) {
			showMessage(getResources().getString(R.string.measure_lead_off));
			waveList.clear();
			drawRunable.clearWaveData();
			pauseDraw();
		} else {
			showMessage(null);
			// While live data flows, replay and report stay disabled; onFileTransmitEnd turns them
			// back on.
			btn_Replay.setEnabled(false);
			btn_report.setEnabled(false);
			fileTransmitTipTv.setVisibility(View.GONE);
			// The gain is kept in the record for the report, besides being applied to the drawing.
			ecgRecord.gain = gain;
			applyGain(gain);
			if (needReplay) {
				drawRunable.clearWaveData();
				needReplay = false;
			}
			waveList.addAll(data.data);
			drawRunable.addWaveData(data.data);
			startDraw();
		}
	}

	@Override
	public void onMeasureTimeout() {
		showMessage(getResources().getString(R.string.measure_ecg_time_out));
	}

	@Override
	public void onFileTransmitEnd() {
		showMessage(getResources().getString(R.string.measure_ecg_file_end));
		// Buttons are enabled except for result codes 11, 16 and 17, the same three codes for
		// which onMeasureResult shows no upload tip.
		if (ecgRecord.resultCode != 11 && ecgRecord.resultCode != 16
				&& ecgRecord.resultCode != 17) {
			btn_Replay.setEnabled(true);
			btn_report.setEnabled(true);
		}
	}

	@Override
	public void onFileTransmitIgnored() {

	}

	@Override
	public void onMeasureResult(EcgResult ecgResult) {

		ecgRecord.avgHR = ecgResult.heartRate;
		ecgRecord.resultCode = ecgResult.resultCode;

		// The result code is used directly as an index into the string array, so it must lie
		// inside the array's length.
		String resStr = getResources().getStringArray(R.array.ecg_measureres)[ecgResult.resultCode];

		// The result text is shown only for type 2 results that carry a file name; all other
		// results clear the message.
		if (ecgResult.type == 2) {

			if (ecgResult.fileName != null) {
				showMessage(resStr);
			} else {
				showMessage(null);
			}
		} else {
			showMessage(null);
		}

		applyGain(0);
		showHeartRate(ecgResult.heartRate);

		// The drawing view is cleared and paused, while waveList is kept for replay and report.
		drawRunable.clearWaveData();
		pauseDraw();

		switch (ecgResult.resultCode) {
			case 11:
			case 16:
			case 17:
				break;

			default:
				fileTransmitTipTv.setVisibility(View.VISIBLE);
				fileTransmitTipTv.setText(String.format("您的检测结果为：%s，心率为%d。请点击设备右下方的上传按钮上传文件", resStr, ecgResult.heartRate));
				break;
		}
	}

	@Override
	public void onFileProgress(int progress) {
		// Progress is scaled so that 166 reads as 100 percent; for example 83 gives 8300 / 166 =
		// 50, and integer division turns 1 into 0.
		int show = progress * 100 / 166;
		showMessage(getResources().getString(R.string.measure_ecg_file_ing) + ":" + show + "%");
	}

	@Override
	public void onFileTransmitState(int state, int errcode) {
		// errcode 1 shows the transferring text, 0 hides the message, and any other value leaves
		// the current message as it is.
		if (errcode == 1) {
			showMessage(getResources().getString(R.string.measure_ecg_file_ing));
		} else if (errcode == 0) {
			showMessage(null);
		}
	}

	@Override
	public void onFileTransmitStart() {
		showMessage(getResources().getString(R.string.measure_ecg_file_ing));
		fileTransmitTipTv.setVisibility(View.GONE);
	}

	@Override
	public void openReportPage(String filePath) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("resident", resident);
		// The device MAC is added only when a device is selected; the page's result returns with
		// request code 1, handled in onActivityResult.
		bundle.putString("extra_ecg_data_file_path", filePath);
		if (selectedDevice != null) {
			bundle.putString("extra_device_address", selectedDevice.getmMacAddress());
		}

		ActivityNavigator.navigateForResult(this, ReportActivity.class, bundle, 1);
	}

	@Override
	public void showPulse() {
		img_Pulse.setVisibility(View.VISIBLE);
		// The pulse icon is shown and message 6 is posted to the handler after 50 ms.
		handler.sendEmptyMessageDelayed(6, 50);
	}

	@Override
	public void hidePulse() {
		img_Pulse.setVisibility(View.INVISIBLE);
	}

	protected void selectMeasureDevice() {
		// isEmpty is true when there are no devices, or when the only device has the selected
		// device's MAC address; it is passed on to the selection screen.
		boolean isEmpty = (devices == null || devices.isEmpty() || (devices.size() == 1 && TextUtils.equals(
				devices.get(0)
						.getmMacAddress(),
				selectedDevice.getmMacAddress()
		)));
		SelectMeasureDeviceActivity.startForResult(null, this, true, isEmpty, HealthIndex.ECG, SupportDeviceFactory.KRK_ECG_SINGLE_LEAD);
	}

	@Override
	public void onRealTimeData(EcgData data) {
		// Same steps as onWaveData, but here the heart rate is shown live and the gain is only
		// applied to the drawing.
		if (data.leadOff) {
			showMessage(getResources().getString(R.string.measure_lead_off));
			waveList.clear();
			drawRunable.clearWaveData();
			pauseDraw();
		} else {
			showMessage(null);
			btn_Replay.setEnabled(false);
			btn_report.setEnabled(false);
			fileTransmitTipTv.setVisibility(View.GONE);
			showHeartRate(data.heartRate);

			applyGain(data.gain);
			if (needReplay) {
				drawRunable.clearWaveData();
				needReplay = false;
			}
			waveList.addAll(data.wave.data);
			drawRunable.addWaveData(data.wave.data);
			startDraw();
		}

	}

	@OnClick(R.id.residentLayout)
	protected void selectResident() {
		PickResidentActivity.launch(null, this, null);
	}

	public void setResident(@Nullable HealthMeasureResident resident) {
		this.resident = resident;
		// A null resident shows the default avatar and the pick prompt and hides sex and age.
		if (resident == null) {
			ImageLoadUtil.loadCircleImage(avatarIv, null);
			nameTv.setText("点击选择居民  >>");
			sexTv.setVisibility(View.GONE);
			ageTv.setVisibility(View.GONE);
		} else {
			ImageLoadUtil.loadCircleImage(avatarIv, resident.avatar);
			nameTv.setText(resident.name);
			sexTv.setVisibility(View.VISIBLE);
			sexTv.setText(BaseUser.getGenderString(sexTv.getContext(), resident.gender));

			Integer age = BaseUser.getAge(resident.birthDay);
			// An age of zero or less hides the age view instead of showing it.
			if (age <= 0) {
				ageTv.setVisibility(View.GONE);
			} else {
				ageTv.setVisibility(View.VISIBLE);
				String formatAge = ageTv.getContext()
						.getString(R.string.format_age);
				ageTv.setText(String.format(Locale.getDefault(), formatAge, age));
			}
		}
	}

	/**
	 * 处理新添加的设备或已存在的设备被重新选中
	 *
	 * @param data 数据
	 */
	private void handleNewDevice(Intent data) {
		// A null intent is ignored; the device is read from the "measureDevice" extra.
		if (data == null) {
			return;
		}
		SnailBTMeasureDevice measureDevice = (SnailBTMeasureDevice) data.getExtras()
				.getSerializable("measureDevice");
		if (measureDevice != null) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// The device is stamped with the current time, saved through the presenter, and added
			// to the list when contains finds no equal entry.
			measureDevice.setUsedTime(new Date());
			presenter.updateDevice(measureDevice);
			if (!devices.contains(measureDevice)) {
				devices.add(measureDevice);
			}

			// Picking the device that is already selected, compared by MAC address, stops here
			// without reconnecting.
			if (selectedDevice != null && Objects.equals(selectedDevice.getmMacAddress(),
					measureDevice.getmMacAddress()
			)) {
				return;
			}

			selectedDevice = measureDevice;
			deviceNameTv.setText(measureDevice.getDeviceShowName());

			// A newly selected device is shown and the connect flow restarts from the Bluetooth
			// check.
			checkBluetooth();
		}
	}


	/**
	 * Forwards the SDK callbacks to the UI thread through the handler.
	 */
	private class ECGCallBack implements IECGCallBack {

		@Override
		public void OnConnectLose() {
			// A lost connection is reported with the same code 4 as the connect failures.
			handler.sendEmptyMessage(4);
			Log.i(LOG_TAG, "连接失败");
		}

		@Override
		public void OnGetDeviceVer(String hardver, String softver, String arithmeticver) {
			Log.i(LOG_TAG, String.format("获取到设备信息: 硬件版本 = %s, 软件版本 = %s, 算法版本 = %s", hardver, softver, arithmeticver));
		}

		@Override
		public void OnGetFileProgress(int progress) {
			// The progress value travels in arg1 with code 11.
			handler.obtainMessage(11, progress, 0)
					.sendToTarget();
		}

		@Override
		public void OnGetFileTransmit(int state, Vector<Integer> crclist) {
			// Transmit state 0 maps to code 8, 1 to 9 and 3 to 10; any other state leaves 0, so a
			// message with code 0 is sent.
			int message = 0;
			switch (state) {
				case 0:
					message = 8;
					break;
				case 1:
					message = 9;
					break;
				case 3:
					message = 10;
					break;
			}
			Message msg = handler.obtainMessage(message);
			msg.sendToTarget();
		}

		@Override
		public void OnGetPower(int power) {
			Log.i(LOG_TAG, "获取到电压" + power);
			// The power value travels in arg1 with code 7.
			Message msg = handler.obtainMessage(7, power, 0);
			msg.sendToTarget();
		}

		@Override
		public void OnGetRealTimeMeasure(boolean LeadMode, BaseDate.ECGData raw, int hr, int gain,
		                                 int LeadConState, int LeadConValue
		) {
			// The raw packet is wrapped with heart rate, gain and lead information into one
			// EcgData and sent as the object of code 14.
			EcgData wave = new EcgData(LeadMode, hr, gain, LeadConState, LeadConValue, raw);
			Message msg = handler.obtainMessage(14, wave);
			msg.sendToTarget();
		}

		@Override
		public void OnGetRealTimePrepare(boolean LeadMode, BaseDate.ECGData raw, int LeadMeasureTimeout) {
			Log.i(LOG_TAG, "OnGetRealTimePrepare: ");
			// Code 13 packs the lead mode as 1 or 0 in arg1, the timeout in arg2 and the raw
			// packet as the object.
			Message msg = handler.obtainMessage(13, LeadMode ? 1 : 0,
					LeadMeasureTimeout, raw
			);
			msg.sendToTarget();
		}

		@Override
		public void OnGetRealTimeResult(String filename, int AFResult, int AvgHR, int type) {
			// The result fields are bundled into one EcgResult and sent as the object of code 15.
			EcgResult ecgResult = new EcgResult(AFResult, AvgHR, type, filename);
			Log.i(LOG_TAG, "OnGetRealTimeResult: ");
			Message msg = handler.obtainMessage(15, ecgResult);
			msg.sendToTarget();
		}

		@Override
		public void OnGetRequest(String req, String InfoOK, int ErrorFile, int ECGMeasureTimeout) {
			// Only ErrorFile and the measure timeout are forwarded, as arg1 and arg2 of code 16;
			// req and InfoOK are dropped.
			Message msg = handler.obtainMessage(16, ErrorFile, ECGMeasureTimeout);
			msg.sendToTarget();
		}

		@Override
		public void OnReceiveTimeOut(int timeoutValue) {
			// The timeout value travels in arg1 with code 12.
			Message msg = handler.obtainMessage(12, timeoutValue, 0);
			msg.sendToTarget();
		}

	}

}
