/*
 * Drives the offline-mode screen. It decides whether the switch may turn offline mode on, shows
 * how many resident records are stored locally, and starts an archive download or a sync. Each
 * action first asks SnailNotificationManager whether a download is running and backs off if so.
 * Mode changes go through OfflineModeManager.setMode, with 1 for offline and 0 for online, and
 * view.back() closes the screen once a switch takes effect. Storage and preparation work runs on
 * the io scheduler, and results are delivered on the main thread.
 */
package cn.com.braletor.health.doctor.offline.ui

import android.content.DialogInterface
import android.widget.Switch

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventUpdateRecords
import cn.com.braletor.health.doctor.manager.SnailNotificationManager
import cn.com.braletor.health.doctor.model.base.BusinessBaseModel
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage
import cn.com.braletor.health.doctor.util.DialogUtil
import cn.com.braletor.health.doctor.util.NetworkUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

class OfflineModePresenter(offlineModeFragment: OfflineModeFragment?) : BasePresenter<OfflineModeFragment>(offlineModeFragment) {

    var model = BusinessBaseModel()

    fun setOfflineMode(offline: Boolean) {
        // Asking for the mode already in force does nothing, so the view is neither changed nor
        // closed.
        if (OfflineModeManager.getCurrentInstance() == offline){
            //下班模式未改变
            return
        }
        if (offline){
            val mgr = SnailNotificationManager.getInstance()
            // While an archive download is in progress the switch is flipped back off with a
            // message, so offline mode cannot start before the download ends.
            if (mgr.isBusy) {
                view!!.showToast("正在下载居民档案，请稍等")
                val switch = view!!.requireView().findViewById<Switch>(R.id.offlineModeSwitch)
                switch.isChecked = false
            }else if(!OfflineModeManager.hasImportedRecords()){
                // Without imported records the switch is reset silently, and the mode stays
                // unchanged.
                val switch = view!!.requireView().findViewById<Switch>(R.id.offlineModeSwitch)
                switch.isChecked = false
            }else{
                // Offline mode is set and the view closed only after prepareOfflineMode reports
                // back. Both callbacks after the empty consumer do the same thing, so the switch
                // takes effect whichever of them the observer invokes.
                model.prepareOfflineMode()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(SimpleObserver(true, Functions.emptyConsumer(), Consumer {
                            OfflineModeManager.setMode(1)// 下班模式
                            view!!.back()
                        }, Action {
                            OfflineModeManager.setMode(1)// 下班模式
                            view!!.back()
                        }))}
        } else{
            // Turning offline mode off needs no busy check or preparation and is applied at once.
            OfflineModeManager.setMode(0)// 非下班模式
            view!!.back()
        }
    }

    /**
     * 视图初始化
     */
    fun onInitView() {
        var mgr = SnailNotificationManager.getInstance()
        // A running download shows the download state instead of the stored record count.
        if (mgr.isBusy){
            view?.changeDownRecordsStatus2(EventUpdateRecords(0F, 2))
        }else{
            val persisted = OfflineModeManager.hasImportedRecords()
            if (persisted) {
                // The count is read off the main thread. persisted is true on this path, so the
                // view receives true together with the number of stored records, for example 250.
                HealthRecordStorage.getInstance().count2()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : SimpleObserver<Long>(false){
                            override fun onNext(t: Long) {
                                super.onNext(t)
                                view?.updateDownloadStatus(persisted, t)
                            }
                        })
            }else{
                view?.updateDownloadStatus(persisted, 0)
            }
        }
    }

    /**
     *  更新离线模式标记及离线数据标记
     */
    fun updateOfflineMode(offline: Boolean, persisted: Boolean) {
        // Only writes the two flags. Unlike setOfflineMode, it skips the busy and imported-records
        // checks and leaves the view open.
        OfflineModeManager.setMode(if (offline) 1 else 0)
        OfflineModeManager.setEnabledPersisted(persisted)
    }

    fun downloadRecords() {
        val mgr = SnailNotificationManager.getInstance()
        if (mgr.isBusy){
            //正在下载
            view?.showToast("列表正在下载中，请耐心等待")
        }else{
            val isWifi = NetworkUtil.isWifiConnected()
            if (isWifi) {
                // The first download fetches the whole archive, while later ones only sync the
                // archive that has already been imported.
                if (!OfflineModeManager.hasImportedRecords()) {
                    SnailNotificationManager.getInstance().fetchAndDownloadArchive(view?.context)
                }else{
                    SnailNotificationManager.getInstance().syncResidentArchive()
                }
            }else{
                // Off WiFi, the user must confirm in a dialog before any download starts. The
                // imported-records check is made again when the button is pressed, so it reflects
                // the state at that moment.
                DialogUtil.showMobileDataDownloadPrompt(view?.context, DialogInterface.OnClickListener { dialog, which ->
                    if (!OfflineModeManager.hasImportedRecords()) {
                        SnailNotificationManager.getInstance().fetchAndDownloadArchive(view?.context)
                    }else{
                        SnailNotificationManager.getInstance().syncResidentArchive()
                    }
                })
            }
        }
    }

}
