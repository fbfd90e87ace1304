package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo;

/** The signing team: its name, and an action (e.g. choose another team) at the right. */
public class TeamPanel extends LinearLayout {

    public interface OnOperateClickListener {
        void onOperateClick(TeamInfo teamInfo);
    }

    private final TextView nameView;
    private final TextView operateView;
    private TeamInfo teamInfo;

    public TeamPanel(Context context) {
        this(context, null);
    }

    public TeamPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        nameView = new TextView(context);
        operateView = new TextView(context);
        operateView.setTextColor(0xFF1E88E5);
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(operateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTeamInfo(TeamInfo teamInfo) {
        this.teamInfo = teamInfo;
        nameView.setText(teamInfo == null ? null : teamInfo.getName());
    }

    public void setOperateText(CharSequence text) {
        operateView.setText(text);
    }

    public void setOnOperateClickListener(OnOperateClickListener listener) {
        operateView.setOnClickListener(listener == null ? null : v -> listener.onOperateClick(teamInfo));
    }
}
