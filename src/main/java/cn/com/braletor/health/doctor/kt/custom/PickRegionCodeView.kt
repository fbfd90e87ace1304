/*
 * A bottom-sheet picker that walks a region hierarchy held in RegionCodeData. Five header rows
 * show the choice made at each level, and one list shows the children of the latest choice. show()
 * calls loadRegions(), which builds the rows only once until reset and prefills any level that has
 * exactly one candidate. Tapping a list item is routed by its regionLevel to selectLevel(), which
 * marks that row, reloads the list through refreshChildLevel() and resets the deeper rows. The
 * loaded flag, the region stored in each row's text tag and selectedRegion are shared state, and
 * setData() must run before show() or show() does nothing.
 */
package cn.com.braletor.health.doctor.kt.custom

import android.content.Context
import android.graphics.Color
import android.support.design.widget.BottomSheetBehavior
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.SelectedRegionCodeAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.hp.RegionCodeData
import cn.com.braletor.health.doctor.storage.bean.RegionCode
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView

// Picker levels 1..6: province, city, district, town, community/village, street/group.
// RegionCode.regionLevel encodes the same levels as 1, 2, 4, 8, 16, 32.
class PickRegionCodeView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
        FrameLayout(context, attrs, defStyleAttr), RecyclerViewItemClickListener<RegionCode> {

    /**
     * Source lists for every level; null until setData(), and most methods return early without
     * it.
     */
    private var regionData: RegionCodeData? = null

    var listener: OnSelectedRegionCodeListener? = null
    /**
     * The last region picked or auto-filled; the complete button reports this value.
     */
    private var selectedRegion: RegionCode? = null
    var behavior: BottomSheetBehavior<PickRegionCodeView>? = null

    /**
     * Keeps loadRegions() from rebuilding the rows on every show(); only the clear button resets
     * it.
     */
    private var loaded = false
    /**
     * When true, completion needs a street/group pick (see setSelectedAll).
     */
    private var selectedAll: Boolean = false

    private val adapter: SelectedRegionCodeAdapter
    private val recyclerView: MyRecyclerView
    private val provinceLayout: LinearLayout
    private val cityLayout: LinearLayout
    private val districtLayout: LinearLayout
    private val townLayout: LinearLayout
    private val communityLayout: LinearLayout
    private val completeButton: Button
    private val clearButton: Button
    private val closeIcon: ImageView

    init {
        isClickable = true
        isFocusable = true

        FrameLayout.inflate(context, R.layout.view_pick_region_code, this)

        adapter = SelectedRegionCodeAdapter(context)
        adapter.setOnItemClickListener(this)

        recyclerView = findViewById(R.id.mRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        provinceLayout = findViewById(R.id.lv1)
        cityLayout = findViewById(R.id.lv2)
        districtLayout = findViewById(R.id.lv3)
        townLayout = findViewById(R.id.lv4)
        communityLayout = findViewById(R.id.lv5)
        completeButton = findViewById(R.id.complete)
        clearButton = findViewById(R.id.clear)
        closeIcon = findViewById(R.id.closeIv)

        // Tapping a header row returns the picker to the level passed to clearLevelFrom. The list
        // is reloaded from the region stored in that row's tag, and the rows below it are reset.
        provinceLayout.setOnClickListener {
            clearLevelFrom(3)
        }
        cityLayout.setOnClickListener {
            clearLevelFrom(3)
        }
        districtLayout.setOnClickListener {
            clearLevelFrom(3)
        }
        townLayout.setOnClickListener {
            clearLevelFrom(4)
        }
        communityLayout.setOnClickListener {
            clearLevelFrom(5)
        }

        // Reports the selection only if one exists, but hides the sheet either way.
        completeButton.setOnClickListener {
            selectedRegion?.let {
                Timber.tag("PickRegionCodeView").d(it.toString())
                listener?.onRegionCodeSelected(it)
            }
            hide()
        }
        clearButton.setOnClickListener {
            // loaded must be cleared first; otherwise loadRegions() returns at once and the rows
            // keep their old picks.
            loaded = false
            selectedRegion = null
            loadRegions()
        }
        closeIcon.setOnClickListener {
            hide()
        }

        if (selectedAll) {
            completeButton.isEnabled = false
        }
    }

    /**
     * With the flag on, completion is enabled only while the selection is a street/group
     * (regionLevel 32). With it off, completion is always enabled.
     */
    fun setSelectedAll(isSelectedAll: Boolean) {
        selectedAll = isSelectedAll
        completeButton.isEnabled = !isSelectedAll || selectedRegion?.regionLevel == 32L
    }

    /**
     * For the row at level, reloads the list with the children of the region stored in that row's
     * tag. Each later row is then reset, and only the row directly below stays visible as a
     * prompt. For example, level 3 makes the district row refresh the list from its district, row
     * 4 show its town prompt and row 5 become hidden.
     */
    private fun clearLevelFrom(
            level: Int
    ) {
        val regionCodeData = regionData ?: return

        var countries: List<RegionCode>? = null

        for (index in level..5) {
            val pick = index == level

            val layout: LinearLayout? = when (index) {
                1 -> {
                    countries = regionCodeData.cities
                    provinceLayout
                }
                2 -> {
                    countries = regionCodeData.counties
                    cityLayout
                }
                3 -> {
                    countries = regionCodeData.towns
                    districtLayout
                }
                4 -> {
                    countries = regionCodeData.villages
                    townLayout
                }
                5 -> {
                    countries = regionCodeData.communities
                    communityLayout
                }
                else -> null
            }
            if (pick) {
                if (countries != null && layout != null) {
                    val textView: TextView = layout.findViewById(R.id.recodeTv)
                    // A row with no tagged region has nothing to expand, so the whole loop stops
                    // here and the deeper rows keep their current state.
                    val regionCode = textView.tag as? RegionCode ?: return
                    refreshChildLevel(regionCode)
                }
            } else {
                layout ?: continue
                resetLevel(index, layout, isHide = index != level + 1)
            }
        }
    }

    /**
     * Writes the tapped region into its row (blue text, filled marker, and a tag that
     * clearLevelFrom reads later) and loads its children into the list. Every deeper row is reset
     * to its prompt and left visible. With selectedAll on, completion is disabled afterwards,
     * because only a street/group pick may enable it.
     */
    private fun selectLevel(level: Int, country: RegionCode) {
        for (index in level..5) {
            val layout: LinearLayout? = when (index) {
                1 -> provinceLayout
                2 -> cityLayout
                3 -> districtLayout
                4 -> townLayout
                5 -> communityLayout
                else -> null
            }
            if (level == index) {
                layout ?: continue

                val textView: TextView = layout.findViewById(R.id.recodeTv)
                val maskView: ImageView? = layout.findViewById(R.id.mask)
                textView.setTextColor(Color.parseColor("#228EFF"))
                textView.text = country.filterName
                textView.tag = country
                maskView?.setImageResource(R.drawable.src_blue_circle)

                refreshChildLevel(country)
            } else {
                layout ?: continue
                resetLevel(index, layout, isHide = false)
            }
        }

        if (selectedAll) {
            completeButton.isEnabled = false
        }
    }

    /**
     * Maps the parent's regionLevel code to the next list down and keeps the entries whose
     * parentId equals the parent's regionId; a district (4), for example, yields the towns under
     * it. Every scanned entry has checked cleared, not only the matches. A level of 32 or any
     * unknown code leaves the list unchanged.
     */
    private fun refreshChildLevel(country: RegionCode) {
        var list: Iterable<RegionCode>? = null
        when (country.regionLevel) {
            1L -> list = regionData?.cities
            2L -> list = regionData?.counties
            4L -> list = regionData?.towns
            8L -> list = regionData?.villages
            16L -> list = regionData?.communities
        }
        list?.let {
            val filter = it.filter { c ->
                c.checked = false
                c.parentId == country.regionId
            }
            adapter.clear()
            adapter.addList(identifyFirst(filter))
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Puts a row back to its prompt text, with an empty tag and a hollow marker; isHide chooses
     * between GONE and VISIBLE.
     */
    private fun resetLevel(level: Int, layout: LinearLayout, isHide: Boolean) {
        val textView: TextView = layout.findViewById(R.id.recodeTv)
        val maskView: ImageView? = layout.findViewById(R.id.mask)
        if (isHide) {
            layout.visibility = View.GONE
        } else {
            layout.visibility = View.VISIBLE
        }
        textView.text = getLevelText(level)
        textView.setTextColor(Color.parseColor("#228EFF"))
        textView.tag = null
        provinceLayout.isEnabled = true
        maskView?.setImageResource(R.drawable.src_blue_hollow_circle)
    }

    private fun getLevelText(level: Int): String {
        return when (level) {
            1 -> "请选择省份"
            2 -> "请选择市"
            3 -> "请选择区县"
            4 -> "请选择乡镇"
            5 -> "请选择社区/村"
            6 -> "请选择街道/组"
            else -> "请选择"
        }
    }

    fun isExpanded(): Boolean {
        return behavior?.state == BottomSheetBehavior.STATE_EXPANDED
    }

    fun setData(regionCodeData: RegionCodeData) {
        this.regionData = regionCodeData
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears any callback set on the shared behavior once this view leaves the window.
        behavior?.setBottomSheetCallback(null)
    }

    /**
     * Shows a row and fills it from that level's own list. An empty list shows the no-data text,
     * and more than one entry shows the prompt; both return true, meaning the user still has to
     * choose. Exactly one entry is auto-selected (dark text, filled marker, tag and selectedRegion
     * set) and returns false. Missing regionData returns true without changing the row.
     */
    private fun fillLevel(level: Int, layout: LinearLayout): Boolean {
        val regionCodeData = regionData ?: return true

        val textView: TextView = layout.findViewById(R.id.recodeTv)
        val maskView: ImageView? = layout.findViewById(R.id.mask)
        layout.visibility = View.VISIBLE

        val countries = when (level) {
            1 -> regionCodeData.provinces
            2 -> regionCodeData.cities
            3 -> regionCodeData.counties
            4 -> regionCodeData.towns
            5 -> regionCodeData.villages
            6 -> regionCodeData.communities
            else -> arrayListOf()
        }

        if (countries.isEmpty()) {
            textView.text = "无数据"
            textView.setTextColor(Color.parseColor("#228EFF"))
            maskView?.setImageResource(R.drawable.src_blue_hollow_circle)
            return true
        }

        // Because each call overwrites selectedRegion, a single city followed by a single district
        // leaves selectedRegion on the district, the deepest auto-filled level.
        if (countries.size == 1) {
            val country = countries.single()
            textView.text = country.filterName
            textView.tag = country
            selectedRegion = country
            textView.setTextColor(Color.parseColor("#2A2A2A"))
            maskView?.setImageResource(R.drawable.src_blue_circle)
            return false
        } else {
            textView.text = getLevelText(level)
            textView.setTextColor(Color.parseColor("#228EFF"))
            maskView?.setImageResource(R.drawable.src_blue_hollow_circle)
            return true
        }
    }

    fun show() {
        // Without data there is nothing to load, so the sheet is not expanded.
        regionData ?: return

        loadRegions()
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun hide() {
        behavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Order matters here. All five rows are reset and hidden first, then rows 1 to 4 are refilled
     * and made visible, so the community row stays hidden. The list then starts with every town,
     * not filtered by any parent, with first-initial markers set.
     */
    fun loadRegions() {
        if (loaded) return

        loaded = true

        resetLevel(1, provinceLayout, isHide = true)
        resetLevel(2, cityLayout, isHide = true)
        resetLevel(3, districtLayout, isHide = true)
        resetLevel(4, townLayout, isHide = true)
        resetLevel(5, communityLayout, isHide = true)

        fillLevel(1, provinceLayout)
        fillLevel(2, cityLayout)
        fillLevel(3, districtLayout)
        fillLevel(4, townLayout)

        val source = regionData?.towns ?: arrayListOf()
        adapter.clear()
        adapter.addList(identifyFirst(source))
        adapter.notifyDataSetChanged()
    }

    /**
     * Maps the regionLevel bit values to picker levels: 1→1, 2→2, 4→3, 8→4 and 16→5. A
     * street/group (32) is a leaf, so it is only highlighted in the list, and with selectedAll on
     * it enables completion. Any other code only updates selectedRegion.
     */
    override fun onItemClick(position: Int, item: View, t: RegionCode?) {
        t ?: return
        selectedRegion = t

        when (t.regionLevel) {
            1L -> {
                //省
                selectLevel(1, t)
            }
            2L -> {
                //市
                selectLevel(2, t)
            }
            4L -> {
                //区
                selectLevel(3, t)
            }
            8L -> {
                //镇
                selectLevel(4, t)
            }
            16L -> {
                //社区/村
                selectLevel(5, t)
            }
            32L -> {
                //街道/组
                adapter.selectPosition(position)
                if (selectedAll) {
                    completeButton.isEnabled = true
                }
            }
        }
    }

    /**
     * Sorts by the hash of initials, so equal initials sit next to each other (sortedBy is
     * stable), then flags the first entry of each run. For single-letter initials the hash is the
     * character code, so B, A, B becomes A (first), B (first), B (not first).
     */
    private fun identifyFirst(list: List<RegionCode>): List<RegionCode> {
        val result = list.sortedBy { it.initials.hashCode() }
        val initialsList: MutableList<String> = ArrayList()
        for (country in result) {
            if (!initialsList.contains(country.initials)) {
                initialsList.add(country.initials)
                country.initialsIsFirst = true
            } else {
                country.initialsIsFirst = false
            }
        }
        return result
    }
}
