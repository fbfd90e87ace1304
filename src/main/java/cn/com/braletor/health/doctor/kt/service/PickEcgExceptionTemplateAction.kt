/*
 * Shows the ECG exception template picker and turns the picked templates into one service entry
 * appended to the fragment. The child names of each picked directory are joined by newlines after
 * a fixed prefix, then wrapped in a WIO_ServiceData with two fixed codes.
 */
package cn.com.braletor.health.doctor.kt.service

import cn.com.braletor.health.doctor.storage.bean.EcgExceptionTemplate
import cn.com.braletor.health.doctor.view.customize.dialogs.PickEcgExceptionTemplateDialogFragment
import cn.com.braletor.health.doctor.web.data.WIO_ServiceData
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.pickEcgExceptionTemplate(jsObject: ServiceFragmentV2JsObject) {
    val activity = jsObject.fragment.activity!!

    PickEcgExceptionTemplateDialogFragment.show(activity, object : PickEcgExceptionTemplateDialogFragment.OnTemplatePickListener {
        override fun onTemplatePicked(list: List<EcgExceptionTemplate>?) {
            val builder = StringBuilder("400006:")

            // append stays true until the first name is written, so newlines go only between
            // names: children A and B give the prefix plus "A\nB".
            var append = true
            // A null list, or directories without children, still append an entry holding just the
            // prefix.
            if (list != null) {
                for (dir in list) {
                    if (dir.children != null && dir.children.isNotEmpty()) {

                        for (child in dir.children) {
                            if (!append) {
                                builder.append('\n')
                            }

                            append = false
                            builder.append(child.name)
                        }
                    }
                }
            }

            val ls = ArrayList<WIO_ServiceData>()
            ls.add(WIO_ServiceData(300266L, 200055L, builder.toString()))
            jsObject.fragment.appendServices(ls)
        }
    })
}
