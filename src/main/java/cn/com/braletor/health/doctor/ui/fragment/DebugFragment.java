/*
 * A debug settings screen that lets the user view, switch and edit the server and web addresses
 * the app uses. On view creation it loads the stored ServerConfig and WebConfig, keeps them in
 * fields, and mirrors their addresses into the edit texts. The environment and H5 radio buttons
 * overwrite those in-memory configs with fixed presets and refresh the fields. Nothing is stored
 * until the submit button validates the fields, copies the text back into the configs, saves both
 * through PreferenceUtil, reinitialises the API Retrofit client and notifies an optional listener.
 * A separate button clears the app's data.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.web.WebConfig;

import java.io.File;
import java.io.IOException;

public class DebugFragment extends BaseFragment {
    @BindView(R.id.envRadioGroup)
    protected RadioGroup envRadioGroup;
    @BindView(R.id.h5RadioGroup)
    protected RadioGroup h5RadioGroup;
    @BindView(R.id.webDebugSwitch)
    protected Switch webDebugSwitch;
    @BindView(R.id.httpAddressApiEt)
    protected MyEditText httpAddressApiEt;
    @BindView(R.id.httpAddressResEt)
    protected MyEditText httpAddressResEt;
    @BindView(R.id.httpAddressLoginEt)
    protected MyEditText httpAddressLoginEt;
    @BindView(R.id.httpAddressAttachmentEt)
    protected MyEditText httpAddressAttachmentEt;
    @BindView(R.id.webClientAddressEt)
    protected MyEditText webClientAddressEt;
    @BindView(R.id.webBaseUrlEt)
    protected MyEditText webBaseUrlEt;

    /**
     * Working copies shared by the preset handlers and checkAndSubmit. They are set only through
     * showServerConfig and showWebConfig, so they stay null until onCreateViewInit has run.
     */
    private ServerConfig serverConfig;
    private WebConfig webConfig;

    /**
     * Optional callback told after a successful submit; it may stay null.
     */
    private OnDebugListener listener;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_debug_setting;
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        // These locals shadow the fields. The show methods below store them into serverConfig and
        // webConfig, which every handler later dereferences.
        ServerConfig serverConfig = PreferenceUtil.getServerConfig();
        showServerConfig(serverConfig);
        WebConfig webConfig = PreferenceUtil.getWebConfig();
        showWebConfig(webConfig);
        // The switch reflects a static flag on WebConfig, not a value of the loaded webConfig
        // instance; checkAndSubmit writes it back.
        webDebugSwitch.setChecked(WebConfig.debugEnabled);
    }

    /**
     * Keeps the given config as the working copy and shows its five HTTP addresses. The socket
     * host and port it also holds are not displayed, yet they are saved with it on submit.
     */
    private void showServerConfig(ServerConfig config) {
        this.serverConfig = config;

        httpAddressApiEt.setText(config.getServerHttpUrlApi());
        httpAddressResEt.setText(config.getServerHttpUrlResource());
        httpAddressLoginEt.setText(config.getServerHttpUrlLogin());
        httpAddressAttachmentEt.setText(config.getServerHttpUrlAttachment());
        webClientAddressEt.setText(config.getWebClientUrl());
    }

    private void showWebConfig(WebConfig config) {
        this.webConfig = config;

        webBaseUrlEt.setText(config.getBaseUrl());
    }

    /**
     * Radio buttons report a checked change both when they gain the check and when they lose it,
     * so the preset is applied only on the true call; the button being unchecked at the same
     * moment does nothing. The preset alters only the working config and the displayed fields, and
     * nothing is stored until submit.
     */
    @OnCheckedChanged(R.id.devEnvBtn)
    protected void onDevBtnCheckedChange(CompoundButton btn, boolean isChecked) {
        if (isChecked) {
            serverConfig.setServerHttpUrlApi("https://jk.dev.clinic.example:6968");
            serverConfig.setServerHttpUrlResource("https://uupr.dev.clinic.example");
            serverConfig.setServerHttpUrlLogin("https://sign.dev.clinic.example:6968");
            serverConfig.setServerHttpUrlAttachment("https://atms.dev.clinic.example:844");
            serverConfig.setWebClientUrl("http://work.dev.clinic.example");
            serverConfig.setServerSocketHost("jk.dev.clinic.example");
            serverConfig.setServerSocketPort(9654);

            showServerConfig(serverConfig);
        }
    }

    @OnCheckedChanged(R.id.testEnvBtn)
    protected void onTestBtnCheckedChange(CompoundButton btn, boolean isChecked) {
        if (isChecked) {
            serverConfig.setServerHttpUrlApi("https://jk.test.clinic.example:6968");
            serverConfig.setServerHttpUrlResource("https://uupr.test.clinic.example");
            serverConfig.setServerHttpUrlLogin("https://sign.test.clinic.example:6968");
            serverConfig.setServerHttpUrlAttachment("https://atms.test.clinic.example:844");
            serverConfig.setWebClientUrl("http://work.test.clinic.example");
            serverConfig.setServerSocketHost("jk.test.clinic.example");
            serverConfig.setServerSocketPort(9655);

            showServerConfig(serverConfig);
        }
    }

    /**
     * Uses the same hosts as the previous preset, but with plain http and different ports.
     */
    @OnCheckedChanged(R.id.test2EnvBtn)
    protected void onTestBtnCheckedChange2(CompoundButton btn, boolean isChecked) {
        if (isChecked) {
            serverConfig.setServerHttpUrlApi("http://jk.test.clinic.example:6969");
            serverConfig.setServerHttpUrlResource("http://uupr.test.clinic.example");
            serverConfig.setServerHttpUrlLogin("http://sign.test.clinic.example:6969");
            serverConfig.setServerHttpUrlAttachment("http://atms.test.clinic.example:899");
            serverConfig.setWebClientUrl("http://work.test.clinic.example");
            serverConfig.setServerSocketHost("jk.test.clinic.example");
            serverConfig.setServerSocketPort(9655);

            showServerConfig(serverConfig);
        }
    }

    @OnCheckedChanged(R.id.expEnvBtn)
    protected void onExpBtnCheckedChange(CompoundButton btn, boolean isChecked) {
        if (isChecked) {
            serverConfig.setServerHttpUrlApi("https://jk.exp.clinic.example:6968");
            serverConfig.setServerHttpUrlResource("https://uupr.exp.clinic.example");
            serverConfig.setServerHttpUrlLogin("https://sign.exp.clinic.example:6968");
            serverConfig.setServerHttpUrlAttachment("https://atms.exp.clinic.example:844");
            serverConfig.setWebClientUrl("http://work.exp.clinic.example:6969");
            serverConfig.setServerSocketHost("jk.exp.clinic.example");
            serverConfig.setServerSocketPort(9653);

            showServerConfig(serverConfig);
        }
    }

    /**
     * Unlike the other presets, the API and login addresses here carry no explicit port.
     */
    @OnCheckedChanged(R.id.relEnvBtn)
    protected void onRelBtnCheckedChange(CompoundButton btn, boolean isChecked) {
        if (isChecked) {
            serverConfig.setServerHttpUrlApi("https://jk.clinic.example");
            serverConfig.setServerHttpUrlResource("https://uupr.clinic.example");
            serverConfig.setServerHttpUrlLogin("https://sign.clinic.example");
            serverConfig.setServerHttpUrlAttachment("https://atms.clinic.example:844");
            serverConfig.setWebClientUrl("http://work.clinic.example");
            serverConfig.setServerSocketHost("jk.clinic.example");
            serverConfig.setServerSocketPort(9655);

            showServerConfig(serverConfig);
        }
    }

    /**
     * Only the web base URL changes; the server addresses stay as they are.
     */
    @OnCheckedChanged(R.id.remoteH5Btn)
    protected void onRemoteH5BtnCheckedChange(CompoundButton btn, boolean isChecked) {
        if (isChecked) {
            webConfig.setBaseUrl("http://192.168.11.120:8093/webview-staff");

            showWebConfig(webConfig);
        }
    }

    @OnCheckedChanged(R.id.localH5Btn)
    protected void onLocalH5BtnCheckedChange(CompoundButton btn, boolean isChecked) {
        if (isChecked) {
            webConfig.setBaseUrl(Uri.fromFile(new File(FileManager.getLocalH5Path())).toString());

            showWebConfig(webConfig);
        }
    }

    @OnClick(R.id.mClearBtn)
    protected void clearData() {
        try {
            // Runs the package manager's clear command for this app's own package in a separate
            // process. A failure to start that process is only logged.
            Runtime.getRuntime().exec("pm clear " + getContext().getApplicationInfo().packageName);
        } catch (IOException e) {
            Timber.error(e, null);
        }
    }

    @OnClick(R.id.mSubmitBtn)
    protected void checkAndSubmit() {
        // Each server address must be an http(s) URL whose host is either an IPv4 address or a domain name
        String httpApiStr = httpAddressApiEt.getString();
        // Fields are checked in screen order. The first failure marks that field with an error,
        // focuses it and returns, so later fields and the configs stay untouched.
        if (TextUtils.isEmpty(httpApiStr)) {
            httpAddressApiEt.setError("error");
            httpAddressApiEt.requestFocus();
            return;
        }
        if (!httpApiStr.matches("^((http://)|(https://))((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))(:((6553[0-5]|655[0-2]\\d|65[0-4]\\d{2}|6[0-4]\\d{3}|[1-5]\\d{4})|\\d{4}|\\d{3}|\\d{2}|[1-9]))?(/\\S+)*$")
                && !httpApiStr.matches("^((http://)|(https://))([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,6}(:((6553[0-5]|655[0-2]\\d|65[0-4]\\d{2}|6[0-4]\\d{3}|[1-5]\\d{4})|\\d{4}|\\d{3}|\\d{2}|[1-9]))?(/\\S+)*$")) {
            httpAddressApiEt.setError("error");
            httpAddressApiEt.requestFocus();
            return;
        }

        String httpResStr = httpAddressResEt.getString();
        if (TextUtils.isEmpty(httpResStr)) {
            httpAddressResEt.setError("error");
            httpAddressResEt.requestFocus();
            return;
        }
        if (!httpResStr.matches("^((http://)|(https://))((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))(:((6553[0-5]|655[0-2]\\d|65[0-4]\\d{2}|6[0-4]\\d{3}|[1-5]\\d{4})|\\d{4}|\\d{3}|\\d{2}|[1-9]))?(/\\S+)*$")
                && !httpResStr.matches("^((http://)|(https://))([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,6}(:((6553[0-5]|655[0-2]\\d|65[0-4]\\d{2}|6[0-4]\\d{3}|[1-5]\\d{4})|\\d{4}|\\d{3}|\\d{2}|[1-9]))?(/\\S+)*$")) {
            httpAddressResEt.setError("error");
            httpAddressResEt.requestFocus();
            return;
        }

        String httpLoginStr = httpAddressLoginEt.getString();
        if (TextUtils.isEmpty(httpLoginStr)) {
            httpAddressLoginEt.setError("error");
            httpAddressLoginEt.requestFocus();
            return;
        }
        if (!httpLoginStr.matches("^((http://)|(https://))((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))(:((6553[0-5]|655[0-2]\\d|65[0-4]\\d{2}|6[0-4]\\d{3}|[1-5]\\d{4})|\\d{4}|\\d{3}|\\d{2}|[1-9]))?(/\\S+)*$")
                && !httpLoginStr.matches("^((http://)|(https://))([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,6}(:((6553[0-5]|655[0-2]\\d|65[0-4]\\d{2}|6[0-4]\\d{3}|[1-5]\\d{4})|\\d{4}|\\d{3}|\\d{2}|[1-9]))?(/\\S+)*$")) {
            httpAddressLoginEt.setError("error");
            httpAddressLoginEt.requestFocus();
            return;
        }

        String httpAttachmentStr = httpAddressAttachmentEt.getString();
        if (TextUtils.isEmpty(httpAttachmentStr)) {
            httpAddressAttachmentEt.setError("error");
            httpAddressAttachmentEt.requestFocus();
            return;
        }
        if (!httpAttachmentStr.matches("^((http://)|(https://))((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))(:((6553[0-5]|655[0-2]\\d|65[0-4]\\d{2}|6[0-4]\\d{3}|[1-5]\\d{4})|\\d{4}|\\d{3}|\\d{2}|[1-9]))?(/\\S+)*$")
                && !httpAttachmentStr.matches("^((http://)|(https://))([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,6}(:((6553[0-5]|655[0-2]\\d|65[0-4]\\d{2}|6[0-4]\\d{3}|[1-5]\\d{4})|\\d{4}|\\d{3}|\\d{2}|[1-9]))?(/\\S+)*$")) {
            httpAddressAttachmentEt.setError("error");
            httpAddressAttachmentEt.requestFocus();
            return;
        }

        String webClientAddressStr = webClientAddressEt.getString();
        if (TextUtils.isEmpty(webClientAddressStr)) {
            webClientAddressEt.setError("error");
            webClientAddressEt.requestFocus();
            return;
        }

        String webBaseUrlStr = webBaseUrlEt.getString();
        if (TextUtils.isEmpty(webBaseUrlStr)) {
            webBaseUrlEt.setError("error");
            webBaseUrlEt.requestFocus();
            return;
        }

        // The configs change only after every check above has passed, so a rejected submit leaves
        // the working copies as they were.
        serverConfig.setServerHttpUrlApi(httpApiStr);
        serverConfig.setServerHttpUrlResource(httpResStr);
        serverConfig.setServerHttpUrlLogin(httpLoginStr);
        serverConfig.setServerHttpUrlAttachment(httpAttachmentStr);
        serverConfig.setWebClientUrl(webClientAddressStr);
        webConfig.setBaseUrl(webBaseUrlStr);

        boolean debugEnabled = webDebugSwitch.isChecked();
        // This is a static field, so the new flag is visible to all WebConfig users in the process
        // even before the configs are saved.
        WebConfig.debugEnabled = debugEnabled;

        // Both configs are written in one editor chain, including the socket host and port that
        // only the presets set.
        PreferenceUtil.edit()
                .setServerConfig(serverConfig)
                .setWebConfig(webConfig)
                .commit2();

        // The API client is rebuilt from the validated text rather than read back from
        // serverConfig.
        GlobalRetrofitManager.GLOBAL.initApiRetrofit(httpApiStr);

        // The callback comes last, after saving and re-initialising.
        if (listener != null) {
            listener.onConfigSaved();
        }
    }

    public void setListener(OnDebugListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to react once the new settings are stored.
     */
    public interface OnDebugListener {

        void onConfigSaved();
    }

    @Override
    protected int getAnimEnter() {
        return 0;
    }

    @Override
    protected int getAnimExit() {
        return 0;
    }
}
