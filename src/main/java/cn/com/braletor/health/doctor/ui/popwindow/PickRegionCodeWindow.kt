package cn.com.braletor.health.doctor.ui.popwindow

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.hp.RegionCodeData
import cn.com.braletor.health.doctor.kt.hp.SelectedRegionCode
import cn.com.braletor.health.doctor.kt.popwindow.KTBasePopupWindow
import cn.com.braletor.health.doctor.storage.bean.RegionCode

/**
 * Picks a region level by level, boxes 1 to 5 from province to village (see SelectedRegionCode).
 * A level lists the regions whose parent is the one picked above it, or all of the level when
 * nothing is picked above. Picking a region without children, or confirming, hands the selection
 * to onSelected. In filter mode a text field narrows the shown level by name.
 */
class PickRegionCodeWindow(
    context: Context,
    private val data: RegionCodeData,
    selected: SelectedRegionCode?,
    private val onSelected: (SelectedRegionCode) -> Unit
) : KTBasePopupWindow(context) {

    /** The picked regions, top level first. */
    private val path = mutableListOf<RegionCode>()
    private var box = 1
    private var shown: List<RegionCode> = emptyList()
    private var keyword = ""
    private lateinit var pathTv: TextView
    private lateinit var filterEt: EditText
    private lateinit var adapter: ArrayAdapter<String>

    init {
        initView(context)
        // The earlier pick is rebuilt from its deepest region up through the parents.
        val chain = mutableListOf<RegionCode>()
        var code: RegionCode? = selected?.region
        while (code != null) {
            chain.add(0, code)
            val parentId = code.parentId
            code = allRegions().firstOrNull { parentId != null && it.regionId == parentId }
        }
        path.addAll(chain)
        box = chain.lastOrNull()?.let { boxOf(it) } ?: firstBox()
        showLevel()
    }

    override fun getLayoutRes(): Int = R.layout.window_pick_region_code

    override fun initView(context: Context) {
        pathTv = findViewById(R.id.pathTv)
        filterEt = findViewById(R.id.filterEt)
        val listView: ListView = findViewById(R.id.listView)
        adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, mutableListOf())
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ -> pick(shown[position]) }
        findViewById<View>(R.id.upTv).setOnClickListener {
            if (box > firstBox()) {
                box--
                path.removeAll { boxOf(it) >= box }
                showLevel()
            }
        }
        findViewById<View>(R.id.confirmTv).setOnClickListener { confirm() }
        findViewById<View>(R.id.cancelTv).setOnClickListener { dismiss() }
        filterEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                keyword = s?.toString()?.trim() ?: ""
                showLevel()
            }
        })
    }

    fun setFilterMode(filterMode: Boolean) {
        filterEt.visibility = if (filterMode) View.VISIBLE else View.GONE
    }

    private fun levelList(box: Int): List<RegionCode> = when (box) {
        1 -> data.provinces
        2 -> data.cities
        3 -> data.counties
        4 -> data.towns
        else -> data.villages
    }

    private fun allRegions(): List<RegionCode> = (1..5).flatMap { levelList(it) }

    private fun boxOf(code: RegionCode): Int = (1..5).firstOrNull { levelList(it).contains(code) } ?: 1

    private fun firstBox(): Int = (1..5).firstOrNull { levelList(it).isNotEmpty() } ?: 1

    private fun childrenOf(box: Int, parent: RegionCode?): List<RegionCode> {
        val level = levelList(box)
        return if (parent == null) level else level.filter { it.parentId == parent.regionId }
    }

    private fun pick(code: RegionCode) {
        path.removeAll { boxOf(it) >= box }
        path.add(code)
        if (box >= 5 || childrenOf(box + 1, code).isEmpty()) {
            confirm()
        } else {
            box++
            filterEt.setText("")
            showLevel()
        }
    }

    private fun confirm() {
        dismiss()
        onSelected(SelectedRegionCode().apply { path.forEach { select(it) } })
    }

    private fun showLevel() {
        val parent = path.lastOrNull { boxOf(it) < box }
        shown = childrenOf(box, parent).filter {
            keyword.isEmpty() || (it.filterName ?: it.neatName ?: "").contains(keyword)
        }
        adapter.clear()
        adapter.addAll(shown.map { it.neatName ?: it.fullName ?: "" })
        pathTv.text = if (path.isEmpty()) contentView.context.getString(R.string.ui_pick_address_hint)
        else path.joinToString(" / ") { it.neatName ?: "" }
    }
}
