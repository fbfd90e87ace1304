/*
 * Shows a live body-temperature reading from the MCU serial link and saves it for the selected
 * resident. On view init, the fragment registers its listener with ServiceManage and calls
 * openTemp. Each matching packet is then decoded into bodyTemp and shown on the gauge and text.
 * The finish button copies the latest bodyTemp into a BodyTemp record, hands it to the presenter
 * as hmrBase, and calls finishMeasure. onDestroyView calls offAll and unregisters the listener, so
 * no further packets reach this fragment.
 */
package cn.com.braletor.health.doctor.wymachine.temperature

import android.view.View
import android.widget.Button
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.BodyTemp
import cn.com.braletor.health.doctor.util.Analysis
import cn.com.braletor.health.doctor.view.customize.CircleProgressView
import cn.com.braletor.health.doctor.view.customize.UnderLineTextView
import cn.com.braletor.health.doctor.wymachine.ServiceManage
import cn.com.braletor.health.doctor.wymachine.UartMcuListener
import cn.com.braletor.health.doctor.wymachine.WYFragment
import cn.com.braletor.health.doctor.wymachine.utils.ByteUtils
import java.util.Date

class WYTemperatureMeasureFragment : WYFragment<BodyTemp>() {

    override val presenter: WYTemperaturePresenter by lazy {
        WYTemperaturePresenter()
    }

    /**
     * Latest decoded reading in degrees; it stays 0.0 until a packet is decoded, and the finish
     * button saves whatever it holds.
     */
    var bodyTemp: Float = 0.0f

    override fun onMeasureContent(): Int {
        return R.layout.fragment_wy_measure_temp
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ServiceManage.instance.offAll()
        ServiceManage.removeUartMcuListener(listener)
        this.presenter.onDestroyView()
    }

    override fun onViewInit(view: View) {
        super.onViewInit(view)
        presenter.addView(this)
        this.view!!.findViewById<CircleProgressView>(R.id.resultGaugePanelView).max = 74F //仪表盘最大值
        this.view!!.findViewById<TextView>(R.id.resultTv).visibility = View.VISIBLE
        ServiceManage.addUartMcuListener(listener)
        ServiceManage.instance.openTemp()
        this.view!!.findViewById<Button>(R.id.measureBtn).visibility = View.GONE
        this.view!!.findViewById<Button>(R.id.measureFinish).setOnClickListener {
            // Without a resident the click does nothing, because the record takes its
            // healthRecordId from the resident.
            if (presenter.hasResident()) {
                val bodyTemp = BodyTemp()
                bodyTemp.bodyTemp = this.bodyTemp
                bodyTemp.healthRecordId = this.presenter.resident?.healthRecordId
                bodyTemp.testDevId = "WY_BODYTEMP"
                bodyTemp.testTime = Date()
                presenter.hmrBase = bodyTemp
                presenter.finishMeasure()
            }
        }
    }

    val listener: UartMcuListener = object : UartMcuListener {
        override fun onDataPackageReceived(packageData: ByteArray?) {
            val str = ByteUtils.bytes2HexString(packageData)
            if (str.startsWith("55aacc05")) {
                // Bytes 4 and 5 form a big-endian value; and(0xFF) undoes the sign extension of
                // Kotlin's signed Byte.
                val b1 = packageData!![4].toInt().and(0xFF) //高八位
                val b2 = packageData[5].toInt().and(0xFF) //低八位
                // A packet with both bytes at 0xFF is dropped, leaving bodyTemp and the display
                // unchanged.
                if (b1 == 0xFF && b2 == 0xFF) {
                    return
                }

                // Keeps the low 12 bits and divides by ten: bytes 0x01 and 0x6D give 0x016D = 365,
                // so the reading is 36.5.
                val temp = ((b1.shl(8) + b2) and 0xFFF) / 10.0f
                bodyTemp = temp

                runUI {
                    view!!.findViewById<Button>(R.id.measureFinish).isEnabled = true
                    view!!.findViewById<UnderLineTextView>(R.id.resultDataTV).text = temp.toString()
                    view!!.findViewById<CircleProgressView>(R.id.resultGaugePanelView).progress = temp
                    val level = Analysis.gradeBodyTemp(null, temp)
                    // When gradeBodyTemp returns null, the value and gauge still update but the
                    // colours and label keep their previous state.
                    if (null != level) {
                        view!!.findViewById<UnderLineTextView>(R.id.resultDataTV).setTextColor(level.color)
                        view!!.findViewById<UnderLineTextView>(R.id.resultDataTV).setUnderLineColor(level.color)
                        view!!.findViewById<CircleProgressView>(R.id.resultGaugePanelView).progressColor = level.color
                        view!!.findViewById<TextView>(R.id.resultTv).text = level.label
                    }
                }
            }
        }
    }

}
