/*
 * A settings screen with two switches, each mirroring a boolean preference. onViewInit copies the
 * stored value into each switch and then attaches a listener. Each toggle writes its new state
 * back through PreferenceUtil.edit() and apply2().
 */
package cn.com.braletor.health.doctor.ui.fragment

import android.view.View
import android.widget.Switch
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.base.SimpleFragment
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil

class ServiceDataSettingFragment : SimpleFragment() {


    override fun onCreateLayoutRes(): Int {
        return R.layout.fragment_service_data_setting
    }


    override fun onViewInit(view: View) {
        var lastTimeData = PreferenceUtil.isImportHistoricalDataAutomatically()
        view.findViewById<Switch>(R.id.lastTimeSwitch).apply {
            // isChecked is set before the listener is attached, so loading the stored value does
            // not trigger a write back to the preference.
            isChecked = lastTimeData
            setOnCheckedChangeListener { _, isChecked -> PreferenceUtil.edit().setImportHistoricalDataAutomatically(isChecked).apply2() }
        }
        var templateData = PreferenceUtil.isAutomaticallyImportTemplateData()
        view.findViewById<Switch>(R.id.templateSwitch).apply {
            isChecked = templateData
            setOnCheckedChangeListener { _, isChecked -> PreferenceUtil.edit().setAutomaticallyImportTemplateData(isChecked).apply2() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
