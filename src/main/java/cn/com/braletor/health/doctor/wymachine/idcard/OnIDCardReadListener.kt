/*
 * ParsHelper reports card details, read errors and the saved photo path through these.
 */
package cn.com.braletor.health.doctor.wymachine.idcard

import cn.com.braletor.health.doctor.storage.bean.IDCardInfo

interface OnIDCardReadListener {

    fun onSuccess(info: IDCardInfo)

    fun onError()

    fun picture(bitmapPath: String)

}
