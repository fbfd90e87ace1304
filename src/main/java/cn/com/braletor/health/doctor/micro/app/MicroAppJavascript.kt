/*
 * Exposes methods that script in a WebView page can call. Each takes a JSON string and decodes it
 * with JsonCodec.defaultMapper, into MicroAppJsParameters or, for three device methods,
 * DeviceParameters. It then hands the result to one callback on the InteractiveContainer. The
 * script method names and the callbacks they reach differ, so each method's target is noted below.
 * Any Exception from decoding or from the callback is caught and logged at debug level, so the
 * page gets no error back. WebView runs such methods on its own background thread, not the main
 * thread.
 */
package cn.com.braletor.health.doctor.micro.app

import android.webkit.JavascriptInterface

import cn.com.braletor.health.doctor.micro.app.parameters.DeviceParameters
import cn.com.braletor.health.doctor.micro.app.parameters.MicroAppJsParameters
import cn.com.braletor.health.doctor.micro.app.view.InteractiveContainer
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec

import java.io.IOException

class MicroAppJavascript {
    /**
     * Every bridge call goes to this receiver. While it is null, calls are dropped, and every
     * method except initiateSigning skips decoding as well.
     */
    var container: InteractiveContainer? = null

    /**
     * Forwards to onAppSave. A string that does not decode, such as malformed JSON, throws into
     * the catch, so onAppSave is not called.
     */
    @JavascriptInterface
    fun bindInspectionNum(parameters: String?) {
        try {
            container?.let { interactiveContainer ->
                val jsParameters = JsonCodec.defaultMapper.readValue(parameters, MicroAppJsParameters::class.java)
                interactiveContainer.onAppSave(jsParameters)
            }
        } catch (e: Exception) {
            Timber.d(e, null)
        }
    }

    /**
     * Forwards to onAppLogin.
     */
    @JavascriptInterface
    fun checkResidentSignStatus(parameters: String?) {
        try {
            container?.let { interactiveContainer ->
                val jsParameters = JsonCodec.defaultMapper.readValue(parameters, MicroAppJsParameters::class.java)
                interactiveContainer.onAppLogin(jsParameters)
            }
        } catch (e: Exception) {
            Timber.d(e, null)
        }
    }

    /**
     * Forwards to onAppScan.
     */
    @JavascriptInterface
    fun exitApp(parameters: String?) {
        try {
            container?.let { interactiveContainer ->
                val jsParameters = JsonCodec.defaultMapper.readValue(parameters, MicroAppJsParameters::class.java)
                interactiveContainer.onAppScan(jsParameters)
            }
        } catch (e: Exception) {
            Timber.d(e, null)
        }
    }

    /**
     * Forwards to onAppOpen.
     */
    @JavascriptInterface
    fun getDoctorInfo(parameters: String?) {
        try {
            container?.let { interactiveContainer ->
                val jsParameters = JsonCodec.defaultMapper.readValue(parameters, MicroAppJsParameters::class.java)
                interactiveContainer.onAppOpen(jsParameters)
            }
        } catch (e: Exception) {
            Timber.d(e, null)
        }
    }

    /**
     * Forwards to onAppClose.
     */
    @JavascriptInterface
    fun getResidentInfo(parameters: String?) {
        try {
            container?.let { interactiveContainer ->
                val jsParameters = JsonCodec.defaultMapper.readValue(parameters, MicroAppJsParameters::class.java)
                interactiveContainer.onAppClose(jsParameters)
            }
        } catch (e: Exception) {
            Timber.d(e, null)
        }
    }

    /**
     * Unlike the others, this decodes before checking the container, so bad JSON is logged even
     * when no container is set; it forwards to onAppCancel.
     */
    @JavascriptInterface
    fun initiateSigning(parameters: String?) {
        try {
            val jsParameters = JsonCodec.defaultMapper
                    .readValue(parameters, MicroAppJsParameters::class.java)
            container?.onAppCancel(jsParameters)
        } catch (e: Exception) {
            Timber.d(e, null)
        }
    }

    /**
     * Decodes DeviceParameters and forwards them to onDeviceUpdate.
     */
    @JavascriptInterface
    fun launchHasEcgMonitorActivity(parameters: String?) {
        try {
            container?.let { interactiveContainer ->
                val jsParameters = JsonCodec.defaultMapper
                        .readValue(parameters, DeviceParameters::class.java)
                interactiveContainer.onDeviceUpdate(jsParameters)
            }
        } catch (e: Exception) {
            Timber.d(e, null)
        }
    }

    /**
     * Decodes DeviceParameters and forwards them to onDeviceConnect.
     */
    @JavascriptInterface
    fun launchHasUsbExtractionActivity(parameters: String?) {
        try {
            container?.let { interactiveContainer ->
                val jsParameters = JsonCodec.defaultMapper
                        .readValue(parameters, DeviceParameters::class.java)
                interactiveContainer.onDeviceConnect(jsParameters)
            }
        } catch (e: Exception) {
            Timber.d(e, null)
        }
    }

    /**
     * Decodes DeviceParameters and forwards them to onDeviceDisconnect.
     */
    @JavascriptInterface
    fun measure(parameters: String?) {
        try {
            container?.let { interactiveContainer ->
                val jsParameters = JsonCodec.defaultMapper
                        .readValue(parameters, DeviceParameters::class.java)
                interactiveContainer.onDeviceDisconnect(jsParameters)
            }
        } catch (e: Exception) {
            Timber.d(e, null)
        }
    }

    /**
     * Forwards to onAppShare.
     */
    @JavascriptInterface
    fun pickDoctor(parameters: String?) {
        try {
            container?.let { interactiveContainer ->
                val jsParameters = JsonCodec.defaultMapper
                        .readValue(parameters, MicroAppJsParameters::class.java)
                interactiveContainer.onAppShare(jsParameters)
            }
        } catch (e: Exception) {
            Timber.d(e, null)
        }
    }

    /**
     * Forwards to onAppPay.
     */
    @JavascriptInterface
    fun pickPhoto(parameters: String?) {
        try {
            container?.let { interactiveContainer ->
                val jsParameters = JsonCodec.defaultMapper
                        .readValue(parameters, MicroAppJsParameters::class.java)
                interactiveContainer.onAppPay(jsParameters)
            }
        } catch (e: Exception) {
            Timber.d(e, null)
        }
    }

    /**
     * Forwards to onAppSetting.
     */
    @JavascriptInterface
    fun pickResident(parameters: String?) {
        try {
            container?.let { interactiveContainer ->
                val jsParameters = JsonCodec.defaultMapper
                        .readValue(parameters, MicroAppJsParameters::class.java)
                interactiveContainer.onAppSetting(jsParameters)
            }
        } catch (e: Exception) {
            Timber.d(e, null)
        }
    }

    /**
     * Forwards to onAppRefresh.
     */
    @JavascriptInterface
    fun scanQRCode(parameters: String?) {
        try {
            container?.let { interactiveContainer ->
                val jsParameters = JsonCodec.defaultMapper
                        .readValue(parameters, MicroAppJsParameters::class.java)
                interactiveContainer.onAppRefresh(jsParameters)
            }
        } catch (e: Exception) {
            Timber.d(e, null)
        }
    }

    /**
     * Forwards to onAppNavigate.
     */
    @JavascriptInterface
    fun verificationApp(parameters: String?) {
        try {
            container?.let { interactiveContainer ->
                val jsParameters = JsonCodec.defaultMapper
                        .readValue(parameters, MicroAppJsParameters::class.java)
                interactiveContainer.onAppNavigate(jsParameters)
            }
        } catch (e: Exception) {
            Timber.d(e, null)
        }
    }
}
