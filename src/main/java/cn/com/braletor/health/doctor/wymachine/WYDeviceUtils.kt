/*
 * Checks whether the device's build fields match one specific board, and routes health-index taps
 * to measurement screens. equalsToUpperCase compares two strings without regard to case, and
 * isWYOneMachine requires four such matches. onHealthIndexClick opens a measurement fragment for
 * four indices when DeviceUtils.isWYMachine() is true, returning false in those cases and true in
 * every other case.
 */
package cn.com.braletor.health.doctor.wymachine

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import cn.com.braletor.health.doctor.constant.device.HealthIndex
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity
import cn.com.braletor.health.doctor.util.DeviceUtils
import cn.com.braletor.health.doctor.wymachine.bo.WYMeasureBloodOxygenFragment
import cn.com.braletor.health.doctor.wymachine.bp.WYBloodPressureMeasureFragment
import cn.com.braletor.health.doctor.wymachine.ecg.WYEcgMeasureFragment
import cn.com.braletor.health.doctor.wymachine.temperature.WYTemperatureMeasureFragment
import java.util.Locale

object WYDeviceUtils {

    @JvmStatic
    fun equalsToUpperCase(args1: String?, args2: String?) : Boolean {
        // Both sides are uppercased with one fixed locale, which makes the comparison
        // case-insensitive. A null stays null, and TextUtils.equals treats two nulls as equal. For
        // example, (null, null) and ("eagle", "EAGLE") both give true, while (null, "eagle") gives
        // false.
        val value1 = args1?.uppercase(Locale.CHINA)
        val value2 = args2?.uppercase(Locale.CHINA)
        return TextUtils.equals(value1, value2)
    }

    @JvmStatic
    fun isWYOneMachine() : Boolean {
        // All four fields must match. Because of the case folding, a BOARD of "EXDROID" or a BRAND
        // of "allwinner" also passes.
        return equalsToUpperCase(Build.BOARD, "exdroid")
                && equalsToUpperCase(Build.BRAND, "Allwinner")
                && equalsToUpperCase(Build.PRODUCT, "eagle_cubietruck_plus")
                && equalsToUpperCase(Build.MODEL, "eagle")
    }

    @JvmStatic
    fun onHealthIndexClick(context: Context, index: HealthIndex, bundle: Bundle) : Boolean {
        // Routing happens only when DeviceUtils.isWYMachine() is true; otherwise every index skips
        // to the final return true.
        if (DeviceUtils.isWYMachine()) {
            when(index) {
                HealthIndex.ECG -> {
                    KotlinFragmentUnFoldActivity.startFromContext(context, WYEcgMeasureFragment::class.java, bundle)
                    // false is returned only after a measurement screen has been started with the
                    // caller's bundle.
                    return false
                }

                HealthIndex.BLOOD_PRESSURE -> {
                    KotlinFragmentUnFoldActivity.startFromContext(context, WYBloodPressureMeasureFragment::class.java, bundle)
                    return false
                }

                HealthIndex.BLOOD_OXYGEN -> {
                    KotlinFragmentUnFoldActivity.startFromContext(context, WYMeasureBloodOxygenFragment::class.java, bundle)
                    return false
                }

                HealthIndex.THERMOMETER -> {
                    KotlinFragmentUnFoldActivity.startFromContext(context, WYTemperatureMeasureFragment::class.java, bundle)
                    return false
                }

                else -> {

                }
            }
        }
        // Reached for any index other than the four above, or when the machine check fails.
        return true
    }
}
