/*
 * Fragment screen that reads an ID card and returns it to its activity. View setup registers the
 * lazily built ParsHelper with ServiceManage and starts a read. Errors restart reading, a
 * successful read is stored and shown and enables the finish button, and the photo path fills the
 * card view. Finishing puts the stored IDCardInfo into the result intent and closes the activity,
 * and destroying the view unbinds the helper.
 */
package cn.com.braletor.health.doctor.wymachine.idcard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.IDCardInfo
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment
import cn.com.braletor.health.doctor.view.customize.DrxkIDCardView
import cn.com.braletor.health.doctor.wymachine.ServiceManage

class WYIDCardReaderPage : BaseFragment(), OnIDCardReadListener {

    var info: IDCardInfo? = null
    val helper : ParsHelper by lazy {
        ParsHelper.bind(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        helper.unBind()
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_wy_idcard_read
    }

    override fun onCreateViewInit(view: View?) {

    }

    override fun onError() {
        // Runs on the main thread and retries only while the fragment is attached, so every read
        // error starts a new read.
        mActivity.runOnUiThread {
            if (isAdded) {
                ServiceManage.instance.startReadIdCard()
            }
        }
    }

    override fun onSuccess(info: IDCardInfo) {
        this.info = info
        if(isAdded) {
            // isAdded is checked again inside the post because the fragment can be detached before
            // the queued runnable runs.
            view?.post {
                if (isAdded) {
                    getView().findViewById<Button>(R.id.readFinishBtn).isEnabled = true
                    getView().findViewById<DrxkIDCardView>(R.id.idcardView).clear()
                    getView().findViewById<DrxkIDCardView>(R.id.idcardView).showInfo(info)
                }
            }
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ServiceManage.addUartMcuListener(helper);
        ServiceManage.instance.startReadIdCard()
        getView().findViewById<Button>(R.id.start).setOnClickListener {
            ServiceManage.instance.startReadIdCard()
        }
        getView().findViewById<Button>(R.id.readFinishBtn).setOnClickListener {
            // The button does nothing until onSuccess has stored a card, and a later failed read
            // keeps the previously stored card.
            if (info != null) {
                readFinish(info!!)
            }
        }
    }

    override fun picture(bitmapPath: String) {
        if(isAdded) {
            view?.post {
                if (isAdded) {
                    getView().findViewById<DrxkIDCardView>(R.id.idcardView)
                        .setImagePhoto(bitmapPath)
                }
            }
        }
    }

    fun readFinish(info: IDCardInfo) {
        val intent = Intent()
        intent.putExtra("IdCardInfo", info)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
