/*
 * Fetches access-token data off the main thread and hands the result to an AsyncResponse on the
 * main thread. When the network is connected, doInBackground calls HttpManager.getBaseMsg with the
 * first two execute() arguments; when offline, it logs error 40101 and returns null. onPostExecute
 * passes a non-null result to onDataReceivedSuccess and a null one to onDataReceivedFailed, so the
 * listener cannot tell being offline from a failed request.
 */
package com.jalrevik.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.jalrevik.bean.BaseMsgBean;
import com.jalrevik.bean.ReturnBean;
import com.jalrevik.http.HttpManager;
import com.jalrevik.utils.BreathHomeLog;
import com.jalrevik.utils.NetworkUtil;

/**
 * 获取AccessToken的task
 */
public class GetAccessTokenTask extends AsyncTask<String, Void, ReturnBean<BaseMsgBean>> {
    private static final String TAG = "Network";
    private Context context;
    public AsyncResponse<ReturnBean<BaseMsgBean>> asyncResponse;

    public GetAccessTokenTask(Context context) {
        this.context = context;
    }

    /**
     * Must be set before execute(), because onPostExecute calls it without a null check.
     */
    public void setAsyncResponse(AsyncResponse<ReturnBean<BaseMsgBean>> asyncResponse){
        this.asyncResponse = asyncResponse;
    }

    // 后台耗时的方法
    @Override
    protected ReturnBean<BaseMsgBean> doInBackground(String... params) {
        if (NetworkUtil.isNetworkConnected(context)) {// 判断网络连接情况
            // At least two arguments are required; with fewer, this throws
            // ArrayIndexOutOfBoundsException on the worker thread.
            return HttpManager.getBaseMsg(params[0], params[1]);//传入CODE，获取AccessToken相关的信息
        } else {
            BreathHomeLog.d(TAG, "Error Code:40101   Network is disconnected");
            return null;
        }
    }

    // 方法执行完后，在主线程处理耗时操作的结果
    @Override
    protected void onPostExecute(ReturnBean<BaseMsgBean> bean) {
        if(bean != null) {
            asyncResponse.onDataReceivedSuccess(bean);
        }else{
            asyncResponse.onDataReceivedFailed();
        }
    }
}
