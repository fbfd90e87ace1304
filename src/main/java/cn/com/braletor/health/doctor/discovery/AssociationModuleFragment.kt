package cn.com.braletor.health.doctor.discovery

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.web.MyWebView

/**
 * The discover page of one module of the app (its help and tutorial videos), on its own screen.
 * The module id goes to the web page as its "module" parameter.
 */
class AssociationModuleFragment : DefaultFragment() {

    companion object {
        private const val EXTRA_MODULE = "extra_module"

        @JvmStatic
        fun start(context: Context?, module: Int) {
            context ?: return
            startFragment(context, AssociationModuleFragment::class.java, Bundle().apply { putInt(EXTRA_MODULE, module) })
        }

        @JvmStatic
        fun launch(context: Context?, module: Int) = start(context, module)

        @JvmStatic
        fun open(context: Context?, module: Int) = start(context, module)

        @JvmStatic
        fun openModule(context: Context?, module: Int) = start(context, module)

        @JvmStatic
        fun openHelpVideo(context: Context?, module: Int) = start(context, module)

        @JvmStatic
        fun show(context: Context?, module: Int) = start(context, module)

        @JvmStatic
        fun showModule(context: Context?, module: Int) = start(context, module)

        @JvmStatic
        fun showVideoTutorial(context: Context?, module: Int) = start(context, module)

        @JvmStatic
        fun startModule(context: Context?, module: Int) = start(context, module)

        @JvmStatic
        fun startVideoTutorial(context: Context?, module: Int) = start(context, module)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val webView = MyWebView(inflater!!.context)
        val module = arguments?.getInt(EXTRA_MODULE) ?: 0
        webView.loadUrl(PreferenceUtil.getWebConfig().buildUrl("/find/staff.html?module=$module"))
        return webView
    }
}
