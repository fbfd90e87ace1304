/*
 * Binds one urine test report. The ApiUrine value is wrapped in WioMeasureResult, and its test
 * time is split into a year label and a month-day label. Each of the four readings is shown as a
 * label line followed by a colored value. A reading of exactly "-" keeps the default text color,
 * and any other reading gets an appended arrow and the red_light color.
 */
package cn.com.braletor.health.doctor.kt.adapter

import android.app.Fragment
import android.text.TextUtils
import android.view.View
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.ApiUrine
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.view.customize.MixedColorText
import cn.com.braletor.health.doctor.web.data.WioMeasureResult
import kotlinx.android.synthetic.main.item_urine_reprot.view.*

class UrineRemoteReportViewHolder(item: View, fragment: Fragment)
    : DefaultViewHolder<ApiUrine>(item, fragment) {

    override fun bindData(urine: ApiUrine?) {
        if (urine == null) {
            return
        }
        containerView?.let {
            val result = WioMeasureResult(urine)
            // The test time is parsed once and both labels format the same value: "yyyy" gives the
            // four-digit year and "MM-dd" gives the zero-padded month and day.
            val time = TimeDate.from(urine.testTime)
            it.yearTv.text = time.format("yyyy")
            it.dateTv.text = time.format("MM-dd")

            val dataColor = getColor2(R.color.text_color_default)
            val highColor = getColor2(R.color.red_light)
            val pro = result.getPro()
            // Only an exact "-" counts as normal; any other value, such as "x", renders as "x↑" in
            // highColor. The next three readings repeat this same rule.
            val proSpan = if (TextUtils.equals(pro, "-")) {
                MixedColorText(pro ?: "", dataColor)
            } else {
                MixedColorText("$pro↑", highColor)
            }

            // The label text ends in a newline, so the value span appears on the line below it.
            it.proTv.setText(MixedColorText("尿蛋白\n", dataColor), proSpan)

            val ket = result.getKet()
            val ketSpan = if (TextUtils.equals(ket, "-")) {
                MixedColorText(ket ?: "", dataColor)
            } else {
                MixedColorText("$ket↑", highColor)
            }
            it.ketTv.setText(MixedColorText("酮体\n", dataColor), ketSpan)

            val glu = result.getGlu()
            val gluSpan = if (TextUtils.equals(glu, "-")) {
                MixedColorText(glu ?: "", dataColor)
            } else {
                MixedColorText("$glu↑", highColor)
            }
            it.gluTv.setText(MixedColorText("尿糖\n", dataColor), gluSpan)

            val blo = result.getBlo()
            val bloSpan = if (TextUtils.equals(blo, "-")) {
                MixedColorText(blo ?: "", dataColor)
            } else {
                MixedColorText("$blo↑", highColor)
            }
            it.bloTv.setText(MixedColorText("尿潜血\n", dataColor), bloSpan)
        }
    }

}
