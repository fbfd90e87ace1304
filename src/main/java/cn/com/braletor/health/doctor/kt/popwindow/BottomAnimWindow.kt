/*
 * Base for popups whose panel slides up from the bottom while a background fades in, then slides
 * back down as the background fades out before closing. initView hides the background and pushes
 * the panel far down, then posts the show animation so that the panel's measured height is known.
 * dismiss only starts the hide animation; the popup really closes in finishDismiss when that
 * animation ends. Subclasses supply the two views and call super.initView to start this sequence.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import cn.com.braletor.health.doctor.kt.popwindow.anim.SimpleAnimatorListener

abstract class BottomAnimWindow(context: Context) : KTBasePopupWindow(context) {

    /**
     * Kept so that a show or hide animation still running can be cancelled before a new one is
     * built.
     */
    private var showAnimator: AnimatorSet? = null
    private var hideAnimator: AnimatorSet? = null

    init {
        isClippingEnabled = true
    }


    /**
     * 获取内容视图
     */
    abstract fun getPanelView(): View

    /**
     * 获取背景视图
     */
    abstract fun getBackgroundView(): View

    /**
     * 显示动画执行完成后的回调。
     */
    open fun onShowAnimationEnd() {

    }

    /**
     * 开始执行隐藏动画
     */
    private fun startHideAnimation() {
        if (hideAnimator != null && hideAnimator!!.isRunning) {
            hideAnimator!!.cancel()
        }
        hideAnimator = AnimatorSet()
        // The panel slides by its own height: with a measured height of 600 px, translationY goes
        // from 0 to 600 over 250 ms while alpha goes from 1 to 0.
        val height = getPanelView().measuredHeight.toFloat()
        val alphaAnimator = ObjectAnimator.ofFloat(getBackgroundView(), View.ALPHA, 1f, 0f)
        val bottomAnimator = ObjectAnimator.ofFloat(getPanelView(), View.TRANSLATION_Y, 0f, height)
        hideAnimator!!.duration = 250L
        hideAnimator!!.addListener(object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animation: Animator?) {
                finishDismiss()
            }
        })
        hideAnimator!!.interpolator = AccelerateDecelerateInterpolator()
        //两个动画一起播放
        hideAnimator!!.play(alphaAnimator).with(bottomAnimator)
        hideAnimator!!.start()
    }

    /**
     * 开始执行显示动画
     */
    private fun startShowAnimation() {

        if (showAnimator != null && showAnimator!!.isRunning) {
            showAnimator!!.cancel()
        }
        showAnimator = AnimatorSet()
        // 高度
        val height = getPanelView().measuredHeight.toFloat()
        // 背景渐变动画
        val alphaAnimator = ObjectAnimator.ofFloat(getBackgroundView(), View.ALPHA, 0f, 1f)
        // 位移
        val bottomAnimator = ObjectAnimator.ofFloat(getPanelView(), View.TRANSLATION_Y, height, 0f)

        showAnimator!!.duration = 250L
        showAnimator!!.interpolator = AccelerateDecelerateInterpolator()
        showAnimator!!.addListener(object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animation: Animator?) {
                onShowAnimationEnd()
            }
        })

        showAnimator!!.play(alphaAnimator).with(bottomAnimator)
        showAnimator!!.start()
    }

    /**
     * 隐藏动画结束后真正关闭弹窗
     */
    protected fun finishDismiss() {
        // Calls the base class dismiss directly, since the overridden dismiss here would only
        // start another hide animation.
        super.dismiss()
    }

    override fun initView(context: Context) {
        // 初始化背景
        getBackgroundView().alpha = 0F
        // 把内容视图先推出去
        getPanelView()?.translationY = 9999F

        getPanelView()?.post {
            startShowAnimation()
        }
    }

    override fun dismiss() {
        startHideAnimation()
    }

}
