/*
 * Holds the ids passed to the search screen and the start and end dates sent with each resident
 * search. The dates are computed on first use and recomputed only when one is empty or more than
 * 25 minutes have passed.
 */
package cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_children

import android.os.Bundle

import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter
import cn.com.braletor.health.doctor.util.KTStringUtils
import cn.com.braletor.health.doctor.util.TimeDate

import java.util.Calendar

class SearchChildPresenter : JobBasePresenter<SearchChildFragment>() {
    /**
     * 传进来的参数
     */
    var spkgId: Long = 0L
    var spkgItemId : Long = 0L

    /**
     * 上次请求数据的时间
     */
    private var lastUpdateTime = 0L

    /**
     * 需要请求的时间段
     */
    var startTime = ""
    var endTime = ""

    fun initArguments(args: Bundle?) {
        if (args != null) {
            // The current field value is the default, so a missing key leaves the id at 0.
            spkgId = args.getLong("spkgId", spkgId)
            spkgItemId = args.getLong("spkgItemId", spkgItemId)
        }
    }

    /**
     * 记录下当前刷新的起止时间
     */
    fun updateTimeRange() {
        // The two branches are identical. The first covers the initial call, when both strings are
        // still empty; the second refreshes the range when the last calculation is older than 25 ×
        // 60 × 1000 = 1,500,000 ms. endTime is today's date; startTime is 7 days earlier, with the
        // time reset, then set to Sunday.
        if (KTStringUtils.isAnyEmpty(startTime, endTime)) {
            val calendar = TimeDate.getInstance()
            val t = calendar.toDateString()
            endTime = t
            calendar.day = calendar.day - 7
            calendar.resetTime()
            calendar.setDayOfWeek(Calendar.SUNDAY)
            startTime = calendar.toDateString()
            lastUpdateTime = System.currentTimeMillis()
        } else if (System.currentTimeMillis() - lastUpdateTime > 25 * 60 * 1000) {
            val calendar = TimeDate.getInstance()
            val t = calendar.toDateString()
            endTime = t
            calendar.day = calendar.day - 7
            calendar.resetTime()
            calendar.setDayOfWeek(Calendar.SUNDAY)
            startTime = calendar.toDateString()
            lastUpdateTime = System.currentTimeMillis()
        }
    }
}
