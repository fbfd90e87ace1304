/*
 * Shows a delete/cancel sheet whose content slides up from below while the background fades in. On
 * closing, both animations run in reverse over 200 ms before the window really goes away. The
 * delete button notifies the optional listener and then dismisses, and cancel and background taps
 * only dismiss. Every path goes through the animated dismiss override.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R

class DeleteServiceMemoryWindow(context: Context): KTBasePopupWindow(context) {

    init {
        initView(context)
    }

    /**
     * Set after construction; when it is null, delete simply closes the sheet.
     */
    var listener: DeleteServiceMemoryListener?=null

    override fun initView(context: Context) {
        containerView?.let {
            it.findViewById<TextView>(R.id.deleteBtn).setOnClickListener {
                listener?.onDeleteConfirmed()
                dismiss()
            }
            it.findViewById<TextView>(R.id.cancel).setOnClickListener {
                dismiss()
            }
            it.findViewById<View>(R.id.backgroundView).setOnClickListener {
                dismiss()
            }
        }
        inAnimOf()
    }

    /**
     * Starts the fade-out and the slide-down, and calls the base dismiss only in onAnimationEnd,
     * so the window stays showing for the whole 200 ms animation.
     */
    override fun dismiss() {
        containerView?.let {
            it.findViewById<View>(R.id.backgroundView).animate().alpha(0f)
                    .setDuration(200)
                    .start()
            val animator = ObjectAnimator.ofFloat(it.findViewById<LinearLayout>(R.id.contentViewLL), View.TRANSLATION_Y, 0f, it.findViewById<LinearLayout>(R.id.contentViewLL).measuredHeight.toFloat())
            animator.setDuration(200)
                    .addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super@DeleteServiceMemoryWindow.dismiss()
                        }
                    })
            animator.start()
        }
    }

    private fun inAnimOf() {
        containerView?.let {
            // Posted so it runs after layout, when measuredHeight holds the real content height.
            // The content is first moved down by that height and then animated back to 0; for
            // example, a 600 px panel starts at translationY 600.
            it.findViewById<LinearLayout>(R.id.contentViewLL).post(object : Runnable {
                override fun run() {
                    // Alpha is set to 0 first so the fade to 1 starts from invisible.
                    it.findViewById<View>(R.id.backgroundView).alpha = 0f

                    it.findViewById<View>(R.id.backgroundView).animate().alpha(1f)
                            .setDuration(200)
                            .start()

                    it.findViewById<LinearLayout>(R.id.contentViewLL).translationY = it.findViewById<LinearLayout>(R.id.contentViewLL).measuredHeight.toFloat()
                    ObjectAnimator.ofFloat(it.findViewById<LinearLayout>(R.id.contentViewLL), View.TRANSLATION_Y, it.findViewById<LinearLayout>(R.id.contentViewLL).measuredHeight.toFloat(), 0f)
                            .setDuration(200)
                            .start()

                }
            })

        }

    }


    override fun getLayoutRes(): Int = R.layout.window_delete_service_memory

}
