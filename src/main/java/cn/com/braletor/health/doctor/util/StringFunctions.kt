package cn.com.braletor.health.doctor.util

import org.json.JSONObject
import java.io.File
import java.util.Date

/*
 * Text checks as plain functions (see StringExt.kt for the extension forms), and the small user
 * config file of keyed flags.
 */

fun isNotNullOrEmpty(text: String?): Boolean = text.isNotNullOrEmpty()

fun isNotEmptyString(text: String?): Boolean = text.isNotNullOrEmpty()

fun isValidValue(text: String?): Boolean = text.isValidString()

fun isPhoneNumber(text: String?): Boolean = text.isPhoneNumber()

fun isEmptyOrPhoneNumber(text: String?): Boolean = text.isNullOrBlank() || text.isPhoneNumber()

fun formatAddress(address: String?): String = address.formatAddress()

fun toDisplayText(text: String?): String = text.toDisplayText()

fun nullToEmpty(text: String?): String = text ?: ""

fun today(): Date = Date()

/** A flag of a JSON config file, or the default when the file or the key is missing. */
fun readBoolean(file: File, key: String, defaultValue: Boolean): Boolean =
        try {
            JSONObject(file.readText()).optBoolean(key, defaultValue)
        } catch (e: Exception) {
            defaultValue
        }

/** Sets a flag in a JSON config file, keeping its other keys. */
fun writeBoolean(file: File, key: String, value: Boolean) {
    val json = try {
        JSONObject(file.readText())
    } catch (e: Exception) {
        JSONObject()
    }
    json.put(key, value)
    file.parentFile?.mkdirs()
    file.writeText(json.toString())
}
