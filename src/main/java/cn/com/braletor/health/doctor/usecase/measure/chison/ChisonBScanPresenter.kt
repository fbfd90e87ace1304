/*
 * Holds the current resident and the BingLi record built from them, and pushes both to the
 * attached view. A resident arrives through changeResident, restoreState from a Bundle, or
 * applyBingLi, which can rebuild the resident from a record. saveImage stamps the record with the
 * time and the first USB device name, saves it, and writes an encrypted copy of the image.
 * Resident details are turned into DataModel JSON for an external package, either launching it or
 * handing the JSON to the view.
 */
package cn.com.braletor.health.doctor.usecase.measure.chison

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.support.v4.content.ContextCompat
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy
import cn.com.braletor.health.doctor.constant.device.HealthIndex
import cn.com.braletor.health.doctor.kt.presenter.JobBasePresenter
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.BingLi
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.storage.service.BingLiStorage
import cn.com.braletor.health.doctor.util.FileEncryptionUtil
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.Tools
import com.google.gson.Gson
import java.util.Date

class ChisonBScanPresenter : JobBasePresenter<ChisonBScanView>() {

    var resident: HealthMeasureResident? = null

    var healthRecordId: String? = null
    var healthIndex: HealthIndex? = null

    var bingLi: BingLi? = null

    /**
     * With no resident this returns null and leaves bingLi as it was; otherwise a new record
     * replaces any earlier bingLi.
     */
    private fun createBingLi(): BingLi? {
        return this.resident?.let { h ->
            BingLi(h).also { bingLi = it }
        }
    }

    /**
     * Returns null for an empty list instead of throwing as first() would.
     */
    private fun <T> ArrayList<T>.firstOrNull() = if (isEmpty()) null else first()

    private fun getUsbDeviceName(): String? {
        val usbManager = PiPiApplicationProxy.context().getSystemService(Context.USB_SERVICE) as UsbManager
        // deviceList may be null, so an empty map stands in; the first device in the map's
        // iteration order is used, or null when none is attached.
        val devices = ArrayList<UsbDevice>((usbManager.deviceList ?: LinkedHashMap<String, UsbDevice>()).values)
        return devices.firstOrNull()?.deviceName
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which maps
     * to false.
     */
    private fun isPackageInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * The view hears about the resident first, then the record rebuilt from that resident is
     * pushed.
     */
    fun changeResident(resident: HealthMeasureResident) {
        this.resident = resident
        view?.onResidentChanged(resident)
        createBingLi()
        bingLi?.let { view?.onBingLiUpdated(it) }
    }

    /**
     * The file is deleted even when the path is not listed; only the first matching entry is
     * dropped from the record.
     */
    fun removePickedImage(path: String) {
        FileUtil.deleteFileByPath(path)
        bingLi?.pickedImgPaths?.takeIf(List<String>::isNotEmpty)?.let { l ->
            val index = l.indexOf(path)
            if (index > -1) {
                l.removeAt(index)
            }
        }
    }

    /**
     * A null bundle or missing key sets resident and healthRecordId to null, while healthIndex
     * keeps its current value.
     */
    fun restoreState(bundle: Bundle?) {
        this.resident = bundle?.getSerializable("resident") as? HealthMeasureResident
        this.healthRecordId = bundle?.getString("extra_health_record_id")
        this.healthIndex = bundle?.getSerializable("extra_health_index") as? HealthIndex ?: this.healthIndex
    }

    /**
     * onBingLiUpdated is not called here; if building the resident throws, resident is cleared and
     * the view is not told.
     */
    fun applyBingLi(event: BingLi, updateResident: Boolean = false) {
        this.bingLi = event
        if (updateResident) {
            try {
                this.resident = HealthMeasureResident(event.healthRecordId, null, null, event.name, event.gender, event.birthday).apply { view?.onResidentChanged(this) }
            } catch (e: Exception) {
                this.resident = null
            }
        }
    }

    /**
     * With a resident, the record is rebuilt from it before being pushed; without one, the
     * existing record is pushed as is.
     */
    fun refresh() {
        this.resident?.let { h: HealthMeasureResident ->
            changeResident(h)
        }
        bingLi?.let { view?.onBingLiUpdated(it) }
    }

    /**
     * Does nothing without a record; the view receives the encrypted copy's path, not the source
     * path.
     */
    fun saveImage(path: String) {
        val l: BingLi = bingLi ?: return
        l.testTime = Date()
        l.testDevId = getUsbDeviceName()
        BingLiStorage.getInstance().save(l).subscribe()
        val p = l.newUSGImgFilePath()
        FileEncryptionUtil.encryptImageFile(path, p)
        view?.onImageSaved(p)
    }

    /**
     * Launches the given activity with the resident JSON under the jsonData extra, or shows a
     * toast and stops when the package is missing.
     */
    fun openChisonApp(context: Context) {
        val dstName = "com.chison.android.pu"
        if (!isPackageInstalled(context, dstName)) {
            view?.showToast("没有安装祥生超声App")
            return
        }
        val intent = Intent()
        intent.setClassName(dstName, "com.chison.android.pu.View.Splash.SplashActivity")
        val data = DataModel()
        val resident = this@ChisonBScanPresenter.resident
        data.healthRecordId = resident?.healthRecordId
        data.name = resident?.name
        // Gender falls back to 3 when there is no resident or no gender.
        data.gender = (resident?.gender ?: 3).toInt()
        data.age = BaseUser.getAge(resident?.birthDay)
        val jsonData = Gson().toJson(data)
        intent.putExtra("jsonData", jsonData)
        ContextCompat.startActivity(context, intent, null)
    }

    /**
     * Builds the same payload as openChisonApp, but gives it to the view; when not installed,
     * takeIf yields null and the elvis branch reports it.
     */
    fun sendResidentJson(context: Context) {
        val dstName = "com.chison.android.pu"
        Tools.isAppInstalled(context, dstName).takeIf { it }?.also {
            val data = DataModel()
            val resident = resident
            data.healthRecordId = resident?.healthRecordId
            data.name = resident?.name
            data.gender = (resident?.gender ?: 3).toInt()
            data.age = BaseUser.getAge(resident?.birthDay)
            view?.onDataReady(Gson().toJson(data))
        } ?: view?.onAppNotInstalled()
    }
}
