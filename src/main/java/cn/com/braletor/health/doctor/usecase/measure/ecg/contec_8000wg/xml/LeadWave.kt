/*
 * Holds one lead's samples in an appendable list; max and min are plain fields that addSamples
 * never updates.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.contec_8000wg.xml

// 每一条导联波形的内容
class LeadWave {

    var max : Int = 0
    var min : Int = 0

    val samples : MutableList<Float> = ArrayList()

    fun addSamples(list: MutableList<Float>) {
        samples.addAll(list);
    }

    fun getSampleCount() : Int {
        return samples.size
    }

    override fun toString(): String {
        return "LeadWave(max=$max, min=$min, list=${samples.size})"
    }
}
