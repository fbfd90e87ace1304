package cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity

import android.app.Activity
import android.content.Intent

import com.mimero.wirelessusgkit.view.SettingActivity

/**
 * The ultrasound settings opened from the B-scan screen's drawer: the probe kit's setting page
 * (Wi-Fi channel, video count, image information).
 */
object USGSettingFragment {

    @JvmStatic
    fun show(activity: Activity) {
        activity.startActivity(Intent(activity, SettingActivity::class.java))
    }
}
