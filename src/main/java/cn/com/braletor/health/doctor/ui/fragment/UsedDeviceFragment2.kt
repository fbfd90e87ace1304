/*
 * Lists devices and hands the tapped one back to the hosting activity. The presenter is created in
 * onViewCreated, where it restores device types from the arguments and refreshes. Device lists
 * then arrive through setDevices, which creates the adapter the first time and afterwards swaps
 * its list. onDestroyView drops the adapter, so a later view gets a new one attached to its own
 * RecyclerView. Each row shows an icon, the name and the last-used time. Tapping a row returns
 * RESULT_OK with the device under "measureDevice" and finishes the activity.
 */
package cn.com.braletor.health.doctor.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment
import cn.com.braletor.health.doctor.util.CalendarUtil

import kotlinx.android.extensions.LayoutContainer

class UsedDeviceFragment2 : BaseFragment() {

    private var presenter: UsedDevicePresenter2? = null

    private var adapter: UsedDeviceFragment2.Adapter? = null

    fun setDevices(devices: List<Device>?) {
        // The first call for each view creates and attaches the adapter. Later calls swap the list and rebind
        // every row.
        if (adapter == null) {
            adapter = Adapter(devices)
            view?.findViewById<RecyclerView>(R.id.recyclerViewLayout)?.adapter = adapter
        } else {
            adapter!!.updateDevices(devices)
        }
    }

    override fun onDestroyView() {
        presenter?.onDestroyView()
        // Clearing the adapter makes the next setDevices after a new view create an adapter and
        // attach it to that view's list.
        adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With a zero change duration, the full rebinds from notifyDataSetChanged show without a
        // change animation.
        view!!.findViewById<RecyclerView>(R.id.recyclerViewLayout).itemAnimator?.changeDuration = 0

        // The list may change size with its content, so it is not marked fixed.
        view!!.findViewById<RecyclerView>(R.id.recyclerViewLayout).setHasFixedSize(false)

        presenter = UsedDevicePresenter2(this)
        presenter?.restoreDeviceTypes(arguments)
        presenter?.refreshDevices()
    }

    override fun onCreateViewInit(view: View) {

    }

    override fun getLayoutResID(): Int = R.layout.fragment_device_list

    private inner class Adapter(private var devices: List<Device>?) : RecyclerView.Adapter<UsedDeviceFragment2.ViewHolder>() {
        override fun onBindViewHolder(holder: UsedDeviceFragment2.ViewHolder, position: Int) {
            holder.bindDevice(devices!![position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UsedDeviceFragment2.ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_used_or_new_device, parent, false))
        }

        fun updateDevices(devices: List<Device>?) {
            this.devices = devices
            notifyDataSetChanged()
        }

        /**
         * A null list shows no rows.
         */
        override fun getItemCount(): Int = if (devices != null) devices!!.size else 0

    }

    private inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindDevice(device: Device) {
            containerView.findViewById<ImageView>(R.id.iconIv).setImageResource(getDeviceIconRes(device.type))
            // With brand "A", deviceName "B" and model "C", this shows "AB C". A device with no
            // type gets empty text.
            containerView.findViewById<TextView>(R.id.nameTv).text = if (device.type != null) device.type!!.brand + device.type!!.deviceName + " " + device.type!!.model else null
            // Visibility is set again on every bind because row views are reused.
            containerView.findViewById<TextView>(R.id.lastUsedTimeTv).visibility = View.VISIBLE
            // With no last-used time, the line stays visible but empty.
            containerView.findViewById<TextView>(R.id.lastUsedTimeTv).text = if (device.lastUsedTime != null) "上次使用时间：" + CalendarUtil.formatDateTime(device.lastUsedTime!!) else null

            containerView.setOnClickListener {
                val intent = Intent()
                intent.putExtra("measureDevice", device)

                // The device goes back under "measureDevice", and the hosting activity closes at
                // once.
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
        }
    }
}
