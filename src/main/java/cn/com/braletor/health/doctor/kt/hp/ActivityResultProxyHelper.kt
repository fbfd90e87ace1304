/*
 * Helper用于简单调用proxy的注册机制。
 */
package cn.com.braletor.health.doctor.kt.hp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.GlobalConfig
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.qrcode.QRCodeUrl
import cn.com.braletor.health.doctor.qrcode.support.ScanIDCardActivity
import cn.com.braletor.health.doctor.storage.bean.IDCardInfo
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.ui.activity.IDCardReaderActivity
import cn.com.braletor.health.doctor.ui.activity.ScanQRCodeActivity
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener
import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy
import cn.com.braletor.health.doctor.util.OcrUtil
import cn.com.braletor.health.doctor.util.requestPermissionThen
import com.baidu.ocr.sdk.model.GeneralBasicParams
import com.valvidor.android.device.permission.OnPermissionRequestListener
import java.io.File

object ActivityResultProxyHelper {

/**
 * 启动身份证识别器
 */
@JvmStatic
fun startIdCardReader(activity: Activity,
                      action: (idCardInfo: IDCardInfo) -> Unit) {
    // Starts IDCardReaderActivity with request code 16, the same code the fragment overload uses.
    // onResult does not check requestCode. action runs only when a non-null IDCardInfo is found
    // under "IdCardInfo".
    ActivityResultProxy.newInstance()
            .setListener(object : ActivityProxyListener {
                override fun onResult(requestCode: Int, data: Intent?) {
                    // A result without data ends here, and action is never called.
                    data ?: return
                    val idCardInfo =
                            data.getParcelableExtra<IDCardInfo>("IdCardInfo")
                    idCardInfo?.let { action(it) }
                }

                override fun createIntent(): Intent {
                    return Intent(activity, IDCardReaderActivity::class.java)
                }
            })
            .setResultCode(Activity.RESULT_OK)
            .setRequestCode(16)
            .start(activity)
}

/**
 * 启动身份证识别器
 */
@JvmStatic
fun startIdCardReader(fragment: DefaultFragment,
                      action: (idCardInfo: IDCardInfo) -> Unit) {
    // The intent is built from fragment.context while start uses fragment.activity, so the
    // fragment must be attached when this runs.
    ActivityResultProxy.newInstance()
            .setListener(object : ActivityProxyListener {
                override fun onResult(requestCode: Int, data: Intent?) {
                    data ?: return
                    val idCardInfo =
                            data.getParcelableExtra<IDCardInfo>("IdCardInfo")
                    idCardInfo?.let { action(it) }
                }

                override fun createIntent(): Intent {
                    return Intent(fragment.context, IDCardReaderActivity::class.java)
                }
            })
            .setResultCode(Activity.RESULT_OK)
            .setRequestCode(16)
            .start(fragment.activity)
}

/**
 * 扫描健康码。
 */
@JvmStatic
fun scanHealthCodeUrl(activity: Activity,
                      action: (String) -> Unit) {
    // Nothing is registered until permission is granted. A denial returns silently and action is
    // never invoked.
    requestPermissionThen(activity,
            object : OnPermissionRequestListener<Boolean> {
                override fun onResult(granted: Boolean) {
                    if (!granted) {
                        return
                    }

                    //注册结果监听
                    ActivityResultProxy.newInstance()
                            .setListener(object : ActivityProxyListener {
                                override fun onResult(requestCode: Int, data: Intent?) {
                                    data ?: return
                                    // The URL is read back as a plain String. A null or empty
                                    // value skips action, so the !! below never sees null.
                                    val qrcodeUrl = data.getStringExtra("extra_qrcode_url")
                                    if (!TextUtils.isEmpty(qrcodeUrl)) {
                                        action.invoke(qrcodeUrl!!)
                                    }
                                }

                                override fun createIntent(): Intent {
                                    val intent = Intent(activity, ScanQRCodeActivity::class.java)
                                    // scanResidentQRCode sets this same flag for mode 2, and
                                    // request code 23 is shared with both of its overloads.
                                    intent.putExtra("only-scan_resident_health_code", true)
                                    return intent
                                }
                            })
                            .setResultCode(Activity.RESULT_OK)
                            .setRequestCode(23)
                            .start(activity)
                }
            })
}

/**
 * 拍摄身份证正面
 */
@JvmStatic
fun captureIdCardFront(activity: Activity, action: (String) -> Unit) {
    requestPermissionThen(activity,
            object : OnPermissionRequestListener<Boolean> {
                override fun onResult(granted: Boolean) {
                    if (!granted) {
                        return
                    }
                    // The prompt text is resolved once, after the grant and before createIntent
                    // runs.
                    val description = activity.getString(R.string.description_take_idcard_photo_front)
                    //注册
                    ActivityResultProxy.newInstance()
                            .setListener(object : ActivityProxyListener {
                                override fun onResult(requestCode: Int, data: Intent?) {
                                    data ?: return
                                    val filePath = data.getStringExtra("extra_image_file_path")
                                    if (TextUtils.isEmpty(filePath)) {
                                        return
                                    }
                                    action.invoke(filePath!!)
                                }

                                override fun createIntent(): Intent {
                                    val intent = Intent(activity, ScanIDCardActivity::class.java)
                                    intent.putExtra("extra_description", description)
                                    // A new image path is created each time the intent is built.
                                    // The result comes back under the same "extra_image_file_path"
                                    // key, and an empty value ends without calling action.
                                    intent.putExtra("extra_image_file_path", FileManager.createImageFilePath())
                                    intent.putExtra("extra_picture_size", GlobalConfig.PictureSize.pictureSizeWide)
                                    return intent
                                }
                            })
                            .setResultCode(Activity.RESULT_OK)
                            .setRequestCode(1)
                            .start(activity)
                }
            })
}

/**
 * 拍摄身份证正面
 */
@JvmStatic
fun captureIdCardFront(fragment: DefaultFragment, action: (String) -> Unit) {
    // Permission and start both go through fragment.activity, while the prompt and intent use the
    // fragment itself. The fragment must stay attached until the scanner starts.
    requestPermissionThen(fragment.activity,
            object : OnPermissionRequestListener<Boolean> {
                override fun onResult(granted: Boolean) {
                    if (!granted) {
                        return
                    }

                    val description = fragment.getString(R.string.description_take_idcard_photo_front)
                    //注册
                    ActivityResultProxy.newInstance()
                            .setListener(object : ActivityProxyListener {
                                override fun onResult(requestCode: Int, data: Intent?) {
                                    data ?: return
                                    val filePath = data.getStringExtra("extra_image_file_path")
                                    if (TextUtils.isEmpty(filePath)) {
                                        return
                                    }
                                    action.invoke(filePath!!)
                                }

                                override fun createIntent(): Intent {
                                    val intent = Intent(fragment.context, ScanIDCardActivity::class.java)
                                    intent.putExtra("extra_description", description)
                                    intent.putExtra("extra_image_file_path", FileManager.createImageFilePath())
                                    intent.putExtra("extra_picture_size", GlobalConfig.PictureSize.pictureSizeWide)
                                    return intent
                                }
                            })
                            .setResultCode(Activity.RESULT_OK)
                            .setRequestCode(1)
                            .start(fragment.activity)
                }
            })
}

/**
 * 扫描二维码
 */
@JvmStatic
fun scanResidentQRCode(activity: Activity, mode: Int,
                       action: (idCard: String, ownerName: String) -> Unit) {
    // mode picks the scanner restriction: 1 sets the resident-only flag and 2 the health-code
    // flag. Any other value adds no flag.
    requestPermissionThen(activity,
            object : OnPermissionRequestListener<Boolean> {
                override fun onResult(granted: Boolean) {
                    if (!granted) {
                        return
                    }

                    //注册结果监听
                    ActivityResultProxy.newInstance()
                            .setListener(object : ActivityProxyListener {
                                override fun onResult(requestCode: Int, data: Intent?) {
                                    data ?: return
                                    // Unlike scanHealthCodeUrl, the result here is a parsed
                                    // QRCodeUrl. Its "IDCard" and "user_name" parameters go to
                                    // action in that order.
                                    val qrcodeUrl = data.getParcelableExtra<QRCodeUrl>("extra_qrcode_url")
                                    if (qrcodeUrl != null) {
                                        val ownerName = qrcodeUrl.getParam("user_name")
                                        val idCard = qrcodeUrl.getParam("IDCard")
                                        action.invoke(idCard, ownerName)
                                    }
                                }

                                override fun createIntent(): Intent {
                                    val intent = Intent(activity, ScanQRCodeActivity::class.java)
                                    if (mode == 1) {
                                        intent.putExtra("only-scan_resident", true)
                                    } else if (mode == 2) {
                                        intent.putExtra("only-scan_resident_health_code", true)
                                    }
                                    return intent
                                }
                            })
                            .setResultCode(Activity.RESULT_OK)
                            .setRequestCode(23)
                            .start(activity)
                }
            })
}

/**
 * 扫描二维码
 */
@JvmStatic
fun scanResidentQRCode(fragment: DefaultFragment, mode: Int,
                       action: (idCard: String, ownerName: String) -> Unit) {
    // This is the fragment variant; mode has the same meaning as in the Activity overload.
    requestPermissionThen(fragment.activity,
            object : OnPermissionRequestListener<Boolean> {
                override fun onResult(granted: Boolean) {
                    if (!granted) {
                        return
                    }

                    //注册结果监听
                    ActivityResultProxy.newInstance()
                            .setListener(object : ActivityProxyListener {
                                override fun onResult(requestCode: Int, data: Intent?) {
                                    data ?: return
                                    val qrcodeUrl = data.getParcelableExtra<QRCodeUrl>("extra_qrcode_url")
                                    if (qrcodeUrl != null) {
                                        val ownerName = qrcodeUrl.getParam("user_name")
                                        val idCard = qrcodeUrl.getParam("IDCard")
                                        action.invoke(idCard, ownerName)
                                    }
                                }

                                override fun createIntent(): Intent {
                                    val intent = Intent(fragment.context, ScanQRCodeActivity::class.java)
                                    if (mode == 1) {
                                        intent.putExtra("only-scan_resident", true)
                                    } else if (mode == 2) {
                                        intent.putExtra("only-scan_resident_health_code", true)
                                    }
                                    return intent
                                }
                            })
                            .setResultCode(Activity.RESULT_OK)
                            .setRequestCode(23)
                            .start(fragment.activity)
                }
            })

}

/**
 * 调用百度平台OCR接口用于文字提取
 */
@JvmStatic
fun recognizeGeneralText(imageFilePath: String, context: Context, listener: BaiduOcrListener) {
    val params = GeneralBasicParams()
    // Requests orientation detection from the OCR service.
    params.detectDirection = true
    params.imageFile =  File(imageFilePath)

    // The path is stored on the listener before the request so that resultConsumer can delete the
    // file after handling a result. A second call on the same listener overwrites it.
    listener.imageFilePath = imageFilePath
    OcrUtil.recognizeGeneral(context, params, listener.resultConsumer, listener.errorConsumer)
}
}
