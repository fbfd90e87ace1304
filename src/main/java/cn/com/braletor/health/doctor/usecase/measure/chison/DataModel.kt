package cn.com.braletor.health.doctor.usecase.measure.chison

import com.google.gson.annotations.SerializedName

// The JSON keys are the short ones the receiving app gets.
class DataModel {
    @SerializedName("a")
    var healthRecordId: String? = null
    @SerializedName("b")
    var name: String? = null
    @SerializedName("c")
    var age: Int = 0
    @SerializedName("d")
    var gender: Int = 0
}
