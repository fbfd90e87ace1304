/*
 * Hosts the B-scan ultrasound measurement screen. onContentReady wires the drawer and toolbar
 * clicks and subscribes to a close-measure event. It then reads the device type from the intent
 * and calls initFragment. initFragment uses landscape with UprobeUSGFragment for
 * HUI_SHENG_B_ULTRASONIC; any other device gets portrait with SonostarUSGFragment. Each fragment
 * is given the possibly null BingLi built from the intent's resident extra, and the portrait
 * fragment gets toggleDrawer as its manage callback so it can drive the activity's start drawer.
 */
package cn.com.braletor.health.doctor.usecase.measure.bscan

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import android.woniu.com.eventbuse.RxBus

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment
import cn.com.braletor.health.doctor.event.EventCloseMeasure
import cn.com.braletor.health.doctor.storage.bean.BingLi
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity
import cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity.AddBingLiActivity
import cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity.BingLiListActivity
import cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity.USGSettingFragment
import cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity.UprobeUSGFragment
import cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity.template.BscanTemplateManageActivity

import serial.jni.R as SerialR

@SuppressLint("SourceLockedOrientationActivity")
class MeasureBScanActivity : BaseActivity() {

    /**
     * A null factory, from a missing or wrong-typed extra, falls to the portrait branch, since
     * only identity with HUI_SHENG_B_ULTRASONIC selects landscape.
     */
    private fun initFragment(supportDeviceFactory: SupportDeviceFactory?) {
        val bingLi = getBingLiFromIntent()

        // B超
        if (supportDeviceFactory === SupportDeviceFactory.HUI_SHENG_B_ULTRASONIC) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            val bscanLandscapeFragment = UprobeUSGFragment()
            bscanLandscapeFragment.updatePatientInfo(bingLi)
            // This branch commits through fragmentManager while the other uses
            // supportFragmentManager. Both replace the same container, and commitAllowingStateLoss
            // lets the swap run even after state has been saved.
            fragmentManager.beginTransaction().replace(SerialR.id.content, bscanLandscapeFragment)
                .commitAllowingStateLoss()
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            val usgPortraitFragment = SonostarUSGFragment()
            // Passed as a function reference so the fragment can toggle the activity's drawer
            // without knowing the activity type.
            usgPortraitFragment.onManageClick = ::toggleDrawer
            usgPortraitFragment.setRecord(bingLi)
            supportFragmentManager.beginTransaction().replace(SerialR.id.content, usgPortraitFragment)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Returns without doing anything when the current layout has no drawerLayout view.
     */
    fun toggleDrawer() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout) ?: return
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START)
        } else {
            drawerLayout.openDrawer(Gravity.START)
        }
    }

    /**
     * Called before navigating away so the drawer is not left open when the user comes back.
     */
    private fun closeDrawerIfOpen() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout) ?: return
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START)
        }
    }


    /**
     * Returns null when the extras are absent or "resident" is not a HealthMeasureResident,
     * because the safe cast yields null instead of throwing.
     */
    protected fun getBingLiFromIntent(): BingLi? {
        val resident = intent?.extras?.getSerializable("resident") as? HealthMeasureResident
        PreferenceUtil.getLatestUserId()
        if (resident != null) {
            return BingLi(resident)
        }
        return null
    }

    override fun onContentReady() {
        super.onContentReady()
        RxBus.getInstance().bind(this).eventClass(EventCloseMeasure::class.java).subscribe {
            // The isFinishing check stops a repeated event from calling finish a second time.
            if (!isFinishing) {
                finish()
            }
        }

        findViewById<FrameLayout>(R.id.setting).setOnClickListener {
            USGSettingFragment.show(this)
        }
        findViewById<TextView>(R.id.helpLayout).setOnClickListener {
            if (checkNotOfflineMode()) {
                AssociationModuleFragment.start(getContext(), 24)
            }
        }

        findViewById<TextView>(R.id.bingLiList).setOnClickListener {
            closeDrawerIfOpen()
            BingLiListActivity.start(this)
        }
        findViewById<TextView>(R.id.templateManageTv).setOnClickListener {
            BscanTemplateManageActivity.start(this)
        }

        // The close button only dismisses the drawer and leaves the activity running.
        findViewById<FrameLayout>(R.id.close).setOnClickListener {
            closeDrawerIfOpen()
        }
        findViewById<TextView>(R.id.addbingLi).setOnClickListener {
            closeDrawerIfOpen()
            AddBingLiActivity.start(this)
        }

        // The safe cast on the next line turns an absent or differently typed extra into null,
        // which sends initFragment down the portrait path.
        val supportDeviceFactory = intent.getSerializableExtra("extra_support_device_factory")
        initFragment(supportDeviceFactory as? SupportDeviceFactory)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_measure_bscan
    }

}
