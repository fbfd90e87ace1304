package cn.com.braletor.health.doctor.util

/*
 * Checks and display forms of texts, as extensions. StringFunctions.kt holds the same checks as
 * plain functions for the callers that pass the text as an argument.
 */

private val PHONE = Regex("^1[3-9]\\d{9}$")
private val TEL = Regex("^(0\\d{2,3}-?)?\\d{7,8}$")
private val ID_CARD = Regex("^(\\d{15}|\\d{17}[\\dXx])$")

fun String?.isNotNullOrEmpty(): Boolean = !this.isNullOrEmpty()

fun CharSequence?.isNotEmptyText(): Boolean = !this.isNullOrEmpty()

fun CharSequence?.isEmptyText(): Boolean = this.isNullOrEmpty()

fun CharSequence?.isNonBlankText(): Boolean = !this.isNullOrBlank()

fun CharSequence?.hasText(): Boolean = !this.isNullOrBlank()

fun CharSequence?.hasContent(): Boolean = !this.isNullOrBlank()

fun String?.hasValue(): Boolean = !this.isNullOrBlank()

fun String?.isValidString(): Boolean = !this.isNullOrBlank() && this != "null"

/** A mobile number (11 digits from 13x to 19x) or a fixed line with an optional area code. */
fun String?.isPhoneNumber(): Boolean = this != null && (PHONE.matches(this.trim()) || TEL.matches(this.trim()))

fun String?.isValidPhone(): Boolean = this.isPhoneNumber()

/** An identity card number: 15 digits, or 17 digits and a check digit or X. */
fun String?.isIdCardNumber(): Boolean = this != null && ID_CARD.matches(this.trim())

/** An address without surrounding blanks, or "无地址信息" when there is none. */
fun String?.formatAddress(): String = if (this.isNullOrBlank()) "无地址信息" else this.trim()

/** The text to show for a value that may be missing: "-" stands for none. */
fun String?.toDisplayText(): String = if (this.isNullOrBlank()) "-" else this.trim()

/** A phone number with its middle digits hidden, or null when there is none. */
fun String?.formatPhoneNumber(): String? =
        if (this.isNullOrBlank()) null else if (this.length == 11) this.substring(0, 3) + "****" + this.substring(7) else this

/** An identity card number with its birth date hidden, or null when there is none. */
fun String?.formatIdCard(): String? =
        if (this.isNullOrBlank()) null else if (this.length >= 15) this.substring(0, 6) + "********" + this.substring(14) else this

/** The text without any blanks (spaces, tabs, line breaks). */
fun CharSequence?.wipe(): CharSequence = this?.filterNot { it.isWhitespace() } ?: ""

fun String?.toLongValue(): Long? = this?.trim()?.toLongOrNull()
