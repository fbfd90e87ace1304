/*
 * Draws a thin circular track with a dot that loops around it, trailed by two smaller dots.
 * onMeasure builds the circle path from the view size and loads it into pathMeasure. The deferred
 * start then animates a distance from 0 to the path length, and each update stores the leading
 * dot's position and invalidates. onDraw paints the track and, while running, the three dots.
 */
package cn.com.braletor.health.doctor.micro.app.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import cn.com.braletor.health.doctor.R

class LoadAnimView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var progress: Float = 0.toFloat()
    private var animator: ValueAnimator? = null

    private val paint = Paint()
    private val path = Path()
    private val pathMeasure = PathMeasure()
    private val strokeWidth: Float = 1.0f
    /**
     * Replaced in onMeasure by a fiftieth of the shorter side, so a 200px short side gives 4px.
     */
    private var dotRadius: Float = 4.0f

    init {
        paint.color = Color.RED
        paint.isAntiAlias = true
        paint.isDither = true
        start()
    }

    /**
     * Gates drawing of the dots; it becomes true only when the posted start block finds the view
     * attached.
     */
    private var running: Boolean = false

    fun stop() {
        animator?.cancel()
        running = false
    }

    fun start() {
        // Deferred with post; if the view is still detached when the block runs, nothing starts.
        post {
            if (ViewCompat.isAttachedToWindow(this)) {
                running = true
                // Cancels any animator still running so only one of them writes progress and
                // position.
                if (animator != null && animator!!.isRunning) {
                    animator!!.cancel()
                }
                // The range is fixed to the path length at this moment; a later size change needs
                // another start to match it.
                animator = ValueAnimator.ofFloat(0f, pathMeasure.length)
                animator!!.duration = 1300
                animator!!.interpolator = LinearInterpolator()
                animator!!.repeatCount = ValueAnimator.INFINITE
                animator!!.addUpdateListener { valueAnimator ->
                    progress = valueAnimator.animatedValue as Float
                    pathMeasure.getPosTan(progress, position, null)
                    invalidate()
                }
                animator!!.start()
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Colour and style are set again on every draw because the same paint alternates between
        // the stroke track and the filled dots.
        paint.color = ContextCompat.getColor(context, R.color.silver)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        canvas?.drawPath(path, paint)

        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#4fc3d0")

        if (running) {
            // Leading dot followed by two smaller trailing dots along the circle
            canvas?.drawCircle(position[0], position[1], dotRadius, paint)
            // Overwrites position, so the leading dot has to be drawn first; the trailing dots sit
            // 6 and 10 units behind along the path, and PathMeasure pins negative distances to 0.
            pathMeasure.getPosTan(progress - 6, position, null)
            canvas?.drawCircle(position[0], position[1], dotRadius / 2, paint)
            pathMeasure.getPosTan(progress - 10, position, null)
            canvas?.drawCircle(position[0], position[1], dotRadius / 4, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        val height = measuredHeight
        val shortSide = Math.min(width, height)
        dotRadius = shortSide / 50.0f
        // Insets the circle by the dot radius so the dots stay inside the view: a 200px short side
        // gives radius 96.
        val radius = shortSide / 2.0f - dotRadius
        path.reset()
        path.addCircle(width / 2.0f, height / 2.0f, radius, Path.Direction.CW)
        pathMeasure.setPath(path, false)
    }

    /**
     * Reused buffer that receives each x, y pair from getPosTan.
     */
    private val position = FloatArray(2)
}
