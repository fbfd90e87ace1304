/*
 * Runs one health measurement taken from an external sensor service. The screen binds to the
 * service over AIDL and registers a broadcast receiver for the subclass's device action. It turns
 * each incoming DeviceMsgData into a connection-state change, a realtime value, an error or a
 * finished record of type T. Subclasses supply the device type, action, title, layout and result
 * handling through the abstract hooks, and the base reports back only through those hooks. The
 * fields connectState, measuring and resident are shared by the handlers and the navigation code:
 * measuring blocks leaving the screen, and a non-null getMeasureResult triggers a not-saved
 * prompt. onViewInit registers the receiver and then binds the service, and onDestroyView undoes
 * both.
 */
package cn.com.braletor.health.doctor.dongruan

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.MeasureResultEvent
import cn.com.braletor.health.doctor.kt.fragment.base.SimpleFragment
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose
import cn.com.braletor.health.doctor.storage.bean.BloodOxygen
import cn.com.braletor.health.doctor.storage.bean.BloodPressure
import cn.com.braletor.health.doctor.storage.bean.Bmi
import cn.com.braletor.health.doctor.storage.bean.BodyTemp
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener
import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy
import cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentFragment
import cn.com.braletor.health.doctor.util.DialogUtil
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.view.customize.MyToolbar
import cn.com.braletor.health.doctor.view.customize.RoundImageView
import cn.com.braletor.health.doctor.view.customize.ui.UIRoundButton
import com.cyvofen.service.aidl.DeviceMsgData
import com.cyvofen.service.aidl.ISensorMgrService
import java.math.BigDecimal
import java.util.Date
import kotlin.math.roundToInt

/**
 * The handlers build concrete records and cast them with an unchecked cast to T, so a subclass
 * must choose a T that matches its device; a mismatch shows up only where the subclass uses the
 * value.
 */
abstract class DRBaseMeasureFragment<T : HMRBase> : SimpleFragment() {

    /**
     * Null until onServiceConnected and again after onServiceDisconnected. Most calls use ?. and
     * are skipped quietly while unbound; sendCommand instead relies on its catch.
     */
    private var sensorService: ISensorMgrService? = null
    /**
     * Holds one of the ConnectState values. It starts at IDLE and is set to 1 or 2 by the handlers
     * on the connected and disconnected message types; requestDeviceConnect does nothing while it
     * is CONNECTED.
     */
    private var connectState = ConnectState.IDLE
    /**
     * Filled from the fragment arguments in acceptArguments, or replaced when the resident picker
     * returns.
     */
    var resident: Resident? = null
    /**
     * Becomes true in startBloodPressureMeasure. It returns to false on a final pressure reading,
     * a pressure error, a disconnect message for pressure or oxygen, endBloodPressureMeasure, or a
     * failed start command. While true, back and toolbar navigation are refused.
     */
    private var measuring: Boolean = false

    val logTag = "DRXK_TAG"

    /**
     * Created with the fragment. onCreate attaches this fragment to it, onDestroyView releases it,
     * and saveMeasure hands records to it.
     */
    protected val presenter = Presenter()

    /**
     * Wraps the binder in the AIDL proxy, makes one remote call and then asks for the device. A
     * dead service throws RemoteException here, which is caught so the fragment keeps running.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            sensorService = ISensorMgrService.Stub.asInterface(service)
            try {
                sensorService?.count

                // Called only after the proxy exists, because requestDeviceConnect's ?. call would
                // do nothing earlier.
                requestDeviceConnect()

            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            sensorService = null
        }
    }

    /**
     * The filter also admits the Measurements and SpiroAnalyzer actions, but the check below lets
     * only getDeviceAction through. Those two broadcasts are therefore dropped.
     */
    private val sensorReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcasts can arrive after the fragment detaches, and the handlers call
            // requireView, which would then throw.
            if (!isAdded) return

            val action = intent!!.action

            if (getDeviceAction() != action) {
                return
            }

            Log.i(logTag, "action:" + action)

            // Each branch reads the parcelable stored under the DeviceType key that matches its
            // action. The ECG12 and HealthCardReader branches, and unknown actions, do nothing.
            when (action) {
                "com.cyvofen.sensormgrservice.ECG12" -> {

                }

                "com.cyvofen.sensormgrservice.BloodPressure" -> { // 血压
                    val bloodPressure = intent.getParcelableExtra<DeviceMsgData>(DeviceType.BLOOD_PRESSURE)
                    if (bloodPressure != null) {
                        handleBloodPressure(bloodPressure)
                    }
                }

                "com.cyvofen.sensormgrservice.BloodOxygen" -> { // 血氧
                    val bloodOxygen = intent.getParcelableExtra<DeviceMsgData>(DeviceType.BLOOD_OXYGEN)

                    if (bloodOxygen != null) {
                        handleBloodOxygen(bloodOxygen)
                    }
                }

                "com.cyvofen.sensormgrservice.HealthCardReader" -> {

                }

                "com.cyvofen.sensormgrservice.Glucose" -> {
                    val glucose = intent.getParcelableExtra<DeviceMsgData>(DeviceType.GLUCOSE)

                    if (glucose != null) {
                        handleGlucose(glucose)
                    }
                }

                "com.cyvofen.sensormgrservice.Weight" -> {
                    val weight = intent.getParcelableExtra<DeviceMsgData>(DeviceType.WEIGHT)

                    if (weight != null) {
                        handleWeight(weight)
                    }
                }

                "com.cyvofen.sensormgrservice.Temperature" -> {
                    val temperature =
                        intent.getParcelableExtra<DeviceMsgData>(DeviceType.TEMPERATURE)

                    if (temperature != null) {
                        handleTemperature(temperature)
                    }
                }

                "com.cyvofen.sensormgrservice.Urine" -> {
                    val urine = intent.getParcelableExtra<DeviceMsgData>(DeviceType.URINE)
                    if (urine != null) {
                        handleUrine(urine)
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * Used as the intent extra keys under which each broadcast carries its DeviceMsgData.
     */
    object DeviceType {
        const val WEIGHT = "Weight:XKFrk"
        const val TEMPERATURE = "Temperature:AETR1D2"
        const val BLOOD_PRESSURE = "BloodPressure:7500"
        const val BLOOD_OXYGEN = "BloodOxygen:7500"
        const val GLUCOSE = "Glucose:OGM111"
        const val ECG12 = "ECG12:7500"
        const val HEALTH_CARD_READER = "HealthCardReader:7500"
        const val URINE = "Urine:U60"
    }

    /**
     * Passed as the second argument of registerSensor by sendCommand to start or stop a blood
     * pressure run.
     */
    object CMD {
        const val NBP_START = "CMD_NBP_START"
        const val NBP_END = "CMD_NBP_END"
    }

    /**
     * Plain Int states rather than an enum. The handlers write the raw numbers 1 and 2 directly,
     * so changing these values would break that link.
     */
    object ConnectState {
        const val IDLE = 0
        const val CONNECTED = 1
        const val DISCONNECTED = 2
    }

    abstract fun getTitleText(): String

    abstract fun getDeviceType(): String

    /**
     * Invoked on the main thread from the receiver with a freshly built record. The record is not
     * saved until the subclass calls saveMeasure.
     */
    abstract fun onMeasureResult(result: T)

    /**
     * A non-null value means an unsaved result exists. Back and toolbar navigation then ask for
     * confirmation, and onMeasureDataSaved posts this value.
     */
    abstract fun getMeasureResult(): T?

    abstract fun onMeasureDataChanged(result: T?)

    /**
     * Asks the service to clear data for this device type. It runs last in onDestroyView, and any
     * exception is printed so teardown finishes.
     */
    open fun stopMeasurement() {
        try {
            sensorService?.clearData(getDeviceType())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Skips the call once the device has reported connected; otherwise it sends deleteData for
     * this device type. Subclasses may override it, and onServiceConnected calls it.
     */
    open fun requestDeviceConnect() {
        if (connectState == ConnectState.CONNECTED) {
            return
        }

        try {
            sensorService?.deleteData(getDeviceType())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Receives cuff pressure during a blood pressure run or a single oxygen wave sample.
     */
    abstract fun onRealtimeValue(value: Int)

    /**
     * Receives a short user-facing message in Chinese.
     */
    abstract fun onError(errorMsg: String)

    abstract fun onConnected()

    abstract fun onDisconnected()

    /**
     * The base layout must provide contentPanel, mToolbar, changeResident, connectStatusTv and the
     * user views, because this class looks each of them up by id.
     */
    override fun onCreateLayoutRes(): Int {
        return R.layout.dr_measure_base_fragment
    }

    /**
     * A missing "resident" extra leaves resident null, so onViewInit shows no resident until one
     * is picked.
     */
    override fun acceptArguments(arguments: Bundle) {
        this.resident = arguments.getParcelable<Resident>("resident")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.addView(this)
    }

    /**
     * Order matters here: the receiver is registered before binding so that no early broadcast is
     * missed. The content is added before showResident so that onResidentBound sees the subclass
     * views.
     */
    override fun onViewInit(view: View) {
        val filter = IntentFilter()
        filter.addAction(getDeviceAction())
        filter.addAction("com.cyvofen.sensormgrservice.Measurements") // 测量通知
        filter.addAction("com.cyvofen.sensormgrservice.SpiroAnalyzer") // 肺活量分析广播
        // Registered on the activity rather than the fragment, so onDestroyView must unregister it
        // once for every view created.
        activity.registerReceiver(sensorReceiver, filter)

        // A value of zero or less means the subclass adds no content of its own.
        val contentLayoutRes = getContentLayoutRes()
        if (contentLayoutRes > 0) {
            // Inflating with a null parent makes Android ignore the layout_* attributes on the
            // content root, so the FrameLayout gives it default parameters.
            val contentView = LayoutInflater.from(context).inflate(contentLayoutRes, null)
            requireView().findViewById<FrameLayout>(R.id.contentPanel).addView(contentView)
        }

        // showResident also calls onResidentBound, which lets a subclass react to a resident that
        // came from the arguments.
        if (resident != null) {
            showResident(resident!!)
        }

        initTitle(requireView().findViewById<MyToolbar>(R.id.mToolbar))
        requireView().findViewById<MyToolbar>(R.id.mToolbar).setTitle(getTitleText())

        requireView().findViewById<UIRoundButton>(R.id.changeResident).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                launchResidentPicker()
            }
        })

        // The explicit package is required because Android does not allow binding a service
        // through an implicit intent. BIND_AUTO_CREATE starts the service if it is not running.
        val it = Intent()
        it.action = "com.cyvofen.sensormgrservice.service.action.SENSOR_MGR_SERVICE"
        it.setPackage("com.cyvofen.sensormgrservice")
        activity.bindService(it, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    fun doNothing() {

    }

    /**
     * Opens PickResidentFragment through ActivityResultProxy with request code 100 and result code
     * RESULT_OK. A returned resident replaces the current one and is shown again.
     */
    private fun launchResidentPicker() {
        ActivityResultProxy()
                .setListener(object : ActivityProxyListener {
                    override fun createIntent(): Intent {
                        return ActivityResultProxy.createIntent(this@DRBaseMeasureFragment, PickResidentFragment::class.java, null)
                    }

                    override fun onResult(resultCode: Int, intentData: Intent?) {
                        // The picker returns a different Resident class, named in full to avoid a
                        // clash with the imported one, and it is converted through the Resident
                        // copy constructor.
                        val copyResident = intentData?.getParcelableExtra<cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident>("resident")
                        if (copyResident != null) {
                            resident = Resident(copyResident)
                            showResident(resident!!)
                        }
                    }
                })
                .setRequestCode(100)
                .setResultCode(Activity.RESULT_OK)
                .start(activity)
    }

    abstract fun onResidentBound(resident: Resident)

    abstract fun getContentLayoutRes(): Int

    abstract fun getDeviceAction(): String

    /**
     * Dispatches on msgType. The connected and disconnected types update the status label,
     * connectState and the hooks. A status change (4260) is only logged. Data (4259) with msgCode
     * 0 becomes a BloodGlucose record, while a non-zero code or any other type becomes onError.
     */
    private fun handleGlucose(result: DeviceMsgData) {
        val msgType = result!!.msgType
        if (msgType == 4257) { // 设备已连接
            requireView().findViewById<TextView>(R.id.connectStatusTv).text = "已连接"
            connectState = 1
            onConnected()
        } else if (msgType == 4258) { // 设备已断开
            requireView().findViewById<TextView>(R.id.connectStatusTv).text = "已断开"
            connectState = 2
            onDisconnected()
        } else if (msgType == 4260) { // 血糖状态改变
            Log.i(logTag, "bloodSugarNotification状态改变")
            val data = result!!.data

            if (data != null) {
                val message = data.getValue("description") as String
                Log.i(logTag, "bloodSugarNotification:$message")
                // The description carries a key after its colon. For example, "err:code" gives the
                // key "code", whose Int value is logged; a colon at index 0 or no colon skips the
                // lookup.
                val msgKey = message.indexOf(":")

                if (msgKey > 0) {
                    val key = message.substring(msgKey + 1)
                    val errorCode = data!!.getValue(key) as Int
                    Log.i(logTag, "bloodSugarNotification,error:$errorCode")
                }
            }
        } else if (msgType == 4259) {
            if (result.msgCode == 0) {
                // 数据有效
                val data = result!!.data

                if (data != null) {
                    // The cast expects a Float under "value"; any other type throws
                    // ClassCastException.
                    val obeyData = data.getValue("value") as Float

                    val value = BloodGlucose()
                    value.bloodGlucose = obeyData

                    onMeasureResult(value as T)
                }
            } else {
                onError("数据错误")
            }
        } else {
            onError("不识别的数据")
        }
    }

    /**
     * Follows the same message scheme as glucose. Its exceptions are caught and printed, so a bad
     * payload produces no onError.
     */
    private fun handleWeight(result: DeviceMsgData) {
        try {
            val msgType = result!!.msgType
            if (msgType == 4257) { // 设备已连接
                requireView().findViewById<TextView>(R.id.connectStatusTv).text = "已连接"
                connectState = 1
                onConnected()
            } else if (msgType == 4258) { // 设备已断开
                requireView().findViewById<TextView>(R.id.connectStatusTv).text = "已断开"
                connectState = 2
                onDisconnected()
            } else if (msgType == 4260) { // 体重状态改变
                Log.i(logTag, "bodyWeightNotification状态改变")
                val data = result!!.data

                if (data != null) {
                    val message = data.getValue("description") as String
                    Log.i(logTag, "bodyWeightNotification:" + message!!)
                    val msgKey = message!!.indexOf(":")

                    if (msgKey > 0) {
                        val key = message.substring(msgKey + 1)
                        val errorCode = data!!.getValue(key) as Int
                        Log.i(logTag, "bodyWeightNotification,error:$errorCode")
                    }
                }
            } else if (msgType == 4259) { // 体重数据有效
                if (result.msgCode == 0) {
                    val data = result!!.data

                    if (data != null) {
                        val weight = data.getValue("wValue") as Float

                        val bmi = Bmi()
                        // Rounds to the nearest whole number before narrowing, so 65.5 becomes 66
                        // and 65.4 becomes 65.
                        bmi.weight = weight.roundToInt().toShort()
                        bmi.testDevId = "DR_BODY_WEIGHT"

                        onMeasureResult(bmi as T)

                        Log.i(logTag, "bodyWeightNotification:$weight")
                    }
                } else {
                    onError("错误数据")
                }
            } else {
                onError("不识别的数据")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The "result" field selects the case. A value of -1 only logs errinfo, 0 reads a Double, and
     * 1 parses any value whose string form is a float. Other values are ignored silently, and both
     * readings go through toCelsius.
     */
    private fun handleTemperature(result: DeviceMsgData) {
        try {
            val msgType = result!!.msgType

            if (msgType == 4257) { // 设备已连接
                requireView().findViewById<TextView>(R.id.connectStatusTv).text = "已连接"
                connectState = 1
                onConnected()
            } else if (msgType == 4258) { // 设备已断开
                requireView().findViewById<TextView>(R.id.connectStatusTv).text = "已断开"
                connectState = 2
                onDisconnected()
            } else if (msgType == 4259) { // 体温数据
                if (result.msgCode == 0) {
                    val data = result!!.data
                    if (data != null) {
                        when (data.getValue("result") as Int) {
                            -1 -> {
                                val errInfo = data.getValue("errinfo")
                                Log.i(logTag, "bodyTemperatureNotification:$errInfo")
                            }

                            0 -> {
                                val temp = data.getValue("value") as Double
                                val temperature = BodyTemp()
                                temperature!!.bodyTemp = toCelsius(temp.toFloat())
                                temperature.testDevId = "DR_TEMPERATURE"
                                onMeasureResult(temperature as T)

                                Log.i(logTag, "bodyTemperatureNotification:$temp")
                            }

                            1 -> {
                                val temp = data.getValue("value")
                                Log.i(logTag, "bodyTemperatureNotification:$temp")
                                val temperature = BodyTemp()
                                temperature!!.bodyTemp = toCelsius(temp.toString().toFloat())
                                temperature.testDevId = "DR_TEMPERATURE"
                                onMeasureResult(temperature as T)
                            }
                        }
                    }
                } else {
                    onError("错误数据")
                }
            } else {
                onError("不识别的数据")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * A data item named "CuffPressure" is a realtime cuff value; any other name is the final
     * reading. Unknown msgTypes fall through with no callback.
     */
    private fun handleBloodPressure(result: DeviceMsgData) {
        try {
            val msgType = result!!.msgType

            // 设备已连接
            if (msgType == 4257) {
                requireView().findViewById<TextView>(R.id.connectStatusTv).text = "已连接"
                connectState = 1
                onConnected()
            } else if (msgType == 4258) { // 设备已断开
                measuring = false
                requireView().findViewById<TextView>(R.id.connectStatusTv).text = "已断开"
                connectState = 2
                onDisconnected()
            } else if (msgType == 4259) { // 血压数据
                if (result.msgCode == 0) {
                    val data = result!!.data
                    if (data != null) {
                        if (data.name == "CuffPressure") {
                            // Going through toString lets the service send numbers or strings. A
                            // non-numeric or out-of-range value throws NumberFormatException,
                            // which the outer catch prints.
                            val realTime = data.getValue("value").toString().toShort()
                            onRealtimeValue(realTime.toInt())
                        } else {

                            val headtime = data.createTime.toString()
                            data.remark

                            val hpValue = data.getValue("high")
                            val lpValue = data.getValue("low")
                            val pulseRateValue = data.getValue("pulse")

                            val pressure = BloodPressure()
                            pressure.systolicPressure = hpValue.toString().toShort()
                            pressure.diastolicPressure = lpValue.toString().toShort()
                            pressure.pulse = pulseRateValue.toString().toShort()
                            pressure.testDevId = "DRXK_BLOOD_PRESSURE"
                            // Uses the device's time when it has one, otherwise the time of
                            // receipt.
                            pressure.testTime = data.createTime.date ?: Date()

                            measuring = false
                            onMeasureResult(pressure as T)
                        }
                    } else {
                        measuring = false
                        onError("数据错误")
                    }
                } else {
                    measuring = false
                    onError("检测失败")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * A data item named "BloodOxygen" gives a full reading with pulse and saturation, and one
     * named "BloodOxygenWave" gives one wave sample for onRealtimeValue. A non-zero msgCode is
     * reported as the finger having come off.
     */
    private fun handleBloodOxygen(result: DeviceMsgData) {
        try {
            val msgType = result!!.msgType
            // 设备已连接
            if (msgType == 4257) {
                requireView().findViewById<TextView>(R.id.connectStatusTv).text = "已连接"
                connectState = 1
                onConnected()
            } else if (msgType == 4258) { // 设备已断开
                requireView().findViewById<TextView>(R.id.connectStatusTv).text = "已断开"
                connectState = 2
                measuring = false
                onDisconnected()
            } else if (msgType == 4259) { // 血氧数据
                if (result.msgCode == 0) {
                    // 数据有效
                    val data = result!!.data

                    if (data != null) {
                        if(data.name == "BloodOxygen"){
                            val pulseRateValue = data.getValue("pulse") as Short
                            val bloodOxygen = data.getValue("value") as Short

                            val oxygen = BloodOxygen()
                            // The Short saturation is widened to Float, so 98 becomes 98.0;
                            // testTime is the time of receipt.
                            oxygen.bloodOxygen = bloodOxygen.toFloat()
                            oxygen.testTime = Date()
                            oxygen.testDevId = "DR_BLOOD_OXYGEN"
                            oxygen.bpm = pulseRateValue

                            onMeasureResult(oxygen as T)
                        }
                        if(data.name == "BloodOxygenWave"){
                            val squareWave = data.getValue("wave") as Short
                            onRealtimeValue(squareWave.toInt())
                        }
                    }
                } else {
                    onError("手指脱落")
                }
            } else {
                onError("未识别的数据")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Acts only on the blood pressure screen. measuring is set before the command so that
     * sendCommand can clear it again if sending fails.
     */
    fun startBloodPressureMeasure() {
        when (getDeviceAction()) {
            "com.cyvofen.sensormgrservice.BloodPressure" -> {
                measuring = true
                sendCommand(CMD.NBP_START)
            }
        }
    }

    /**
     * Commands are sent through registerSensor. While unbound, the !! throws NullPointerException,
     * which is caught, and a failed start clears measuring.
     */
    private fun sendCommand(key: String) {
        try {
            sensorService!!.registerSensor(getDeviceType(), key)
        } catch (e: Exception) {
            e.printStackTrace()
            if (key == CMD.NBP_START) measuring = false
        }
    }

    /**
     * The data is parsed into the urine exam result by UrineExamResultParser. context is non-null
     * here because the receiver has already checked isAdded.
     */
    private fun handleUrine(result: DeviceMsgData?) {
        try {
            val msgType = result!!.msgType
            // 设备已连接
            if (msgType == 4257) {
                requireView().findViewById<TextView>(R.id.connectStatusTv).text = "已连接"
                connectState = 1
                onConnected()
            } else if (msgType == 4258) { // 设备已断开
                requireView().findViewById<TextView>(R.id.connectStatusTv).text = "已断开"
                connectState = 2
                onDisconnected()
            } else if (msgType == 4259) { // 尿检数据
                if (result.msgCode == 0) {
                    val data = result!!.data

                    if (data != null) {
                        val urineExamResult = UrineExamResultParser().parse(context!!, data)

                        onMeasureResult(urineExamResult as T)
                    }
                } else {
                    onError("数据错误")
                }
            } else {
                onError("不识别的数据")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears measuring even when sending the stop command fails, so the user can always leave the
     * screen afterwards.
     */
    fun endBloodPressureMeasure() {
        when (getDeviceAction()) {
            "com.cyvofen.sensormgrservice.BloodPressure" -> {
                sendCommand(CMD.NBP_END)
                measuring = false
            }
        }
    }

    fun getConnectState(): Int {
        return connectState
    }

    /**
     * Lets a subclass force a state; pass one of the ConnectState values.
     */
    fun setConnectState(state: Int) {
        connectState = state
    }

    /**
     * Delegates to the presenter; onMeasureDataSaved is the open hook for what happens after a
     * save.
     */
    fun saveMeasure(result: T) {
        presenter.saveMeasureData(result)
    }

    /**
     * Posts the current result with a null second argument, then closes the screen.
     */
    open fun onMeasureDataSaved() {
        RxBus.post(MeasureResultEvent(getMeasureResult(), null))
        finish()
    }

    /**
     * Needs the view to exist because of requireView, so call it only between view creation and
     * onDestroyView; it calls onResidentBound last.
     */
    fun showResident(resident: Resident) {
        ImageLoadUtil.loadCircleImage(requireView().findViewById<RoundImageView>(R.id.userIconIv), resident.avatar)
        requireView().findViewById<TextView>(R.id.userNameTv).text = resident.name
        requireView().findViewById<TextView>(R.id.userGenderTv).text = BaseUser.getGenderString(context, resident.gender)
        requireView().findViewById<TextView>(R.id.userAgeTv).text = String.format("%s岁", BaseUser.getAge(resident.birthDay))
        onResidentBound(resident)
    }

    /**
     * Returning true consumes the back press. A running measurement blocks it first; an unsaved
     * result then asks for confirmation before finishing.
     */
    override fun onBackPressed(): Boolean {
        if (measuring) {
            showToast("请停止检测再退出")
            return true
        }

        if (getMeasureResult() != null) {
            showAlertResultNotSavedDialog { finish() }
            return true
        }
        return super.onBackPressed()
    }

    // 华氏度转换为摄氏度
    fun toCelsius(temp: Float): Float {
        // Treats readings above 60 as Fahrenheit and converts them, rounding half up to one
        // decimal; readings of 60 or below are returned as given, without rounding.
        var temperature = temp

        if (temperature > 60) {
            // Going through toString avoids binary fraction noise before rounding. For example,
            // 98.6 gives 66.6 / 1.8 ≈ 36.9999, which rounds to 37.0, and 100.4 gives 38.0.
            temperature = (temperature - 32).div(1.8).toString().toBigDecimal().setScale(1, BigDecimal.ROUND_HALF_UP).toFloat()
        }
        return temperature
    }

    /**
     * Tears down what onViewInit set up. Unregistering a receiver that is not registered throws
     * IllegalArgumentException, so this pairing must stay one-to-one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroyView()
        activity.unregisterReceiver(sensorReceiver)
        activity.unbindService(serviceConnection)
        stopMeasurement()
    }

    /**
     * Makes the same checks as onBackPressed, but finishes directly when nothing is pending.
     */
    override fun onNavigationOnClickListener(view: View) {
        if (measuring) {
            showToast("请停止检测再退出")
            return
        }
        if (getMeasureResult() != null) {
            showAlertResultNotSavedDialog { finish() }
        } else {
            finish()
        }
    }

    fun isMeasuring() = measuring

    fun setMeasuring(measuring: Boolean) {
        this.measuring = measuring
    }

    /**
     * The confirm button runs onPositiveClick, which the callers use to finish without saving.
     */
    fun showAlertResultNotSavedDialog(onPositiveClick: (() -> Unit)?) {
        DialogUtil.showTitledConfirmDialog(mActivity, getString(R.string.device_measure_result_back_tips), DialogInterface.OnClickListener { dialog, which ->
            onPositiveClick?.invoke()
        })
    }
}
