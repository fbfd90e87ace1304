/*
 * Lets the user choose ECG speed, gain and automatic sampling time from three spinners. When the
 * view is set up, the fragment loads the stored EcgConfig and selects the matching spinner
 * entries. Each later selection edits the shared ecgConfig, saves it and posts
 * EventChangeEcgConfig on RxBus. Spinner items are parsed from their text, so every entry must
 * read as a number.
 */
package cn.com.braletor.health.doctor.wymachine.ecg

import android.view.View
import android.widget.AdapterView
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventChangeEcgConfig
import cn.com.braletor.health.doctor.kt.fragment.base.SimpleFragment
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.util.SimpleObserver
import cn.com.braletor.health.doctor.view.customize.MySpinner
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_wy_ecg_setting.*

class EcgSettingFragment : SimpleFragment() {

    // Begins with the defaults and is replaced once the stored config loads; all three listeners
    // change and post this same instance.
    var ecgConfig = EcgConfig()

    override fun onViewInit(view: View) {
        // The load is asynchronous, so the listeners below are attached before the stored values
        // arrive.
        queryEcgConfig()
        speedSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val speed = speedSpinner.selectedItem
                if (speed != null) {
                    // Item text such as "12.5" becomes 12.5f; an item that is not a number would
                    // throw NumberFormatException.
                    ecgConfig.speed = speed.toString().toFloat()
                    DictionaryStorage.getInstance().setEcgConfig(ecgConfig)
                    RxBus.post(EventChangeEcgConfig(ecgConfig))
                }
            }
        }

        gainSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val gain = gainSpinner.selectedItem
                if (gain != null) {
                    ecgConfig.gain = gain.toString().toFloat()
                    DictionaryStorage.getInstance().setEcgConfig(ecgConfig)
                    RxBus.post(EventChangeEcgConfig(ecgConfig))
                }
            }

        }

        autoSampleTimeSpinner.onItemSelectedListener =object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                // When no time is selected, sampling switches to manual and the time is set to 0.
                ecgConfig.sampleMode = ECG_SAMPLE_MODE_MANUAL
                ecgConfig.autoSampleTime = 0
                DictionaryStorage.getInstance().setEcgConfig(ecgConfig)
                RxBus.post(EventChangeEcgConfig(ecgConfig))
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val autoSampleTime = autoSampleTimeSpinner.selectedItem
                if (autoSampleTime != null) {
                    // Choosing a time, such as "15", sets 15 and also switches back to automatic
                    // mode.
                    ecgConfig.autoSampleTime = autoSampleTime.toString().toInt()
                    ecgConfig.sampleMode = ECG_SAMPLE_MODE_AUTO
                    DictionaryStorage.getInstance().setEcgConfig(ecgConfig)
                    RxBus.post(EventChangeEcgConfig(ecgConfig))
                }
            }

        }
    }

    private fun queryEcgConfig() {
        DictionaryStorage.getInstance().ecgConfig
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<EcgConfig>() {
                    override fun onNext(t: EcgConfig) {
                        super.onNext(t)
                        // The result can arrive after the fragment is detached; isAdded stops it
                        // from touching views then.
                        if (isAdded) {
                            ecgConfig = t
                            initConfig()
                        }
                    }
                })
    }

    // Select the spinner entries matching the stored configuration
    private fun initConfig() {
        // Positions assume the spinner lists 12.5, 25 and 50 in that order; any other stored speed
        // selects the first entry.
        speedSpinner.setSelection(when (ecgConfig.speed) {
            12.5f -> 0
            25.0f -> 1
            50.0f -> 2
            else -> 0
        })

        // Gains 5, 10, 15 and 20 map to positions 0 to 3; any other value selects 0.
        gainSpinner.setSelection(when (ecgConfig.gain) {
            5.0f -> 0
            10.0f -> 1
            15.0f -> 2
            20.0f -> 3
            else -> 0
        })

        // The time 0 stored by manual mode matches no case, so the first entry is selected.
        autoSampleTimeSpinner.setSelection(when(ecgConfig.autoSampleTime){
            10 -> 0
            15 -> 1
            20 -> 2
            30 -> 3
            else -> 0
        })
    }

    override fun onCreateLayoutRes(): Int = R.layout.fragment_wy_ecg_setting

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
