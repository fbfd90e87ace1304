/*
 * Shows a bottom sheet that lists special-case types for a resident and hands the chosen one back
 * through selectCallback. Kotlin runs the view property lookups before the init block, so the
 * fields are ready when initView uses them. initView fills the list, wires the item-click rule and
 * the close actions, and then calls the base initView last. A tap on an item either passes it to
 * the callback and dismisses the sheet, or only shows a toast saying why the item cannot be
 * picked.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.hp.ListDataHelper
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.network.httpservice.response.v2.SpecialCaseAddData
import cn.com.braletor.health.doctor.util.ToastUtil
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView

class SpecialCaseAddWindow(val items: List<SpecialCaseAddData>, context: Context, val selectCallback: (SpecialCaseAddData) -> Unit) : BottomAnimWindow(context) {
    private val backgroundView: View = findViewById(R.id.bgView)
    private val contentPanel: View = findViewById(R.id.contentPanel)
    private val recyclerView: MyRecyclerView = findViewById(R.id.recyclerView)
    private val adapter: SpecialCaseAddAdapter = SpecialCaseAddAdapter(context)
    private val closeView: ImageView = findViewById(R.id.close)

    init {
        initView(context)
    }

    override fun getLayoutRes(): Int {
        return R.layout.window_add_special_case
    }

    override fun getBackgroundView(): View {
        return backgroundView
    }

    override fun getPanelView(): View {
        return contentPanel
    }

    override fun initView(context: Context) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Loads the whole items list into the adapter. This is the only place in the class that
        // loads it.
        ListDataHelper.updateAdapterData(adapter, RequestType.DOWN, items)
        adapter.setOnItemClickListener(object : RecyclerViewItemClickListener<SpecialCaseAddData> {
            override fun onItemClick(position: Int, item: View, data: SpecialCaseAddData?) {

                if (null == data) {
                    return
                }
                // Items that already exist never reach the callback. A closed one gets a
                // no-duplicate toast, and an open one gets a toast asking the user to resolve the
                // case first.
                if (data.existence) {
                    if (data.isCloseCase) {
                        ToastUtil.show(context, String.format("该居民已添加%s，不可重复添加", data.name))
                    } else {
                        ToastUtil.show(context, String.format("该居民已有%s，如需添加，请去解案", data.name))
                    }
                } else {
                    // Only new items whose isSupport() is true reach selectCallback, and the
                    // callback runs before the window is dismissed.
                    if (data.isSupport()) {
                        selectCallback(data)
                        dismiss()
                    } else {
                        ToastUtil.show(context, String.format("暂不支持%s,尽情期待", data.name))
                    }
                }
            }
        })
        closeView.setOnClickListener {
            dismiss()
        }

        getBackgroundView().setOnClickListener {
            dismiss()
        }

        // The base initView runs only after every listener above has been set.
        super.initView(context)
    }
}
