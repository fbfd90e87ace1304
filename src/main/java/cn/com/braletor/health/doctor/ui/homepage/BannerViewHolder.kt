/*
 * Binds one advertisement to a banner item and opens its link on click. bindData loads the ad's
 * icon through Glide as a bitmap, center-cropped with corners rounded by the 8dp dimension. The
 * URL for the icon comes from ImageLoadUtil, built from the icon and the view's current width.
 * onClick opens WebViewBasedActivity with the ad's name and url, and only when url is not empty.
 */
package cn.com.braletor.health.doctor.ui.homepage

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.storage.bean.Advertisement
import cn.com.braletor.health.doctor.ui.activity.base.WebViewBasedActivity
import cn.com.braletor.health.doctor.util.ImageLoadUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class BannerViewHolder(itemView: View, context: Context) : DefaultViewHolder<Advertisement>(itemView, context) {

    val iconView: ImageView = itemView.findViewById(R.id.bannerIv)

    override fun bindData(data: Advertisement?) {
        data?.let {
            // Corner radius in whole pixels, taken from the 8dp dimension resource.
            val radius = context.resources.getDimensionPixelOffset(R.dimen.dimen_value_8dp)
            val roundedCorners = RoundedCorners(radius)
            val requestOptions = RequestOptions()
                .placeholder(0)
                .error(0)
                .centerCrop()
                .transform(CenterCrop(), roundedCorners)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
            Glide.with(context)
                .asBitmap()
                .load(ImageLoadUtil.buildImageUrl(data.icon, iconView.width))
                .apply(requestOptions)
                .into(iconView)
        }
    }

    override fun onClick(view: View?) {
        // Uses the data held by the base holder, so a click before any bind does nothing.
        val advertisement = getData()
        advertisement?.let {
            if (!TextUtils.isEmpty(it.url)) {
                val bundle = Bundle()
                bundle.putString("extra_input_title", advertisement.name)
                bundle.putString("extra_input_url", advertisement.url)
                ActivityNavigator.startActivity(context, WebViewBasedActivity::class.java, bundle)
            }
        }
    }
}
