/*
 * Shows one selected service package and its QR code, and lets the user switch to another package
 * when the presenter allows it. The presenter is attached in onCreate, reads the arguments and
 * restores saved state, then pushes the package, the bitmap and any status message back through
 * the QRCodeSpkgView callbacks. Changing package goes through ChooseSignServiceActivity with
 * request code 5, and a returned positive id is passed to presenter.setSpkgId.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.presenter.QRCodeSpkgPresenter;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.ui.activity.ChooseSignServiceActivity;
import cn.com.braletor.health.doctor.ui.activity.ServicePkgDetailActivity;
import cn.com.braletor.health.doctor.ui.adapter.ServicePkgCenterAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.QRCodeSpkgView;

public class QRCodeSpkgFragment
        extends BaseFragment
        implements QRCodeSpkgView {

    /**
     * Created with the fragment, attached in onCreate and detached in onDestroyView.
     */
    private QRCodeSpkgPresenter presenter = new QRCodeSpkgPresenter();

    /**
     * Reuses the package-list row holder to render the selected package inside
     * serviceProfileLayout.
     */
    private ServicePkgCenterAdapter.ViewHolder serviceProfileHolder;

    @BindView(R.id.noServiceSelectedLayout)
    RelativeLayout noServiceSelectedLayout;
    @BindView(R.id.serviceProfileLayout)
    LinearLayout serviceProfileLayout;
    @BindView(R.id.toSeeServiceDetailTv)
    TextView toSeeServiceDetailTv;
    @BindView(R.id.qrcodeIv)
    ImageView qrcodeIv;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_qrcode_spkg;
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        serviceProfileHolder = new ServicePkgCenterAdapter.ViewHolder(serviceProfileLayout);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The shorter screen side is used so the code fits in either orientation. For example,
        // 1080 by 1920 pixels gives 1080, so the image view becomes 720 by 720 while the presenter
        // is given 1080 as the QR size.
        int width = Math.min(metrics.widthPixels, metrics.heightPixels);

        ViewGroup.LayoutParams layoutParams = qrcodeIv.getLayoutParams();
        layoutParams.height = layoutParams.width = width * 2 / 3;
        qrcodeIv.setLayoutParams(layoutParams);

        presenter.setQrCodeSize(width);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter.addView(this);
        presenter.readExtras(getArguments());
        // Saved state is applied after the arguments are read, so it can replace values taken from
        // them.
        presenter.restoreState(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The switch item only appears when the presenter reports the package as selectable.
        if (presenter.isSelectable()) {
            inflater.inflate(R.menu.fragment_qrcode_spkg, menu);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.switchSpkgItem) {
            // The menu item takes the same path as tapping the package panels.
            toChangeService();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @OnClick({R.id.noServiceSelectedLayout, R.id.serviceProfileLayout})
    void toChangeService() {
        // Taps on either panel do nothing unless the presenter allows selection; the chosen id
        // comes back through onActivityResult with request code 5.
        if (presenter.isSelectable()) {
            ActivityNavigator.startActivityForResult(this, ChooseSignServiceActivity.class, 5);
        }
    }

    @OnClick(R.id.toSeeServiceDetailTv)
    void toSeeServiceDetail() {
        Bundle bundle = new Bundle();
        // Passes the presenter's current package id to the detail screen under extra_spkg_id.
        bundle.putLong("extra_spkg_id", presenter.getSpkgId());
        ActivityNavigator.startActivity(mActivity, ServicePkgDetailActivity.class, bundle);
    }

    @Override
    public void showQrSpkg(Spkg qrSpkg) {
        // A null package shows the empty placeholder and hides both the profile panel and the
        // detail link, so no detail can be opened without a package.
        if (qrSpkg == null) {
            serviceProfileLayout.setVisibility(View.GONE);
            toSeeServiceDetailTv.setVisibility(View.GONE);
            noServiceSelectedLayout.setVisibility(View.VISIBLE);
        } else {
            serviceProfileLayout.setVisibility(View.VISIBLE);
            toSeeServiceDetailTv.setVisibility(View.VISIBLE);
            noServiceSelectedLayout.setVisibility(View.GONE);
            serviceProfileHolder.bind(qrSpkg);
        }
    }

    @Override
    public void showQrCode(Bitmap bitmap) {
        qrcodeIv.setImageBitmap(bitmap);
    }

    @Override
    public void showQrCodeStatus(int resId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(resId);
        // Either pressing OK or cancelling the dialog leaves this screen.
        builder.setPositiveButton(R.string.button_ok, (dialog, which) -> super.onBackPressed());
        builder.setOnCancelListener((dialog) -> super.onBackPressed());
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 5 &&
                resultCode == Activity.RESULT_OK) {
            // The id is read with a default of 0, so a missing or non-positive id is ignored and
            // the current package stays.
            long spkgId = data.getLongExtra("extra_spkg_id", 0L);
            if (spkgId > 0L) {
                presenter.setSpkgId(spkgId);
            }
        }
    }
}
