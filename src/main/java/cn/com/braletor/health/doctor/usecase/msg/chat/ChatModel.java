package cn.com.braletor.health.doctor.usecase.msg.chat;

import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;

/**
 * Adds nothing to BusinessBaseModel; all behaviour comes from the base.
 */
public class ChatModel extends BusinessBaseModel {

}
