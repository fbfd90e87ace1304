/*
 * Requests the CODE string for a BLE version in the background, the step that must succeed before
 * an access token can be fetched, and reports on the main thread. When connected, it returns
 * HttpManager.getCodeMsg for the first execute() argument; when offline, it logs error 40101 and
 * returns null. onPostExecute sends a non-null result to onDataReceivedSuccess and a null one to
 * onDataReceivedFailed.
 */
package com.jalrevik.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.jalrevik.bean.CodeMsgBean;
import com.jalrevik.bean.ReturnBean;
import com.jalrevik.http.HttpManager;
import com.jalrevik.utils.BreathHomeLog;
import com.jalrevik.utils.NetworkUtil;

/**
 * 获取Code的task
 */
public class GetCodeTask extends AsyncTask<String, Void, ReturnBean<CodeMsgBean>> {
    private static final String TAG = "Network";
    private Context context;
    public AsyncResponse<ReturnBean<CodeMsgBean>> asyncResponse;

    public GetCodeTask(Context context) {
        this.context = context;
    }

    /**
     * Must be set before execute(), because onPostExecute calls it without a check.
     */
    public void setAsyncResponse(AsyncResponse<ReturnBean<CodeMsgBean>> asyncResponse){
        this.asyncResponse = asyncResponse;
    }

    // 后台耗时的方法
    @Override
    protected ReturnBean<CodeMsgBean> doInBackground(String... params) {
        //要获取蓝牙最新版本，先要获取CODE，是一个唯一标识的字符串
        if (NetworkUtil.isNetworkConnected(context)) {// 判断网络连接情况
            // At least one argument is required. The listener cannot tell being offline from a
            // failed request, since both arrive as null.
            return HttpManager.getCodeMsg(params[0]);//传入BLE版本，获取CODE相关的信息
        } else {
            BreathHomeLog.d(TAG, "Error Code:40101   Network is disconnected");
            return null;
        }
    }

    // 方法执行完后，在主线程处理耗时操作的结果
    @Override
    protected void onPostExecute(ReturnBean<CodeMsgBean> bean) {
        if(bean != null) {
            asyncResponse.onDataReceivedSuccess(bean);
        }else{
            asyncResponse.onDataReceivedFailed();
        }
    }
}
