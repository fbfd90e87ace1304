package cn.com.braletor.health.doctor.usecase.sign.renew

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultAdapter
import cn.com.braletor.health.doctor.kt.adapter.base.DefaultViewHolder
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.storage.bean.User
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo
import cn.com.braletor.health.doctor.util.ImageLoadUtil

/**
 * The members of the team the renewal is signed with; the team shown is the selected one.
 */
class TeamAdapter(fragment: DefaultFragment) : DefaultAdapter<User>(fragment) {

    private var teamInfo: TeamInfo? = null

    fun setTeamInfo(teamInfo: TeamInfo?) {
        this.teamInfo = teamInfo
    }

    fun getSelectedTeam(): TeamInfo? = teamInfo

    override fun getLayoutRes(): Int = R.layout.item_renew_team_member

    override fun createViewHolder(view: View): DefaultViewHolder<User> = MemberHolder(view)

    inner class MemberHolder(view: View) : DefaultViewHolder<User>(view, context) {
        override fun bindData(data: User?) {
            ImageLoadUtil.loadAvatar(findView<ImageView>(R.id.memberAvatarIv), data?.iconUrl)
            findView<TextView>(R.id.memberNameTv).text = data?.name
            val leader = data != null && data.userId == teamInfo?.leaderUserId
            findView<TextView>(R.id.memberRoleTv).text = if (leader) "队长" else "成员"
        }
    }
}
