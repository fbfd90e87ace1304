package cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.base

import java.util.Date

/** Told which of DeleteCrowTagWindow's choices was confirmed for the archive of `type`. */
interface DeleteCrowTagListener {
    fun closeCase(type: Long, date: Date, remark: String?)

    fun reopenCase(type: Long)

    fun delete(type: Long)
}
