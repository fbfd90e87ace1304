/*
 * Builds a push message from its extras map or from a JSON string, and turns its view link into a
 * page to open. Both constructors keep the raw viewLink, parameters and updatings strings. They
 * then use Gson to parse parameters as an array of key/value pairs into parameterMap, and
 * updatings as an array of Api records. getPage reads viewLink: a link starting with "@" names a
 * local page and copies chosen numeric parameters through getLongParam, while any other non-empty
 * link goes to "/webview" as its url. title and content are set only through their setters.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.text.TextUtils;

import cn.com.braletor.health.doctor.manager.PageIntentParser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ALiPushMsg {

    /**
     * Keys read from the extras map by the map constructor.
     */
    public static final String KEY_VIEWLINK = "viewLink";
    public static final String KEY_PARAMETERS = "parameters";
    public static final String KEY_UPDATINGS = "updatings";
    private String parameters;
    private String updatings;
    private String viewLink;
    private String title;
    private String content;
    /**
     * Built only when parameters parses to a non-empty array; otherwise it stays null, which
     * getLongParam checks before reading.
     */
    public Map<String, String> parameterMap;
    /**
     * Stays null when updatings is empty; otherwise holds the array exactly as Gson parses it.
     */
    public Api[] updatingsArray;

    /**
     * A missing key gives a null string, which the isEmpty checks skip, so parameterMap and
     * updatingsArray stay null.
     */
    public ALiPushMsg(Map<String, String> extra) {
        viewLink = extra.get(KEY_VIEWLINK);
        parameters = extra.get(KEY_PARAMETERS);
        updatings = extra.get(KEY_UPDATINGS);

        Gson gson = new Gson();

        if (!TextUtils.isEmpty(parameters)) {
            Paramete[] parametes = gson.fromJson(parameters, new TypeToken<Paramete[]>() {
            }.getType());
            if (parametes != null && parametes.length > 0) {
                parameterMap = new HashMap<>();
                // Null elements are skipped, and a repeated key keeps its last value because
                // HashMap.put overwrites; [{"key":"plan_id","value":"7"}] gives {plan_id=7}.
                for (Paramete paramete : parametes) {
                    if (paramete != null) {
                        parameterMap.put(paramete.key, paramete.value);
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(updatings)) {
            updatingsArray = gson.fromJson(updatings, new TypeToken<Api[]>() {
            }.getType());
        }
    }

    /**
     * Gson first fills a temporary instance, and only its viewLink, parameters and updatings are
     * copied here; the nested strings are then parsed as in the map constructor.
     */
    public ALiPushMsg(String msgJson) {
        Gson gson = new Gson();
        ALiPushMsg aLiPushMsg = gson.fromJson(msgJson, ALiPushMsg.class);

        viewLink = aLiPushMsg.viewLink;
        parameters = aLiPushMsg.parameters;
        updatings = aLiPushMsg.updatings;

        if (!TextUtils.isEmpty(parameters)) {
            Paramete[] parametes = gson.fromJson(parameters, new TypeToken<Paramete[]>() {
            }.getType());
            if (parametes != null && parametes.length > 0) {
                parameterMap = new HashMap<>();
                for (Paramete paramete : parametes) {
                    if (paramete != null) {
                        parameterMap.put(paramete.key, paramete.value);
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(updatings)) {
            updatingsArray = gson.fromJson(updatings, new TypeToken<Api[]>() {
            }.getType());
        }
    }

    public String getContent() {
        return content;
    }

    /**
     * Gives null for no map, no entry or an empty value; a non-numeric value such as "abc" makes
     * Long.valueOf throw NumberFormatException.
     */
    public Long getLongParam(String key) {
        String value = parameterMap == null ? null : parameterMap.get(key);
        return TextUtils.isEmpty(value) ? null : Long.valueOf(value);
    }

    /**
     * With no view link neither branch runs, and the page keeps only what its constructor set.
     */
    public PageIntentParser.Page getPage() {
        PageIntentParser.Page page = new PageIntentParser.Page();
        boolean isIntentToWebView = isIntentToWebView();
        if (isIntentToWebView) {
            page.name = "/webview";
            page.params.putString("url", viewLink);
        } else {
            boolean isIntentToLocalPage = isIntentToLocalPage();
            if (isIntentToLocalPage) {
                page.name = viewLink;
                // viewLink is non-empty here because isIntentToLocalPage checked it, so the switch
                // never sees null; an unlisted "@" link keeps its name but gets no params. With
                // "@chat" and user_id "42", the page is named "@chat" with user_id 42.
                switch (viewLink) {
                    case "@workplan/detail":
                        Long workPlanId = getLongParam("plan_id");
                        if (workPlanId != null) {
                            page.params.putLong("plan_id", workPlanId);
                        }
                        break;

                    case "@chat":
                        Long senderId = getLongParam("user_id");
                        if (senderId != null) {
                            page.params.putLong("user_id", senderId);
                        }
                        break;

                    case "@QYXQ":
                        Long ctvId = getLongParam("contractId");
                        if (ctvId != null) {
                            page.params.putLong("contractId", ctvId);
                        }
                        break;

                    case "@LIST_FOLLOW_UP":
                        // The serviceId parameter is stored under the different key csvId.
                        Long csvId = getLongParam("serviceId");
                        if (csvId != null) {
                            page.params.putLong("csvId", csvId);
                        }
                        break;
                }
            }
        }
        return page;
    }

    public Map<String, String> getParameterMap() {
        return parameterMap;
    }

    public String getParameters() {
        return parameters;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatings() {
        return updatings;
    }

    public Api[] getUpdatingsArray() {
        return updatingsArray;
    }

    public String getViewLink() {
        return viewLink;
    }

    public boolean hasIntent() {
        return !TextUtils.isEmpty(viewLink);
    }

    public boolean isIntentToLocalPage() {
        return hasIntent() && viewLink.startsWith("@");
    }

    /**
     * True for every non-empty link that does not start with "@".
     */
    public boolean isIntentToWebView() {
        return hasIntent() && !isIntentToLocalPage();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Shows the parsed parameterMap and updatingsArray instead of their raw strings.
     */
    @Override
    public String toString() {
        return "ALiPushMsg{" +
                "viewLink='" + viewLink + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", parameterMap=" + parameterMap +
                ", updatingsArray=" + Arrays.toString(updatingsArray) +
                '}';
    }

    /**
     * Has no setters, so Gson fills it by reflection, and the enclosing class reads key and value
     * directly.
     */
    public static class Paramete {
        private String key;
        private String value;
    }

    /**
     * One entry of the updatings array: an int api value plus a data string.
     */
    public static class Api {
        private String data;
        private int api;

        public int getApi() {
            return api;
        }

        public String getData() {
            return data;
        }

        public void setApi(int api) {
            this.api = api;
        }

        public void setData(String data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "Api{" +
                    "data='" + data + '\'' +
                    ", api=" + api +
                    '}';
        }
    }
}
