/*
 * Event reporting update progress as a float plus an integer state.
 */
package cn.com.braletor.health.doctor.event

class EventUpdateRecords(val percentage:Float,val updateState:Int)
