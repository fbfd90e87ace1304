/*
 * Full-screen popup that plays an animated GIF from the window_krk_ecg_result layout.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.ecg2

import android.content.Context
import android.widget.ImageView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.popwindow.anim.AnimationBasePopupView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/* 测量心电结果提示 */
class MeasureResultTips(context: Context?) : AnimationBasePopupView(context) {

    init {
        fullScreen = true
        // Runs during construction, after the base constructor has finished.
        loadGif()
    }

    fun loadGif() {
        // If no content view exists yet, nothing is loaded. Otherwise the layout must contain an
        // ImageView with id gifImageIv.
        val contentView = this.contentView ?: return
        Glide.with(context!!)
            .asGif()
            .load(R.drawable.gif_krk_tips)
            .apply(RequestOptions().placeholder(0).error(0))
            .into(contentView.findViewById<ImageView>(R.id.gifImageIv))
    }

    override fun getLayoutId(): Int {
        return R.layout.window_krk_ecg_result
    }
}
