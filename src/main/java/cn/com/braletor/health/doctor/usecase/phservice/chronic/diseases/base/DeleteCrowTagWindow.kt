/*
 * A popup asks the user either to close or reopen a crowd-tag case, or to delete its archive, and
 * reports the choice to DeleteCrowTagListener. The init block fills the labels from
 * CrowdTag.tagNameOf(type) and wires the radio group so that the date and note section appears
 * only in closing mode. The date field opens a DataTimePicker that cannot go past the current
 * time. The confirm button reads the checked radio button and the date text shown on screen, so
 * that text is the state shared between the picker and the confirm step.
 */
package cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.base

import android.view.View
import android.widget.PopupWindow
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.constant.CrowdTag
import cn.com.braletor.health.doctor.kt.popwindow.anim.AnimationBasePopupView
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker
import cn.com.braletor.health.doctor.util.HtmlUtils
import cn.com.braletor.health.doctor.util.TimeDate
import kotlinx.android.synthetic.main.window_delete_crow_tag.view.*
import java.util.Date

class DeleteCrowTagWindow(private val caseClosed: Boolean,private val type: Long,private val listener: DeleteCrowTagListener,context: BaseFragment) : AnimationBasePopupView(context) {
    init {
        contentView?.let {
            with(it){
                // The caseClosed flag picks the label here, and later decides whether confirm
                // calls closeCase or reopenCase.
                if(caseClosed)
                    checkBoxCaseClosed.text=String.format("%s结案",CrowdTag.tagNameOf(type))
                else
                    checkBoxCaseClosed.text=String.format("%s解案",CrowdTag.tagNameOf(type))
                checkBoxDelete.text=String.format("删除%s档案",CrowdTag.tagNameOf(type))
                // Picking delete hides the date and note section and clears the note, so a note
                // typed earlier is not left behind. Picking the close option shows the section
                // only when caseClosed is true.
                g1.setOnCheckedChangeListener { radioGroup, i ->
                    when(i){
                        R.id.checkBoxCaseClosed->{
                            if(caseClosed)
                                caseClosedLL.visibility=View.VISIBLE
                        }
                        R.id.checkBoxDelete->{
                            caseClosedLL.visibility=View.GONE
                            caseClosedInfoEdit.setText(null)
                        }
                    }
                }

                caseClosedDate.setOnClickListener {
                    // The picker starts from the date currently displayed, so opening it again
                    // begins at the last date chosen.
                    val date:TimeDate= TimeDate.getInstance(caseClosedDate.text.toString())
                    val currentDate= date.date
                    DataTimePicker.builder()
                            .setSelectListener(object :DataTimePicker.OnSelectDataTimeListener{
                                override fun onSelect(window: PopupWindow?, date: Date?) {
                                    // "it" is the clicked date view
                                    it.caseClosedDate.text=TimeDate.getInstance(date).toDateString()
                                    window!!.dismiss()
                                }
                            })
                            .setMaxTime(System.currentTimeMillis())
                            .setCurrentTime(currentDate.time)
                            .setHideTime(true)
                            .showAtView(context.getView())
                }
                HtmlUtils.setHighlightWithTail(titleTv1,"结案日期","*","：")
                // The field starts at today's date, so confirm has a date to parse even if the
                // picker is never opened.
                caseClosedDate.text=TimeDate.getInstance().toDateString()

                cancel.setOnClickListener {
                    dismiss()
                }

                determine.setOnClickListener {
                    // If neither option is checked, no branch matches, no listener call is made
                    // and the window stays open.
                    when(g1.checkedRadioButtonId){
                        R.id.checkBoxCaseClosed->{
                            if(caseClosed){
                                // Parses the date back from the displayed text, so toDateString
                                // must stay in a format TimeDate.getInstance(String) can read.
                                val date:TimeDate= TimeDate.getInstance(caseClosedDate.text.toString())
                                val currentDate= date.date
                                // The note is passed as null only when the edit field's text is
                                // null. Otherwise it is passed as a string, which may be empty.
                                listener.closeCase(type,currentDate,if(caseClosedInfoEdit.text==null)null else caseClosedInfoEdit.text.toString())
                            }else{
                                listener.reopenCase(type)
                            }
                            dismiss()
                        }
                        R.id.checkBoxDelete->{
                            listener.delete(type)
                            dismiss()
                        }
                    }
                }
            }
        }
    }

    override fun onShow() {
        super.onShow()
    }

    /**
     * This layout provides the views that the init block reaches through the synthetic view
     * imports.
     */
    override fun getLayoutId(): Int = R.layout.window_delete_crow_tag

    override fun onBackPressed(): Boolean = true
}
