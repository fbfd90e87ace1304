package cn.com.braletor.health.doctor.usecase.team.mylist;

import android.content.Context;

import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.usecase.team.all.AllTeamListActivity;

/**
 * The doctor's teams, opened from "My" to look at them (no pick).
 */
public class MyTeamListActivity extends AllTeamListActivity {

    public static void start(Context context) {
        ActivityNavigator.startActivity(context, MyTeamListActivity.class);
    }
}
