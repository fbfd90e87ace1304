package cn.com.braletor.health.doctor.ui.fragment.resident

import android.app.Fragment
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.bo.SignResident2
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder

/**
 * One row of the signed-resident list: a letter header row, or a resident with the sign icon shown
 * when the contract has a signature image.
 */
class ResidentSignedViewHolder2(view: View, fragment: Fragment) :
    DefaultViewHolder<SignResident2>(view, fragment) {

    private val headerTv: TextView = findView(R.id.headerTv)
    private val contentLayout: View = findView(R.id.contentLayout)
    private val nameTv: TextView = findView(R.id.nameTv)
    private val signIcon: ImageView = findView(R.id.residentSignIcon)

    init {
        signIcon.setOnClickListener(this)
    }

    override fun bindData(data: SignResident2?) {
        val header = data?.isHeader == true
        headerTv.visibility = if (header) View.VISIBLE else View.GONE
        contentLayout.visibility = if (header) View.GONE else View.VISIBLE
        if (header) {
            headerTv.text = data?.firstLetter
        } else {
            nameTv.text = data?.name
            signIcon.visibility = if (TextUtils.isEmpty(data?.imageUrl)) View.GONE else View.VISIBLE
        }
    }
}
