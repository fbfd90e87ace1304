package cn.com.braletor.health.doctor.ui.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import com.valvidor.android.device.bluetooth.compat.ScanResultCompat
import com.brivitec.health.android.device.DeviceType
import java.util.Locale

/**
 * A null type falls through to name matching, which always returns false for it.
 */
fun matchesDevice(type: DeviceType?, compat: ScanResultCompat): Boolean {
    return matchesScan(type, compat)
}

/**
 * 获取机器设备名称关键字, 逗号分割
 */
private fun getNameKeywords(type: DeviceType): String? {
    // This when has no else branch, so every new DeviceType needs an entry here. Null means the
    // type is never matched by name. Several types share a keyword ("Bluetooth BP", "iGa"), so one
    // device name can match more than one type.
    return when (type) {
        DeviceType.HUXIJIA_VC -> null

        DeviceType.AIKANG_GLU -> "OGM"
        DeviceType.AIKANG_BLOOD_FAT -> "iGa"
        DeviceType.AIKANG_URINE -> "iGa"
        DeviceType.AIKANG_URINE_U120 -> "JBM-141"

        DeviceType.CHOICE_TEMPERATURE -> "Bluetooth BP"
        DeviceType.CHOICE_BLOOD_OXYGEN -> "iChoice"

        DeviceType.JINGLUN_IDCARD -> "iDR"
        DeviceType.WEINAXIN_BIO -> "PM1"
        DeviceType.TD_BODY_TEMP -> "Bluetooth BP"
        DeviceType.URINO_U80K -> "Bluetooth BP"

        DeviceType.KRK_ECG -> "PC80B"
        DeviceType.KRK_OXYGEN_PC60NW1 -> "PC-60NW-1"
        DeviceType.KRK_OXYGEN_POD -> "POD"
        DeviceType.KRK_OXYGEN_PC68B -> "PC-68B"
        DeviceType.KRK_VITAL_SIGNS -> "PC-200"

        DeviceType.ULITE_GLU -> "URIT-80"
        DeviceType.ULITE_HB -> "URIT"
        DeviceType.ULITE_URINE -> "HMSoft,U31_Main,U31-"
        DeviceType.ULITE_VITAL_SIGNS -> "NLB"
        DeviceType.ULITE_ECG -> "ECG"

        DeviceType.MAIBOBO_BP88A -> "RBP,BP"
        DeviceType.MAIBOBO_RBP9805 -> "BP,RBP"

        DeviceType.RKHY_ECG -> "BTM"
        DeviceType.HETAIDA_BODY_TEMP -> "HC-08"
        DeviceType.YOLANDA_BODY_FAT -> "Yolanda-CS10C1,Yolanda-CS11,Yolanda-CS20E1,Yolanda-CS20E2,Yolanda-CS20F1,Yolanda-CS20F2,Yolanda-CS20G1,Yolanda-CS20G2,Yolanda-CS20H,Yolanda-CS20I,QN-Scale,Beryl-CS40A,BH-ScaleA,QN-Scale1"

        DeviceType.BENECHECK_MULTI -> "BeneCheck-"
        DeviceType.BENECHECK_HB -> "BeneCheck TC-B"

        DeviceType.CONTEC_BP -> "NIBP"
        DeviceType.CONTEC_OXYGEN -> "SpO2"
        DeviceType.CONTEC_VC -> "PULMO"
        DeviceType.CONTEC_FETAL_HR -> "FHR"
        DeviceType.CONTEC_ECG -> "ECGWS12"

        DeviceType.SINO_MULTI -> "BDE_WEIXIN,SNPB-01"

        DeviceType.YUWELL_YE680A -> "Yuwell BP-YE680A"
        DeviceType.YUWELL_305B -> "Yuwell Glucose"

        DeviceType.LEJIA_3HW_900BZ -> "LEJIA"
        DeviceType.EMP_URINO_UI_PRO -> "BLE-EMP-UI"
        DeviceType.EMP_URINO_UI_10A -> "BLE-EMP-Ui,BLE-EMP-UI"

        DeviceType.ZEALSON_GUC -> "BLE DEVICE"

        DeviceType.INVS300 -> "INVS300"
        DeviceType.RL01_FD -> "GYY-T"

        DeviceType.FU_RUI_KANG_BW -> "SWAN"

        DeviceType.SANMING_GLUCOS_BLOOD -> "BLE to Uart 3"
    }
}

/**
 * 通过 地址 或 设备名称 匹配设备
 */
@SuppressLint("MissingPermission")
private fun matchesScan(type: DeviceType?, compat: ScanResultCompat): Boolean {
    return when (type) {
        DeviceType.RKHY_ECG -> {
            // The prefix test ignores case, so "00:1b:35:..." also matches. Any other address
            // falls back to the name keywords.
            if (compat.address.startsWith("00:1B:35", true)) {
                true
            } else {
                matchesNameKeywords(type, compat)
            }
        }
        DeviceType.HUXIJIA_VC -> {
            // B + 9位数字
            compat.device.name?.matches(Regex("B[0-9]{9}")) ?: false
        }
        DeviceType.KRK_ECG -> {
            val name = compat.device?.name ?: ""
            // This ble check is case-sensitive, so a name containing "Ble" still gets through,
            // while the keyword match below ignores case.
            if (!TextUtils.isEmpty(name) && !name.contains("ble") && !name.contains("BLE")) {
                matchesNameKeywords(type, compat)
            } else {
                false
            }
        }
        else -> matchesNameKeywords(type, compat)
    }
}

/**
 * 通过 匹配 设备名称关键字, 逗号分割
 */
@SuppressLint("MissingPermission")
private fun matchesNameKeywords(type: DeviceType?, compat: ScanResultCompat): Boolean {
    if (type != null) {
        val name = compat.device.name
        // A null or blank name never matches any keyword.
        if (!name.isNullOrBlank()) {
            getNameKeywords(type)?.let {
                if (it.isNotBlank()) {
                    // Each keyword is a substring test after trim and lowercase. "BP,RBP" accepts
                    // "RBP-9805", and "URIT" also accepts "URIT-80" names.
                    for (keyword in it.split(",")) {
                        if (compat.device.name.trim().lowercase(Locale.getDefault())
                                .contains(keyword.trim().lowercase(Locale.getDefault()))
                        ) {
                            return true
                        }
                    }
                }
            }
        }
    }
    return false
}
