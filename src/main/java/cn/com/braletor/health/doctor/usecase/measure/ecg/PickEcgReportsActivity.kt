/*
 * Lists one patient's ECG reports a page at a time, with pull-to-refresh and load-more, and
 * returns the tapped report to the caller as the activity result. The nested Presenter reads the
 * archive id, avatar and name from the intent extras. It fetches pages on an IO thread and calls
 * showReports, setHasMore and finishRefresh on the main thread. onCreateContent must load the
 * arguments before the first refresh, because the request uses archiveId and the title uses name.
 * The adapter's item list is cleared on refresh and appended to on load-more.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.model.base.ApiBaseModel
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.Ecg
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout

import `in`.srain.cube.views.ptr.PtrFrameLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.activity_pick_ecg_reports.*
import kotlinx.android.synthetic.main.list_item_ecg_reports.view.*

class PickEcgReportsActivity : BaseActivity() {

    class Presenter(view: PickEcgReportsActivity) : BasePresenter<PickEcgReportsActivity>(view) {

        /**
         * Last page loaded successfully; it is 0 before any load, so an early loadMore asks for
         * page 1.
         */
        var page = 0
        val pageSize = 10
        var archiveId: String = ""
        var avatar: String? = null
        var name: String = ""
        var model = ApiBaseModel()

        fun loadArguments(args: Bundle?) {
            // A missing key keeps the current value, so archiveId stays an empty string when the
            // caller sends none.
            archiveId = args?.getString("archiveId") ?: archiveId
            avatar = args?.getString("avatar") ?: avatar
            name = args?.getString("name") ?: name
        }

        fun refresh(showProgress: Boolean) {
            requestReports(true, showProgress)
        }

        fun loadMore() {
            requestReports(false, false)
        }

        fun requestReports(refresh: Boolean, showProgress: Boolean) {
            // Refresh always asks for page 1; for example, after pages 1 and 2 have loaded, page
            // is 2 and loadMore asks for page 3.
            val nextPage = if (refresh) 1 else page + 1
            model.fetchEcgs(archiveId, nextPage, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleObserver(
                    showProgress,
                    Consumer<PhisBaseResponse<List<Ecg>>> {
                        view.showReports(it.data, it.dataCount, refresh)
                        // A full page of 10 keeps load-more on, and a short page such as 7 turns
                        // it off. A final page of exactly 10 therefore costs one more request,
                        // which comes back empty.
                        view.setHasMore((it.data?.size ?: 0) >= pageSize)
                        // Advanced only on success, so a failed load-more asks for the same page
                        // again next time.
                        page = nextPage
                    },
                    Consumer<Throwable> {
                        // Errors also stop the refresh or load-more indicator, so the list is not
                        // left spinning.
                        view.finishRefresh()
                    },
                    Action {
                        view.finishRefresh()
                    }
                ))
        }
    }

    var presenter: Presenter = Presenter(this)
    var adapter: Adapter = Adapter(this)

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)

        // Must run before the title is set and before the first refresh, both of which read the
        // loaded values.
        presenter.loadArguments(intent?.extras)

        myPtrFrameLayout.setPtrHandler(object : MyPtrFrameLayout.MySimplePtrHandler() {
            override fun isEmpty(): Boolean {
                return adapter.isEmpty
            }

            override fun onRefresh(frame: PtrFrameLayout?) {
                // A pull refresh shows no progress dialog; only the first load below asks for one.
                presenter.refresh(false)
            }

            override fun onLoadMore(frame: PtrFrameLayout?) {

                presenter.loadMore()
            }
        })

        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val divider = resources.getDrawable(R.drawable.divider_linearlayout_vertical_transparent_1dp)
        itemDecoration.setDrawable(divider)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.adapter = adapter
        // With no name passed, name is empty and the title is only the fixed suffix.
        mToolbar?.title = presenter.name + "的心电报告单"

        presenter.refresh(true)
    }

    override fun getLayoutId(): Int = R.layout.activity_pick_ecg_reports

    fun setHasMore(hasMore: Boolean) {
        myPtrFrameLayout.setHasMoreData(hasMore)
    }

    fun finishRefresh() {
        myPtrFrameLayout.refreshOrLoadComplete()
    }

    fun showReports(reports: List<Ecg>?, count: Int?, isRefresh: Boolean) {
        if (isRefresh) {
            // Refresh replaces the list, while load-more results are appended after the existing
            // items.
            adapter.items.clear()
        }
        // A null or empty page changes no items, but the list is still notified and the count is
        // still updated.
        if (reports != null && reports.isNotEmpty()) {
            adapter.items.addAll(reports)
        }
        adapter.notifyDataSetChanged()
        // The count is the server's total, not the number of loaded rows; null is shown as 0.
        showCount(count ?: 0)
    }

    fun showCount(count: Int) {
        val text = "总计：${count} 份报告单"
        val spannable = SpannableString(text)
        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#ff9966"))
        val relativeSizeSpan  = RelativeSizeSpan(1.5f)
        // The fixed prefix holds no digits, so the first match is the count. For count 12 the text
        // is "总计：12 份报告单", giving start 3 and end 5; those two characters are colored and enlarged
        // 1.5 times.
        val startIndex = text.indexOf(count.toString())
        val endIndex = count.toString().length + startIndex
        spannable.setSpan(foregroundColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(relativeSizeSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        countTv.text = spannable
    }

    inner class Adapter(context: Context) : DefaultAdapter<Ecg>(context) {
        override fun getLayoutRes(): Int {
            return R.layout.list_item_ecg_reports
        }

        override fun createViewHolder(itemView: View): DefaultViewHolder<Ecg> {
            return Vh(context, itemView)
        }
    }

    inner class Vh(context: Context, override val containerView: View) :
        DefaultViewHolder<Ecg>(containerView, context), LayoutContainer {

        override fun bindData(ecg: Ecg?) {
            containerView?.run {
                ecg ?: return@run
                // Every row shows the same patient avatar, taken from the presenter.
                ImageLoadUtil.loadCircleImage(avatarIv, presenter.avatar)
                // A null isNormal leaves the label blank, 1 gives the normal label, and any other
                // value gives the abnormal label.
                resultTv.text = if (ecg.isNormal == null) null else if (ecg.isNormal == 1) "正常" else "异常"
                diagnosisTv.text = ecg.result
                // A null testTime leaves the date blank; otherwise it is formatted as
                // year-month-day in the default locale.
                dateTv.text = ecg.testTime?.let {
                    SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(it)
                }

                // The listener is set again on each bind and captures the current ecg, so a
                // recycled row returns the report it now shows. The tap returns that report with
                // RESULT_OK under EXTRA_OUTPUT_ECG_REPORT and then closes the picker.
                setOnClickListener {
                    val data = Intent()
                    data.putExtra(EXTRA_OUTPUT_ECG_REPORT, ecg)
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            }
        }
    }
}
