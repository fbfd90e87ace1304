/*
 * Holds static helpers for combined hypertension and diabetes archives, mainly turning an archive
 * status code into a prompt.
 */
package cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.hypertension

import android.app.Activity

class GaoTangHeBingUtils {

    companion object {

        const val threshold = 5

        // 按档案状态码生成提示信息
        @JvmStatic
        fun buildTipMessage(userName: String, code: Int): String {
            val sb = StringBuilder(userName)
            // Only codes 1, 3, 7 and 9 get a specific prompt; e.g. ("X", 9) gives
            // "X的高血压和糖尿病档案处于结案状态…", while any other code gives the error text.
            when (code) {
                1 -> sb.append("的高糖合并档案不存在，是否去创建高唐合并档案?")
                7 -> sb.append("不是糖尿病慢病人群，并且高血压档案处于结案状态，是否去创建糖尿病档案并将高血压档案解案?")
                9 -> sb.append("的高血压和糖尿病档案处于结案状态，是否将其高血压和糖尿病档案解案?")
                3 -> sb.append("不是高血压慢病人群，并且糖尿病档案处于结案状态，是否去创建高血压档案并将糖尿病档案解案?")
                else -> sb.append("慢病档案有误,请联系管理员！！")
            }
            return sb.toString()
        }

        @JvmStatic
        fun checkHealthRecord(activity: Activity, healthRecordId: String) {
        }
    }
}
