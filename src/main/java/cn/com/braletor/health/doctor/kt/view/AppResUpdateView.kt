/*
 * Screen callbacks for an update check result, its download URL, download progress, or no update
 * available.
 */
package cn.com.braletor.health.doctor.kt.view

import cn.com.braletor.health.doctor.view.base.BaseView

interface AppResUpdateView : BaseView {

    fun showForceUpdate(versionCode: Int, isForce: Boolean)

    fun showDownloadUrl(url: String)

    fun showUpdateProgress(progress: Int)

    fun showNoUpdate()

}
