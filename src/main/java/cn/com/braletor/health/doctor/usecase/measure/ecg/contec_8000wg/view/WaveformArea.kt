/*
 * Tracks a pen position (x, y) and a Path for one waveform strip in rect; appendSegment draws
 * rightward from the pen and advances it, and both resets clear the path.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.contec_8000wg.view

import android.graphics.Path
import android.graphics.Rect

/**
 * 波形区域绘制信息
 */
class WaveformArea(
    val name: String?,
    var x: Float = 0f,
    var y: Float = 0f,
    val rect: Rect,
) {
    val path = Path().apply {
        moveTo(rect.left.toFloat(), y)
    }

    fun resetPath() {
        path.reset()
        path.moveTo(x, y)
    }

    fun appendSegment(dx: Float, y: Float) {
        path.lineTo(x + dx, y)
        x += dx
        this.y = y
    }

    fun offsetCenterY(offset: Float = 0f): Float {
        return rect.exactCenterY() + offset
    }

    fun resetToStart() {
        path.reset()
        // Only x rewinds to the left edge; y keeps its last level so the new path starts there.
        x = rect.left.toFloat()
        path.moveTo(x, y)
    }
}
