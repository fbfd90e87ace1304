/*
 * Displays one service package's header, description, service items with their frequency, and
 * caution text, as supplied by ServicePkgDetailPresenter. The presenter is built with the
 * fragment, attached to it and given the arguments in onCreate. It is asked to load only once the
 * views exist, and its answer arrives in showSpkgDetail. A null package switches the screen to its
 * empty state.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.presenter.ServicePkgDetailPresenter;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.ServicePkgDetailView;
import cn.com.braletor.health.doctor.view.customize.SpkgHeaderView;

/**
 * 服务包（套餐包）详情Fragment
 */
public class ServicePkgDetailFragment extends BaseFragment implements ServicePkgDetailView {

    private ServicePkgDetailPresenter presenter;

    @BindView(R.id.mToolbar)
    Toolbar mToolbar;
    @BindView(R.id.spkgHeaderView)
    SpkgHeaderView spkgHeaderView;
    @BindView(R.id.serviceIntroductionTv)
    TextView serviceIntroductionTv;
    @BindView(R.id.noServiceContentTv)
    TextView noServiceContentTv;
    @BindView(R.id.serviceContentLayout)
    ViewGroup serviceContentLayout;
    @BindView(R.id.cautionTv)
    TextView cautionTv;


    public ServicePkgDetailFragment() {
        // Created in the constructor so that it already exists when onCreate attaches this view to
        // it.
        presenter = new ServicePkgDetailPresenter();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_spkg_detail;
    }

    @Override
    protected void onCreateViewInit(View view) {
        spkgHeaderView.setBgLayoutBackground(R.drawable.bg_spkg_header_spkg_detail);
        // Loading is requested here rather than in onCreate, so showSpkgDetail finds its views
        // bound.
        presenter.loadSpkg();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.addView(this);
        // getArguments() is passed on as it is and may be null if the fragment was created without
        // arguments.
        presenter.initArguments(getArguments());
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void showSpkgDetail(@Nullable Spkg spkg) {
        spkgHeaderView.setSpkg(spkg);
        // Empty state: clears both texts, shows the no-content label and hides the item list.
        if (spkg == null) {
            serviceIntroductionTv.setText(null);
            noServiceContentTv.setVisibility(View.VISIBLE);
            serviceContentLayout.setVisibility(View.GONE);
            cautionTv.setText(null);
        } else {
            serviceIntroductionTv.setText(spkg.getDescription());
            noServiceContentTv.setVisibility(View.GONE);
            serviceContentLayout.setVisibility(View.VISIBLE);
            // Old rows are removed first, so a repeated call replaces the items instead of
            // doubling them.
            serviceContentLayout.removeAllViews();
            // An empty work list leaves the content area visible but without any rows.
            for (SpkgWork spkgWork : spkg.getSpkgWorkList()) {
                // Inflated with the parent so it gets layout parameters but is not attached yet.
                // It is added once its texts are set.
                View itemView = LayoutInflater.from(mActivity).inflate(R.layout.item_service_content, serviceContentLayout, false);
                TextView serviceNameTv = itemView.findViewById(R.id.serviceNameTv);
                serviceNameTv.setText(spkgWork.getName());
                TextView frequencyTv = itemView.findViewById(R.id.frequencyTv);
                frequencyTv.setText(spkgWork.getFrequencyString());
                serviceContentLayout.addView(itemView);
            }
            cautionTv.setText(spkg.getTips());
        }
    }
}
