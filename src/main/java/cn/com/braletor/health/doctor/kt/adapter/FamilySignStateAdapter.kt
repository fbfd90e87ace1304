/*
 * Backs a list of FamilyV2 rows in the sign-state layout and passes its keyword to each
 * FamilyRecordSignStateViewHolder so that matching names are highlighted.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.content.Context
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyV2

class FamilySignStateAdapter(context: Context) : DefaultAdapter<FamilyV2>(context) {

    /**
     * 家庭成员关键字
     */
    var keyword: String? = null

    override fun createViewHolder(view: View): DefaultViewHolder<FamilyV2> {
        return FamilyRecordSignStateViewHolder(view, context)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_family_sign_state
    }

    /**
     * The keyword is read only here, at bind time, so rows already shown keep their old
     * highlighting until they are rebound. Holders of any other type fall back to the base
     * binding.
     */
    override fun onBindViewHolder(holder: DefaultViewHolder<FamilyV2>, i: Int){
        if (holder is FamilyRecordSignStateViewHolder) {
            holder.bindFamily(getItem(i), keyword)
        } else {
            super.onBindViewHolder(holder, i)
        }
    }

}
