/*
 * Shows the form for creating or editing a health education plan and writes input into the
 * presenter's shared plan object. onCreate passes the arguments to the presenter before any view
 * exists. onViewCreated wires the date picker, the doctor picker and the commit button, then asks
 * the presenter to fill the form through showPlan, showDoctor, setOrganizer2 and setActivityTypes.
 * Date, doctor and activity type reach the plan as soon as they are picked; the text fields reach
 * it only when commitPlan passes validation. Saving and deleting run in the presenter, which
 * closes the screen through onSaveFinished or onPlanDeleted.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.plan

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.PopupWindow
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.kt.popwindow.selector.SelectorData
import cn.com.braletor.health.doctor.storage.bean.APIDoctor
import cn.com.braletor.health.doctor.storage.bean.HealthEducationPlan
import cn.com.braletor.health.doctor.storage.bean.PhisDoctor
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker
import cn.com.braletor.health.doctor.util.HtmlUtils
import cn.com.braletor.health.doctor.util.TimeDate
import cn.com.braletor.health.doctor.view.customize.dialogs.GetPhisDoctorDialogFragment

import java.util.Date

import kotlinx.android.synthetic.main.fragment_edu_plan_detai.*

class HealthEduPlanDetailFragment : DefaultFragment(){


    // Owns the plan being edited; the pickers and commitPlan write into presenter.plan directly,
    // so the fragment keeps no separate copy of the form state.
    val presenter = HealthEduPlanDetailPresenter()

    // Checks the fields in a fixed order and stops at the first problem with a toast, so nothing
    // is copied into the plan unless every check passes.
    private fun commitPlan() {
        val content = activityTitle.getContent()
        if (TextUtils.isEmpty(content)) {
            showToast("请输入活动主题")
            return;
        }
        val activityLocati = activityLocation.getContent()
        if (TextUtils.isEmpty(activityLocati)) {
            showToast("请输入活动地点")
            return;
        }

        val organTv = organizerTv.getContent()
        if (TextUtils.isEmpty(organTv)) {
            showToast("请输入组织者")
            return;
        }

        // No text field feeds the doctor id; it is set by the doctor picker or by the presenter.
        if (presenter.plan.doctorId == null){
            showToast("请选择责任医生")
            return
        }

        val contentsInt = eduPeopleTypeCbGroup.contentsInt

        val peopleText = peopleNum.text
        if (TextUtils.isEmpty(peopleText)) {
            showToast("请输入健康教育人数")
            return;
        }

        presenter.plan.organizer = organTv
        presenter.plan.planTitle = content
        presenter.plan.activityLocation = activityLocati
        presenter.plan.peopleType = contentsInt
        // The count text has already passed the emptiness check above, so toInt turns for example
        // "25" into 25.
        presenter.plan.personAmount = peopleText.toString().toInt()
        // The plan content is optional: when getText returns null, the plan keeps its previous
        // content.
        if (planContent.getText() != null) {
            presenter.plan.planContent = planContent.getString()
        }
        Log.i("EduPlan", "commit: ${presenter.plan}")

        presenter.addOrEdit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateOptionsMenu and onViewCreated, which both read
        // presenter.showDelete.
        presenter.addView(this)
        presenter.restoreState(arguments)
    }

    // The delete action appears only in showDelete mode, where the form shows a plan restored from
    // the arguments.
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        if (presenter.showDelete && menu != null){
            menu.add("删除")?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                ?.setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener{
                    override fun onMenuItemClick(item: MenuItem?): Boolean {
                        presenter.deletePlan()
                        return true
                    }
                })
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_edu_plan_detai, container, false)
    }

    override fun onDestroyView() {
        presenter.onDestroyView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new plan defaults to today. The field and plan.activityTime are set together, so a
        // commit without picking a date still carries a time.
        if (!presenter.showDelete){
            val timeDate = TimeDate.now()
            activityTimeTv.setContent(timeDate.toDateString())
            presenter.plan.activityTime = timeDate.toDate()
        }

        activityTimeTv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The picker opens at the plan's current date, or at now when none is set, and its
                // time part is hidden.
                DataTimePicker
                    .builder()
                    .setHideTime(true)
                    .setCurrentTime((presenter.plan.getActivityTime()?: Date()).time)
                    .setSelectListener(object : DataTimePicker.OnSelectDataTimeListener{
                    override fun onSelect(window: PopupWindow, date: Date) {
                        val selectorData = TimeDate.getInstance(date)
                        activityTimeTv.setContent(selectorData.toDateString())
                        presenter.plan.activityTime = selectorData.toDate()

                        window.dismiss()
                    }
                }).showAtView(getView())
            }
        })


        doctorNameTv.setOnClickListener(object  :View.OnClickListener{
            override fun onClick(v: View?) {
                // Picking a doctor fills both the visible name and the plan's doctorName and
                // doctorId; commitPlan requires the doctorId.
                GetPhisDoctorDialogFragment.show(activity, object : GetPhisDoctorDialogFragment.OnPhisDoctorGetListener{
                    override fun onPhisDoctorGet(doctor: PhisDoctor) {
                        doctorNameTv.setContent(doctor.NAME)
                        presenter.plan.doctorName = doctor.NAME
                        presenter.plan.doctorId = doctor.ID

                    }
                })
            }
        })

        commitBtn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                commitPlan()
            }
        })

        // Marks the person count as required with a highlighted asterisk, matching the check in
        // commitPlan.
        HtmlUtils.appendHighlighted(peopleNumTitle, "*")

        // Called last so that the presenter's callbacks find the listeners and views already set
        // up.
        presenter.initView()
    }

    fun showDoctor(doctor : APIDoctor) {
        doctorNameTv.setContent(doctor.realName)
    }

    // Fills the form from a restored plan. activitiesTypeIndex is the spinner position whose key
    // matches plan.activitiesType, or 0 when none matches.
    fun showPlan(plan: HealthEducationPlan, activitiesTypeIndex : Int) {

        activityTimeTv.setContent(TimeDate.getInstance(plan.activityTime).toDateString())
        activityTitle.setContent(plan.planTitle)
        activityLocation.setContent(plan.activityLocation)
        activitiesTypeSp.setSelection(activitiesTypeIndex)
        organizerTv.setContent(plan.organizer)
        doctorNameTv.setContent(plan.doctorName)
        eduPeopleTypeCbGroup.setContentsInt(plan.peopleType)
        if (plan.personAmount != null)
            peopleNum.setText(plan.personAmount?.toString())
        planContent.setText(plan.planContent)
    }

    // Installs the activity-type list into the spinner; entry 0 is the placeholder with key "-1"
    // added by the presenter.
    fun setActivityTypes(dataList: List<SelectorData>) {
        activitiesTypeSp.adapter = object : BaseAdapter(){
            override fun getItem(position: Int): SelectorData {
                return dataList[position]
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            override fun getCount(): Int {
                return dataList.size
            }

            // Reuses convertView when the spinner supplies one and otherwise inflates the platform
            // dropdown item; either way text1 shows valueAlias.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                if (convertView == null){
                    val layoutInflater = LayoutInflater.from(context)
                    val view = layoutInflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false)
                    view.findViewById<TextView>(android.R.id.text1).text = getItem(position).valueAlias
                    return view
                }
                else{
                    convertView.findViewById<TextView>(android.R.id.text1).text = getItem(position).valueAlias
                }
                return convertView
            }
        }

        // Keeps plan.activitiesType in step with the spinner, so commitPlan does not need to read
        // the spinner.
        activitiesTypeSp.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onNothingSelected(parent: AdapterView<*>?) {
                presenter.plan.activitiesType = null
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                Log.i("onItemSelected", "onItemSelected: $position")
                val selectorData = dataList[position]
                // "-1" marks the entry without an activity type
                if (TextUtils.equals(selectorData.keyAlias, "-1")){
                    onNothingSelected(parent)
                }else
                    presenter.plan.activitiesType = selectorData.keyAlias
            }
        }

    }

    // Called by the presenter after a successful delete; shows a toast and closes the screen.
    fun onPlanDeleted() {
        this@HealthEduPlanDetailFragment.showToast("删除健康教育计划成功")
        this@HealthEduPlanDetailFragment.finish()
    }

    // Called after a successful save; the toast text depends on whether the plan has a positive
    // id.
    fun onSaveFinished() {
        this@HealthEduPlanDetailFragment.showToast(presenter.getSaveMessage())
        this@HealthEduPlanDetailFragment.finish()
    }

    // Shows the organizer name that the presenter chose as the default for a new plan.
    fun setOrganizer2(s: String?) {
        organizerTv.setContent(s)
    }
}
