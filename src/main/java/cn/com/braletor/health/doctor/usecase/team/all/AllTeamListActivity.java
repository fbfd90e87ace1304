package cn.com.braletor.health.doctor.usecase.team.all;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiTeam2;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo;
import cn.com.braletor.health.doctor.util.ParcelableImplMsgPack;
import cn.com.braletor.health.doctor.util.SimpleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The doctor's teams. Opened for a result ("extra_launch_for_result"), a tapped team goes back as
 * ParcelableImplMsgPack&lt;TeamInfo&gt; under "extra_team_info".
 */
public class AllTeamListActivity extends BaseActivity {

    /** The result goes to the fragment when one is given, else to the activity. */
    public static void startForResult(Activity activity, Fragment fragment, int requestCode) {
        if (fragment != null) {
            Intent intent = new Intent(fragment.getActivity(), AllTeamListActivity.class)
                    .putExtra("extra_launch_for_result", true);
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(new Intent(activity, AllTeamListActivity.class)
                    .putExtra("extra_launch_for_result", true), requestCode);
        }
    }

    private final List<TeamInfo> teams = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private Disposable disposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_team_list;
    }

    @Override
    protected void onContentReady() {
        ListView listView = findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (getIntent().getBooleanExtra("extra_launch_for_result", false)) {
                setResult(RESULT_OK, new Intent().putExtra("extra_team_info", new ParcelableImplMsgPack<>(teams.get(position))));
                finish();
            }
        });
        new BusinessBaseModel().fetchTeamsMajor()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<PhisBaseResponse<List<ApiTeam2>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(PhisBaseResponse<List<ApiTeam2>> response) {
                        teams.clear();
                        adapter.clear();
                        if (response.getData() != null) {
                            for (ApiTeam2 team : response.getData()) {
                                TeamInfo info = new TeamInfo(team);
                                teams.add(info);
                                adapter.add(info.getName());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
