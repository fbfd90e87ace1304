/*
 * Sorts a flat list of region codes into six per-level lists by their regionLevel value, exposes
 * those lists read-only, and then stamps each sorted entry with an uppercase initial derived from
 * the pinyin of its filterName. The six backing lists are the only state, shared by both methods;
 * classifyByLevel has to run before assignInitials for the latter to find anything.
 */
package cn.com.braletor.health.doctor.kt.hp

import cn.com.braletor.health.doctor.storage.bean.RegionCode
import cn.com.braletor.health.doctor.util.PinyinUtil
import java.util.Locale

class RegionCodeData {

    // 省
    private val _provinces = arrayListOf<RegionCode>()

    // 市
    private val _cities = arrayListOf<RegionCode>()

    // 县
    private val _counties = arrayListOf<RegionCode>()

    // 乡镇
    private val _towns = arrayListOf<RegionCode>()

    // 村
    private val _villages = arrayListOf<RegionCode>()

    // 小区
    private val _communities = arrayListOf<RegionCode>()

    /**
     * The getter returns the backing list itself typed as List, so callers see entries added by
     * later classify calls.
     */
    val provinces: List<RegionCode>
        get() = _provinces

    val cities: List<RegionCode>
        get() = _cities

    val counties: List<RegionCode>
        get() = _counties

    val towns: List<RegionCode>
        get() = _towns

    val villages: List<RegionCode>
        get() = _villages

    val communities: List<RegionCode>
        get() = _communities


    /**
     * A null argument does nothing; entries are appended to whatever earlier calls already added.
     */
    fun classifyByLevel(regionCodes: List<RegionCode>?) {
        regionCodes?.forEach {
            // region level is a bit flag; other levels are ignored
            when(it.regionLevel) {
                // A combined value such as 3 matches no branch and is dropped.
                1L -> _provinces.add(it)
                2L -> _cities.add(it)
                4L -> _counties.add(it)
                8L -> _towns.add(it)
                16L -> _villages.add(it)
                32L -> _communities.add(it)
            }
        }
    }

    /**
     * Mutates the RegionCode objects in place rather than returning new ones.
     */
    fun assignInitials() {
        _provinces.forEach {
            // A null pinyin result falls back to "#", which uppercasing leaves unchanged; a result
            // starting with "b" gives "B", and Locale.ROOT keeps that mapping independent of the
            // device locale.
            var initials = PinyinUtil.toFirstCharPinyin(it.filterName) ?: "#"
            it.initials = initials.substring(0, 1).toUpperCase(Locale.ROOT)
        }

        _cities.forEach {
            var initials = PinyinUtil.toFirstCharPinyin(it.filterName) ?: "#"
            it.initials = initials.substring(0, 1).toUpperCase(Locale.ROOT)
        }

        _counties.forEach {
            var initials = PinyinUtil.toFirstCharPinyin(it.filterName) ?: "#"
            it.initials = initials.substring(0, 1).toUpperCase(Locale.ROOT)
        }

        _towns.forEach {
            var initials = PinyinUtil.toFirstCharPinyin(it.filterName) ?: "#"
            it.initials = initials.substring(0, 1).toUpperCase(Locale.ROOT)
        }

        _villages.forEach {
            var initials = PinyinUtil.toFirstCharPinyin(it.filterName) ?: "#"
            it.initials = initials.substring(0, 1).toUpperCase(Locale.ROOT)
        }

        // Uses the same derivation as the provinces block.
        _communities.forEach {
            var initials = PinyinUtil.toFirstCharPinyin(it.filterName) ?: "#"
            it.initials = initials.substring(0, 1).toUpperCase(Locale.ROOT)
        }
    }
}
