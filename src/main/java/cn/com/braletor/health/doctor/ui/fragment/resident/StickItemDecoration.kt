package cn.com.braletor.health.doctor.ui.fragment.resident

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.RecyclerView

/**
 * Pins the letter of the group at the top of the list over the rows; the next group's header
 * pushes it up as it scrolls in.
 */
class StickItemDecoration(private val adapter: ResidentStickyAdapter) : RecyclerView.ItemDecoration() {

    private val backgroundPaint = Paint().apply { color = Color.parseColor("#f0f0f0") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.childCount == 0) return
        val first = parent.getChildAt(0)
        val position = parent.getChildAdapterPosition(first)
        val letter = adapter.getInitialAt(position) ?: return
        val height = first.height.coerceAtLeast(1).toFloat()
        var top = 0f
        // The next header pushes the pinned one up once it reaches it.
        if (parent.childCount > 1 && adapter.isHeaderAt(position + 1)) {
            val nextTop = parent.getChildAt(1).top.toFloat()
            if (nextTop < height) top = nextTop - height
        }
        textPaint.textSize = height / 2
        c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + height, backgroundPaint)
        c.drawText(letter, parent.paddingLeft + height / 3, top + height * 2 / 3, textPaint)
    }
}
