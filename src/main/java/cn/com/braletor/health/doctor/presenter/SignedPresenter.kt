/*
 * Drives a signed-contract list screen. It builds checkable filter options for contract type,
 * owner and service package, and writes each user choice into the view's filterCondition. It then
 * pages results from the sign-contract query into one shared contracts list that is redrawn after
 * every change. reloadWithConditions rebuilds the filters and then loads page 1, refresh reloads
 * page 1, and loadNextPage asks for the page after the last one that loaded. syncContract marks a
 * single contract as synced in place, and every result is observed on the Android main thread.
 */
package cn.com.braletor.health.doctor.presenter

import android.widget.CompoundButton
import cn.com.braletor.health.doctor.model.base.ApiBaseModel
import cn.com.braletor.health.doctor.model.base.PhsApiBaseModel
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.response.Page
import cn.com.braletor.health.doctor.network.httpservice.response.phs.Api0221
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignContract2
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.storage.service.SpkgStorage
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFilterFragment
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFilterFragment.CheckableCondition
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.view.SignedView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 已签约表presenter.
 */
open class SignedPresenter : BasePresenter<SignedView>() {

    /**
     * Last page that loaded successfully. Only query's success callback moves it, so a failed
     * next-page request leaves it unchanged and the next attempt asks for the same page again.
     */
    protected open var page: Int = 1

    /**
     * Accumulates contracts across pages and is cleared only when page 1 arrives. The same list
     * instance is handed to the view on every redraw.
     */
    protected open val contracts: MutableList<ApiSignContract2> = arrayListOf()
    private val phsModel = PhsApiBaseModel()

    private fun initFilterConditions() {
        view?.run {
            // Each option starts checked when filterCondition already holds its value, so
            // reopening the filter shows the earlier choice. The bytes 1, 2 and 4 are what query
            // later sends as contractType.
            showSignTypeFilter(
                    CheckableCondition<Byte>("签约申请",
                            1.toByte(),
                            true,
                            filterCondition?.contractType == 1.toByte(),
                            statusListener),
                    CheckableCondition<Byte>("个人面签",
                            2.toByte(),
                            true,
                            filterCondition?.contractType == 2.toByte(),
                            statusListener),
                    CheckableCondition<Byte>("家庭面签",
                            4.toByte(),
                            true,
                            filterCondition?.contractType == 4.toByte(),
                            statusListener))

            showSourceFilter(
                    CheckableCondition<Byte>("我自己",
                            1.toByte(),
                            true,
                            filterCondition?.ownerType == 1.toByte(),
                            ownerListener),
                    CheckableCondition<Byte>("我的团队",
                            2.toByte(),
                            true,
                            filterCondition?.ownerType == 2.toByte(),
                            ownerListener))

            showDateFilter()
        }

        // Service-package options load asynchronously from local storage, so they appear after the
        // type, owner and date filters.
        initSpkgConditions()
    }

    private fun initSpkgConditions() {
        // Requests every stored package in a single page. The filter drops an empty result, so the
        // view never receives an empty option set and any earlier options stay.
        val options = SpkgStorage.getInstance().queryPage(0, Int.MAX_VALUE).run {
            subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }.filter { it.isNotEmpty() }

        options.subscribe(object : SimpleObserver<List<Spkg>>(false) {
            override fun onNext(spkgList: List<Spkg>) {
                super.onNext(spkgList)
                // Replaces spkgs rather than appending to it, so repeated reloads do not duplicate
                // packages.
                spkgs.clear()
                spkgs.addAll(spkgList)

                val length = spkgList.size
                val conditions = Array<CheckableCondition<Spkg>>(length) { i ->
                    val spkg = spkgList[i]
                    // An option starts checked when its id equals the current
                    // filterCondition.spkgId.
                    CheckableCondition(spkg.title, spkg, true, view?.filterCondition?.spkgId == spkg.id, object : BaseFilterFragment.OnCheckChangeListener<Spkg> {
                        override fun onCheckChanged(button: CompoundButton, condition: BaseFilterFragment.CheckableCondition<Spkg>, isChecked: Boolean) {
                            // Unchecking any package option sets spkgId to null, whichever option
                            // it was.
                            view?.filterCondition?.spkgId = if (isChecked) {
                                condition.data.id
                            } else {
                                null
                            }
                        }
                    })
                }
                view?.setSpkgConditions(*conditions)
            }
        })
    }

    /**
     * Checking an option stores its byte as contractType, and unchecking stores null. The field
     * holds whatever the most recent callback wrote.
     */
    private val statusListener = object : BaseFilterFragment.OnCheckChangeListener<Byte> {
        override fun onCheckChanged(button: CompoundButton, condition: BaseFilterFragment.CheckableCondition<Byte>, isChecked: Boolean) {
            view?.filterCondition?.contractType = if (isChecked) {
                condition.data
            } else {
                null
            }
        }
    }

    /**
     * Same rule as statusListener, applied to ownerType.
     */
    private val ownerListener = object : BaseFilterFragment.OnCheckChangeListener<Byte> {
        override fun onCheckChanged(button: CompoundButton, condition: BaseFilterFragment.CheckableCondition<Byte>, isChecked: Boolean) {
            view?.filterCondition?.ownerType = if (isChecked) {
                condition.data
            } else {
                null
            }
        }
    }

    /**
     * Uses the query defaults: page 1, no keyword and no loader. The list is therefore cleared and
     * rebuilt.
     */
    open fun refresh() {
        query()
    }

    open fun loadNextPage() {
        query(pageNo = page + 1, isLoader = false)
    }

    /**
     * Re-creates the filter options from the current filterCondition before querying page 1 with
     * the loader shown.
     */
    fun reloadWithConditions() {
        initFilterConditions()
        query(isLoader = true)
    }

    /**
     * Latest non-empty package list read from storage.
     */
    val spkgs: MutableList<Spkg> = arrayListOf()

    protected fun query(keyword: String? = null, pageNo: Int = 1, isLoader: Boolean = false) {
        // Filter fields that are null are passed as null. Start and end dates are formatted with
        // TimeDate before sending.
        phsModel.apiService.querySignContracts(view?.filterCondition?.contractType,
                view?.filterCondition?.spkgId,
                view?.filterCondition?.startDate?.run { TimeDate.getInstance(this).toDateString() },
                view?.filterCondition?.endDate?.run { TimeDate.getInstance(this).toDateString() },
                0,
                keyword,
                pageNo,
                view?.filterCondition?.ownerType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleHttpObserver<Page<Api0221>>(isLoader, Consumer { response ->
                    val isRefresh = pageNo == 1

                    // Page 1 replaces the list, while any later page, for example 3, is appended
                    // to it.
                    if (isRefresh) {
                        contracts.clear()
                    }

                    response?.results?.contract?.let {
                        contracts.addAll(it)
                    }
                    view?.showContracts(contracts, isRefresh)
                    // More can load while fewer contracts are held than the reported total. For
                    // example, 40 held with a total of 45 stays enabled, but 45 held does not. A
                    // missing total counts as 0, which disables loading more.
                    view?.setLoadMoreEnabled(contracts.size < (response?.total ?: 0))
                    val totalUserCount = response?.results?.userTotal ?: 0
                    val todayUserCount = response?.results?.todayUserTotal ?: 0
                    view?.showUserTotals(totalUserCount, todayUserCount)

                    // Updated last, so page only advances after the response has been applied.
                    page = pageNo
                }, Consumer {
                    // Both the error and completion paths end the loading state.
                    view?.finishLoading()
                }, Action {
                    view?.finishLoading()
                }))
    }

    /**
     * 同步签约合同.
     */
    fun syncContract(contract: ApiSignContract2) {
        // Asks the server to flag this contract's service package as synced.
        ApiBaseModel().syncSpkgContractFlag(contract.contrId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleHttpObserver<String>(true, Consumer<String> {
                    view?.showToast("同步成功")
                    // Mutates the contract object inside contracts and redraws with isRefresh
                    // false, without fetching again.
                    contract.syncStatus = "已同步"
                    view?.showContracts(contracts, false)
                }) {
                    // Only ResponseException statuses get screen-specific handling here.
                    override fun onFail(e: Throwable) {
                        if (e is ResponseException) {
                            when (e.status) {
                                Status.FAILURE -> {// 失败
                                    view?.showSyncFailed()
                                }

                                Status.NO_PHIS_HEALTH_ARCHIVES -> {// 健康档案不存在

                                    view?.showNoHealthArchives(contract)
                                }

                                Status.ERROR_PHIS -> {// PHIS错误，显示错误信息
                                    // Shows the message carried in the exception's data.
                                    view?.showToast(e.data as String)
                                }

                                else -> {
                                    // Unlisted statuses fall back to the base observer's failure
                                    // handling.
                                    super.onFail(e)
                                }
                            }
                        } else {
                            // Errors other than ResponseException also use the default failure
                            // handling.
                            super.onFail(e)
                        }
                    }
                })
    }
}
