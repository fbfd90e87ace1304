/*
 * Maps a device type to the drawable used as its icon, using one expression-bodied when with no
 * else branch. Because the when yields a value over an enum, the compiler requires every
 * DeviceType constant to be covered. Adding a constant to DeviceType therefore stops the build
 * until a branch is added here. Some types share a drawable, and a null type gets no drawable at
 * all.
 */
package cn.com.braletor.health.doctor.ui.fragment

import cn.com.braletor.health.doctor.R

import com.brivitec.health.android.device.DeviceType

/**
 * Returns an Int resource id. Callers should treat 0 as "no icon", since Android never assigns 0
 * as a resource id.
 */
fun getDeviceIconRes(type: DeviceType?) = when(type) {
    null -> 0
    DeviceType.MAIBOBO_BP88A -> R.drawable.ic_maibobo_bp88a
    DeviceType.MAIBOBO_RBP9805 -> R.drawable.blood_pressure
    DeviceType.AIKANG_GLU -> R.drawable.blood_glucose
    DeviceType.AIKANG_BLOOD_FAT -> R.drawable.blood_fat
    DeviceType.AIKANG_URINE -> R.drawable.urine
    DeviceType.WEINAXIN_BIO -> R.drawable.biochemical
    DeviceType.JINGLUN_IDCARD -> R.drawable.read_id_card
    DeviceType.ULITE_GLU -> R.drawable.blood_glucose_ult
    DeviceType.ULITE_HB -> R.drawable.hemoglobin_ult
    DeviceType.ULITE_URINE -> R.drawable.urine_ult
    DeviceType.ULITE_VITAL_SIGNS -> R.drawable.viral_signs_ult
    DeviceType.ULITE_ECG -> R.drawable.ecg_ult
    // All three KRK oxygen models resolve to one icon, so both KRK_OXYGEN_POD and KRK_OXYGEN_PC68B
    // give R.drawable.krk_blood_oxygen.
    DeviceType.KRK_OXYGEN_POD,
    DeviceType.KRK_OXYGEN_PC60NW1,
    DeviceType.KRK_OXYGEN_PC68B -> R.drawable.krk_blood_oxygen
    DeviceType.HETAIDA_BODY_TEMP -> R.drawable.ic_temperature
    DeviceType.RKHY_ECG -> R.drawable.ic_ecg_12
    DeviceType.YOLANDA_BODY_FAT -> R.drawable.ic_body_fat
    DeviceType.KRK_ECG -> R.drawable.krk_ecg_pc80b
    DeviceType.HUXIJIA_VC -> R.drawable.ic_breath
    DeviceType.BENECHECK_MULTI -> R.drawable.ic_benecheck_bk620md
    DeviceType.BENECHECK_HB -> R.drawable.ic_benecheck_hb
    DeviceType.KRK_VITAL_SIGNS -> R.drawable.ic_krk_vital_signs_device
    DeviceType.CONTEC_BP -> R.drawable.ic_contec_bp
    DeviceType.CONTEC_OXYGEN -> R.drawable.ic_contec_bo
    DeviceType.CONTEC_VC -> R.drawable.ic_contec_sp80b
    DeviceType.CONTEC_FETAL_HR -> R.drawable.ic_contec_fetal_heart
    DeviceType.SINO_MULTI -> R.drawable.ic_sino_ea12
    DeviceType.CONTEC_ECG -> R.drawable.icon_contec_ecg_8000gw
    DeviceType.AIKANG_URINE_U120 -> R.drawable.ic_aike_urine_u120
    // RL01_FD and TD_BODY_TEMP map to the same drawable, so the two cannot be told apart by icon.
    DeviceType.RL01_FD, DeviceType.TD_BODY_TEMP -> R.drawable.ic_temperature_tida
    DeviceType.YUWELL_YE680A -> R.drawable.icon_yuwell_blood_pressure
    DeviceType.YUWELL_305B -> R.drawable.icon_yuwell_blood_sugar
    DeviceType.LEJIA_3HW_900BZ -> R.drawable.icon_lejia_height_and_weight
    DeviceType.URINO_U80K -> R.drawable.icon_urion_blood_pressure
    DeviceType.EMP_URINO_UI_PRO -> R.drawable.icon_emp_ui_pro_urine
    DeviceType.CHOICE_BLOOD_OXYGEN -> R.drawable.icon_choice_md300c
    DeviceType.ZEALSON_GUC -> R.drawable.icon_zealson_guc
    DeviceType.INVS300 -> R.drawable.icon_invs_300
    DeviceType.FU_RUI_KANG_BW -> R.drawable.icon_frk_bw
    DeviceType.EMP_URINO_UI_10A -> R.drawable.icon_emp_urine_10a
    DeviceType.SANMING_GLUCOS_BLOOD -> R.drawable.icon_sanming_glucos_blood
    DeviceType.CHOICE_TEMPERATURE -> R.drawable.ic_cft_308
}
