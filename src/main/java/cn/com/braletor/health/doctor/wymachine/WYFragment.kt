/*
 * Base screen for measurement pages. It supplies a shared layout, hosts each subclass's content
 * inside it, shows the chosen resident, and hands state to a presenter. The presenter gets the
 * fragment arguments in onCreate, and its resident, if one is set, fills the header in onViewInit.
 * Picking another resident comes back through onActivityResult to presenter.changeResident. Back
 * presses check presenter.hasDataNoSave and ask for confirmation before finishing, and runUI
 * starts main-thread coroutines through the presenter.
 */
package cn.com.braletor.health.doctor.wymachine

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.ViewSwitcher
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.base.SimpleFragment
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener
import cn.com.braletor.health.doctor.storage.bean.BaseUser
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident
import cn.com.braletor.health.doctor.util.DialogUtil
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.view.customize.RoundImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

abstract class WYFragment<D : HMRBase> : SimpleFragment() {

    /**
     * Subclasses provide the presenter, and it must already be usable in onCreate, because
     * initArguments is called there.
     */
    abstract val presenter: WYPresenter<out WYFragment<D>, D>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter?.initArguments(arguments)
    }

    override fun onCreateLayoutRes(): Int {
        return R.layout.fragment_wy_base_measure
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        // The subclass layout is inflated into contentLl only when onMeasureContent returns a
        // positive id and an inflater was given; otherwise contentLl is left empty. attachToRoot
        // true adds the inflated views to it directly.
        rootView?.findViewById<LinearLayout>(R.id.contentLl)?.takeIf {
            onMeasureContent() > 0 && inflater != null
        }?.also {
            inflater?.inflate(onMeasureContent(), it, true)
        }

        return rootView

    }

    override fun onViewInit(view: View) {
        presenter.resident?.also {
            changeResident(it)
        }

        // Tapping the resident area opens the resident picker whether or not a resident is already
        // shown.
        requireView().findViewById<ViewSwitcher>(R.id.residentInfoSwitcher).apply {
            setOnClickListener {
                toPickResident()
            }
        }
    }

    open fun changeResident(resident: HealthMeasureResident) {
        requireView().findViewById<ViewSwitcher>(R.id.residentInfoSwitcher).also {
            // Child index 1 of the switcher is shown before the resident views below are filled
            // in.
            it.displayedChild = 1
        }

        requireView().findViewById<RoundImageView>(R.id.avatarIv).also {
            ImageLoadUtil.loadCircleImage(it, resident.avatar)
        }

        requireView().findViewById<TextView>(R.id.ageTv).also {
            // The age from birthDay is formatted with the 岁 suffix, so an age of 35 becomes "35岁".
            it.text = String.format("%s岁", BaseUser.getAge(resident.birthDay))
        }

        requireView().findViewById<TextView>(R.id.residentNameTv).also {
            it.text = resident.name
        }

        requireView().findViewById<TextView>(R.id.genderTv).also {
            it.text = BaseUser.getGenderString(context, resident.gender)
        }
    }

    abstract fun onMeasureContent() : Int

    /**
     * The popup is anchored on selectResidentTv. OK opens the picker, and cancel calls the
     * optional callback; passing null means cancel runs nothing here.
     */
    fun showPickResidentDialog(onCancelListener : (() -> Unit)?) {
        DialogUtil.showCustomButtonPopup(
            requireView().findViewById(R.id.selectResidentTv),
            context,
            getString(R.string.device_select_resident),
            getString(R.string.device_select_resident_ok),
            getString(R.string.device_select_resident_cancle),
            object : OnDialogClickListener {
                override fun onCancleListener() {
                    onCancelListener?.invoke()
                }

                override fun onOKClickListener(popWindow: PopupWindow) {
                    toPickResident()
                }

            }
        )
    }

    fun toPickResident() {
        // The picker is launched with this fragment, and its result is handled in onActivityResult
        // below.
        PickResidentActivity.launch(null, this)
    }

    fun showAlertResultNotSavedDialog(onConfirmListener: (() -> Unit)?) {
        DialogUtil.showTitledConfirmDialog(
            mActivity,
            getString(R.string.device_measure_result_back_tips),
            DialogInterface.OnClickListener { _, _ ->
                onConfirmListener?.invoke()
            }
        )
    }

    /**
     * Coroutines started here run on Dispatchers.Main through the presenter's launch, so they
     * belong to whatever scope the presenter provides.
     */
    fun runUI(block: suspend CoroutineScope.() -> Unit) {
        presenter.launch(
            context = Dispatchers.Main,
            block = block
        )
    }

    override fun onBackPressed(): Boolean {
        // When there are unsaved results, the screen finishes only from the confirm callback of
        // the dialog.
        if (presenter.hasDataNoSave) {
            showAlertResultNotSavedDialog {
                finish()
            }
        }else {
            finish()
        }
        // Both branches return true, so the back press is always consumed here.
        return true
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0x13 is handled, and resultCode is not checked. If the intent or its
        // "resident" extra is missing, the current resident stays unchanged.
        if (requestCode == 0x13) {
            data?.getParcelableExtra<Resident>("resident")?.also {
                presenter.changeResident(HealthMeasureResident(it))
            }
        }
    }

    /**
     * Closes the screen once the measurement data has been saved.
     */
    fun onMeasureDataSaved() {
        finish()
    }
}
