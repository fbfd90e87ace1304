/*
 * Shows the top-level list of notification messages, with loading handled by
 * AdvanceNotifyPresenter instead of a base-class network request. The base class's loadData calls
 * are forwarded to the presenter, which reports back through showData into the base onResponse.
 * onCreate sets the list flags and attaches this view to the presenter, onViewCreated asks it for
 * the default messages, and onDestroyView detaches it. Tapping a message opens
 * AdvanceNotifySecondFragment for that message's type.
 */
package cn.com.braletor.health.doctor.usecase.msg.advance.notify

import android.content.Context
import android.os.Bundle
import android.view.View

import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.fragment.base.KTRecyclerViewFragment
import cn.com.braletor.health.doctor.network.httpservice.ApiService
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.presenter.AdvanceNotifyPresenter
import cn.com.braletor.health.doctor.storage.bean.AdvanceNotifyMsg
import cn.com.braletor.health.doctor.usecase.msg.advance.notify.adapter.AdvanceNotifyAdapter
import cn.com.braletor.health.doctor.view.AdvanceNotifyView

import io.reactivex.Observable

class AdvanceNotifyFragment : KTRecyclerViewFragment<AdvanceNotifyMsg>(), AdvanceNotifyView {

    /**
     * Created with the fragment, attached as its view in onCreate and released in onDestroyView.
     */
    private val presenter = AdvanceNotifyPresenter()

    override fun createAdapter(): DefaultAdapter<AdvanceNotifyMsg> {
        return AdvanceNotifyAdapter(this)
    }

    override fun createRequest(
        apiService: ApiService,
        page1: Int
    ): Observable<BaseResponse<List<AdvanceNotifyMsg>>> {
        // An empty Observable completes without emitting, so rows arrive only through loadData and
        // showData.
        return Observable.empty()
    }

    override fun loadData(type: RequestType, isAdd: Boolean) {
        // The request type and isAdd are passed on unchanged, so the presenter decides between
        // refreshing and appending.
        presenter.getRequest(type, isAdd)
    }

    fun getAdvanceNotifyPresenter(): AdvanceNotifyPresenter {
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isLoadingEnabled = false
        isSearchViewEnabled = false
        isAutoRefresh = true
        presenter.addView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroyView()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super.onViewCreated, so the list set up there exists when the presenter
        // supplies its default rows.
        presenter.showDefaultMessages()
        setTitle("通知")

    }

    override fun onItemClick(position: Int, item: View, information: AdvanceNotifyMsg?) {
        // A null item is ignored. Otherwise the message's type becomes the tagType argument of the
        // second screen.
        if (information == null) return
        AdvanceNotifySecondFragment.launch(this, information.type)
    }

    override fun showData(
        response: BaseResponse<List<AdvanceNotifyMsg>>,
        type: RequestType
    ) {
        // Presenter results reach the base class's response handling together with their request
        // type.
        onResponse(response, type)
    }

    companion object {

        @JvmStatic
        fun launch(context: Context) {
            // Hosts this fragment in KotlinFragmentUnFoldActivity and needs only a Context.
            KotlinFragmentUnFoldActivity.startFromContext(context, AdvanceNotifyFragment::class.java)
        }
    }
}
