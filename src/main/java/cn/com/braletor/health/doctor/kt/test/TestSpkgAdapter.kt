/*
 * Adapter for Spkg rows. The base adapter is given list_item_spkg_test as each row's layout and
 * gets a TestSpkgViewHolder for each row view, which fills that row from the bound item.
 */
package cn.com.braletor.health.doctor.kt.test

import android.content.Context
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.storage.bean.Spkg

class TestSpkgAdapter(context: Context) : DefaultAdapter<Spkg>(context) {

    override fun getLayoutRes(): Int = R.layout.list_item_spkg_test

    override fun createViewHolder(view: View): DefaultViewHolder<Spkg> = TestSpkgViewHolder(view, context)

}
