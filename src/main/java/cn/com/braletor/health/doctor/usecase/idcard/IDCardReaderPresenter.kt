/*
 * Looks up a stored ID-card reader and shows it on the view, or tells the view there is none.
 * queryDevice asks DeviceStorage for the first device of either of two reader types. An empty
 * result and a failure both end in showNoDevice. onDeviceSwitched stamps the chosen device with
 * the current time, saves it and shows it at once.
 */
package cn.com.braletor.health.doctor.usecase.idcard

import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.service.DeviceStorage
import cn.com.braletor.health.doctor.util.EmptyObserver
import com.brivitec.health.android.device.DeviceType
import io.reactivex.ObservableSource
import java.util.Date

class IDCardReaderPresenter : JobBasePresenter<IDCardReaderView>() {

    fun queryDevice() {
        DeviceStorage.getInstance()
                .queryFirstByTypes(DeviceType.JINGLUN_IDCARD, DeviceType.INVS300)
                .switchIfEmpty(ObservableSource<Device> { view?.showNoDevice() })
                .subscribe(object : BasePresenter<IDCardReaderView>.SimpleObserver<Device>(false) {
                    override fun onNext(any: Device) {
                        super.onNext(any)
                        view?.showDevice(any)
                    }

                    override fun onFail(throwable: Throwable?) {
                        super.onFail(throwable)
                        view?.showNoDevice()
                    }
                })
    }

    fun onDeviceSwitched(newDevice: Device) {
        // The save result is ignored, and the view is updated right away without waiting for the
        // save to finish.
        newDevice.lastUsedTime = Date()
        DeviceStorage.getInstance().save(newDevice)
                .subscribe(object : EmptyObserver() {})

        view?.showDevice(newDevice)
    }
}
