/*
 * Reads health checkup work nodes joined with their health records from the local database, pages
 * them into the fragment, and triggers record syncing through the business model. The query and
 * statistics work runs inside launch blocks and hands results to the view through widthMainThread.
 * Both sync paths subscribe on the io scheduler and observe on the Android main thread. On success
 * they send a local broadcast and then notify the view. The userId field scopes every query and
 * the bulk sync.
 */
package cn.com.braletor.health.doctor.offline.ui

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy
import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter
import cn.com.braletor.health.doctor.model.base.BusinessBaseModel
import cn.com.braletor.health.doctor.offline.bean.HealthCheckupBean
import cn.com.braletor.health.doctor.storage.dao.HealthRecordDao
import cn.com.braletor.health.doctor.storage.dao.SpkgWorkNodeDao
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage
import de.greenrobot.dao.sql.SQLBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.isActive
import java.util.Date

class Presenter(view: HealthCheckupFragment) :
        JobBasePresenter<HealthCheckupFragment>(view) {

    /**
     * Filters both SQL queries by the node's item id and is passed to syncAllRecords, so it must
     * be set before refresh or syncAll is called.
     */
    var userId: Long = 1
    val model: BusinessBaseModel = BusinessBaseModel()

    /**
     * Reloads the count and the first page. For example, refresh(20) runs query(0, 20), which
     * replaces the view's data.
     */
    fun refresh(limit: Long) {
        loadStatistics()
        query(0, limit)
    }

    /**
     * Pages node rows joined to their health record by healthRecordId, limited to nodes whose
     * itemId equals userId and ordered by timeNode.
     */
    fun query(offset: Long, limit: Long) {
        val list = mutableListOf<HealthCheckupBean>()
        launch {
            val sql = SQLBuilder().select(SpkgWorkNodeDao.idProperty, SpkgWorkNodeDao.timeNodeProperty,
                    SpkgWorkNodeDao.syncStatusProperty, HealthRecordDao.idProperty, HealthRecordDao.nameProperty,
                    HealthRecordDao.genderProperty, HealthRecordDao.birthDayProperty, HealthRecordDao.addressProperty,
                    HealthRecordDao.profilePhotoProperty, SpkgWorkNodeDao.spkgIdProperty)
                    .from("SPKG_WORK_NODE").innerJoin("HEALTH_RECORD")
                    .on(SpkgWorkNodeDao.healthRecordIdProperty.eq(HealthRecordDao.idProperty))
                    .and(SpkgWorkNodeDao.itemIdProperty.eq(userId))
                    .orderBy(SpkgWorkNodeDao.timeNodeProperty, false).limit(limit).offset(offset).build()
            val db = DatabaseStorage.getInstance().database
            val cs = db.rawQuery(sql, null)
            var id: Long
            var timeNode: Long
            var syncStatus: String?
            var healthRecordId: String?
            var userName: String?
            var gender: Byte
            var birthday: Date
            var addr: String?
            var profilePhoto: String?
            var spkgId: Long

            // Cursor indices follow the order of the select list: node id, time node, sync status,
            // record id, name, gender, birthday, address, photo and spkg id.
            while (cs.moveToNext()) {
                id = cs.getLong(0)
                timeNode = cs.getLong(1)
                syncStatus = cs.getString(2)
                healthRecordId = cs.getString(3)
                userName = cs.getString(4)
                // The column is read as a short and narrowed to a byte, so only values in the byte
                // range survive unchanged.
                gender = cs.getShort(5).toByte()
                // The stored long is used as epoch milliseconds for java.util.Date.
                birthday = Date(cs.getLong(6))
                addr = cs.getString(7)
                profilePhoto = cs.getString(8)
                spkgId = cs.getLong(9)
                list.add(HealthCheckupBean(id, timeNode, syncStatus,
                        healthRecordId, userName, gender, birthday, addr, profilePhoto, spkgId))
            }
            // The cursor is closed after every row has been copied into beans, so the view only
            // ever receives the list.
            cs.close()
            widthMainThread {
                // An offset of zero marks a fresh first page and replaces the data; any later
                // offset, such as query(20, 20), appends.
                if (offset == 0L) {
                    view?.refreshData(list)
                } else {
                    view?.appendData(list)
                }
            }
        }
    }

    fun loadStatistics() {
        launch {
            val sql = SQLBuilder().select(SpkgWorkNodeDao.idProperty).from("SPKG_WORK_NODE")
                    .where(SpkgWorkNodeDao.itemIdProperty.eq(userId)).build()
            val db = DatabaseStorage.getInstance().database
            val cs = db.rawQuery(sql, null)
            // The count is the number of node rows for userId; no sync status filter is applied.
            val count = cs.count
            cs.close()
            widthMainThread {
                // Skips the view update when the coroutine is no longer active.
                if (isActive) {
                    view.showUnuploadedCount(count)
                }
            }
        }
    }

    fun syncRecord(nodeId: Long) {
        model.syncRecord(nodeId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<Long>(true) {

                    // The broadcast goes out before the view callback, so local receivers are
                    // notified even if the view reacts by leaving.
                    override fun onNext(t: Long) {
                        super.onNext(t)
                        sendSyncFinishedBroadcast()
                        view.onSyncSuccess()
                    }
                })
    }

    fun syncAll() {
        model.syncAllRecords(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<Long>(true) {

                    override fun onNext(t: Long) {
                        super.onNext(t)
                        sendSyncFinishedBroadcast()
                        view.onSyncSuccess()
                    }
                })

    }

    private fun sendSyncFinishedBroadcast() {
        // Sent through LocalBroadcastManager, so only receivers registered in this app process get
        // it.
        val intent = Intent("cn.com.braletor.health.doctor.action.ACTION_SERVICE_RECORDS_SYNC_FINISHED")
        LocalBroadcastManager.getInstance(PiPiApplicationProxy.context()).sendBroadcast(intent)
    }
}
