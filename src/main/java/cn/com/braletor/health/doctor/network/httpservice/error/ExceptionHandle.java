package cn.com.braletor.health.doctor.network.httpservice.error;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Turns a failed request into the message the user sees: first a string resource id (0 when
 * none), second the text.
 */
public class ExceptionHandle {

    public static Pair<Integer, String> handleException(Throwable e) {
        String text;
        if (e instanceof ResponseException) {
            text = e.getMessage();
            if (TextUtils.isEmpty(text)) {
                text = "操作失败";
            }
        } else if (e instanceof PhisResponseException) {
            text = TextUtils.isEmpty(e.getMessage()) ? "公卫系统出错" : e.getMessage();
        } else if (e instanceof HttpException) {
            text = "服务器错误（" + ((HttpException) e).code() + "）";
        } else if (e instanceof SocketTimeoutException) {
            text = "网络连接超时，请稍后重试";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            text = "网络连接失败，请检查网络";
        } else if (e instanceof JsonProcessingException || e instanceof JsonParseException) {
            text = "数据解析错误";
        } else {
            text = "未知错误";
        }
        return new Pair<>(0, text);
    }
}
