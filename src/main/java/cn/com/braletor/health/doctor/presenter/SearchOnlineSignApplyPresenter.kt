/*
 * Keeps a search keyword that refresh and loadNextPage reuse, so paging stays within the current
 * search.
 */
package cn.com.braletor.health.doctor.presenter

import android.text.TextUtils

class SearchOnlineSignApplyPresenter : OnlineSignApplyPresenter() {

    private var keyword: String? = null

    override fun loadNextPage() {
        loadPage(keyword = keyword, page = page + 1)
    }

    override fun refresh() {
        loadPage(keyword = keyword)
    }

    fun search(keyword: String, showLoading: Boolean) {
        // Removes all whitespace, so "a b c" becomes "abc"; it is stored before the empty check.
        this.keyword = keyword.replace("[\\s]".toRegex(), "")

        // A blank keyword clears the list and shows the empty state without calling the API.
        if (TextUtils.isEmpty(this.keyword)) {
            signApplies.clear()
            view?.showSignApplies(signApplies, true, 0)
            view?.setLoading(false)
            view?.showEmptyApplies()
            return
        }

        loadPage(keyword = this.keyword, showLoading = showLoading)
    }
}
