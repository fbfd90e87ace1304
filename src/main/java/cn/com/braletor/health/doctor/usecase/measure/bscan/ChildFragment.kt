/*
 * Declares the contract for fragments that receive a patient record.
 */
package cn.com.braletor.health.doctor.usecase.measure.bscan

import cn.com.braletor.health.doctor.storage.bean.BingLi

interface ChildFragment {

    fun setRecord(record: BingLi?)
}
