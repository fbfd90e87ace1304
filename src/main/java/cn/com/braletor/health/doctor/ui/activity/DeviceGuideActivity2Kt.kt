/*
 * Maps a device type to its guide layout resource, with separate search and measure tables. The
 * two public layout functions return the id directly, and the has-guide functions report whether
 * that id is non-zero. Both tables list the same six device types. Any other type, and null, maps
 * to 0, which every function here treats as having no guide. For example, AIKANG_GLU gives
 * activity_device_bg_search_guide, while null makes hasSearchGuide return false.
 */
package cn.com.braletor.health.doctor.ui.activity

import cn.com.braletor.health.doctor.R
import com.brivitec.health.android.device.DeviceType

fun measureGuideLayout(type: DeviceType?): Int {
    return resolveMeasureGuide(type)
}

fun searchGuideLayout(type: DeviceType?): Int {
    return resolveSearchGuide(type)
}

/**
 * Search-guide table; a type added here needs no change to the public functions.
 */
private fun resolveSearchGuide(type: DeviceType?): Int {
    return when (type) {
        DeviceType.MAIBOBO_RBP9805 -> {
            R.layout.activity_device_bp_search_guide
        }
        DeviceType.MAIBOBO_BP88A -> {
            R.layout.activity_device_maibobo_bp88a_search_guide
        }
        DeviceType.WEINAXIN_BIO -> {
            R.layout.activity_device_bio_search_guide
        }
        DeviceType.AIKANG_GLU -> {
            R.layout.activity_device_bg_search_guide
        }
        DeviceType.AIKANG_BLOOD_FAT -> {
            R.layout.activity_device_bf_search_guide
        }
        DeviceType.AIKANG_URINE -> {
            R.layout.activity_device_urine_search_guide
        }
        else -> {
            // 0 is the no-guide marker, and it is never a valid layout id.
            0
        }
    }
}

/**
 * Measure-guide table, keyed by the same six types as the search table.
 */
private fun resolveMeasureGuide(type: DeviceType?): Int {
    return when (type) {
        DeviceType.MAIBOBO_RBP9805 -> {
            R.layout.activity_device_bp_measure_guide
        }
        DeviceType.MAIBOBO_BP88A -> {
            R.layout.activity_device_maibobo_bp88a_measure_guide
        }
        DeviceType.WEINAXIN_BIO -> {
            R.layout.activity_device_bio_measure_guide
        }
        DeviceType.AIKANG_GLU -> {
            R.layout.activity_device_bg_measure_guide
        }
        DeviceType.AIKANG_BLOOD_FAT -> {
            R.layout.activity_device_bf_measure_guide
        }
        DeviceType.AIKANG_URINE -> {
            R.layout.activity_device_urine_measure_guide
        }
        else -> {
            0
        }
    }
}


/**
 * Performs the same lookup as searchGuideLayout, reduced to whether a layout exists.
 */
fun hasSearchGuide(type: DeviceType?): Boolean {
    return resolveSearchGuide(type) != 0
}

fun hasMeasureGuide(type: DeviceType?): Boolean {
    return resolveMeasureGuide(type) != 0
}
