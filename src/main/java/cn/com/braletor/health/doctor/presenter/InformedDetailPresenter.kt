/*
 * Loads, saves and deletes one informed-consent book keyed by a health record ID and a work node
 * ID, using the local database when OfflineModeManager.getCurrentInstance() is true and the remote
 * API otherwise. restoreFromBundle sets those keys first. loadInformedBook then fills the shared
 * `book` field from a database row, a server response or fillDefaultBook, and hands it to the
 * view. saveInformedBook renders the content view to a JPEG, stores its path on the book, and then
 * writes the book locally or pushes it. The loadedFromDatabase flag and the identity of `book`
 * decide whether a local save keeps the existing ID.
 */
package cn.com.braletor.health.doctor.presenter

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.com.braletor.health.doctor.constant.Account
import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter
import cn.com.braletor.health.doctor.model.base.ApiBaseModel
import cn.com.braletor.health.doctor.network.httpservice.response.ApiInformedBook
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.InformedBook
import cn.com.braletor.health.doctor.storage.dao.InformedBookDao
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage
import cn.com.braletor.health.doctor.storage.service.InformedBookStorage
import cn.com.braletor.health.doctor.usecase.signature.Signature
import cn.com.braletor.health.doctor.util.BitmapUtil
import cn.com.braletor.health.doctor.util.EmptyObserver
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.util.ViewUtils
import cn.com.braletor.health.doctor.view.InformedDetailView

import de.greenrobot.dao.sql.SQLBuilder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

class InformedDetailPresenter(view: InformedDetailView) : JobBasePresenter<InformedDetailView>(view) {

    /**
     * Part of the lookup key for both the local query and the default book; restoreFromBundle sets
     * it to "" when the extra is absent.
     */
    var healthRecordId = ""

    /**
     * Stays 0 until restoreFromBundle runs, which sets it to -1 when the extra is missing; it is
     * used for the local query, the network fetch and the default book.
     */
    var spkgWorkNodeId = 0L

    var apiModel = ApiBaseModel()

    var book = InformedBook()

    var phoneNo: String? = null

    // 签名的临时保存地址
    private var signPath: String? = null

    // 图片的临时保存地址
    private var imagePath: String? = null

    /**
     * Set true only when the server returned a book, and reset to false on each offline load; a
     * failed or empty network load leaves it as it was.
     */
    var fromNetwork: Boolean = false

    /**
     * Becomes true only after a row is read into `book`, and is never reset, so later local saves
     * of that same instance keep its ID.
     */
    private var loadedFromDatabase = false

    /**
     * The path is requested from FileManager only while the cached value is empty, so every later
     * call returns the same file; if FileManager gives null, the result is "".
     */
    fun getSignPath(): String {
        if (TextUtils.isEmpty(signPath)) {
            signPath = FileManager.getSignPath()
        }
        return signPath ?: ""
    }

    /**
     * The path is built once per presenter as the image dir plus healthRecordId, "_", a timestamp
     * and ".jpg" (record "R1" at stamp T gives "R1_T.jpg"), so repeated saves overwrite the same
     * file.
     */
    private fun prepareImagePath(): String {
        if (imagePath.isNullOrEmpty()) {
            imagePath = File(FileManager.getImageDir(), "$healthRecordId${'_'}${TimeDate.getInstance().getTimeStamp()}.jpg").absolutePath
        }
        return imagePath!!
    }

    fun saveInformedBook(informedBook: InformedBook, contentView: View) {

        // The view snapshot is written at JPEG quality 100 before either storage branch, so both
        // branches get a book whose imagePath is set.
        val imageBitmap = ViewUtils.getBitmapFromView(contentView)
        val imagePath = prepareImagePath()
        BitmapUtil.saveBitmap(imageBitmap, imagePath, Bitmap.CompressFormat.JPEG, 100)
        informedBook.imagePath = imagePath

        // 我们需要把最后一次设置好的知情书标题保存下来，当做默认标题用
        PreferenceUtil.edit().setInformedTitle(informedBook.title)

        if (OfflineModeManager.getCurrentInstance()) {

            // The local ID comes from count2: a result of 5 gives an ID of -6.
            InformedBookStorage.getInstance().count2()
                    .subscribeOn(Schedulers.io())
                    .map {
                        // 这里是保存本地的数据，所以我们用本地分配的ID
                        if (!(loadedFromDatabase && informedBook === book)) {
                            // The ID is kept only when saving the exact instance read from the
                            // database; any other book, or a default one, gets a new count-based
                            // ID.
                            informedBook.id = -1 - it
                        }
                        // 由于是在本地，所以我们需要修改其上传标志
                        informedBook.isUpload = 0
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : EmptyObserver() {

                        // If counting fails, the book is still saved with whatever ID it already
                        // has, and the view is told the save succeeded.
                        override fun onError(e: Throwable) {
                            super.onError(e)

                            // 即使分配ID失败，也保存到本地
                            InformedBookStorage.getInstance()
                                    .save(informedBook)
                                    .subscribe()

                            view.onSaveSuccess()
                        }

                        override fun onNext(value: Any) {
                            super.onNext(value)

                            // The save happens here, after map has set the ID and isUpload = 0, so
                            // the stored row carries both.
                            Timber.tag("syncInformedBook").d("保存知情书到本地了：spkgWorkNodeId:$spkgWorkNodeId,ID:${informedBook.id}")

                            InformedBookStorage.getInstance()
                                    .save(informedBook)
                                    .subscribe()

                            view.onSaveSuccess()
                        }
                    })

        } else {

            // Online saves do not touch the ID or isUpload; the view hears of success only through
            // onNext.
            apiModel.pushInformedBook(informedBook)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleObserver<Any>(true) {

                        override fun onNext(value: Any) {
                            super.onNext(value)

                            Timber.tag("syncInformedBook").d("保存知情书到服务器了：spkgWorkNodeId:$spkgWorkNodeId,ID:${informedBook.id}")

                            view.onSaveSuccess()
                        }
                    })
        }
    }

    /**
     * Offline, the result is read from the database; online, it comes from the server, which falls
     * back to defaults when it returns nothing or fails.
     */
    fun loadInformedBook() {
        if (OfflineModeManager.getCurrentInstance()) {
            fromNetwork = false
            loadBookFromDatabase()
        } else {
            requestFromNetwork()
        }
    }

    private fun loadBookFromDatabase() {
        // Both keys must match; only the first matching row is used.
        val sqlBuilder = SQLBuilder()
                .select("INFORMED_BOOK.*")
                .from("INFORMED_BOOK")
                .where(InformedBookDao.HealthRecordId.eq(healthRecordId))
                .and(InformedBookDao.SpkgWorkNodeId.eq(spkgWorkNodeId))
                .build()

        val storage = InformedBookStorage.getInstance()
        val dao = storage.getDao()

        val database = dao.database

        // When the database is closed, nothing is read and the view is never given a book.
        if (database.isOpen) {
            val cursor = database.rawQuery(sqlBuilder, null)
            if (cursor != null && cursor.moveToFirst()) {
                // Offset 0 works because the query selects INFORMED_BOOK.* only, so the entity
                // columns start the row.
                book = InformedBookStorage.getInstance().getDao().readEntity(cursor, 0)
                loadedFromDatabase = true
                view.showBook(book)
            } else {
                fillDefaultBook()
            }
            cursor.close()
        }
    }

    /**
     * Fills the existing `book` in place, not a new instance, and shows it through widthMainThread
     * once all fields are set.
     */
    private fun fillDefaultBook() {
        launch {
            book.doctorPhoneNum = Account.instance.phoneNumber
            if (healthRecordId.isNotEmpty()) {
                try {
                    // Any failure in the health-record lookup is swallowed, and residentPhoneNum
                    // keeps its previous value.
                    val healthRecord = HealthRecordStorage.getInstance().loadByKey(healthRecordId).blockingSingle()
                    if (healthRecord != null) {
                        book.residentPhoneNum = healthRecord.phoneNumber
                    }
                } catch (ignored: Exception) {

                }
            }
            // This reuses the last title that saveInformedBook stored in preferences.
            book.title = PreferenceUtil.getInformedTitle()
            book.signTime = TimeDate.getInstance().getDateTime()
            book.healthRecordId = healthRecordId
            book.spkgWorkNodeId = spkgWorkNodeId

            // The doctor signature is set only when a default signature exists; its file is copied
            // to the temp sign path, and the book refers to that copy.
            val signature = Signature.getDefault()
            if (signature != null) {
                val path = getSignPath()
                val res = signature.path
                copySignatureFile(res, path)
                book.doctorSignPath = path
            }

            widthMainThread {
                view.showBook(book)
            }
        }
    }

    fun copySignatureFile(res: String, out: String) {
        FileUtil.copyFileByPath(res, out)
    }

    private fun requestFromNetwork() {
        apiModel.fetchInformedBook(spkgWorkNodeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleHttpObserver<ApiInformedBook>(true) {
                    /**
                     * 服务器也会出现没有保存知情书的情况，这个时候需要我们自己创建一个
                     */
                    override fun onSuccess(apiBook: ApiInformedBook?) {
                        super.onSuccess(apiBook)
                        if (apiBook != null) {
                            // The server data is cloned into the existing `book`. The options menu
                            // is refreshed only on this path, after fromNetwork has turned true.
                            fromNetwork = true
                            apiBook.cloneTo(book)
                            view.showBook(book)
                            view.refreshOptionsMenu()
                        } else {
                            fillDefaultBook()
                        }
                    }

                    // A network failure shows a default book instead of leaving the screen empty.
                    override fun onFail(e: Throwable?) {
                        super.onFail(e)
                        fillDefaultBook()
                    }
                })
    }

    fun restoreFromBundle(bundle: Bundle?) {
        bundle?.let {
            phoneNo = it.getString("extra_phone_no")
            // A missing work node ID becomes -1.
            spkgWorkNodeId = it.getLong("extra_spkg_work_node_id", -1L)
            healthRecordId = it.getString("extra_health_record_id") ?: ""
        }
    }

    /**
     * Deletion removes the book's local row.
     */
    fun deleteInformedBook() {

        // Offline, success is reported without waiting for the delete to finish.
        if (OfflineModeManager.getCurrentInstance()) {

            launch {

                InformedBookStorage.getInstance()
                        .delete(book)
                        .subscribe()

                widthMainThread {
                    view.onDeleteSuccess()
                }
            }

        } else {

            // The local row is deleted only after the server reports success, and the delete runs
            // on the IO thread inside map.
            apiModel.fetchStringByLongId(book.id)
                    .subscribeOn(rxIo())
                    .map {
                        // If the server response is not a success, the local row is left in place.
                        if (it.isSuccess) {
                            InformedBookStorage.getInstance()
                                    .delete(book)
                                    .subscribe(EmptyObserver())
                        }
                        it
                    }
                    .observeOn(rxUI())
                    .subscribe(object : SimpleHttpObserver<String>(true) {
                        override fun onSuccess(t: String?) {
                            super.onSuccess(t)
                            view.onDeleteSuccess()
                        }
                    })
        }
    }
}
