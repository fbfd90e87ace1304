package cn.com.braletor.health.doctor.event

import cn.com.braletor.health.doctor.storage.bean.ChatMsg

/**
 * 处理聊天消息
 */
class EventChatMsg(val type: Int, val msg: ChatMsg)
