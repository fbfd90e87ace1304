/*
 * Downloads the firmware update program in one background request and reports it on the main
 * thread. When connected, doInBackground calls HttpManager.getUpdateProgram with the first two
 * execute() arguments, the BLE version and the access token; when offline, it logs error 40101 and
 * returns null. onPostExecute sends a non-null result to onDataReceivedSuccess and a null one to
 * onDataReceivedFailed.
 */
package com.jalrevik.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.jalrevik.bean.ReturnBean;
import com.jalrevik.http.HttpManager;
import com.jalrevik.utils.BreathHomeLog;
import com.jalrevik.utils.NetworkUtil;

/**
 * 获取蓝牙升级程序的task
 */
public class GetBleUpdateProgramTask extends AsyncTask<String, Void, ReturnBean<String>> {
    private static final String TAG = "Network";
    private Context context;
    public AsyncResponse<ReturnBean<String>> asyncResponse;

    public GetBleUpdateProgramTask(Context context) {
        this.context = context;
    }

    /**
     * Must be set before execute(), because onPostExecute calls it without a check.
     */
    public void setAsyncResponse(AsyncResponse<ReturnBean<String>> asyncResponse){
        this.asyncResponse = asyncResponse;
    }

    // 后台耗时的方法
    @Override
    protected ReturnBean<String> doInBackground(String... params) {
        if (NetworkUtil.isNetworkConnected(context)) {// 判断网络连接情况
            // A null from HttpManager takes the same failure path as being offline.
            return HttpManager.getUpdateProgram(params[0], params[1]);//传入BLE版本，获取固件更新程序
        } else {
            BreathHomeLog.d(TAG, "Error Code:40101   Network is disconnected");
            return null;
        }
    }

    // 方法执行完后，在主线程处理耗时操作的结果
    @Override
    protected void onPostExecute(ReturnBean<String> bean) {
        if(bean != null) {
            asyncResponse.onDataReceivedSuccess(bean);
        }else{
            asyncResponse.onDataReceivedFailed();
        }
    }
}
