/*
 * Shows a guide screen for one device type, choosing either its search guide or its measure guide
 * layout. getLayoutId reads the type and the isSearch flag from the launch extras and resolves the
 * layout through the lookup functions. When no guide layout exists, it shows a toast and returns
 * 0. The got-it button simply goes back.
 */
package cn.com.braletor.health.doctor.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity
import com.brivitec.health.android.device.DeviceType

class DeviceGuideActivity2 : BaseActivity() {

    private var deviceType: DeviceType? = null
    private var isSearch: Boolean = false

    companion object {

        fun start(context: Context, deviceType: DeviceType?, isSearch: Boolean) {
            val bundle = Bundle().apply {
                putSerializable("extra_device_type", deviceType)
                putBoolean("isSearch", isSearch)
            }
            ActivityNavigator.start(context, DeviceGuideActivity2::class.java, bundle)
        }
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)

        findViewById<View>(R.id.gotItBtn)?.setOnClickListener {
            // Leaves the guide the same way as the system back action.
            onBackPressed()
        }
    }

    override fun getLayoutId(): Int {
        // Keeps the previous field value when the extra is missing or is not a DeviceType.
        deviceType = (intent?.extras?.getSerializable("extra_device_type") as? DeviceType) ?: deviceType
        // Bundle.getBoolean returns false for a missing key, so the field's previous value
        // survives only when there are no extras at all.
        isSearch = intent?.extras?.getBoolean("isSearch") ?: isSearch
        val layoutId = if (isSearch) searchGuideLayout(deviceType) else measureGuideLayout(deviceType)
        // 0 means the lookup found no layout for this type, including a null type.
        if (layoutId == 0) {
            showToast("该设备暂无教程向导")
        }
        return layoutId
    }


}
