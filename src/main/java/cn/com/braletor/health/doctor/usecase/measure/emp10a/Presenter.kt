/*
 * Drives an EMP_URINO_UI_10A urine analyzer measurement and turns handler callbacks into view
 * updates. It gives the base presenter a shared handler, a single supported device type and a
 * device built from a stored Bluetooth device. A received Urine is stamped with device address,
 * time and health record, given display names, graded, and kept as result with isMeasured set.
 * querySetting reads the test-mode flag from DictionaryStorage and saveTestMode writes it back.
 * The flag decides whether toggleMeasure sends a handshake or stops measuring.
 */
package cn.com.braletor.health.doctor.usecase.measure.emp10a

import android.content.Context
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.storage.bean.Urine
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasureHandler
import cn.com.braletor.health.doctor.ui.fragment.base.BaseMeasurePresenter
import cn.com.braletor.health.doctor.util.Clog
import com.brivitec.health.android.device.DeviceType
import java.util.Date

class Presenter(view: EmpUrineUi10AMeasureFragment) :
    BaseMeasurePresenter<EmpUrineUi10ADevice, EmpUrineUi10AMeasureFragment>(view) {
    /**
     * One handler is built with this presenter and returned by every createHandler call, so its
     * messages always reach this instance.
     */
    private val handler: BaseMeasureHandler<*, EmpUrineUi10AMeasureFragment> = MyHandler(this)
    private val deviceTypes = arrayOf(DeviceType.EMP_URINO_UI_10A)

    /**
     * Set only when a Urine result arrives; nothing in this class clears it.
     */
    var isMeasured = false
    var result: Urine? = null
    /**
     * Follows the stored value after querySetting emits, and toggleMeasure branches on it.
     */
    var isTestMode = false
    override fun createHandler(): BaseMeasureHandler<*, EmpUrineUi10AMeasureFragment> {
        return handler
    }

    override fun getSupportedDeviceTypes(): Array<DeviceType> {
        return deviceTypes
    }

    override fun createDevice(context: Context, device: Device): EmpUrineUi10ADevice? {
        // When the stored Device gives no BluetoothDevice, no analyzer object is created.
        val bluetoothDevice = device.toBluetoothDevice() ?: return null
        return EmpUrineUi10ADevice(context, bluetoothDevice)
    }

    override fun onDeviceReady() {
        super.onDeviceReady()
        // Connection starts as soon as the base class reports the device ready.
        connectDevice()
    }


    fun showWaiting() {
        view.scheduleDeviceStart()
    }

    fun onUrineReceived(urine: Urine) {
        urine.testDevId = device?.bluetoothDevice?.address
        urine.testTime = Date()
        urine.healthRecordId = resident?.healthRecordId

        // Each name is the localized string followed by the English abbreviation, for example the
        // LEU string with "LEU" appended.
        urine.leuName = view.getString(R.string.chinese_urine_leu) + "LEU"
        urine.uroName = view.getString(R.string.chinese_urine_uro) + "URO"
        urine.proName = view.getString(R.string.chinese_urine_pro) + "PRO"
        urine.bilName = view.getString(R.string.chinese_urine_bil) + "BIL"
        urine.gluName = view.getString(R.string.chinese_urine_glu) + "GLU"
        urine.sgName = view.getString(R.string.chinese_urine_sg) + "SG"
        urine.ketName = view.getString(R.string.chinese_urine_ket) + "KET"
        urine.nitName = view.getString(R.string.chinese_urine_nit) + "NIT"
        urine.vcName = view.getString(R.string.chinese_urine_vc) + "VC"
        urine.phName = view.getString(R.string.chinese_urine_ph) + "PH"
        urine.bloName = view.getString(R.string.chinese_urine_blo) + "BLO"
        urine.creName = view.getString(R.string.chinese_urine_cre) + "CRE"
        urine.caName = view.getString(R.string.chinese_urine_ca) + "CA"
        urine.albName = view.getString(R.string.chinese_urine_alb) + "ALB"
        // Grading runs after every name is set and before the result is stored and shown.
        urine.gradle()
        this.result = urine
        this.isMeasured = true
        view.showResult(urine)
    }

    fun restoreReadyState() {
        view.restoreReadyState()
    }

    fun showTestMode(isQuickTest: Boolean) {
        view.setMeasuring(isQuickTest)
    }

    fun showStopMeasure() {
        view.onMeasureFinished()
    }

    fun querySetting() {
        DictionaryStorage.getInstance().observeEmpTestModel()
            .subscribe(object : SimpleObserver<Boolean>(false) {
                override fun onNext(t: Boolean) {
                    super.onNext(t)
                    // Each emitted value replaces the flag and updates the quick-test checkbox, so
                    // the view tracks later changes too.
                    isTestMode = t
                    view.setQuickTestChecked(isTestMode)
                }
            })
    }

    fun saveTestMode() {
        // The flag is stored as the text "true" or "false".
        DictionaryStorage.getInstance().setValue("emp_test_model", isTestMode.toString())
    }

    fun toggleMeasure() {
        Clog.debug("EMP-10A",isTestMode.toString())
        // Before a device exists, device is null and neither command is sent.
        if (isTestMode) {
            device?.sendHandshake()
        } else {
            device?.stopMeasuring()
        }
    }


}
