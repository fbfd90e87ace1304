package cn.com.braletor.health.doctor.util

import android.media.ExifInterface

/**
 * The EXIF tags an image keeps besides its pixels (FileEncryptionUtil copies them from and to the
 * plain JPEG files it encrypts), read and written through Android's ExifInterface.
 */
private val EXIF_TAGS = arrayOf(ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
        ExifInterface.TAG_DATETIME, ExifInterface.TAG_ORIENTATION)

/** The tags present in the file; a file without EXIF data gives an empty map. */
fun readExif(path: String): Map<String, String> {
    val exif = ExifInterface(path)
    val tags = mutableMapOf<String, String>()
    for (tag in EXIF_TAGS) {
        exif.getAttribute(tag)?.let { tags[tag] = it }
    }
    return tags
}

/** Sets the given tags (by EXIF name, e.g. "Make") on the file. Nothing is written for no tags. */
fun writeExif(path: String, tags: Map<String, String>?) {
    if (tags.isNullOrEmpty()) return
    val exif = ExifInterface(path)
    for ((tag, value) in tags) {
        exif.setAttribute(tag, value)
    }
    exif.saveAttributes()
}
