/*
 * A filter panel for a resident list. It inflates its own layout, extends the title bar under the
 * status bar, and keeps the public `filterCondition` in step with checkboxes for tags, statuses,
 * "me"/"my team", service packages, region codes and an "other areas" box. Touch listeners add or
 * remove values in `filterCondition`'s collections, while the clear and reset helpers uncheck
 * boxes in code and update the same collections directly. The host fills the dynamic lists with
 * `setRegionCodes` and `setServicePackages`, pushes counts with `setStatistics`, and undoes one
 * chip with `applyFilterTag`. It also reads `filterCondition` when the complete button fires.
 */
package cn.com.braletor.health.doctor.ui.fragment.resident

import android.content.Context
import android.support.v7.widget.GridLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.RegionCode
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.util.PhoneUtil
import cn.com.braletor.health.doctor.view.customize.Tag
import cn.com.braletor.health.doctor.view.customize.ui.UIRoundButton
import com.google.android.flexbox.FlexboxLayout

class ResidentSignedFilterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    LinearLayout(
        context, attrs, defStyleAttr
    ) {

    /**
     * The single filter state shared by every listener and helper here; it is exposed so the host
     * can read the selections, and nothing here replaces the instance.
     */
    val filterCondition = FilterCondition()

    /**
     * Holds one checkbox per service package, rebuilt by setServicePackages; each box's tag is the
     * package id.
     */
    private val servicePackageGroup: LinearLayout
    /**
     * Holds one inflated group view per township, tagged with its RegionCode, plus a trailing
     * "other areas" checkbox; rebuilt by setRegionCodes.
     */
    private val regionCodeGroup: LinearLayout
    /**
     * Static grid of tag checkboxes from the layout; every child must be a CheckBox whose tag
     * parses as a Long, because the listeners and removeTagSelection call toLong on it.
     */
    private val tags: GridLayout
    /**
     * Static grid of status checkboxes; as with tags, each child's tag must parse as a Long.
     */
    private val status: GridLayout

    /**
     * Field lookups follow the inflate call, because the views only exist after the layout is
     * attached to this view.
     */
    init {
        inflate(context, R.layout.view_resident_signed_filter_view, this)
        val statusBarHeight = PhoneUtil.getStatusBarHeight(context)
        val titleLayout = findViewById<FrameLayout>(R.id.titleLayout)

        // The added height equals the new top padding, so the title keeps its original content
        // height while reaching under the status bar; this relies on a fixed pixel height in the
        // layout, since MATCH_PARENT and WRAP_CONTENT are negative constants.
        val layoutParams = titleLayout.layoutParams
        layoutParams.height += statusBarHeight
        titleLayout.setPadding(0, statusBarHeight, 0, 0)
        titleLayout.layoutParams = layoutParams

        servicePackageGroup = findViewById(R.id.servicePackageGroup)
        regionCodeGroup = findViewById(R.id.regionCodeGroup)
        tags = findViewById(R.id.tags)
        status = findViewById(R.id.status)

        bindFilterListeners()
    }

    /**
     * Puts the count on a second line in brackets, e.g. ("COPD", 12) gives "COPD\n(12)".
     */
    private fun formatCountLabel(label: String, count: Long): String {
        return String.format("%s\n(%s)", label, count)
    }

    /**
     * Wires the checkboxes that exist in the static layout. The dynamic region and package boxes
     * get their listeners when they are created.
     */
    private fun bindFilterListeners() {
        for (index in 0 until tags.childCount) {
            val tagView = tags.getChildAt(index) as CheckBox
            tagView.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    // Only touch-driven changes update the state. Boxes unchecked in code (mutual
                    // exclusion, reset, chip removal) reach this listener with isPressed false and
                    // return here, so those paths must update filterCondition themselves.
                    if (buttonView.isPressed.not()) {
                        return
                    }
                    // The ordinary box is exclusive with all other tags, and 512 is the
                    // selected-id value it stands for.
                    if (buttonView.id == R.id.ordinary) {// 一般人群
                        if (isChecked) {
                            // The other boxes are unchecked in code, so their listeners return
                            // early; clearing selectedIds is what actually drops their ids.
                            uncheckTagsExceptId(buttonView.id)
                            filterCondition.selectedIds.clear()
                            filterCondition.selectedIds.add(512)
                        } else {
                            filterCondition.selectedIds.remove(512)
                        }
                    } else {
                        // Checking any other tag also unchecks ordinary and drops 512, which keeps
                        // the two kinds of selection apart.
                        if (isChecked) {
                            if (tags.findViewById<CheckBox>(R.id.ordinary).isChecked) {
                                tags.findViewById<CheckBox>(R.id.ordinary).isChecked = false
                                filterCondition.selectedIds.remove(512)
                            }
                            filterCondition.selectedIds.add(buttonView.tag.toString().toLong())
                        } else {
                            filterCondition.selectedIds.remove(buttonView.tag.toString().toLong())
                        }
                    }
                }
            })
        }

        // Status boxes are independent: each press adds or removes that box's numeric tag in
        // statusCodes.
        for (index in 0 until status.childCount) {
            val statusView = status.getChildAt(index) as CheckBox
            statusView.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    if (buttonView.isPressed.not()) {
                        return
                    }
                    if (isChecked) {
                        filterCondition.statusCodes.add(buttonView.tag.toString().toLong())
                    } else {
                        filterCondition.statusCodes.remove(buttonView.tag.toString().toLong())
                    }
                }
            })
        }

        // "me" and "my team" are mutually exclusive. Checking one unchecks the other in code,
        // which the other's listener ignores because it is not pressed. It then sets filterByTag
        // and filterByVisit to opposite values.
        findViewById<CheckBox>(R.id.me).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (buttonView.isPressed.not()) {
                    return
                }
                if (isChecked) {
                    findViewById<CheckBox>(R.id.myTeam).isChecked = false
                    filterCondition.filterByTag = true
                    filterCondition.filterByVisit = false
                } else {
                    filterCondition.filterByTag = false
                }
            }
        })

        findViewById<CheckBox>(R.id.myTeam).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (buttonView.isPressed.not()) {
                    return
                }
                if (isChecked) {
                    findViewById<CheckBox>(R.id.me).isChecked = false
                    filterCondition.filterByTag = false
                    filterCondition.filterByVisit = true
                } else {
                    filterCondition.filterByVisit = false
                }
            }
        })

        findViewById<UIRoundButton>(R.id.resetFilterBtn).setOnClickListener {
            resetFilter()
        }
    }

    /**
     * Handles the "other areas" chip. The box may be absent when setRegionCodes got an empty list,
     * hence the null-safe lookup; the flag is reset either way.
     */
    private fun clearOtherAreas() {
        regionCodeGroup.findViewById<CheckBox>(R.id.otherAreas)?.apply {
            isChecked = false
        }
        filterCondition.filterByOwner = false
    }

    /**
     * Each ViewGroup child is a township group, whose second child is taken to be the flexbox of
     * district boxes. The trailing "other areas" CheckBox is not a ViewGroup and is skipped.
     */
    private fun removeRegionCodeSelection(id: Long?) {
        for (groupIndex in 0 until regionCodeGroup.childCount) {
            val regionGroupView = regionCodeGroup.getChildAt(groupIndex)
            if (regionGroupView !is ViewGroup) {
                continue
            }
            val flexboxLayout = regionGroupView.getChildAt(1) as ViewGroup
            for (childIndex in 0 until flexboxLayout.childCount) {
                val checkBox = flexboxLayout.getChildAt(childIndex) as CheckBox
                val regionCode = checkBox.tag as RegionCode
                if (regionCode.id == id) {
                    // Region box listeners have no press check, so this uncheck also removes the
                    // matching RegionCode through the listener.
                    checkBox.isChecked = false
                }
            }
        }
        // Removes at most one remaining entry whose id matches, after the listener has already
        // run; a null id matches only codes whose id is null.
        val regionCodeIterator = filterCondition.regions.iterator()
        while (regionCodeIterator.hasNext()) {
            val next = regionCodeIterator.next()
            if (next.id == id) {
                regionCodeIterator.remove()
                break
            }
        }
    }

    /**
     * Null ids are ignored. Matching stops at the first tag box with that numeric tag, and
     * selectedIds is updated here because the tag listener ignores non-pressed changes.
     */
    private fun removeTagSelection(id: Long?) {
        if (id == null) {
            return
        }
        for (childIndex in 0 until tags.childCount) {
            val checkBox = tags.getChildAt(childIndex) as CheckBox
            val tagId = checkBox.tag.toString().toLong()
            if (tagId == id) {
                checkBox.isChecked = false
                filterCondition.selectedIds.remove(tagId)
                break
            }
        }
    }

    /**
     * Same end state as uncheckMeAndMyTeam. The flags are set directly because the box listeners
     * return early for unchecks made in code.
     */
    private fun clearMeAndMyTeam() {
        filterCondition.filterByTag = false
        filterCondition.filterByVisit = false
        findViewById<CheckBox>(R.id.me).isChecked = false
        findViewById<CheckBox>(R.id.myTeam).isChecked = false
    }

    /**
     * Unchecks every package box with the given id, with no early break, then removes the id from
     * labelIds.
     */
    private fun removeServicePackageSelection(id: Long?) {
        if (id == null) {
            return
        }
        for (childIndex in 0 until servicePackageGroup.childCount) {
            val checkBox = servicePackageGroup.getChildAt(childIndex) as CheckBox
            val packageId = checkBox.tag.toString().toLong()
            if (id == packageId) {
                checkBox.isChecked = false
                filterCondition.labelIds.remove(packageId)
            }
        }
    }

    /**
     * Unchecks every status box with the given id and removes that code from statusCodes, because
     * the status listener ignores changes made in code.
     */
    private fun removeStatusSelection(id: Long?) {
        if (id == null) {
            return
        }
        for (childIndex in 0 until status.childCount) {
            val checkBox = status.getChildAt(childIndex) as CheckBox
            val statusId = checkBox.tag.toString().toLong()
            if (id == statusId) {
                checkBox.isChecked = false
                filterCondition.statusCodes.remove(statusId)
            }
        }
    }

    /**
     * Uses the same child layout as removeRegionCodeSelection. It clears the regions set and the
     * owner flag outright, whether or not the listeners already removed them.
     */
    private fun clearRegionSelection() {
        for (groupIndex in 0 until regionCodeGroup.childCount) {
            val regionGroupView = regionCodeGroup.getChildAt(groupIndex)
            if (regionGroupView !is ViewGroup) {
                continue
            }
            val flexboxLayout = regionGroupView.getChildAt(1) as ViewGroup
            for (childIndex in 0 until flexboxLayout.childCount) {
                (flexboxLayout.getChildAt(childIndex) as CheckBox).isChecked = false
            }
        }
        regionCodeGroup.findViewById<CheckBox>(R.id.otherAreas)?.apply {
            isChecked = false
        }
        filterCondition.filterByOwner = false
        filterCondition.regions.clear()
    }

    private fun uncheckMeAndMyTeam() {
        findViewById<CheckBox>(R.id.me).isChecked = false
        findViewById<CheckBox>(R.id.myTeam).isChecked = false
        filterCondition.filterByTag = false
        filterCondition.filterByVisit = false
    }

    /**
     * Unchecking fires each package listener, which has no press check; the final clear still
     * empties labelIds as a whole.
     */
    private fun clearServicePackageSelection() {
        for (childIndex in 0 until servicePackageGroup.childCount) {
            (servicePackageGroup.getChildAt(childIndex) as CheckBox).isChecked = false
        }
        filterCondition.labelIds.clear()
    }

    /**
     * Restores the default status selection: every box but death is checked, and the status codes
     * 0, 1, 3 and 4 are written directly. The vararg values are not read.
     */
    private fun checkDefaultCondition(vararg statusIds: Int) {
        findViewById<CheckBox>(R.id.activity).isChecked = true
        findViewById<CheckBox>(R.id.moveOut).isChecked = true
        findViewById<CheckBox>(R.id.death).isChecked = false
        findViewById<CheckBox>(R.id.lostContact).isChecked = true
        findViewById<CheckBox>(R.id.other).isChecked = true
        filterCondition.statusCodes.clear()
        filterCondition.statusCodes.add(0)
        filterCondition.statusCodes.add(1)
        filterCondition.statusCodes.add(3)
        filterCondition.statusCodes.add(4)
    }

    private fun clearTagSelection() {
        for (childIndex in 0 until tags.childCount) {
            (tags.getChildAt(childIndex) as CheckBox).isChecked = false
        }
        filterCondition.selectedIds.clear()
    }

    /**
     * Only the boxes are unchecked here; the caller is left to reset selectedIds.
     */
    private fun uncheckTagsExceptId(id: Int) {
        for (childIndex in 0 until tags.childCount) {
            val checkBox = tags.getChildAt(childIndex) as CheckBox
            if (checkBox.id != id) {
                checkBox.isChecked = false
            }
        }
    }

    /**
     * Only children tagged with a RegionCode (the township groups) get a count. Regions missing
     * from countMap keep their previous label, so a label may show an old count.
     */
    private fun setResidentAreaCodeNum(residentsNumberStatistics: FilterNumberOfPeople) {
        val regionCodeCountMap = residentsNumberStatistics.countMap
        for (regionIndex in 0 until regionCodeGroup.childCount) {
            val regionView = regionCodeGroup.getChildAt(regionIndex)
            val regionTag = regionView.tag
            if (regionTag == null || regionTag !is RegionCode) {
                continue
            }
            regionCodeCountMap[regionTag.id]?.let {
                (regionView.findViewById<TextView>(R.id.townshipNameTv)).text =
                    formatCountLabel(regionTag.showName, it)
            }
        }
    }

    /**
     * Rewrites each status label as fixed text plus a count taken from the matching field; boxes
     * with other ids keep their text.
     */
    private fun setResidentStatusNum(residentsNumberStatistics: FilterNumberOfPeople) {
        for (statusIndex in 0 until status.childCount) {
            val statusView = status.getChildAt(statusIndex) as CheckBox
            when (statusView.id) {
                R.id.activity -> statusView.text =
                    formatCountLabel("活动", residentsNumberStatistics.unclassifiedCount)
                R.id.moveOut -> statusView.text =
                    formatCountLabel("迁出", residentsNumberStatistics.elderlyCount)
                R.id.death -> statusView.text =
                    formatCountLabel("死亡", residentsNumberStatistics.childCount)
                R.id.lostContact -> statusView.text =
                    formatCountLabel("失访", residentsNumberStatistics.disabledCount)
                R.id.other -> statusView.text =
                    formatCountLabel("其他", residentsNumberStatistics.otherCount)
            }
        }
    }

    /**
     * Rewrites each tag label as fixed text plus the count field matched by box id, e.g. the
     * ordinary box shows totalPeople. Ids not listed keep their existing text.
     */
    private fun setResidentTagNum(residentsNumberStatistics: FilterNumberOfPeople) {
        for (tagIndex in 0 until tags.childCount) {
            val tagView = tags.getChildAt(tagIndex) as CheckBox
            when (tagView.id) {
                R.id.ordinary -> tagView.text =
                    formatCountLabel("一般人群", residentsNumberStatistics.totalPeople)
                R.id.hypertension -> tagView.text =
                    formatCountLabel("高血压", residentsNumberStatistics.countFlag1)
                R.id.diabetes -> tagView.text =
                    formatCountLabel("糖尿病", residentsNumberStatistics.countFlag2)
                R.id.tuberculosis -> tagView.text =
                    formatCountLabel("结核病", residentsNumberStatistics.countFlag8)
                R.id.child -> tagView.text =
                    formatCountLabel("儿童", residentsNumberStatistics.countFlag32)
                R.id.oldPeople -> tagView.text =
                    formatCountLabel("老年人", residentsNumberStatistics.countFlag64)
                R.id.mentalIllness -> tagView.text =
                    formatCountLabel("精神病", residentsNumberStatistics.countFlag4)
                R.id.disabledPerson -> tagView.text =
                    formatCountLabel("残疾人", residentsNumberStatistics.countFlag256)
                R.id.birthControl -> tagView.text =
                    formatCountLabel("计生特殊", residentsNumberStatistics.countFlag2048)
                R.id.poor -> tagView.text =
                    formatCountLabel("贫困户", residentsNumberStatistics.countFlag1024)
                R.id.accidentDeathSinglePregnant -> tagView.text =
                    formatCountLabel("独生子女伤亡", residentsNumberStatistics.countFlag4096)
                R.id.pregnantWoman -> tagView.text =
                    formatCountLabel("孕产妇", residentsNumberStatistics.countFlag16)
                R.id.floatingPopulation -> tagView.text =
                    formatCountLabel("流动人口", residentsNumberStatistics.countFlag32768)
                R.id.COPD -> tagView.text =
                    formatCountLabel("COPD", residentsNumberStatistics.countFlag128)
                R.id.lowSave -> tagView.text =
                    formatCountLabel("低保", residentsNumberStatistics.countFlag8192)
                R.id.warrantyFive -> tagView.text =
                    formatCountLabel("五保", residentsNumberStatistics.countFlag16384)
            }
        }
    }

    /**
     * Rebuilds the region section from scratch. A null or empty list leaves it empty with no
     * "other areas" box, which clearOtherAreas and clearRegionSelection allow for through their
     * null-safe lookups.
     */
    fun setRegionCodes(regionCodeList: List<RegionCode>?) {
        regionCodeGroup.removeAllViews()
        if (regionCodeList == null || regionCodeList.isEmpty()) {
            return
        }
        for (regionCode in regionCodeList) {
            val regionCodeGroupView =
                LayoutInflater.from(context).inflate(
                    R.layout.view_region_code_group, regionCodeGroup, false
                )
            val townshipNameTv = regionCodeGroupView.findViewById<TextView>(R.id.townshipNameTv)
            val expend = regionCodeGroupView.findViewById<View>(R.id.expend)
            val arrowIcon = regionCodeGroupView.findViewById<ImageView>(R.id.arrowIcon)
            val flexboxLayout = regionCodeGroupView.findViewById<FlexboxLayout>(R.id.flexboxLayout)

            townshipNameTv.text = regionCode.showName
            // The RegionCode tag is what setResidentAreaCodeNum uses to recognise township groups
            // and look up their counts.
            regionCodeGroupView.tag = regionCode

            expend.setOnClickListener {
                // The arrow's rotation is the open/closed state itself: 180 means expanded, and
                // each click flips both the arrow and the flexbox visibility.
                if (arrowIcon.rotation == 180f) {
                    arrowIcon.rotation = 0f
                    flexboxLayout.visibility = View.GONE
                } else {
                    arrowIcon.rotation = 180f
                    flexboxLayout.visibility = View.VISIBLE
                }
            }
            // Each district box gets a quarter of this view's measured width, e.g. 1080 px gives
            // 270 px. This relies on the view having been measured, since measuredWidth is 0
            // before that.
            val widthSpan = measuredWidth / 4
            for (childRegionCode in regionCode.child) {
                val checkBox = LayoutInflater.from(context).inflate(
                    R.layout.filter_condition_checkable_item_region_code, flexboxLayout, false
                ) as CheckBox
                checkBox.isChecked = false
                checkBox.tag = childRegionCode
                // There is no press check here, so unchecking in code (removeRegionCodeSelection,
                // clearRegionSelection) also updates filterCondition.regions.
                checkBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                        val childRegionCode = buttonView.tag as RegionCode
                        if (isChecked) {
                            filterCondition.regions.add(childRegionCode)
                        } else {
                            filterCondition.regions.remove(childRegionCode)
                        }
                    }
                })
                val layoutParams = checkBox.layoutParams
                layoutParams.width = widthSpan
                checkBox.layoutParams = layoutParams
                checkBox.text = childRegionCode.filterName
                checkBox.tag = childRegionCode
                flexboxLayout.addView(checkBox)
            }

            regionCodeGroup.addView(regionCodeGroupView)
        }

        // Added after all township groups, so it is always the last child; it is not a ViewGroup
        // and the group loops skip it.
        val otherArea = LayoutInflater.from(context).inflate(
            R.layout.view_other_area, regionCodeGroup, false
        ) as CheckBox
        otherArea.isChecked = false
        otherArea.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                // Mirrors the box state straight into filterByOwner, for both touches and changes
                // made in code.
                filterCondition.filterByOwner = isChecked
            }
        })
        regionCodeGroup.addView(otherArea)
    }

    /**
     * Rebuilds the package list, one full-width row per package. A null or empty list leaves it
     * empty.
     */
    fun setServicePackages(servicePackages: List<Spkg>?) {
        servicePackageGroup.removeAllViews()
        if (servicePackages == null || servicePackages.isEmpty()) {
            return
        }
        for (servicePackage in servicePackages) {
            val item = LayoutInflater.from(context).inflate(
                R.layout.filter_condition_checkable_item2, servicePackageGroup, false
            ) as CheckBox
            item.tag = servicePackage.id
            item.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    // The tag holds the package id, so labelIds always uses the same Long value
                    // the removal helpers compare against.
                    if (isChecked) {
                        filterCondition.labelIds.add(buttonView.tag.toString().toLong())
                    } else {
                        filterCondition.labelIds.remove(buttonView.tag.toString().toLong())
                    }
                }
            })
            item.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            item.text = servicePackage.title
            servicePackageGroup.addView(item)
        }
    }

    /**
     * Undoes one chip chosen by its type: 2 service package, 3 me/my team, 4 tag, 8 status, 9
     * region, 10 other areas. Other types and a null tag do nothing.
     */
    fun applyFilterTag(filterTag: Tag?) {
        if (filterTag == null) {
            return
        }
        when (filterTag.type) {
            2 -> {
                removeServicePackageSelection(filterTag.id)
            }
            3 -> {
                clearMeAndMyTeam()
            }
            4 -> {
                removeTagSelection(filterTag.id)
            }
            8 -> {
                removeStatusSelection(filterTag.id)
            }
            9 -> {
                removeRegionCodeSelection(filterTag.id)
            }

            10 -> {
                clearOtherAreas()
            }
        }
    }

    /**
     * The complete button belongs to the static layout; the host's listener is expected to read
     * filterCondition when it fires.
     */
    fun setOnCompleteListener(l: OnClickListener) {
        findViewById<UIRoundButton>(R.id.complete).setOnClickListener(l)
    }

    /**
     * Refreshes every count label from one statistics object; the region counts only apply to
     * groups already built by setRegionCodes.
     */
    fun setStatistics(residentsNumberStatistics: FilterNumberOfPeople) {
        setResidentTagNum(residentsNumberStatistics)
        setResidentStatusNum(residentsNumberStatistics)
        setResidentAreaCodeNum(residentsNumberStatistics)
    }

    /**
     * Also run by the reset button. It clears tags, restores the default statuses, clears regions
     * and packages, then turns off me/my team, leaving filterCondition matching the boxes on
     * screen.
     */
    fun resetFilter() {
        clearTagSelection()
        checkDefaultCondition(
            R.id.activity,
            R.id.moveOut,
            R.id.lostContact,
            R.id.other
        )
        clearRegionSelection()
        clearServicePackageSelection()

        uncheckMeAndMyTeam()
    }
}
