/*
 * Shows an image chat message. createContentView clears the container's background and horizontal
 * margins, then inflates an image view whose clicks go to the holder. bindData sizes that view
 * from the attachment's stored width and height and then loads the image. It tries an existing
 * local file first, then the thumbnail, then the remote path.
 */
package cn.com.braletor.health.doctor.usecase.msg.chat2

import android.app.Fragment
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.ChatMsg
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import java.io.File

/**
 * @pkg     cn.com.braletor.health.doctor.usecase.msg.chat2
 */
class ImageViewHolder(
        itemView: View,
        fragment: Fragment,
        viewType: Int)
    : ChatBaseViewHolder(itemView, fragment, viewType) {
    private var messageImage: ImageView? = null


    /**
     * Clearing the background color and all four horizontal margins lets the image fill its own
     * area instead of sitting inside a padded bubble.
     */
    override fun createContentView(layout: RelativeLayout?): View? {
        layout?.setBackgroundColor(0)
        val layoutParams = layout?.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.leftMargin = 0
            layoutParams.rightMargin = 0
            layoutParams.marginStart = 0
            layoutParams.marginEnd = 0
            layout?.layoutParams = layoutParams
        }
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_image, layout, false)
        messageImage = inflate.findViewById(R.id.mMsgIv)
        messageImage?.setOnClickListener(this)
        return inflate
    }

    override fun bindData(msg: ChatMsg?) {
        if (msg == null) {
            return
        }
        // The short side is fixed at a fifth of the screen width, and a wide image is capped at
        // half. On a 1080 px screen, a 300x600 image gets 216x432. A 1000x200 image first gets
        // 1080x216, which the cap reduces to 540x108.
        val maxWidth = context.resources.displayMetrics.widthPixels / 2
        val maxSize = context.resources.displayMetrics.widthPixels / 5
        val width = msg.attachment.extraData.width.toFloat()
        val height = msg.attachment.extraData.height.toFloat()
        val layoutParams = messageImage?.layoutParams ?: ViewGroup.LayoutParams(0, 0)
        // Square images take this branch and end up maxSize by maxSize.
        if (width <= height) {
            layoutParams.width = maxSize
            layoutParams.height = (maxSize * height / width).toInt()
        } else {
            layoutParams.height = maxSize
            layoutParams.width = (maxSize * width / height).toInt()
            if (layoutParams.width > maxWidth) {
                layoutParams.width = maxWidth
                layoutParams.height = (maxWidth * height / width).toInt()
            }
        }
        messageImage?.layoutParams = layoutParams

        var imageSource: String? = null
        // A local path only counts when the file still exists on disk. Otherwise a blank thumbnail
        // falls through to the remote path.
        if (!TextUtils.isEmpty(msg.attachment?.localPath) && File(msg.attachment!!.localPath).exists()) {
            imageSource = Uri.fromFile(File(msg.attachment!!.localPath)).toString()
        } else {
            imageSource = msg.attachment?.thumbnail
            if (TextUtils.isEmpty(imageSource)) {
                imageSource = msg.attachment?.remotePath
            }
        }
        ImageLoadUtil.loadImage(messageImage, imageSource)
    }

}
