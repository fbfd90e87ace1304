/*
 * Lets the user scan for nearby Bluetooth devices of one DeviceType and pick one, which is handed
 * back to the caller as the activity result. start passes the type in, onCreateContent reads it,
 * connects the scanner to a MyHandler dispatcher, and starts a scan once the location permission
 * is granted, or shows a settings dialog if it is not. The scanner reports progress as messages,
 * and MyHandler forwards them to the add and show methods, which keep the devices list, its
 * adapter and the status views in step. Each scan result is filtered by matchesDevice, which
 * matches by address prefix, by a name pattern, or by comma-separated name keywords for each type.
 */
package cn.com.braletor.health.doctor.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Fragment
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.storage.bean.Device
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity
import cn.com.braletor.health.doctor.ui.fragment.getDeviceIconRes
import cn.com.braletor.health.doctor.util.DialogUtil

import com.valvidor.android.device.bluetooth.compat.BluetoothScannerCompat
import com.valvidor.android.device.bluetooth.compat.ScanResultCompat
import com.valvidor.android.device.bluetooth.exception.BluetoothNotSupportException
import com.valvidor.android.device.dispatcher.HandlerDispatcher
import com.valvidor.android.device.permission.OnPermissionRequestListener
import com.valvidor.android.device.permission.PermissionUtil
import com.brivitec.health.android.device.DeviceType

import java.lang.ref.WeakReference
import java.util.Locale

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.activity_bluetooth_device_scan.*

class BluetoothDeviceScanActivity : BaseActivity() {

    companion object {

        /**
         * Either activity or fragment may be given to navigateForResult. The launch uses request
         * code 18, and a chosen device comes back under the "measureDevice" extra.
         */
        fun start(activity: Activity? = null, fragment: Fragment? = null, deviceType: DeviceType) {
            val bundle = Bundle()
            bundle.putSerializable("extra_device_type", deviceType)
            ActivityNavigator.navigateForResult(activity, fragment, BluetoothDeviceScanActivity::class.java, bundle, 18)
        }
    }

    // The scan filter and every Device built from a result use this. It stays null if the
    // launching intent carried no type, and then matchesNameKeywords rejects every result.
    private var deviceType: DeviceType? = null

    private var scanner: BluetoothScannerCompat? = null

    // Holds the results shown in the list, at most one per MAC address. It is cleared when each
    // new scan starts.
    private val devices = ArrayList<Device>()

    private val adapter = Adapter()

    // Scan events arrive on this dispatcher, set on the scanner in onCreateContent, so the UI
    // updates run through MyHandler.handleMessage.
    private val handler = MyHandler(this)

    override fun getLayoutId(): Int {
        return R.layout.activity_bluetooth_device_scan
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)

        // If the extra is missing or is not a DeviceType, the current field value is kept.
        deviceType = intent?.extras?.getSerializable("extra_device_type") as? DeviceType ?: deviceType

        scanner = BluetoothScannerCompat(this, 3)

        scanner?.setMsgDispatcher(handler)

        searchDeviceListView.adapter = adapter
        deviceNotFoundTipsLayout.setOnClickListener {
            DialogUtil.showNoDeviceHelpPopup(it, this@BluetoothDeviceScanActivity)
        }

        // The scan is stopped before the activity finishes, so no more results are dispatched once
        // a device has been chosen. The position indexes devices directly, because the adapter
        // returns devices[position] for each row.
        searchDeviceListView.setOnItemClickListener { _, _, position, _ ->
            scanner?.stopScan()
            val data = Intent()
            data.putExtra("measureDevice", devices[position])
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        refreshBtn.setOnClickListener {
            checkPermissionsAndStartScan()
        }
        // A scan is attempted as soon as the screen is created. The refresh button and the return
        // from settings repeat this same path.
        checkPermissionsAndStartScan()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from the app settings page opened for the location permission
        if (requestCode == 433) {
            checkPermissionsAndStartScan()
        }
    }

    // The listener receives true only when the coarse location permission is granted. On any other
    // answer, including null, the user gets the settings dialog instead of a scan.
    private fun checkPermissionsAndStartScan() {
        PermissionUtil.requestPermissions(this, object : com.valvidor.android.device.permission.OnPermissionRequestListener<Boolean> {
            override fun onResult(date: Boolean?) {
                if (date == true) {
                    // Each scan result passes through matchesDevice with the current type, so only
                    // matching devices reach addScannedDevice.
                    scanner?.scanWithFilter { matchesDevice(deviceType, it) }
                } else {
                    showLocationPermissionDialog()
                }
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun containsDevice(macAddress: String): Boolean {
        return devices.any { it.macAddress == macAddress }
    }

    // The adapter reads the activity's devices list directly, so every change to that list must be
    // followed by notifyDataSetChanged.
    private inner class Adapter : BaseAdapter() {
        override fun getCount(): Int {
            return devices.size
        }

        override fun getItem(position: Int): Device {
            return devices[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * A recycled row reuses the ViewHolder stored in its tag. Only a new row is inflated and
         * tagged.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view: View
            var holder: ViewHolder
            if (convertView == null) {
                view =
                    LayoutInflater.from(parent.context).inflate(R.layout.list_item_used_or_new_device, parent, false)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }
            holder.bind(getItem(position))
            return view
        }

        private inner class ViewHolder(override val containerView: View) : LayoutContainer {
            fun bind(device: Device) {
                containerView.findViewById<ImageView>(R.id.iconIv)?.setImageResource(getDeviceIconRes(device.type))
                // The row text joins brand and deviceName with no separator and puts a space
                // before model. For example, brand "A", deviceName "B" and model "C" give "AB C".
                // A null type leaves the text null.
                containerView.findViewById<TextView>(R.id.nameTv)?.text =
                    device.type?.let { it.brand + it.deviceName + " " + it.model }
                // This lookup has no safe call, so the row layout must contain lastUsedTimeTv.
                containerView.findViewById<TextView>(R.id.lastUsedTimeTv).visibility = View.GONE
            }
        }
    }

    // Results are deduplicated by MAC address, so repeated advertisements from one device add a
    // single row.
    private fun addScannedDevice(result: ScanResultCompat) {
        if (!containsDevice(result.device.address)) {
            devices.add(Device(result.device, deviceType))
            adapter.notifyDataSetChanged()
        }
        // These steps run for duplicates too, so the count text always equals devices.size after
        // any result.
        openBluetoothTips.visibility = View.GONE
        searchStatusTipsTv.text =
            String.format(getString(R.string.device_search_number_tips), devices.size)
    }

    // Only BluetoothNotSupportException gets a toast. Every error ends the search state and
    // re-enables refresh, the same way showSearchFinished does.
    private fun showScanError(throwable: Throwable?) {
        if (throwable is BluetoothNotSupportException) {
            showToast("当前设备不支持蓝牙")
        }
        progressBar.visibility = View.GONE
        if (devices.isEmpty()) {
            searchStatusTipsTv.text = getString(R.string.device_search_null)
        }
        refreshBtn.isEnabled = true
    }

    // This runs when the scanner reports that a scan has started. The list is emptied there and
    // not in the refresh click handler, so a refused permission leaves the old results on screen.
    private fun showSearching() {
        devices.clear()
        adapter.notifyDataSetChanged()
        progressBar.visibility = View.VISIBLE
        searchStatusTipsTv.text = getString(R.string.device_searching)
        // The button stays disabled until a finish or error message re-enables it, which prevents
        // overlapping scans.
        refreshBtn.isEnabled = false
    }

    private fun showSearchFinished() {
        progressBar.visibility = View.GONE
        if (devices.isEmpty()) {
            searchStatusTipsTv.text = getString(R.string.device_search_null)
        }
        refreshBtn.isEnabled = true
    }

    // The intent points at this app's details page in system settings.
    private fun showLocationPermissionDialog() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        // The dialog offers to open settings only when some activity can handle the intent.
        // Otherwise it only tells the user where to go. Neither dialog can be dismissed by tapping
        // outside it.
        if (intent.resolveActivity(packageManager) != null) {
            AlertDialog.Builder(this)
                .setTitle("扫描蓝牙设备需要打开您的位置权限，是否现在去设置？")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // Request code 433 is what onActivityResult checks, so returning from
                        // settings triggers a new permission check and scan.
                        startActivityForResult(intent, 433)
                    }
                })
                .setCancelable(false)
                .show()
        } else {
            AlertDialog.Builder(this)
                .setTitle("扫描蓝牙设备需要打开您的位置权限，请到该应用的设置页面去设置")
                .setNegativeButton("确定", null)
                .setCancelable(false)
                .show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The guide menu is inflated only when hasSearchGuide accepts the current type. Otherwise
        // there is no action_guid item to select.
        if (hasSearchGuide(deviceType)) {
            menuInflater.inflate(R.menu.menu_guide, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_guid -> {
                DeviceGuideActivity2.start(this, deviceType, true)
            }
        }
        return super.onOptionsItemSelected(item)
    }


    // After the handler is cleaned up, its weak reference is empty, so any message that arrives
    // late is ignored instead of touching destroyed views.
    override fun onDestroy() {
        scanner?.cleanup()
        handler.cleanup()
        super.onDestroy()
    }

    // The handler is a static nested class with a weak reference, so pending messages do not keep
    // a finished activity alive.
    private class MyHandler(activity: BluetoothDeviceScanActivity) : HandlerDispatcher() {

        private val activityRef = WeakReference(activity)

        override fun cleanup() {
            super.cleanup()
            activityRef.clear()
        }

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // This is null after cleanup or after the activity has been collected, and then the
            // message is dropped.
            val activity = activityRef.get()
            if (activity != null) {
                when (msg?.what) {
                    // scan result
                    2001 -> {
                        msg.obj?.let {
                            activity.addScannedDevice(it as ScanResultCompat)
                        }
                    }
                    // scan error
                    2004 -> {
                        activity.showScanError(msg.obj as? Throwable)
                    }
                    // scan started
                    2002 -> {
                        activity.showSearching()
                    }
                    // scan finished
                    2003 -> {
                        activity.showSearchFinished()
                    }
                }
            }
        }
    }
}

/**
 * This is the public entry point for the scan filter. It delegates to matchesScan.
 */
fun matchesDevice(type: DeviceType?, compat: ScanResultCompat): Boolean {
    return matchesScan(type, compat)
}

/**
 * 获取机器设备名称关键字, 逗号分割
 */
private fun getNameKeywords(type: DeviceType): String? {
    // As a when expression over the enum with no else branch, this must list every DeviceType
    // constant. A null result means the type cannot be matched by name keywords.
    return when (type) {
        DeviceType.HUXIJIA_VC -> null

        DeviceType.AIKANG_GLU -> "OGM"
        DeviceType.AIKANG_BLOOD_FAT -> "iGa"
        DeviceType.AIKANG_URINE -> "iGa"
        DeviceType.AIKANG_URINE_U120 -> "JBM-141"

        DeviceType.CHOICE_TEMPERATURE -> "Bluetooth BP"
        DeviceType.CHOICE_BLOOD_OXYGEN -> "iChoice"

        DeviceType.JINGLUN_IDCARD -> "iDR"
        DeviceType.WEINAXIN_BIO -> "PM1"
        DeviceType.TD_BODY_TEMP -> "Bluetooth BP"
        DeviceType.URINO_U80K -> "Bluetooth BP"

        DeviceType.KRK_ECG -> "PC80B"
        DeviceType.KRK_OXYGEN_PC60NW1 -> "PC-60NW-1"
        DeviceType.KRK_OXYGEN_POD -> "POD"
        DeviceType.KRK_OXYGEN_PC68B -> "PC-68B"
        DeviceType.KRK_VITAL_SIGNS -> "PC-200"

        DeviceType.ULITE_GLU -> "URIT-80"
        DeviceType.ULITE_HB -> "URIT"
        // matchesNameKeywords splits lists like this one on commas and trims each part, so any one
        // of the listed names is enough for a match.
        DeviceType.ULITE_URINE -> "HMSoft,U31_Main,U31-"
        DeviceType.ULITE_VITAL_SIGNS -> "NLB"
        DeviceType.ULITE_ECG -> "ECG"

        DeviceType.MAIBOBO_BP88A -> "RBP,BP"
        DeviceType.MAIBOBO_RBP9805 -> "BP,RBP"

        DeviceType.RKHY_ECG -> "BTM"
        DeviceType.HETAIDA_BODY_TEMP -> "HC-08"
        DeviceType.YOLANDA_BODY_FAT -> "Yolanda-CS10C1,Yolanda-CS11,Yolanda-CS20E1,Yolanda-CS20E2,Yolanda-CS20F1,Yolanda-CS20F2,Yolanda-CS20G1,Yolanda-CS20G2,Yolanda-CS20H,Yolanda-CS20I,QN-Scale,Beryl-CS40A,BH-ScaleA,QN-Scale1"

        DeviceType.BENECHECK_MULTI -> "BeneCheck-"
        DeviceType.BENECHECK_HB -> "BeneCheck TC-B"

        DeviceType.CONTEC_BP -> "NIBP"
        DeviceType.CONTEC_OXYGEN -> "SpO2"
        DeviceType.CONTEC_VC -> "PULMO"
        DeviceType.CONTEC_FETAL_HR -> "FHR"
        DeviceType.CONTEC_ECG -> "ECGWS12"

        DeviceType.SINO_MULTI -> "BDE_WEIXIN,SNPB-01"

        DeviceType.YUWELL_YE680A -> "Yuwell BP-YE680A"
        DeviceType.YUWELL_305B -> "Yuwell Glucose"

        DeviceType.LEJIA_3HW_900BZ -> "LEJIA"
        DeviceType.EMP_URINO_UI_PRO -> "BLE-EMP-UI"
        DeviceType.EMP_URINO_UI_10A -> "BLE-EMP-Ui,BLE-EMP-UI"

        DeviceType.ZEALSON_GUC -> "BLE DEVICE"

        DeviceType.INVS300 -> "INVS300"
        DeviceType.RL01_FD -> "GYY-T"

        DeviceType.FU_RUI_KANG_BW -> "SWAN"

        DeviceType.SANMING_GLUCOS_BLOOD -> "BLE to Uart 3"
    }
}

/**
 * 通过 地址 或 设备名称 匹配设备
 */
@SuppressLint("MissingPermission")
private fun matchesScan(type: DeviceType?, compat: ScanResultCompat): Boolean {
    // Only three types use special rules. Every other type falls back to the keyword match.
    return when (type) {
        DeviceType.RKHY_ECG -> {
            // For this type, an address with this prefix matches regardless of name, compared
            // without regard to case. Any other address still gets the keyword check.
            if (compat.address.startsWith("00:1B:35", true)) {
                true
            } else {
                matchesNameKeywords(type, compat)
            }
        }
        // matches needs the whole name to fit the pattern and is case-sensitive. So "B123456789"
        // matches, while "b123456789" and "B12345678" do not. A null name is rejected.
        DeviceType.HUXIJIA_VC -> {
            // B + 9位数字
            compat.device.name?.matches(Regex("B[0-9]{9}")) ?: false
        }
        DeviceType.KRK_ECG -> {
            val name = compat.device?.name ?: ""
            // Names that are empty or contain "ble" or "BLE" are rejected before the keyword
            // check. Other spellings, such as "Ble", still pass through to it.
            if (!TextUtils.isEmpty(name) && !name.contains("ble") && !name.contains("BLE")) {
                matchesNameKeywords(type, compat)
            } else {
                false
            }
        }
        else -> matchesNameKeywords(type, compat)
    }
}

/**
 * 通过 匹配 设备名称关键字, 逗号分割
 */
@SuppressLint("MissingPermission")
private fun matchesNameKeywords(type: DeviceType?, compat: ScanResultCompat): Boolean {
    // Returns false for a null type, a blank device name, or a type whose keyword list is null or
    // blank.
    if (type != null) {
        val name = compat.device.name
        if (!name.isNullOrBlank()) {
            getNameKeywords(type)?.let {
                if (it.isNotBlank()) {
                    // Each keyword is tested as a substring of the device name. For example,
                    // "RBP,BP" splits into "RBP" and "BP", and a device named " Abp 1 " becomes
                    // "abp 1", which contains "bp", so it matches.
                    for (keyword in it.split(",")) {
                        // Both sides are trimmed and lowercased with the default locale, so the
                        // match ignores case and surrounding spaces.
                        if (compat.device.name.trim().lowercase(Locale.getDefault())
                                .contains(keyword.trim().lowercase(Locale.getDefault()))
                        ) {
                            return true
                        }
                    }
                }
            }
        }
    }
    return false
}
