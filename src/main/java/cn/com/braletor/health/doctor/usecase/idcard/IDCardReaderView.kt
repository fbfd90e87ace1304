/*
 * Callbacks a screen implements so a presenter can show the selected device, the connect, wait and
 * read stages, the card data that was read, card removal, or the lack of any device.
 */
package cn.com.braletor.health.doctor.usecase.idcard

import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.IDCardInfo
import cn.com.braletor.health.doctor.view.base.BaseView

interface IDCardReaderView : BaseView {

    fun showDevice(device: Device)

    fun onCardRemoved()

    fun showIDCardInfo(info: IDCardInfo)

    fun showNoDevice()

    override fun hideLoading()

    fun showConnecting()

    fun showDeviceInfo(device: Device)

    fun showWaiting()

    fun showReading()

}
