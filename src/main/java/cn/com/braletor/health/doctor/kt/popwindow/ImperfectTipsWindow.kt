/*
 * Shows a popup that lists incomplete items through ImperfectTipAdapter and has two buttons.
 * Cancel closes the popup, and goEdit runs the caller's goEdit callback and then closes it. Views
 * are looked up in init and wired in initView, so the list is filled once from data when the popup
 * is built.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.network.httpservice.response.ApiImcompletedSpkgItem

class ImperfectTipsWindow(
        context: Context,
        val data: List<ApiImcompletedSpkgItem>,
        private val goEdit: ()-> Unit): KTBasePopupWindow(context) {

    val recyclerView: RecyclerView
    val cancelButton: Button
    val goEditButton: Button

    init {
        recyclerView = findViewById(R.id.recyclerView) as RecyclerView
        cancelButton = findViewById(R.id.cancel) as Button
        goEditButton = findViewById(R.id.goEdit) as Button

        // initView uses the three views above, so it runs only after they are bound.
        initView(context)
    }

    override fun getLayoutRes(): Int {
        return R.layout.window_imperfect_tips_window
    }

    override fun initView(context: Context) {

        recyclerView.layoutManager = LinearLayoutManager(context)
        val adapter: DefaultAdapter<ApiImcompletedSpkgItem> = ImperfectTipAdapter(context)
        adapter.addList(data)
        recyclerView.adapter = adapter

        cancelButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        goEditButton.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The callback runs first, then the popup closes.
                goEdit.invoke()
                dismiss()
            }
        })
    }
}
