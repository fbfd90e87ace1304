package cn.com.braletor.health.doctor.event

/**
 * teamId defaults to 0 rather than null; mainFlag is null unless set.
 */
data class TeamEvent(
        var teamId: Long = 0,
        var mainFlag: Boolean? = null
)
