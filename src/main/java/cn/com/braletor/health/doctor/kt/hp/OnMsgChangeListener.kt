/*
 * Events raised by FamilySignViewHelper: team change, image preview, deleting entry index, and a
 * certificate replaced from its old path to its new one.
 */
package cn.com.braletor.health.doctor.kt.hp

import android.widget.ImageView
import cn.com.braletor.health.doctor.network.httpservice.request.RequestSign

interface OnMsgChangeListener {

    fun onTeamChangeRequested()

    fun onPreviewImage(imageView: ImageView, url: String?)

    fun onDeleteUser(index: Int)

    fun onSigningCertificateChanged(preSigningCertificate: String?, signingCertificate: String, index: Int, requestSign: RequestSign?)
}
