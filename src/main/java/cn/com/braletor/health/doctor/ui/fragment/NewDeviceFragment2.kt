/*
 * Lists the device types passed in as arguments and lets the user pick one to begin a Bluetooth
 * scan. onCreate turns the integer codes under "extra_device_types" into a DeviceType array that
 * the inner Adapter and ViewHolder share. onViewCreated attaches that adapter to the RecyclerView.
 * Tapping a row opens BluetoothDeviceScanActivity for that type. A RESULT_OK result with request
 * code 18 is passed on to the host activity, which then finishes.
 */
package cn.com.braletor.health.doctor.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.ui.activity.BluetoothDeviceScanActivity
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment
import com.brivitec.health.android.device.DeviceType
import kotlinx.android.extensions.LayoutContainer

class NewDeviceFragment2 : BaseFragment() {

    /**
     * This is null when there are no arguments or no list under the key, and the adapter then
     * reports zero rows.
     */
    private var deviceTypes: Array<DeviceType>? = null

    override fun getLayoutResID(): Int {
        return R.layout.fragment_device_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each code is mapped through DeviceType.fromCode in list order, so codes [3, 5] give a
        // two-element array with the matching types at positions 0 and 1.
        deviceTypes = arguments?.getIntegerArrayList("extra_device_types")
            ?.map { DeviceType.fromCode(it) }
            ?.toTypedArray()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerViewLayout)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(mActivity)
            // A zero change duration makes item changes appear without the default change
            // animation.
            itemAnimator?.changeDuration = 0
            setHasFixedSize(false)
            adapter = Adapter()
        }
    }

    override fun onCreateViewInit(view: View) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code, or without RESULT_OK, are ignored, and the host
        // stays open.
        if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
            activity?.setResult(Activity.RESULT_OK, data)
            activity?.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class Adapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // getItemCount reports 0 rows when deviceTypes is null, so a bind only happens when
            // the array exists.
            holder.bindDeviceType(deviceTypes!![position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_used_or_new_device, parent, false))
        }

        override fun getItemCount(): Int {
            return deviceTypes?.size ?: 0
        }

    }

    private inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindDeviceType(type: DeviceType) {
            containerView.findViewById<ImageView>(R.id.iconIv).apply {
                setImageResource(getDeviceIconRes(type))
            }
            containerView.findViewById<TextView>(R.id.nameTv).apply {
                // Brand and device name are joined with no separator, then a space and the model,
                // so brand "A", name "Meter" and model "X1" give "AMeter X1".
                text = type.brand + type.deviceName + " " + type.model
            }
            containerView.findViewById<TextView>(R.id.lastUsedTimeTv).apply {
                // The last-used time view is hidden on every row.
                visibility = View.GONE
            }
            // The listener is replaced on every bind and captures the type just bound, so a
            // recycled holder never launches the previous row's type.
            containerView.setOnClickListener {
                BluetoothDeviceScanActivity.start(fragment = this@NewDeviceFragment2, deviceType = type)
            }
        }
    }

}
