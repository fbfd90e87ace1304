/*
 * Shows and saves the offline mode settings and the state of the resident record download, with
 * OfflineModePresenter doing the work. The presenter fills the view from onViewCreated and reports
 * back through updateDownloadStatus. EventUpdateRecords events drive changeDownRecordsStatus2.
 * Saving needs imported records and no running list update before both switch values go to the
 * presenter and the activity closes.
 */
package cn.com.braletor.health.doctor.offline.ui

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventUpdateRecords
import cn.com.braletor.health.doctor.kt.custom.PreventCombosTextView
import cn.com.braletor.health.doctor.manager.SnailNotificationManager
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment
import cn.com.braletor.health.doctor.util.DialogUtil
import io.reactivex.functions.Consumer

class OfflineModeFragment : BaseFragment() {

    /**
     * Created together with the fragment and given this fragment; it is told in onDestroyView
     * before super runs.
     */
    val presenter = OfflineModePresenter(this)

    /**
     * progressColor marks progress or downloaded records, and warningColor marks a missing
     * download or a failure.
     */
    private val progressColor = Color.parseColor("#0CC1B5")
    private val warningColor = Color.parseColor("#F58A2B")

    /**
     * Read from the arguments set by OfflineModeActivity; it stays false when they are absent.
     */
    var justShut = false

    override fun getLayoutResID(): Int {
        return R.layout.fragment_offline_mode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        justShut = arguments?.getBoolean(OfflineModeActivity.JUST_SHUT_KEY, false) ?: false
        bindEvent(EventUpdateRecords::class.java, Consumer {
            changeDownRecordsStatus2(it)
        })
    }

    override fun onDestroyView() {
        presenter.onDestroyView()
        super.onDestroyView()
    }

    override fun onCreateViewInit(view: View?) {

    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both switches start from the stored state, which onBackPressed later compares against.
        requireView().findViewById<Switch>(R.id.offlineModeSwitch).apply {
            isChecked = OfflineModeManager.isOfflineMode()
        }

        requireView().findViewById<Switch>(R.id.wifiAutoUpdateSwitch).apply {
            isChecked = OfflineModeManager.isEnabled()
        }

        requireView().findViewById<Button>(R.id.saveBtn).setOnClickListener {
            val offlineEnabled = requireView().findViewById<Switch>(R.id.offlineModeSwitch).isChecked

            // Offline mode needs downloaded records first
            if(offlineEnabled && !OfflineModeManager.hasImportedRecords()) {
                // The listener ignores which button was pressed and starts the download. Saving is
                // skipped either way and must be repeated afterwards.
                DialogUtil.showOfflineArchivePrompt(context,
                    DialogInterface.OnClickListener { _, which ->
                        presenter.downloadRecords()
                    })
                return@setOnClickListener
            }

            // Saving is refused while the notification manager reports that it is busy.
            if(SnailNotificationManager.getInstance().isBusy) {
                showToast("请等待列表更新完成再点击此按钮")
               return@setOnClickListener
            }

            presenter.updateOfflineMode(offlineEnabled, requireView().findViewById<Switch>(R.id.wifiAutoUpdateSwitch).isChecked)
            activity?.finish()
        }
        // Fills in the download status; it runs again when update state 1 arrives.
        presenter.onInitView()

        requireView().findViewById<PreventCombosTextView>(R.id.updateTv)
            .setOnClickListener((View.OnClickListener {
            presenter.downloadRecords()
        }))
    }

    fun updateDownloadStatus(downloading: Boolean, records : Long) {
        // Returns early when the fragment is not added, before requireView is reached.
        if (!isAdded) {
            return
        }
        requireView().findViewById<ProgressBar>(R.id.updateProgressBar).visibility = View.GONE
        // True shows the record count in progressColor and relabels the button for download or
        // update. False shows the not-downloaded text in warningColor.
        if (downloading) {
            requireView().findViewById<PreventCombosTextView>(R.id.updateTv).text =
                "下载或更新"
            val status = "已下载${records}位居民档案信息"
            requireView().findViewById<TextView>(R.id.statusTv).setTextColor(progressColor)
            requireView().findViewById<TextView>(R.id.statusTv).text = status
        } else {
            requireView().findViewById<PreventCombosTextView>(R.id.updateTv).text = "下载"
            requireView().findViewById<TextView>(R.id.statusTv).setTextColor(warningColor)
            requireView().findViewById<TextView>(R.id.statusTv).text = "未下载"
        }
    }

     fun changeDownRecordsStatus2(evet: EventUpdateRecords) {
         // Events that arrive while there is no view are dropped. The state shown is
         // refreshed through onInitView when the view is created.
         if(view == null) {
             return
         }
        // 2: update in progress, 3: update failed, 1: reload the status
        when (evet.updateState) {
            2 -> {
                // percentage is a fraction scaled to whole percent and truncated, so 0.456 gives
                // 45, used for both the bar and the text.
                val percent = (evet.percentage * 100).toInt()
                view?.findViewById<ProgressBar>(R.id.updateProgressBar)?.visibility =
                    View.VISIBLE
                view?.findViewById<ProgressBar>(R.id.updateProgressBar)?.progress =
                    percent
                view?.findViewById<TextView>(R.id.statusTv)?.setTextColor(progressColor)
                val status = "正在更新$percent%"
                view?.findViewById<TextView>(R.id.statusTv)?.text = status
            }

            // On failure the bar is hidden and the button is relabelled for a retry. Clicking it
            // still calls downloadRecords.
            3 -> {
                view?.findViewById<ProgressBar>(R.id.updateProgressBar)?.visibility =
                    View.GONE
                view?.findViewById<TextView>(R.id.statusTv)?.setTextColor(warningColor)
                view?.findViewById<TextView>(R.id.statusTv)?.text = "更新失败"
                view?.findViewById<PreventCombosTextView>(R.id.updateTv)?.text = "重新更新"
            }

            1 -> {
                presenter.onInitView()
            }

            else -> {
            }
        }
    }

    override fun onBackPressed() {
        // Ask before leaving when the offline switch differs from the saved state
        if(OfflineModeManager.isOfflineMode() != requireView().findViewById<Switch>(R.id.offlineModeSwitch)!!.isChecked) {
            // The listener ignores its arguments and finishes the activity without saving.
            DialogUtil.showExitWithoutSaveConfirm(context,
                DialogInterface.OnClickListener { _, _ -> activity?.finish() })
        } else {
            // The switch matches the stored mode, so back is handled by the base class.
            super.onBackPressed()
        }

    }
}
