/*
 * Binds one image path to a grid cell through FileEncryptionUtil.loadEncryptedImage and forwards
 * taps on the cell's delete icon to the item click listener.
 */
package cn.com.braletor.health.doctor.usecase.measure.chison

import android.app.Fragment
import android.view.View
import android.widget.ImageView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.util.FileEncryptionUtil

class BScanImageHolder(item: View, fragment: Fragment) : DefaultViewHolder<String>(item, fragment) {

    init {
        item.findViewById<ImageView>(R.id.delete).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        // Only the delete view uses this holder as its listener, so the adapter position goes out
        // as the type argument with the bound path.
        clickListener?.onItemClick(adapterPosition, v, getData())
    }

    override fun bindData(data: String?) {
        if (data == null || containerView == null) {
            return
        }
        val imageView = containerView!!.findViewById<ImageView>(R.id.image)
        FileEncryptionUtil.loadEncryptedImage(imageView, data)
    }
}
