/*
 * Holds shared permission codes and two web mode values. Some codes differ from their constant
 * names: for example, PERMISSION_RESIDENT_RECORD holds RESIDENT_INFO.
 */
package cn.com.braletor.health.doctor.storage.bean

object Config {
    const val PERMISSION_SIGNING = "SIGNING"
    const val PERMISSION_BILL = "BILL"
    const val PERMISSION_PICTURE = "PICTURE"
    const val PERMISSION_RESIDENT_RECORD = "RESIDENT_INFO"
    const val PERMISSION_DOCTOR_INFO = "DOCTOR_INFO"
    const val PERMISSION_DOCTOR_ACCOUNT = "ACCOUNT_INFO"
    const val PERMISSION_DEVICE = "DEVICE"
    const val PERMISSION_SIGN_STATUS = "SIGN_STATUS"
    const val PERMISSION_QR_CODE = "QRCODE"
    const val PERMISSION_INSTITUTION_DOCTOR = "INSTITUTION_DOCTOR"
    const val PERMISSION_CHOICE_RESIDENT = "CHOICE_RESIDENT"

    /**
     * Local and remote web modes are told apart by these distinct integers.
     */
    const val MODEL_LOCAL_WEB = 1
    const val MODEL_REMOTE_WEB = 2
}
