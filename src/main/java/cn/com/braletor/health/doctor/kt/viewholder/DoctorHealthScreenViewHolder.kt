/*
 * Renders a doctor-side health screening row from an ApiDoctorHealthScreen. bindData is the single
 * entry point and hands each field to a private or inherited bind helper that writes one view.
 * Blood pressure and sugar are colored by the value Analysis returns and rendered as HTML spans
 * through HtmlUtils. The sync button depends on both the record and the account's sync flag. Every
 * view is written on both the null and non-null paths, so a reused holder keeps no text from an
 * earlier item.
 */
package cn.com.braletor.health.doctor.kt.viewholder

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.Account
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.custom.GenderView
import cn.com.braletor.health.doctor.kt.hp.UserInfoHelper
import cn.com.braletor.health.doctor.network.httpservice.HealthStatusHelper
import cn.com.braletor.health.doctor.network.httpservice.response.ApiDoctorHealthScreen
import cn.com.braletor.health.doctor.util.Analysis
import cn.com.braletor.health.doctor.util.HtmlUtils
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.view.customize.ShadowLayout

/**
 * 医生端 健康筛查
 */
class DoctorHealthScreenViewHolder(view: View, context: Context)
    : DefaultViewHolder<ApiDoctorHealthScreen>(view, context), UserInfoHelper {


    private val shadowLayout = findView<ShadowLayout>(R.id.shadowLayout)
    private val bloodPressureTv = findView<TextView>(R.id.bloodPressureTv)
    private val bloodSugarTv = findView<TextView>(R.id.bloodSugarTv)
    private val nameTv = findView<TextView>(R.id.nameTv)
    private val ageTv = findView<TextView>(R.id.ageTv)
    private val rhrStatusTv = findView<TextView>(R.id.rhrStatus)
    private val profileIv = findView<ImageView>(R.id.profileIv)
    private val genderView = findView<GenderView>(R.id.genderView)

    private val tagBox = findView<LinearLayout>(R.id.tagBox)

    private val screeningTimeTv = findView<TextView>(R.id.timeTv)
    private val nextTimeTv = findView<TextView>(R.id.nextTimeTv)

    private val syncBtn = findView<Button>(R.id.syncBtn)

    private val addressTv = findView<TextView>(R.id.institutionTv)

    private val errorMsgTv = findView<TextView>(R.id.errorMsgTv)

    /**
     * Both the sync button and the error message text use this holder as their click listener.
     */
    init {
        syncBtn.setOnClickListener(this)
        errorMsgTv.setOnClickListener(this)
    }

    /**
     * The parameter order is diastolic then systolic, while Analysis is called systolic first.
     * Colors apply only when both readings exist. For example, systolic 130 with diastolic null
     * keeps the default #2A2A2A and shows 无 (none) for the missing reading.
     */
    private fun bindBloodPressure(diastolicPressure: Int?, systolicPressure: Int?, view: TextView?) {
        var color = "#2A2A2A"
        if (diastolicPressure != null && systolicPressure != null) {
            val analysis = Analysis.analyzeBloodPressure(systolicPressure, diastolicPressure)
            // Analysis values 1 to 5 use #FF485C and 6 uses #228EFF. Any other value, or a null
            // analysis, keeps the default.
            when (analysis?.getValue()) {
                1, 2, 3, 4, 5 -> color = "#FF485C"
                6 -> color = "#228EFF"
                else -> {
                }
            }
        }

        val sh = if (systolicPressure == null) "无" else systolicPressure
        val dh = if (diastolicPressure == null) "无" else diastolicPressure

        val text: String = String.format("收：<font color=\"%s\">%s</font><br>舒：<font color=\"%s\">%s</font>",
                color, sh, color, dh)

        view?.text = HtmlUtils.toSpanned(text)
        // Sets the base color for the 收/舒 labels; the numbers keep the colors from their font
        // spans.
        view?.setTextColor(Color.parseColor("#666666"))
    }

    private fun bindBloodSugar(bloodSugarType: Int?, bloodSugar: Float?, view: TextView?) {

        val data: Int?

        var color = "#2A2A2A"
        if (bloodSugar == null) {
            data = null
        } else {
            // A null type is sent to Analysis as 0, while the label below still shows 暂无. For
            // example, type null with sugar 6.1 is analyzed as type 0.
            val analysis = Analysis.analyzeBloodSugar(bloodSugarType?.toByte() ?: 0, bloodSugar)
            data = analysis?.getValue()
            if (data != null) {
                // Result 0 gives #228EFF and 2 gives #FF485C; 1 or any other value keeps #2A2A2A.
                when (data) {
                    0 -> color = "#228EFF"
                    1 -> {
                    }
                    2 -> color = "#FF485C"
                }
            }
        }
        // Types 0, 1 and 2 map to the fasting, after-meal and random labels. Any other non-null
        // type also shows the random label.
        val type = when (bloodSugarType) {
            null -> "暂   无"
            0 -> "空   腹"
            1 -> "餐   后"
            2 -> "随   机"
            else -> "随   机"
        }

        val value = if (bloodSugar == null) "无" else bloodSugar

        val text: String = String.format("%s<br/>糖：<font color=\"%s\">%s</font>", type, color, value)

        view?.text = HtmlUtils.toSpanned(text)
    }

    /**
     * Gives the card a #FFDCBF border when the screening isSameYear, and otherwise resets it to
     * transparent so a recycled card does not keep the highlight.
     */
    private fun updateBorder(screen: ApiDoctorHealthScreen?) {
        if (screen != null && screen.isSameYear()) {
            shadowLayout.setBorderColor(Color.parseColor("#FFDCBF"))
        } else {
            shadowLayout.setBorderColor(Color.TRANSPARENT)
        }
    }

    private fun bindNextTime(time: String?, view: TextView) {
        val ts = String.format("下次：%s", time ?: "暂无日期")
        view.text = ts
    }

    /**
     * The date text turns #FF9E50 only when it parses to a date in the current year according to
     * TimeDate. A null date shows 暂无日期 (no date yet) in #999999.
     */
    private fun bindScreeningTime(time: String?, view: TextView) {
        val timeIsValid = time?.let { TimeDate.getInstance().isSameYear(TimeDate.parseDate(it)) } ?: false
        view.setTextColor(if (timeIsValid) Color.parseColor("#FF9E50") else Color.parseColor("#999999"))
        val ts = String.format("本次：%s", time ?: "暂无日期")
        view.text = ts
    }

    /**
     * There are three states. With no record the button is INVISIBLE, so it keeps its space. With
     * sync enabled on the account it shows 已同步 (synced) or 重新同步 (sync again) depending on
     * isSynced. Otherwise it is GONE. Each branch sets clickability together with visibility.
     */
    private fun updateSyncButton(screen: ApiDoctorHealthScreen?) {
        when {
            screen == null -> {
                syncBtn.visibility = View.INVISIBLE
                syncBtn.isClickable = false
            }
            Account.getInstance().isSyncEnabled() -> {
                syncBtn.visibility = View.VISIBLE
                syncBtn.isClickable = true

                if (screen.isSynced) {
                    syncBtn.text = "已同步"
                    syncBtn.setBackgroundResource(R.drawable.bg_sync_service_record_light_green_13)
                    syncBtn.setTextColor(Color.parseColor("#57BE6A"))
                } else {
                    syncBtn.text = "重新同步"
                    syncBtn.setBackgroundResource(R.drawable.bg_sync_service_record_blue_13)
                    syncBtn.setTextColor(Color.parseColor("#FFFFFF"))
                }
            }
            else -> {
                syncBtn.isClickable = false
                syncBtn.visibility = View.GONE
            }
        }
    }

    override fun bindData(data: ApiDoctorHealthScreen?) {

        // Runs before the null check so the sync button is updated on both paths.
        updateSyncButton(data)

        if (data == null) {
            // Cleared explicitly for a null item; on the other path errorMsg overwrites it at the
            // end.
            errorMsgTv.text = ""
            bindBloodPressure(null, null, bloodPressureTv)
            bindBloodSugar(null, null, bloodSugarTv)
            bindUserName(null, nameTv)
            bindAge(null, ageTv)
            bindRhrStatus(null, rhrStatusTv)
            bindAvatar(null, profileIv)
            bindTags(null, tagBox)
            bindScreeningTime(null, screeningTimeTv)
            bindNextTime(null, nextTimeTv)
            genderView.setGender(null)
            updateBorder(null)
            bindAddress(null, addressTv)
        } else {
            val diastolicPressure = data.diastolicPressure
            val systolicPressure = data.systolicPressure
            val bloodSugar = data.bloodSugar
            bindBloodPressure(diastolicPressure,  systolicPressure, bloodPressureTv)
            bindBloodSugar(data.bloodSugarType,  bloodSugar, bloodSugarTv)
            bindUserName(data.name, nameTv)
            bindAge(data.age, ageTv)
            // The rhr status goes through HealthStatusHelper.isDead before binding, rather than
            // being bound as the raw field.
            bindRhrStatus(HealthStatusHelper.isDead(data.rhrStatus), rhrStatusTv)
            bindAvatar(data.profilePhoto, profileIv)
            bindTags(data.tags, tagBox)
            bindScreeningTime(data.screeningDate, screeningTimeTv)
            bindNextTime(data.nextScreeningDate, nextTimeTv)
            genderView.setGender(data.gender)
            updateBorder(data)
            bindAddress(data.address, addressTv)
            errorMsgTv.text = data.errorMsg
        }
    }
}
