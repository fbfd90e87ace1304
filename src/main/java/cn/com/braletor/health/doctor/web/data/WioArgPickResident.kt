/*
 * Carries resident-picker arguments: keywords, gender codes, an age range, a callback and a type,
 * all optional or defaulted.
 */
package cn.com.braletor.health.doctor.web.data

data class WioArgPickResident(
    var keywords: String? = null,
    var genders: IntArray? = null,
    var minAge: Int? = null,
    var maxAge: Int? = null,
    var callback: String? = null,
    var type: Int = 0
) {
    /**
     * genders is compared by array content, so two separate arrays holding the same values are
     * equal; type takes no part in equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WioArgPickResident

        if (keywords != other.keywords) return false
        val genders = this.genders
        if (genders != null) {
            val otherGenders = other.genders ?: return false
            if (!genders.contentEquals(otherGenders)) return false
        } else if (other.genders != null) return false
        if (minAge != other.minAge) return false
        if (maxAge != other.maxAge) return false
        if (callback != other.callback) return false

        return true
    }

    override fun hashCode(): Int {
        // Matches equals: genders hashes by content, type is left out, and a null field counts as
        // 0, so a null minAge hashes like 0.
        var result = keywords?.hashCode() ?: 0
        result = 31 * result + (genders?.contentHashCode() ?: 0)
        result = 31 * result + (minAge ?: 0)
        result = 31 * result + (maxAge ?: 0)
        result = 31 * result + (callback?.hashCode() ?: 0)
        return result
    }
}
