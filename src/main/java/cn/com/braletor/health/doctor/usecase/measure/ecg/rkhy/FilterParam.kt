/*
 * Holds the three ECG filter settings with their defaults, and maps each value to its position in
 * a fixed option list, falling back to index 0 for unlisted values.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy

data class FilterParam(
        /**
         * 工频滤波，默认50，模式：50、60、无
         */
        var gongPin: Int = 50,
        /**
         * 高通滤波，默认0.67，模式：0.01、0.05、0.32、0.67
         */
        var gaoTong: Float = 0.67f,
        /**
         * 低通滤波，默认25，模式：25、35、45、75、100、150、270、300
         */
        var diTong: Int = 25
) {

    val gongPinIndex: Int
        get() = when(gongPin) {
            // Index 0 is the none option, so 50 maps to 1 and 60 to 2, while 0 or any other value
            // selects none.
            50 -> 1
            60 -> 2
            else -> 0
        }

    val gaoTongIndex: Int
        get() = when(gaoTong) {
            // Exact float equality: 0.67f gives 3, and an unlisted value such as 0.1f gives 0.
            0.01f -> 0
            0.05f -> 1
            0.32f -> 2
            0.67f -> 3
            else -> 0
        }

    val diTongIndex: Int
        get() = when(diTong) {
            25 -> 0
            35 -> 1
            45 -> 2
            75 -> 3
            100 -> 4
            150 -> 5
            270 -> 6
            300 -> 7
            else -> 0
        }
}
