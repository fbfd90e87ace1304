package cn.com.braletor.health.doctor.kt.interfaces

interface OnInputCompleteListener {
    fun onInputComplete(string: String)
}
