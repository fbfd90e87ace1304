/*
 * Event that carries one EcgRecord to whoever receives it.
 */
package cn.com.braletor.health.doctor.event

import cn.com.braletor.health.doctor.storage.bean.EcgRecord

class EventEcgRecord(val ecgRecord: EcgRecord)
