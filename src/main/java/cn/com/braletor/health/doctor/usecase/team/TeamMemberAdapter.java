package cn.com.braletor.health.doctor.usecase.team;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

/**
 * The members of one team, the leader marked.
 */
public class TeamMemberAdapter extends RecyclerView.Adapter<TeamMemberAdapter.Holder> {
    private TeamInfo teamInfo;

    public void setTeamInfo(TeamInfo teamInfo) {
        this.teamInfo = teamInfo;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_renew_team_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        User user = teamInfo.members.get(position);
        ImageLoadUtil.loadAvatar(holder.avatar, user.getIconUrl());
        holder.name.setText(user.getName());
        boolean leader = teamInfo.getLeaderUserId() != null && teamInfo.getLeaderUserId() == user.getUserId();
        holder.role.setText(leader ? "队长" : "成员");
    }

    @Override
    public int getItemCount() {
        return teamInfo == null || teamInfo.members == null ? 0 : teamInfo.members.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView role;

        Holder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.memberAvatarIv);
            name = itemView.findViewById(R.id.memberNameTv);
            role = itemView.findViewById(R.id.memberRoleTv);
        }
    }
}
