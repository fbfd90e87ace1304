/*
 * Adapter for the home page list of plain strings. Each row uses the platform's simple_list_item_1
 * layout through a HomePageViewHolder tied to the owning fragment. The view type, holder creation
 * and count are passed straight to DefaultAdapter.
 */
package cn.com.braletor.health.doctor.ui.homepage

import android.app.Fragment
import android.view.View
import android.view.ViewGroup

import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder

class HomePageAdapter(fragment: Fragment) : DefaultAdapter<String>(fragment) {


    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun createViewHolder(view: View): DefaultViewHolder<String> {
        // The !! throws if the base adapter's fragment is null.
        return HomePageViewHolder(view, this.fragment!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DefaultViewHolder<String> {
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        // Reports the number of rows the list holds.
        return super.getItemCount()
    }

    override fun getLayoutRes(): Int {
        return android.R.layout.simple_list_item_1
    }
}
