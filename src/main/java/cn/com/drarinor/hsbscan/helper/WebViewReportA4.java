/*
 * Shows an HTML A4 report page in a WebView and keeps its fields in sync with Java in both
 * directions. Java pushes values into the page by loading javascript: URLs that call page
 * functions with one escaped, single-quoted string argument, either plain text or JSON. The page
 * calls back through the DataInterface bridge, and it signals clicks with alert messages that
 * WebChromeClient2 intercepts. load must run first: it stores the three listeners, enables
 * JavaScript, installs the bridge and both clients, and starts loading. The page can be written to
 * a PDF file by driving a PrintDocumentAdapter through layout and write with runtime-generated
 * callback proxies, or it can be handed to the system print service.
 */
package cn.com.drarinor.hsbscan.helper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.drarinor.hsbscan.report.DialogReportSign;

import com.android.dx.stock.ProxyBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class WebViewReportA4 extends WebView implements PostMessageLocal.OnListener {
    /**
     * Set only by load; onPageFinished, onJsAlert and onEvent call these without null checks, so
     * load must supply all three before the page can fire them.
     */
    private OnLoadListener loadListener;
    private OnClickedListener clickedListener;
    private OnSignListener signListener;

    /**
     * Registered as "DataInterface" in load; it also holds the latest description and diagnosis
     * text reported by the page.
     */
    private DataInterface dataInterface = new DataInterface();
    /**
     * Built with this view as its listener; signature paths posted to it are handled in onEvent.
     */
    private PostMessageLocal messenger = new PostMessageLocal(this);

    /**
     * Field initializers run after the WebView constructor, so this is the context passed to
     * super, already wrapped by wrapContext; it is used for the signature dialog and the dex cache
     * directory.
     */
    private Context context = super.getContext();
    /**
     * Passed to DialogReportSign when the page requests a signature; it stays null until
     * setSignPath is called.
     */
    private String signPath;

    /**
     * Only on API 21 and 22 is the context replaced, by one created from an empty Configuration;
     * on every other level the caller's context is used unchanged.
     */
    private static Context wrapContext(Context context) {
        //noinspection ConstantConditions
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) &&
                (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1))
            context = context.createConfigurationContext(new Configuration());
        return context;
    }

    // escapes text for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String text) {
        // A null input is returned as null, and String.format then writes the literal text null
        // between the quotes.
        if (text == null)
            return null;
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again; for example it's plus a newline becomes it\'s\n.
        return text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\r", "\\r").replace("\n", "\\n");
    }

    /**
     * The layout callback class cannot be subclassed by an ordinary class from app code, so
     * ProxyBuilder generates a subclass at runtime, writes its dex into dexCache and routes each
     * overridden method call to the handler.
     */
    private static PrintDocumentAdapter.LayoutResultCallback createLayoutCallback(
            InvocationHandler invocationHandler, File dexCache) throws IOException {
        Class<PrintDocumentAdapter.LayoutResultCallback> clazz = PrintDocumentAdapter.LayoutResultCallback.class;
        return ProxyBuilder.forClass(clazz)
                .dexCache(dexCache)
                .handler(invocationHandler)
                .build();
    }

    /**
     * Same runtime proxy technique as createLayoutCallback, applied to the write-result callback.
     */
    private static PrintDocumentAdapter.WriteResultCallback createWriteCallback(
            InvocationHandler invocationHandler, File dexCache) throws IOException {
        Class<PrintDocumentAdapter.WriteResultCallback> clazz = PrintDocumentAdapter.WriteResultCallback.class;
        return ProxyBuilder.forClass(clazz)
                .dexCache(dexCache)
                .handler(invocationHandler)
                .build();
    }

    /**
     * Runs once layout has finished; it asks the adapter to write the requested pages into the
     * open descriptor and reports the result through a proxied WriteResultCallback.
     */
    private void writePdf(
            File dir, PrintDocumentAdapter adapter,
            PageRange[] pages, ParcelFileDescriptor wrapper,
            File outputFile, OnPdfListener listener) throws IOException {
        File dexCache = dir.getAbsoluteFile();

        InvocationHandler writeHandler = (proxy, method, args) -> {
            // Writing is the last step, so the adapter and descriptor are released before any
            // outcome is reported, whichever callback method fired.
            finishPdf(adapter, wrapper);
            switch (method.getName()) {
                // Any method other than onWriteFinished, such as a write failure or cancellation,
                // is reported as onError.
                case "onWriteFinished":
                    if (listener != null)
                        listener.onSuccess(outputFile.toString());
                    break;
                default:
                    if (listener != null)
                        listener.onError();
                    break;
            }
            return null;
        };
        PrintDocumentAdapter.WriteResultCallback callback = createWriteCallback(writeHandler, dexCache);

        // The cancellation signal is never cancelled, so the write runs until the adapter calls
        // back.
        adapter.onWrite(pages, wrapper, new CancellationSignal(), callback);
    }

    /**
     * Ends the adapter lifecycle begun by onStart in exportPdf and closes the output descriptor; a
     * close failure is only logged.
     */
    private static void finishPdf(PrintDocumentAdapter adapter, ParcelFileDescriptor wrapper) {
        adapter.onFinish();
        try {
            wrapper.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEvent(PostMessageLocal.Data data) {
        // Only the "onSign" event is handled and any other name is ignored; arg1 carries the file
        // path chosen in the signature dialog.
        switch (data.name) {
            case "onSign":
                signListener.onSign(data.arg1.toString());
                break;
        }
    }

    private class DataInterface {
        /**
         * Page markup uses <br> for line breaks; these fields store the text with each <br> turned
         * back into \n, and they stay empty until the page reports a value.
         */
        String descriptionText = "";
        String diagnosisText = "";

        @SuppressLint("JavascriptInterface")
        void callSetCreateDate(String text) {
            WebViewReportA4.this.loadUrl(String.format("javascript:setCreateDate('%s')", escapeJs(text)));
        }

        /**
         * Called from page script; the stored text is what onJsAlert hands to the click listener
         * for "click_description".
         */
        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public void setDescriptionToJava(String text) {
            descriptionText = text.replace("<br>", "\n");
        }

        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public void setDiagnosisToJava(String text) {
            diagnosisText = text.replace("<br>", "\n");
        }

        /**
         * Called from page script; it opens the signature picker with signPath and forwards the
         * chosen path through messenger rather than calling signListener directly.
         */
        @SuppressLint("JavascriptInterface")
        @JavascriptInterface
        public void setSignToJava() {
            DialogReportSign.show(context, signPath, new DialogReportSign.OnSelectListener() {
                @Override
                public void onSelect(String path) {
                    messenger.postEvent2("onSign", path);
                }
            });
        }

        @SuppressLint("JavascriptInterface")
        void callSetDescription(String text) {
            // \r\n is replaced before \n so a Windows line break becomes one <br>, not a stray \r
            // followed by <br>; a lone \r is left for escapeJs to encode.
            text = text.replace("\r\n", "<br>").replace("\n", "<br>");
            WebViewReportA4.this.loadUrl(String.format("javascript:setDescription('%s')", escapeJs(text)));
        }

        @SuppressLint("JavascriptInterface")
        void callSetDiagnosis(String text) {
            text = text.replace("\r\n", "<br>").replace("\n", "<br>");
            WebViewReportA4.this.loadUrl(String.format("javascript:setDiagnosis('%s')", escapeJs(text)));
        }

        @SuppressLint("JavascriptInterface")
        void callSetHospital(String text) {
            WebViewReportA4.this.loadUrl(String.format("javascript:setHospital('%s')", escapeJs(text)));
        }

        /**
         * Sends every label string to the page in one setLanguage call as a JSON object string.
         */
        @SuppressLint("JavascriptInterface")
        void callSetLanguage(String title, String create_date, String patient_id, String patient_name,
                             String patient_sex, String patient_age, String pictures_hint,
                             String description, String description_hint, String diagnosis,
                             String diagnosis_hint, String print_time, String declare, String doctor) {
            // With org.json, putting a null value removes the key, so null labels are simply
            // missing from the JSON; if a JSONException occurs, nothing is sent.
            JSONObject json = new JSONObject();
            try {
                json.put("title", title);
                json.put("create_date", create_date);
                json.put("patient_id", patient_id);
                json.put("patient_name", patient_name);
                json.put("patient_sex", patient_sex);
                json.put("patient_age", patient_age);
                json.put("pictures_hint", pictures_hint);
                json.put("description", description);
                json.put("description_hint", description_hint);
                json.put("diagnosis", diagnosis);
                json.put("diagnosis_hint", diagnosis_hint);
                json.put("print_time", print_time);
                json.put("declare", declare);
                json.put("doctor", doctor);

                // The JSON text is escaped again so its own quotes and backslashes survive inside
                // the single-quoted JavaScript argument.
                WebViewReportA4.this.loadUrl(String.format("javascript:setLanguage('%s')", escapeJs(json.toString())));
            } catch (JSONException e) {
                // nothing
            }
        }

        @SuppressLint("JavascriptInterface")
        void callSetPictures(List<String> pictures) {
            // A null list sends nothing; an empty list sends [].
            if (pictures != null) {
                JSONArray array = new JSONArray();
                // At most the first four paths are sent; with six pictures, only indices 0 to 3
                // reach setPictures.
                if (pictures.size() > 0)
                    array.put(pictures.get(0));
                if (pictures.size() > 1)
                    array.put(pictures.get(1));
                if (pictures.size() > 2)
                    array.put(pictures.get(2));
                if (pictures.size() > 3)
                    array.put(pictures.get(3));
                WebViewReportA4.this.loadUrl(String.format("javascript:setPictures('%s')", escapeJs(array.toString())));
            }
        }

        @SuppressLint("JavascriptInterface")
        void callSetPrintTime(String text) {
            WebViewReportA4.this.loadUrl(String.format("javascript:setPrintTime('%s')", escapeJs(text)));
        }

        /**
         * Patient fields travel as one JSON object string; null fields are dropped from it as in
         * callSetLanguage.
         */
        @SuppressLint("JavascriptInterface")
        void callSetPatient(String patient_id, String patient_name, String patient_sex, String patient_age) {
            JSONObject json = new JSONObject();
            try {
                json.put("patient_id", patient_id);
                json.put("patient_name", patient_name);
                json.put("patient_sex", patient_sex);
                json.put("patient_age", patient_age);
                WebViewReportA4.this.loadUrl(String.format("javascript:setPatient('%s')", escapeJs(json.toString())));
            } catch (JSONException e) {
                // nothing
            }
        }
    }

    /**
     * Every constructor passes the context through wrapContext before it reaches WebView.
     */
    public WebViewReportA4(Context context) {
        super(wrapContext(context));
    }

    public WebViewReportA4(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
    }

    public WebViewReportA4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapContext(context), attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebViewReportA4(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(wrapContext(context), attrs, defStyleAttr, defStyleRes);
    }

    public WebViewReportA4(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(wrapContext(context), attrs, defStyleAttr, privateBrowsing);
    }

    public interface OnLoadListener {
        void onPageFinished();
    }

    /**
     * Notifies the load listener after each page load finishes; the page's JavaScript functions
     * exist only from then, so the set* methods take effect only after this point.
     */
    public class WebViewClient2 extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            loadListener.onPageFinished();
        }
    }

    public interface OnClickedListener {
        void onClicked(boolean isDescription, String text);
    }

    /**
     * Page script uses alert() as a signal channel instead of showing dialogs.
     */
    private class WebChromeClient2 extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Only the two click messages reach the listener, together with the last text the page
            // reported for that field; any other alert is swallowed silently.
            switch (message) {
                case "click_description":
                    clickedListener.onClicked(true, dataInterface.descriptionText);
                    break;
                case "click_diagnosis":
                    clickedListener.onClicked(false, dataInterface.diagnosisText);
                    break;
                default:
                    break;
            }

            // Cancelling the result and returning true tells WebView the alert was handled, so no
            // dialog appears and the script resumes.
            result.cancel();
            return true;
        }
    }

    /**
     * Export callbacks: onStart comes before any file work, then onSuccess with the file path or
     * onError follows; onUnsupported is reported below API 19 instead.
     */
    public interface OnPdfListener {
        void onUnsupported();

        void onError();

        void onSuccess(String file);

        void onStart();
    }

    public interface OnPrinterListener {
        void onUnsupported();
    }

    public interface OnSignListener {
        void onSign(String path);
    }

    /**
     * Must be called before any other use, because the listeners it stores are used by the page
     * callbacks without null checks.
     */
    public void load(String url,
                     OnLoadListener loadListener,
                     OnClickedListener clickedListener,
                     OnSignListener signListener) {
        this.loadListener = loadListener;
        this.clickedListener = clickedListener;
        this.signListener = signListener;

        // File access lets the page load local files such as picture and signature paths; the
        // wide-viewport settings scale the A4 layout to fit the view.
        super.getSettings().setAllowFileAccess(true);
        super.getSettings().setUseWideViewPort(true);
        super.getSettings().setLoadWithOverviewMode(true);
        super.getSettings().setJavaScriptEnabled(true);
        // Script reaches the bridge as window.DataInterface.
        super.addJavascriptInterface(dataInterface, "DataInterface");
        super.setWebViewClient(new WebViewClient2());
        super.setWebChromeClient(new WebChromeClient2());
        super.loadUrl(url);
    }

    /**
     * Thin delegates down to setPrintTime: each pushes its value into the loaded page through
     * DataInterface.
     */
    public void setLanguage2(String title,
                             String create_date,
                             String patient_id,
                             String patient_name,
                             String patient_sex,
                             String patient_age,
                             String pictures_hint,
                             String description,
                             String description_hint,
                             String diagnosis,
                             String diagnosis_hint,
                             String print_time,
                             String declare,
                             String doctor) {
        dataInterface.callSetLanguage(title, create_date, patient_id, patient_name,
                patient_sex, patient_age, pictures_hint, description, description_hint,
                diagnosis, diagnosis_hint, print_time, declare, doctor);
    }

    public void setCreateDate(String text) {
        dataInterface.callSetCreateDate(text);
    }

    public void setDescription(String text) {
        dataInterface.callSetDescription(text);
    }

    public void setDiagnosis(String text) {
        dataInterface.callSetDiagnosis(text);
    }

    public void setHospital(String text) {
        dataInterface.callSetHospital(text);
    }

    public void setPatient2(String patient_id, String patient_name, String patient_sex, String patient_age) {
        dataInterface.callSetPatient(patient_id, patient_name, patient_sex, patient_age);
    }

    public void setPictures(List<String> pictures) {
        dataInterface.callSetPictures(pictures);
    }

    public void setPrintTime(String text) {
        dataInterface.callSetPrintTime(text);
    }

    /**
     * Unlike the other setters, this calls the page's setSign directly with the escaped file path.
     */
    public void setSignFile(String file) {
        super.loadUrl(String.format("javascript:setSign('%s')", escapeJs(file)));
    }

    public void setSignPath(String path) {
        signPath = path;
    }

    /**
     * Works asynchronously: layout and write finish in adapter callbacks, and the listener hears
     * the outcome from there rather than when this method returns.
     */
    public void exportPdf(File file, OnPdfListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (listener != null)
                listener.onUnsupported();
            return;
        }

        // Reported before any file work, so onStart precedes every onError or onSuccess from this
        // call.
        if (listener != null)
            listener.onStart();

        // make sure "dex cache" dir exists
        File dexCache = context.getDir("dex", Context.MODE_PRIVATE);
        // getDir normally creates the directory already; this is a fallback so ProxyBuilder has
        // somewhere to write its generated classes.
        if (!dexCache.exists())
            dexCache.mkdir();

        try {
            // recreate the output file
            if (file.exists())
                file.delete();
            // Any previous file is deleted first so the PDF is written into a fresh, empty file.
            if (file.createNewFile()) {
                // The descriptor is closed by finishPdf on every path that reaches a callback or
                // fails to build the layout proxy.
                ParcelFileDescriptor wrapper = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_WRITE_ONLY);

                // A4, 600 dpi, color, no margins
                PrintAttributes a4 = new PrintAttributes.Builder()
                        .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .setResolution(new PrintAttributes.Resolution("id", "print", 600, 600))
                        .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                        .build();

                // All pages are requested, so the whole document goes into one PDF.
                PageRange[] pages = new PageRange[]{PageRange.ALL_PAGES};

                // this webView document is named "document"
                PrintDocumentAdapter adapter;
                //noinspection ConstantConditions
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The named overload exists from API 21 on; older levels use the deprecated
                    // no-argument form.
                    adapter = super.createPrintDocumentAdapter("document");
                } else {
                    adapter = super.createPrintDocumentAdapter();
                }
                // The adapter lifecycle runs onStart, onLayout, onWrite, then onFinish in
                // finishPdf; onLayout must not come before this call.
                adapter.onStart();

                // Layout-result callback: success chains into writePdf, and every other callback
                // method ends the export with onError.
                InvocationHandler handler = (proxy, method, args) -> {
                    switch (method.getName()) {
                        // If the write proxy cannot be built, the adapter and descriptor are
                        // released here, since writePdf never reached its own finishPdf.
                        case "onLayoutFinished":
                            try {
                                writePdf(dexCache.getAbsoluteFile(), adapter, pages, wrapper, file, listener);
                            } catch (IOException e) {
                                finishPdf(adapter, wrapper);
                                if (listener != null)
                                    listener.onError();
                            }
                            break;
                        // Layout failure, cancellation or any other proxied method ends the export
                        // with onError.
                        default:
                            finishPdf(adapter, wrapper);
                            if (listener != null)
                                listener.onError();
                            break;
                    }
                    return null;
                };
                // make a proxy for PrintDocumentAdapter.LayoutResultCallback
                PrintDocumentAdapter.LayoutResultCallback callback;
                // A proxy-building failure releases the adapter and descriptor, then is rethrown
                // so the outer catch reports onError.
                try {
                    callback = createLayoutCallback(handler, dexCache.getAbsoluteFile());
                } catch (IOException e) {
                    finishPdf(adapter, wrapper);
                    throw e;
                }

                // once layout is finished, the proxy starts writing the pdf
                adapter.onLayout(a4, a4, new CancellationSignal(), callback, new Bundle());
            }
        } catch (IOException e) {
            // Reached on file creation, open or proxy errors; the listener receives onError after
            // its earlier onStart.
            e.printStackTrace();
            if (listener != null)
                listener.onError();
        }
    }

    /**
     * "/sdcard/Android/data/包名/cache/report.pdf" 即可导出，不要写成 "/sdcard/Android/data/包名/cache"
     */
    public void exportPdfToPath(String path, OnPdfListener listener) {
        // The path is used as the output file itself, and any existing file at that path is
        // deleted and recreated by exportPdf.
        File file = new File(path);
        exportPdf(file, listener);
    }

    /**
     * 打印报告
     */
    public void print(Context context, OnPrinterListener listener) {
        // Uses the caller's context for the print service rather than the context field.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (listener != null)
                listener.onUnsupported();
        } else {
            PrintManager printMgr = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
            // When no print service is available, nothing happens and the listener is not called.
            if (printMgr != null) {
                // The job name is shown in the system print queue.
                String jobName = "Ultrasound Examination Report";
                //noinspection ConstantConditions
                PrintAttributes printAttrs = new PrintAttributes.Builder()
                        .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .setResolution(new PrintAttributes.Resolution("id", "print", 600, 600))
                        .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                        .build();

                //noinspection ConstantConditions
                PrintDocumentAdapter printAdapter = null;
                // Adapter creation is the same as in exportPdf, but the system print framework
                // drives its lifecycle here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    printAdapter = super.createPrintDocumentAdapter("document");
                } else {
                    printAdapter = super.createPrintDocumentAdapter();
                }

                // The attributes are only initial choices for the print dialog, where the user can
                // change them.
                printMgr.print(jobName, printAdapter, printAttrs);
            }
        }
    }
}
