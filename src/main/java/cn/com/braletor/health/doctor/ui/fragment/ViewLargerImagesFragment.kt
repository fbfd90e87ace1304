/*
 * Shows scan images in a swipeable pager, lets the user mark up to four of them, and hands the
 * list back to the calling activity. onCreate copies the images from the fragment arguments into
 * images. onViewCreated wires the pager, page indicator, checkbox and buttons around that same
 * list. Each checkbox change writes isSelected on the current image before the confirm label is
 * recounted. The confirm button puts the adapter's images under the key "list" as a RESULT_OK
 * result and finishes the activity.
 */
package cn.com.braletor.health.doctor.ui.fragment

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.storage.bean.BscanImage
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener
import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy
import cn.com.braletor.health.doctor.util.ArrayUtil
import cn.com.braletor.health.doctor.util.ToastUtil
import cn.com.braletor.health.doctor.util.ZoomOutPageTransformer

import kotlinx.android.synthetic.main.fragment_larger_images.*

class ViewLargerImagesFragment : DefaultFragment() {
    var adapter: MPagerAdapter? = null
    val images: MutableList<BscanImage> = mutableListOf()

    private fun updateConfirmText() {
        // The count is worked out from the flags on each call rather than kept as a counter, so
        // the label follows the flags wherever they are changed.
        val countSelected = images.count { it.isSelected }
        ok.text = "选好了（${countSelected}）"
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (newConfig == null) return
        val params = viewPager?.layoutParams as ConstraintLayout.LayoutParams
        when (newConfig.orientation) {
            // W,1.5:1 makes the width follow the height at 1.5 to 1, while H,1:1 in portrait makes
            // the height equal the width; any other orientation value leaves the ratio as it was.
            Configuration.ORIENTATION_LANDSCAPE -> params.dimensionRatio = "W,1.5:1"
            Configuration.ORIENTATION_PORTRAIT -> params.dimensionRatio = "H,1:1"
        }
        viewPager?.layoutParams = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val cacheOfEcg = arguments?.getParcelableArrayList<BscanImage>("list")
        // The images are copied into the fragment's own list, which stays empty when the argument
        // is missing or empty.
        if (!ArrayUtil.isEmpty(cacheOfEcg)) images.addAll(cacheOfEcg!!)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_larger_images, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager.setPageTransformer(false, ZoomOutPageTransformer())
        indicator.text = "1/${images.size}"
        // Keeps up to three pages on each side of the current one alive instead of rebuilding them
        // while swiping.
        viewPager.offscreenPageLimit = 3
        viewPager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                indicator.text = "${position + 1}/${images.size}"
                // When the value changes, setting the checkbox here fires the checked-change
                // listener, which writes the same flag back to this image and refreshes the label.
                pickCb.isChecked = images[position].isSelected
            }
        })
        adapter = MPagerAdapter(context!!, images)
        viewPager.adapter = adapter
        if (images.isNotEmpty()) {
            // This runs before the listener below is attached, so the first sync changes no flag.
            pickCb.isChecked = images[0].isSelected
        }
        updateConfirmText()
        pickCb.setOnCheckedChangeListener { _, isChecked ->
            val image = images[viewPager.currentItem]
            if (isChecked) {
                // Cap of four: with four images already selected, checking a fifth shows the toast
                // and unchecks the box. That re-enters this listener with false and leaves the
                // image unselected. Rechecking an image that is already selected skips the cap.
                if (image.isSelected.not() && images.count { it.isSelected } >= 4) {
                    ToastUtil.show(context, "最多选择4张图片")
                    pickCb.isChecked = false
                    return@setOnCheckedChangeListener
                } else {
                    image.isSelected = true
                }
            } else {
                image.isSelected = false
            }
            updateConfirmText()
        }
        ok.setOnClickListener {
            val intent = Intent()
            val imgList = mutableListOf<BscanImage>()
            // Every image goes back with its isSelected flag, not just the selected ones.
            if (adapter != null && adapter!!.images != null) imgList.addAll(adapter!!.images!!)
            intent.putParcelableArrayListExtra("list", ArrayList(imgList))
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
        back.setOnClickListener { finish() }
    }

    companion object {
        @JvmStatic
        fun start(fragment: Fragment, l: ActivityProxyListener) {
            // Opens the activity through ActivityResultProxy with request code 200, and l receives
            // its result.
            ActivityResultProxy.newInstance()
                .setListener(l)
                .setRequestCode(200)
                .start(fragment.activity)
        }
    }
}
