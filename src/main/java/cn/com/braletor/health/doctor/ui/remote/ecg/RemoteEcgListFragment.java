/*
 * Shows a titled screen whose ViewPager holds the remote ECG content list pages, with a TabLayout
 * that labels each page. A ParentPersenter created in onCreate is asked to load the pages, and
 * showFragments, from ParentView, wires whatever list it receives into the pager. Views are bound
 * by ButterKnife in onCreateView and released in onDestroyView. The title bar is stretched under a
 * translucent status bar, and the back arrow finishes the host activity.
 */
package cn.com.braletor.health.doctor.ui.remote.ecg;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.ui.fragment.base.FragmentPagerAdapter;
import cn.com.braletor.health.doctor.util.PhoneUtil;
import cn.com.braletor.health.doctor.util.StatusBarCompat;

import java.util.List;

import serial.jni.R;

public class RemoteEcgListFragment extends BaseFragment implements ParentView {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.title)
    LinearLayout title;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(cn.com.braletor.health.doctor.R.id.view_pager)
    ViewPager viewPager;

    Unbinder unbinder;
    ParentPersenter presenter;

    public static void start(Fragment fromFragment) {
        StartUpFragmentActivity.startFragmentFromFragmentDefault(fromFragment, RemoteEcgListFragment.class);
    }

    @Override
    public void showFragments(List<RemoteEcgContentListFragment> fragments) {
        // Titles are matched to fragments by index, so the list must hold at most four fragments,
        // in the order of these labels.
        String[] titles = new String[]{"未上传", "已诊断", "未诊断", "诊断中"};

        // With four pages, a limit of three keeps every page alive, so switching tabs never
        // recreates a list.
        viewPager.setOffscreenPageLimit(3);

        viewPager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        // Builds one tab per adapter page, labelled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any view exists and registered through addView, so the presenter's calls
        // can reach this fragment.
        presenter = new ParentPersenter();
        presenter.addView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Binding needs the root inflated by the base class; the bindings are released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        adjustStatusBarPadding(title);

        presenter.loadFragments();

        back.setOnClickListener(v -> {
            // The back arrow closes the whole host activity, not just this fragment.
            getActivity().finish();
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected int getLayoutResID() {
        return cn.com.braletor.health.doctor.R.layout.fragment_remote_list;
    }

    // Extends the title bar under the translucent status bar
    private void adjustStatusBarPadding(View target) {

        // Applies from API 20 up; light status bar mode only from API 22.
        if (Build.VERSION.SDK_INT > 19) {

            StatusBarCompat.setTranslucentStatusBar(getActivity());

            if (Build.VERSION.SDK_INT > 21) {
                StatusBarCompat.setStatusBarLightMode(getActivity(), true);
            }

            ViewGroup.LayoutParams params = target.getLayoutParams();
            int statusBarHeight = PhoneUtil.getStatusBarHeight(getContext());
            // Example: a 48 px title with a 24 px status bar grows to 72 px with 24 px top
            // padding, so its content keeps 48 px below the bar. The title's layout height must be
            // a fixed size for this addition to hold.
            params.height += statusBarHeight;

            target.setPadding(0, statusBarHeight, 0, 0);
            target.setLayoutParams(params);
        }
    }
}
