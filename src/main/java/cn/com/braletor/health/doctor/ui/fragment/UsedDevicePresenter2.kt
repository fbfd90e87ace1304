/*
 * Loads stored devices for the fragment view and delivers them to the view on the main thread. The
 * query covers either every device or only the types restored from a saved Bundle. After a load
 * delivers its result, a storage observer is registered whose change callback reloads the list,
 * and onDestroyView unregisters it. restoreDeviceTypes must run before refreshDevices for the
 * filter to apply.
 */
package cn.com.braletor.health.doctor.ui.fragment

import android.os.Bundle

import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.service.DeviceStorage
import cn.com.braletor.health.doctor.storage.service.base.DataObserver

import com.brivitec.health.android.device.DeviceType

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

internal class UsedDevicePresenter2(view: UsedDeviceFragment2) : BasePresenter<UsedDeviceFragment2>(view) {

    /**
     * Null means no filter, so refreshDevices calls loadAll.
     */
    private var deviceTypes: Array<DeviceType>? = null
    private val dataObserver = object : DataObserver {
        override fun onDataChanged(type: Int) {
            refreshDevices()
        }
    }

    fun restoreDeviceTypes(savedInstanceState: Bundle?) {
        deviceTypes = savedInstanceState?.getIntegerArrayList("extra_device_types")?.map {
            DeviceType.fromCode(it)
        }?.toTypedArray()
    }

    fun refreshDevices() {
        val types = deviceTypes
        (if (types == null) DeviceStorage.getInstance().loadAll() else DeviceStorage.getInstance().queryByTypes(*types))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SimpleObserver(false, Consumer<List<Device>> {
                        // This registration happens only after a result arrives, so storage
                        // changes before the first load do not trigger a reload.
                        DeviceStorage.getInstance().registerObserver(dataObserver)
                        view.setDevices(it)
                    }))
    }

    override fun onDestroyView() {
        DeviceStorage.getInstance().unregisterObserver(dataObserver)
        super.onDestroyView()
    }
}
