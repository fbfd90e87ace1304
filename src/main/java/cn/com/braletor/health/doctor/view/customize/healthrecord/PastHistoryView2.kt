/*
 * Shows and edits a health record's past history in four groups: diseases, operations, traumas and
 * transfusions. setHealthRecordDetailed keeps the record, rebuilds each group's rows from its
 * cmData and healthHistory lists, and disables the disease group when certain disease keys appear.
 * collectFormData reads the rows back, rejects a disease row with no diagnosis date, and writes
 * the disease list and one combined history list into the kept record. Record types "1", "2" and
 * "3" link history entries to the operation, trauma and transfusion groups in both directions.
 */
package cn.com.braletor.health.doctor.view.customize.healthrecord

import android.app.Activity
import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.network.httpservice.response.healthrecord.CmData
import cn.com.braletor.health.doctor.network.httpservice.response.healthrecord.HealthHistory
import cn.com.braletor.health.doctor.network.httpservice.response.healthrecord.HealthRecordDetailed
import cn.com.braletor.health.doctor.util.ArrayUtil
import com.google.gson.Gson
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale

class PastHistoryView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr), HealthRecordView {

    /**
     * Used only by getActivity, which throws NullPointerException if setActivity has not supplied
     * an activity first.
     */
    private var activity: Activity? = null
    /**
     * Record from the last non-null setHealthRecordDetailed call; collectFormData writes into it,
     * and stores nothing while it is still null.
     */
    private var healthRecordDetailed: HealthRecordDetailed? = null
    private var create = false

    /**
     * The four groups are looked up from the past_history_2 layout in init, so they are set before
     * any other method runs.
     */
    var diseaseGroup: PastHistoryItemGroup
    var operationGroup: PastHistoryItemGroup
    var traumaGroup: PastHistoryItemGroup
    var transfusionGroup: PastHistoryItemGroup

    init {
        FrameLayout.inflate(context, R.layout.past_history_2, this)

        diseaseGroup = findViewById(R.id.diseaseGroup)
        operationGroup = findViewById(R.id.operationGroup)
        traumaGroup = findViewById(R.id.traumaGroup)
        transfusionGroup = findViewById(R.id.transfusionGroup)
    }

    /**
     * Turns one row into a HealthHistory of the given record type and appends it, skipping rows
     * whose content text is empty, so a blank row is never saved.
     */
    private fun addHistoryItem(
        list: MutableList<HealthHistory>,
        view: PastHistoryItemView2,
        recordType: String
    ) {
        val history = HealthHistory()
        history.name = view.contentStr
        history.occurrenceDate = view.timeStr
        history.recordType = recordType
        if (!TextUtils.isEmpty(history.name)) {
            list.add(history)
        }
    }

    // Looks up the disease name for the key in the bundled disease JSON and binds it to the view
    private fun bindDiseaseItem(
        key: String,
        remark: String?,
        diagnosisDate: String?,
        status: String?,
        view: PastHistoryItemView2,
        hasReadOnly: Boolean
    ): Boolean {
        // The result says whether the resource string was read and the key matched.
        val diseaseStr = resources.getString(R.string.diseaseJson)
            ?: return false

        // The whole resource string is parsed into a key-to-name map on each call; a null map or a
        // key the map lacks returns false, and the caller then drops that row.
        val maps = Gson().fromJson<LinkedHashMap<String, String>>(diseaseStr, LinkedHashMap::class.java)
        val name = maps?.get(key) ?: return false
        name.let {
            view.bindRecord(
                it,
                key,
                remark,
                diagnosisDate,
                status,
                1,
                hasReadOnly
            )
        }
        return true
    }

    override fun collectFormData(): String? {
        val cmList: MutableList<CmData> = ArrayList()
        val healthHistoryList: MutableList<HealthHistory> = ArrayList()

        // Disease rows keep the selected disease key as diseaseKindID; rows without a key are left
        // out of cmList, but every row, keyed or not, must have a diagnosis date.
        diseaseGroup.getItem().forEach {
            val cmData = CmData()
            cmData.diagnosisDate = it.timeStr
            cmData.diseaseKindID = it.titleKey
            cmData.remark = it.others
            if (!TextUtils.isEmpty(cmData.diseaseKindID)) {
                cmList.add(cmData)
            }
            if(TextUtils.isEmpty(cmData.diagnosisDate)){
                // Returning here stops collection before anything is written to the record, so a
                // failed check leaves cmData and healthHistory unchanged; a null return means
                // success.
                return "请填写 ${it.contentStr}的确诊时间"
            }
        }

        operationGroup.getItem().forEach {
            addHistoryItem(healthHistoryList, it, "1")
        }

        traumaGroup.getItem().forEach {
            addHistoryItem(healthHistoryList, it, "2")
        }

        transfusionGroup.getItem().forEach {
            addHistoryItem(healthHistoryList, it, "3")
        }

        // The record's existing list object is cleared and refilled rather than replaced, so any
        // other holder of that same list sees the new entries; a fresh list is used only when the
        // record had none.
        var list = healthRecordDetailed?.healthHistory
        if(list == null){
            list = ArrayList()
        }

        list.clear()
        list.addAll(healthHistoryList)

        healthRecordDetailed?.cmData = cmList
        healthRecordDetailed?.healthHistory = list

        return null
    }

    override fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    override fun getActivity(): Activity {
        return activity!!
    }

    override fun setCreate(isCreate: Boolean) {
        create = isCreate
    }

    override fun setHealthRecordDetailed(detailed: HealthRecordDetailed?) {
        // A null record is ignored, so the views and the kept record stay as they were.
        if(detailed == null){
            return
        }
        healthRecordDetailed = detailed
        val isCm = !ArrayUtil.isEmpty(detailed.cmData)

        if (isCm) {
            val cmList = detailed.cmData
            var readOnly = false
            // Existing rows are cleared before rebuilding, so calling this again does not
            // duplicate them.
            diseaseGroup.selectExist()
            diseaseGroup.clearItems()
            for (index in cmList.indices) {
                val cm = cmList[index]
                val diseaseKindID = cm.diseaseKindID
                if (TextUtils.isEmpty(diseaseKindID)) {
                    continue
                }

                val view = PastHistoryItemView2(context)
                view.layoutParams = LinearLayout.LayoutParams(-1, -2)

                // Dashes are dropped and letters uppercased before lookup and comparison, e.g.
                // "ab-12-cd" becomes "AB12CD".
                val key = diseaseKindID.replace("-", "").uppercase(Locale.ROOT)
                // Any of these disease kinds makes the disease group read-only
                readOnly =
                    readOnly || (TextUtils.equals(
                        key,
                        "52A0328740914BCE86ED10A4D2521816"
                    ) || TextUtils.equals(
                        key,
                        "7AA0AFF1DDA040F18510513DE3753547"
                    ) || TextUtils.equals(
                        key,
                        "52A0328740914BCE86ED10A4D2521814"
                    ))
                // The last argument is whether the disease group already holds rows at this point;
                // a row whose key is not found is not added.
                val bindSuccess = bindDiseaseItem(
                    key,
                    cm.remark,
                    cm.diagnosisDate,
                    cm.status,
                    view,
                    diseaseGroup.hasItems()
                )
                if (bindSuccess) {
                    diseaseGroup.addChildView(view)
                }
            }
            // readOnly only ever turns on, so one matching key anywhere in the list disables the
            // whole group.
            if (readOnly) {
                diseaseGroup.isEnabled = false
            }
        } else {
            diseaseGroup.selectEmpty()
        }

        val healthHistoryList = detailed.healthHistory

        // Each history group is cleared and marked as having entries, or marked empty, from the
        // record before any rows are added below.
        if (detailed.hasPastHistory("1")) {
            operationGroup.selectExist()
            operationGroup.clearItems()
        } else {
            operationGroup.selectEmpty()
        }

        if (detailed.hasPastHistory("2")) {
            traumaGroup.selectExist()
            traumaGroup.clearItems()
        } else {
            traumaGroup.selectEmpty()
        }

        if (detailed.hasPastHistory("3")) {
            transfusionGroup.selectExist()
            transfusionGroup.clearItems()
        } else {
            transfusionGroup.selectEmpty()
        }

        // With no history entries the groups keep only the selection set above.
        if(ArrayUtil.isEmpty(healthHistoryList)){
            return
        }

        for (index in healthHistoryList.indices) {
            val historyItem = healthHistoryList[index]
            val recordType = historyItem.recordType
            // Types that are null or not all digits are skipped; among the rest only "1", "2" and
            // "3" create rows, and "4" or any other value adds nothing.
            if (recordType == null || !TextUtils.isDigitsOnly(recordType)) {
                continue
            }
            val name = historyItem.name
            val occurrenceDate = historyItem.occurrenceDate
            when (recordType) {
                "1" -> {
                    val operationView = PastHistoryItemView2(context)
                    operationView.layoutParams = LinearLayout.LayoutParams(-1, -2)
                    // As in the other two branches, a new full-width row is bound with its name,
                    // date, a group constant and whether the group already has rows, then
                    // appended.
                    operationView.bindBasic(
                        name,
                        occurrenceDate,
                        2,
                        operationGroup.hasItems()
                    )
                    operationGroup.addChildView(operationView)
                }
                "2" -> {
                    val traumaView = PastHistoryItemView2(context)
                    traumaView.layoutParams = LinearLayout.LayoutParams(-1, -2)
                    traumaView.bindBasic(
                        name,
                        occurrenceDate,
                        3,
                        traumaGroup.hasItems()
                    )
                    traumaGroup.addChildView(traumaView)
                }
                "3" -> {
                    val transfusionView = PastHistoryItemView2(context)
                    transfusionView.layoutParams = LinearLayout.LayoutParams(-1, -2)
                    transfusionView.bindBasic(
                        name,
                        occurrenceDate,
                        4,
                        transfusionGroup.hasItems()
                    )
                    transfusionGroup.addChildView(transfusionView)
                }
                "4" -> {
                }
            }
        }
    }
}
