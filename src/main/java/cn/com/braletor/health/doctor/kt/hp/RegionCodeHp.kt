/*
 * Drives a cascading region picker made of five level boxes (province down to village) and one
 * list of entries the user can pick next. Each box shows either a chosen name or a prompt. Tapping
 * a list entry records it in selectedRegionCode, fills that entry's level box, resets the boxes
 * below it and loads the entry's children into the list. Tapping a level box rolls the display
 * back from a fixed level. Boxes are numbered 1 to 5, while RegionCode.regionLevel uses the bit
 * values 1, 2, 4, 8, 16 and 32 for six levels. Each box's name view keeps the RegionCode it shows
 * in its tag, and later steps read it back from there.
 */
package cn.com.braletor.health.doctor.kt.hp

import android.annotation.SuppressLint
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.SelectedRegionCodeAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.storage.bean.RegionCode
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView

/**
 * List refreshes call notifyDataSetChanged, and this annotation silences the lint warning about
 * it.
 */
@SuppressLint("NotifyDataSetChanged")
class RegionCodeHp(val regionCodeData: RegionCodeData, var selected: SelectedRegionCode?, view: View) : RecyclerViewItemClickListener<RegionCode> {

    /**
     * Holds the current selection. restoreState may replace it with the very object passed in as
     * selected, so later select calls also change the caller's object.
     */
    var selectedRegionCode: SelectedRegionCode = SelectedRegionCode()
    private val adapter: SelectedRegionCodeAdapter
    private val recyclerView: MyRecyclerView
    private val provinceLayout: LinearLayout
    private val cityLayout: LinearLayout
    private val countyLayout: LinearLayout
    private val townLayout: LinearLayout
    private val villageLayout: LinearLayout

    init {
        adapter = SelectedRegionCodeAdapter(view.context)
        adapter.setOnItemClickListener(this)

        recyclerView = view.findViewById(R.id.mRecyclerView)
        // Auto-measure is forced on so the list is measured from its rows.
        val linearLayoutManager = object : LinearLayoutManager(view.context) {
            override fun isAutoMeasureEnabled(): Boolean {
                return true
            }
        }
        linearLayoutManager.setSmoothScrollbarEnabled(true)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false

        provinceLayout = view.findViewById(R.id.lv1)
        cityLayout = view.findViewById(R.id.lv2)
        countyLayout = view.findViewById(R.id.lv3)
        townLayout = view.findViewById(R.id.lv4)
        villageLayout = view.findViewById(R.id.lv5)

        // The first four boxes all roll back to level 3, which keeps the county box's choice and
        // reloads its children. The village box rolls back to level 4, which keeps the town.
        provinceLayout.setOnClickListener { refreshFromLevel(3) }
        cityLayout.setOnClickListener { refreshFromLevel(3) }
        countyLayout.setOnClickListener { refreshFromLevel(3) }
        townLayout.setOnClickListener { refreshFromLevel(3) }
        villageLayout.setOnClickListener { refreshFromLevel(4) }

        // This call must come after every view field is assigned, because it touches all five
        // boxes.
        restoreState()
    }

    /**
     * 初始化指定级别, 返回是否仍需手动选择.
     */
    private fun setupLevelBox(level: Int, layoutBox: LinearLayout, isShowSingle: Boolean = true): Boolean {
        // There are three outcomes. An empty list shows 无数据 and returns true. Exactly one entry
        // with isShowSingle selects it automatically, stores it in the tag and returns false.
        // Otherwise the level prompt is shown and the method returns true. Passing isShowSingle =
        // false shows the prompt even for a single entry.
        val regionName = layoutBox.findViewById<TextView>(R.id.recodeTv)
        val mask: ImageView? = layoutBox.findViewById(R.id.mask)
        layoutBox.visibility = View.VISIBLE
        val regionList = when (level) {
            1 -> regionCodeData.provinces
            2 -> regionCodeData.cities
            3 -> regionCodeData.counties
            4 -> regionCodeData.towns
            5 -> regionCodeData.villages
            6 -> regionCodeData.communities
            else -> ArrayList<RegionCode>()
        }
        if (regionList.isEmpty()) {
            regionName.text = "无数据"
            regionName.setTextColor(Color.parseColor("#228EFF"))
            mask?.setImageResource(R.drawable.src_blue_hollow_circle)
            return true
        }
        if (regionList.size == 1 && isShowSingle) {
            // 只有一个子地址.
            regionList[0].run {
                regionName.text = this.filterName
                regionName.tag = this
                regionName.setTextColor(Color.parseColor("#2A2A2A"))
                mask?.setImageResource(R.drawable.src_blue_circle)
                // An automatic pick is written into the selection as well, not only into the view.
                selectedRegionCode.select(this)
            }
            return false
        }
        val text = when (level) {
            1 -> "请选择省份"
            2 -> "请选择市"
            3 -> "请选择区县"
            4 -> "请选择乡镇"
            5 -> "请选择社区/村"
            6 -> "请选择街道/组"
            else -> "请选择"
        }
        regionName.text = text
        regionName.setTextColor(Color.parseColor("#228EFF"))
        mask?.setImageResource(R.drawable.src_blue_hollow_circle)
        return true
    }

    /**
     * 显示子级,恢复尾级.
     */
    private fun selectRegion(selectLev: Int, regionCode: RegionCode) {
        // Example: selectRegion(4, town) fills the town box and lists that town's villages. It
        // then resets the village box to its prompt but keeps it visible. Level 6 has no box, so
        // the loop stops at 5.
        for (level in selectLev..5) {
            val layoutBox = when (level) {
                1 -> provinceLayout
                2 -> cityLayout
                3 -> countyLayout
                4 -> townLayout
                5 -> villageLayout
                else -> null
            }
            if (selectLev == level) {
                if (null != layoutBox) {
                    val regionName = layoutBox.findViewById<TextView>(R.id.recodeTv)
                    val mask: ImageView? = layoutBox.findViewById(R.id.mask)
                    regionName.setTextColor(Color.parseColor("#2A2A2A"))
                    regionName.text = regionCode.filterName
                    regionName.tag = regionCode
                    mask?.setImageResource(R.drawable.src_blue_circle)
                    showChildRegions(regionCode)
                }
            } else {
                if (null != layoutBox) {
                    resetLevelBox(level, layoutBox, false)
                }
            }
        }
    }

    /**
     * 从指定级别开始显示.
     */
    private fun refreshFromLevel(level: Int) {
        // Example for level 3: the county box keeps its name and its children are reloaded from
        // its tag. The town box is reset and stays visible, and the village box is reset and
        // hidden.
        selectedRegionCode.resetFrom(level)
        var regionCodeList: List<RegionCode>? = null
        for (levelBox in level .. 5) {
            val isSelect = levelBox == level
            val layoutBox = when (levelBox) {
                1 -> { regionCodeList = regionCodeData.cities; provinceLayout }
                2 -> { regionCodeList = regionCodeData.counties; cityLayout }
                3 -> { regionCodeList = regionCodeData.towns; countyLayout }
                4 -> { regionCodeList = regionCodeData.villages; townLayout }
                5 -> { regionCodeList = regionCodeData.communities; villageLayout }
                else -> null
            }
            if (isSelect) {
                if (null != regionCodeList && null != layoutBox) {
                    val regionName = layoutBox.findViewById<TextView>(R.id.recodeTv)
                    // If the box holds no RegionCode, the whole method returns here, so the boxes
                    // below it are not reset.
                    val selCode = regionName.tag as? RegionCode ?: return
                    showChildRegions(selCode)
                }
            } else {
                if (null != layoutBox) {
                    val isHide = levelBox != level + 1
                    resetLevelBox(levelBox, layoutBox, isHide)
                }
            }
        }
    }

    /**
     * Sorts by the hash code of initials, which for one-character initials is the character code.
     * The first entry of each initials value is flagged, and checked is set from the current
     * selection. The shared RegionCode objects are changed in place. Example: initials B, A, B
     * sort to A, B, B and get the flags true, true, false.
     */
    private fun markInitialsFirst(codeList: List<RegionCode>): List<RegionCode> {
        val codeListMap = codeList.sortedBy { it.initials.hashCode() }
        val initialsList = ArrayList<String>()
        for (code in codeListMap) {
            if (!initialsList.contains(code.initials)) {
                initialsList.add(code.initials)
                code.initialsIsFirst = true
            } else code.initialsIsFirst = false
            code.checked = selectedRegionCode.isSelected(code)
        }
        return codeListMap
    }

    private fun restoreState() {
        // All five boxes are hidden before levels 1 to 3 are shown again. The village box stays
        // hidden unless a branch below shows it.
        resetLevelBox(1, provinceLayout, true)
        resetLevelBox(2, cityLayout, true)
        resetLevelBox(3, countyLayout, true)
        resetLevelBox(4, townLayout, true)
        resetLevelBox(5, villageLayout, true)
        // Levels with a single entry select it automatically here. next is true when the town
        // level still needs a pick.
        setupLevelBox(1, provinceLayout)
        setupLevelBox(2, cityLayout)
        setupLevelBox(3, countyLayout)
        val next = setupLevelBox(4, townLayout)
        val restored = selected
        if (restored != null) {
            // Any picks the setup calls above made are dropped by this replacement.
            selectedRegionCode = restored
            // selectLevel is matched against the regionLevel bit values. 4 lists every town. 8
            // restores the town box, while 16 and 32 also restore the village box, and then the
            // children of the deepest restored entry are listed. Any other value leaves the list
            // unchanged.
            when (restored.selectLevel) {
                4 -> {
                    adapter.clear()
                    adapter.addList(markInitialsFirst(regionCodeData.towns))
                    adapter.notifyDataSetChanged()
                }
                8 -> {
                    restoreLevelBox(4)
                    // The village prompt is shown even when there is only one village, because
                    // false turns off the automatic pick.
                    setupLevelBox(5, villageLayout, false)
                    val childRegion = restored.town
                    childRegion?.run {
                        showChildRegions(this)
                    }
                }
                16 -> {
                    restoreLevelBox(4)
                    restoreLevelBox(5)
                    val childRegion = restored.village
                    childRegion?.run {
                        showChildRegions(this)
                    }
                }
                32 -> {
                    restoreLevelBox(4)
                    restoreLevelBox(5)
                    val childRegion = restored.village
                    childRegion?.run {
                        showChildRegions(this)
                    }
                }
                else -> { }
            }
        } else {
            // With no saved selection, every town is listed if the town still needs a pick.
            // Otherwise the town was picked automatically, and every village is listed, not only
            // that town's villages.
            if (next) {
                adapter.clear()
                adapter.addList(markInitialsFirst(regionCodeData.towns))
            } else {
                setupLevelBox(5, villageLayout, false)
                adapter.clear()
                adapter.addList(markInitialsFirst(regionCodeData.villages))
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 显示子级地址.
     */
    private fun showChildRegions(regionCode: RegionCode) {
        // Maps a bit-valued regionLevel to the list of the next level down. 32 maps to nothing, so
        // the list stays as it was.
        val regionCodeList = when (regionCode.regionLevel) {
            1L -> regionCodeData.cities
            2L -> regionCodeData.counties
            4L -> regionCodeData.towns
            8L -> regionCodeData.villages
            16L -> regionCodeData.communities
            else -> null
        }
        regionCodeList?.run {
            val codeList = ArrayList<RegionCode>()
            for (code in this) {
                // checked is cleared on every entry of the child list, not only on matches, so
                // ticks left under other parents disappear.
                code.checked = false
                if (code.parentId == regionCode.regionId) {
                    codeList.add(code)
                }
            }
            adapter.clear()
            adapter.addList(markInitialsFirst(codeList))
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 重置指定级别, isHide 为 true 时隐藏.
     */
    private fun resetLevelBox(level: Int, layoutBox: LinearLayout, isHide: Boolean) {
        val regionName = layoutBox.findViewById<TextView>(R.id.recodeTv)
        val mask: ImageView? = layoutBox.findViewById(R.id.mask)
        if (isHide)
            layoutBox.visibility = View.GONE
        else
            layoutBox.visibility = View.VISIBLE
        val text = when (level) {
            1 -> "请选择省份"
            2 -> "请选择市"
            3 -> "请选择区县"
            4 -> "请选择乡镇"
            5 -> "请选择社区/村"
            6 -> "请选择街道/组"
            else -> "请选择"
        }
        regionName.text = text
        regionName.setTextColor(Color.parseColor("#228EFF"))
        // Clearing the tag makes refreshFromLevel stop early at this level.
        regionName.tag = null
        // Only the province box is re-enabled, whatever level is being reset.
        provinceLayout.isEnabled = true
        mask?.setImageResource(R.drawable.src_blue_hollow_circle)
    }

    /**
     * Reads from the selected argument rather than selectedRegionCode. A missing entry or an
     * unknown level leaves the box untouched.
     */
    private fun restoreLevelBox(level: Int) {
        val region = when (level) {
            1 -> provinceLayout
            2 -> cityLayout
            3 -> countyLayout
            4 -> townLayout
            5 -> villageLayout
            else -> null
        }
        val regionCode = when (level) {
            1 -> selected?.province
            2 -> selected?.city
            3 -> selected?.county
            4 -> selected?.town
            5 -> selected?.village
            else -> null
        }
        if (null == regionCode || null == region) return
        region.visibility = View.VISIBLE
        val regionName = region.findViewById<TextView>(R.id.recodeTv)
        val mask: ImageView? = region.findViewById(R.id.mask)
        regionName.text = regionCode.filterName
        regionName.tag = regionCode
        regionName.setTextColor(Color.parseColor("#2A2A2A"))
        mask?.setImageResource(R.drawable.src_blue_circle)
    }

    /**
     * Null data is ignored. The tapped entry is recorded before the view changes. regionLevel maps
     * to a box index as follows: 1 to 1, 2 to 2, 4 to 3, 8 to 4 and 16 to 5. A community (32) has
     * no box and only marks its row.
     */
    override fun onItemClick(position: Int, view: View, data: RegionCode?) {
        data?.run {
            selectedRegionCode.select(this)

            when (this.regionLevel) {
                1L -> {
                    selectRegion(1, this)
                }
                2L -> {
                    selectRegion(2, this)
                }
                4L -> {
                    selectRegion(3, this)
                }
                8L -> {
                    selectRegion(4, this)
                }
                16L -> {
                    selectRegion(5, this)
                }
                32L -> {
                    adapter.selectPosition(position)
                }
            }
        }
    }

    /**
     * selected is cleared first so that restoreState takes the no-saved-selection path instead of
     * restoring the old selection.
     */
    fun reset() {
        selected = null
        selectedRegionCode.resetFrom(1)
        restoreState()
    }
}
