/*
 * Builds a home screen of tappable tiles in two grids plus an advertising banner, and fills it
 * from a HomePagePresenter through the HomePageView callbacks. onCreateViewInit sizes the banner,
 * adds the sign tiles and three fixed service tiles, then creates and initializes the presenter.
 * The presenter later pushes advertisements, a service package, the user and two red-dot flags.
 * Most navigation handlers first check offline mode and the user's work authorization. The two
 * flags are merged into one red-dot signal for the parent listener.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragmentKt;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.offline.ui.OfflineModeActivity;
import cn.com.braletor.health.doctor.presenter.HomePagePresenter;
import cn.com.braletor.health.doctor.storage.bean.Advertisement;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgItem;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.ui.activity.MainActivity;
import cn.com.braletor.health.doctor.ui.activity.OnlineSignApplyActivity;
import cn.com.braletor.health.doctor.ui.activity.SignedActivity;
import cn.com.braletor.health.doctor.ui.activity.base.WebViewBasedActivity;
import cn.com.braletor.health.doctor.ui.fragment.resident.ResidentSignedListFragment;
import cn.com.braletor.health.doctor.usecase.cooperate.choose_group.ChooseGroupActivity;
import cn.com.braletor.health.doctor.usecase.measure.pick_index.PickIndexActivity;
import cn.com.braletor.health.doctor.usecase.msg.latest.LatestMsgsActivity;
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath;
import cn.com.braletor.health.doctor.usecase.phservice.child.followup.choosetype.ChooseChildFollowUpTypeFragment;
import cn.com.braletor.health.doctor.usecase.phservice.education.choose_type.ChooseHealthEduTypeActivity;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.manage.HealthRecordManageActivity;
import cn.com.braletor.health.doctor.usecase.phservice.maternal.classify.MaternalClassifyFragment;
import cn.com.braletor.health.doctor.usecase.phservice.my.MyServiceRecordsActivity;
import cn.com.braletor.health.doctor.usecase.sign.familysign.FamilySignActivity;
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.FtfSignActivity;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.view.HomePageView;
import cn.com.braletor.health.doctor.view.customize.BillboardPager;

import java.util.Arrays;
import java.util.List;

/**
 * 首页
 */
@Deprecated
public class HomePageFragment extends MainActivity.ChildFragment implements HomePageView {

    @BindView(R.id.signLayout)
    GridLayout signLayout;
    @BindView(R.id.redPointMsgIv)
    ImageView redPointMsgIv;
    /**
     * Not bound by Butter Knife. It is looked up inside the sign-apply tile in initSignItems, so
     * it stays null until onCreateViewInit has run, and setBannerLoading must not be called before
     * then.
     */
    ImageView onlineApplyRedPointIv;

    @BindView(R.id.billboardPager)
    BillboardPager billboardPager;

    @BindView(R.id.phServiceLayout)
    ViewGroup phServiceLayout;

    private HomePagePresenter presenter;

    /**
     * Both flags are stored so that notifyRedDotChanged can merge them, and clearing one flag does
     * not hide a dot the other still needs.
     */
    private boolean hasUnreadMsg = false;
    private boolean hasOnlineApplyRedDot = false;

    /**
     * Set only by showHomeUser. While it is null, the authorization checks in the sign handlers
     * let the user through.
     */
    private User user;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_home_page;
    }

    /**
     * Inflates with attachToRoot false so the tile can be configured before it is appended to
     * signLayout. The tile is returned so callers can look up its children, such as its red dot.
     */
    private View addSignItem(@DrawableRes int iconId, @NonNull String title, @NonNull View.OnClickListener clickListener) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.grid_item_fragment_home_page, signLayout, false);
        TextView tv = view.findViewById(R.id.contentTv);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        tv.setText(title);
        view.setOnClickListener(clickListener);
        signLayout.addView(view);
        return view;
    }

    /**
     * Inserts into phServiceLayout at the given position: -1 appends at the end, and 0 puts the
     * tile first.
     */
    private void addPhServiceItem(int index, @DrawableRes int iconId, @NonNull String title, @NonNull View.OnClickListener clickListener) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.grid_item_fragment_home_page, phServiceLayout, false);
        TextView tv = view.findViewById(R.id.contentTv);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        tv.setText(title);
        view.setOnClickListener(clickListener);
        phServiceLayout.addView(view, index);
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        // The banner is as wide as the screen and 28% as tall; for example, 1080 px wide gives
        // (int) 302.4 = 302 px high.
        ViewGroup.LayoutParams layoutParams = billboardPager.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = (int) (layoutParams.width * 0.28f);
        billboardPager.setLayoutParams(layoutParams);

        initSignItems();

        // These three tiles are appended last, and showHomeSpkg relies on them staying the final
        // three children when it clears the dynamic tiles in front of them.
        addPhServiceItem(-1, R.drawable.ic_phservice_jizhongtijian, "集中体检", v -> {
            ActivityNavigator.startActivity(mActivity, ChooseGroupActivity.class);
        });
        addPhServiceItem(-1, R.drawable.ic_health_record_manage, "档案管理", v -> {
            if (OfflineModeManager.isOfflineMode()) {
                DialogUtil.showOfflineUnsupportedPrompt(getContext());
                return;
            }
            ActivityNavigator.startActivity(mActivity, HealthRecordManageActivity.class);
        });
        addPhServiceItem(-1, R.drawable.ic_health_education, "健康教育", v -> {
            ChooseHealthEduTypeActivity.start(mActivity);
        });

        // The presenter is created only after every tile exists, because its callbacks write into
        // these views, including onlineApplyRedPointIv.
        presenter = new HomePagePresenter();
        presenter.addView(this);
        presenter.initialize();
    }

    private void initSignItems() {
        View onlineApply = addSignItem(R.drawable.ic_online_apply, "签约申请", v -> {
            toOnlineSignApply();
        });
        onlineApplyRedPointIv = onlineApply.findViewById(R.id.redPointIv);

        addSignItem(R.drawable.ic_personal_ftf_sign, "个人面签", v -> {
            toFtfSign();
        });

        addSignItem(R.drawable.ic_family_sign, "家庭面签", v -> {
            toFamilySign();
        });

        addSignItem(R.drawable.ic_contacts, "签约居民", v -> {
            toResidentSigned();
        });

        addSignItem(R.drawable.ic_sign_contracts, "签约记录", v -> {
            toSignedRecords();
        });
    }

    void toOnlineSignApply() {
        // Unlike the other sign handlers, authorization is checked before offline mode here, so an
        // unauthorized user gets the toast even while offline.
        if (user == null || user.isWorkAuthed()) {
            if (OfflineModeManager.isOfflineMode()) {
                showOfflineModeDialog();
            } else {
                ActivityNavigator.startActivity(mActivity, OnlineSignApplyActivity.class);
            }
        } else {
            ToastUtil.show(mActivity, getString(R.string.tips_for_work_auth));
        }
    }

    /**
     * Offline mode is checked first, then authorization; a null user counts as authorized.
     */
    void toFtfSign() {
        if (OfflineModeManager.isOfflineMode()) {
            showOfflineModeDialog();
        } else if (user == null || user.isWorkAuthed()) {
            ActivityNavigator.startActivity(mActivity, FtfSignActivity.class);
        } else {
            ToastUtil.show(mActivity, getString(R.string.tips_for_work_auth));
        }
    }

    void toFamilySign() {
        if (OfflineModeManager.isOfflineMode()) {
            showOfflineModeDialog();
        } else if (user == null || user.isWorkAuthed()) {
            ActivityNavigator.startActivity(mActivity, FamilySignActivity.class);
        } else {
            ToastUtil.show(mActivity, getString(R.string.tips_for_work_auth));
        }
    }

    /**
     * Has no offline or authorization check, and opens a fragment through startFragment rather
     * than an activity.
     */
    void toResidentSigned() {
        DefaultFragmentKt.startFragment(this, ResidentSignedListFragment.class, null);
    }

    /**
     * Only offline mode is checked here; authorization is not.
     */
    void toSignedRecords() {
        if (OfflineModeManager.isOfflineMode()) {
            showOfflineModeDialog();
        } else {
            ActivityNavigator.startActivity(mActivity, SignedActivity.class);
        }
    }

    @OnClick(R.id.msgLayout)
    void toPageMsg() {
        ActivityNavigator.startActivity(mActivity, LatestMsgsActivity.class);
    }

    @OnClick(R.id.measureLayout)
    void toPageMeasure() {
        ActivityNavigator.startActivity(mActivity, PickIndexActivity.class);
    }

    @Override
    public void showAdvertisements(List<Advertisement> advertisements) {
        // A null or empty list returns without touching the banner, so its visibility stays as the
        // layout set it.
        if (advertisements == null || advertisements.isEmpty()) {
            return;
        }
        billboardPager.setVisibility(View.VISIBLE);
        billboardPager.setItems(advertisements.toArray(new Advertisement[0]), ad -> {
            // Tapping an ad without a URL does nothing; otherwise its name and URL go to the web
            // view under these two extra keys.
            if (!TextUtils.isEmpty(ad.getUrl())) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_input_title", ad.getName());
                bundle.putString("extra_input_url", ad.getUrl());

                ActivityNavigator.startActivityWithExtras(mActivity, WebViewBasedActivity.class, bundle);
            }
        });
    }

    @Override
    public void showHomeSpkg(Spkg spkg) {
        // Returning early leaves any dynamic tiles from an earlier call in place.
        if (spkg == null || spkg.getSpkgWorkList() == null || spkg.getSpkgWorkList().isEmpty()) {
            return;
        }
        // Removes every child except the last three fixed tiles, so repeated calls do not pile up
        // tiles; for example, with 7 children the first 4 are removed.
        phServiceLayout.removeViews(0, phServiceLayout.getChildCount() - 3);

        // Only work items whose id is in this list get a tile; any other item in the package is
        // skipped.
        List<Long> showWorkItemIds = Arrays.asList(3L, 4L, 6L, 7L, 8L, 9L, 1L, 5L, 10L, 20L);
        // Walks the list backwards and inserts each tile at 0, so the tiles end up in list order:
        // [A, B, C] gives C, then B C, then A B C, followed by the fixed tiles.
        for (int i = spkg.getSpkgWorkList().size() - 1; i >= 0; i--) {
            SpkgWork spkgWork = spkg.getSpkgWorkList().get(i);
            if (!showWorkItemIds.contains(spkgWork.getSpkgWorkItemId())) {
                continue;
            }
            int iconId = SpkgItem.getIcon(spkgWork.getSpkgWorkItemId());
            String title = spkgWork.getName();
            addPhServiceItem(0, iconId, title, v -> {
                // The path is built at click time from the package id, then the work item id; the
                // lambda captures this spkg and this spkgWork.
                SpkgItemIdPath idPath = new SpkgItemIdPath();
                idPath.add(spkg.getId());
                idPath.add(spkgWork.getSpkgWorkItemId());
                // Ids 10 and 20 open dedicated pages, and every other listed id opens the generic
                // service records list.
                if (spkgWork.getSpkgWorkItemId() == 10L) {
                    // 妇幼保健
                    MaternalClassifyFragment.start(getActivity(), idPath, null);
                } else if (spkgWork.getSpkgWorkItemId() == 20L) {
                    ChooseChildFollowUpTypeFragment.start(mActivity, idPath, null);
                } else {
                    MyServiceRecordsActivity.launch(getContext(), idPath);
                }
            });
        }
    }

    @Override
    public void setBannerLoading(boolean red) {
        // Drives the red dot on the sign-apply tile, then refreshes the combined signal.
        this.hasOnlineApplyRedDot = red;
        if (red) {
            onlineApplyRedPointIv.setVisibility(View.VISIBLE);
        } else {
            onlineApplyRedPointIv.setVisibility(View.GONE);
        }
        notifyRedDotChanged();
    }

    @Override
    public void showHomeUser(User user) {
        this.user = user;
    }

    @Override
    public void setUserLoading(boolean unread) {
        // Drives the red dot on the message entry, then refreshes the combined signal.
        this.hasUnreadMsg = unread;
        if (unread) {
            redPointMsgIv.setVisibility(View.VISIBLE);
        } else {
            redPointMsgIv.setVisibility(View.GONE);
        }
        notifyRedDotChanged();
    }

    /**
     * The listener from the base class sees a single dot: shown while either flag is true, hidden
     * only when both are false, and skipped entirely while no listener is set.
     */
    public void notifyRedDotChanged() {
        if (redDotListener == null) {
            return;
        }
        if (hasUnreadMsg || hasOnlineApplyRedDot) {
            redDotListener.showRedDot(0);
        } else {
            redDotListener.hideRedDot();
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is released before the base class teardown runs.
        presenter.onDestroyView();
        super.onDestroyView();
    }

    /**
     * The positive button opens the offline mode page so the user can switch it off; the negative
     * button only dismisses.
     */
    public void showOfflineModeDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("该功能不能在离线模式下使用，请关闭离线模式后服务")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton("去关闭", (dialog, which) -> {
                    OfflineModeActivity.startWithJustShut(getActivity());
                }).show();
    }

}
