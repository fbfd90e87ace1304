/*
 * Shows a resident list screen by inflating its own layout, and holds a resident record adapter
 * that is built only when first requested. It is registered as the item click listener type for
 * resident records.
 */
package cn.com.braletor.health.doctor.micro.app.ability

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.ResidentRecordAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord

class AbilityResidentListFragment : DefaultFragment(), RecyclerViewItemClickListener<ResidentRecord> {
    /**
     * The adapter is built on first read with no locking, so it must first be read on the main
     * thread while the fragment is attached, since context!! throws when there is no host.
     */
    private val adapterLazy = lazy (LazyThreadSafetyMode.NONE) {
        ResidentRecordAdapter(context!!)
    }

    override fun onItemClick(position: Int, item: View, itemData: ResidentRecord?) {
        TODO("Not yet implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If inflater is null this returns null and no view is created. Passing false for
        // attachToRoot leaves adding the view to the fragment framework.
        return inflater?.inflate(R.layout.fragment_ability_resident_list, container, false)
    }

    private fun getAdapter() : ResidentRecordAdapter {
        return adapterLazy.value!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
