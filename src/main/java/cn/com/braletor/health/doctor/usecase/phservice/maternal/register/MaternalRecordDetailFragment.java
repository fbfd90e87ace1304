/*
 * Hosts the maternal record web page and connects it to native pickers. When the page finishes
 * loading, the JS bridge asks the presenter for the current doctor, and showDoctor pushes that
 * doctor's person id and real name into the page through window.setData. The page can call
 * pickDoctor or searchPerson with a callback name; the chosen doctor or archive is turned into
 * JSON and passed to that callback. The OCR menu item reads an ID card photo and pushes the
 * recognized name and number the same way. onSubmitComplete with code 0 ends the screen with
 * result 161.
 */
package cn.com.braletor.health.doctor.usecase.phservice.maternal.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.APIDoctor;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.ui.fragment.base.WebViewBasedFragment;
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment;
import cn.com.braletor.health.doctor.util.IdcardValidator;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;
import cn.com.braletor.health.doctor.view.customize.dialogs.GetPhisDoctorDialogFragment;
import cn.com.braletor.health.doctor.view.customize.dialogs.SearchPersonDialog;
import cn.com.braletor.health.doctor.web.MyWebView;
import cn.com.braletor.health.doctor.web.data.WioDoctor;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;
import cn.com.braletor.health.doctor.web.jsinterface.JsObject;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

public class MaternalRecordDetailFragment extends WebViewBasedFragment implements MaternalDetailView {
    /** A page's callback name is spliced into script only when it is a dotted identifier, e.g. "app.onDoctor". */
    private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    /**
     * Created in onCreate, before the bridge is attached; onPageFinished relies on it already
     * being set.
     */
    private MaternalDetailPresenter presenter;

    private IdcardValidator idcardValidator = new IdcardValidator();

    private File cacheFile;

    /**
     * Creates the image file on the first call and reuses it for later OCR picks; if FileManager
     * returns null, an empty path is returned.
     */
    private String getCachePath() {
        if (cacheFile == null) {
            cacheFile = FileManager.createImageFile();
        }

        if (cacheFile != null) {
            return cacheFile.getPath();
        }
        return "";
    }

    /**
     * Gives up only when both name and ID number are empty. Otherwise a missing name, or an ID
     * number that is empty or fails IdcardValidator, is left unset with a toast, and the rest is
     * still sent. For example, a valid name with a malformed number sends only the name.
     */
    private void fillUserInfo(String name, String idcard, String address) {
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(idcard)) {
            ToastUtil.show(mActivity, "身份证识别失败");
            return;
        }

        final WioUserInfo info = new WioUserInfo();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(mActivity, "姓名识别失败");
        } else {
            info.name = name;
        }

        if (TextUtils.isEmpty(idcard) || !idcardValidator.isValid(idcard)) {
            ToastUtil.show(mActivity, "身份证号识别失败");
        } else {
            info.idcard = idcard;
        }

        if (!TextUtils.isEmpty(address)) {
            info.address = address;
        }

        sendUserInfo(info);
    }

    /**
     * Returns without doing anything once the view is gone or the fragment is detached, because
     * the doctor result arrives asynchronously. data is inserted as raw script, so it must already
     * be a JSON literal.
     */
    private void setWebData(String data) {
        if (webView == null || !isAdded()) {
            return;
        }

        String payload = String.format("window.setData(%s)", data);
        webView.evaluateJs(payload);
    }

    /**
     * Serializes the info with the shared Jackson mapper and passes it to window.setData, the same
     * page entry point that setWebData uses. If serialization fails, the error is logged and
     * nothing is sent.
     */
    private void sendUserInfo(WioUserInfo info) {
        if (info != null) {
            try {
                String result = JsonCodec.defaultMapper.writeValueAsString(info);
                webView.evaluateJs(String.format(Locale.getDefault(), "window.setData(%s)", result));
            } catch (JsonProcessingException e) {
                Timber.e(e, null);
            }
        }
    }

    private JsObject jsObject = new JsObject() {

        @Override
        public void onPageFinished(MyWebView view) {
            super.onPageFinished(view);
            // Fetches the doctor only after the page has loaded, so the page's setData function
            // exists by the time showDoctor calls it.
            presenter.loadDoctor();
        }

        @JavascriptInterface
        public final void pickDoctor(final String callbackName) {
            Timber.d(callbackName);
            webView.post(() -> GetPhisDoctorDialogFragment.show(mActivity, doctor -> {
                final WioDoctor wioDoctor = new WioDoctor();
                // Only the chosen doctor's id and name are sent to the page.
                wioDoctor.id = doctor.getID();
                wioDoctor.name = doctor.getNAME();
                try {
                    String result = JsonCodec.defaultMapper.writeValueAsString(wioDoctor);
                    // callbackName comes from the page; only a dotted identifier is called, and it
                    // goes in as a format argument.
                    final String payload = String.format(Locale.getDefault(), "%s(%s)", callbackName, result);
                    if (callbackName != null && CALLBACK_NAME.matcher(callbackName).matches()) webView.evaluateJs(payload);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            }));
        }

        @JavascriptInterface
        public void searchPerson(final String callbackName) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    SearchPersonDialog.create(getActivity())
                            .setOnSelectedListener(archive -> {
                                try {
                                    String result = JsonCodec.defaultMapper.writeValueAsString(archive);
                                    final String payload = String.format(Locale.getDefault(), "%s(%s)", callbackName, result);
                                    if (callbackName != null && CALLBACK_NAME.matcher(callbackName).matches()) webView.evaluateJs(payload);
                                } catch (JsonProcessingException e) {
                                    e.printStackTrace();
                                }
                            })
                            .show();
                }
            });
        }

        @JavascriptInterface
        public void onSubmitComplete(int code) {
            // The page can report completion after the fragment is detached, when getActivity
            // would be null.
            if (!isAdded()) {
                return;
            }
            // Only code 0 closes the screen, and it returns result 161 to the caller that opened
            // it with request code 21; any other code leaves the page open.
            if (code == 0) {
                getActivity().setResult(161);
                getActivity().finish();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MaternalDetailPresenter(this);
    }

    @Override
    protected void onCreateViewInit(View view) {
        super.onCreateViewInit(view);
        // Attaching jsObject lets the page call pickDoctor, searchPerson and onSubmitComplete, and
        // lets onPageFinished reach the presenter.
        webView.addJsBridge(jsObject);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_health_record, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.autoOcrItem) {
            // Picks one image into the cached file path. The callback receives the OCR info, and
            // null info means recognition failed. The address is passed as null, so OCR never
            // fills it.
            GetPictureFragment.showPicker(mActivity, 1, 1, getCachePath(), true, (imagePath, info) -> {
                if (info != null) {
                    fillUserInfo(info.name, info.idNumber, null);
                } else {
                    ToastUtil.show(mActivity, "身份证识别失败");
                }
            });
        }

        // The OCR item also falls through to super, so super's return value decides whether the
        // selection counts as handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showDoctor(APIDoctor doctor) {
        // The presenter can deliver null, and in that case nothing is sent to the page.
        if (doctor == null) {
            return;
        }
        JsonObject jsonObject = new JsonObject();
        // Building the object with Gson escapes the values into a valid object literal for
        // setData.
        jsonObject.addProperty("jwmsPersonId", doctor.getJwmsPersonId());
        jsonObject.addProperty("realName", doctor.getRealName());
        setWebData(jsonObject.toString());
    }
}
