/*
 * Lets the user pick a device on one of two tabbed pages, one showing used devices and one for
 * adding a new device, each a fragment placed in the same content container. The toolbar title
 * comes from the health index passed in the launch extras. The whole extras bundle, including that
 * index, the new-device flag and the device type codes, is handed to whichever fragment is
 * created. The radio group's checked button decides which page is current, and each page's
 * fragment is built at most once per activity instance.
 */
package cn.com.braletor.health.doctor.ui.activity

import android.app.Activity
import android.app.Fragment
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.device.HealthIndex
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity
import cn.com.braletor.health.doctor.ui.fragment.NewDeviceFragment2
import cn.com.braletor.health.doctor.ui.fragment.UsedDeviceFragment2
import com.brivitec.health.android.device.DeviceType

class ChooseDeviceActivity : BaseActivity() {

    /**
     * Null until the used-device tab is first checked; later checks reuse this same instance.
     */
    private var usedDeviceFragment: UsedDeviceFragment2? = null
    /**
     * Null until the new-device tab is first checked; later checks reuse this same instance.
     */
    private var newDeviceFragment: NewDeviceFragment2? = null

    companion object {
        /**
         * Because types is a vararg after parameters with defaults, a caller passing device types
         * must name the earlier arguments or give all of them positionally.
         */
        fun start(activity: Activity? = null, fragment: Fragment? = null, isAddNewDevice: Boolean = false, index: HealthIndex? = null, vararg types: DeviceType) {
            val bundle = Bundle()
            val typeList = arrayListOf<Int>()
            // Only each type's int code is stored; an empty types list yields an empty ArrayList
            // rather than a missing extra.
            for (type in types) {
                typeList.add(type.code)
            }
            bundle.putSerializable("extra_health_index", index)
            bundle.putBoolean("isAddNewDevice", isAddNewDevice)
            bundle.putIntegerArrayList("extra_device_types", typeList)
            // Starts the screen for a result, with the request code fixed at 24, from either the
            // given activity or the given fragment.
            ActivityNavigator.startForResult(activity, fragment, ChooseDeviceActivity::class.java, bundle, 24)
        }
    }

    override fun getLayoutId() = R.layout.activity_choose_device

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        // The safe cast yields null when the extra is missing or not a HealthIndex, which the when
        // below falls through to else.
        val healthIndex = intent?.extras?.getSerializable("extra_health_index") as? HealthIndex
        val isAddNewDevice = intent?.extras?.getBoolean("isAddNewDevice", false) ?: false
        // Stays 0 for a null or unlisted index, so the toolbar title is then left untouched; for
        // example BREATHE gives choose_device_vital_capacity.
        var titleRes = 0
        when (healthIndex) {
            HealthIndex.BLOOD_PRESSURE  -> //血压
                titleRes = R.string.device_blood_pressure
            HealthIndex.BLOOD_GLUCOSE -> //血糖
                titleRes = R.string.device_blood_sugar
            HealthIndex.BLOOD_FAT -> //血脂
                titleRes = R.string.device_blood_fat
            HealthIndex.URINE -> //尿常规
                titleRes = R.string.device_urine
            HealthIndex.BREATHE -> {
                titleRes = R.string.choose_device_vital_capacity
            }
            HealthIndex.BIOCHEMICAL -> //生化
                titleRes = R.string.device_biochemical
            HealthIndex.ID_CARD_READER -> //身份证阅读器
                titleRes = R.string.device_id_card_reader
            HealthIndex.ECG -> //心电
                titleRes = R.string.device_ecg
            HealthIndex.THERMOMETER -> //体温
                titleRes = R.string.device_thermometer
            HealthIndex.BMI -> //BMI
                titleRes = R.string.device_bmi
            HealthIndex.BODY_FAT ->
                titleRes = R.string.device_bodyfat
            else -> {
            }
        }
        if (titleRes > 0) {
            mToolbar?.setTitle(titleRes)
        }

        val usedDeviceRadioBtn = findViewById<View>(R.id.usedDeviceRadioBtn) as RadioButton
        // Both listeners are set before the check call below, so that check fires one of them and
        // the initial page is shown.
        usedDeviceRadioBtn.setOnCheckedChangeListener { buttonView, isChecked -> showUsedDevicePage(buttonView, isChecked) }

        val newDeviceRadioBtn = findViewById<View>(R.id.newDeviceRadioBtn) as RadioButton
        newDeviceRadioBtn.setOnCheckedChangeListener { buttonView, isChecked -> showNewDevicePage(buttonView, isChecked) }
        val onSitemTypeChange = findViewById<View>(R.id.switchRadioGroup) as RadioGroup
        // With isAddNewDevice true the new-device page opens first; otherwise, including when the
        // extra is absent, the used-device page does.
        when (isAddNewDevice) {
            true -> onSitemTypeChange.check(R.id.newDeviceRadioBtn)
            false -> onSitemTypeChange.check(R.id.usedDeviceRadioBtn)
        }
    }

    /**
     * change to NewDeviceFragment2
     *
     * @param buttonView  buttonView
     * @param isChecked isChecked
     */
    protected fun showNewDevicePage(buttonView: CompoundButton, isChecked: Boolean) {
        // Unchecking a button also fires this listener; that false call is ignored, so only the
        // button being checked acts.
        if (isChecked) {
            if (null != usedDeviceFragment) {
                addFragmentOverlay(usedDeviceFragment!!, false)
            }
            // First visit creates the fragment and gives it the activity's extras as arguments;
            // later visits pass the stored instance to hideFragment instead.
            if (null == newDeviceFragment) {
                newDeviceFragment = NewDeviceFragment2()
                newDeviceFragment!!.arguments = intent?.extras
                replaceFragment(R.id.contentLayout, newDeviceFragment!!, false)
            } else {
                hideFragment(newDeviceFragment!!, false)
            }
        }
    }

    /**
     * change to UsedDeviceFragment2
     *
     * @param buttonView  buttonView
     * @param isChecked isChecked
     */
    protected fun showUsedDevicePage(buttonView: CompoundButton, isChecked: Boolean) {
        // Mirrors showNewDevicePage with the two fragments swapped.
        if (isChecked) {
            if (null != newDeviceFragment) {
                addFragmentOverlay(newDeviceFragment!!, false)
            }
            if (null == usedDeviceFragment) {
                usedDeviceFragment = UsedDeviceFragment2()
                usedDeviceFragment!!.arguments = intent?.extras
                replaceFragment(R.id.contentLayout, usedDeviceFragment!!, false)
            } else {
                hideFragment(usedDeviceFragment!!, false)
            }
        }
    }
}
