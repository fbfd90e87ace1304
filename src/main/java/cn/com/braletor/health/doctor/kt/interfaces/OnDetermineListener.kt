package cn.com.braletor.health.doctor.kt.interfaces

interface OnDetermineListener {
    fun onDetermine()
}
