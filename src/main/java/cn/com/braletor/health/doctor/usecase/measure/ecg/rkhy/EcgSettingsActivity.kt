/*
 * Lets the user edit ECG measurement settings. On creation, the stored config from PreferenceUtil
 * is pushed into the spinners and checkboxes by applyConfig, and two spinner listeners toggle the
 * views that depend on them. saveSettings reads every control back into the same config object and
 * persists it. Saving runs on back press and again on destroy, and the mSaved flag makes only the
 * first of those calls write unless setSaved(false) clears it. startEcgSettings opens the screen
 * for a result.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy

import android.app.Activity
import android.app.Fragment
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity

import kotlinx.android.synthetic.main.activity_ecg_settings.*

/**
 * 心电测量设置
 */
class EcgSettingsActivity : BaseActivity() {

    // Replaced by applyConfig with the loaded object, so saveSettings mutates and writes back that
    // instance rather than this default.
    private var config = EcgConfig()
    private var mSaved = false

    override fun getLayoutId() = R.layout.activity_ecg_settings

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)

        // This local shadows the field; the field is set only through applyConfig.
        val config = PreferenceUtil.getEcgMeasureConfig()
        applyConfig(config)

        /*
         * 工频滤波选择“无”时隐藏单位
         */
        gongPinFilterSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                gongPinFilterUnitTv.visibility = if (position == 0) View.GONE else View.VISIBLE
            }
        }

        /*
         * 采样方式：自动时显示采样时长，手动时显示说明
         */
        sampleModeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                autoSampleTimeLayout.visibility = if (position == 0) View.VISIBLE else View.GONE
                manualSampleDesTv.visibility = if (position == 0) View.GONE else View.VISIBLE
            }
        }
    }

    fun getConfig(): EcgConfig = config

    fun getSaved() = mSaved
    fun setSaved(saved: Boolean) {
        mSaved = saved
    }

    fun saveSettings() {
        // Back press and destroy both call this, so without the flag the second call would write
        // the config again.
        if (mSaved) return
        mSaved = true

        config.drawParam.let {
            it.speed = speedSpinner.selectedItem as String
            it.gain = gainSpinner.selectedItem as String
        }

        config.filterParam.let {
            // Position 0 is the none option and is stored as 0; any other position parses the item
            // text, so selecting "60" stores 60, and non-numeric text would make toInt throw.
            it.gongPin = if (gongPinFilterSpinner.selectedPosition == 0) 0 else (gongPinFilterSpinner.selectedItem as String).toInt()
            it.gaoTong = (gaoTongFilterSpinner.selectedItem as String).toFloat()
            it.diTong = (diTongFilterSpinner.selectedItem as String).toInt()
        }

        // Stored as 0 for automatic and 1 for manual; applyConfig reads any nonzero value back as
        // manual.
        config.sampleMode = if (sampleModeSpinner.selectedPosition == 0) 0 else 1

        config.autoSampleTime = (autoSampleTimeSpinner.selectedItem as String).toInt()

        config.isAutoDiagnosisAllowed = autoDiagnoseCb.isChecked
        config.isHeartBeatSoundAllowed = heartBeatSoundCb.isChecked
        config.isLeadOffSoundAllowed = leadOffSoundCb.isChecked

        PreferenceUtil.edit().setEcgMeasureConfig(config).apply2()
    }

    override fun onBackPressed() {
        saveSettings()
        super.onBackPressed()
    }

    override fun onDestroy() {
        saveSettings()
        super.onDestroy()
    }

    // Spinners are selected by the value's string form, so stored values must print exactly like
    // the item text, e.g. gaoTong 0.67f becomes "0.67".
    fun applyConfig(config: EcgConfig) {
        this.config = config
        speedSpinner.selectItem(config.drawParam.speed)
        gainSpinner.selectItem(config.drawParam.gain)

        /*
         * 工频滤波为0时选中“无”
         */
        if (config.filterParam.gongPin == 0) {
            gongPinFilterSpinner.selectPosition(0)
        } else {
            gongPinFilterSpinner.selectItem(config.filterParam.gongPin.toString())
        }
        gaoTongFilterSpinner.selectItem(config.filterParam.gaoTong.toString())
        diTongFilterSpinner.selectItem(config.filterParam.diTong.toString())

        /*
         * 采样方式：0为自动，其他为手动
         */
        sampleModeSpinner.selectPosition(if (config.sampleMode == 0) 0 else 1)

        autoSampleTimeSpinner.selectItem(config.autoSampleTime.toString())

        autoDiagnoseCb.isChecked = config.isAutoDiagnosisAllowed
        heartBeatSoundCb.isChecked = config.isHeartBeatSoundAllowed
        leadOffSoundCb.isChecked = config.isLeadOffSoundAllowed
    }
}

/**
 * Request code 25 lets the caller's onActivityResult recognise this screen's return.
 */
fun startEcgSettings(activity: Activity? = null, fragment: Fragment? = null) {
    ActivityNavigator.startActivityForResult(activity, fragment, EcgSettingsActivity::class.java, null, 25)
}
