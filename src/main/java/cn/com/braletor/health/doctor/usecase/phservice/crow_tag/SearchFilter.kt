/*
 * Holds the chosen status values and area codes for a search, with independent copies, plus
 * equality and hashing based on both lists' contents.
 */
package cn.com.braletor.health.doctor.usecase.phservice.crow_tag

import cn.com.braletor.health.doctor.util.Objects

class SearchFilter(
        val statusList: MutableList<Int> = ArrayList(),
        val areaCodes: MutableList<String> = ArrayList()
) {
    /** Returns a new filter backed by its own copies of both lists. */
    fun copy(): SearchFilter {
        val statusCopy: MutableList<Int> = ArrayList()
        val areaCodesCopy: MutableList<String> = ArrayList()
        statusCopy.addAll(statusList)
        areaCodesCopy.addAll(areaCodes)
        return SearchFilter(statusCopy, areaCodesCopy)
    }

    fun hasFilters(): Boolean {
        // True if either list holds at least one entry.
        return statusList.isNotEmpty() || areaCodes.isNotEmpty()
    }

    override fun equals(other: Any?): Boolean {
        return other is SearchFilter &&
                Objects.equals(areaCodes, other.areaCodes) &&
                Objects.equals(statusList, other.statusList)
    }

    override fun hashCode(): Int {
        // Combines the two list hashes, e.g. two empty ArrayLists each hash to 1, giving 1*31+1 =
        // 32.
        return statusList.hashCode() * 31 + areaCodes.hashCode()
    }
}
