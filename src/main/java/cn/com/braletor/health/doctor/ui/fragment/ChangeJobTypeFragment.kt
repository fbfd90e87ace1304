/*
 * Lets the user pick a new job type and title for a User passed in the fragment arguments, and
 * saves it through the presenter. onCreate hands the same User reference to the presenter. The
 * picker callback writes the chosen values into that User, and the save menu item asks the
 * presenter to push them. When the presenter reports success through onJobTypeChanged, the
 * activity finishes with RESULT_OK and the chosen JobType as its result.
 */
package cn.com.braletor.health.doctor.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.popwindow.JobTypePickerWindow
import cn.com.braletor.health.doctor.kt.presenter.ChangeJobTypePresenter
import cn.com.braletor.health.doctor.storage.bean.JobType
import cn.com.braletor.health.doctor.storage.bean.User
import cn.com.braletor.health.doctor.view.ChangeJobTypeView

import kotlinx.android.synthetic.main.fragment_change_job_type.*

/**
 * 修改职称
 */
class ChangeJobTypeFragment : DefaultFragment(), ChangeJobTypeView {

    private val presenter = ChangeJobTypePresenter(this)

    private var user: User? = null
    // Stays null until the picker reports a choice, and the save action treats null as meaning
    // nothing was changed.
    private var jobType: JobType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        user = arguments?.getSerializable("extra_data") as User?
        presenter.user = user
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_change_job_type, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        changeJob.setOnClickListener {
            // The picker is seeded with the user's current type and title, falling back to 0 when
            // the user or either field is null.
            val jobTypePickerWindow = JobTypePickerWindow(
                    this,
                    user?.jobType?.toInt() ?: 0,
                    user?.jobTitle?.toInt() ?: 0
            )
            jobTypePickerWindow.listener = (object : JobTypePickerWindow.OnSelectedJobTypeListener {
                override fun onJobTypeSelected(jobType: JobType) {
                    jobTv.text = jobType.name
                    applyJobType(jobType)
                }
            })
            jobTypePickerWindow.showAtLocation(this.view, Gravity.CENTER, 0, 0)
        }

        jobTv.text = user?.getJobTypeString(context)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_save, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_save -> {
                // With no selection made, the screen closes without contacting the presenter.
                if (jobType == null) {
                    finish()
                    return super.onOptionsItemSelected(item)
                }

                // applyJobType fills both fields whenever a selection exists, so this check only
                // stops the save when the user itself is null.
                if (user?.jobTitle == null || user?.jobType == null) {
                    return super.onOptionsItemSelected(item)
                }

                // Sends the byte values set by applyJobType, and the activity stays open until
                // onJobTypeChanged reports success.
                presenter.pushJobType(user!!.jobType, user!!.jobTitle)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        presenter.onDestroyView()
    }

    override fun onJobTypeChanged() {
        showToast("修改成功")

        val intent = Intent()
        // The extra is only added when a type was picked; otherwise the result intent carries no
        // data.
        jobType?.let {
            intent.putExtra("extra_data", jobType)
        }

        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    // Records the selection, then copies its parent as the user's job type and its own type as the
    // job title, both narrowed to Byte.
    private fun applyJobType(jobType: JobType) {
        this.jobType = jobType
        user?.jobType = jobType.parent.toByte()
        user?.jobTitle = jobType.type.toByte()
    }

}
