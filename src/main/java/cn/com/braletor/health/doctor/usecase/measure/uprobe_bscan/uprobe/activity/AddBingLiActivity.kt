/*
 * Creates a new local record (a BingLi) for one person and hands it to the rest of the app. The
 * screen shows a freshly generated id, lets the user pick a resident to fill the name and id-card
 * fields, and validates both fields on save. It then either reuses the picked resident's health
 * record id or asks the server through verifyAccount for one. The nested Presenter calls back into
 * createBingLi, which saves the record, posts it on RxBus and closes the screen. On start, an
 * existing connection to a supported WiFi device is dropped and reconnected.
 */
package cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.model.base.ApiBaseModel
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.presenter.base.BasePresenter
import cn.com.braletor.health.doctor.storage.bean.BingLi
import cn.com.braletor.health.doctor.storage.bean.createBingLiId
import cn.com.braletor.health.doctor.storage.service.BingLiStorage
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident
import cn.com.braletor.health.doctor.util.IdcardValidator
import cn.com.braletor.health.doctor.wifi2.WIFIClient2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddBingLiActivity : BaseActivity() {

    companion object {
        fun start(context: Context?) {
            context?.let { ActivityNavigator.startActivity(it, AddBingLiActivity::class.java) }
        }
    }

    private var presenter: Presenter = Presenter(this)

    private var resident: Resident? = null

    private fun initWifiClient() {
        // getInstance may return null, so the check below compares with true to treat a null
        // client as not connected.
        val wifiClient = WIFIClient2.getInstance()
        if (wifiClient?.isConnectedToSupportedDevice(this) == true) {
            wifiClient?.disconnect()
            wifiClient?.reconnect("available_networks")
        }
    }

    /**
     * Request code 19 is the one this screen matches for PickResidentActivity results; other codes
     * and null data are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resident picked in PickResidentActivity
        if (requestCode == 19 && data != null) {
            val resident = data.getParcelableExtra<Resident>("resident")
            if (resident != null) {
                // Kept so submit can reuse the resident's health record id and createBingLi can
                // use the resident's avatar.
                this.resident = resident
                findViewById<EditText>(R.id.nameEt).setText(resident.name)
                findViewById<EditText>(R.id.idcardEt).setText(resident.idCard)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWifiClient()
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        // The generated id lives only in this TextView; createBingLi reads it back from here when
        // saving.
        findViewById<TextView>(R.id.idTv).text = createBingLiId()
        findViewById<TextView>(R.id.pickResidentTv).setOnClickListener { PickResidentActivity.launch(this) }

        findViewById<Button>(R.id.saveBtn).setOnClickListener { submit() }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_bing_li
    }

    override fun onDestroy() {
        // The presenter is released before the activity's own teardown runs.
        presenter.onDestroyView()
        super.onDestroy()
    }

    class Presenter constructor(view: AddBingLiActivity) : BasePresenter<AddBingLiActivity>(view) {

        fun createArchive(name: String, idcard: String) {
            // The request runs on the io scheduler and its result is delivered on the main thread,
            // so both callbacks can touch views.
            ApiBaseModel().verifyAccount(name, idcard).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleHttpObserver<String>(true) {
                        override fun onSuccess(t: String?) {
                            super.onSuccess(t)
                            // The server's success string becomes the archive id of the new
                            // record.
                            view.createBingLi(t!!, name, idcard)
                        }

                        override fun onFail(e: Throwable?) {
                            // on non-API errors the record is created without an archive id
                            if (e is ResponseException) {
                                // API errors go to the default failure handling, and no record is
                                // created.
                                super.onFail(e)
                            } else {
                                view.createBingLi(null, name, idcard)
                            }
                        }
                    })
        }
    }

    /**
     * Each check stops at the first failure with a toast: a blank name, then a blank id card, then
     * an id card that IdcardValidator rejects.
     */
    private fun submit() {
        val name = findViewById<EditText>(R.id.nameEt).text.toString()
        if (name.isBlank()) {
            showToast("请输入姓名")
            return
        }

        val idcard = findViewById<EditText>(R.id.idcardEt).text.toString()
        if (idcard.isBlank()) {
            showToast("请输入身份证号")
            return
        } else if (!IdcardValidator().isValid(idcard)) {
            showToast("请输入正确的身份证号")
            return
        }

        // reuse the picked resident's archive while the id card still matches
        var archiveId: String? = null
        val resident = resident
        // The picked resident's record id is reused only if the id-card field still equals the
        // resident's id card. For example, after picking a resident and then editing one digit of
        // the id card, the server path is taken instead.
        if (resident != null && resident.idCard == idcard && resident.healthRecordId?.isNotBlank() == true) {
            archiveId = resident.healthRecordId
        }
        if (archiveId != null && archiveId.isNotBlank()) {
            createBingLi(archiveId, name, idcard)
        } else {
            presenter.createArchive(name, idcard)
        }
    }

    /**
     * archiveId may be null when the server call failed outside the API. The avatar comes from
     * whichever resident was last picked, whether or not submit matched its id card.
     */
    fun createBingLi(archiveId: String?, name: String, idcard: String) {
        val id = findViewById<TextView>(R.id.idTv).text.toString()

        val bingLi = BingLi(archiveId, id, name, idcard, resident?.avatar)

        // The save is subscribed without waiting for it, so the toast, the post and finish follow
        // at once.
        BingLiStorage.getInstance().save(bingLi).subscribe()

        showToast("创建成功")
        // Subscribers listening on RxBus for BingLi objects receive the new record.
        RxBus.post(bingLi)

        finish()
    }
}
