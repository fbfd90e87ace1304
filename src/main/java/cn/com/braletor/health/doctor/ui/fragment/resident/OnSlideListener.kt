package cn.com.braletor.health.doctor.ui.fragment.resident

/**
 * Called on each down and move, even when the letter has not changed.
 */
interface OnSlideListener {
    /**
     * 当从右侧快速索引条滑动字母时回调
     *
     * @param letter 当前所选中的字母
     */
    fun onLetterSelected(letter: String)
}
