package cn.com.braletor.health.doctor.kt.test

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.storage.service.SpkgStorage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Test screen of the function controller: lists every active service package stored on this
 * device, one TestSpkgViewHolder row each.
 */
class AllSpkgFragment : DefaultFragment() {

    private val adapter by lazy(LazyThreadSafetyMode.NONE) { TestSpkgAdapter(context!!) }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_all_spkg, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        SpkgStorage.getInstance().queryAllActive()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    if (isAdded) {
                        adapter.clear()
                        adapter.addList(list)
                        adapter.notifyDataSetChanged()
                    }
                }, { showToast(it.message) })
    }
}
