/*
 * Shows a full-screen modal pop-up telling the user that a resident has already applied for or
 * signed a service package. When a signing team is known, it also lists that team and its members.
 * The constructor stores the flags, binds the views, then asks the inner Presenter to load team
 * info for signId. The Presenter either answers at once with null, or fetches on an io thread and
 * delivers the result to showTeamInfo on the main thread. The close icon and the contract button
 * both end in dismiss, which releases the view bindings and the presenter.
 */
package cn.com.braletor.health.doctor.ui.popwindow;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.usecase.sign.contract_detail.SpkgContractDetailActivity;
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo;
import cn.com.braletor.health.doctor.usecase.team.TeamMemberAdapter;
import cn.com.braletor.health.doctor.view.base.BaseView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.Nullable;
import io.reactivex.schedulers.Schedulers;

public class AlreadyApplyingOrSignedWindow extends PopupWindow implements BaseView {

    private Unbinder unbinder;
    private Context context;

    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.closeIv)
    ImageView closeIv;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R.id.desTv)
    TextView desTv;
    @BindView(R.id.teamNameTv)
    TextView teamNameTv;
    @BindView(R.id.teamMemberRecyclerView)
    RecyclerView teamMemberRecyclerView;
    @BindView(R.id.goToSpckContract)
    Button button;
    @BindView(R.id.list_group)
    ViewGroup list_group;


    /**
     * Null or 0 means there is no signing record to look up, so the window shows only the notice
     * text without a team.
     */
    @Nullable
    private Long signId;
    /**
     * Chooses between the "applied" and the "signed" wording in showTeamInfo.
     */
    private boolean applying;
    private long packageId;

    /**
     * Field initializers run before the constructor body, so the presenter and adapter already
     * exist when loadTeamInfo is called at the end of the constructor.
     */
    private Presenter presenter = new Presenter(this);

    private TeamMemberAdapter teamMemberAdapter = new TeamMemberAdapter();


    public AlreadyApplyingOrSignedWindow(Context context, boolean applying, @Nullable Long signId, long packageId) {
        super(context);
        this.context = context;
        // The setters must run before loadTeamInfo, because a null signId makes the presenter call
        // showTeamInfo synchronously, and showTeamInfo already reads applying.
        setApplying(applying);
        setSignId(signId);
        setPackageId(packageId);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_already_signed, null, false);

        // Binding must happen before showTeamInfo can run, since it writes to desTv, list_group
        // and the other bound views.
        unbinder = ButterKnife.bind(this, contentView);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);

        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        // The window covers the whole screen and takes focus, so it sits modally over the
        // fragment.
        setFocusable(true);


        titleTv.setText("提醒");

        teamMemberRecyclerView.setAdapter(teamMemberAdapter);

        presenter.loadTeamInfo(signId);
    }

    public static void show(Fragment fragment, boolean applying, @Nullable Long signId, long packageId) {
        // Anchors to the fragment's root view, centred, so the fragment must already have a view
        // and be attached to an activity.
        new AlreadyApplyingOrSignedWindow(fragment.getActivity(), applying, signId, packageId)
                .showAtLocation(fragment.getView(), Gravity.CENTER, 0, 0);
    }

    public void setApplying(boolean applying) {
        this.applying = applying;
    }

    public void setSignId(@Nullable Long signId) {
        this.signId = signId;
    }

    @Override
    @OnClick(R.id.closeIv)
    public void dismiss() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        presenter.onDestroyView();
        super.dismiss();
    }

    /**
     * Called by the Presenter with the fetched team or with null. For null, the team block is
     * hidden and a one-line notice is shown: applying=true gives "already applied for this service
     * package", false gives "already signed".
     */
    public void showTeamInfo(TeamInfo teamInfo) {
        if (teamInfo == null) {
            if (applying) {
                desTv.setText("该居民已申请此服务包");
            } else {
                desTv.setText("该居民已签约此服务包");
            }
            list_group.setVisibility(View.GONE);
        } else {
            if (applying) {
                desTv.setText("该居民已申请此服务包，签约团队是：");
            } else {
                desTv.setText("该居民已签约此服务包，签约团队是：");
            }

            list_group.setVisibility(View.VISIBLE);
            teamNameTv.setText(teamInfo.getName());
            // Hands the team to the adapter and refreshes it so the RecyclerView lists the
            // members.
            teamMemberAdapter.setTeamInfo(teamInfo);
            teamMemberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isClosed() {
        // Reports closed both before the window is first shown and after dismiss.
        return !isShowing();
    }

    @OnClick(R.id.goToSpckContract)
    public void goToSpckContract() {
        SpkgContractDetailActivity.start(getContext(), packageId);
        dismiss();
    }

    public void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    @Override
    public void closeLoading() {}

    @Override
    public void dismissSyncDialog() {}

    @Override
    public void showLoading() {}

    @Override
    public void showSyncDialog() {}

    @Override
    public void showSyncErrorMsg(int code, String message) {}

    @Override
    public void showToast(int resId) {}

    @Override
    public void showToast(String message) {}

    /**
     * Non-static inner class that is handed the outer window as its view.
     */
    public class Presenter extends BasePresenter<AlreadyApplyingOrSignedWindow> {

        public Presenter(AlreadyApplyingOrSignedWindow view) {
            super(view);
        }

        public void loadTeamInfo(@Nullable Long signId) {
            // Example: signId null or 0L skips the network call and calls showTeamInfo(null)
            // straight away, while still inside the window's constructor.
            if (signId == null || signId == 0L) {
                view.showTeamInfo(null);
                return;
            }
            // The fetch runs on the io scheduler and the result is observed on the Android main
            // thread, because showTeamInfo touches views.
            new BusinessBaseModel().getSignTeamInfo(signId, false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<>(true, teamInfo -> {
                        view.showTeamInfo(teamInfo);
                    }));
        }
    }
}
