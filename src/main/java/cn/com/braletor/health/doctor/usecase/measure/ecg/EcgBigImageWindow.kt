/*
 * Shows an ECG bitmap in a full-screen popup that grows from half size and half opacity to full,
 * and closes when the image is tapped. The popup replaces only the base class's show animation and
 * keeps its dismiss animation. The bitmap is bound to the photo view in onShow, after the base
 * show step runs.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.popwindow.anim.AnimationBasePopupView

import com.github.chrisbanes.photoview.OnPhotoTapListener

import kotlinx.android.synthetic.main.window_ecg_big_image.view.*

class EcgBigImageWindow (val bitmap: Bitmap, context: Context?) : AnimationBasePopupView(context) {

    init {
        // Set in init so the flag is already in place before the base popup is first shown.
        fullScreen = true
    }

    override fun createShowAnimator(): AnimatorSet {
        val set = AnimatorSet()
        val alphaAnim = ObjectAnimator.ofFloat<View>(contentView, View.ALPHA, 0.5f, 1f)
        val scaleYAnim = ObjectAnimator.ofFloat<View>(contentView, View.SCALE_Y, 0.5f, 1f)
        val scaleXAnim = ObjectAnimator.ofFloat<View>(contentView, View.SCALE_X, 0.5f, 1f)
        set
            .setDuration(animDuration)
            .addListener(showAnimationListener)
        // Fade and both scale axes run together, over the base class's duration and with its show
        // listener.
        set.play(alphaAnim).with(scaleYAnim).with(scaleXAnim)

        return set
    }

    override fun createDismissAnimator(): AnimatorSet {
        return super.createDismissAnimator()
    }

    override fun onShow() {
        super.onShow()
        contentView?.run {
            // The image is assigned only when the popup shows, so the photo view stays empty
            // before that.
            photoView.setImageBitmap(bitmap)
            photoView.setOnPhotoTapListener(object : OnPhotoTapListener {
                override fun onPhotoTap(view: ImageView, x: Float, y: Float) {
                    // Any tap on the photo closes the popup through the base dismiss path and its
                    // animation.
                    dismiss()
                }
            })
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.window_ecg_big_image
    }

}
