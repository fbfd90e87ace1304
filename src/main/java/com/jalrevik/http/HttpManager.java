package com.jalrevik.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrevik.bean.BaseMsgBean;
import com.jalrevik.bean.BleVersionMsgBean;
import com.jalrevik.bean.CodeMsgBean;
import com.jalrevik.bean.ReturnBean;
import com.jalrevik.utils.BreathHomeLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the spirometer's firmware update server. The server has no fixed address: it is the
 * base URL set with {@link #setBaseUrl}; while none is set every call answers null, as when the
 * server can't be reached. Answers are JSON {@link ReturnBean}s; a failed call gives null.
 */
public final class HttpManager {
	private static final String TAG = "HttpManager";
	private static final int TIMEOUT_MS = 15000;
	private static volatile String baseUrl;

	private HttpManager() {
	}

	/** The update server, e.g. "http://127.0.0.1:8080/breath/"; null turns the calls off. */
	public static void setBaseUrl(String url) {
		baseUrl = url;
	}

	public static ReturnBean<CodeMsgBean> getCodeMsg(String bleVersion) {
		return get("code?bleVersion=" + encode(bleVersion), new TypeToken<ReturnBean<CodeMsgBean>>() {}.getType());
	}

	public static ReturnBean<BaseMsgBean> getBaseMsg(String bleVersion, String code) {
		return get("token?bleVersion=" + encode(bleVersion) + "&code=" + encode(code),
				new TypeToken<ReturnBean<BaseMsgBean>>() {}.getType());
	}

	public static ReturnBean<String> getUpdateProgram(String bleVersion, String accessToken) {
		return get("program?bleVersion=" + encode(bleVersion) + "&access_token=" + encode(accessToken),
				new TypeToken<ReturnBean<String>>() {}.getType());
	}

	public static ReturnBean<BleVersionMsgBean> getCurrentProgram() {
		return get("version", new TypeToken<ReturnBean<BleVersionMsgBean>>() {}.getType());
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Null for no base URL, a failed request, a status other than 200 or an empty object. */
	private static <T> ReturnBean<T> get(String path, Type type) {
		String base = baseUrl;
		if (base == null || base.isEmpty()) {
			return null;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(base + path).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] chunk = new byte[4096];
				for (int n; (n = in.read(chunk)) > 0; ) {
					body.write(chunk, 0, n);
				}
			}
			ReturnBean<T> bean = new Gson().fromJson(body.toString("UTF-8"), type);
			return bean == null || bean.getObject() == null ? null : bean;
		} catch (IOException | RuntimeException e) {
			BreathHomeLog.e(TAG, "request " + path + " failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
