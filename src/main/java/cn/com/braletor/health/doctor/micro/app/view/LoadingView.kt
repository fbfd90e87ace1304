/*
 * Wraps the micro app loading layout, exposing its app icon, loading animation, close button and
 * message text. Callers fill it through setAppInfo or loadAppIcon, control the animation with
 * startLoading and stopLoading, and attach a close handler.
 */
package cn.com.braletor.health.doctor.micro.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.MicroAppInfo
import cn.com.braletor.health.doctor.util.ImageLoadUtil

class LoadingView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val errorMsgView: TextView
    private val appIconView: ImageView
    private val loadAnimView: LoadAnimView
    private val closeIconView: ImageView

    init {
        // Inflates straight into this FrameLayout, so the child lookups below search this view.
        inflate(context, R.layout.view_micro_app_loading, this)
        errorMsgView = findViewById(R.id.errorMsgTv)
        appIconView = findViewById(R.id.appIconIv)
        loadAnimView = findViewById(R.id.loadAnimView)
        closeIconView = findViewById(R.id.closeIv)
    }

    fun loadAppIcon(url: String?) {
        ImageLoadUtil.loadEquipmentIcon(appIconView, url)
    }

    /**
     * Only the small icon URL is taken from the app info.
     */
    fun setAppInfo(appInfo: MicroAppInfo) {
        loadAppIcon(appInfo.iconSmall)
    }

    fun startLoading() {
        loadAnimView.start()
    }

    fun stopLoading() {
        loadAnimView.stop()
    }

    fun setCloseListener(l: View.OnClickListener) {
        closeIconView.setOnClickListener(l)
    }

    /**
     * A null message leaves the text view empty.
     */
    fun setMsg(msg: String?) {
        errorMsgView.text = msg
    }
}
