/*
 * Shows a centered popup that asks the user to turn on GPS, Wi-Fi or a Wi-Fi permission, using one
 * layout for all three messages. Callers attach button listeners through the chaining setters
 * before calling a show method. Each show method sets the text and image visibility, then shows
 * the window centered over the window that holds the given view.
 */
package cn.com.braletor.health.doctor.usecase.measure.bscan.popupwindow

import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.ui.popwindow.BasePopWindow
import cn.com.braletor.health.doctor.view.customize.ui.UIRoundButton
import com.bumptech.glide.Glide

class PermissionsTipsWindow(context: Context) : BasePopWindow(context) {
    private val wifiImage: ImageView = findView(R.id.wifiImage)
    private val tipsText: TextView = findView(R.id.tipsTv)
    private val ignoreButton: UIRoundButton = findView(R.id.ignoreBtn)
    private val goSettingButton: UIRoundButton = findView(R.id.goSettingBtn)
    /**
     * Looked up by an id from serial.jni.R rather than the app's R; showWifiTips resizes it.
     */
    private val contentPanel: View = findView(serial.jni.R.id.contentPanel)

    fun setGoSettingListener(goSetting: View.OnClickListener): PermissionsTipsWindow {
        goSettingButton.setOnClickListener(goSetting)
        return this
    }

    fun setIgnoreListener(cancel: View.OnClickListener): PermissionsTipsWindow {
        ignoreButton.setOnClickListener(cancel)
        return this
    }

    /**
     * Hides the animation so only the text and buttons show, and relabels the ignore button.
     */
    fun showGpsTips(v: View) {
        wifiImage.visibility = View.GONE
        tipsText.text = "扫描无线手持B超需要打开GPS，是否去打开？"
        ignoreButton.text = "取消"
        showAtLocation(v, Gravity.CENTER, 0, 0)
    }

    /**
     * Sizes the panel from the screen. In portrait, the panel width and image height are both 80%
     * of the screen width (1080 px gives 864). In landscape, the panel is 80% of the height tall
     * and three quarters of that wide (1080 px gives 864 by 648), and the image fills it.
     */
    fun showWifiTips(v: View) {
        context.resources.apply {
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                val params = contentPanel.layoutParams
                params.width = (context.resources.displayMetrics.widthPixels * 0.8).toInt()
                contentPanel.layoutParams = params

                val imageParams = wifiImage.layoutParams
                imageParams.height = (context.resources.displayMetrics.widthPixels * 0.8).toInt()
                wifiImage.layoutParams = imageParams

            } else {
                val params = contentPanel.layoutParams
                params.height = (context.resources.displayMetrics.heightPixels * 0.8).toInt()
                params.width = (context.resources.displayMetrics.heightPixels * 0.8 * 0.75).toInt()
                contentPanel.layoutParams = params

                val imageParams = wifiImage.layoutParams
                imageParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                imageParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                wifiImage.layoutParams = imageParams
            }
        }
        // Glide plays the bundled GIF resource in the image view.
        wifiImage.visibility = View.VISIBLE
        Glide.with(context)
            .asGif()
            .load(R.drawable.miui_wifi)
            .into(wifiImage)
        tipsText.text = "使用无线手持B超，需要打开WIFI开关权限。"
        showAtLocation(v, Gravity.CENTER, 0, 0)
    }

    /**
     * Same as showGpsTips, but with the Wi-Fi switch message.
     */
    fun showWifiSwitchTips(v: View) {
        wifiImage.visibility = View.GONE
        tipsText.text = "使用无线手持B超需要打开WIFI，是否去打开？"
        ignoreButton.text = "取消"
        showAtLocation(v, Gravity.CENTER, 0, 0)
    }

    override fun getLayoutId(): Int = R.layout.window_permissions_tips
}
