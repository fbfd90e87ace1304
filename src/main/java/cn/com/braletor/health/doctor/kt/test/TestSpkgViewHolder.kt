/*
 * Fills five text views from a Spkg: the title, the type with a public-health flag, the id, the
 * status with a deletion flag, and the joined names of its service items.
 */
package cn.com.braletor.health.doctor.kt.test

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.bean.Spkg

class TestSpkgViewHolder(view: View, context: Context) : DefaultViewHolder<Spkg>(view, context) {

    val nameText: TextView = findView<TextView>(R.id.spkgName)
    val typeText: TextView = findView<TextView>(R.id.spkgType)
    val idText: TextView = findView<TextView>(R.id.spkgId)
    val deleteText: TextView = findView<TextView>(R.id.deleteType)
    val itemsText: TextView = findView<TextView>(R.id.items)

    override fun bindData(spkg: Spkg?) {
        spkg?.let {
            nameText.text = it.title
            // The flag is true only when type equals byte 1, so type 2 shows false.
            typeText.text = "类型：${it.type},是否公卫：${it.type == 1.toByte()}"
            idText.text = "ID:${it.id}"
            deleteText.text = "状态：${it.status},是否删除：${it.isDeleted}"
            // A null list and an empty list both fall through to the fallback text. Items named A
            // and B render as [A|B].
            itemsText.text = it.spkgWorkList?.takeIf { list -> list.isNotEmpty() }?.let { list ->
                list.joinToString(separator = "|", prefix = "[", postfix = "]") { it.name }
            } ?: "没有服务项"
        } ?: let {
            // A null item clears every view, so values from an earlier bind do not stay on screen.
            nameText.text = ""
            typeText.text = ""
            idText.text = ""
            deleteText.text = ""
            itemsText.text = ""
        }
    }
}
