/*
 * Pop-up asking the user to confirm a delete: cancel only dismisses it, while the delete action
 * comes from the caller.
 */
package cn.com.braletor.health.doctor.usecase.phservice.lost.follow

import android.content.Context
import android.view.View
import android.widget.Button
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.ui.popwindow.BasePopWindow

class LostOfFollowsDeleteTipsWindow(context: Context?) : BasePopWindow(context) {

    val deleteButton: Button = findView(R.id.deleteBtn)

    init {
        val cancelButton: Button = findView(R.id.cancelBtn)

        cancelButton.setOnClickListener { dismiss() }
    }

    /**
     * Only sets the listener; the window does not dismiss itself on delete, so the supplied
     * listener must do so if needed.
     */
    fun setOnDeleteClickListener(onClick: View.OnClickListener) {
        deleteButton.setOnClickListener(onClick)
    }

    override fun getLayoutId(): Int {
        return R.layout.window_lost_follow_delete_tips
    }
}
