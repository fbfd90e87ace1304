/*
 * Pages through a list of B-scan images, inflating one zoomable page per position and loading each
 * image's encrypted file into it through FileEncryptionUtil.
 */
package cn.com.braletor.health.doctor.ui.fragment

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.BscanImage
import cn.com.braletor.health.doctor.util.FileEncryptionUtil

import com.github.chrisbanes.photoview.PhotoView

open class MPagerAdapter(
        val context: Context,
        val images: List<BscanImage>
) : PagerAdapter() {

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself as the key, so a page matches its key only
        // by equality with that view.
        return view == obj
    }

    override fun getCount(): Int {
        return images.size
    }

    /**
     * position must be within images, or the list access throws; the page is added to the
     * container before it is returned.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = View.inflate(context, R.layout.item_larger_image, null)
        val bscanImage = images[position]

        val imageView = itemView.findViewById<PhotoView>(serial.jni.R.id.image)
        FileEncryptionUtil.loadEncryptedImage(imageView, bscanImage.path)

        container.addView(itemView)

        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Removes the page view that instantiateItem returned for this position.
        container.removeView(`object` as View)
    }
}
