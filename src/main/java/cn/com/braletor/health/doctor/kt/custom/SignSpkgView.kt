/*
 * Shows one service package for signing, with one checkbox row per known service item and a block
 * with the team's details. bind fills the header and builds the rows, and preselects rows from the
 * health record's crowd tags. Each row's CheckBox holds its SpkgWork as its tag. applySignRecord
 * and applyWorkContent use that tag to re-check rows. encodeSelectedWorks and fillSignRequest use
 * it to write the checked rows as a Base64 JSON array. bind must run before either of those two,
 * since both dereference spkg with !!.
 */
package cn.com.braletor.health.doctor.kt.custom

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.CrowdTag
import cn.com.braletor.health.doctor.network.httpservice.request.RequestSign
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiSignRecordDetail
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.storage.bean.SpkgWork
import cn.com.braletor.health.doctor.ui.activity.SpkgSignAgreementActivity
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo
import cn.com.braletor.health.doctor.util.ArrayUtil
import cn.com.braletor.health.doctor.util.HtmlUtils
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.view.customize.MixedColorText
import cn.com.braletor.health.doctor.view.customize.MixedColorsTextViw
import cn.com.braletor.health.doctor.view.customize.ServiceItemsPickerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class SignSpkgView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Must come before the property initializers below, because they call findViewById during
        // construction and Kotlin runs initializers and init blocks in declaration order.
        LinearLayout.inflate(context, R.layout.view_spkg_sign, this)
    }

    /**
     * Called when the change-team button is clicked; while null, clicks do nothing.
     */
    var changeTeamListener: View.OnClickListener? = null

    private var spkgIcon: ImageView = findViewById(R.id.spkgIconIv)
    private var spkgName: TextView = findViewById(R.id.spkgNameTv)
    private var spkgDescribe: TextView = findViewById(R.id.spkgDescribeTv)

    private var switcher: ImageView = findViewById(R.id.switcherServiceItem)
    private var serviceItemBox: LinearLayout = findViewById(R.id.serviceItemBox)

    private var teamIcon: ImageView = findViewById(R.id.teamIconIv)
    private var teamName: TextView = findViewById(R.id.teamName)
    private var teamLeader: TextView = findViewById(R.id.teamLeader)
    private var teamMembers: TextView = findViewById(R.id.teamMemberTv)

    private var agreementText: MixedColorsTextViw = findViewById(R.id.agreementTv)
    private var agreeCheckBox: CheckBox = findViewById(R.id.agreeCheckBox)

    private var changeTeamButton: Button = findViewById(R.id.changeTeamBtn)

    /**
     * Assigned by bind; the agreement link reads it, and encodeSelectedWorks and fillSignRequest
     * throw if it is still null.
     */
    var spkg: Spkg? = null
    var team: TeamInfo? = null
    var healthRecord: HealthRecord? = null

    /**
     * This block runs after every view field above is assigned, so the listeners can safely refer
     * to them.
     */
    init {
        // The icon shows the open drawable while the list is hidden and the fold drawable while it
        // is shown.
        switcher.setOnClickListener {
            if (serviceItemBox.visibility == View.VISIBLE) {
                switcher.setImageResource(R.drawable.icon_filter_open)
                serviceItemBox.visibility = View.GONE
            } else {
                switcher.setImageResource(R.drawable.icon_filter_fold)
                serviceItemBox.visibility = View.VISIBLE
            }
        }

        changeTeamButton.setOnClickListener { v -> changeTeamListener?.onClick(v) }

        agreementText.setText(
            MixedColorText("我已认真阅读并且同意", Color.parseColor("#2A2A2A")),
            MixedColorText("《签约服务协议》", Color.parseColor("#228EFF"))
        )
        // Before bind sets spkg, tapping the agreement text does nothing.
        agreementText.setOnClickListener {
            spkg?.let {
                SpkgSignAgreementActivity.start(context, it.agreement, null)
            }
        }
    }

    /**
     * Clearing first keeps a repeated bind from adding the same rows twice. Rows follow the order
     * of the shows array, not the order of the list. Ids missing from the array never get a row,
     * and a null or empty list leaves the box empty.
     */
    private fun addServiceItems(spkg: Spkg, healthRecord: HealthRecord) {
        serviceItemBox.removeAllViews()
        spkg.spkgWorkList?.takeIf(List<*>::isNotEmpty)?.let { list ->
            // Service item ids in the order they are shown
            val shows =
                longArrayOf(100L, 101L, 1L, 5L, 3L, 4L, 7L, 8L, 9L, 10L, 20L)
            for (id in shows) {
                // find takes only the first work with a given id. For example, list ids [3, 100,
                // 3] give a row for 100 and then one row for 3.
                list.find { it.spkgWorkItemId == id }?.run { addServiceItem(this, healthRecord) }
            }
        }
    }

    private fun addServiceItem(work: SpkgWork, healthRecord: HealthRecord) {
        // A work without a name gets no row, so the other methods never see it.
        if (work.serviceItemName.isNullOrEmpty()) return
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_service_item2, serviceItemBox, false)
        val serviceItem = view.findViewById<CheckBox>(R.id.serviceItem)
        // Every other method reads the SpkgWork back from this tag rather than from spkg.
        serviceItem.tag = work
        val serviceDescribe = view.findViewById<TextView>(R.id.describe)
        serviceItem.text = work.serviceItemName
        serviceDescribe.text = work.frequencyString
        // Preselect the items that match the crowd tags of the health record
        when (work.spkgWorkItemId) {
            3L -> if (CrowdTag.hasHypertension(healthRecord)) {
                serviceItem.isChecked = true
            }
            4L -> if (CrowdTag.hasDiabetes(healthRecord)) {
                serviceItem.isChecked = true
            }
            7L -> if (CrowdTag.hasSevereMentalIllness(healthRecord)) {
                serviceItem.isChecked = true
            }
            8L -> if (CrowdTag.hasCopd(healthRecord)) {
                serviceItem.isChecked = true
            }
            9L -> if (CrowdTag.hasTuberculosis(healthRecord)) {
                serviceItem.isChecked = true
            }
            10L -> {
                if (CrowdTag.hasPregnancy(healthRecord)) {
                    serviceItem.isChecked = true
                }
                // Enabled only when gender is present and converts to 2. A row checked for
                // pregnancy can still end up disabled and stay checked.
                serviceItem.isEnabled =
                    healthRecord.gender != null && healthRecord.gender!!.toInt() == 2
            }
            5L, 1L -> {
                if (CrowdTag.isElderly(healthRecord)) {
                    serviceItem.isChecked = true
                }
            }
            20L -> {
                // Unlike the other crowd rows, this row is also disabled when the record is not a
                // child, so the user cannot tick it.
                if (CrowdTag.isChild(healthRecord)) {
                    serviceItem.isChecked = true
                    serviceItem.isEnabled = true
                } else {
                    serviceItem.isEnabled = false
                }
            }

            100L, 101L -> {
                serviceItem.isChecked = true
            }
        }

        serviceItemBox.addView(view)
    }

    /**
     * Matches on spkgWorkItemId alone and ignores every other field. An empty list gives false.
     */
    private fun containsWorkItem(target: SpkgWork, list: List<SpkgWork>): Boolean {
        for (work in list) {
            if (work.spkgWorkItemId == target.spkgWorkItemId) {
                return true
            }
        }
        return false
    }

    /**
     * Returns true when the target's id appears in the list. For ids 1, 20 and 10, every pass of
     * the loop is skipped when the record fails the matching crowd test, so the result is false.
     * For example, target 20 with a non-child record and a list containing 20 gives false.
     */
    private fun isWorkSelectable(
        target: SpkgWork,
        list: List<SpkgWork>,
        healthRecord: HealthRecord?
    ): Boolean {
        for (work in list) {
            // Crowd-specific items are never selectable when the record doesn't qualify
            if (target.spkgWorkItemId == 1L && !CrowdTag.isElderly(
                    healthRecord
                )
            ) {
                continue
            }
            if (target.spkgWorkItemId == 20L && !CrowdTag.isChild(healthRecord)) {
                continue
            }
            if (target.spkgWorkItemId == 10L && !CrowdTag.hasPregnancy(
                    healthRecord
                )
            ) {
                continue
            }
            if (work.spkgWorkItemId == target.spkgWorkItemId) {
                return true
            }
        }
        return false
    }

    /**
     * A null or empty contracts list leaves every row as it is, including the preselections.
     * Otherwise each row is set again, and rows whose id is not among the contracts become
     * unchecked.
     */
    fun applySignRecord(signRecord: ApiSignRecordDetail, healthRecord: HealthRecord?) {
        val child = serviceItemBox.childCount
        val contracts = signRecord.contractsItem
        if (contracts.isNullOrEmpty()) {
            return
        }
        for (i in 0 until child) {
            val box = serviceItemBox.getChildAt(i).findViewById<CheckBox>(R.id.serviceItem)
            val target = box.tag as SpkgWork
            box.isChecked = isWorkSelectable(target, contracts, healthRecord)
        }
    }

    /**
     * Null or empty content returns early. Any exception from decoding, converting or the loop is
     * printed and caught, so rows not yet visited keep their state.
     */
    fun applyWorkContent(workContent: String?) {
        if (workContent.isNullOrEmpty()) {
            return
        }
        try {
            // The work content is a Base64 encoded JSON list of service items
            val encode =
                String(Base64.decode(workContent.toByteArray(), Base64.DEFAULT))
            val list = SpkgWork.SpkgWorkListConverter().convertToEntityProperty(encode)
            val child = serviceItemBox.childCount
            for (i in 0 until child) {
                val box = serviceItemBox.getChildAt(i).findViewById<CheckBox>(R.id.serviceItem)
                val target = box.tag as SpkgWork
                // Rows are ticked by id only, so saved times or price values do not change which
                // rows are checked.
                box.isChecked = containsWorkItem(target, list)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null, without any checks, when the package has no work list. The first checked row
     * that breaks an item rule throws before the agreement and empty-selection checks are reached.
     */
    @Throws(ServiceItemsPickerView.SelectServiceException::class)
    fun encodeSelectedWorks(
        sex: String?,
        age: Int?,
        patientName: String
    ): String? {
        val list = spkg!!.spkgWorkList
        val jsonArray = JsonArray()
        if (ArrayUtil.isEmpty(list)) {
            return null
        }
        val child = serviceItemBox.childCount
        for (i in 0 until child) {
            val box = serviceItemBox.getChildAt(i).findViewById<CheckBox>(R.id.serviceItem)
            if (box.isChecked) {
                val target = box.tag as SpkgWork
                val jsonObject = JsonObject()
                jsonObject.addProperty("times", target.times)
                jsonObject.addProperty("price", target.price)
                jsonObject.addProperty("csvId", target.spkgWorkItemId)
                jsonObject.addProperty("name", target.serviceItemName)
                jsonObject.addProperty("free", target.free)
                jsonObject.addProperty("frequency", target.frequency)
                if (target.spkgWorkItemId == 10L) {
                    // Rejects the row only when sex is non-empty and equals the given literal; a
                    // null sex passes.
                    if (!TextUtils.isEmpty(sex) && TextUtils.equals(sex, "男")) {
                        throw ServiceItemsPickerView.SelectServiceException("${patientName}不是孕产妇")
                    }
                }
                if (target.spkgWorkItemId == 20L) {
                    // Rejects the row when age is above 6; a null age or an age of exactly 6
                    // passes.
                    if (age != null && age > 6) {
                        throw ServiceItemsPickerView.SelectServiceException("${patientName}不是儿童")
                    }
                }
                jsonArray.add(jsonObject)
            }
        }

        if (!agreeCheckBox.isChecked) {
            throw ServiceItemsPickerView.SelectServiceException("请同意签约服务协议")
        }

        // Reached only after the agreement check, so an unticked agreement is reported even when
        // nothing is selected.
        if (jsonArray.size() <= 0) {
            throw ServiceItemsPickerView.SelectServiceException("请选择${patientName}的服务项")
        }

        // NO_WRAP keeps the Base64 output on one line. fillSignRequest encodes the same way, so
        // both produce the same text for the same selection.
        return String(Base64.encode(jsonArray.toString().toByteArray(), Base64.NO_WRAP))
    }

    /**
     * Unlike encodeSelectedWorks, this runs no checks. It copies the agreement state and the
     * checked rows as they are. When the package has no work list it returns without touching
     * requestSign.
     */
    fun fillSignRequest(requestSign: RequestSign) {
        val list = spkg!!.spkgWorkList
        val jsonArray = JsonArray()

        if (ArrayUtil.isEmpty(list)) {
            return
        }

        val child = serviceItemBox.childCount
        for (i in 0 until child) {
            val box = serviceItemBox.getChildAt(i).findViewById<CheckBox>(R.id.serviceItem)
            if (box.isChecked) {
                val target = box.tag as SpkgWork
                val jsonObject = JsonObject()
                jsonObject.addProperty("times", target.times)
                jsonObject.addProperty("price", target.price)
                jsonObject.addProperty("csvId", target.spkgWorkItemId)
                jsonObject.addProperty("name", target.serviceItemName)
                jsonObject.addProperty("free", target.free)
                jsonObject.addProperty("frequency", target.frequency)
                jsonArray.add(jsonObject)
            }
        }
        // The agreement state is copied even when no row is checked.
        requestSign.isAgreeAgreement = agreeCheckBox.isChecked
        val workJson = jsonArray.toString()
        if (TextUtils.isEmpty(workJson)) {
            requestSign.workContent = null
        } else {
            requestSign.workContent = String(Base64.encode(workJson.toByteArray(), Base64.NO_WRAP))
        }
    }

    fun setAgreeChecked(checked: Boolean) {
        agreeCheckBox.isChecked = checked
    }

    /**
     * The fields are set before the rows are built, so the agreement link and the encode methods
     * see this package. The price line always shows the same fixed text, whatever the package
     * holds.
     */
    fun bind(healthRecord: HealthRecord, spkg: Spkg) {
        this.spkg = spkg
        this.healthRecord = healthRecord
        ImageLoadUtil.loadSpkgIcon(spkgIcon, spkg.icon)
        spkgName.text = spkg.title
        spkgDescribe.text =
            HtmlUtils.toSpanned(String.format("价格：<font color=\"#FF3A21\">%s</font>", "免费"))
        addServiceItems(spkg, healthRecord)
    }

    /**
     * With a null team, all three text fields get the same fixed fallback text, and resource 0
     * clears the icon.
     */
    fun setTeamInfo(team: TeamInfo?) {
        if (team == null) {
            teamLeader.text = "暂无"
            teamMembers.text = "暂无"
            teamIcon.setImageResource(0)
            teamName.text = "暂无"
        } else {
            // A missing leader id becomes -1, which the check below treats as having no leader.
            val teamLeaderId = team.leaderUserId ?: -1L
            ImageLoadUtil.loadImage(teamIcon, team.iconUrl)
            teamName.text = team.name
            team.members?.takeIf(List<*>::isNotEmpty)?.let { members ->
                val memberCount = members.size
                val names = mutableListOf<String>()
                members.forEach { member ->
                    if (teamLeaderId == member.userId) {
                        teamLeader.text = String.format("队长：%s", member.name)
                    } else {
                        // Keeps at most the first three non-leader names, in member order.
                        if (names.size < 3) {
                            names.add(member.name)
                        }
                    }
                }
                // Replaces the leader text when no member matches the leader id. This also clears
                // any text left over from an earlier call.
                if (teamLeaderId == -1L || members.none { it.userId == teamLeaderId }) {
                    teamLeader.text = "队长：暂无"
                }
                // The suffix counts every member, including the leader. For example, five members
                // with the leader among them show three names and a count of 5. Two non-leader
                // names show no suffix.
                teamMembers.text = names.joinToString(
                    ",",
                    "成员：",
                    if (names.size >= 3) "等${memberCount}人" else "",
                    transform = { "$it" }
                )
                // Returning here skips the fallback below, which only applies to a null or empty
                // member list.
                return
            }
            // The team name and icon are already set by now; only the leader and member lines fall
            // back.
            teamLeader.text = "队长：无"
            teamMembers.text = "成员：无"
        }
    }
}
