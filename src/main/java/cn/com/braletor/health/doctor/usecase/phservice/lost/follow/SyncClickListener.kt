package cn.com.braletor.health.doctor.usecase.phservice.lost.follow

import cn.com.braletor.health.doctor.network.httpservice.response.ApiLostOfFollowUp

/** Told when the sync button of a lost-to-follow-up row is pressed. */
interface SyncClickListener {
    fun onSyncClick(date: ApiLostOfFollowUp)
}
