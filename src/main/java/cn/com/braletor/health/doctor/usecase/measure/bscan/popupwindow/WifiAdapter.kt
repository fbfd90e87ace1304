/*
 * Adapter for the Wi-Fi list. It keeps only scan results whose SSID names a known device model and
 * that are not already shown, and appends those to the existing rows.
 */
package cn.com.braletor.health.doctor.usecase.measure.bscan.popupwindow

import android.content.Context
import android.net.wifi.ScanResult
import android.text.TextUtils
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.wifi2.WIFIClient2
import java.util.regex.Pattern

class WifiAdapter(context: Context) : DefaultAdapter<ScanResult>(context) {

    override fun getLayoutRes(): Int {
        return R.layout.item_wifi
    }

    override fun createViewHolder(view: View): DefaultViewHolder<ScanResult> {
        return WifiViewHolder(context, view)
    }

    /**
     * An item is kept only if the first match of the pattern (one or two characters, a hyphen, one
     * or two characters) is in deviceModels; for example, XAB-CD9 yields AB-CD. An empty SSID, no
     * match, an unknown model or an SSID already in items drops the item. With no client, models
     * is empty and every item is dropped. Duplicates inside list itself are not checked.
     */
    fun updateWifiList(list: List<ScanResult>) {
        val models = WIFIClient2.getInstance()?.deviceModels ?: arrayOf()
        val filterList = ArrayList<ScanResult>()
        list.forEach { item ->
            val ssid = item.SSID
            var exist = true
            if (!TextUtils.isEmpty(ssid)) {
                val pattern = Pattern.compile(".{1,2}-.{1,2}")
                val matcher = pattern.matcher(ssid)
                if (matcher.find()) {
                    val group = matcher.group()
                    if (models.contains(group)) {
                        items.forEach { wS ->
                            if (TextUtils.equals(ssid, wS.SSID)) {
                                exist = false
                                return@forEach
                            }
                        }
                    } else {
                        exist = false
                    }
                } else {
                    exist = false
                }
            } else {
                exist = false
            }
            if (exist) {
                filterList.add(item)
            }
        }

        addList(filterList)
        notifyDataSetChanged()
    }
}
