package cn.com.braletor.health.doctor.discovery

import com.google.android.exoplayer2.analytics.AnalyticsListener

/**
 * The player events the video screens handle; every callback has a default that does nothing.
 */
interface ExoAnalyticsListener : AnalyticsListener
