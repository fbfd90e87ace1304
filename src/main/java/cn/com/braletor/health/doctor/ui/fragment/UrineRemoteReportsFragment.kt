/*
 * Lists one user's urine test reports page by page and returns the chosen report to the calling
 * activity. Loading skips createRequest and goes through RemoteUrinePresenter with listHimUrines.
 * A pull-down refresh asks for page 1, and any other load asks for the current page. The user name
 * and id are read from the fragment arguments: the id is passed to the query, and the name titles
 * the screen. When a response carries a count, the total is written into the search header layout.
 */
package cn.com.braletor.health.doctor.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.UrineRemoteReportAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.fragment.base.KTRecyclerViewFragment
import cn.com.braletor.health.doctor.network.httpservice.ApiService
import cn.com.braletor.health.doctor.network.httpservice.response.ApiUrine
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.httpservice.response.CountResponse
import cn.com.braletor.health.doctor.view.customize.MixedColorText
import cn.com.braletor.health.doctor.view.customize.MixedColorsTextViw

import io.reactivex.Observable

class UrineRemoteReportsFragment : KTRecyclerViewFragment<ApiUrine>() {
    private var userName: String? = null
    private var userId: String? = null

    private val presenter4 = RemoteUrinePresenter()

    override fun createAdapter(): DefaultAdapter<ApiUrine> {
        return UrineRemoteReportAdapter(this)
    }

    override fun getEmptyLayoutId(): Int {
        return super.getEmptyLayoutId()
    }

    override fun createRequest(apiService: ApiService, page: Int): Observable<BaseResponse<List<ApiUrine>>> {
        // Loads do not use this stream. loadData builds its own request instead.
        return Observable.empty()
    }

    override fun loadData(requestType: RequestType, isHideDialog: Boolean) {
        // A pull-down refresh always restarts at page 1, while a load-more uses getPage().
        presenter4.getRequest2(requestType, isHideDialog, queryUrineReports(getApiService(), if (isDownRequest(requestType)) 1 else getPage()))
    }

    override fun showEmptyView() {
        super.showEmptyView()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEmptyMessage("暂无尿常规报告单")
        setPlaceholderEnabled(true)

        val bundle = arguments
        if (bundle != null) {
            userName = bundle.getString("extra_user_name")
            userId = bundle.getString("extra_user_id")
        }

        // The search header this enables is the count layout from getSearchLayoutId.
        isSearchViewEnabled = true

        // The presenter is given this view in onCreate, ahead of any loadData call it serves.
        presenter4.addView(this)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no user name, the title is left as set by the base class.
        if (!isEmpty(userName)) {
            setTitle(String.format("%s的尿常规报告单", userName))
        }
    }

    override fun onItemClick(position: Int, item: View, element: ApiUrine?) {
        super.onItemClick(position, item, element)

        if (element != null) {
            val intent = Intent()
            intent.putExtra("extra_data", element)

            // The caller receives result code 200, with the report under "extra_data". A null
            // element closes nothing.
            activity.setResult(200, intent)
            finish()
        }
    }

    override fun onResponse(response: BaseResponse<List<ApiUrine>>?, requestType: RequestType) {
        super.onResponse(response, requestType)
        // Only a CountResponse carries dataCount. With 12, the header reads 总计：12份报告单, and the
        // number is in blue_light.
        if (response is CountResponse<*>) {
            view!!.findViewById<MixedColorsTextViw>(R.id.countTv).setText(
                    MixedColorText("总计：", getColor(R.color.text_color_default)),
                    MixedColorText("${response.dataCount}", getColor(R.color.blue_light)),
                    MixedColorText("份报告单", getColor(R.color.text_color_default))
            )
        }
    }

    override fun getSearchLayoutId(): Int {
        return R.layout.urine_report_count
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Passes the page number, the base page size and the user id, which may be null if no
     * arguments were given.
     */
    private fun queryUrineReports(service: ApiService, pageNo: Int): Observable<CountResponse<List<ApiUrine>>> {
        return service.listHimUrines(pageNo, getPageSize(), userId)
    }
}
