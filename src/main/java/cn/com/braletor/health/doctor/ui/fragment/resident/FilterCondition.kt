/*
 * Holds the resident list's filter selections: id, status code, label and region lists plus three
 * on/off flags. A new instance starts with status codes 0, 1, 3 and 4. copyTo overwrites another
 * instance field by field, equals compares all seven fields, and hasAnyCondition reports whether a
 * filter is set.
 */
package cn.com.braletor.health.doctor.ui.fragment.resident

import cn.com.braletor.health.doctor.storage.bean.RegionCode

class FilterCondition {

    /**
     * Property initializers run before this body, so statusCodes already exists when the defaults
     * are added.
     */
    constructor() {
        // default status codes
        statusCodes.add(0);
        statusCodes.add(1);
        statusCodes.add(3);
        statusCodes.add(4);
    }

    val selectedIds: MutableList<Long> = ArrayList()

    val statusCodes: MutableList<Long> = ArrayList()
    val labelIds: MutableList<Long> = ArrayList()
    val regions: MutableList<RegionCode> = ArrayList()
    var filterByOwner: Boolean = false
    var filterByTag: Boolean = false
    var filterByVisit: Boolean = false

    /**
     * Clears and refills the target's own lists instead of handing over these list instances, so
     * later edits to one object's lists do not show up in the other's.
     */
    fun copyTo(target: FilterCondition) {
        target.selectedIds.clear()
        target.selectedIds.addAll(selectedIds)
        target.statusCodes.clear()
        target.statusCodes.addAll(statusCodes)
        target.labelIds.clear()
        target.labelIds.addAll(labelIds)
        target.regions.clear()
        target.regions.addAll(regions)
        target.filterByOwner = this.filterByOwner
        target.filterByTag = this.filterByTag
        target.filterByVisit = this.filterByVisit
    }

    /**
     * Each list matches only if it has the same elements in the same order, so status codes [0, 1]
     * and [1, 0] make two conditions unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other is FilterCondition) {
            val f = other as FilterCondition?
            if (f?.selectedIds != this.selectedIds) {
                return false
            }
            if (f?.statusCodes != this.statusCodes) {
                return false
            }
            if (f?.labelIds != this.labelIds) {
                return false
            }
            if (f?.regions != this.regions) {
                return false
            }
            if (f?.filterByOwner != this.filterByOwner) {
                return false
            }
            if (f?.filterByTag != this.filterByTag) {
                return false
            }
            if (f?.filterByVisit != this.filterByVisit) {
                return false
            }
            return true
        }
        return false
    }

    /**
     * labelIds is not checked here. Because the constructor fills statusCodes, a freshly created
     * instance already returns true.
     */
    fun hasAnyCondition(): Boolean {
        return selectedIds.isNotEmpty() || statusCodes.isNotEmpty() || regions.isNotEmpty() || filterByOwner || filterByTag || filterByVisit
    }
}
