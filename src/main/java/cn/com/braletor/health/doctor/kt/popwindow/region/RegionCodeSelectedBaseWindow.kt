/*
 * Bottom popup for choosing a region in a six-level hierarchy, where the levels are the bit values
 * 1 to 32, from province down to street or group. The header holds five rows, lv1 to lv5. The
 * first three show the province, city and county taken from the data, while lv4 and lv5 show the
 * chosen town and the level below it. The list under the header offers candidates for the next
 * level. A list tap goes through onItemSelected, which records the pick in selectedRegionCode,
 * updates a header row and reloads the list with the children. Header taps step back to an earlier
 * level, and selectedRegionCode is the shared state that the builder reads back after dismissal.
 */
package cn.com.braletor.health.doctor.kt.popwindow.region

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.SelectedRegionCodeAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.hp.RegionCodeData
import cn.com.braletor.health.doctor.kt.hp.SelectedRegionCode
import cn.com.braletor.health.doctor.kt.popwindow.BottomAnimWindow
import cn.com.braletor.health.doctor.storage.bean.RegionCode
import cn.com.braletor.health.doctor.view.BaseRegionCodeHeaderView
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView
import cn.com.braletor.health.doctor.view.customize.ui.UIRoundButton

/**
 * The window is its own item click listener, so the adapter reports list taps straight to
 * onItemClick.
 */
@SuppressLint("NotifyDataSetChanged")
class RegionCodeSelectedBaseWindow(
    mContext: Context, val regionCodeData: RegionCodeData,
    selectedRegionCode: SelectedRegionCode?
) : BottomAnimWindow(mContext), RecyclerViewItemClickListener<RegionCode> {

    private val backgroundView: View = findViewById<View>(R.id.backgroundView)
    private val contentView = findViewById<View>(serial.jni.R.id.contentPanel)
    private val mRecyclerView: MyRecyclerView = findViewById<MyRecyclerView>(R.id.mRecyclerView)
    private val closeView: ImageView = findViewById<ImageView>(R.id.close)
    private val resetBtn: UIRoundButton = findViewById<UIRoundButton>(R.id.reset)
    private val cancelBtn: UIRoundButton = findViewById<UIRoundButton>(R.id.cancel)
    // zone selector labels
    private var headerView: BaseRegionCodeHeaderView = createHeaderView(mContext)
    /**
     * These lookups must come after headerView, because Kotlin runs property initializers in
     * declaration order. lv1 to lv3 hold province, city and county, lv4 the town and lv5 the level
     * below it.
     */
    private val lv1: LinearLayout = headerView.findViewById<LinearLayout>(R.id.lv1)
    private val lv2: LinearLayout = headerView.findViewById<LinearLayout>(R.id.lv2)
    private val lv3: LinearLayout = headerView.findViewById<LinearLayout>(R.id.lv3)
    private val lv4: LinearLayout = headerView.findViewById<LinearLayout>(R.id.lv4)
    private val lv5: LinearLayout = headerView.findViewById<LinearLayout>(R.id.lv5)

    /**
     * Created in init, then cleared and refilled by each method that switches the level shown in
     * the list.
     */
    private val mAdapter: SelectedRegionCodeAdapter

    /**
     * Never null: init substitutes an empty SelectedRegionCode when the caller passes null.
     */
    var selectedRegionCode: SelectedRegionCode

    override fun getBackgroundView(): View {
        return backgroundView
    }

    override fun getPanelView(): View {
        return contentView
    }

    override fun getLayoutRes(): Int {
        return R.layout.window_region_code
    }

    init {
        mRecyclerView.setLayoutManager(LinearLayoutManager(mContext))
        mAdapter = SelectedRegionCodeAdapter(mContext)
        mAdapter.setOnItemClickListener(this)
        mRecyclerView.setAdapter(mAdapter)
        mRecyclerView.addHeaderView(headerView)
        // Must be set before refreshView, which reads it on its first line.
        this.selectedRegionCode = selectedRegionCode ?: SelectedRegionCode()
        initView(mContext)
        refreshView()
    }

    /**
     * 加载所选乡镇/社区的下级区域
     */
    private fun fillChildren(code: RegionCode) {
        // The children come from one level below the clicked code: a code at 8 yields villages and
        // a code at 16 yields communities. Any other level leaves the adapter untouched.
        val list2 = when (code.regionLevel) {
            8L -> regionCodeData.villages
            16L -> regionCodeData.communities
            else -> null
        }
        if (list2 != null) {
            val result = ArrayList<RegionCode>()
            for (local2 in list2) {
                // Every entry of that level is unchecked, not only the matching children, so check
                // marks left from an earlier parent do not linger. sortAndMark then re-checks only
                // what the selection holds.
                local2.setChecked(false)
                if (local2.parentId == code.regionId) {
                    result.add(local2)
                }
            }
            mAdapter.clear()
            mAdapter.addList(sortAndMark(result))
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 绑定级别文本与选中图标；自动选中唯一项。返回是否已选中。
     */
    private fun bindLevel(level: Long, layout: LinearLayout, autoSelectIfSingle: Boolean): Boolean {
        val tv = layout.findViewById<TextView>(R.id.recodeTv)
        val img = layout.findViewById<ImageView>(R.id.mask)
        layout.setVisibility(View.VISIBLE)

        val list = getRegionList(level)
        if (list.isEmpty()) {
            tv.setText("无数据")
            tv.tag = null
            tv.setTextColor(Color.parseColor("#228EFF"))
            if (img != null) {
                img.setImageResource(R.drawable.src_blue_hollow_circle)
            }
            return false
        }
        // Example: with autoSelectIfSingle true and exactly one town, that town is shown in dark
        // text, stored as the tag and selected, and true is returned. With two towns, the hint
        // from getLevelHint is shown and false is returned.
        if (list.size == 1 && autoSelectIfSingle) {
            val code = list.single()
            tv.text = code.filterName
            tv.tag = code
            tv.setTextColor(Color.parseColor("#2A2A2A"))
            if (img != null) {
                img.setImageResource(R.drawable.src_blue_circle)
            }
            selectedRegionCode.select(code)
            return true
        } else {
            tv.text = getLevelHint(level)
            tv.tag = null
            tv.setTextColor(Color.parseColor("#228EFF"))
            if (img != null) {
                img.setImageResource(R.drawable.src_blue_hollow_circle)
            }
            return false
        }
    }

    private fun close() {
        dismiss()
    }

    private fun getRegionList(level: Long): List<RegionCode> {
        // Maps a level bit to its list in regionCodeData. Any other value gets an empty list,
        // which the binders show as the no-data text.
        return when (level) {
            1L -> regionCodeData.provinces
            2L -> regionCodeData.cities
            4L -> regionCodeData.counties
            8L -> regionCodeData.towns
            16L -> regionCodeData.villages
            32L -> regionCodeData.communities
            else -> ArrayList()
        }
    }

    /**
     * Shared by the reset button and the lv1 to lv3 rows. It hides lv4 and lv5, but refreshView
     * makes lv4 visible again through bindSelected or bindLevel.
     */
    private fun resetToProvince() {
        mAdapter.clear()
        selectedRegionCode.resetFrom(1)
        setLevelHint(4, lv4, true)
        setLevelHint(5, lv5, true)
        refreshView()
    }

    /**
     * 设置级别提示文本：lv1~lv5(6) → 省/市/区县/乡镇/社区街道
     *
     * @param level  级别值
     * @param parent 父级布局
     */
    private fun setLevelHint(level: Long, parent: LinearLayout, hide: Boolean) {
        val tv = parent.findViewById<TextView>(R.id.recodeTv)
        val img = parent.findViewById<ImageView>(R.id.mask)

        if (hide) {
            // GONE rather than INVISIBLE, so a hidden row takes no space in the header.
            parent.setVisibility(View.GONE)
        } else {
            parent.setVisibility(View.VISIBLE)
        }
        tv.text = when (level) {
            1L -> "请选择省份"
            2L -> "请选择市"
            4L -> "请选择区县"
            8L -> "请选择乡镇"
            16L -> "请选择社区/村"
            32L -> "请选择街道/组"
            else -> "请选择"
        }
        tv.setTextColor(Color.parseColor("#228EFF"))
        tv.setTag(null)
        if (img != null) {
            img.setImageResource(R.drawable.src_blue_hollow_circle)
        }
    }

    override fun onItemClick(position: Int, itemView: View, item: RegionCode?) {
        // Taps on rows without an item, a null item, are ignored.
        val bean = item ?: return
        onItemSelected(bean, position)
    }

    private fun onItemSelected(code: RegionCode, position: Int) {
        // The pick is recorded before the list is rebuilt, so sortAndMark in fillChildren sees it
        // through isSelected.
        selectedRegionCode.select(code)

        when (code.regionLevel) {
            8L -> { // 乡镇 lv4
                bindSelected(code, lv4)
                // 重置 lv5 提示后加载其子级社区/村
                setLevelHint(16, lv5, false)
                fillChildren(code)
            }

            16L -> { // 社区 lv5
                bindSelected(code, lv5)
                fillChildren(code)
            }

            32L -> { // 街道/组
                // Level 32 is the deepest, so no list is loaded and only the row is highlighted.
                // The position is lowered by one, matching the header view added ahead of the
                // items in init.
                mAdapter.selectPosition(position - 1)
            }
        }
    }

    /**
     * 显示社区/村列表
     */
    private fun showVillageList() {
        val town = selectedRegionCode.town
        setLevelHint(16L, lv5, false)
        selectedRegionCode.resetFrom(4)
        mAdapter.clear()
        // With no town selected, the filter keeps every village. Otherwise only villages whose
        // parentId equals the town's regionId are listed.
        mAdapter.addList(sortAndMark(regionCodeData.villages.filter { town == null || it.parentId == town.regionId }))
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 显示乡镇，隐藏社区
     */
    private fun showTownList() {
        setLevelHint(16L, lv5, true) // hide village
        setLevelHint(8L, lv4, false)  // show town
        // The town row is shown and the village row hidden before the list switches back to all
        // towns.
        selectedRegionCode.resetFrom(3)
        mAdapter.clear()
        mAdapter.addList(sortAndMark(regionCodeData.towns))
        mAdapter.notifyDataSetChanged()
    }

    private fun createHeaderView(context: Context): BaseRegionCodeHeaderView {
        return BaseRegionCodeHeaderView(context)
    }

    /**
     * 列表排序、设置首字母标记、选中状态。
     */
    private fun sortAndMark(list: List<RegionCode>): List<RegionCode> {
        // Ordering uses the hash code of initials, not alphabetical order, so equal initials fall
        // into the same run. Because the sort is stable, the first item met for each distinct
        // initials string gets the flag.
        val sorted = list.sortedBy { it.initials.hashCode() }
        val seen = ArrayList<String>()
        for (rc in sorted) {
            if (!seen.contains(rc.initials)) {
                seen.add(rc.initials)
                rc.setInitialsIsFirst(true)
            } else {
                rc.setInitialsIsFirst(false)
            }
            // The check state is recomputed from the current selection each time a list is
            // prepared.
            rc.setChecked(selectedRegionCode.isSelected(rc))
        }
        return sorted
    }

    /**
     * 绑定指定层级区域，自动选中唯一项。
     */
    private fun bindLevelDefault(level: Long, parent: LinearLayout) {
        val tv = parent.findViewById<TextView>(R.id.recodeTv)
        val img = parent.findViewById<ImageView>(R.id.mask)

        val list = getRegionList(level)
        if (list.isEmpty()) {
            tv.setText("无数据")
            tv.tag = null
            tv.setTextColor(Color.parseColor("#228EFF"))
            if (img != null) {
                img.setImageResource(R.drawable.src_blue_hollow_circle)
            }
        } else {
            // single() expects exactly one region at this level and throws if there are several.
            // Unlike bindLevel, this binder never changes row visibility.
            val code = list.single()
            tv.text = code.filterName
            tv.tag = code
            tv.setTextColor(Color.parseColor("#2A2A2A"))
            if (img != null) {
                img.setImageResource(R.drawable.src_blue_circle)
            }
            selectedRegionCode.select(code)
        }
    }

    private fun refreshView() {
        // Chooses between two modes. When false, lv4 and lv5 show the stored town and village and
        // selectLevel picks the list. When true, the town is auto-picked through bindLevel.
        val allSelected = selectedRegionCode.isAllSelected()

        // 填充省/市/区县
        bindLevelDefault(1L, lv1)
        bindLevelDefault(2L, lv2)
        bindLevelDefault(4L, lv3)

        // 填充乡镇
        if (!allSelected) {
            // A null town still gets dark text and a filled circle, because bindSelected always
            // paints the row as chosen; only the text falls back to the hint.
            bindSelected(selectedRegionCode.town, lv4, "请选择乡镇")
            val village = selectedRegionCode.village
            if (village != null) {
                bindSelected(village, lv5)
            }

            mAdapter.clear()
            mAdapter.notifyDataSetChanged()

            // Example: selectLevel 8 lists the villages under the stored town, while 16 or 32
            // lists communities under the stored village. 4 and any other value fall back to all
            // towns.
            when (selectedRegionCode.selectLevel) {
                4 -> mAdapter.addList(sortAndMark(regionCodeData.towns))
                8 -> mAdapter.addList(sortAndMark(regionCodeData.villages.filter { it.parentId == selectedRegionCode.town?.regionId }))
                16, 32 -> mAdapter.addList(sortAndMark(regionCodeData.communities.filter { it.parentId == village?.regionId }))
                else -> mAdapter.addList(sortAndMark(regionCodeData.towns))
            }
        } else {
            // If exactly one town exists, it is selected and lv5 shows the level-16 hint without
            // auto-selection, and every village is listed unfiltered. Otherwise all towns are
            // listed.
            val townSelected = bindLevel(8L, lv4, true)
            if (townSelected) {
                bindLevel(16L, lv5, false)
                mAdapter.addList(sortAndMark(regionCodeData.villages))
            } else {
                mAdapter.addList(sortAndMark(regionCodeData.towns))
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 绑定指定区域节点，若 code 为 null 则显示默认提示。
     */
    private fun bindSelected(code: RegionCode?, parent: LinearLayout, defaultHint: String = "") {
        // The tag is set to code, or null, so the row always reflects what was passed in.
        val rc = code
        parent.setVisibility(View.VISIBLE)
        val tv = parent.findViewById<TextView>(R.id.recodeTv)
        val img = parent.findViewById<ImageView>(R.id.mask)

        val text = if (rc != null) rc.filterName else defaultHint
        tv.setText(text)
        tv.tag = rc
        tv.setTextColor(Color.parseColor("#2A2A2A"))
        if (img != null) {
            img.setImageResource(R.drawable.src_blue_circle)
        }
    }

    override fun initView(context: Context) {
        super.initView(context)
        // Close, cancel and close() all end in dismiss, so the dismiss listener set by the builder
        // runs on every exit path.
        closeView.setOnClickListener(View.OnClickListener { v: View? -> this.dismiss() })
        resetBtn.setOnClickListener(View.OnClickListener { v: View? -> resetToProvince() })
        cancelBtn.setOnClickListener(View.OnClickListener { v: View? -> close() })
        // 地区
        lv1.setOnClickListener(View.OnClickListener { v: View? -> resetToProvince() })
        // 地区
        lv2.setOnClickListener(View.OnClickListener { v: View? -> resetToProvince() })
        // 地区
        lv3.setOnClickListener(View.OnClickListener { v: View? -> resetToProvince() })
        // 乡镇 parent banner
        lv4.setOnClickListener(View.OnClickListener { v: View? -> showTownList() })
        // 村 parent banner
        lv5.setOnClickListener(View.OnClickListener { v: View? -> showVillageList() })
    }

    /**
     * These strings match the table in setLevelHint; both must change together to stay consistent.
     */
    private fun getLevelHint(level: Long): String {
        return when (level) {
            1L -> "请选择省份"    // 1 << (1-1) = 1
            2L -> "请选择市"      // 1 << (2-1) = 2
            4L -> "请选择区县"     // 1 << (3-1) = 4
            8L -> "请选择乡镇"     // 1 << (4-1) = 8
            16L -> "请选择社区/村"  // 1 << (5-1) = 16
            32L -> "请选择街道/组"  // 1 << (6-1) = 32
            else -> "请选择"
        }
    }
}
