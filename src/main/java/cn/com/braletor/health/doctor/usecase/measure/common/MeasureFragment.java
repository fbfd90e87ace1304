package cn.com.braletor.health.doctor.usecase.measure.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener;
import cn.com.braletor.health.doctor.presenter.MeasurePresenter;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.ui.activity.SelectMeasureDeviceActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.view.MeasureView;

/**
 * A measuring screen driven by a MeasureHandler: the resident measured (the "resident" argument or
 * the one picked), the devices of its health index in use, the device chosen, and the result
 * saved through MeasurePresenter. The subclass shows the device's events and data.
 *
 * @param <D> the device type of the handler's client
 * @param <T> the data the device sends
 */
public abstract class MeasureFragment<D, T> extends BaseFragment implements MeasureView, MeasureHandler.Callback<D, T> {

    private static final int REQUEST_SELECT_DEVICE = 17;
    private static final int REQUEST_PICK_RESIDENT = 19;

    protected final String TAG = getClass().getSimpleName();

    protected HealthMeasureResident resident;
    protected List<SnailBTMeasureDevice> deviceList;
    protected SnailBTMeasureDevice device;
    protected MeasurePresenter<MeasureFragment<D, T>> presenter;

    /** The text of the prompt to add a device when none is in use. */
    protected abstract String getAddMessage();

    protected abstract HealthIndex getHealthIndex();

    protected abstract void updateUserInfo();

    public abstract void onDeviceListUpdated(List<SnailBTMeasureDevice> deviceList);

    protected abstract void uploadMeasureResult();

    public abstract void finishWithResult(boolean upload, Object data);

    public abstract void startMeasuring();

    protected abstract void startConnect();

    protected abstract void autoConnect();

    protected void onInitViews() {
    }

    @Override
    protected void onCreateViewInit(View view) {
        onInitViews();
    }

    private SupportDeviceFactory[] getDeviceFactories() {
        HealthIndex index = getHealthIndex();
        return index == null ? new SupportDeviceFactory[0]
                : SupportDeviceFactory.findByHealthIndex(index).toArray(new SupportDeviceFactory[0]);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        HealthIndex index = getHealthIndex();
        presenter = new MeasurePresenter<>(index == null ? null : index.getFlag(), getDeviceFactories());
        presenter.addView(this);
        if (getArguments() != null) {
            resident = (HealthMeasureResident) getArguments().getSerializable("resident");
        }
        updateUserInfo();
        presenter.loadMeasureDevices(index == null ? null : index.getFlag(), getDeviceFactories());
    }

    @Override
    public void showBluetoothDevices(List<SnailBTMeasureDevice> devices) {
        onDeviceListUpdated(devices);
    }

    @Override
    public void showResident(@Nullable Resident resident) {
        this.resident = resident == null ? null : new HealthMeasureResident(resident);
        updateUserInfo();
    }

    @Override
    public void onMeasureResult(boolean success, Object data) {
        finishWithResult(success, data);
    }

    /** Keeps the device in use, or asks to add one when there is none. */
    protected void refreshDeviceList(List<SnailBTMeasureDevice> devices) {
        if (devices == null || devices.isEmpty()) {
            device = null;
            DialogUtil.showAddDevicePopup(getView(), mActivity, getAddMessage(), new OnDialogClickListener() {
                @Override
                public void onOKClickListener(PopupWindow popupWindow) {
                    popupWindow.dismiss();
                    selectDevice();
                }

                @Override
                public void onCancleListener() {
                    mActivity.finish();
                }
            });
        } else if (device == null || !devices.contains(device)) {
            device = devices.get(0);
        }
    }

    protected void selectDevice() {
        HealthIndex index = getHealthIndex();
        if (index != null) {
            SelectMeasureDeviceActivity.startForResult(null, this, true, false, index, getDeviceFactories());
        }
    }

    /** The device just connected is kept as the one used last. */
    protected void onDeviceConnected() {
        if (device != null) presenter.saveUsedDevice(device);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) return;
        if (requestCode == REQUEST_SELECT_DEVICE) {
            SnailBTMeasureDevice selected = (SnailBTMeasureDevice) data.getSerializableExtra("measureDevice");
            if (selected != null) {
                device = selected;
                presenter.saveUsedDevice(selected);
            }
        } else if (requestCode == REQUEST_PICK_RESIDENT) {
            cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident picked = data.getParcelableExtra("resident");
            if (picked != null) {
                presenter.loadResident(new Resident(picked), null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }
}
