/*
 * Shows a scan menu as a popup that slides its content panel up from the bottom while fading in a
 * background view, and slides it back down before it really closes. Taps on the menu rows are
 * forwarded to an OnItemClickListener; the health and resident QR rows pass HEALTH_QR_CODE or
 * RESIDENT_QR_CODE to onItemSelected. initView wires the taps and posts the show animation. Every
 * close request goes through runHideAnimation, whose end listener calls the base dismiss.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.popwindow.anim.SimpleAnimatorListener
import kotlinx.android.synthetic.main.window_scan_menu.view.*

class ScanMenuBottomWindow(context: Context) : KTBasePopupWindow(context) {

    // Each set is rebuilt on every run, and the field keeps the last one so that a set still
    // running can be cancelled first.
    private var showAnimator: AnimatorSet? = null
    private var hideAnimator: AnimatorSet? = null
    // Null until setOnItemClickListener is called; taps before that only run the hide animation,
    // where the row has one.
    private var listener: OnItemClickListener? = null

    init {
        isClippingEnabled = true
        initView(context)
    }

    override fun getLayoutRes(): Int {
        return R.layout.window_scan_menu
    }

    override fun initView(context: Context) {
        containerView?.run {
            // Unlike the other rows, this tap only calls onScan and leaves the menu open.
            login.setOnClickListener {
                listener?.onScan(context)
            }
            scanHealthQRCode.setOnClickListener {
                listener?.onItemSelected(HEALTH_QR_CODE)
                runHideAnimation()
            }
            scanIDCardTv.setOnClickListener {
                listener?.onDismiss()
                runHideAnimation()
            }
            scanResidentQrCodeTv.setOnClickListener {
                listener?.onItemSelected(RESIDENT_QR_CODE)
                runHideAnimation()
            }
            readIdCardTv.setOnClickListener {
                listener?.onCancel()
                runHideAnimation()
            }
            backgroundView.setOnClickListener {
                runHideAnimation()
            }
            cancelBtn.setOnClickListener {
                runHideAnimation()
            }
        }

        // Posted so the animation reads measuredHeight after layout; read earlier, the height
        // could be 0 and the panel would not slide.
        containerView?.post {
            runShowAnimation()
        }
    }

    // Routes every close request through the hide animation; the real close happens in its end
    // listener.
    override fun dismiss() {
        runHideAnimation()
    }

    private fun runShowAnimation() {
        showAnimator?.run {
            if (isRunning) {
                cancel()
            }
        }

        showAnimator = AnimatorSet()

        // The start offset is the full height of the popup content. For example, a measured height
        // of 600 px means the panel begins 600 px below its resting place and moves to 0 over 250
        // ms.
        val translationY = contentView!!.measuredHeight * 1f
        val backgroundEnd = 1f

        val backgroundAnimator = ObjectAnimator.ofFloat(containerView?.findViewById<View>(R.id.backgroundView), View.ALPHA, 0f, backgroundEnd)
        val contentViewAnimator = ObjectAnimator.ofFloat(containerView?.findViewById<LinearLayout>(R.id.contentPanel), View.TRANSLATION_Y, translationY, 0f)

        showAnimator?.run {
            duration = 250
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : SimpleAnimatorListener() {
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    containerView?.run {
                        // The panel is made visible only once the set starts, so it does not
                        // appear at its resting place before the slide.
                        findViewById<LinearLayout>(R.id.contentPanel)?.visibility = View.VISIBLE
                    }
                }
            })
            play(backgroundAnimator).with(contentViewAnimator)
        }

        showAnimator?.start()
    }

    private fun runHideAnimation() {
        // Calling dismiss again while hiding cancels the running set. cancel on an Animator also
        // delivers onAnimationEnd, so the cancelled set still reaches the base dismiss.
        hideAnimator?.run {
            if (isRunning) {
                cancel()
            }
        }

        hideAnimator = AnimatorSet()

        val translationY = contentView!!.measuredHeight * 1f
        val backgroundEnd = 0f

        val backgroundAnimator = ObjectAnimator.ofFloat(containerView?.findViewById<View>(R.id.backgroundView), View.ALPHA, 1f, backgroundEnd)
        val contentViewAnimator = ObjectAnimator.ofFloat(containerView?.findViewById<LinearLayout>(R.id.contentPanel), View.TRANSLATION_Y, 0f, translationY)

        hideAnimator?.run {
            duration = 250
            addListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator?) {
                    // The popup is really closed only once the hide animation is over
                    super@ScanMenuBottomWindow.dismiss()
                }
            })
            interpolator = AccelerateDecelerateInterpolator()
            play(backgroundAnimator).with(contentViewAnimator)
        }

        hideAnimator?.start()
    }

    // Returns this so the listener can be set in the same expression that creates the window.
    fun setOnItemClickListener(listener: OnItemClickListener): ScanMenuBottomWindow {
        this.listener = listener
        return this
    }

}
