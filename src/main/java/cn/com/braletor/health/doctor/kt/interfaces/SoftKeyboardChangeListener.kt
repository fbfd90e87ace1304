package cn.com.braletor.health.doctor.kt.interfaces

interface SoftKeyboardChangeListener {
    fun onSoftKeyboardChanged(softInputVisibility: Boolean, softInputHeight: Int)
}
