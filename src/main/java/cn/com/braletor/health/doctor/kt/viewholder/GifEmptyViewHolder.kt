/*
 * Displays an empty-state GIF with Glide. bindData ignores its item and reloads the same drawable
 * into gifIv with asGif on every bind.
 */
package cn.com.braletor.health.doctor.kt.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * 带动图的空视图
 */
class GifEmptyViewHolder<T>(view: View, context: Context) : DefaultViewHolder<T>(view, context) {

    val gifIv = findView<ImageView>(R.id.gifIv)

    override fun bindData(data: T?) {
        // Each call starts a new Glide request tied to gifIv, which replaces any earlier load into
        // that view.
        val options = RequestOptions.placeholderOf(0)
        Glide.with(gifIv)
                .asGif()
                .apply(options)
                .load(R.drawable.git_lost_follows_empty)
                .into(gifIv)
    }
}
