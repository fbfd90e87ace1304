/*
 * Lists the B-scan reports of one archive in pages, with pull-to-refresh and load-more, and
 * returns the report the user taps to the caller. start packs the archive id, avatar and name into
 * the arguments. onCreateContent hands them to the Presenter, wires the pull handler to the
 * Presenter's reload and loadMore, then runs a first reload with a loading indicator. The
 * Presenter fetches a page and calls back onReportsLoaded, setHasMoreData2 and finishRefresh. It
 * also records the page it reached, so the next load-more asks for the following one. Each row is
 * bound by Vh, and tapping a row ends the screen with RESULT_OK and the report under
 * EXTRA_REPORT_KEY.
 */
package cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.model.base.ApiBaseModel
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.HMRBScan
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout
import cn.com.braletor.health.doctor.view.customize.RoundImageView
import `in`.srain.cube.views.ptr.PtrFrameLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.extensions.LayoutContainer

class BScanReportsActivity : BaseActivity() {
    companion object {
        const val EXTRA_REPORT_KEY = "extra_output_bscan_report"
        fun start(activity: Activity? = null, fragment: Fragment? = null, archiveId: String?, avatar: String? = null, name: String? = null, requestCode: Int) {
            // Elvis binds tighter than !=, so this is true when either an activity or a fragment
            // is given. A null or blank archiveId returns without starting anything.
            if (activity ?: fragment != null) {
                if (archiveId == null || archiveId.isBlank()) return
                val args = Bundle()
                args.putString("archiveId", archiveId)
                args.putString("avatar", avatar)
                args.putString("name", name)
                ActivityNavigator.startActivityForResult(activity, fragment, BScanReportsActivity::class.java, args, requestCode)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bscan_reports
    }

    var presenter: Presenter = Presenter(this)

    var adapter: Adapter = Adapter(this)

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)

        // Missing extras keep the Presenter's defaults, so name stays empty and the title below
        // reads with no name.
        presenter.readArguments(intent?.extras)

        findViewById<MyPtrFrameLayout>(R.id.myPtrFrameLayout).setPtrHandler(object : MyPtrFrameLayout.MySimplePtrHandler() {
            override fun onLoadMore(frame: PtrFrameLayout?) {
                presenter.loadMore()
            }

            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                presenter.reload(false)
            }

            override fun isEmpty(): Boolean {
                // The pull layout treats the list as empty when the adapter holds no items.
                return adapter.itemCount <= 0
            }
        })

        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply { setDrawable(resources.getDrawable(R.drawable.divider_linearlayout_vertical_transparent_1dp)) })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        mToolbar?.title = "${presenter.name}的B超报告单"
        presenter.reload(true)
    }

    fun setHasMoreData2(hasMoreData: Boolean) {
        findViewById<MyPtrFrameLayout>(R.id.myPtrFrameLayout).setHasMoreData(hasMoreData)
    }

    fun finishRefresh() {
        findViewById<MyPtrFrameLayout>(R.id.myPtrFrameLayout).refreshComplete()
    }

    /**
     * A refresh clears the list before adding. A null or empty page adds nothing but still
     * redraws, and a null total shows as 0.
     */
    fun onReportsLoaded(data: List<HMRBScan>?, totalCount: Int?, isRefresh: Boolean) {
        if (isRefresh) {
            adapter.items.clear()
        }

        if (data != null && data.isNotEmpty()) {
            adapter.items.addAll(data)
        }

        adapter.notifyDataSetChanged()

        showCount(totalCount ?: 0)
    }

    fun showCount(totalCount: Int) {
        val str = "总计：$totalCount 份报告单"
        val spannableString = SpannableString(str)
        val color = Color.parseColor("#ff9966")

        // highlight the number inside the text
        val start = str.indexOf(totalCount.toString())
        // For a total of 12 the text has the number at index 3, after the three leading
        // characters, so the spans cover indexes 3 to 5.
        val end = start + totalCount.toString().length

        spannableString.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(RelativeSizeSpan(1.5f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.countTv).text = spannableString
    }

    class Presenter constructor(view: BScanReportsActivity) : BasePresenter<BScanReportsActivity>(view) {
        var archiveId: String = ""
        var name: String = ""
        var avatarUrl: String? = null
        /**
         * The last page loaded successfully; it stays 0 until the first load succeeds.
         */
        var pageIndex: Int = 0
        var model: ApiBaseModel = ApiBaseModel()
        val pageSize: Int = 10

        fun readArguments(args: Bundle?) {
            archiveId = args?.getString("archiveId") ?: archiveId
            avatarUrl = args?.getString("avatar") ?: avatarUrl
            name = args?.getString("name") ?: name
        }

        fun loadMore() {
            loadReports(false, false)
        }

        fun reload(needLoading: Boolean) {
            loadReports(true, needLoading)
        }

        fun loadReports(isRefresh: Boolean, needLoading: Boolean) {
            // Pages start at 1. After page 2 has loaded, loadMore asks for page 3, while a refresh
            // always asks for page 1 and, on success, resets pageIndex to 1.
            val page = if (isRefresh) 1 else pageIndex + 1
            model.fetchHmrBScans(archiveId, page, pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SimpleObserver(needLoading, Consumer {
                        this.view.onReportsLoaded(it.data, it.dataCount, isRefresh)

                        // a full page means there may be more to load
                        this.view.setHasMoreData2((it.data?.size ?: 0) >= pageSize)

                        // Set only on success, so a failed load-more asks for the same page again
                        // next time.
                        this.pageIndex = page
                    }, Consumer {
                        // On error the pull indicator is stopped here.
                        this.view.finishRefresh()
                    }, Action {
                        // On normal completion the pull indicator is stopped here, since the
                        // success callback above does not stop it.
                        this.view.finishRefresh()
                    }))
        }
    }

    /**
     * Declared inner so the rows can reach presenter, setResult and finish of this activity.
     */
    inner class Adapter(context: Context) : DefaultAdapter<HMRBScan>(context) {

        override fun getLayoutRes(): Int {
            return R.layout.list_item_bscan_reports
        }

        override fun createViewHolder(itemView: View): DefaultViewHolder<HMRBScan> {
            return Vh(context, itemView)
        }
    }

    /**
     * The item view must not be null; both the superclass argument and containerView assert it
     * with !!.
     */
    inner class Vh(context: Context, private val containerView3: View?) : DefaultViewHolder<HMRBScan>(containerView3!!, context), LayoutContainer {
        override val containerView: View
            get() = containerView3!!

        override fun bindData(b: HMRBScan?) {
            containerView?.let {
                b?.let { m: HMRBScan ->
                    ImageLoadUtil.loadCircleImage(it.findViewById<RoundImageView>(R.id.avatarIv), presenter.avatarUrl)
                    // A checkResult of 0 shows the first label, and any other value shows the
                    // second.
                    it.findViewById<TextView>(R.id.resultTv).text = if (m.checkResult == 0) "正常" else "异常"
                    it.findViewById<TextView>(R.id.tipsTv).text = m.diagnosis
                    // A null testTime sets the date text to null, leaving it blank.
                    it.findViewById<TextView>(R.id.dateTv).text = m.testTime?.let { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(it) }
                    it.setOnClickListener {
                        val intent = Intent()
                        intent.putExtra(EXTRA_REPORT_KEY, m)
                        // The tapped HMRBScan is put in the result intent, so the caller reads it
                        // back under EXTRA_REPORT_KEY.
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                }
            }
        }
    }
}
