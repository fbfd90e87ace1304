@file:JvmName("EventChatMsgKt")

package cn.com.braletor.health.doctor.event

//编辑成功
const val CHAT_MSG_TYPE_ONE=1
//管理成功
const val CHAT_MSG_TYPE_TWO=2
