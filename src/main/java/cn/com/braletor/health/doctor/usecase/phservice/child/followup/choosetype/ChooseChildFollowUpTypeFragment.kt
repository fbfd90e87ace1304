/*
 * Screen for picking a child follow-up visit type: a two-level list of age groups and their
 * visits, plus menu actions for child archives and a help video. The launch arguments carry an
 * optional id path and health record id, and onCreate reads them back under the same keys. Tapping
 * a visit adds the group id and the visit id to the path. It then opens one of two record screens,
 * chosen by whether a health record id was passed.
 */
package cn.com.braletor.health.doctor.usecase.phservice.child.followup.choosetype

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath
import cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_archives.ChildArchivesManageFragment
import cn.com.braletor.health.doctor.usecase.phservice.my.MyServiceRecordsActivity
import cn.com.braletor.health.doctor.usecase.phservice.record.ServiceRecordsActivity
import cn.com.braletor.health.doctor.util.DialogUtil
import kotlinx.android.synthetic.main.fragment_choose_child_follow_up_type.*

/**
 * @features 选择儿童类型随访
 */
class ChooseChildFollowUpTypeFragment : DefaultFragment() {

    companion object {
        @JvmStatic
        fun start(context: Context, spkgItemPath: SpkgItemIdPath? = null, healthRecordId: String? = null) {
            val args = Bundle().apply {
                putParcelable("extra_spkg_item_path", spkgItemPath)
                putString("extra_health_record_id", healthRecordId)
            }
            KotlinFragmentUnFoldActivity.startFromContext(context, ChooseChildFollowUpTypeFragment::class.java, args)
        }
    }

    private var spkgItemPath: SpkgItemIdPath? = null
    private var healthRecordId: String? = null
    // Built once for each fragment with a fixed menu; the child click handler reads the tapped
    // item back from this same instance.
    private val adapter = ExpandableListviewAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        spkgItemPath = arguments?.getParcelable("extra_spkg_item_path")
        healthRecordId = arguments?.getString("extra_health_record_id")
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_choose_child_follow_up_type, container, false)
    }

    override fun onCreateOptionsMenu(menu: android.view.Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.activity_choose_child_follow_up_type, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId) {
            R.id.archiveItem -> {
                // In offline mode, archive management is refused with a prompt; otherwise it opens
                // with the current id path.
                if (OfflineModeManager.isOfflineMode()) {
                    DialogUtil.showOfflineUnsupportedPrompt(context)
                } else {
                    ChildArchivesManageFragment.launchFromFragment(this, spkgItemPath)
                }
            }
            R.id.helpVideo ->
                if (judgeOfflineMode()) {
                    AssociationModuleFragment.start(context, 7)
                }

        }
        // Every item, handled or not, still goes to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        expandList.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            val idPath = spkgItemPath?.clone()
            val parentMenu = adapter.getChild(groupPosition, childPosition)
            idPath?.add(parentMenu.parentCsvid)
            idPath?.add(parentMenu.csvid)

            // A null or empty health record id launches MyServiceRecordsActivity with the path
            // alone; otherwise ServiceRecordsActivity also gets the id.
            if (healthRecordId.isNullOrEmpty()) {
                MyServiceRecordsActivity.launch(context, idPath)
            } else {
                ServiceRecordsActivity.start(context, idPath, healthRecordId)
            }
            // Returning true marks the child click as handled.
            true
        }

        expandList.setAdapter(adapter)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
