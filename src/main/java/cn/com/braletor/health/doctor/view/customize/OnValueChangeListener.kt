package cn.com.braletor.health.doctor.view.customize

/** Told when an input row's value changes: the row's key and its new value. */
interface OnValueChangeListener {
    fun onValueChanged(key: String?, value: String?)
}
