/*
 * Shows, creates, edits and deletes a lost-to-follow-up record for one resident, with
 * LostFollowDetailPresenter doing the loading and saving. The presenter is built in onCreate from
 * the fragment arguments. onViewInit then binds the views, attaches this fragment to the presenter
 * and asks it to load data. The presenter answers through the view callbacks such as
 * showFollowUpDetail, showResidentInfo and showTitle. The reason options inside the flexbox act as
 * a single-choice group. On commit, every field is checked in a fixed order and the values go into
 * an IMap for presenter.save. The save and delete callbacks post EventLostFollowChange and close
 * the page, while back and navigation presses first ask for confirmation.
 */
package cn.com.braletor.health.doctor.usecase.phservice.lost.follow

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.bo.Contacts
import cn.com.braletor.health.doctor.event.EventLostFollowChange
import cn.com.braletor.health.doctor.kt.fragment.base.SimpleFragment
import cn.com.braletor.health.doctor.network.httpservice.base.health.system.IMap
import cn.com.braletor.health.doctor.network.httpservice.response.ApiLostOfFollowUp
import cn.com.braletor.health.doctor.storage.bean.APIDoctor
import cn.com.braletor.health.doctor.storage.bean.PhisDoctor
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker
import cn.com.braletor.health.doctor.util.HtmlUtils
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.view.InputItem
import cn.com.braletor.health.doctor.view.customize.MyToolbar
import cn.com.braletor.health.doctor.view.customize.ResidentHeaderView
import cn.com.braletor.health.doctor.view.customize.dialogs.GetPhisDoctorDialogFragment
import com.google.android.flexbox.FlexboxLayout
import java.util.ArrayList
import java.util.Date

/**
 * Description: 功能：失访随访记录详情页
 */
class LostOfFollowDetailFragment : SimpleFragment(), LostOfFollowupDetailView {

    /**
     * Holds every child of flexBoxLayout in layout order. showFollowUpDetail picks entries by
     * index, and it treats the last entry as the "other" option.
     */
    private val reasonViews = ArrayList<CheckedTextView>()

    private lateinit var presenter: LostFollowDetailPresenter
    private lateinit var flexBoxLayout: FlexboxLayout
    private lateinit var reasonTv: EditText
    private lateinit var reasonTitle: TextView

    private lateinit var toolbar: MyToolbar
    private lateinit var residentHeaderView: ResidentHeaderView
    private lateinit var commitButton: Button

    private lateinit var responsibleDoctor: InputItem
    private lateinit var shouldFollowUpDate: InputItem
    private lateinit var registrationDate: InputItem
    private lateinit var nextFollowDate: InputItem
    private lateinit var title: InputItem

    /**
     * One shared listener for all reason views, so any of them behaves like a radio button through
     * selectReason.
     */
    private val reasonClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            selectReason(view)

        }
    }

    /**
     * Casts each child to CheckedTextView, so the layout may hold only such views. This must run
     * before any selectReason call, or there is nothing in reasonViews to check.
     */
    private fun initReasonViews() {
        val childCount = flexBoxLayout.childCount
        for (i in 0 until childCount) {
            val view = flexBoxLayout.getChildAt(i) as CheckedTextView
            view.setOnClickListener(reasonClickListener)
            reasonViews.add(view)
        }
    }

    /**
     * Checks the clicked view and unchecks all the others. The free-text field reasonTv is shown
     * only when the chosen view is otherReasons and hidden for any other choice.
     */
    private fun selectReason(view: View) {
        for (v in reasonViews) {
            if (v == view) {
                if (v.id == R.id.otherReasons) {
                    reasonTv.visibility = View.VISIBLE
                } else {
                    reasonTv.visibility = View.GONE
                }
                v.isChecked = true
            } else {
                v.isChecked = false
            }
        }
    }

    override fun showFollowUpDetail(data: ApiLostOfFollowUp) {
        title.setContent(data.title)
        reasonTv.setText(data.otherRemark)
        // Reason codes 1 to 6 map to indexes 0 to 5, so a value of 3 selects reasonViews[2]. Code
        // 99, and any unknown value, selects the last view. The layout therefore needs at least
        // six reason children.
        when (data.reasons) {
            1 -> selectReason(reasonViews[0])
            2 -> selectReason(reasonViews[1])
            3 -> selectReason(reasonViews[2])
            4 -> selectReason(reasonViews[3])
            5 -> selectReason(reasonViews[4])
            6 -> selectReason(reasonViews[5])
            99 -> selectReason(reasonViews[reasonViews.size - 1])//其他
            else -> selectReason(reasonViews[reasonViews.size - 1])
        }
        responsibleDoctor.setContent(data.responsibilityDoctor)
        // Builds an APIDoctor and stores it as the tag, so the commit check finds a doctor id and
        // name even if the user never opens the doctor picker.
        val doctor = APIDoctor()
        doctor.jwmsPersonId = data.responsibilityId
        doctor.realName = data.responsibilityDoctor
        responsibleDoctor.setTag(R.id.tag_doctor, doctor)
        shouldFollowUpDate.setContent(data.followUpDate)
        nextFollowDate.setContent(data.nextFollowUpDate)
        registrationDate.setContent(data.recordDate)
    }

    /**
     * 显示责任医生
     */
    override fun showResponsibleDoctor(doctor: APIDoctor) {
        responsibleDoctor.setContent(doctor.realName)
        responsibleDoctor.setTag(R.id.tag_doctor, doctor)
    }

    override fun showResidentInfo(contacts: Contacts) {
        residentHeaderView.setResidentInfoWithStatus(
                contacts.getAvatar(),
                contacts.getName(),
                contacts.getGender(),
                contacts.getBirthday(),
                contacts.getPhone(),
                contacts.getAddress(),
                contacts.getIdCardNo(),
                contacts.getHealthRecord()?.getTags()?.values,
                contacts.getHealthRecord()?.getStatus()
        )
    }

    /**
     * The message depends on create versus edit mode. The posted event lets other screens refresh
     * before this page closes.
     */
    override fun onSaveSuccess() {
        if (presenter.isCreateMode()) {
            showToast("创建成功")
        } else {
            showToast("修改成功")
        }
        RxBus.post(EventLostFollowChange())
        finish()
    }

    override fun showTitle(title: String) {
        toolbar.setTitle(title)
    }

    override fun onDeleteSuccess() {
        showToast("删除成功")
        RxBus.post(EventLostFollowChange())
        finish()
    }

    /**
     * Returning true consumes the back press, so the page closes only when the confirm button of
     * the tips window is tapped.
     */
    override fun onBackPressed(): Boolean {
        val backTipsWindow = BackTipsWindow(context!!);
        backTipsWindow.getConfirmButton().setOnClickListener {
            backTipsWindow.dismiss()
            finish()
        }
        backTipsWindow.showAtLocation(view, Gravity.CENTER, 0, 0)
        return true
    }

    override fun onCreateLayoutRes(): Int {
        return R.layout.fragment_lost_of_follow_up_detail
    }

    /**
     * The presenter is created and fed the arguments before any view exists, because
     * onCreateOptionsMenu and onViewInit both ask it for the mode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = LostFollowDetailPresenter()
        presenter.parseArguments(arguments)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        // A delete action is offered only when an existing record is being edited, not while a new
        // one is being created.
        if (!presenter.isCreateMode() && menu != null) {
            menu.add("删除")
                    .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                    .setOnMenuItemClickListener {
                        val deleteTipsWindow = LostOfFollowsDeleteTipsWindow(context)
                        deleteTipsWindow.setOnDeleteClickListener {
                            // Starts the delete through the presenter; the toast, event and finish
                            // follow later in onDeleteSuccess.
                            presenter.delete()
                            deleteTipsWindow.dismiss()
                        }
                        deleteTipsWindow.showAtLocation(view, Gravity.CENTER, 0, 0)
                        true
                    }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroyView()
    }

    /**
     * Same confirmation as the back press, but a confirmed tap hands the click to the base class
     * handler instead of calling finish.
     */
    override fun onNavigationOnClickListener(view: View) {
        val backTipsWindow = BackTipsWindow(context!!);
        backTipsWindow.getConfirmButton().setOnClickListener {
            backTipsWindow.dismiss()
            super.onNavigationOnClickListener(view)
        }
        backTipsWindow.showAtLocation(view, Gravity.CENTER, 0, 0)

    }

    override fun onViewInit(view: View) {
        // The view is attached before loadData so that the presenter's callbacks have a target.
        presenter.addView(this)
        flexBoxLayout = view.findViewById(R.id.flexBoxLayout)
        reasonTv = view.findViewById(R.id.reasonTv)
        toolbar = view.findViewById(R.id.mToolbar)
        residentHeaderView = view.findViewById(R.id.residentHeaderView)
        commitButton = view.findViewById(R.id.commit)
        responsibleDoctor = view.findViewById(R.id.responsibleDoctor)
        shouldFollowUpDate = view.findViewById(R.id.shouldFollowUpDate)
        registrationDate = view.findViewById(R.id.registrationDate)
        nextFollowDate = view.findViewById(R.id.nextFollowDate)
        reasonTitle = view.findViewById(R.id.reasonTitle)
        title = view.findViewById(R.id.title)

        // Marks the reason title with an asterisk as a required field.
        HtmlUtils.setHighlightWithSpace(reasonTitle, "失访原因", "*", true)

        presenter.loadData()
        initReasonViews()

        // Create-mode defaults: the presenter's title, today for both the registration and
        // should-follow-up dates, the next follow-up one month later (for example, today plus
        // monthAfter(1)), and the first reason preselected.
        if (presenter.isCreateMode()) {
            title.setContent(presenter.getDefaultTitle())
            val date = TimeDate.getInstance()
            registrationDate.setContent(date.toDateString())
            shouldFollowUpDate.setContent(date.toDateString())
            nextFollowDate.setContent(TimeDate.getInstance(date.monthAfter(1)).toDateString())
            selectReason(reasonViews[0])
        }

        nextFollowDate.setOnClickListener {
            DataTimePicker.builder().setSelectListener(object : DataTimePicker.OnSelectDataTimeListener {
                override fun onSelect(window: PopupWindow, date: Date) {
                    nextFollowDate.setContent(TimeDate.getInstance(date).toDateString())
                    window.dismiss()
                }
            }).setCurrentTime(
                    (if (nextFollowDate.getContent() == null) Date()
                    else TimeDate.getInstance(nextFollowDate.getContent()).date).getTime()
            ).setShowClear(true).setHideTime(false).showAtView(getView())

        }

        registrationDate.setOnClickListener {
            DataTimePicker.builder().setSelectListener(object : DataTimePicker.OnSelectDataTimeListener {
                override fun onSelect(window: PopupWindow, date: Date) {
                    registrationDate.setContent(TimeDate.getInstance(date).toDateString())
                    window.dismiss()
                }
            }).setCurrentTime(
                    (if (registrationDate.getContent() == null) Date()
                    else TimeDate.getInstance(registrationDate.getContent()).date).getTime()
            ).setShowClear(true).setHideTime(false).setMaxTime(System.currentTimeMillis()).showAtView(getView())
        }

        shouldFollowUpDate.setOnClickListener {
            DataTimePicker.builder().setSelectListener(object : DataTimePicker.OnSelectDataTimeListener {
                override fun onSelect(window: PopupWindow, date: Date) {
                    shouldFollowUpDate.setContent(TimeDate.getInstance(date).toDateString())
                    window.dismiss()
                }
            }).setCurrentTime(
                    (if (shouldFollowUpDate.getContent() == null) Date()
                    else TimeDate.getInstance(shouldFollowUpDate.getContent()).date).getTime()
            ).setShowClear(true).setHideTime(false).showAtView(getView())
        }

        responsibleDoctor.setOnClickListener {
            // The chosen PhisDoctor is converted into an APIDoctor, because the commit code casts
            // the tag to APIDoctor whichever way it was set.
            GetPhisDoctorDialogFragment.show(activity, object : GetPhisDoctorDialogFragment.OnPhisDoctorGetListener {
                override fun onPhisDoctorGet(doctor: PhisDoctor) {
                    val doctor1 = APIDoctor()
                    doctor1.jwmsPersonId = doctor.getID()
                    doctor1.realName = doctor.getNAME()
                    responsibleDoctor.setTag(R.id.tag_doctor, doctor1)
                    responsibleDoctor.setContent(doctor.getNAME())
                }
            })
        }

        commitButton.setOnClickListener(commitListener)
    }

    /**
     * Validates the fields in order: title, reason, doctor, then the three dates. The first
     * failure shows a toast and returns without saving. Only when every check passes is the map
     * handed to presenter.save.
     */
    private val commitListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            val map = IMap()
            var code = -1


            var contents = title.getContent()
            if (TextUtils.isEmpty(contents)) {
                showToast("请输入标题")
                return
            }

            // A title made only of whitespace passes the first check but is rejected here with its
            // own message.
            contents = contents.trim()
            if (TextUtils.isEmpty(contents)) {
                showToast("标题不能为空")
                return
            }

            map.put("title", contents)
            // The record type code comes from the presenter's follow-up type through
            // ApiLostOfFollowUp.getCode.
            map.put("code", ApiLostOfFollowUp.getCode(presenter.getFollowUpType()).toString())

            // Each reason view's tag must be a numeric string, which becomes the reason code. For
            // code 99, a blank or whitespace-only text falls back to "其他". Other codes send no
            // otherRemark.
            for (v in reasonViews) {
                if (v.isChecked) {
                    code = (v.tag as String).toInt()
                    if (code == 99) {
                        var otherContent = "其他"
                        if (!TextUtils.isEmpty(reasonTv.text)) {
                            otherContent = reasonTv.text.toString().trim()
                            if (TextUtils.isEmpty(otherContent)) {
                                otherContent = "其他"
                            }
                        }
                        map.put("otherRemark", otherContent)
                    }
                }
            }

            // -1 is the starting value, so it still being -1 means no reason view was checked.
            if (code == -1) {
                showToast("请输入失访原因")
                return
            }
            map.put("reasons", code.toString())

            val responsibleDoctorTag = responsibleDoctor.getTag(R.id.tag_doctor)
            if (responsibleDoctorTag == null) {
                showToast("请选择责任医生")
                return
            }
            val doctor = responsibleDoctorTag as APIDoctor
            val responsibilityId = doctor.jwmsPersonId
            val responsibilityDoctor = doctor.realName
            // Both the doctor id and the name must be non-empty, which also rejects a tag built
            // from a record that lacked either one.
            if (TextUtils.isEmpty(responsibilityId) || TextUtils.isEmpty(responsibilityDoctor)) {
                showToast("请选择责任医生")
                return
            }
            map.put("responsibilityId", responsibilityId)
            map.put("responsibilityDoctor", responsibilityDoctor)


            contents = shouldFollowUpDate.getContent()
            if (TextUtils.isEmpty(contents)) {
                showToast("请选择应随访时间")
                return
            }
            map.put("followUpDate", contents)

            contents = registrationDate.getContent()
            if (TextUtils.isEmpty(contents)) {
                showToast("请选择登记时间")
                return
            }
            map.put("recordDate", contents)

            contents = nextFollowDate.getContent()
            if (TextUtils.isEmpty(contents)) {
                showToast("请选择下次随访时间")
                return
            }
            map.put("nextFollowUpDate", contents)

            map.put("residentHealthRecordId", presenter.getResidentHealthRecordId())

            // The id is added only for a positive record id, so in the other case the map carries
            // no id at all.
            if (presenter.getRecordId() > 0) {
                map.put("id", presenter.getRecordId().toString())
            }

            // Saving is handed to the presenter; the toast, event and finish follow in
            // onSaveSuccess.
            presenter.save(map)
        }
    }
}
