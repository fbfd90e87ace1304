/*
 * Loads group health education records that are not flagged for server deletion and whose sync
 * status equals the unsynced status string, and hands them to the fragment view in pages. Each
 * query runs inside launch and reaches the view through widthMainThread, guarded by isActive. A
 * DataObserver is added to the storage by registerObserver and removed in onDestroyView, and while
 * it is registered any storage change reloads the first 10 rows. Uploads go through
 * BusinessBaseModel as Rx streams, subscribed on the io scheduler and observed on the Android main
 * thread.
 */
package cn.com.braletor.health.doctor.offline.ui

import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter
import cn.com.braletor.health.doctor.model.base.BusinessBaseModel
import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu
import cn.com.braletor.health.doctor.storage.dao.GroupHealthEduDao
import cn.com.braletor.health.doctor.storage.service.GroupHealthEduStorage
import cn.com.braletor.health.doctor.storage.service.base.DataObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.isActive

class GroupHealthEduPresenter : JobBasePresenter<GroupHealthEduFragment>() {

    val model = BusinessBaseModel()
    val observer: DataObserver = object : DataObserver {
        // The change type is ignored, so every storage change reloads the first page of 10 rows
        // and the unuploaded count.
        override fun onDataChanged(type: Int) {
            refresh(10);
        }
    }

    fun registerObserver() {
        GroupHealthEduStorage.getInstance().registerObserver(observer)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        GroupHealthEduStorage.getInstance().unregisterObserver(observer)
    }

    fun loadMore(limit: Int, offset: Int) {
        launch {

            val builder = GroupHealthEduStorage.getInstance().queryBuilder()
            // The two where calls combine, so only rows matching both conditions are returned.
            builder.where(GroupHealthEduDao.toDeleteOnServerProperty.eq(false))
            builder.where(GroupHealthEduDao.syncStatusProperty.eq("未同步"))
            // limit and offset are row counts: for example, limit 10 with offset 20 returns rows
            // 21 to 30 of the filtered set.
            val list = builder
                    .limit(limit)
                    .offset(offset)
                    .list()

            widthMainThread {
                // The view update is skipped once the coroutine scope is no longer active, so a
                // result that arrives after cancellation is dropped.
                if (isActive) {
                    view.appendItems(list)
                }
            }
        }
    }

    fun refresh(limit: Int) {
        launch {
            val builder = GroupHealthEduStorage.getInstance().queryBuilder()
            builder.where(GroupHealthEduDao.toDeleteOnServerProperty.eq(false))
            builder.where(GroupHealthEduDao.syncStatusProperty.eq("未同步"))
            // The count is taken before limit and offset are applied, so it is the total number of
            // matching rows, not the page size. With 25 matching rows and limit 10, the tip shows
            // 25 while only 10 items are listed.
            val dataCount = builder.buildCount().count()

            val list = builder
                    .limit(limit)
                    .offset(0)
                    .list()

            widthMainThread {
                if (isActive) {
                    view.showUnuploadedCount(dataCount)
                    view.replaceItems(list)
                }
            }
        }
    }

    fun syncEducation(education: GroupHealthEdu) {
        model.syncGroupHealthEdu(education)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<Any>(true) {

                })
    }

    fun syncAll() {
        // The toast appears before the upload starts, whatever the outcome.
        view.showToast("开始同步")
        model.syncAllGroupHealthEdu()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<Any?>(false) {

                })
    }
}
