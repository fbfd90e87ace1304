/*
 * Drives signing every member of one family to a service package and keeps the screen in step.
 * loadFamilyMembers stores the package from SpkgStorage's queryFirstValid, fetches the family's
 * members for it, and builds two parallel structures: healthRecords and signs, where each sign's
 * key is the position of its record in healthRecords. Team info then comes from the cache or the
 * server and is copied into the signs. The navigation methods pass the record, package, team and
 * sign at a position to the view. applySignImage shares one certificate image across members, and
 * sign() checks every entry, uploads local images, swaps in their remote paths and submits.
 * removeRecord shifts sign keys so that both structures stay aligned by position.
 */
package cn.com.braletor.health.doctor.kt.presenter

import android.os.Bundle
import android.text.TextUtils
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.event.EventSignChange
import cn.com.braletor.health.doctor.kt.view.FamilySignView
import cn.com.braletor.health.doctor.model.base.ApiBaseModelV2
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.request.RequestFamilySigning
import cn.com.braletor.health.doctor.network.httpservice.request.RequestSign
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignErrorMsg
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyMember
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.storage.bean.Attachment
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.storage.service.SpkgStorage
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo
import cn.com.braletor.health.doctor.util.ArrayUtil
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.isNotNullOrEmpty
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import java.io.File

class FamilySignPresenter(view: FamilySignView) : LifecyclePresenter<FamilySignView>(view) {

    /**
     * Set from the fragment arguments by restoreFamilyId and sent as the family key when members
     * are loaded.
     */
    var familyId: String? = null
    //签约套餐
    var spkg: Spkg? = null
    //签约居民
    var healthRecords: MutableList<HealthRecord>? = null

    /**
     * Stays null until team info arrives, and until then the navigation methods pass null to the
     * view.
     */
    var teamInfo: TeamInfo? = null
    /**
     * Used to fetch the members and to submit the whole family's signing.
     */
    val apiModel = ApiBaseModelV2()
    //签名信息
    var signs = mutableMapOf<Int, RequestSign>()

    /**
     * Provides cached and remote team info and the attachment upload used by sign().
     */
    private val teamModel = cn.com.braletor.health.doctor.usecase.sign.ftfSign.Model()

    /**
     * 默认团队信息
     */
    private fun initDefaultTeamInfo() {
        // The cache is tried first, and the server is asked only when the cache emits nothing.
        teamModel.cachedTeamInfo
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .switchIfEmpty(object : ObservableSource<TeamInfo> {
                    // When nothing is cached, this starts a separate remote query and completes at
                    // once, so onNext below never runs. The remote result updates teamInfo, the
                    // view and the team fields in signs.
                    override fun subscribe(observer: Observer<in TeamInfo>) {
                        queryTeamRemote()
                        observer.onComplete()
                    }
                })
                .subscribe(object : SimpleObserver<TeamInfo>(false) {
                    override fun onNext(value: TeamInfo) {
                        super.onNext(value)
                        applyTeamInfo(value)
                    }
                })
    }

    /**
     * 从远程获取团队信息
     */
    private fun queryTeamRemote() {
        teamModel.fetchTeamInfo()
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleObserver<TeamInfo>(false) {
                    override fun onNext(value: TeamInfo) {
                        super.onNext(value)
                        applyTeamInfo(value)
                    }
                })
    }

    /**
     * Stores the team, copies it into every sign and shows it.
     */
    private fun applyTeamInfo(value: TeamInfo) {
        // Only signs that exist at this moment get the team. Signs that applySignImage creates
        // later copy the team from the current sign instead.
        teamInfo = value
        signs.entries.forEach {
            it.value.teamId = value.id
            it.value.teamInfo = value
        }
        view?.showTeamInfo(value)
    }

    /**
     * 处理签约错误信息获取签约错误列表
     */
    private fun handleSignError(e: Throwable?): Boolean {
        // The only caller passes a ResponseException, and this cast depends on that.
        val exception = e as ResponseException
        // Only this status is read for a list of per-member errors in data. Other statuses return
        // false and get the default failure handling.
        if (exception.status == Status.EDIT_TEL_PHONE_NUM) {
            val any = e.data
            if (any is List<*>) {
                val errorList = ArrayUtil.castList<ApiSignErrorMsg>(any as List<*>)
                val event = EventSignChange()
                if (errorList?.isNotEmpty() == true) {
                    // The event carries only the first error's contractId. An empty list still
                    // posts an event, but its signId is unset.
                    event.signId = errorList[0].contractId
                }
                RxBus.post(event)
                view.showSignErrors(errorList)
                // Returning true makes onFail skip the superclass failure handling.
                return true
            }
        }
        return false
    }

    /**
     * 是否有下一个
     */
    fun hasNextRecord(currIndex: Int): Boolean {
        if (healthRecords.isNullOrEmpty()) {
            return false
        }

        // With 3 records, index 1 gives true and index 2 gives false. A null or empty list always
        // gives false.
        return currIndex < healthRecords!!.size - 1
    }

    fun loadFamilyMembers() {
        // The package is stored inside concatMap before the member request, so onSuccess can
        // attach its id to every new sign.
        SpkgStorage.getInstance().queryFirstValid()
                .concatMap {
                    spkg = it
                    apiModel.getFamilyMembersByRecord(familyId, it.id)
                }
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<List<FamilyMember>>(true) {
                    override fun onSuccess(t: List<FamilyMember>?) {
                        super.onSuccess(t)

                        val results = mutableListOf<HealthRecord>()

                        // Member i becomes record i and sign i, which keeps the two structures
                        // aligned.
                        t?.forEachIndexed { index, familyMember ->
                            val healthRecord = HealthRecord()
                            familyMember.cloneTo(healthRecord)
                            results.add(healthRecord)

                            val signEntry = RequestSign()
                            signEntry.residentHealthRecordId = healthRecord.healthRecordId
                            signEntry.spkgId = spkg?.id

                            signs[index] = signEntry
                        }

                        healthRecords = results
                        // Without a package, nothing is shown and team info is never loaded.
                        spkg?.let {
                            view.showSignRequests(results, it, signs as MutableMap<Int, RequestSign?>)
                            initDefaultTeamInfo()
                        }
                    }
                })
    }

    /**
     * 是否有多个签约户
     */
    fun hasMultipleRecords(): Boolean {
        return (healthRecords?.size ?: 0) > 1
    }

    fun hasPreviousRecord(currIndex: Int): Boolean {
        // Only the lower bound is checked. showPreviousRecord reads with getOrNull, so a position
        // past the end shows nothing.
        return currIndex > 0
    }

    fun showNextRecord(currIndex: Int) {
        val previousRecords = healthRecords
        val spkg = spkg

        if (previousRecords == null || spkg == null || !hasNextRecord(currIndex)) {
            return
        }

        val nextIndex = currIndex + 1

        val healthRecord = previousRecords.getOrNull(nextIndex)
        val signEntry = signs[nextIndex]

        if (healthRecord != null) {
            // The false flag here differs from the true that removeRecord passes through
            // showRecordAt.
            view.onSignSubmitted(nextIndex, healthRecord, spkg,
                    teamInfo, signEntry,
                    false)
        }
    }


    fun showPreviousRecord(currIndex: Int) {
        val previousRecords = healthRecords
        val spkg = spkg

        if (previousRecords == null || spkg == null || !hasPreviousRecord(currIndex)) {
            return
        }

        val previousIndex = currIndex - 1

        val healthRecord = previousRecords.getOrNull(previousIndex)
        val signEntry = signs[previousIndex]

        if (healthRecord != null) {
            view.onSignSubmitted(previousIndex, healthRecord, spkg,
                    teamInfo, signEntry,
                    false)
        }
    }

    /**
     * 应用签名图片
     */
    fun applySignImage(oldImagePath: String?, imageFilePath: String, index: Int, currentSign: RequestSign?) {
        //默认主人签名
        var usedImage = false

        // For each member except the one being signed, a missing sign is created with the package
        // and team copied from currentSign, and the new image fills its certificate only if it is
        // empty. If any other member still points at oldImagePath, the old file is kept. For
        // example, if members 1 and 2 already hold image A and member 0 signs with B, A stays on
        // disk and members 1 and 2 keep A.
        healthRecords?.forEachIndexed { recordIndex, healthRecord ->
            if (recordIndex != index) {
                var sign = signs[recordIndex]
                if (sign == null) {
                    sign = RequestSign()

                    signs[recordIndex] = sign

                    currentSign?.apply {
                        sign.spkgId = this.spkgId
                        sign.teamId = this.teamId
                        sign.teamInfo = this.teamInfo
                    }
                    sign.residentHealthRecordId = healthRecord.healthRecordId
                }
                if (isNotNullOrEmpty(oldImagePath) && isNotNullOrEmpty(sign.signingCertificateUrl) && TextUtils.equals(sign.signingCertificateUrl, oldImagePath)) {
                    usedImage = true
                }
                if (sign.signingCertificateUrl.isNullOrEmpty()) {
                    sign.signingCertificateUrl = imageFilePath
                }
            } else {
                // The current member's sign is stored only when its position has none. An existing
                // entry is never replaced here.
                if (!signs.containsKey(index)) {
                    currentSign?.let {
                        signs[index] = it
                    }
                }
            }
        }

        if (!usedImage) {
            FileUtil.deleteFileByPath(oldImagePath)
        }
    }

    fun sign() {
        val count = signs.size

        // If there are 3 records but only signs 0 and 1 exist, the count is 2, so the user is
        // asked to complete the form and nothing is sent.
        if (healthRecords == null || count != healthRecords!!.size) {
            view.showToast("请将签约信息填写完整")
            return
        }

        // Checking stops at the first incomplete entry without submitting anything.
        for (i in 0 until signs.size) {
            // If no record exists at i, an empty HealthRecord is passed to the check.
            val healthRecord = healthRecords?.get(i) ?: HealthRecord()
            val isComplete = signs[i]?.isComplete(view.context, healthRecord, true)
            if (isComplete != true) {
                return
            }
        }

        //组装图片
        val familySigning = RequestFamilySigning()
        // mutableMapOf keeps insertion order, so the form lists signs in the order they were
        // added, which may differ from key order. The entries are the same RequestSign objects
        // that signs holds.
        familySigning.personSignForm = signs.values

        // Because the map is keyed by File, an image shared by several members is uploaded once.
        val attachments = mutableMapOf<File, Attachment.ExtraData?>()

        familySigning.personSignForm?.forEach {
            if (isNotNullOrEmpty(it.autographUrl)) {
                val file = File(it.autographUrl!!)
                if (file.exists()) {
                    attachments[file] = null
                }
            }
            if (isNotNullOrEmpty(it.signingCertificateUrl)) {
                val file = File(it.signingCertificateUrl!!)
                if (file.exists()) {
                    attachments[file] = null
                }
            }
        }

        val upTargetObservable: Observable<BaseResponse<Any>>

        if (attachments.isNotEmpty()) {
            val userId = PreferenceUtil.getLatestUserId()
            upTargetObservable = teamModel.uploadAttachments(userId, 3.toByte(), attachments)
                    .concatMap {
                        // On a failed upload, nothing is submitted and the failure goes to onFail.
                        if (it.isSuccess) {
                            // The returned paths are keyed by file name, and the lookup needs only
                            // File(...).name. So a member whose shared file was already deleted
                            // for an earlier member still gets the remote path.
                            val remotePaths = it.data
                            familySigning.personSignForm?.forEach {
                                if (isNotNullOrEmpty(it.autographUrl)) {
                                    val remotePath = remotePaths[File(it.autographUrl!!).name]
                                    if (remotePath != null) {
                                        // Each local file is deleted once its remote path is
                                        // known, and the sign then holds the remote path from this
                                        // point on.
                                        FileUtil.deleteFileByPath(it.autographUrl)
                                        it.autographUrl = remotePath.remotePath
                                    }
                                }
                                if (isNotNullOrEmpty(it.signingCertificateUrl)) {
                                    val remotePath = remotePaths[File(it.signingCertificateUrl!!).name]
                                    if (remotePath != null) {
                                        FileUtil.deleteFileByPath(it.signingCertificateUrl)
                                        it.signingCertificateUrl = remotePath.remotePath
                                    }
                                }
                            }
                        } else {
                            throw ResponseException(it)
                        }

                        // Submission starts only after every local path in the form has been
                        // replaced by a remote path where an upload result exists.
                        apiModel.submitFamilySigning(familySigning)
                    }
        } else {
            upTargetObservable = apiModel.submitFamilySigning(familySigning)
        }

        upTargetObservable.subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<Any>(true) {
                    // Server errors first get the chance to show per-member errors, and anything
                    // else falls through to the default handling.
                    override fun onFail(e: Throwable?) {
                        if (e is ResponseException) {
                            val handled = handleSignError(e)
                            if (!handled) {
                                super.onFail(e)
                            }
                        } else {
                            super.onFail(e)
                        }
                    }

                    override fun onSuccess(t: Any?) {
                        super.onSuccess(t)
                        // On success the posted event has no signId, and passing null clears any
                        // errors shown earlier.
                        RxBus.post(EventSignChange())
                        view.showSignErrors(null)
                    }
                })

    }


    fun restoreFamilyId(argument: Bundle?) {
        // A null Bundle, or a missing "extra_family_id" key, leaves familyId null.
        familyId = argument?.getString("extra_family_id")
    }

    fun showRecordAt(index: Int, skipCache: Boolean) {
        if (healthRecords == null || spkg == null) {
            return
        }

        val healthRecord = healthRecords?.getOrNull(index)
        val signEntry = signs[index]

        healthRecord?.let {
            // spkg was checked for null at the top. Positions out of range show nothing.
            view.onSignSubmitted(index, it, spkg!!, teamInfo, signEntry, skipCache)
        }
    }

    fun removeRecord(index: Int) {
        // A record is removed only when index lies within the list. The sign map is handled
        // separately below.
        if ((healthRecords?.size ?: 0) > index) {
            healthRecords?.removeAt(index)
        }
        //删除已保存的sign
        if (signs.containsKey(index)) {
            // The keys are then rebuilt to stay dense. With keys 0, 1 and 2, removing 1 keeps 0
            // and turns 2 into 1. This shifting happens only when a sign existed at index.
            signs.remove(index)
            //所有大于index的重新定位
            val newSigns = mutableMapOf<Int, RequestSign>()

            signs.keys.forEach {
                if (it > index) {
                    newSigns[it - 1] = signs[it]!!
                } else {
                    newSigns[it] = signs[it]!!
                }
            }

            signs = newSigns
        }

        // After a removal the view goes back to the first record, with skipCache set to true.
        showRecordAt(0, true)

        view.showSignedCount(healthRecords?.size ?: 0)
    }

    /**
     * The result is always a new file from FileManager's image cache, and the name that is passed
     * in is not read.
     */
    fun createImageCachePath(fileName: String?): String? {
        return FileManager.createImageCacheFile().absolutePath
    }

    fun getSign(signIndex: Int): RequestSign? {
        return signs[signIndex]
    }

    fun getImagePathOrDefault(imagePath: String?): String? {
        // A null or empty path is replaced by FileManager's default image path.
        return if (TextUtils.isEmpty(imagePath)) FileManager.getDefaultImagePath() else imagePath
    }

    fun getHealthRecord(index: Int): HealthRecord? {
        // Positions below 0 or at or past the size return null instead of throwing, and a null
        // list counts as size 0.
        return if (index < 0 || index >= (healthRecords?.size
                        ?: 0)) null else healthRecords?.get(index)
    }
}
