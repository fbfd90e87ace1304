/*
 * Request body for a health education plan, filled in place from a stored HealthEducationPlan
 * through clone rather than returned as a new object.
 */
package cn.com.braletor.health.doctor.network.httpservice.request

import android.text.TextUtils
import cn.com.braletor.health.doctor.storage.bean.HealthEducationPlan
import cn.com.braletor.health.doctor.util.TimeDate

class RequestEduPlan {
    var activitiesType: String? = null// activitiesType 活动类型
    var activityContent: String? = null// activityContent 活动内容
    var activityLocation: String? = null// activityLocation 地点
    var activityTime: String? = null// activityTime 健康教育时间
    var activityTitle: String? = null// activityTitle 主题
    var doctorId: String? = null// doctorId 操作医生id
    var doctorName: String? = null// doctorName 操作医生名称
    var id: Long? = null// id 健康教育计划的id，新增时不需要传
    var organizer: String? = null// organizer 组织者
    var peopleType: Int? = null // peopleType 人数类型
    var personAmount: Int? = null// personAmount 参与人数
    var planId: String? = null// planId 计划id

    /**
     * Overwrites this request's fields from the plan; the plan's planContent and planTitle become
     * activityContent and activityTitle.
     */
    fun clone(plan: HealthEducationPlan) {
        // Elvis binds tighter than >, so this reads (plan.id ?: -1L) > 0: a null, zero or negative
        // id leaves the current id unchanged.
        if (plan.id ?: -1L > 0) {
            id = plan.id
        }
        activitiesType = plan.activitiesType
        activityContent = plan.planContent
        // An empty location becomes null instead of an empty string.
        activityLocation = if (TextUtils.isEmpty(plan.activityLocation)) null else plan.activityLocation
        // The stored activityTime is converted through TimeDate and sent as its time-string form.
        val planTime = TimeDate.getInstance(plan.activityTime)
        activityTime = planTime.toTimeString()
        activityTitle = plan.planTitle
        doctorId = plan.doctorId
        doctorName = plan.doctorName
        organizer = plan.organizer
        personAmount = plan.personAmount
        peopleType = plan.peopleType
        planId = plan.planId
    }

}
