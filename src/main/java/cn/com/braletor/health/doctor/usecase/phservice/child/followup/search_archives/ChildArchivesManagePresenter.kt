/*
 * Supplies ChildArchivesManageFragment's filter drawer with a region tree, reading region codes
 * from storage once and reusing the cached tree afterwards. queryRegionCode either passes the
 * cached list straight to the view or loads every code and groups them under level-8 roots via
 * buildRegionTree on the IO scheduler. On the main thread it caches the result before setting up
 * the drawer.
 */
package cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_archives

import android.text.TextUtils

import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.RegionCode
import cn.com.braletor.health.doctor.storage.service.RegionCodeStorage

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChildArchivesManagePresenter(view: ChildArchivesManageFragment?) : BasePresenter<ChildArchivesManageFragment?>(view) {

    var regionCodes: List<RegionCode>? = null

    fun queryRegionCode() {

        // Copying the property to a local lets the null check smart-cast it. The cache is set only
        // by a delivered result, so until then each call starts a new load.
        val regionCodes = this.regionCodes
        if (regionCodes != null) {
            view!!.setupFilterDrawer(regionCodes)
        } else {

            RegionCodeStorage.getInstance().loadAll()
                .map { list -> buildRegionTree(list) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<List<RegionCode>>(false) {

                    override fun onNext(regionCodes: List<RegionCode>) {
                        super.onNext(regionCodes)
                        this@ChildArchivesManagePresenter.regionCodes = regionCodes
                        view!!.setupFilterDrawer(regionCodes)
                    }
                })
        }
    }

    /**
     * Collects the level 8 regions and attaches every code whose parent is one of them as its child.
     */
    private fun buildRegionTree(list: List<RegionCode>?): List<RegionCode>? {
        if (list == null) {
            return null
        }

        val firstLayerRegion = mutableListOf<RegionCode>()

        for (i in list.indices) {
            val regionCode = list[i]
            val level = regionCode.regionLevel

            // Example: A (level 8, id 11), B (parent 11) and C (parent 22) yield [A] with child B.
            // C is dropped, and B's own children are not attached to A.
            if (level == 8L) {
                firstLayerRegion.add(regionCode)
            }
        }

        val firstLayerSize = firstLayerRegion.size

        list.forEach {it ->
            val currentParentId = it.parentId

            if (currentParentId != null) {
                for (i in 0 until firstLayerSize) {
                    val currentParentRegion = firstLayerRegion[i]
                    if (TextUtils.equals(currentParentId, currentParentRegion.regionId)) {
                        currentParentRegion.addChild(it)
                    }
                }
            }
        }

        return firstLayerRegion
    }
}
