/*
 * Models a health education plan whose date fields carry Jackson formats, and links it to the
 * cached HealthEducationPlan bean. cloneTo copies all eighteen properties onto an existing bean.
 * copy builds a fresh bean through HealthEducationPlanCacheUtil. The numeric id is used as the
 * cache key.
 */
package cn.com.braletor.health.doctor.network.httpservice.request

import cn.com.braletor.health.doctor.storage.bean.HealthEducationPlan
import cn.com.braletor.health.doctor.storage.icacheable.HealthEducationPlanCacheUtil
import cn.com.braletor.health.doctor.storage.icacheable.IHealthEducationPlanCacheable
import com.fasterxml.jackson.annotation.JsonFormat
import java.util.Date

class ApiHealthEducationPlan : IHealthEducationPlanCacheable {

    override fun cloneTo(target: HealthEducationPlan?) {
        // A null target is skipped, and no new bean is created in that case.
        target?.apply {
            // Inside apply, the receiver is the target, so the plan's own values must be reached
            // through the labeled this.
            this.id = this@ApiHealthEducationPlan.id
            insId = this@ApiHealthEducationPlan.insId
            planId = this@ApiHealthEducationPlan.planId
            activitiesType = this@ApiHealthEducationPlan.activitiesType
            activityLocation = this@ApiHealthEducationPlan.activityLocation
            activityTime = this@ApiHealthEducationPlan.activityTime
            doctorId = this@ApiHealthEducationPlan.doctorId
            doctorName = this@ApiHealthEducationPlan.doctorName
            organizer = this@ApiHealthEducationPlan.organizer
            // The names differ between the two types here: activityContent and activityTitle fill
            // planContent and planTitle.
            planContent = this@ApiHealthEducationPlan.activityContent
            planTitle = this@ApiHealthEducationPlan.activityTitle
            staffId = this@ApiHealthEducationPlan.staffId
            status = this@ApiHealthEducationPlan.status
            syncMsg = this@ApiHealthEducationPlan.syncMsg
            syncStatus = this@ApiHealthEducationPlan.syncStatus
            updated = this@ApiHealthEducationPlan.updated
            peopleType = this@ApiHealthEducationPlan.peopleType
            personAmount = this@ApiHealthEducationPlan.personAmount
        }
    }

    override fun copy(): HealthEducationPlan = HealthEducationPlanCacheUtil.toHealthEducationPlan(this)

    override fun isValid(): Boolean = HealthEducationPlanCacheUtil.isToDelete(this)

    /**
     * Entries are keyed by id, which stays 0 until it is set.
     */
    override fun getHealthEducationPlanCacheKey(): Long {
        return id
    }

    var id:Long = 0
    /**
     * The value is read and written as a date only, in GMT+8, so any time of day is dropped.
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    var activityTime: Date? = null
    var activitiesType: String? = null
    var activityContent: String? = null
    var activityTitle: String? = null
    var doctorId: String? = null
    var doctorName: String? = null
    var staffId: String? = null
    var organizer: String? = null
    var activityLocation: String? = null
    var syncMsg: String? = null
    var insId: String? = null
    var planId: String? = null
    var status: String? = null
    var syncStatus: String? = null
    var peopleType: Int? = null
    var personAmount: Int? = null
    /**
     * No timezone is given here, unlike activityTime, so Jackson falls back to its configured
     * default, which is UTC unless changed.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    var updated: Date? = null

}
