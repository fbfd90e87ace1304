/*
 * Shows a popup that loads an ECG acquisition config into three filter check boxes and four radio
 * groups, then writes the edited choices back into that same config object when Save is pressed.
 * The init block maps stored codes to UI state. The Save handler reverses that mapping, sums the
 * checked filter tags into one value, and hands the mutated config plus this window to the
 * listener. Save never dismisses the window; only Back does, and Back leaves the config untouched.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.contec_8000wg

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioGroup

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.ui.popwindow.BasePopWindow

/**
 * contecEcgConfig is captured by the Save handler and mutated in place, so the caller's instance
 * holds every saved change even when no listener is set.
 */
class ContecEcgSettingWindow(
        context: Context,
        contecEcgConfig: ContecEcgConfig
) : BasePopWindow(context) {

    override fun getLayoutId() = R.layout.window_setting_contec_ecg

    /**
     * Every child of this layout must be a CheckBox whose tag is a String holding an integer; Save
     * casts and parses each child and throws otherwise.
     */
    private val filteringLayout: LinearLayout = findView(R.id.filteringLL)
    private val powerFrequencyFiltering: CheckBox = findView(R.id.powerFrequencyFiltering)
    private val baselineFiltering: CheckBox = findView(R.id.baselineFiltering)
    private val EMGFiltering: CheckBox = findView(R.id.EMGFiltering)
    private val speed: RadioGroup = findView(R.id.speed)
    private val gain: RadioGroup = findView(R.id.gain)
    private val saveBtn: Button = findView(R.id.save)
    private val collectTime: RadioGroup = findView(R.id.collectTime)
    private val fps: RadioGroup = findView(R.id.fps)
    private val back: View = findView(R.id.back)
    /**
     * When this is null, Save still updates the config but notifies no one.
     */
    var listener: OnChangeConfigListener? = null

    init {
        //允许弹窗超出屏幕范围
        setClippingEnabled(false)
        //设置滤波
        when (contecEcgConfig.channel) {
            //不滤波
            0 -> {
                //工频干扰
                powerFrequencyFiltering.isChecked = false
                //基线漂移
                baselineFiltering.isChecked = false
                //肌电干扰
                EMGFiltering.isChecked = false
            }
            //工频干扰
            1 -> {
                // channel is read as a bit set: 1 is power-frequency, 2 is EMG and 4 is baseline,
                // matching the listed combinations. Branches 1 to 7 only check boxes, so boxes a
                // branch doesn't name keep their layout state; values outside 0 to 7 change
                // nothing.
                powerFrequencyFiltering.isChecked = true
            }
            //肌电干扰
            2 -> {
                EMGFiltering.isChecked = true
            }
            //工频干扰+肌电干扰
            3 -> {
                powerFrequencyFiltering.isChecked = true
                EMGFiltering.isChecked = true
            }
            //基线漂移
            4 -> {
                baselineFiltering.isChecked = true
            }
            //工频干扰+基线漂移
            5 -> {
                powerFrequencyFiltering.isChecked = true
                baselineFiltering.isChecked = true
            }
            //基线漂移+肌电干扰
            6 -> {
                baselineFiltering.isChecked = true
                EMGFiltering.isChecked = true
            }
            //工频干扰+基线漂移+肌电干扰
            7 -> {
                powerFrequencyFiltering.isChecked = true
                baselineFiltering.isChecked = true
                EMGFiltering.isChecked = true
            }
        }

        //设置走纸速度
        when (contecEcgConfig.threshold) {
            16 -> {
                // Each group has its own r1/r2/r3 buttons, and RadioGroup.check looks the id up
                // inside that group, so the shared ids select within each group separately.
                // Unknown codes leave the group as laid out.
                speed.check(R.id.r1)
            }
            17 -> {
                speed.check(R.id.r2)
            }
            18 -> {
                speed.check(R.id.r3)
            }
            else -> {
            }
        }

        //设置增益
        when (contecEcgConfig.duration) {
            32 -> {
                gain.check(R.id.r1)
            }
            33 -> {
                gain.check(R.id.r2)
            }
            34 -> {
                gain.check(R.id.r3)
            }
            else -> {
            }
        }

        //时间
        when (contecEcgConfig.retryCount) {
            10 -> {
                collectTime.check(R.id.r1)
            }
            20 -> {
                collectTime.check(R.id.r2)
            }
            30 -> {
                collectTime.check(R.id.r3)
            }

        }

        //帧率
        when (contecEcgConfig.timeout) {
            30 -> {
                fps.check(R.id.r1)
            }
            45 -> {
                fps.check(R.id.r2)
            }
            60 -> {
                fps.check(R.id.r3)
            }

        }


        saveBtn.setOnClickListener {
            //滤波
            val childCount = filteringLayout.childCount
            // f sums the tags of the checked boxes. With the bit values init reads back,
            // power-frequency plus baseline gives 1 + 4 = 5, which restores the same two boxes
            // next time.
            var f = 0
            for (index in 0 until childCount) {
                val checkBox = filteringLayout.getChildAt(index) as CheckBox
                if (checkBox.isChecked) {
                    val tag = checkBox.tag as String
                    f += Integer.valueOf(tag)
                }
            }

            //走纸速度
            val speed = when (speed.checkedRadioButtonId) {
                // A group with nothing checked maps to 0, which init does not recognize, so that
                // group shows its layout default when the window is reopened.
                R.id.r1 -> 16
                R.id.r2 -> 17
                R.id.r3 -> 18
                else -> 0
            }

            //增益
            val gain = when (gain.checkedRadioButtonId) {
                R.id.r1 -> 32
                R.id.r2 -> 33
                R.id.r3 -> 34
                else -> 0
            }
            //时间
            val time = when (collectTime.checkedRadioButtonId) {
                R.id.r1 -> 10
                R.id.r2 -> 20
                R.id.r3 -> 30
                else -> 0
            }

            //帧率
            val frameRate = when (fps.checkedRadioButtonId) {
                R.id.r1 -> 30
                R.id.r2 -> 45
                R.id.r3 -> 60
                else -> 0
            }

            contecEcgConfig.apply {
                channel = f
                threshold = speed
                duration = gain
                retryCount = time
                // enabled is set to true on every save, whatever its earlier value.
                enabled = true
                timeout = frameRate

            }

            // The window is passed along with the config because Save never dismisses it; closing
            // after a save is up to the listener.
            listener?.onConfigChanged(contecEcgConfig, this)
        }

        back.setOnClickListener {
            dismiss()
        }
    }


}
