/*
 * Searches PHIS doctors by name, reading the local PHIS_DOCTOR table through a raw SQL query and,
 * when not in offline mode, also asking the server. search is the entry point: offline it shows
 * only local matches, online it shows local matches first and then starts the remote fetch once
 * the local observable ends. Both paths hand their list to showDoctorList on the main thread,
 * while the database and network work runs on the IO scheduler.
 */
package cn.com.braletor.health.doctor.kt.presenter

import android.database.Cursor
import android.text.TextUtils

import cn.com.braletor.health.doctor.kt.view.SearchDoctorView
import cn.com.braletor.health.doctor.model.base.ApiBaseModel
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.PhisDoctor
import cn.com.braletor.health.doctor.storage.dao.PhisDoctorDao
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage
import cn.com.braletor.health.doctor.storage.service.PhisDoctorStorage
import cn.com.braletor.health.doctor.util.Timber

import de.greenrobot.dao.rx2.Rx2Utils
import de.greenrobot.dao.sql.SQLBuilder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SearchDoctorPresenter : JobBasePresenter<SearchDoctorView>() {

    private val apiBaseModel:ApiBaseModel = ApiBaseModel()

    private fun searchLocal(keyword:String?): Observable<List<PhisDoctor>> {
        // The query is built inside Rx2Utils.wrap, so nothing touches the database until
        // subscription; the block's final expression, doctorList, is the one value emitted.
        return Rx2Utils.wrap<List<PhisDoctor>> {

            val doctorList = mutableListOf<PhisDoctor>()

            // Fuzzy pattern with a wildcard around every character, e.g. "%a%b%"
            var realKeyword:String? = null;
            // Example: "li" becomes "%l%i%", matching any name containing l followed later by i. A
            // null or empty keyword leaves realKeyword null, so no WHERE clause is added and every
            // row is returned.
            if (!TextUtils.isEmpty(keyword)) {
                val searchWords = StringBuilder("%")
                keyword
                        ?.toCharArray()
                        ?.forEach {
                            searchWords.append(it).append('%')
                        }
                realKeyword = searchWords.toString()
            }

            val sql = SQLBuilder()
                    .select("PHIS_DOCTOR.*")
                    .from("PHIS_DOCTOR")
            if (!TextUtils.isEmpty(realKeyword)) {
                sql.where(PhisDoctorDao.NAME.like(realKeyword))
            }


            val realSql = sql.build()

            Timber.debug(realSql)

            val cursor:Cursor? = DatabaseStorage.getInstance()
                    .database
                    .rawQuery(realSql,null)

            cursor?.let {cs ->
                while (cs.moveToNext()){
                    val table = PhisDoctorStorage.getInstance().dao as PhisDoctorDao
                    // Offset 0 works because only PHIS_DOCTOR's own columns are selected, so the
                    // entity's columns start at the first cursor column.
                    val doctor = table.readEntity(cs, 0)
                    doctorList.add(doctor)
                }
            }
            cursor?.close()
            doctorList
        }
    }

    private fun searchRemote(keyword: String?){
        mDisposables.clear()
        apiBaseModel.fetchPhisDoctors(keyword,null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SimpleHttpObserver<List<PhisDoctor>?>(
                    false,
                    Consumer {
                        view.showDoctorList(it)
                    }
            ))
    }

    fun search(keyword:String?){
        if(OfflineModeManager.isOfflineMode()){
            searchLocal(keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleObserver<List<PhisDoctor>?>(
                        false,
                        Consumer {
                            view.showDoctorList(it)
                        }
                ))
        }else{
            // Show local results first, then query the server once the local search ends
            searchLocal(keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleObserver<List<PhisDoctor>?>(
                        false,
                        Consumer {
                            view.showDoctorList(it)
                        },
                        Consumer {
                            // A local failure also falls through to the remote search, so a
                            // failing local query still yields server results; after a successful
                            // local emission the completion callback below starts it instead.
                            searchRemote(keyword)
                        },
                        Action {
                            searchRemote(keyword)
                        }
                ))
        }

    }
}
