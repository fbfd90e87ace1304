/*
 * A settings screen that shows four feature switches backed by flags on FunctionManager, plus
 * buttons that open debug and test screens and clear the downloaded web resources.
 * FunctionManager.load runs in onCreateViewInit, onViewCreated copies the loaded flags into the
 * switches, each toggle writes its flag back through setFunctionSwitch, and save runs in
 * onDestroy. Flags therefore change in memory at once but are only persisted when the fragment is
 * destroyed. The mainView adapter lets a MainPresenter report toasts and loading state through
 * this fragment.
 */
package cn.com.braletor.health.doctor.kt.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.kt.test.AllSpkgFragment
import cn.com.braletor.health.doctor.kt.test.FunctionTestFragment
import cn.com.braletor.health.doctor.manager.FunctionManager
import cn.com.braletor.health.doctor.presenter.MainPresenter
import cn.com.braletor.health.doctor.storage.bean.AppResource
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.storage.service.DataUpdateInfoStorage
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity
import cn.com.braletor.health.doctor.ui.fragment.DebugFragment
import cn.com.braletor.health.doctor.ui.fragment.base.NoToolBarFragment
import cn.com.braletor.health.doctor.util.EmptyObserver
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.view.MainView
import kotlinx.android.synthetic.main.fragment_function_controller.*

class FunctionControllerFragment : NoToolBarFragment(), CompoundButton.OnCheckedChangeListener {
    // Forwards toast and loading calls from the presenter to this fragment, leaves the sync and
    // resource callbacks empty, and always reports the view as open.
    val mainView = object : MainView {
        override fun showToast(msg: String?) {
            this@FunctionControllerFragment.showToast(msg)
        }

        override fun showToast(msgResId: Int) {
            this@FunctionControllerFragment.showToast(this@FunctionControllerFragment.getString(msgResId))
        }


        override fun closeLoading() {
            this@FunctionControllerFragment.closeLoading()
        }

        override fun showAppResources(appResources: MutableList<AppResource>?) {
        }

        override fun showSyncErrorMsg(state: Int, msg: String?) {
        }

        override fun dismissSyncDialog() {
        }

        override fun isClosed(): Boolean {
            return false
        }

        override fun showSyncDialog() {
        }

        override fun getContext(): Context {
            return activity
        }

        override fun showLoading() {
            this@FunctionControllerFragment.showLoading()
        }

    }

    // Maps the switch's view id to its FunctionManager flag. With a null button the id is null, so
    // the call falls into the else branch.
    private fun setFunctionSwitch(compoundButton: CompoundButton?, isChecked: Boolean) {
        when (compoundButton?.id) {
            R.id.medicalInsurance -> {
                FunctionManager.medicalInsuranceEnabled = isChecked
            }
            R.id.remoteEcg -> {
                FunctionManager.remoteEcgEnabled = isChecked
            }
            R.id.ecg_wave_filter -> {
                FunctionManager.ecgWaveFilterEnabled = isChecked
            }
            R.id.createInformedBook -> {
                FunctionManager.createInformedBookEnabled = isChecked
            }
            else -> {
                // An id that matches none of the four switches is only logged and changes no flag.
                Timber.log("FunctionControllerFragment", compoundButton?.id)
            }
        }
    }

    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        setFunctionSwitch(compoundButton, isChecked)
    }

    // Loading must happen here, before onViewCreated reads the flags into the switches. A null
    // view returns early and skips the load, so the switches then show whatever the flags already
    // held.
    override fun onCreateViewInit(view: View?) {
        if (view == null) return
        FunctionManager.load()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Persists every toggle made while the fragment was alive, after the base class has
        // finished its own teardown.
        FunctionManager.save()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Checked states are set before the listeners are attached, so this initial sync does not
        // trigger onCheckedChanged or rewrite the flags.
        medicalInsurance.isChecked = FunctionManager.medicalInsuranceEnabled
        remoteEcg.isChecked = FunctionManager.remoteEcgEnabled
        ecg_wave_filter.isChecked = FunctionManager.ecgWaveFilterEnabled
        createInformedBook.isChecked = FunctionManager.createInformedBookEnabled

        medicalInsurance.setOnCheckedChangeListener(this)
        remoteEcg.setOnCheckedChangeListener(this)
        ecg_wave_filter.setOnCheckedChangeListener(this)
        createInformedBook.setOnCheckedChangeListener(this)

        openDebug.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                StartUpFragmentActivity.launch(context, DebugFragment::class.java)
            }

        })

        testSpkg.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startFragment(activity, AllSpkgFragment::class.java)
            }

        })

        // A new presenter is created on each view creation. It is given mainView, so its toasts
        // and loading calls reach this fragment.
        val mainPresenter = MainPresenter()
        mainPresenter.addView(mainView)

        clearWeb.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The result only selects which toast is shown. The update-time reset below runs
                // whether or not the deletion succeeded.
                val deleteResult = FileUtil.deleteFileByPath(FileManager.getWebDir())

                // Reset the stored update time of the resource version check to the epoch
                val updateCheckInfo = DataUpdateInfoStorage.getInstance().saveUpdateTime(
                        "common/app/check/resource/version/byappversion",
                        TimeDate.getInstance("1970-01-01 00:00:00").toDate())

                // Subscribing starts the save. The observer takes no action on the result, so the
                // toast reflects only the file deletion, not whether the save worked.
                updateCheckInfo.subscribe(EmptyObserver())

                if (deleteResult){
                    showToast("删除成功")
                }else{
                    showToast("删除失败")
                }
            }

        })

        test.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startFragment(this@FunctionControllerFragment, FunctionTestFragment::class.java)
            }
        })
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_function_controller
    }

    companion object {
        /**
         * Opens this fragment inside KotlinFragmentUnFoldActivity from any Context, without
         * needing an existing fragment host.
         */
        fun start(context: Context){
            KotlinFragmentUnFoldActivity.startFromContext(context, FunctionControllerFragment::class.java)
        }
    }

    // Adds nothing beyond the base class behaviour.
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
