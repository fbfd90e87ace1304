/*
 * Lists a patient's special-case records and builds the list of case types that can be added.
 * buildAddItems reads the adapter's current items, so it reflects only what has been loaded into
 * the adapter when it is called. Empty lists show item_service_record_empty through a
 * GifEmptyViewHolder.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.viewholder.GifEmptyViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.v2.SpecialCaseAddData
import cn.com.braletor.health.doctor.network.httpservice.response.v2.SpecialCaseData

class SpecialCaseAdapter(context: Context) : DefaultAdapter<SpecialCaseData>(context) {
    override fun getEmptyViewRes() = R.layout.item_service_record_empty

    override fun getLayoutRes() = R.layout.item_special_case

    override fun createViewHolder(view: View) = SpecialCaseViewHolder(view, context)

    /**
     * Inflated with attachToRoot false so the RecyclerView can attach the view itself.
     */
    override fun createEmptyViewHolder(container: ViewGroup): DefaultViewHolder<SpecialCaseData> {
        val emptyView = LayoutInflater.from(context).inflate(getEmptyViewRes(), container, false)
        return GifEmptyViewHolder(emptyView, context)
    }

    /**
     * 根据已纳管的特病生成添加列表
     * @param gender 病人性别
     * */
    fun buildAddItems(gender: Byte): List<SpecialCaseAddData> {
        // Gender 2 or 9 includes case type 7 as a candidate. Any other gender gets the same types
        // without 7.
        val list = if (gender == 2.toByte() || gender == 9.toByte()) {
            mutableListOf(
                    8,
                    7,
                    6,
                    5,
                    4,
                    3,
                    2,
                    1)
        } else {
            mutableListOf(
                    8,
                    6,
                    5,
                    4,
                    3,
                    2,
                    1)
        }

        // 1、移除已纳管的病种
        val result = mutableListOf<SpecialCaseAddData>()
        // Every loaded item is kept as an already-managed entry with its close flag, and its type
        // is taken out of the candidates. A type that is not among the candidates is still added,
        // and each item removes at most one copy.
        for (data in items) {
            list.remove(data.type)
            result.add(SpecialCaseAddData(data.type, true, data.isCloseTheCase))
        }
        // 2、将未纳管的的病种加入到集合前面
        if (!list.isEmpty()) {
            // Inserting each remaining type at index 0 reverses the candidate order. Example:
            // gender 1 with loaded types 3 and 5 leaves 8,6,4,2,1, and the result becomes
            // 1,2,4,6,8 as unmanaged entries followed by 3 and 5 as managed ones.
            for (item in list) {
                result.add(0, SpecialCaseAddData(item, (false), false))
            }
        }

        return result
    }
}
