/*
 * Hosts two fragments that share one content area: the offline mode settings and the downloaded
 * offline data, switched by a radio group. The static starters open the screen, optionally with
 * boolean extras that onCreate copies into fields. onContentReady wires the radio buttons and then
 * checks one, so the matching switch method creates its fragment on first selection. The overflow
 * menu item works only while offline mode is off.
 */
package cn.com.braletor.health.doctor.offline.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment
import cn.com.braletor.health.doctor.manager.ActivityNavigator
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity

class OfflineModeActivity : BaseActivity() {

    /**
     * Both stay null until their radio button is first checked; the instance is then kept for
     * later switches.
     */
    private var offlineModeFragment: OfflineModeFragment? = null
    private var offlineDataFragment : OfflineDataFragment? = null
    /**
     * Set from intent extras in onCreate. justShut is passed on to OfflineModeFragment, and
     * showOfflineData picks the first tab.
     */
    private var justShut : Boolean = false
    private var showOfflineData: Boolean = false

    companion object {
        const val JUST_SHUT_KEY = "just_shut"
        const val SHOW_OFFLINE_DATA_KEY = "show_offline_data"
        @JvmStatic
        fun start(context: Context?) {
            ActivityNavigator.startActivity(context, OfflineModeActivity::class.java)
        }

        @JvmStatic
        fun startWithJustShut(context: Context?) {
            // Builds the intent itself, so a null context means nothing is started.
            val intent = Intent(context, OfflineModeActivity::class.java)
            intent.putExtra(JUST_SHUT_KEY, true)
            context?.startActivity(intent)
        }

        /**
         * Switches to offline mode when the archive has been imported, as OfflineModePresenter
         * requires; otherwise opens this screen, where it can be downloaded.
         */
        @JvmStatic
        fun changeOfflineMode(context: Context?) {
            if (OfflineModeManager.hasImportedRecords()) {
                OfflineModeManager.setMode(1)// 下班模式
            } else {
                start(context)
            }
        }

        @JvmStatic
        fun startWithOfflineData(context: Context?) {
            val intent = Intent(context, OfflineModeActivity::class.java)
            intent.putExtra(SHOW_OFFLINE_DATA_KEY, true)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing intent or extra leaves both flags false. They are read before super.onCreate,
        // so they are set before the base class setup runs.
        justShut = intent?.getBooleanExtra(JUST_SHUT_KEY, false) ?: false
        showOfflineData = intent?.getBooleanExtra(SHOW_OFFLINE_DATA_KEY, false) ?: false
        super.onCreate(savedInstanceState)
    }

    /**
     * Acts only on a button becoming checked. On the first check it creates the fragment with the
     * justShut argument and calls replaceFragment into contentLayout. On later checks the existing
     * instance goes to hideFragment, and the data fragment, if any, goes to addFragmentOverlay.
     */
    private fun switchToOfflineMode(view: CompoundButton?, isChecked: Boolean) {
        if(isChecked) {
            offlineDataFragment?.let {
                addFragmentOverlay(it, false)
            }
            if(offlineModeFragment == null) {
                offlineModeFragment = OfflineModeFragment().apply {
                    this.arguments = Bundle().apply {
                        this.putBoolean(JUST_SHUT_KEY, justShut)
                    }
                }
                replaceFragment(R.id.contentLayout, offlineModeFragment!!, false)
            } else {
                hideFragment(offlineModeFragment!!, false)
            }
        }
    }

    /**
     * Mirrors switchToOfflineMode for the data tab; the new fragment gets no arguments.
     */
    private fun switchToOfflineData(view: CompoundButton?, isChecked: Boolean) {
        if(isChecked) {
            offlineModeFragment?.let {
                addFragmentOverlay(it, false)
            }
            if(offlineDataFragment == null) {
                offlineDataFragment = OfflineDataFragment()
                replaceFragment(R.id.contentLayout, offlineDataFragment!!, false)
            } else {
                hideFragment(offlineDataFragment!!, false)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // SHOW_AS_ACTION_NEVER puts the item in the overflow menu, and the listener returns true
        // to mark the click as handled.
        menu?.add("视频教程")?.apply {
            setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER)
            setOnMenuItemClickListener { _ ->
                if (!OfflineModeManager.isOfflineMode()) {
                    AssociationModuleFragment.start(context, 17)
                } else {
                    showOfflineModeDisabledDialog(context)
                }
                return@setOnMenuItemClickListener true
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Checking through the RadioGroup fires the button's listener, so this switches fragments just
     * as a tap would.
     */
    fun selectOfflineModeRadio() {
        findViewById<RadioGroup>(R.id.switchRadioGroup).check(R.id.offlineRadioBtn)
    }

    fun selectOfflineDataRadio() {
        findViewById<RadioGroup>(R.id.switchRadioGroup).check(R.id.dataRadioBtn)
    }

    override fun onContentReady() {
        super.onContentReady()
        // Listeners are attached before the initial check below, so that check already creates the
        // first fragment.
        findViewById<RadioButton>(R.id.offlineRadioBtn).apply {
            setOnCheckedChangeListener { view, isChecked ->
                switchToOfflineMode(view, isChecked)
            }
        }

        findViewById<RadioButton>(R.id.dataRadioBtn).apply {
            setOnCheckedChangeListener { view, isChecked ->
                switchToOfflineData(view, isChecked)
            }
        }

        if(showOfflineData) {
            findViewById<RadioGroup>(R.id.switchRadioGroup).check(R.id.dataRadioBtn)
        } else {
            findViewById<RadioGroup>(R.id.switchRadioGroup).check(R.id.offlineRadioBtn)
        }
    }

    fun showOfflineModeDisabledDialog(context : Context?) {
        // Both buttons have null listeners, so either one only closes the dialog.
        AlertDialog.Builder(context)
            .setTitle("提示")
            .setMessage("该功能不支持离线使用，请关闭离线模式")
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton("去关闭", null)
            .show()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_offline_mode
    }
}
