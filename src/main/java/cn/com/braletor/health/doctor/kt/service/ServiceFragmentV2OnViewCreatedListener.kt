/*
 * Web view listener whose onPageFinished only delegates to SimpleWebViewListener, adding no
 * behaviour.
 */
package cn.com.braletor.health.doctor.kt.service

import cn.com.braletor.health.doctor.web.SimpleWebViewListener
import com.tencent.smtt.sdk.WebView

class ServiceFragmentV2OnViewCreatedListener:SimpleWebViewListener(){
    override fun onPageFinished(webView: WebView?, url: String?) {
        super.onPageFinished(webView, url)
    }
}
