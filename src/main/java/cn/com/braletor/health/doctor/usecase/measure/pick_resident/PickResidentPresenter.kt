/*
 * Lets a user pick a resident by searching either the local HEALTH_RECORD table (in offline mode)
 * or the cloud model, filtered by keyword, an age range and a set of gender codes. readArguments
 * should run before onSearch so that minAge, maxAge and genders hold the caller's filters.
 * onSearch turns the ages into birth-date bounds, and both of its paths give the resulting
 * Resident list to the view through onResponse, together with the caller's requestType.
 * queryElectronicHealthCode separately fetches one person's health code and passes it to a
 * callback on the main thread.
 */
package cn.com.braletor.health.doctor.usecase.measure.pick_resident

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import cn.com.braletor.health.doctor.kt.fragment.base.KTRecyclerViewFragment
import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter
import cn.com.braletor.health.doctor.model.base.ApiBaseModelV2
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.dao.HealthRecordDao
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage
import cn.com.braletor.health.doctor.util.IDCardUtils
import cn.com.braletor.health.doctor.view.KTRecyclerViewFragmentView
import de.greenrobot.dao.sql.SQLBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.isActive
import java.util.Calendar
import java.util.Date

class PickResidentPresenter : JobBasePresenter<KTRecyclerViewFragmentView<Resident>>() {

    private val residentModel: Model = Model()
    private val apiModel = ApiBaseModelV2();

    /**
     * Any value not above zero means no bound on that side, because onSearch only builds a
     * birth-date limit when the age is positive.
     */
    private var minAge: Int = -1
    private var maxAge: Int = -1
    /**
     * Null means no gender filter; otherwise results are restricted to these codes.
     */
    private var genders: IntArray? = null

    /**
     * With a null bundle or missing age keys, the ages keep their current values, but genders
     * becomes null whenever no "genders" array is supplied.
     */
    fun readArguments(arguments: Bundle?) {
        minAge = arguments?.getInt("minAge", minAge) ?: minAge
        maxAge = arguments?.getInt("maxAge", maxAge) ?: maxAge
        genders = arguments?.getIntArray("genders")
    }

    fun onSearch(keyword: String, pageNo: Int, pageSize: Int, status: Int,
                 requestType: KTRecyclerViewFragment.RequestType) {
        var minBirth: Date? = null
        var maxBirth: Date? = null
        // Ages become birth-date bounds counted back from now: in year Y with minAge 18, minBirth
        // is this moment in Y-18, the latest allowed birth; maxAge 60 gives maxBirth in Y-60, the
        // earliest allowed birth.
        if (minAge > 0) {
            minBirth = Calendar.getInstance().run {
                set(Calendar.YEAR, get(Calendar.YEAR) - minAge)
                time
            }
        }
        if (maxAge > 0) {
            maxBirth = Calendar.getInstance().run {
                set(Calendar.YEAR, get(Calendar.YEAR) - maxAge)
                time
            }
        }
        if (OfflineModeManager.isOfflineMode()) {
            // Offline: search the local health record table
            launch {
                val residents = mutableListOf<Resident>()

                SQLBuilder()
                        .select(HealthRecordDao.ID, HealthRecordDao.PROFILE_PHOTO, HealthRecordDao.NAME,
                                HealthRecordDao.GENDER, HealthRecordDao.ID_CARD, HealthRecordDao.ADDRESS,
                                HealthRecordDao.BIRTH_DAY, HealthRecordDao.PHONE,
                                HealthRecordDao.PHIS_HEALTH_RECORD_ID, HealthRecordDao.JOB_CODE,
                                HealthRecordDao.WORK_ORG_NAME, HealthRecordDao.statusProperty)
                        .from("HEALTH_RECORD")
                        .apply {
                            // The order of checks matters: a keyword of only Latin letters,
                            // including the empty string, is a substring search on NAME_PINYIN;
                            // otherwise a valid ID card number must equal ID_CARD; anything else
                            // uses the per-character name pattern.
                            if (Regex("^[A-Za-z]*").matches(keyword)) {
                                where(HealthRecordDao.NAME_PINYIN.like("%$keyword%"))
                            } else if (IDCardUtils.isValid(keyword)) {
                                where(HealthRecordDao.ID_CARD.eq(keyword))
                            } else {
                                // Fuzzy name match: "%c1%c2%...%"
                                where(HealthRecordDao.NAME.like(keyword.map { "$it" }.reduce { acc, s -> "$acc%$s" }
                                        .takeIf { !TextUtils.isEmpty(it) }?.run { "%$this%" }))
                            }
                            // The older limit, maxBirth, is a lower bound on BIRTH_DAY and
                            // minBirth is an upper bound, so together they keep birthdays inside
                            // the age range.
                            if (maxBirth != null) {
                                and(HealthRecordDao.BIRTH_DAY.ge(maxBirth))
                            }
                            if (minBirth != null) {
                                and(HealthRecordDao.BIRTH_DAY.le(minBirth))
                            }
                            if (genders != null) {
                                // The IntArray is boxed to Array<Int> and spread, so each code
                                // becomes one value of the IN list.
                                and(HealthRecordDao.GENDER.`in`(*genders!!.toTypedArray()))
                            }
                        }
                        .limit(pageSize.toLong()).offset(status.toLong())
                        .build()
                        .let {
                            Log.i("PickResidentPresenter", "onSearch: $it")
                            DatabaseStorage.getInstance().database.rawQuery(it, null)
                        }.apply {
                            val cursor = this
                            // An empty result fails moveToFirst and adds nothing; otherwise rows
                            // are read one at a time until moveToNext returns false.
                            if (cursor != null && cursor.moveToFirst()) {
                                for (i in 0..cursor.count) {
                                    val idIndex = 0
                                    val id = if (cursor.isNull(idIndex)) null else cursor.getString(idIndex)
                                    // Rows whose first column is null or empty are skipped and
                                    // never become a Resident.
                                    if (!TextUtils.isEmpty(id)) {
                                        residents.add(Resident().apply {
                                            this.id = id
                                            // Columns are read by position, so index must follow
                                            // the select order above; any change to the selected
                                            // columns needs the same change here.
                                            var index = 1
                                            profilePhoto = if (cursor.isNull(index)) null else cursor.getString(index)
                                            name = if (cursor.isNull(++index)) null else cursor.getString(index)
                                            // Gender and jobCode are read as shorts and narrowed
                                            // to bytes.
                                            gender = if (cursor.isNull(++index)) null else cursor.getShort(index).toByte()
                                            idCard = if (cursor.isNull(++index)) null else cursor.getString(index)
                                            address = if (cursor.isNull(++index)) null else cursor.getString(index)
                                            // BIRTH_DAY is read as a long and turned into a Date.
                                            birthDay = if (cursor.isNull(++index)) null else Date(cursor.getLong(index))
                                            phone = if (cursor.isNull(++index)) null else cursor.getString(index)
                                            phisHealthRecordId = if (cursor.isNull(++index)) null else cursor.getString(index)
                                            jobCode = if (cursor.isNull(++index)) null else cursor.getShort(index).toByte()
                                            workOrgName = if (cursor.isNull(++index)) null else cursor.getString(index)
                                        })
                                    }
                                    if (!cursor.moveToNext()) {
                                        break
                                    }
                                }
                            }
                            // The cursor is closed once reading ends, including when the result
                            // was empty.
                            cursor?.close()
                        }

                widthMainThread {
                    // The isActive check drops the results if the coroutine was cancelled, so a
                    // stale search does not reach the view.
                    if (isActive) {
                        Log.i("PickResidentPresenter", "onSearch" + residents.size)
                        view.onResponse(BaseResponse(Status.OK, residents), requestType)
                    }
                }
            }
        } else {
            // up is true only for the DOWN request type and is passed to SimpleObserver.
            val up = requestType == KTRecyclerViewFragment.RequestType.DOWN
            // maxBirth is passed before minBirth, and a null genders array becomes an empty
            // vararg, so no gender codes are sent.
            residentModel.queryCloudResidents(keyword, pageNo, pageSize, maxBirth, minBirth,
                    *(genders ?: intArrayOf())).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleObserver<List<Resident>>(up) {
                        override fun onNext(t: List<Resident>) {
                            super.onNext(t)
                            view.onResponse(BaseResponse(Status.OK, t), requestType)
                        }

                        override fun onFail(e: Throwable?) {
                            super.onFail(e)
                            // A failure with no message is shown as an empty string.
                            view?.showError(e?.message ?: "", requestType)
                        }
                    })
        }
    }

    fun queryElectronicHealthCode(personId: String?, block: (ElectronicHealthCode) -> Unit) {
        // The request runs on the io scheduler and delivers on the main thread; block is called
        // only when a non-null code arrives, so nothing happens otherwise.
        apiModel.getElectronicHealthCode(personId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleHttpObserver<ElectronicHealthCode>(true) {
                    override fun onSuccess(code: ElectronicHealthCode?) {
                        super.onSuccess(code)
                        code?.apply { block(this) }
                    }
                })
    }

}
