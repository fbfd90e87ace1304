package cn.com.braletor.health.doctor.usecase.idcard

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.IDCardInfo
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment

/**
 * Reads an ID card with the Bluetooth reader last used (INVS300 or JingLun): connects, waits for a
 * card and returns it to the caller as "IdCardInfo", as the other reader screens do.
 */
class IDCardReaderFragment2 : BaseFragment(), IDCardReaderView {
    private val presenter = IDCardReaderPresenter()
    private var helper: IDCardReaderHelper? = null
    private var deviceTv: TextView? = null
    private var stateTv: TextView? = null

    override fun getLayoutResID(): Int = R.layout.fragment_id_card_reader_2

    override fun onCreateViewInit(view: View?) {
        deviceTv = view?.findViewById(R.id.deviceTv)
        stateTv = view?.findViewById(R.id.stateTv)
        view?.findViewById<Button>(R.id.readBtn)?.setOnClickListener { helper?.startReading() }
        presenter.addView(this)
        presenter.queryDevice()
    }

    override fun showDevice(device: Device) {
        val reader = helper
        if (reader == null) {
            helper = IDCardReaderHelper(device, this)
        } else {
            reader.replaceDevice(device)
        }
        showDeviceInfo(device)
        helper?.openDevice2()
    }

    override fun showDeviceInfo(device: Device) {
        deviceTv?.text = device.name ?: device.macAddress
    }

    override fun showNoDevice() {
        deviceTv?.text = getString(R.string.usecase_no_id_card_reader)
    }

    override fun showConnecting() {
        stateTv?.text = getString(R.string.usecase_id_card_reader_connecting)
    }

    override fun showWaiting() {
        stateTv?.text = getString(R.string.usecase_id_card_reading)
    }

    override fun showReading() {
        stateTv?.text = getString(R.string.usecase_put_id_card)
    }

    override fun onCardRemoved() {
        stateTv?.text = getString(R.string.usecase_put_id_card)
    }

    override fun hideLoading() {
        closeLoading()
    }

    override fun showIDCardInfo(info: IDCardInfo) {
        mActivity.setResult(Activity.RESULT_OK, Intent().putExtra("IdCardInfo", info))
        mActivity.finish()
    }

    override fun onDestroyView() {
        helper?.release()
        presenter.onDestroyView()
        super.onDestroyView()
    }
}
