/*
 * Shows all records from one resident's service: a header with the resident's name, avatar, gender
 * and age, a tip line, and a tabbed pager of record pages. A RecordParentPresenter holds the
 * state. The fragment registers itself as the presenter's view in onCreate, passes the launch
 * arguments to it once views are bound, and renders what the presenter sends back through the
 * RecordParentView methods. Tab titles double as keys: the sync menu item reads the selected title
 * to decide which service item id to sync. Views are bound with ButterKnife and released in
 * onDestroyView.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.examination_record;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.discovery.AssociationModuleFragment;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.ui.fragment.base.FragmentPagerAdapter;
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity;
import cn.com.braletor.health.doctor.usecase.cooperate.examination_record.presenter.RecordParentPresenter;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.view.customize.RoundImageView;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import java.util.List;

/**
 * description: 居民一次服务中包含的所有的记录
 */
public class ResidentServiceRecordFragment extends BaseFragment implements RecordParentView {

    /**
     * Created with the fragment instance, so it survives view recreation; getResident and
     * getHealthRecordId answer from its state.
     */
    RecordParentPresenter presenter = new RecordParentPresenter();

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.avatarIv)
    RoundImageView avatarIv;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.sexTv)
    TextView sexTv;
    @BindView(R.id.ageTv)
    TextView ageTv;
    @BindView(R.id.residentLayout)
    LinearLayout residentLayout;
    Unbinder unbinder;

    public static void launch(Fragment fragment, Bundle bundle) {
        StartUpFragmentActivity.startFragmentFromFragmentWithBundle(fragment,
                ResidentServiceRecordFragment.class,
                bundle);
    }

    /**
     * Time of the last accepted sync tap in milliseconds; the starting value of 0 lets the first
     * tap through.
     */
    private long lastClickTime = 0L;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_resident_serveice_record;
    }

    public ResidentServiceRecordFragment() {
    }

    @Override
    public void showFragments(List<Fragment> fragments) {
        // The tab strip shows only when there are at least two pages; a single page or none hides
        // it.
        if (fragments != null && fragments.size() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        // Keeps up to three pages on each side of the current one alive, so switching among the
        // few record pages does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            @NonNull
            public CharSequence getPageTitle(int position) {
                // The title is derived from the page type and its arguments: a
                // ServiceRecordsFragment with extra_spkg_item_id 1 becomes 体检记录, any other id
                // becomes 中医辨识记录, and every other page type becomes 健康教育记录. onOptionsItemSelected
                // matches these exact strings, so they must change together.
                Fragment fragment = getItem(position);
                if (fragment instanceof ServiceRecordsFragment) {
                    Bundle args = fragment.getArguments();
                    long serviceItemId = args.getLong("extra_spkg_item_id");
                    if (serviceItemId == 1L) {
                        return "体检记录";
                    } else {
                        return "中医辨识记录";
                    }
                }
                return "健康教育记录";
            }
        });
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void showResident(Resident resident) {

        // A null resident leaves the header as it was.
        if (resident != null) {
            nameTv.setText(resident.name);
            ImageLoadUtil.loadCircleImage(avatarIv, resident.avatar);
            sexTv.setText(BaseUser.getGenderString(sexTv.getContext(), resident.gender));
            // Age is computed from the birth date by BaseUser and shown as a plain number.
            ageTv.setText(String.valueOf(BaseUser.getAge(resident.birthDay)));

        }

    }

    @Override
    public void showUserInfoDialog() {
        // The prompt gets the presenter's resident converted to WioUserInfo so its basic details
        // go with the new record, or null when no resident is loaded.
        DialogUtil.showCreateHealthRecordPrompt(mActivity, presenter.getResident()==null?null:new WioUserInfo(presenter.getResident()));
    }

    @OnClick(R.id.residentLayout)
    void toSeeResidentOverview() {
        ResidentOverviewActivity.launchOverview(mActivity, presenter.getHealthRecordId(), true);
    }

    @Override
    public void showTips(List<String> tips) {

        // Joins the tips with '-' and then removes the trailing separator, e.g. ["a", "b"] builds
        // "a-b-" and shows "a-b". The non-empty check guarantees there is a character to delete,
        // and null or empty input clears the text.
        if (tips != null && !tips.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String tip : tips) {
                builder.append(tip);
                builder.append('-');
            }

            builder.deleteCharAt(builder.length() - 1);

            this.tips.setText(builder.toString());
        } else {
            this.tips.setText(null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, which runs before the view is created, so the presenter already
        // has this view when it is handed the arguments.
        presenter.addView(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activity_service_records, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // ButterKnife finds the generated ResidentServiceRecordFragment_ViewBinding, which fills
        // the @BindView fields and hooks the residentLayout click; the Unbinder is kept to clear
        // them in onDestroyView.
        unbinder = ButterKnife.bind(this, v);

        return v;
    }

    @Override
    protected void onCreateViewInit(View view) {

        // Without arguments the presenter keeps its defaults.
        Bundle args = getArguments();
        if (args != null) {
            presenter.restoreArguments(args);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is notified before unbinding; unbind then nulls every bound view field, so
        // nothing may touch those views afterwards.
        presenter.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.syncItem:

                // In offline mode sync is refused with a prompt, and the tap is consumed without
                // updating lastClickTime.
                if(OfflineModeManager.isOfflineMode()){
                    DialogUtil.showOfflineUnsupportedPrompt(getActivity());
                    return true;
                }
                // ignore repeated taps within one second
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return true;
                }
                lastClickTime = System.currentTimeMillis();

                // getSelectedTabPosition returns -1 when no tab is selected, so a negative
                // position maps to a null tab and a null title.
                int position = tabLayout.getSelectedTabPosition();
                TabLayout.Tab tab = position < 0 ? null : tabLayout.getTabAt(position);
                CharSequence title = tab == null ? null : tab.getText();

                // The selected title maps back to the service item id used to build that page:
                // 体检记录 syncs id 1 and 中医辨识记录 syncs id 5. The 健康教育记录 tab, or no tab at all, syncs
                // nothing, yet the tap still counts toward the one-second gap.
                if (TextUtils.equals("体检记录", title)) {
                    presenter.syncSpkg(1L);
                } else if (TextUtils.equals("中医辨识记录", title)) {
                    presenter.syncSpkg(5L);
                }
                return true;
            case R.id.videoHelp:
                // The help module 4 opens only when judgeOfflineMode returns true.
                if(judgeOfflineMode()) {
                    AssociationModuleFragment.start(getContext(), 4);
                }
                break;
        }

        // Items not consumed above, including videoHelp, fall through to the base class handling.
        return super.onOptionsItemSelected(item);
    }
}
