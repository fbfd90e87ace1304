package cn.com.braletor.health.doctor.usecase.msg.chat2

/**
 * Marks a chat row's view type: ChatMsgAdapter's FLAG_* bits (mine or others', text, image, voice,
 * video) combined.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class ViewTypeDelegate
