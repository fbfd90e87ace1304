/*
 * Presents the records kept in local health-education storage that still need uploading, paging
 * them into the fragment and starting uploads. Queries run inside coroutine jobs started by
 * `launch`, and their results reach the view on the main thread only while the job is still
 * active. Once `registerDataObserver` is called, any storage change reloads the first page, and
 * `onDestroyView` detaches that observer again. Uploads go through the business model as RxJava
 * streams.
 */
package cn.com.braletor.health.doctor.offline.ui

import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter
import cn.com.braletor.health.doctor.model.base.BusinessBaseModel
import cn.com.braletor.health.doctor.storage.bean.HealthEducation
import cn.com.braletor.health.doctor.storage.dao.HealthEducationDao
import cn.com.braletor.health.doctor.storage.service.HealthEducationStorage
import cn.com.braletor.health.doctor.storage.service.base.DataObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.isActive

class PersonalHealthEducationPresenter : JobBasePresenter<PersonalHealthEducationFragment>() {

    val businessModel = BusinessBaseModel()

    // Reloads the first page whenever the stored records change
    val dataObserver = object : DataObserver {
        override fun onDataChanged(type: Int) {
            // Replaces the whole list with the first 10 records, so pages added earlier through
            // `loadMore` are dropped on every storage change.
            refresh(10)
        }
    }

    fun registerDataObserver(){
        HealthEducationStorage.getInstance().registerObserver(dataObserver)
    }

    /**
     * Records not marked for deletion on the server whose sync status is "未同步" or "同步失败".
     */
    private fun unsyncedQuery() = HealthEducationStorage.getInstance().queryBuilder().apply {
        where(HealthEducationDao.TO_DELETE_ON_SERVER.eq(false))
        where(or(HealthEducationDao.SYNC_STATUS.eq("未同步"), HealthEducationDao.SYNC_STATUS.eq("同步失败")))
    }

    fun loadMore(limit: Int, offset: Int) {
        launch {
            // The offset counts records from the start of the same unsynced query that `refresh`
            // uses.
            val list = unsyncedQuery().limit(limit).offset(offset).list()
            widthMainThread {
                // Skips the view update when the job was cancelled while the query ran, so a
                // torn-down view is not touched.
                if (this.isActive){
                    view.appendRecords(list)
                }
            }
        }
    }

    fun refresh(limit: Int){
        launch {
            val builder = unsyncedQuery()
            // The count is taken before limit and offset are applied, so it is the total number of
            // unsynced records, not the page size: with 25 pending and limit 10, the count is 25
            // and the list holds 10.
            val count = builder.buildCount().count()
            val list = builder.limit(limit).offset(0).list()
            widthMainThread {
                if (this.isActive){
                    view.showUnuploadedCount(count)
                    view.refreshRecords(list)
                }
            }
        }
    }

    fun sync(education: HealthEducation) {
        // The upload runs on the io scheduler and its callbacks arrive on the main thread.
        businessModel.syncHealthEducation(education)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<Any>(true){

                })
    }

    fun syncAll() {
        // The toast appears as soon as the upload is requested, before any result arrives.
        view.showToast("开始同步")
        businessModel.syncAllHealthEducation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( object : SimpleObserver<Any>(false) {

                } )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this the storage would keep calling `refresh` for a presenter whose view is
        // gone.
        HealthEducationStorage.getInstance().unregisterObserver(dataObserver)
    }
}
