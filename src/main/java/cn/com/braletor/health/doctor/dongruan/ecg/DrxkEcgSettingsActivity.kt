/*
 * Shows the ECG settings screen. On creation it loads the stored config into spinners and
 * checkboxes. When the user leaves, it reads the views back into that same config object and
 * commits it to preferences. Assigning `config` pushes its values into the views, and `saveConfig`
 * pulls them out and writes them once. The sample-mode spinner switches between the auto-duration
 * row and the manual-mode description. A top-level helper opens this screen for a result.
 */
package cn.com.braletor.health.doctor.dongruan.ecg

import android.app.Activity
import android.app.Fragment
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity
import cn.com.braletor.health.doctor.view.customize.MySpinner

class DrxkEcgSettingsActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_drxk_ecg_settings

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        // Going through the property setter here fills every control from the stored values before
        // the user sees the screen.
        val config = PreferenceUtil.getDrxkEcgConfig()
        this.config = config

        findViewById<MySpinner>(R.id.gongPinFilterSpinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })
        findViewById<MySpinner>(R.id.sampleModeSpinner).setOnItemSelectedListener(object: AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Position 0 means auto sampling, matching the setter's mapping. So auto mode
                // shows the duration row and hides the manual text, and manual mode does the
                // reverse.
                findViewById<LinearLayout>(R.id.autoSampleTimeLayout).visibility = if (position == 0) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.manualSampleDesTv).visibility = if (position == 0) View.GONE else View.VISIBLE
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        })
    }

    /**
     * The initializer writes the backing field without calling the setter. The setter calls
     * `findViewById`, so any assignment has to happen after the layout is in place, as in
     * `onCreateContent`.
     */
    var config = DrxkEcgConfig()
        set(value) {
            field = value
            value.apply {
                findViewById<MySpinner>(R.id.speedSpinner).selectItem(drawParam.speed)
                findViewById<MySpinner>(R.id.gainSpinner).selectItem(drawParam.gain)
                // The mains filter is stored as a boolean but shown as a two-position spinner:
                // true is position 1, false is position 0. `saveConfig` reads it back with the
                // same rule.
                findViewById<MySpinner>(R.id.gongPinFilterSpinner).selectPosition(if (filterParam.isGongPin) 1 else 0)
                findViewById<MySpinner>(R.id.gaoTongFilterSpinner).selectItem(filterParam.gaoTongFrequency.toString())
                findViewById<MySpinner>(R.id.diTongFilterSpinner).selectItem(filterParam.diTongFrequency.toString())
                findViewById<MySpinner>(R.id.sampleModeSpinner).selectPosition(if (sampleMode == SAMPLE_MODE_AUTO) 0 else 1)
                findViewById<MySpinner>(R.id.autoSampleTimeSpinner).selectItem(autoSampleTime.toString())
                findViewById<CheckBox>(R.id.autoDiagnoseCb).isChecked = isAutoDiagnosisAllowed
                findViewById<CheckBox>(R.id.heartBeatSoundCb).isChecked = isHeartBeatSoundAllowed
                findViewById<CheckBox>(R.id.leadOffSoundCb).isChecked = isLeadOffSoundAllowed
            }
        }
    /**
     * This flag guards against a double save. A back press saves, then the later `onDestroy` finds
     * `saved` true and returns at once.
     */
    var saved = false
    fun saveConfig() {
        if (saved) return
        saved = true
        // Every spinner item read here must be a `String`. The high-pass entries must parse as
        // `Float`, and the low-pass and duration entries as `Int`, or this method throws.
        config.drawParam.speed = findViewById<MySpinner>(R.id.speedSpinner).selectedItem as String
        config.drawParam.gain = findViewById<MySpinner>(R.id.gainSpinner).selectedItem as String
        config.filterParam.isGongPin = findViewById<MySpinner>(R.id.gongPinFilterSpinner).selectedPosition == 1
        config.filterParam.gaoTongFrequency = (findViewById<MySpinner>(R.id.gaoTongFilterSpinner).selectedItem as String).toFloat()
        config.filterParam.diTongFrequency = (findViewById<MySpinner>(R.id.diTongFilterSpinner).selectedItem as String).toInt()
        // Position 0 gives 0 (`SAMPLE_MODE_AUTO`) and any other position gives 1, mirroring the
        // setter's choice of position.
        config.sampleMode = if (findViewById<MySpinner>(R.id.sampleModeSpinner).selectedPosition == 0) 0 else 1
        config.autoSampleTime = (findViewById<MySpinner>(R.id.autoSampleTimeSpinner).selectedItem as String).toInt()
        config.isAutoDiagnosisAllowed = findViewById<CheckBox>(R.id.autoDiagnoseCb).isChecked
        config.isHeartBeatSoundAllowed = findViewById<CheckBox>(R.id.heartBeatSoundCb).isChecked
        config.isLeadOffSoundAllowed = findViewById<CheckBox>(R.id.leadOffSoundCb).isChecked
        // The whole config object is written. Fields this screen does not edit, such as
        // `reportTitle`, keep the values that were loaded.
        PreferenceUtil.edit().setDrxkEcgConfig(config).commit2()
    }

    override fun onBackPressed() {
        saveConfig()
        super.onBackPressed()
    }

    override fun onDestroy() {
        saveConfig()
        super.onDestroy()
    }
}

fun startDrxkEcgSettingsActivity(activity: Activity? = null, fragment: Fragment? = null) {
    // Opens the settings screen for a result with request code 25 and no extras. Both the activity
    // and the fragment are passed straight to `ActivityNavigator`.
    ActivityNavigator.startActivityForResult(activity, fragment, DrxkEcgSettingsActivity::class.java, null, 25)
}
