package cn.com.braletor.health.doctor.ui.homepage

import cn.com.braletor.health.doctor.model.HomePageModel
import cn.com.braletor.health.doctor.model.base.ApiBaseModelV2
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.Advertisement
import cn.com.braletor.health.doctor.storage.bean.MicroApp
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Loads the home tab: the banners (from the server, or none offline), the unread message count
 * of the local messages and the doctor's micro-apps; looks up a resident's health code.
 */
class HomePagePresenter : BasePresenter<HomePageView2>() {

    private val model = HomePageModel()
    private val modelV2 = ApiBaseModelV2()

    fun loadHomePage() {
        loadNewMsgCount()
        if (OfflineModeManager.isOfflineMode()) {
            return
        }
        model.loadAdvertisementList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleHttpObserver<List<Advertisement>>(false, { view?.showAdvertisements(it ?: emptyList()) }))
        modelV2.getMicroApps()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleHttpObserver<List<MicroApp>>(false, { view?.showMicroApps(it?.toMutableList() ?: mutableListOf()) }))
    }

    private fun loadNewMsgCount() {
        mDisposables.add(model.loadUnreadMessageCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view?.showNewMsgCount(it) }, { view?.showNewMsgCount(0) }))
    }

    /** The health code of the resident with this ID number; null when there is none. */
    fun queryElectronicHealthCode(idNo: String?) {
        modelV2.getElectronicHealthCode(idNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleHttpObserver<ElectronicHealthCode>(true, { view?.showElectronicHealthCode(it) }))
    }
}
