/*
 * Base binder for service-record cards. bindData hands the record to the subclass's bindRecord,
 * then sets the card border and the sync and complete buttons from the same record, so subclasses
 * only map fields to their own views. The protected setters share one pattern: a nullable value
 * goes in, and a placeholder or default colour comes out when it is missing. Numeric readings are
 * coloured by fixed thresholds or by level codes from Analysis. gender must hold the right value
 * before binding for setWaist to pick its threshold.
 */
package cn.com.braletor.health.doctor.kt.viewholder

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ServiceRecord2
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.util.Analysis
import cn.com.braletor.health.doctor.util.HtmlUtils
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.view.customize.RichTextView
import cn.com.braletor.health.doctor.view.customize.ShadowLayout
import kotlin.math.pow

abstract class ServiceBaseViewHolder(view: View, context: Context) : DefaultViewHolder<ServiceRecord2>(view, context) {

    protected val syncButton: Button = findView(R.id.syncButton)

    /**
     * Nullable because some card layouts lack this button; every use is a safe call, so a missing
     * button is skipped.
     */
    protected var completeButton: Button? = findOptionalView(R.id.completeButton)

    protected val shadowLayout: ShadowLayout = findView(R.id.shadowLayout)

    /**
     * Read only by setWaist: null or 1 selects the 90 threshold, and any other value selects 85.
     * Starts at 1 until a caller changes it.
     */
    var gender: Byte? = 1;

    abstract fun bindRecord(record: ServiceRecord2?)

    /**
     * A subclass has to call this, as HypertensionViewHolder does in its init; both buttons then
     * report clicks to this holder as their OnClickListener.
     */
    protected fun bindClickListeners() {
        syncButton.setOnClickListener(this)
        completeButton?.setOnClickListener(this)
    }

    /**
     * Same-year records get a peach border. Every other case, null included, sets colour 0, which
     * as an ARGB int is fully transparent, so a rebound view drops an earlier highlight.
     */
    private fun updateBorderColor(record: ServiceRecord2?) {
        if (record != null && record.isSameYear) {
            shadowLayout.setBorderColor(Color.parseColor("#FFDCBF"))
        } else {
            shadowLayout.setBorderColor(0)
        }
    }

    private fun updateButtons(record: ServiceRecord2?) {
        // INVISIBLE rather than GONE keeps the buttons' space, so an empty card keeps its layout.
        if(record == null){
            syncButton.visibility = View.INVISIBLE
            syncButton.isClickable = false
            completeButton?.apply {
                isClickable = false
                visibility = View.INVISIBLE
            }
        } else{
            // 处理同步按钮
            if (DoctorInstitutional.hasThirdPartySystem(record.syncSystem)) {
                syncButton.visibility = View.VISIBLE
                syncButton.isClickable = true
                // Synced and unsynced records both leave the button clickable; only the label and
                // colours differ.
                if (record.isSynced) {
                    syncButton.text = "已同步"
                    syncButton.setBackgroundResource(R.drawable.bg_sync_service_record_light_green_13)
                    syncButton.setTextColor(Color.parseColor("#57BE6A"))
                } else {
                    syncButton.text = "重新同步"
                    syncButton.setBackgroundResource(R.drawable.bg_sync_service_record_blue_13)
                    syncButton.setTextColor(Color.parseColor("#FFFFFF"))
                }
            } else {
                syncButton.isClickable = false
                syncButton.visibility = View.GONE
            }

            // 处理完善按钮
            if (OfflineModeManager.getCurrentInstance()) {
                completeButton?.visibility = View.GONE
            } else {
                // When online, the button is always shown and clickable: green when the record is
                // complete, grey otherwise.
                completeButton?.isClickable = true
                if (record.isComplete) {
                    completeButton?.apply {
                        text = "已完善"
                        setBackgroundResource(R.drawable.bg_sync_service_record_light_green_13)
                        setTextColor(Color.parseColor("#57BE6A"))
                        visibility = View.VISIBLE
                    }
                } else {
                    completeButton?.apply {
                        text = "未完善项"
                        setBackgroundResource(R.drawable.bg_sync_service_record_grey_13)
                        setTextColor(Color.parseColor("#FFFFFF"))
                        visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Subclass fields are bound first, then border and buttons, so every subclass gets those two
     * without handling them in bindRecord. A null record passes through all three steps, and each
     * step has its own empty state.
     */
    override fun bindData(record: ServiceRecord2?) {
        bindRecord(record)

        updateBorderColor(record)

        updateButtons(record)
    }

    /**
     * setTitle, setInstitution, setOperatorName, setNextTime and setSourceType use the Elvis
     * operator, so only null gets the placeholder; an empty string is shown as an empty line.
     */
    protected fun setTitle(title: String?, titleTv: TextView) {
        titleTv.text = title ?: "暂无标题信息"
    }

    protected fun setInstitution(institution: String?, addressTv: TextView) {
        addressTv.text = institution ?: "暂无机构信息"
    }

    protected fun setOperatorName(operatorName: String?, userNameTv: TextView) {
        userNameTv.text = operatorName ?: "无操作人信息"
    }

    /**
     * The icon string is passed to ImageLoadUtil unchanged, including null, so the image for a
     * missing icon is decided there.
     */
    protected fun setOperatorIcon(operatorIcon: String?, userIconIv: ImageView) {
        ImageLoadUtil.loadImage(userIconIv, operatorIcon)
    }

    /**
     * Writes the label and value through reset, appendText, appendColoredText and build, in that
     * order; the weight and height setters use the same sequence. A null or empty waist is printed
     * as 无.
     */
    protected fun setWaist(waist: String?, waistTv: RichTextView) {
        // Example: waist "92" with gender 2 is compared against 85. Only a waist above the threshold
        // turns the value red.
        var waistRange = if (gender == null || gender == 1.toByte()) 90 else 85
        var wThreshold = if (cn.com.braletor.health.doctor.util.Number(waist).isGreaterThan(waistRange.toFloat())) 1 else 0
        var waistColor = if (wThreshold == 1) "#FF485C" else "#2A2A2A"
        waistTv.reset()
        waistTv.appendText("腰：")
        waistTv.appendColoredText(if (TextUtils.isEmpty(waist)) "无" else waist!!, Color.parseColor(waistColor))
        waistTv.build()
    }

    protected fun setWeight(weight: String?, height: String?, weightTv: RichTextView) {
        var weightColor = "#2A2A2A"
        // The colour comes from weight divided by height squared. For example, "70" and "1.75"
        // give 70 / 3.0625 ≈ 22.9, which lies within 18.5..24 and stays dark grey; below 18.5 is
        // blue and above 24 is red.
        if (!weight.isNullOrEmpty() && !height.isNullOrEmpty()) {
            // A parse failure is caught and keeps dark grey; toInt throws on a decimal weight such
            // as "65.5". A height of "0" does not throw: 70 / 0.0 is Infinity, which goes red, and
            // 0 / 0.0 is NaN, which stays grey.
            try {
                weightColor = (weight.toInt() / (height.toDouble().pow(2))).let {
                    if (it < 18.5) "#228EFF"
                    else if (it > 24) "#FF485C"
                    else "#2A2A2A"
                }
            } catch (e: Exception) {
            }
        }
        weightTv.reset()
        weightTv.appendText("重：")
        weightTv.appendColoredText(if (TextUtils.isEmpty(weight)) "无" else weight!!, Color.parseColor(weightColor))
        weightTv.build()
    }

    protected fun setHeight(height: String?, heightTv: RichTextView) {
        heightTv.reset()
        heightTv.appendText("高：")
        heightTv.appendColoredText(if (TextUtils.isEmpty(height)) "无" else height!!, Color.parseColor("#2A2A2A"))
        heightTv.build()
    }

    protected fun setNextTime(nextTime: String?, nextTimeTv: TextView) {
        nextTimeTv.text = nextTime ?: "下次：暂无日期"
    }

    protected fun setServiceTime(time: String?, serviceTimeTv: TextView) {
        // Orange only when TimeDate's matches check passes for the parsed time. A null time skips
        // parsing and gets grey, like a failed check. The colour is set on every bind, so a reused
        // view never keeps the wrong one.
        if (time != null && TimeDate.getInstance().matches(TimeDate.parse(time))) {
            serviceTimeTv.setTextColor(Color.parseColor("#FF9E50"))
        } else {
            serviceTimeTv.setTextColor(Color.parseColor("#999999"))
        }

        serviceTimeTv.text = time ?: "本次：暂无日期"
    }

    protected fun setSourceType(sourceType: String?, sourceTv: TextView) {
        sourceTv.text = sourceType ?: "暂无随访方式"
    }

    /**
     * 设置血压数值
     */
    protected fun setBloodPressure(diastolic: Int?, systolic: Int?, systolicPressureTv: TextView) {
        var color = "#2A2A2A"
        // One colour covers both readings. Red when systolic ≥ 140 or diastolic ≥ 90; blue only
        // when systolic < 90 and diastolic < 60; dark grey otherwise. For example, 150/85 is red,
        // 85/55 is blue and 85/65 is dark grey. If either value is null, dark grey is kept.
        if (diastolic != null && systolic != null) {
            if (systolic < 140 && diastolic < 90) {
                if (systolic < 90 && diastolic < 60) {
                    color = "#228EFF"
                }
            } else {
                color = "#FF485C"
            }
        }

        // Missing values print as 无. The font tags colour only the numbers, while the grey set
        // just below applies to the labels.
        val sPressure =
            String.format("收：<font color=\"%s\">%s</font><br>舒：<font color=\"%s\">%s</font>"
                , color, systolic ?: "无", color, diastolic ?: "无"
            )
        systolicPressureTv.text = HtmlUtils.toSpanned(sPressure)
        systolicPressureTv.setTextColor(Color.parseColor("#666666"))
    }

    /**
     * 设置血压
     */
    protected fun setBloodPressureLevel(diastolic: Int?, systolic: Int?, lvTv: TextView, systolicPressureTv: TextView) {
        // Level codes 0 to 6 from Analysis each map to a label plus a text and background colour.
        // A null level, an unlisted code or a missing reading all fall back to the grey 暂无 badge.
        if (diastolic != null && systolic != null) {
            val level = Analysis.bloodPressureLevel(systolic, diastolic)
            if (level != null) {
                when (level.code) {
                    0 -> {
                        lvTv.text = "正常"
                        lvTv.setTextColor(Color.parseColor("#57BE6A"))
                        lvTv.setBackgroundColor(Color.parseColor("#E8FFEC"))
                    }
                    1 -> {
                        lvTv.text = "高值"
                        lvTv.setTextColor(Color.parseColor("#228EFF"))
                        lvTv.setBackgroundColor(Color.parseColor("#E5F3FF"))
                    }
                    2 -> {
                        lvTv.text = "一级"
                        lvTv.setTextColor(Color.parseColor("#B204DD"))
                        lvTv.setBackgroundColor(Color.parseColor("#FBEBFF"))
                    }
                    3 -> {
                        lvTv.text = "二级"
                        lvTv.setTextColor(Color.parseColor("#F200B6"))
                        lvTv.setBackgroundColor(Color.parseColor("#FFE8FA"))
                    }
                    4 -> {
                        lvTv.text = "三级"
                        lvTv.setTextColor(Color.parseColor("#FF485C"))
                        lvTv.setBackgroundColor(Color.parseColor("#FFECEE"))
                    }
                    5 -> {
                        lvTv.text = "单缩"
                        lvTv.setTextColor(Color.parseColor("#DACD00"))
                        lvTv.setBackgroundColor(Color.parseColor("#FFF8D5"))
                    }
                    6 -> {
                        lvTv.text = "低压"
                        lvTv.setTextColor(Color.parseColor("#FF9E50"))
                        lvTv.setBackgroundColor(Color.parseColor("#FFF2E8"))
                    }
                    else -> {
                        lvTv.text = "暂无"
                        lvTv.setTextColor(Color.parseColor("#666666"))
                        lvTv.setBackgroundColor(Color.parseColor("#E9E9E9"))
                    }
                }
            } else {
                lvTv.text = "暂无"
                lvTv.setTextColor(Color.parseColor("#666666"))
                lvTv.setBackgroundColor(Color.parseColor("#E9E9E9"))
            }
        } else {
            // 血压数据为空
            lvTv.text = "暂无"
            lvTv.setTextColor(Color.parseColor("#666666"))
            lvTv.setBackgroundColor(Color.parseColor("#E9E9E9"))
        }

        // Unlike setBloodPressure, the numbers here are always dark grey, and the view's base text
        // colour is not set; the level appears only on the badge.
        val sPressure =
            String.format("收：<font color=\"#2A2A2A\">%s</font><br>舒：<font color=\"#2A2A2A\">%s</font>"
                , systolic ?: "无", diastolic ?: "无"
            )
        systolicPressureTv.text = HtmlUtils.toSpanned(sPressure)
    }

    /**
     * 设置血糖
     */
    protected fun setBloodSugarLevel(interval: Int?, sugarValue: Float?, lvTv: TextView, diabetesTv: TextView) {
        if (sugarValue != null) {
            // A null interval is looked up as 0, while the time label below shows 暂无 for it.
            // toByte keeps only the low eight bits of the Int.
            val level = Analysis.bloodSugarLevel((interval ?: 0).toByte(), sugarValue)

            when (level?.code) {
                0 -> {
                    lvTv.text = "低"
                    lvTv.setTextColor(Color.parseColor("#FF9E50"))
                    lvTv.setBackgroundColor(Color.parseColor("#FFF2E8"))
                }
                1 -> {
                    lvTv.text = "正常"
                    lvTv.setTextColor(Color.parseColor("#57BE6A"))
                    lvTv.setBackgroundColor(Color.parseColor("#F1FFF3"))
                }
                2 -> {
                    lvTv.text = "高"
                    lvTv.setTextColor(Color.parseColor("#FF485C"))
                    lvTv.setBackgroundColor(Color.parseColor("#FFECEE"))
                }
                else -> {
                    lvTv.setText("暂无")
                    lvTv.setTextColor(Color.parseColor("#666666"))
                    lvTv.setBackgroundColor(Color.parseColor("#E9E9E9"))
                }
            }
        } else {

            lvTv.setText("暂无")
            lvTv.setTextColor(Color.parseColor("#666666"))
            lvTv.setBackgroundColor(Color.parseColor("#E9E9E9"))
        }

        // Interval 0 shows fasting, 1 shows after a meal, null shows none, and any other number
        // falls through to random.
        var times = "随   机"
        if (interval == null) {
            times = "暂   无";
        } else {
            if (interval == 0) {
                times = "空   腹";
            } else if (interval == 1) {
                times = "餐   后";
            }
        }

        val sugarStr = String.format("%s<br/>糖：<font color=\"#2A2A2A\">%s</font>",
                times, sugarValue ?: "无")
        diabetesTv.text = HtmlUtils.toSpanned(sugarStr)
    }

    /**
     * 设置血糖
     */
    protected fun setBloodSugar(interval: Int?, sugarValue: Float?, diabetesTv: TextView) {
        // Same lookup as setBloodSugarLevel, but the result only colours the value. Code 0 is blue
        // and code 2 is red; code 1, any other code or a null level keep dark grey.
        var color = "#2A2A2A"
        if (sugarValue != null) {
            val level = Analysis.bloodSugarLevel((interval ?: 0).toByte(), sugarValue)

            when (level?.code) {
                0 -> {
                    color = "#228EFF"
                }
                1 -> {

                }
                2 -> {
                    color = "#FF485C"
                }
            }
        }
        var times = "随   机"
        if (interval == null) {
            times = "暂   无";
        } else {
            if (interval == 0) {
                times = "空   腹";
            } else if (interval == 1) {
                times = "餐   后";
            }
        }

        val sugarStr = String.format("%s<br/>糖：<font color=\"%s\">%s</font>",
                times, color, sugarValue ?: "无")
        diabetesTv.text = HtmlUtils.toSpanned(sugarStr)
    }

    /**
     * 设置随访分类
     */
    protected fun setFollowUpStatus(classification: String?, tv: TextView) {
        // Null and empty share the grey 暂无 state, the only case with 4dp line spacing. Every
        // branch sets spacing, text and both colours, so a rebound view keeps nothing from its
        // last record.
        if(classification == null || classification.length == 0){
            tv.text = "暂无"

            tv.setLineSpacing(getDimension2(R.dimen.dimen_value_4dp), tv.getLineSpacingMultiplier())

            tv.setTextColor(Color.parseColor("#666666"))
            tv.setBackgroundColor(Color.parseColor("#E9E9E9"))
        }else{
            // Matching is exact: 控制不满意 is shortened to 不满意 on the badge, and any other string
            // shows 未知.
            when (classification) {
                "控制满意" -> {
                    tv.text = "控制满意"

                    tv.setLineSpacing(getDimension2(R.dimen.dimen_value_0dp), tv.getLineSpacingMultiplier())

                    tv.setTextColor(Color.parseColor("#57BE6A"))
                    tv.setBackgroundColor(Color.parseColor("#E8FFEC"))
                }
                "并发症" -> {
                    tv.text = "并发症"

                    tv.setLineSpacing(getDimension2(R.dimen.dimen_value_0dp), tv.getLineSpacingMultiplier())

                    tv.setTextColor(Color.parseColor("#DACD00"))
                    tv.setBackgroundColor(Color.parseColor("#FFF8D5"))
                }
                "控制不满意" -> {
                    tv.text = "不满意"

                    tv.setLineSpacing(getDimension2(R.dimen.dimen_value_0dp), tv.getLineSpacingMultiplier())

                    tv.setTextColor(Color.parseColor("#FF485C"))
                    tv.setBackgroundColor(Color.parseColor("#FFECEE"))
                }
                "不良反应" -> {
                    tv.text = "不良反应"

                    tv.setLineSpacing(getDimension2(R.dimen.dimen_value_0dp), tv.getLineSpacingMultiplier())

                    tv.setTextColor(Color.parseColor("#FF9E50"))
                    tv.setBackgroundColor(Color.parseColor("#FFF2E8"))
                }
                else -> {
                    tv.text = "未知"

                    tv.setLineSpacing(getDimension2(R.dimen.dimen_value_0dp), tv.getLineSpacingMultiplier())

                    tv.setTextColor(Color.parseColor("#666666"))
                    tv.setBackgroundColor(Color.parseColor("#E9E9E9"))
                }
            }
        }
    }
}
