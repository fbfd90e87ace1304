/*
 * A horizontal tip bar that shows either a network-unavailable notice or a dismissible guide
 * message, and hides itself when neither applies. While attached it listens to the network
 * connection singleton and OfflineModeManager. Each callback goes through onChange or
 * onModeChanged into showGuideMsg or showNetworkUnavailable, which set the visibility, icon, text
 * and state. Both click handlers read state to decide whether a tap does anything. Assigning
 * guideMsg alone does not redraw the bar; the new text appears on the next setGuideTips call or
 * callback.
 */
package cn.com.braletor.health.doctor.kt.custom

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.offline.OfflineModeChangeListener
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.offline.ui.OfflineModeActivity
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.util.TestNetStickConnectImpl
import cn.com.braletor.health.doctor.util.hasContent

class NetOrGuideTipsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr),
        OfflineModeChangeListener,
        TestNetStickConnectImpl.OnNetWorkChangeListener {

    /**
     * State values written by the show methods and read by both click handlers to decide whether a
     * tap acts.
     */
    companion object {
        const val STATE_NONE = 0
        const val STATE_NETWORK_UNAVAILABLE = 1
        const val STATE_GUIDE_MSG = 2
    }

    private var state = STATE_NONE
    /**
     * A guide is shown only when this is true and guideMsg has content, unless testMode is on;
     * dismissing the guide clears it.
     */
    private var showGuide = false
    /**
     * Storage key under which the guide's dismissal is stored as true; while null, dismissal is
     * not recorded.
     */
    private var guideKey: String? = null
    var guideMsg: String? = null
    /**
     * Picks the network tip text and whether tapping the bar opens offline mode; changing it does
     * not redraw text already shown.
     */
    private var enableSwitchOffline = true
    private val iconView: ImageView
    private val tipsView: TextView
    private val deleteView: ImageView

    private var testMode = false // 测试模式

    init {
        orientation = HORIZONTAL
        View.inflate(getContext(), R.layout.view_net_or_guide_tips, this)
        setBackgroundColor(Color.parseColor("#FFF8F2"))
        // The same pixel value is used as top and bottom padding; left and right stay zero.
        resources.getDimensionPixelOffset(R.dimen.dimen_value_10dp).apply {
            setPadding(0, this, 0, this)
        }
        iconView = findViewById(R.id.iconIv)
        tipsView = findViewById(R.id.tipsTv)
        deleteView = findViewById(R.id.deleteTips)

        //关闭引导信息，并记录该引导已关闭
        deleteView.setOnClickListener {
            // Dismissal applies only to a guide; in the network state this icon shows an arrow and
            // tapping it does nothing here.
            if (state == STATE_GUIDE_MSG) {
                guideKey?.let {
                    DictionaryStorage.getInstance().setBooleanValue(it, true)
                }
                showGuide = false
                visibility = View.GONE
            }
        }

        setOnClickListener {
            if (state == STATE_NETWORK_UNAVAILABLE && enableSwitchOffline) {
                OfflineModeActivity.start(getContext())
            }
        }

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NetOrGuideTipsView)
        testMode = typedArray.getBoolean(0, false)
        // Hidden until setGuideTips or a callback decides what to show.
        visibility = View.GONE
        typedArray.recycle()
    }

    /**
     * Mode 1 skips the connection check and goes straight to the guide; any other mode shows the
     * guide when connected and the network tip otherwise.
     */
    override fun onModeChanged(mode: Int) {
        //离线模式不显示网络，如果展示了先隐藏
        if (mode == 1) {
            showGuideMsg()
        } else {
            if (TestNetStickConnectImpl.getInstance().isConnected()) {
                showGuideMsg()
            } else {
                showNetworkUnavailable()
            }
        }
    }

    /**
     * Stores the key, then re-evaluates against the current connection, so the bar may show the
     * network tip instead of the guide.
     */
    fun setGuideTips(show: Boolean, guideKey: String) {
        this.guideKey = guideKey
        refreshGuide(show)
    }

    fun setEnableSwitchOffline(enable: Boolean) {
        enableSwitchOffline = enable
    }

    /**
     * 配置引导框内容
     */
    private fun refreshGuide(show: Boolean) {
        showGuide = show
        // Reuses the connectivity callback path, so one decision chooses between the guide and the
        // network tip.
        onChange(TestNetStickConnectImpl.getInstance().isConnected())
    }

    /**
     * 显示引导线内容
     */
    private fun showGuideMsg() {
        // Test mode ignores showGuide and the content check, and shows placeholder text when
        // guideMsg is null.
        if (testMode) {
            visibility = View.VISIBLE
            iconView.setImageResource(R.drawable.icon_tips_warning)
            tipsView.text = guideMsg ?: "TEST MSG"
            deleteView.setImageResource(R.drawable.icon_delete_tip_msg)
            state = STATE_GUIDE_MSG
        } else if (showGuide && guideMsg.hasContent()) {
            visibility = View.VISIBLE
            iconView.setImageResource(R.drawable.icon_tips_warning)
            tipsView.text = guideMsg
            deleteView.setImageResource(R.drawable.icon_delete_tip_msg)
            state = STATE_GUIDE_MSG
        } else {
            // With STATE_NONE, both tap handlers become no-ops.
            visibility = View.GONE
            state = STATE_NONE
        }
    }

    /**
     * 显示网络不可用
     */
    private fun showNetworkUnavailable() {
        // A false result shows the network tip; a true result leaves the choice to showGuideMsg.
        if (!OfflineModeManager.getCurrentInstance()) {
            state = STATE_NETWORK_UNAVAILABLE
            visibility = View.VISIBLE
            iconView.setImageResource(R.drawable.icon_network_unavailable)
            if (enableSwitchOffline) {
                tipsView.setText("当前网络不给力，点击切换至离线模式")
            } else {
                tipsView.setText("当前网络不给力，请检查网络")
            }
            // The forward arrow replaces the delete icon; showGuideMsg sets the delete icon again.
            deleteView.setImageResource(R.drawable.ic_arrow_forward_gray)
        } else {
            // Offline mode does not show the network tip, so the guide decides what is shown.
            showGuideMsg()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with removal in onDetachedFromWindow; attaching does not refresh the bar, so it
        // stays as it was until the next callback.
        TestNetStickConnectImpl.getInstance().addOnNetWorkChangeListener(this)
        OfflineModeManager.addListener(this)
    }

    override fun onChange(isConnected: Boolean) {
        if (isConnected) {
            showGuideMsg()
        } else {
            showNetworkUnavailable()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        TestNetStickConnectImpl.getInstance().removeOnNetWorkChangeListener(this)
        OfflineModeManager.removeListener(this)
    }
}
