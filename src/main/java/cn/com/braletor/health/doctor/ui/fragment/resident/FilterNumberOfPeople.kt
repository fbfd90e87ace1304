/*
 * Holds resident counts for the filter screen. recordFlag tallies one flag value at a time into
 * the matching countFlagN field. totalPeople, the named group counts and countMap are never
 * changed by recordFlag.
 */
package cn.com.braletor.health.doctor.ui.fragment.resident

class FilterNumberOfPeople {
    var totalPeople: Long = 0
    var countFlag1: Long = 0
    var countFlag2: Long = 0
    var countFlag4: Long = 0
    var countFlag8: Long = 0
    var countFlag16: Long = 0
    var countFlag32: Long = 0
    var countFlag64: Long = 0
    var countFlag128: Long = 0
    var countFlag256: Long = 0
    var countFlag1024: Long = 0
    var countFlag2048: Long = 0
    var countFlag4096: Long = 0
    var countFlag8192: Long = 0
    var countFlag16384: Long = 0
    var countFlag32768: Long = 0
    var unclassifiedCount: Long = 0
    var elderlyCount: Long = 0
    var childCount: Long = 0
    var disabledCount: Long = 0
    var otherCount: Long = 0
    var countMap = mutableMapOf<Long, Long>()

    /**
     * Only the exact single values listed here are counted. recordFlag(4) bumps countFlag4, but a
     * combined value such as 5 or an unlisted one such as 512 changes nothing.
     */
    fun recordFlag(flag: Long) {
        when (flag) {
            1L -> countFlag1++
            2L -> countFlag2++
            4L -> countFlag4++
            8L -> countFlag8++
            16L -> countFlag16++
            32L -> countFlag32++
            64L -> countFlag64++
            128L -> countFlag128++
            256L -> countFlag256++
            8192L -> countFlag8192++
            16384L -> countFlag16384++
            1024L -> countFlag1024++
            2048L -> countFlag2048++
            4096L -> countFlag4096++
            32768L -> countFlag32768++
        }
    }
}
