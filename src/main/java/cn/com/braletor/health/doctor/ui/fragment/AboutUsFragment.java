/*
 * Shows the about screen, which holds the app version, the web resource version, an update red
 * dot, and rows that open web pages for version notes, the user agreement and, when enabled, the
 * privacy policy. onCreateViewInit first finds the views and wires their clicks in initViews. It
 * then sets the activity title, creates the AboutUsPresenter, attaches this fragment as its view
 * and fills in the version text; onDestroyView detaches the presenter again. The update row hands
 * off to the presenter, while each other row starts WebViewBasedActivity with the row's own title
 * text and a URL built from stored config.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.FunctionManager;
import cn.com.braletor.health.doctor.presenter.AboutUsPresenter;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.activity.base.WebViewBasedActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.util.PhoneUtil;
import cn.com.braletor.health.doctor.view.AboutUsView;
import cn.com.braletor.health.doctor.view.customize.OptionsItemLayout;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

public class AboutUsFragment extends BaseFragment implements AboutUsView {

    private ImageView appIconView;
    private TextView versionView;
    private OptionsItemLayout checkUpdateItem, newFunctionItem, agreementItem, webVersionItem, privacyAgreementItem;

    private AboutUsPresenter presenter;


    private void initViews(View view) {
        if(view != null) {
            appIconView = view.findViewById(R.id.appIconIv);
            versionView = view.findViewById(R.id.versionTv);
            agreementItem = view.findViewById(R.id.agreementLayout);
            checkUpdateItem = view.findViewById(R.id.checkUpdateLayout);
            newFunctionItem = view.findViewById(R.id.newFunctionLayout);
            webVersionItem = view.findViewById(R.id.webVersion);
            privacyAgreementItem = view.findViewById(R.id.privacyAgreementLayout);

            // These lambdas read the presenter field only when a row is clicked, so it is fine
            // that onCreateViewInit creates the presenter after initViews has run.
            checkUpdateItem.setOnClickListener(v -> presenter.checkUpdate());
            newFunctionItem.setOnClickListener(v -> openVersionInfo());
            agreementItem.setOnClickListener(v -> openAgreement());

            // The privacy row gets a listener only when the flag is on; otherwise GONE removes it
            // from the layout so it takes no space.
            if (FunctionManager.privacyPolicyEnabled) {
                privacyAgreementItem.setVisibility(View.VISIBLE);
                privacyAgreementItem.setOnClickListener(v -> openPrivacyPolicy());
            } else {
                privacyAgreementItem.setVisibility(View.GONE);
            }

        }
    }

    /**
     * A drawable id of 0 shows no icon, so passing false clears a dot that an earlier onResume had
     * set.
     */
    private void setUpdateRedDot(boolean hasNewVersion) {
        checkUpdateItem.setValueDrawbleLeft(hasNewVersion ? R.drawable.ic_new_msg_red_normal_without_num_10dp : 0);
    }

    protected void showVersion() {
        // Formats to "v" followed by the installed version name, e.g. "v2.0.5".
        versionView.setText(String.format("%s%s", "v", PhoneUtil.getVersionName(mActivity)));
        // The stored web resource version goes through String.valueOf, so it is shown as plain
        // text in the row's value area.
        String version= String.valueOf(PreferenceUtil.getWebResVersion());
        webVersionItem.setValue(version);
    }

    protected void openVersionInfo() {
        Intent toWebVersion = new Intent(mActivity, WebViewBasedActivity.class);
        // The web screen's title is the text of the tapped row, so the two always match; the URL
        // joins the stored web config to the fixed version-notes page path.
        toWebVersion.putExtra("extra_input_title", newFunctionItem.getTitleView().getText().toString());
        toWebVersion.putExtra("extra_input_url", PreferenceUtil.getWebConfig().buildUrl("/views/version_info/index.html"));
        startActivity(toWebVersion);
    }

    protected void openAgreement() {
        Intent toWebAgreement = new Intent(mActivity, WebViewBasedActivity.class);
        toWebAgreement.putExtra("extra_input_title", agreementItem.getTitleView().getText().toString());
        // The URL is the agreement server base from the stored server config plus a fixed page
        // path and a hash route that picks the section shown.
        toWebAgreement.putExtra("extra_input_url",
                PreferenceUtil.getServerConfig().getAgreementServerHttpUrlApi() + "/agreement/doctor-agreement/views/health_input/common.html#/userAgreement");
        startActivity(toWebAgreement);
    }

    protected void openPrivacyPolicy() {
        Intent toWebPrivacyPolicy = new Intent(mActivity, WebViewBasedActivity.class);
        toWebPrivacyPolicy.putExtra("extra_input_title", privacyAgreementItem.getTitleView().getText().toString());
        toWebPrivacyPolicy.putExtra("extra_input_url",
                PreferenceUtil.getServerConfig().getAgreementServerHttpUrlApi() + "/agreement/doctor-agreement/views/health_input/common.html#/rivacyPolicy");
        startActivity(toWebPrivacyPolicy);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_about_us;
    }

    @Override
    protected void onCreateViewInit(View view) {
        initViews(view);
        // The version name is appended straight after the title string, with no separator.
        mActivity.setTitle(mActivity.getString(R.string.about_us_title) + PhoneUtil.getVersionName(mActivity));

        presenter = new AboutUsPresenter();
        presenter.addView(this);

        showVersion();
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached before the base class tears down the view, so it no longer
        // calls into this fragment once the views are gone.
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        // The dot shows only when Bugly reports an upgrade whose versionCode is greater than the
        // installed one. For example, upgrade 25 against installed 24 shows it, while null info or
        // equal codes hide it. Doing this in onResume refreshes the dot each time the screen comes
        // back.
        setUpdateRedDot(upgradeInfo != null && upgradeInfo.versionCode > PhoneUtil.getVersionCode(mActivity));
    }
}
