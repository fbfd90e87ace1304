/*
 * Fetches the latest BLE version data in the background and reports it on the main thread, never
 * as a plain failure. When the device is offline, or when HttpManager.getCurrentProgram returns
 * null, onPostExecute wraps hard-coded defaults in a new ReturnBean and passes it to
 * onDataReceivedAndDefaultData instead. The asyncResponse listener must be assigned before
 * execute(), because onPostExecute uses it without a check.
 */
package com.jalrevik.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.jalrevik.bean.BleVersionMsgBean;
import com.jalrevik.bean.ReturnBean;
import com.jalrevik.http.HttpManager;
import com.jalrevik.utils.NetworkUtil;

/**
 *
 * 获取蓝牙最新版本的task
 */
public class GetBleCurrentVersionTask extends AsyncTask<Void, Void, ReturnBean<BleVersionMsgBean>> {
    private static final String TAG = "Network";
    private Context context;
    public AsyncResponse<ReturnBean<BleVersionMsgBean>> asyncResponse;

    public GetBleCurrentVersionTask(Context context) {
        this.context = context;
    }

    public void setAsyncResponse(AsyncResponse<ReturnBean<BleVersionMsgBean>> asyncResponse){
        this.asyncResponse = asyncResponse;
    }

    // 后台耗时的方法
    @Override
    protected ReturnBean<BleVersionMsgBean> doInBackground(Void... voids) {
        // Being offline yields null here, and onPostExecute treats that exactly like a request
        // that returned null.
        if (NetworkUtil.isNetworkConnected(context)) {// 判断网络连接情况
            return HttpManager.getCurrentProgram();
        } else {
            return null;
        }
    }

    // 方法执行完后，在主线程处理耗时操作的结果
    @Override
    protected void onPostExecute(ReturnBean<BleVersionMsgBean> bean) {
        if(bean != null){
            asyncResponse.onDataReceivedSuccess(bean);
        }else{
            // Only setObject is called on the default bean, so callers on this path should read
            // nothing but its object.
            BleVersionMsgBean defaultMsg =getDefaultMsg();
            ReturnBean<BleVersionMsgBean> defaultBean = new ReturnBean<BleVersionMsgBean>();
            defaultBean.setObject(defaultMsg);
            asyncResponse.onDataReceivedAndDefaultData(defaultBean);
        }
    }

    /**
     * 无法获取最新BLE版本时使用的默认数据
     * @return 默认的版本及校准数据
     */
    private BleVersionMsgBean getDefaultMsg(){
        BleVersionMsgBean bleVersionMsgBean = new BleVersionMsgBean();
        bleVersionMsgBean.setDeviceCversionB1("B1.00");
        bleVersionMsgBean.setPefCalibration("0.0");
        bleVersionMsgBean.setFvcCalibration("0.02");
        bleVersionMsgBean.setFev1Calibration("0.09");

        return bleVersionMsgBean;
    }
}
