package cn.com.braletor.health.doctor.usecase.phservice.lost.follow

import android.os.Bundle
import cn.com.braletor.health.doctor.bo.Contacts
import cn.com.braletor.health.doctor.model.base.ApiBaseModel
import cn.com.braletor.health.doctor.network.httpservice.response.ApiLostOfFollowUp
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.usecase.contacts.overview.Model
import cn.com.braletor.health.doctor.util.csv.CsvUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

/**
 * Pages the lost follow-ups of one resident and one service item, counted over the rows loaded.
 */
class LostFollowsPresenter : BasePresenter<LostOfFollowupsView>() {

    private val model = ApiBaseModel()
    private var healthRecordId: String? = null
    private var spkgItemId = 0L
    private val pageSize = 10
    /** The next page to ask for; it moves on only when a page arrives. */
    private var page = 1
    private val loaded = mutableListOf<ApiLostOfFollowUp>()

    fun initArguments(arguments: Bundle?) {
        healthRecordId = arguments?.getString("extra_health_record_id")
        spkgItemId = arguments?.getLong("extra_spkg_item_id", 0L) ?: 0L
    }

    fun getHealthRecordId(): String? = healthRecordId

    fun getSpkgItemId(): Long = spkgItemId

    fun initData() {
        view.showTitle(CsvUtil.getTypeName(spkgItemId) + "失访")
        Model().loadContacts(healthRecordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleObserver<Contacts>(false) { view.showContacts(it) })
        refresh(true)
    }

    fun refresh(showLoading: Boolean) {
        loadPage(1, showLoading)
    }

    fun loadMore() {
        loadPage(page, false)
    }

    private fun loadPage(pageIndex: Int, showLoading: Boolean) {
        model.apiService.searchLostFollowUps(healthRecordId, ApiLostOfFollowUp.getCode(spkgItemId), pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleHttpObserver<List<ApiLostOfFollowUp>>(showLoading) {
                    override fun onSuccess(t: List<ApiLostOfFollowUp>?) {
                        super.onSuccess(t)
                        val list = t?.toMutableList() ?: mutableListOf()
                        val hasMore = list.size >= pageSize
                        page = pageIndex + 1
                        if (pageIndex == 1) {
                            loaded.clear()
                            loaded.addAll(list)
                            view.showFollowUps(list, hasMore)
                        } else {
                            loaded.addAll(list)
                            view.appendFollowUps(list, hasMore)
                        }
                        showCount()
                    }
                })
    }

    private fun showCount() {
        val year = Calendar.getInstance().get(Calendar.YEAR).toString()
        view.showLostCount(loaded.size, loaded.count { it.followUpDate?.startsWith(year) == true })
    }

    fun syncItem(id: Long) {
        model.apiService.syncLostFollowUp(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleHttpObserver<String>(true) {
                    view.showToast("同步成功")
                    refresh(false)
                })
    }

    /** Pulls this resident's lost follow-ups of the item from the third-party platform. */
    fun syncAll() {
        model.apiService.syncLostFollowUpsFromPhis(healthRecordId, ApiLostOfFollowUp.getCode(spkgItemId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleHttpObserver<List<ApiLostOfFollowUp>>(true) {
                    refresh(false)
                })
    }
}
