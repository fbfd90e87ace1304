/*
 * Screen that shows one cooperation group: its icon, leader, member count, creation date and a
 * list of its members. It opens with a group id in its extras and hands that id to the presenter.
 * The presenter then calls showGroup with data from local storage, and calls stopRefreshing when a
 * local load or a pull-to-refresh sync ends. Tapping a member other than the signed-in user opens
 * a chat with that member.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.group_detail;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnItemClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.usecase.msg.chat.ChatActivity;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class GroupDetailActivity extends BaseActivity implements GroupDetailView {
    @BindView(R.id.groupIconIv)
    ImageView groupIconIv;
    @BindView(R.id.leaderTv)
    TextView leaderTv;
    @BindView(R.id.membersCountTv)
    TextView membersCountTv;
    @BindView(R.id.groupCreatedTimeTv)
    TextView groupCreatedTimeTv;
    @BindView(R.id.myPtrFrameLayout)
    MyPtrFrameLayout myPtrFrameLayout;
    @BindView(R.id.listView)
    ListView listView;

    private Adapter adapter;

    private Presenter presenter;

    /**
     * The presenter is created before any view is bound, but it starts no work until
     * handleArguments runs in onContentReady.
     */
    public GroupDetailActivity() {
        adapter = new Adapter();
        presenter = new Presenter(this);
    }

    public static void start(Context context, long groupId) {
        Bundle bundle = new Bundle();
        // This key must match the one Presenter.handleArguments reads; without it the presenter
        // keeps group id 0.
        bundle.putLong("extra_cooperate_group_id", groupId);
        ActivityNavigator.startActivity(context, GroupDetailActivity.class, bundle);
    }

    @Override
    public void stopRefreshing() {
        myPtrFrameLayout.refreshComplete();
    }

    @Override
    public void showGroup(Data data) {
        // Null means no group row was found, so every header field and the member list are
        // cleared.
        if (data == null) {
            ImageLoadUtil.loadImage(groupIconIv, null);
            leaderTv.setText(null);
            membersCountTv.setText(null);
            groupCreatedTimeTv.setText(null);

            adapter.setItems(null);
            adapter.notifyDataSetChanged();
        } else {
            mToolbar.setTitle(data.name);
            ImageLoadUtil.loadImage(groupIconIv, data.icon);
            String leaderName = "无";
            if (data.members != null) {
                // The leader is the first member whose type is 1; if there is no such member, or
                // no members at all, the default text stays.
                for (Data.Member member : data.members) {
                    if (member.type != null && member.type == 1) {
                        leaderName = member.name;
                        break;
                    }
                }
            }
            leaderTv.setText(String.format("队长：%s", leaderName));
            // For example, a list of three members gives a count of 3, and a null list counts as
            // 0.
            membersCountTv.setText(String.format(Locale.getDefault(), "共 %d 位成员", data.members == null ? 0 : data.members.size()));
            groupCreatedTimeTv.setText(data.created == null ? null : new SimpleDateFormat("yyyy年MM月dd日 创建", Locale.getDefault()).format(data.created));

            adapter.setItems(data.members);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_detail;
    }

    @Override
    protected void onContentReady() {
        fitViewForStatusBarIfNecessary(mToolbar);
        listView.setAdapter(adapter);

        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.loadFromServer();
            }
        });

        // Loading starts only after the adapter and the refresh handler are set up, so every
        // result has a list to fill and a refresh layout to stop.
        presenter.handleArguments(getIntent().getExtras());
    }

    @Override
    protected void onDestroy() {
        // Unregisters the storage observers before the screen goes away, so later storage changes
        // no longer reload it.
        presenter.onDestroyView();
        super.onDestroy();
    }

    @OnItemClick(R.id.listView)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Data.Member item = adapter.getItem(position);
        // Tapping your own entry does nothing; any other member opens a chat keyed by that
        // member's user id.
        if (item.id != PreferenceUtil.getLatestUserId()) {
            ChatActivity.start(this, item.id);
        }
    }
}
