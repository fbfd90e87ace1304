/*
 * Turns a Baidu general OCR result into the fields of an ID card front and reports them through
 * callbacks that subclasses override. recognizeGeneralText sets imageFilePath and passes
 * errorConsumer and resultConsumer to the OCR call. resultConsumer checks each recognized line for
 * an ID number, a 姓名 line and a 住址 line. It then calls onIdCardParsed or onError(null) and deletes
 * the image file.
 */
package cn.com.braletor.health.doctor.kt.hp

import android.text.TextUtils
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment.IdCardFrontInfo
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.IDCardUtils
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.GeneralResult
import io.reactivex.functions.Consumer
import java.util.regex.Pattern

/**
 * 百度平文字识别的consumer。
 */
abstract class BaiduOcrListener {
    /**
     * Set by recognizeGeneralText; when it is non-null, the file is deleted after every result,
     * whether parsing succeeded or not.
     */
    var imageFilePath: String? = null

    /**
     * ocr调用出错
     */
    open fun onError(e: OCRError?) {}

    /**
     * 身份证信息提取成功。
     */
    open fun onIdCardParsed(info: IdCardFrontInfo) {}

    /**
     * 错误回调
     */
    val errorConsumer = Consumer<OCRError> { onError(it) }

    /**
     * 结果回调
     */
    val resultConsumer = Consumer<GeneralResult> {
        try {
            parseIdCardResult(it)
        } catch (ex: Exception) {
            // Any exception during parsing, including one thrown from an onIdCardParsed override,
            // is reported as onError(null).
            onError(null)
        } finally {
            imageFilePath?.let { FileUtil.deleteFileByPath(it) }
        }
    }

    /**
     * 解析身份证信息。
     */
    private fun parseIdCardResult(result: GeneralResult) {
        val wordList = result.wordList

        if (wordList == null || wordList.isEmpty()) {
            onError(null)
            return
        }

        // Matches either an 18-character number whose year starts with 18, 19 or 20 and which ends
        // in a digit or X/x, or a 15-digit form with a two-digit year. find() locates the number
        // anywhere in the line, so a label before the digits does not stop the match.
        val idNumberPointer = Pattern.compile("([1-9]\\d{5}(18|19|20)\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx])|([1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3})")

        var info: IdCardFrontInfo? = null

        for (word in wordList) {
            val originText = word.toString()

            var text = originText.trim { it <= ' ' }
            if (TextUtils.isEmpty(text)) {
                continue
            }

            //性别由身份证号所提供。
            val matcher = idNumberPointer.matcher(text)
            if (matcher.find()) {
                val idNumber = matcher.group()
                // info is created when the first field is found; if several lines match, the last
                // one overwrites idNumber, name or address.
                info = info ?: IdCardFrontInfo()
                info.idNumber = idNumber
                val gender = IDCardUtils.getGenderValue(idNumber)
                // A gender value of 0 leaves status unchanged.
                if (gender != 0) {
                    info.status = gender
                }
            }

            //姓名（之后的住址判断基于截取后的文本）
            if (text.startsWith("姓名") && text.length > 2) {
                text = text.substring(2).trim { it <= ' ' }
                if (!TextUtils.isEmpty(text)) {
                    info = info ?: IdCardFrontInfo()
                    info.name = text
                }
            }

            //住址
            if (text.startsWith("住址") && text.length > 2) {
                val address = text.substring(2).trim { it <= ' ' }
                if (!TextUtils.isEmpty(address)) {
                    info = info ?: IdCardFrontInfo()
                    info.extraInfo = address
                }
            }
        }

        // info stays null only when no line produced any of the three fields.
        if (info == null) {
            onError(null)
        } else {
            onIdCardParsed(info)
        }
    }
}
