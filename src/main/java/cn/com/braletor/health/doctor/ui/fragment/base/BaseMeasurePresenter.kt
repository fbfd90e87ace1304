/*
 * Coordinates a measurement screen: it picks the resident whose results are recorded, connects a
 * measuring device, and stores the results. restoreFromBundle and restoreResident fill in the
 * resident and record id, then loadStoredDevice finds a stored device of a supported type and
 * hands it to connectToDevice. connectToDevice builds the device through the subclass's
 * createDevice and attaches a createHandler handler as its message dispatcher. The view tracks
 * each state change. saveMeasureData and saveMeasureResults upload results, fall back to local
 * storage on non-response failures, and then leave the screen through goBack.
 */
package cn.com.braletor.health.doctor.ui.fragment.base

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import cn.com.braletor.health.doctor.constant.device.HealthIndex
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostExamData
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.bean.Device as StorageDevice
import cn.com.braletor.health.doctor.storage.service.DeviceStorage
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage
import cn.com.braletor.health.doctor.util.Timber
import com.brivitec.health.android.device.AbstractDevice
import com.brivitec.health.android.device.DeviceType
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * Subclasses supply the supported device types, the device factory and the message handler; this
 * class owns the lifecycle of the device and the handler.
 */
abstract class BaseMeasurePresenter<Device : AbstractDevice, View : BaseMeasureView>(view: View) : BasePresenter<View>(view) {

    protected val model = BaseMeasureModel()

    var resident: HealthMeasureResident? = null
    var healthRecordId: String? = null
    var healthIndex: HealthIndex? = null

    var device: Device? = null
    var storageDevice: StorageDevice? = null
    /**
     * The handler is set as the current device's message dispatcher. It is replaced and cleaned up
     * together with the device.
     */
    private var handler: BaseMeasureHandler<*, View>? = null

    /**
     * This is read back from the bundle by restoreFromBundle and keeps its current value when the
     * bundle lacks the key.
     */
    protected var toUpload = true

    /**
     * A null candidate counts as the same device. Otherwise the MAC addresses are compared, and
     * two null addresses also count as equal.
     */
    private fun isSameDevice(other: StorageDevice?): Boolean {
        return when {
            other == null -> true
            storageDevice == null -> false
            else -> TextUtils.equals(storageDevice?.macAddress, other.macAddress)
        }
    }

    @SuppressLint("CheckResult")
    private fun saveToLocal(vararg data: HMRBase) {
        // The saves are chained so each one starts only after the previous one emits, e.g. A, B, C
        // runs A, then B, then C. With no arguments, o stays null and nothing is subscribed.
        var o: Observable<out HMRBase>? = null
        for (d in data) {
            if (o == null) {
                o = model.saveMeasurement(d)
            } else {
                o = o.concatMap { model.saveMeasurement(d) }
            }
        }
        // The toast is shown for each item the final save emits; failures are only logged.
        o?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ view?.showToast("检测数据已保存到本地") }, {
                   Timber.e(it, null)
                })
    }

    /**
     * A non-empty record id alone counts as picked, even before the record has loaded.
     */
    open fun isResidentPicked(): Boolean = !TextUtils.isEmpty(healthRecordId) || resident != null

    fun isDeviceConnected(): Boolean {
        return device?.isConnected == true
    }

    /**
     * 配置HealthRecordId，获取健康档案对象
     */
    open fun setResident(resident: HealthMeasureResident?, healthRecordId: String?) {
        this.resident = resident
        this.healthRecordId = healthRecordId
        // A resident object takes precedence, and its own healthRecordId overwrites the id passed
        // in.
        if (resident != null) {
            this.healthRecordId = resident.healthRecordId
            this@BaseMeasurePresenter.view.setResident(resident)
        } else if (!TextUtils.isEmpty(healthRecordId)) {
            HealthRecordStorage.getInstance()
                    .loadByKey(healthRecordId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .switchIfEmpty(object : ObservableSource<HealthRecord> {
                        override fun subscribe(observer: Observer<in HealthRecord>) {
                            this@BaseMeasurePresenter.resident = null
                            this@BaseMeasurePresenter.view.setResident(null)
                            observer.onComplete()
                        }
                    })
                    .subscribe(SimpleObserver(false, {
                        // This recursive call takes the resident branch, which fixes the id and
                        // updates the view.
                        setResident(HealthMeasureResident(it), healthRecordId)
                    }, {
                        this@BaseMeasurePresenter.resident = null
                        this@BaseMeasurePresenter.view.setResident(null)
                    }))
        } else {
            this@BaseMeasurePresenter.view.setResident(null)
        }
    }

    open fun hideLoading() {
        view.hideLoading()
    }

    open fun showResultPage() {
        view.showResultSaved()
    }

    /**
     * 退出测量
     */
    open fun goBack()
            = run { view.back() }

    /**
     * Hook called once a newly created device is attached; it does nothing by default.
     */
    open fun onDeviceReady() {

    }

    open fun notifyConnected() {
        view.onConnected()
    }

    open fun notifyDisconnected() {
        view.showDisconnected()
    }

    open fun notifyError(e: Throwable?) {
        view.showError(e)
    }

    abstract fun getSupportedDeviceTypes(): Array<DeviceType>

    protected abstract fun createHandler(): BaseMeasureHandler<*, View>

    /**
     * 重新设置监测人员
     */
    open fun restoreResident() {
        setResident(resident, healthRecordId)
        loadStoredDevice()
    }

    /**
     * With a null bundle, resident and healthRecordId become null while healthIndex and toUpload
     * keep their values.
     */
    open fun restoreFromBundle(bundle: Bundle?) {
        resident = bundle?.getSerializable("resident") as? HealthMeasureResident
        healthRecordId = bundle?.getString("extra_health_record_id")
        healthIndex = bundle?.getSerializable("extra_health_index") as? HealthIndex ?: healthIndex
        toUpload = bundle?.getBoolean("extra_measure_to_upload", toUpload) ?: toUpload
    }

    abstract fun createDevice(context: Context, storageDevice: StorageDevice): Device?

    open fun loadStoredDevice() {
        // Only the first stored device matching any supported type is used. Both no result and an
        // error show the not-found state.
        DeviceStorage.getInstance()
                .queryFirstByTypes(*getSupportedDeviceTypes())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .switchIfEmpty(object : ObservableSource<StorageDevice> {
                    override fun subscribe(observer: Observer<in StorageDevice>) {
                        view.showDeviceNotFound()
                        observer.onComplete()
                    }
                }).subscribe(SimpleObserver(false, {
                    if (it == null) {
                        view.showDeviceNotFound()
                    } else {
                        connectToDevice(it)
                    }
                }, {
                    view.showDeviceNotFound()
                }))
    }

    fun connectToDevice(storage: StorageDevice?) {
        if (storage == null) return
        // 判断是否连接的是不是同一台设备,如果是,则跳过创建重复监听
        if (isSameDevice(storage) && isDeviceConnected()) return

        // This is recorded before the context check, so it changes even when no device gets
        // created.
        this@BaseMeasurePresenter.storageDevice = storage
        val context = view.context ?: return

        // 创建Device对象,并配置
        createDevice(context, storage)?.apply {
            deviceType = storage.type
        }?.let {
            // Presenters that keep one handler hand the same one back; cleaning it would cut it off
            // from this presenter.
            val newHandler = createHandler()
            if (newHandler !== handler) handler?.cleanup()
            handler = newHandler
            it.setMsgDispatcher(handler)
            // The old device is cleaned up only after the new handler is wired, then replaced.
            device?.cleanup()
            device = it
            view.showConnectedDevice(storage)
            // The last-used time is saved in the background, and both its result and errors are
            // ignored.
            storage.lastUsedTime = Date()
            DeviceStorage
                    .getInstance()
                    .save(storage)
                    .subscribeOn(Schedulers.io())
                    .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer())

            onDeviceReady()
        }
    }

    open fun connectDevice() {
        device?.connect()
    }

    /**
     * 存储测量数据
     */
    fun saveMeasureData(data: HMRBase) {
        // Data without a health record id is not saved; the screen just closes.
        if (TextUtils.isEmpty(data.healthRecordId)) {
            goBack()
            return
        }

        // In offline mode the screen closes right away without waiting for the local save to
        // finish.
        if (OfflineModeManager.isOfflineMode()) {
            model.saveMeasurement(data)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ view.showToast("检测数据已保存到本地") }, { Timber.e(it, null) })
            goBack()
            return
        }

        //1.如果有用户ID，则直接上传到服务器
        val request = Request_PostExamData()
        request.addHealthData(data)
        model.postExamData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleHttpObserver<String>(true) {
                    override fun onFail(e: Throwable) {
                        super.onFail(e)
                        //2.若上传失败，存入本地，等待网络恢复后同步
                        if (e !is ResponseException) {
                            model.saveMeasurement(data)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({ view.showToast("检测数据已保存到本地，稍后将自动同步") }, { Timber.e(it, null) })
                            goBack()
                        } else {
                            // The screen stays open here; subclasses decide what to show through
                            // this hook.
                            onMeasureDataSaveError()
                        }
                    }

                    override fun onSuccess(t: String?) {
                        super.onSuccess(t)
                        view.showToast("检测数据已上传")
                        goBack()
                    }
                })
    }

    /**
     * Hook for server-rejected uploads; it does nothing by default.
     */
    open fun onMeasureDataSaveError() {
    }

    /**
     * The device and handler are released before the base presenter tears down the view.
     */
    override fun onDestroyView() {
        device?.cleanup()
        handler?.cleanup()
        super.onDestroyView()
    }

    /**
     * 存储测量数据
     */
    fun saveMeasureResults(vararg data: HMRBase) {

        // Unlike saveMeasureData, no health record id is checked before saving or uploading.
        if (OfflineModeManager.isOfflineMode()) {
            saveToLocal(*data)
            goBack()
            return
        }

        //1.直接上传到服务器
        val request = Request_PostExamData()
        // All records go in a single request, so they succeed or fail together.
        data.forEach {
            request.addHealthData(it)
        }
        model.postExamData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleHttpObserver<String>(true) {
                    override fun onFail(e: Throwable) {
                        super.onFail(e)
                        //2.若上传失败，存入本地，等待网络恢复后同步
                        if (e !is ResponseException) {
                            saveToLocal(*data)
                            goBack()
                        } else {
                            onMeasureDataSaveError()
                        }
                    }

                    override fun onSuccess(t: String?) {
                        super.onSuccess(t)
                        // The screen is left only when a view is still present.
                        view?.let {
                            it.showToast("检测数据已上传")
                            goBack()
                        }
                    }
                })
    }

    fun StorageDevice.toBluetoothDevice(): BluetoothDevice? {
        // Returns null when the address is missing or the device has no Bluetooth adapter.
        return if (macAddress != null) BluetoothAdapter.getDefaultAdapter()?.getRemoteDevice(macAddress) else null
    }

}
