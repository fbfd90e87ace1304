/*
 * Loads a paged list of sign applies from the API and fills a spkg filter from local storage.
 * loadPage sends the request on a single background scheduler and handles the reply on the main
 * thread. There it rebuilds or extends the shared signApplies list and records the page that
 * loaded. subscribeEvents is the entry point: it fills the filter, loads page 1 with a loading
 * indicator, and reloads page 1 on every SignApplyEvent.
 */
package cn.com.braletor.health.doctor.presenter

import cn.com.braletor.health.doctor.event.SignApplyEvent
import cn.com.braletor.health.doctor.model.base.PhsApiBaseModel
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiSignApply
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.storage.service.SpkgStorage
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFilterFragment
import cn.com.braletor.health.doctor.util.Objects
import cn.com.braletor.health.doctor.view.OnlineSignApplyView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

open class OnlineSignApplyPresenter : BasePresenter<OnlineSignApplyView>() {

    /**
     * Set only in loadPage's success callback, so after a failed next-page request the next call
     * asks for the same page again.
     */
    protected open var page: Int = 1
    protected open val signApplies: MutableList<ApiSignApply> = mutableListOf()

    val model = PhsApiBaseModel()
    val spkgs = mutableListOf<Spkg>()

    open fun loadNextPage() {
        loadPage(page = page + 1)
    }

    open fun refresh() {
        loadPage()
    }

    protected fun loadPage(keyword: String? = null, page: Int = 1, showLoading: Boolean = false) {
        model.apiService.querySignApplies(keyword, page)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleHttpObserver(showLoading, Consumer { pageResponse ->

                    val first = page == 1

                    // Page 1 replaces the list and later pages append to it; for example, 20 items
                    // plus 15 from page 2 gives 35.
                    if (first) signApplies.clear()
                    pageResponse?.results?.let { signApplies.addAll(it) }

                    view?.showSignApplies(signApplies, first, pageResponse?.total)
                    // more pages remain while fewer items are loaded than the total
                    view?.setLoading(signApplies.size < (pageResponse?.total ?: 0))

                    this@OnlineSignApplyPresenter.page = page

                }, Consumer { t ->
                    view?.showEmptyApplies()
                }, Action {
                    view?.showEmptyApplies()
                }))
    }

    fun subscribeEvents() {
        initSpkgConditions()
        loadPage(showLoading = true)

        view?.bindEvent(SignApplyEvent::class.java, object : Consumer<SignApplyEvent?> {
            override fun accept(t: SignApplyEvent?) {
                // Each event reloads page 1 without a keyword, whatever page or search was
                // showing.
                loadPage(showLoading = true)
            }
        })
    }

    private fun initSpkgConditions() {
        spkgs.clear()
        // Reads every stored spkg as one page; the filter drops an empty result, so no filter
        // conditions reach the view then.
        SpkgStorage.getInstance()
                .queryPage(0, Int.MAX_VALUE)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .filter { it.isNotEmpty() }
                .subscribe(SpkgListObserver(false))
    }

    private inner class SpkgListObserver(showLoading: Boolean) : SimpleObserver<List<Spkg>>(showLoading) {

        override fun onNext(value: List<Spkg>) {
            super.onNext(value)

            spkgs.addAll(value)

            view?.showFilterConditions(*Array<BaseFilterFragment.CheckableCondition<Spkg>?>(value.size) {
                val spkg = value[it]
                // A condition starts checked when its id equals the view's current spkgId;
                // checking it sets spkgId to that id, and unchecking sets it to null.
                BaseFilterFragment.CheckableCondition(spkg.title, spkg, true, Objects.equals(view?.getSignFilterCondition()?.spkgId, spkg.id), BaseFilterFragment.OnCheckChangeListener<Spkg> { _, condition, checked ->
                    view?.getSignFilterCondition()?.let {
                        it.spkgId = if (checked) condition.data.id else null
                    }
                })
            })

        }
    }

}
