/*
 * Mutable holder for a nullable list of PoiItem results.
 */
package cn.com.braletor.health.doctor.event

import com.amap.api.services.core.PoiItem

/**
 * 自定义poi列表
 */
class EventPoiItems {
    var poiItems: ArrayList<PoiItem>? = null
}
