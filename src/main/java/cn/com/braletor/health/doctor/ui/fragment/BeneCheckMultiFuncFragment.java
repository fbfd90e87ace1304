/*
 * Drives a Bluetooth multi-function meter screen that reads blood glucose, uric acid or
 * cholesterol for one resident and hands the chosen result back to the host activity. A device
 * picked from the presenter, the add-device broadcast or a picker result goes through
 * connectDevice, which builds a BeneCheckDevice whose messages arrive on MyHandler and are routed
 * to the connection-state and measurement methods. Each reading becomes a typed result object, is
 * stored in its per-index field with a saved flag cleared, and is drawn by the matching show
 * method, which also switches the visible index. The finish button uploads through
 * MeasurePresenter or skips uploading, and onMeasureResult marks the result saved, returns it as
 * an activity result and leaves the screen.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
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
import cn.com.braletor.health.doctor.storage.bean.BloodFat;
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose;
import cn.com.braletor.health.doctor.storage.bean.Cholesterol;
import cn.com.braletor.health.doctor.storage.bean.HMRBase;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.storage.bean.UricAcid;
import cn.com.braletor.health.doctor.storage.bean.Urine;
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

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class BeneCheckMultiFuncFragment extends BaseFragment implements MeasureView {

	@BindView(R.id.resultGaugePanelLayout)
	ViewGroup resultGaugePanelLayout;
	@BindView(R.id.resultGaugePanelView)
	CircleProgressView resultGaugePanelView;
	@BindView(R.id.measureResultLayout)
	ViewGroup measureResultLayout;
	@BindView(R.id.measureFinishBtn)
	Button measureFinishBtn;
	@BindView(R.id.connectStatusTv)
	TextView connectStatusTv;
	@BindView(R.id.measureLayout)
	ViewGroup measureLayout;
	@BindView(R.id.analysisResultTv)
	TextView analysisResultTv;
	TextView measureTimeTv;
	RadioGroup bloodGlucoseTypeGroup;
	@BindView(R.id.measureResultTv)
	TextView measureResultTv;
	@BindView(R.id.measureUnitTv)
	TextView measureUnitTv;
	@BindView(R.id.bluetoothStatusTv)
	TextView bluetoothStatusTv;
	@BindView(R.id.connectRippleView)
	RadarView connectRippleView;
	@BindView(R.id.selectResidentBtn)
	Button selectResidentBtn;
	@BindView(R.id.presendentNameTv)
	TextView residentNameTv;
	@BindView(R.id.presendentAgeTv)
	TextView residentAgeTv;
	@BindView(R.id.presendentAvatarImg)
	ImageView residentAvatar;
	@BindView(R.id.genderTv)
	TextView genderTv;
	@BindView(R.id.measureChangeDeviceTv)
	TextView measureChangeDeviceTv;

	View bloodGlucoseView;
	View uricAcidView;
	View cholesterolView;

	/**
	 * Connects to a device sent with the ADD_NEW_DEVICE action; connectDevice ignores a null extra
	 * and a device with the MAC already in use, so repeated broadcasts do not reconnect.
	 */
	private BroadcastReceiver addDeviceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ADD_NEW_DEVICE".equals(intent.getAction())) {
				SnailBTMeasureDevice device = (SnailBTMeasureDevice) intent.getSerializableExtra("measureDevice");
				connectDevice(device);
			}
		}
	};

	private MyHandler handler = new MyHandler(this);

	/**
	 * Receives the device's messages and calls the fragment's handlers; the weak reference keeps a
	 * queued message from holding a destroyed fragment in memory, and a cleared reference makes
	 * every message a no-op.
	 */
	private static class MyHandler extends HandlerDispatcher {

		WeakReference<BeneCheckMultiFuncFragment> fragment;

		public MyHandler(BeneCheckMultiFuncFragment fragment) {
			this.fragment = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// The dispatcher's own handling runs first, before the outer fragment is looked up, so
			// it still runs after the fragment is gone.
			super.handleMessage(msg);
			BeneCheckMultiFuncFragment outer = fragment.get();
			if (outer == null) {
				return;
			}
			switch (msg.what) {
				// measurement error
				case 0:
					outer.showMeasureError((com.brivitec.health.android.device.benecheck.beans.Error) msg.obj);
					break;
				// measurement data
				case 1:
				// All three reading codes go to handleMeasureData, which switches on the Data
				// object's own type rather than on msg.what.
				case 2:
				case 3:
					outer.handleMeasureData((Data) msg.obj);
					break;

				case 1001:
					outer.showConnecting();
					break;

				case 1002:
					outer.onConnected();
					break;

				case 1003:
					outer.showConnectError((Throwable) msg.obj);
					break;

				case 1004:
					outer.showDisconnecting();
					break;

				case 1005:
					outer.showDisconnected();
					break;
			}
		}
	}

	private PopupWindow selectDevicePopup;
	private BeneCheckDevice measureDevice;
	private HealthMeasureResident resident;
	/**
	 * The index shown on screen; set only in switchHealthIndex and read by the hasUnsaved checks,
	 * the menu and the upload switch.
	 */
	private HealthIndex healthIndex = HealthIndex.BLOOD_GLUCOSE;

	private BloodGlucose bloodGlucoseResult;
	private UricAcid uricAcidResult;
	private Cholesterol cholesterolResult;

	/**
	 * A saved flag is cleared when a reading with a new value arrives and set in onMeasureResult;
	 * together with a non-null result it decides whether the screen holds unsaved data.
	 */
	private boolean bloodGlucoseSaved;
	private boolean uricAcidSaved;
	private boolean cholesterolSaved;

	private MeasurePresenter measurePresenter;

	/**
	 * healthIndex is assigned before the show method runs, so that method's own index check is
	 * false and it does not call back into this method.
	 */
	private void switchHealthIndex(HealthIndex index) {
		healthIndex = index;
		getActivity().invalidateOptionsMenu();

		// Keeps the first child of measureLayout and removes every index-specific view added after
		// it, so only one content view is attached at a time.
		measureLayout.removeViews(1, measureLayout.getChildCount() - 1);
		View contentView = null;
		switch (index) {
			case BLOOD_GLUCOSE:
				// Each content view is inflated once and reused, so its radio selection or other
				// state survives switching away and back.
				if (bloodGlucoseView == null) {
					bloodGlucoseView = LayoutInflater.from(getActivity()).inflate(R.layout.content_measure_blood_glucose2, measureLayout, false);
					bloodGlucoseTypeGroup = bloodGlucoseView.findViewById(R.id.radioGroup);
					bloodGlucoseTypeGroup.check(R.id.radioBefore);
				}
				contentView = bloodGlucoseView;
				// Redraws any result already held for this index, or the empty state when the
				// field is null.
				showBloodGlucoseResult(bloodGlucoseResult);
				break;

			case URIC_ACID:
				if (uricAcidView == null) {
					uricAcidView = LayoutInflater.from(getActivity()).inflate(R.layout.content_measure_uric_acid, measureLayout, false);
				}
				contentView = uricAcidView;
				showUricAcidResult(uricAcidResult);
				break;

			case CHOLESTEROL:
				if (cholesterolView == null) {
					cholesterolView = LayoutInflater.from(getActivity()).inflate(R.layout.content_measure_cholesterol, measureLayout, false);
				}
				contentView = cholesterolView;
				showCholesterolResult(cholesterolResult);
				break;
		}

		if (contentView != null) {
			measureLayout.addView(contentView);
			// measureTimeTv is rebound to the time label inside whichever content view was just
			// attached.
			measureTimeTv = contentView.findViewById(R.id.measureTimeTv);
		}
	}

	/**
	 * The connection status text is only changed while no result is shown, so an error does not
	 * cover a reading on screen; both labels are enabled so tapping them retries through
	 * onClickBluetoothStatusTv.
	 */
	private void showConnectError(Throwable throwable) {
		int red = mActivity.getResources().getColor(R.color.yellow_middle);
		if (measureResultLayout.getVisibility() != View.VISIBLE) {
			connectStatusTv.setTextColor(red);
			// The generic connect-failure text is set first and replaced only for a timeout.
			connectStatusTv.setText(getString(R.string.device_measure_exception_connect));
			if (throwable instanceof ConnectTimeOutException) {
				connectStatusTv.setText(getString(R.string.device_measure_timeout_connect));
			}
			connectStatusTv.setEnabled(true);
		}

		bluetoothStatusTv.setTextColor(red);
		// The Bluetooth label has one message per error type, checked in order, with a generic
		// message for any other throwable.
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
	 * Disables both labels while connecting so a tap cannot start a second connect, and starts the
	 * radar animation that onConnected and showConnectError stop.
	 */
	private void showConnecting() {
		int yellow = mActivity.getResources().getColor(R.color.gray_middle);
		if (measureResultLayout.getVisibility() != View.VISIBLE) {
			connectStatusTv.setVisibility(View.VISIBLE);
			connectStatusTv.setTextColor(yellow);
			connectStatusTv.setText(getString(R.string.device_measure_connecting));
			connectStatusTv.setEnabled(false);
		}
		connectRippleView.setVisibility(View.VISIBLE);
		connectRippleView.start();
		bluetoothStatusTv.setTextColor(yellow);
		bluetoothStatusTv.setText(getString(R.string.device_measure_connecting_tips));
		bluetoothStatusTv.setEnabled(false);
	}

	/**
	 * Maps the checked radio button to the glucose type byte: radioAfter gives 1, radioBefore
	 * gives 0, and 2 is returned when the view was never inflated or no known button is checked.
	 */
	private byte getBloodGlucoseType() {
		byte type = 2;
		if (bloodGlucoseTypeGroup != null) {
			int id = bloodGlucoseTypeGroup.getCheckedRadioButtonId();
			switch (id) {
				case R.id.radioAfter:
					type = 1;
					break;
				case R.id.radioBefore:
					type = 0;
					break;
			}
		}
		return type;
	}

	@Nullable
	private Byte getUricAcidType() {
		// Defaults to 1 with no resident or an unknown gender; a resident under 12 gives 3 before
		// gender is looked at, so an 8-year-old with gender 2 still gets 3, while a 30-year-old
		// with gender 2 gets 2.
		Byte sex = 1;
		if (resident != null) {
			Integer age = BaseUser.getAge(resident.birthDay);
			if (age != null && age < 12) {
				return 3;
			}
			if (resident.gender != null && resident.gender == 1) {
				sex = 1;
			} else if (resident.gender != null && resident.gender == 2) {
				sex = 2;
			}
		}
		return sex;
	}

	/**
	 * Only the current index counts, so a result kept for another index does not trigger the
	 * unsaved prompts.
	 */
	private boolean hasUnsavedBloodGlucose() {
		return healthIndex == HealthIndex.BLOOD_GLUCOSE && bloodGlucoseResult != null && !bloodGlucoseSaved;
	}

	private boolean hasUnsavedCholesterol() {
		return healthIndex == HealthIndex.CHOLESTEROL && cholesterolResult != null && !cholesterolSaved;
	}

	private boolean hasUnsavedUricAcid() {
		return healthIndex == HealthIndex.URIC_ACID && uricAcidResult != null && !uricAcidSaved;
	}

	@SuppressLint("StringFormatMatches")
	private void refreshResidentInfo() {
		// The pick button and the avatar are exclusive: one is visible exactly when the other is
		// hidden.
		selectResidentBtn.setVisibility(resident != null ? View.GONE : View.VISIBLE);
		residentAvatar.setVisibility(resident != null ? View.VISIBLE : View.GONE);
		if (resident != null) {
			residentNameTv.setText(resident.name);
			if (resident.birthDay != null) {
				// Age is formatted only when a birthday is known; otherwise the label is cleared
				// so an earlier resident's age is not left behind.
				residentAgeTv.setText(String.format(getString(R.string.format_age_sui), BaseUser.getAge(resident.birthDay)));
			} else {
				residentAgeTv.setText("");
			}
			ImageLoadUtil.loadCircleImage(residentAvatar, resident.avatar);
			genderTv.setText(BaseUser.getGenderString(mActivity, resident.gender));
		}
	}

	private void onConnected() {
		MySoundPool.INSTANCE.playSound(2);
		int yellow = mActivity.getResources().getColor(R.color.blue_light);
		// As with the other state methods, the status text changes only while no result is
		// displayed; both labels are disabled because no retry is needed once connected.
		if (measureResultLayout.getVisibility() != View.VISIBLE) {
			connectStatusTv.setTextColor(yellow);
			connectStatusTv.setText(getString(R.string.device_measure_please_measure));
			connectStatusTv.setEnabled(false);
		}
		connectRippleView.stop();
		connectRippleView.setVisibility(View.GONE);
		bluetoothStatusTv.setTextColor(yellow);
		bluetoothStatusTv.setText(getString(R.string.device_measure_connected_tips));
		bluetoothStatusTv.setEnabled(false);
	}

	private void showDisconnecting() {
		int red = mActivity.getResources().getColor(R.color.yellow_middle);
		if (measureResultLayout.getVisibility() != View.VISIBLE) {
			connectStatusTv.setTextColor(red);
			connectStatusTv.setText("连接正在断开");
			connectStatusTv.setEnabled(true);
		}
		bluetoothStatusTv.setTextColor(red);
		bluetoothStatusTv.setText("连接正在断开");
		bluetoothStatusTv.setEnabled(true);
	}

	/**
	 * Returns early for a null device or for the device whose MAC matches the current connection,
	 * so a repeat choice does not reconnect.
	 */
	private void connectDevice(SnailBTMeasureDevice device) {
		if (device == null)
			return;
		if (measureDevice != null && TextUtils.equals(measureDevice.getBluetoothDevice().getAddress(), device.getmMacAddress()))
			return;
		// Dismisses the add-device popup kept by showBluetoothDevices once a device is actually
		// chosen.
		if (selectDevicePopup != null) {
			selectDevicePopup.dismiss();
		}

		mToolbar.setTitle(device.getDeviceShowName());

		// The previous device is cleaned up before a new one is created, so only one device sends
		// messages to the handler.
		if (measureDevice != null) {
			measureDevice.cleanup();
		}

		BluetoothDevice bDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getmMacAddress());
		measureDevice = new BeneCheckDevice(getActivity(), bDevice);
		// The dispatcher is set before connect so the first connecting message already reaches
		// MyHandler.
		measureDevice.setMsgDispatcher(handler);
		measureDevice.connect();

		// The device's last-used time is stamped and saved through the presenter on each new
		// connection.
		device.setUsedTime(new Date());
		measurePresenter.saveUsedDevice(device);
	}

	/**
	 * Shows the error text and returns to the empty state with the finish button off; the stored
	 * result fields are left as they are.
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

	/**
	 * Builds a result from the reading, tagged with the current device MAC, the time of arrival
	 * and the resident's record id if one is picked, then lets gradle() run on the bean before it
	 * is compared and shown.
	 */
	private void handleMeasureData(Data measureData) {
		switch (measureData.type) {
			case 1:
				BloodGlucose bg = new BloodGlucose();
				bg.setTestDevId(measureDevice.getBluetoothDevice().getAddress());
				bg.setType(getBloodGlucoseType());
				// Glucose and cholesterol take getValue(1), while uric acid takes
				// getValueTimes1000(1).
				bg.setBloodGlucose(measureData.getValue(1));
				bg.setTestTime(new Date());
				if (resident != null) {
					bg.setHealthRecordId(resident.healthRecordId);
				}
				bg.gradle();

				// A repeated reading with the same value is ignored, so after an upload a resent
				// value of the same number keeps its saved flag set; only a changed value clears
				// it and redraws.
				if (bloodGlucoseResult == null || !Objects.equals(bloodGlucoseResult.getBloodGlucose(), bg.getBloodGlucose())) {
					bloodGlucoseSaved = false;
					showBloodGlucoseResult(bg);
				}
				break;
			case 2: // 尿酸
				UricAcid ua = new UricAcid();
				ua.setTestDevId(measureDevice.getBluetoothDevice().getAddress());
				ua.setType(getUricAcidType());
				ua.setValue(measureData.getValueTimes1000(1));
				ua.setTestTime(new Date());
				if (resident != null) {
					ua.setHealthRecordId(resident.healthRecordId);
				}
				ua.gradle();

				if (uricAcidResult == null || !Objects.equals(uricAcidResult.getValue(), ua.getValue())) {
					uricAcidSaved = false;
					showUricAcidResult(ua);
				}
				break;
			case 3: // 胆固醇
				Cholesterol chl = new Cholesterol();
				chl.setTestDevId(measureDevice.getBluetoothDevice().getAddress());
				chl.setValue(measureData.getValue(1));
				chl.setTestTime(new Date());
				if (resident != null) {
					chl.setHealthRecordId(resident.healthRecordId);
				}
				chl.gradle();

				if (cholesterolResult == null || !Objects.equals(cholesterolResult.getValue(), chl.getValue())) {
					cholesterolSaved = false;
					showCholesterolResult(chl);
				}
				break;
		}
	}

	private void showDisconnected() {
		int red = mActivity.getResources().getColor(R.color.yellow_middle);
		if (measureResultLayout.getVisibility() != View.VISIBLE) {
			connectStatusTv.setTextColor(red);
			connectStatusTv.setText("未连接");
			connectStatusTv.setEnabled(true);
		}
		bluetoothStatusTv.setTextColor(red);
		bluetoothStatusTv.setText(getString(R.string.device_measure_disconnect_tips));
		bluetoothStatusTv.setEnabled(true);
	}

	/**
	 * Stores the result first, then switches the view to glucose if needed, so a reading arriving
	 * while another index is shown brings its own index forward.
	 */
	private void showBloodGlucoseResult(BloodGlucose result) {
		bloodGlucoseResult = result;
		if (healthIndex != HealthIndex.BLOOD_GLUCOSE) {
			switchHealthIndex(HealthIndex.BLOOD_GLUCOSE);
		}
		// A null result shows the status text, hides the result panel and gauge and disables
		// finish; a non-null one does the reverse and draws value, unit, grade name and gauge in
		// the result's color.
		if (result == null) {
			connectStatusTv.setVisibility(View.VISIBLE);
			measureResultLayout.setVisibility(View.GONE);

			resultGaugePanelView.setVisibility(View.GONE);
			measureFinishBtn.setEnabled(false);
		} else {
			connectStatusTv.setVisibility(View.GONE);
			measureResultLayout.setVisibility(View.VISIBLE);

			analysisResultTv.setText(bloodGlucoseResult.getResultName());
			measureResultTv.setText(String.valueOf(bloodGlucoseResult.getBloodGlucose()));
			measureTimeTv.setText(CalendarUtil.formatDateTime(bloodGlucoseResult.getTestTime()));
			analysisResultTv.setTextColor(bloodGlucoseResult.getColor());
			measureResultTv.setTextColor(bloodGlucoseResult.getColor());
			measureUnitTv.setTextColor(bloodGlucoseResult.getColor());
			measureUnitTv.setText(HealthIndex.BLOOD_GLUCOSE.getUnitRes());

			resultGaugePanelLayout.setBackgroundResource(R.drawable.measure_half_circle);
			resultGaugePanelView.setVisibility(View.VISIBLE);
			resultGaugePanelView.setNormalColor(mActivity.getResources().getColor(R.color.gray_light20));
			resultGaugePanelView.setProgressColor(bloodGlucoseResult.getColor());
			// The gauge animates to the result's progress value and prints it using the
			// two-decimal format set in onCreateViewInit.
			resultGaugePanelView.animateProgress(bloodGlucoseResult.getProgress());
			measureFinishBtn.setEnabled(true);
		}
	}

	/**
	 * Same flow as showBloodGlucoseResult, applied to the cholesterol field, unit and index.
	 */
	private void showCholesterolResult(Cholesterol result) {
		cholesterolResult = result;
		if (healthIndex != HealthIndex.CHOLESTEROL) {
			switchHealthIndex(HealthIndex.CHOLESTEROL);
		}
		if (result == null) {
			connectStatusTv.setVisibility(View.VISIBLE);
			measureResultLayout.setVisibility(View.GONE);

			resultGaugePanelView.setVisibility(View.GONE);
			measureFinishBtn.setEnabled(false);
		} else {
			connectStatusTv.setVisibility(View.GONE);
			measureResultLayout.setVisibility(View.VISIBLE);

			analysisResultTv.setText(result.getResultName());
			measureResultTv.setText(String.valueOf(result.getValue()));
			measureTimeTv.setText(CalendarUtil.formatDateTime(result.getTestTime()));
			analysisResultTv.setTextColor(result.getColor());
			measureResultTv.setTextColor(result.getColor());
			measureUnitTv.setTextColor(result.getColor());
			measureUnitTv.setText(HealthIndex.CHOLESTEROL.getUnitRes());

			resultGaugePanelLayout.setBackgroundResource(R.drawable.measure_half_circle);
			resultGaugePanelView.setVisibility(View.VISIBLE);
			resultGaugePanelView.setNormalColor(mActivity.getResources().getColor(R.color.gray_light20));
			resultGaugePanelView.setProgressColor(result.getColor());
			resultGaugePanelView.animateProgress(result.getProgress());
			measureFinishBtn.setEnabled(true);
		}
	}

	/**
	 * Same flow as showBloodGlucoseResult, applied to the uric acid field, unit and index.
	 */
	private void showUricAcidResult(UricAcid result) {
		uricAcidResult = result;

		if (healthIndex != HealthIndex.URIC_ACID) {
			switchHealthIndex(HealthIndex.URIC_ACID);
		}

		if (result == null) {
			connectStatusTv.setVisibility(View.VISIBLE);
			measureResultLayout.setVisibility(View.GONE);

			resultGaugePanelView.setVisibility(View.GONE);
			measureFinishBtn.setEnabled(false);
		} else {
			connectStatusTv.setVisibility(View.GONE);
			measureResultLayout.setVisibility(View.VISIBLE);

			analysisResultTv.setText(uricAcidResult.getResultName());
			measureResultTv.setText(String.valueOf(uricAcidResult.getValue()));
			measureTimeTv.setText(CalendarUtil.formatDateTime(uricAcidResult.getTestTime()));
			analysisResultTv.setTextColor(uricAcidResult.getColor());
			measureResultTv.setTextColor(uricAcidResult.getColor());
			measureUnitTv.setTextColor(uricAcidResult.getColor());
			measureUnitTv.setText(HealthIndex.URIC_ACID.getUnitRes());

			resultGaugePanelLayout.setBackgroundResource(R.drawable.measure_half_circle);
			resultGaugePanelView.setVisibility(View.VISIBLE);
			resultGaugePanelView.setNormalColor(mActivity.getResources().getColor(R.color.gray_light20));
			resultGaugePanelView.setProgressColor(uricAcidResult.getColor());
			resultGaugePanelView.animateProgress(uricAcidResult.getProgress());
			measureFinishBtn.setEnabled(true);
		}
	}

	/**
	 * With an unsaved result on the current index, a dialog offers to switch anyway, leaving the
	 * held result in its field, or to start the finish path, which uploads and does not switch;
	 * otherwise the index changes at once.
	 */
	private void switchIndexWithConfirm(HealthIndex index) {
		if (hasUnsavedBloodGlucose() || hasUnsavedUricAcid() || hasUnsavedCholesterol()) {
			new AlertDialog.Builder(getActivity())
					.setTitle("提示")
					.setMessage("切换将不保存数据，是否先上传当前检测数据？")
					.setNegativeButton("不需要", (dialog, which) -> {
						switchHealthIndex(index);
					})
					.setPositiveButton("上传", (dialog, which) -> measureFinishClicked())
					.show();
		} else {
			switchHealthIndex(index);
		}
	}

	@Override
	public void showBluetoothDevices(List<SnailBTMeasureDevice> btMeasureDevices) {
		// A null or empty list offers to add a device; cancelling leaves the screen, and
		// confirming keeps the popup so connectDevice can dismiss it later.
		if (btMeasureDevices == null || btMeasureDevices.size() == 0) {
			String message = String.format("您还没有使用过任何%s，请先去搜索添加设备！", SupportDeviceFactory.BENECHECK_MULTI_FUNC.getName());
			DialogUtil.showAddDevicePopup(measureResultLayout, mActivity, message, new OnDialogClickListener() {
				@Override
				public void onCancleListener() {
					BeneCheckMultiFuncFragment.super.onBackPressed();
				}

				@Override
				public void onOKClickListener(PopupWindow pop) {
					selectDevicePopup = pop;
					SelectMeasureDeviceActivity.startForResult(null, BeneCheckMultiFuncFragment.this, true, true, healthIndex, SupportDeviceFactory.BENECHECK_MULTI_FUNC);
				}
			});
		} else {
			// With devices present, the first entry in the presenter's list is connected without
			// asking.
			connectDevice(btMeasureDevices.get(0));
		}
	}

	@OnClick(R.id.measureFinishBtn)
	protected void measureFinishClicked() {
		if (hasUnsavedBloodGlucose() || hasUnsavedUricAcid() || hasUnsavedCholesterol()) {
			if (resident == null) {
				DialogUtil.showCustomButtonPopup(measureFinishBtn, mActivity, mActivity.getResources().getString(R.string.device_select_resident), mActivity.getResources().getString(R.string.device_select_resident_ok), mActivity.getResources().getString(R.string.device_select_resident_cancle),
						new OnDialogClickListener() {
							@Override
							public void onCancleListener() {
								BeneCheckMultiFuncFragment.super.onBackPressed();
							}

							@Override
							public void onOKClickListener(PopupWindow pop) {
								toPickResident();
							}
						});
				return;
			}

			// The glucose type is read again from the radio group here, so a choice changed after
			// the reading arrived is the one uploaded.
			if (healthIndex == HealthIndex.BLOOD_GLUCOSE && bloodGlucoseResult != null) {
				bloodGlucoseResult.setType(getBloodGlucoseType());
			}

			boolean autoUpload = true;
			// Uploading is the default; an argument of false skips the presenter and goes straight
			// to onMeasureResult with false as data, which shows no toast but still marks the
			// result saved and returns it.
			if (getArguments() != null) {
				autoUpload = getArguments().getBoolean("extra_measure_to_upload", true);
			}

			if (!autoUpload) {
				onMeasureResult(false, false);
				return;
			}

			switch (healthIndex) {
				case BLOOD_GLUCOSE:
					measurePresenter.uploadMeasureResult(bloodGlucoseResult);
					break;
				case URIC_ACID:
					// Uric acid and cholesterol are wrapped in Urine and BloodFat before upload,
					// while glucose is sent as it is.
					measurePresenter.uploadMeasureResult(new Urine(uricAcidResult));
					break;
				case CHOLESTEROL:
					measurePresenter.uploadMeasureResult(new BloodFat(cholesterolResult));
					break;
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker without data is ignored.
		if (data == null)
			return;
		switch (requestCode) {
			// Codes 17 and 18 both carry a chosen device in the measureDevice extra and share one
			// connect path.
			case 17:
			case 18:
				SnailBTMeasureDevice device = (SnailBTMeasureDevice) data.getSerializableExtra("measureDevice");
				if (device != null) {
					connectDevice(device);
				}
				break;
			case 19:
				Resident pickResident = data.getParcelableExtra("resident");
				if (pickResident != null) {
					// A picked resident is converted and handed to the presenter together with a
					// null second argument, rather than stored here directly.
					measurePresenter.loadResident(new cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident(pickResident), null);
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		if (measureDevice == null) {
			super.onBackPressed();
			return;
		}
		String tips = null;
		boolean showDialog = false;
		if (measureDevice.isConnecting() || measureDevice.isConnected()) {
			if (measureDevice.isConnecting()) {
				tips = getString(R.string.device_measure_back_connecting_tips);
			} else if (measureDevice.isConnected()) {
				tips = getString(R.string.device_measure_back_connected_tips);
			}
			showDialog = true;
		} else if (hasUnsavedBloodGlucose() || hasUnsavedUricAcid() || hasUnsavedCholesterol()) {
			tips = getString(R.string.device_measure_result_back_tips);
			showDialog = true;
		}
		if (showDialog) {
			// Confirming calls the parent back handling directly, so this method's checks do not
			// run a second time.
			DialogUtil.showTitledConfirmDialog(mActivity, tips, (dialog, which) -> BeneCheckMultiFuncFragment.super.onBackPressed());
		} else {
			super.onBackPressed();
		}
	}

	@OnClick({R.id.connectStatusTv, R.id.bluetoothStatusTv})
	void onClickBluetoothStatusTv() {
		if (measureDevice != null) {
			measureDevice.connect();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		menuInflater.inflate(R.menu.menu_fragment_benecheck_multi_func, menu);
		// Adds one item that never shows as an action; it opens AssociationModuleFragment with 20
		// only when judgeOfflineMode returns true, and the click counts as handled either way.
		menu.add("视频教程").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER).setOnMenuItemClickListener(menuItem -> {
			if (judgeOfflineMode()) {
				AssociationModuleFragment.start(getContext(), 20);
			}
			return true;
		});
	}

	@Override
	protected void onCreateViewInit(View view) {
		Bundle arguments = getArguments();
		if (arguments != null) {
			// The index comes from a flag argument and the resident from a serializable argument;
			// without arguments the glucose default and a null resident stay.
			long flag = arguments.getLong("healthIndexCode");
			healthIndex = HealthIndex.fromFlag(flag);
			resident = (HealthMeasureResident) arguments.getSerializable("resident");
		}

		resultGaugePanelView.setFormat("%1$.2f");
		// No results are held yet at this point, so this switches to the requested index without
		// showing the dialog.
		switchIndexWithConfirm(healthIndex);

		refreshResidentInfo();

		IntentFilter filter = new IntentFilter();
		filter.addAction("ADD_NEW_DEVICE");
		// On API 33 and later the receiver is registered as not exported, as the platform requires
		// a flag there.
		if (Build.VERSION.SDK_INT >= 33) {
			mActivity.registerReceiver(addDeviceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(addDeviceReceiver, filter);
		}
	}

	@Override
	public void onDestroyView() {
		measurePresenter.onDestroyView();
		mActivity.unregisterReceiver(addDeviceReceiver);
		if (measureDevice != null) {
			measureDevice.cleanup();
		}

		// Clearing the weak reference and removing queued messages keeps a late device message
		// from touching views after they are destroyed.
		handler.fragment.clear();
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.bgItem:
				switchIndexWithConfirm(HealthIndex.BLOOD_GLUCOSE);
				return true;
			case R.id.cholItem:
				switchIndexWithConfirm(HealthIndex.CHOLESTEROL);
				return true;
			case R.id.uaItem:
				switchIndexWithConfirm(HealthIndex.URIC_ACID);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		switch (healthIndex) {
			case BLOOD_GLUCOSE:
				menu.findItem(R.id.bgItem).setVisible(false);
				menu.findItem(R.id.uaItem).setVisible(true);
				menu.findItem(R.id.cholItem).setVisible(true);
				break;
			case URIC_ACID:
				menu.findItem(R.id.bgItem).setVisible(true);
				menu.findItem(R.id.uaItem).setVisible(false);
				menu.findItem(R.id.cholItem).setVisible(true);
				break;
			case CHOLESTEROL:
				menu.findItem(R.id.bgItem).setVisible(true);
				menu.findItem(R.id.uaItem).setVisible(true);
				menu.findItem(R.id.cholItem).setVisible(false);
				break;
		}
	}

	@Override
	public void onPressGoBack() {
		super.onBackPressed();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		measurePresenter = new MeasurePresenter(null, SupportDeviceFactory.BENECHECK_MULTI_FUNC);
		measurePresenter.addView(this);
		measurePresenter.loadMeasureDevices(null, SupportDeviceFactory.BENECHECK_MULTI_FUNC);
	}

	@Override
	public void onMeasureResult(boolean success, Object data) {
		boolean autoUpload = (boolean) data;
		if (success) {
			showToast("上传成功");
		} else if (autoUpload) {
			showToast("检测数据已保存到本地，稍后将自动同步");
		}

		// Marks the current index saved and returns its result, possibly null, to the host
		// activity as RESULT_OK before leaving.
		HMRBase base = null;
		switch (healthIndex) {
			case BLOOD_GLUCOSE:
				bloodGlucoseSaved = true;
				base = bloodGlucoseResult;
				break;
			case URIC_ACID:
				uricAcidSaved = true;
				base = uricAcidResult;
				break;
			case CHOLESTEROL:
				cholesterolSaved = true;
				base = cholesterolResult;
				break;
		}
		Intent intent = new Intent();
		intent.putExtra("measureResult", base);
		mActivity.setResult(Activity.RESULT_OK, intent);
		super.onBackPressed();
	}

	@OnClick(R.id.selectResidentBtn)
	void toPickResident() {
		PickResidentActivity.launch(null, this, null);
	}

	@OnClick(R.id.measureChangeDeviceTv)
	protected void toSwitchMeasureDevice() {
		SelectMeasureDeviceActivity.startForResult(null, this, true, false, healthIndex, SupportDeviceFactory.BENECHECK_MULTI_FUNC);
	}

	@Override
	public void showResident(@Nullable cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident resident) {
		if (resident != null) {
			this.resident = new HealthMeasureResident(resident);
			refreshResidentInfo();

			if (bloodGlucoseResult != null) {
				bloodGlucoseResult.setHealthRecordId(resident.healthRecordId);
			}
			if (uricAcidResult != null) {
				uricAcidResult.setHealthRecordId(resident.healthRecordId);
				// The uric acid type is recomputed because it depends on the resident's age and
				// gender, which were unknown when the reading arrived.
				uricAcidResult.setType(getUricAcidType());
			}
			if (cholesterolResult != null) {
				cholesterolResult.setHealthRecordId(resident.healthRecordId);
			}
		}
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.fragment_benecheck_multi_func;
	}
}
