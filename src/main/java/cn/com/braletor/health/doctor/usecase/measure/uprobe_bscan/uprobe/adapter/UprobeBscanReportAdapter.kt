/*
 * Shows B-scan images from encrypted files in a selectable list and reports which ones are
 * selected. Selection lives only in each BscanImage's isSelected flag, so the three selection
 * getters rescan the items on every read. syncSelection and onItemBound copy flags in from outside
 * objects and then redraw rows, and the holder turns the flag into the overlay's visibility.
 */
package cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.adapter

import android.app.Fragment
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.bean.BscanImage
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment
import cn.com.braletor.health.doctor.util.FileEncryptionUtil

class UprobeBscanReportAdapter(fragment: BaseFragment) : DefaultAdapter<BscanImage>(fragment) {
    /**
     * Null entries from getItem are skipped; with five items of which two are flagged, the result
     * is 2.
     */
    val selectedCount: Int
        get() {
            var selectedCount = 0
            for (i in 0 until this.items.size) {
                val bscanImage = getItem(i)
                if (bscanImage != null && bscanImage.isSelected) {
                    selectedCount++
                }
            }
            return selectedCount
        }

    /**
     * A new list is built on each read, in adapter order. It holds the adapter's own BscanImage
     * objects, so changing their flags changes the adapter's state.
     */
    val selectedItems: List<BscanImage>
        get() {
            val bscanImages = arrayListOf<BscanImage>()
            for (i in 0 until this.items.size) {
                val bscanImage = getItem(i)
                if (bscanImage != null && bscanImage.isSelected) {
                    bscanImages.add(bscanImage)
                }
            }
            return bscanImages
        }

    val selectedPaths: List<String>
        get() {
            val selectPaths = arrayListOf<String>()
            for (i in 0 until this.items.size) {
                val bscanImage = getItem(i)
                if (bscanImage != null && bscanImage.isSelected) {
                    selectPaths.add(bscanImage.path)
                }
            }
            return selectPaths
        }

    override fun getLayoutRes(): Int {
        return R.layout.item_uprobe_item_bscan
    }

    override fun createViewHolder(view: View): DefaultViewHolder<BscanImage> {
        return UprobeBscanReportHolder(view, fragment!!)
    }

    /**
     * Every item is cleared first, so items absent from bscanImages end up unselected. The inner
     * loop does not stop at a match, so with duplicates the last equal entry decides the flag.
     */
    fun syncSelection(bscanImages: ArrayList<BscanImage>) {
        for (bscanImage in this.items) {
            bscanImage.isSelected = false
            for (otherImage in bscanImages) {
                if (bscanImage == otherImage) {
                    bscanImage.isSelected = otherImage.isSelected
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Matches by path rather than by identity and updates only the first item with that path,
     * redrawing just that row. Nothing happens if no path matches.
     */
    override fun onItemBound(bscanImage: BscanImage) {
        for (i in 0 until this.items.size) {
            val temp = getItem(i)
            if (temp != null && TextUtils.equals(temp.path, bscanImage.path)) {
                temp.isSelected = bscanImage.isSelected
                notifyItemChanged(i)
                return
            }
        }
    }

    class UprobeBscanReportHolder(item: View, fragment: Fragment) :
        DefaultViewHolder<BscanImage>(item, fragment) {

        override fun bindData(bscanImage: BscanImage?) {
            if (containerView == null || bscanImage == null) {
                return
            }
            FileEncryptionUtil.loadEncryptedImage(containerView?.findViewById<ImageView>(R.id.image), bscanImage.path)
            // Both branches set visibility, so a recycled row never keeps the overlay of the image
            // it showed before.
            if (bscanImage.isSelected) {
                containerView?.findViewById<View>(R.id.isSelectedView)?.visibility = View.VISIBLE
            } else {
                containerView?.findViewById<View>(R.id.isSelectedView)?.visibility = View.GONE
            }
        }

    }
}
