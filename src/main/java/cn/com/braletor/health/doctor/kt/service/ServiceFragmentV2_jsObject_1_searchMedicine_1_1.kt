/*
 * Passes the medicine text chosen in the dialog back to the page. The text is cut to the
 * presenter's maximum length and escaped for a double-quoted script string. The web view then
 * evaluates a call to the callback, but only if the callback name passes the identifier check.
 */
package cn.com.braletor.health.doctor.kt.service

import cn.com.braletor.health.doctor.view.customize.dialogs.GetMedicineDialogFragment

class ServiceFragmentV2_jsObject_1_searchMedicine_1_1(private val outer: ServiceFragmentV2_jsObject_1_searchMedicine_1) : GetMedicineDialogFragment.OnMedicineGetListener {
    override fun onMedicineGet(s: String?) {
        var sequence: CharSequence? = s
        val max = outer.jsObject.fragment.presenter.getMaxLength()
        if (!s.isNullOrEmpty()) {
            // Null or empty text skips this step; for example, with a max of 5, "aspirin" becomes
            // "aspir".
            if (s!!.length > max) {
                sequence = s.subSequence(0, max)
            }
        }
        // Keep the text inside the JS string literal
        val escaped = sequence?.toString()
                ?.replace("\\", "\\\\")
                ?.replace("\"", "\\\"")
                ?.replace("\n", "\\n")
                ?.replace("\r", "\\r")
        // Only a dotted identifier such as "app.onMedicine" is spliced into the script.
        if (!Regex("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$").matches(outer.callback)) return
        // A null text leaves escaped null, which %s writes as null, so the callback then receives
        // the string "null".
        val script = String.format("%s(\"%s\")", outer.callback, escaped)
        outer.jsObject.webView.evaluateJs(script)
    }
}
