/*
 * Runs a video call inside a web view. onCreate reads roomId from the fragment arguments.
 * onViewCreated adds a new MyWebView, wires the cancel button to post EventCancelOnlineVideo and
 * finish, and checks for camera and microphone permission. loadWebPage runs right away when both
 * are held, after a full grant arrives with request code 1000, or directly on systems older than
 * API 23. The pause, resume and destroy callbacks are forwarded to the web view so its media stops
 * and resumes with the fragment.
 */
package cn.com.braletor.health.doctor.usecase.msg.chat2

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventCancelOnlineVideo
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.util.StatusBarCompat
import cn.com.braletor.health.doctor.web.MyWebView
import com.valvidor.android.device.permission.PermissionUtil
import kotlinx.android.synthetic.main.fragment_online_video.*

/**
 * @pkg cn.com.braletor.health.doctor.usecase.msg.chat2
 */
class OnlineVideoFragment : DefaultFragment() {

    private var webView: MyWebView? = null
    // Filled from the "roomId" argument in onCreate, or from setRoomId. loadWebPage reads it, so
    // it must be set before the page loads.
    private var roomId: String? = null

    fun getRoomId(): String? {
        return roomId
    }

    fun setRoomId(roomId: String?) {
        this.roomId = roomId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            roomId = it.getString("roomId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater?.inflate(R.layout.fragment_online_video, container, false)

    override fun onDestroyView() {
        // The web view is destroyed before the superclass tears down the view hierarchy that holds
        // it.
        webView?.destroy()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    // Only request code 1000, used by onViewCreated, is handled here.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (1000 == requestCode) {
            // Starting from isNotEmpty means an empty result array, as from an interrupted
            // request, counts as a failure.
            var allSuccess = grantResults.isNotEmpty()
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allSuccess = false
                }
            }

            if (allSuccess) {
                loadWebPage()
            } else {
                // Without a full grant the page is never loaded, and only a toast is shown.
                showToast("获取权限失败")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatusBarCompat.compat(activity!!)
        webView = MyWebView(context!!)
        val layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        webView!!.layoutParams = layoutParams
        // Index 0 puts the web view beneath the other children of contentView, such as the cancel
        // button, so they stay visible on top of it.
        contentView.addView(webView, 0)
        cancel.setOnClickListener {
            RxBus.post(EventCancelOnlineVideo())
            finish()
        }

        val permissions: Array<String> = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

        if (PermissionUtil.hasPermissions(context, *permissions)) {
            loadWebPage()
        } else {
            requestCameraPermissions(permissions, 1000)
        }

    }

    private fun requestCameraPermissions(permissions: Array<String>, requestsCode: Int) {
        // Before API 23, permissions are granted at install time, so no runtime request is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestsCode)
        } else {
            loadWebPage()
        }
    }

    private fun loadWebPage() {
        // The URL is the configured video server base plus a fixed page path, with roomId added as
        // an encoded query parameter.
        val buildUpon = Uri.parse(PreferenceUtil.getServerConfig().videoHttpUrl + "/mediasoup/public/index.html").buildUpon()
        buildUpon.appendQueryParameter("roomId", roomId)
        val uri = buildUpon.build().toString()
        webView?.loadUrlDirect(uri)
    }

}
