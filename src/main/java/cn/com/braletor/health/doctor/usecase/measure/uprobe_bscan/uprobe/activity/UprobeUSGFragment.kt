/*
 * Shows an ultrasound B-scan view inside a fragment, with a header holding the patient details of
 * a BingLi record, and saves captured videos and images into that record's directories. onCreate
 * attaches the fragment to the presenter and subscribes to BingLi events on RxBus. onViewCreated
 * finds the views, fills the header and installs the scan listener on bscanView before calling
 * startConfig. Each successful encrypted image save stamps the current record with the test time
 * and the presenter's device id, then persists it. onDestroy releases GlobalConfig resources and
 * detaches the presenter.
 */
package cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.woniu.com.eventbuse.RxBus

import cn.com.drarinor.hsbscan.HSBScanView
import cn.com.drarinor.hsbscan.UltrasoundActivity
import cn.com.drarinor.hsbscan.config.GlobalConfig
import cn.com.drarinor.hsbscan.helper.Utils
import cn.com.drarinor.hsbscan.listener.OnBScanActionListener
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.BingLi
import cn.com.braletor.health.doctor.storage.service.BingLiStorage
import cn.com.braletor.health.doctor.usecase.measure.bscan.MeasureBScanActivity
import cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.presenter.UsbBscanPresenter
import cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.presenter.UsbBscanView
import cn.com.braletor.health.doctor.util.FileEncryptionUtil
import cn.com.braletor.health.doctor.util.TimeDate

import io.reactivex.functions.Consumer

import java.io.File
import java.util.Date
import java.util.Locale

class UprobeUSGFragment : DefaultFragment(), UsbBscanView {

    companion object {
        // Native libraries required by the ultrasound SDK
        init {
            // These loads run once, when the class is first initialized, so the libraries are
            // loaded before onViewCreated configures the scan view.
            System.loadLibrary("avdevice");
            System.loadLibrary("avcodec");
            System.loadLibrary("avfilter");
            System.loadLibrary("avformat");
            System.loadLibrary("avutil");
            System.loadLibrary("swresample");
            System.loadLibrary("swscale");
            System.loadLibrary("opencv_java2");

            System.loadLibrary("HS_USLib");
            System.loadLibrary("HS_USApi");
        }
    }

    private var titleLeftIv: ImageView? = null
    private var sexTv: TextView? = null
    private var nameTv: TextView? = null
    private var ageTv: TextView? = null
    private var bscanView: HSBScanView? = null

    private var bingLi: BingLi? = null
    private val presenter = UsbBscanPresenter()

    /**
     * Called from onViewCreated and from RxBus events; the record is stored first, so the save
     * callbacks use the latest one. Before onViewCreated the text views are null, so a call then
     * only stores the record, and it is shown later.
     */
    fun updatePatientInfo(bingLi: BingLi?) {
        this.bingLi = bingLi
        // A null gender shows the fixed fallback text.
        sexTv?.text = bingLi?.gender?.let {
            BaseUser.getGenderString(context, it.toByte())
        } ?: "未知性别"
        // A null or empty ID shows only the name; otherwise the ID and name are joined with two
        // spaces, e.g. ID "A12" and name "Li" give "A12  Li".
        nameTv?.text = if (bingLi?.ID.isNullOrEmpty()) {
            bingLi?.name
        } else {
            "${bingLi?.ID}  ${bingLi?.name}"
        }
        // With no birthday the age text is set to null.
        ageTv?.text = bingLi?.birthday?.let { TimeDate.getInstance(it).getAgeText() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        presenter.addView(this)

        RxBus.getInstance().bind(this)
            .eventClass(BingLi::class.java)
            .subscribe(Consumer {
                // Events that arrive while the fragment is not added are dropped entirely, so the
                // record is not stored either.
                if (isAdded) {
                    updatePatientInfo(it)
                }
            })
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater?.inflate(R.layout.uprobe_bscan_window_main, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        GlobalConfig.releaseResources();

        presenter.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        UltrasoundActivity.setLanguage(Locale.SIMPLIFIED_CHINESE, Locale.SIMPLIFIED_CHINESE)

        titleLeftIv = findViewById(R.id.title_left) as ImageView?
        sexTv = findViewById(R.id.title_tv_sex) as TextView?
        nameTv = findViewById(R.id.title_tv_name) as TextView?
        ageTv = findViewById(R.id.title_tv_old) as TextView?
        bscanView = findViewById(R.id.bscanView) as HSBScanView?

        titleLeftIv?.setOnClickListener {
            returnToMeasure()
        }
        // Shows a record that arrived over RxBus before the views existed.
        updatePatientInfo(bingLi)

        bscanView?.apply {
            setListener(object : OnBScanActionListener {
                override fun getVideoSavePath(): String {
                    // mkdir creates only the last directory level; the file name is the current
                    // timestamp with an .avi extension.
                    val dst = File(bingLi?.srcDir ?: "")
                    if (!dst.exists()) {
                        dst.mkdir()
                    }
                    return "${dst.absolutePath}${File.separator}${TimeDate.getInstance().getFileNameTime()}.avi"
                }

                override fun onSaveBitmap(bitmap: Bitmap?): Boolean {
                    // The image is named "pwd" plus a timestamp with a .jpg extension, inside the
                    // record's USG image directory.
                    val save = FileEncryptionUtil.saveEncryptedBitmap(bitmap, "${bingLi?.getUSGImgDirPath()}${File.separator}pwd${TimeDate.getInstance().getFileNameTime()}.jpg")
                    // The record is only updated and stored when the encrypted save reports
                    // success.
                    if (save) {
                        bingLi!!.testTime = Date()
                        bingLi?.testDevId = presenter.findDeviceId()
                        // The storage save is subscribed without waiting, so the result returned
                        // below does not depend on it.
                        BingLiStorage.getInstance().save(bingLi).subscribe()
                    }
                    return save
                }
            })
            // Called after setListener, so the listener is in place when configuration starts.
            startConfig(getActivity())
        }
    }

    fun setLanguage(locale: Locale?, locale1: Locale?) {
        Utils.Language.setLocales(locale, locale1, Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Does nothing unless the host activity is a MeasureBScanActivity.
     */
    private fun returnToMeasure() {
        (activity as? MeasureBScanActivity)?.toggleDrawer()
    }


}
