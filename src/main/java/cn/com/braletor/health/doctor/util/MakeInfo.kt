package cn.com.braletor.health.doctor.util

/**
 * What a saved report image carries in its EXIF "Make" tag, so the areas to sign and date can be
 * found on the image again: how many signature areas and review-date areas it has, then each
 * area as left, top, right, bottom fractions of the page, signatures first.
 */
class MakeInfo(val signatureAreas: Int, val dateAreas: Int, val areas: FloatArray) {

    /** E.g. "1;1;0.1,0.8,0.3,0.9,0.6,0.8,0.9,0.9". */
    fun toExifString(): String = "$signatureAreas;$dateAreas;" + areas.joinToString(",")
}
