package cn.com.braletor.health.doctor.kt.popwindow.anim

/**
 * Return true when consumed. RootFrameLayout then skips normal key dispatch.
 */
interface OnBackPressed {
    /**
     * back按下回调
     * @return true 消费了该事件
     */
    fun onBackPressed(): Boolean
}
