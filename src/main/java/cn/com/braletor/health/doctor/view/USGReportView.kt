package cn.com.braletor.health.doctor.view

import cn.com.braletor.health.doctor.storage.bean.BscanImage
import cn.com.braletor.health.doctor.storage.bean.HMRBScan
import cn.com.braletor.health.doctor.usecase.signature.Signature
import cn.com.braletor.health.doctor.view.base.BaseView

/** The B-scan report: its images, the doctor's signature and the upload result. */
interface USGReportView : BaseView {

    fun onImagesChanged(value: List<BscanImage>)

    fun onSignatureSelected(signature: Signature?)

    fun onReportUploaded(isSuccessed: Boolean, isNormal: Boolean, mBScan: HMRBScan, message: String?)
}
