/*
 * Adds keyword search to the signed list: search stores the keyword with whitespace removed, and
 * refresh and loadNextPage pass it to query.
 */
package cn.com.braletor.health.doctor.presenter

import android.text.TextUtils

class SearchSignedPresenter : SignedPresenter() {

    private var keyword: String? = null

    override fun loadNextPage() {
        query(keyword = keyword, pageNo = page + 1)
    }

    override fun refresh() {
        query(keyword = keyword)
    }

    fun search(keyword: String, showLoading: Boolean) {
        this.keyword = keyword.replace("[\\s]".toRegex(), "")
        // A keyword that is empty after stripping clears contracts and shows the empty state
        // instead of querying.
        if (TextUtils.isEmpty(this.keyword)) {
            contracts.clear()
            view?.showContracts(contracts, true)
            view?.setLoading(false)
            view?.showEmptyApplies()
            return
        }
        query(keyword = this.keyword, isLoader = showLoading)
    }

}
