/*
 * Runs a three-step firmware download chain on a background thread: a CODE request keyed by the
 * BLE version, then an access-token request using that CODE, then the update-program request using
 * the token. Each step goes through a helper that checks connectivity, calls HttpManager and
 * returns null on failure. doInBackground stops at the first null, logs a numbered error and calls
 * the matching listener method. Every callback, including success, is invoked from doInBackground
 * and so runs on the worker thread. The listener must be set before execute().
 */
package com.jalrevik.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.jalrevik.bean.BaseMsgBean;
import com.jalrevik.bean.CodeMsgBean;
import com.jalrevik.bean.ReturnBean;
import com.jalrevik.controller.BluetoothController;
import com.jalrevik.http.HttpManager;
import com.jalrevik.utils.BreathHomeLog;
import com.jalrevik.utils.NetworkUtil;

/**
 * 优化获取BLE升级程序的task
 */
public class GetBleUpdateProgramImprovedTask extends AsyncTask<String, Void, ReturnBean<String>> {
    private getUpdateProgramTaskResponse mGetUpdateProgramTaskResponse;
    private Context mcontext;
    private static final String TAG = "GetBleUpdateProgramImprovedTask";
    /**
     * Set from the first execute() argument at the start of doInBackground; getCode and getBaseMsg
     * read it, so they may only run after that assignment.
     */
    private String bleVersion;

    public interface getUpdateProgramTaskResponse {
        void onCodeReceivedFailed();
        void onNetworkFailed();
        void onAccessTokenReceivedFailed();
        void onGetUpdateProgramSuccess(String updateProgram);
        void onGetUpdateProgramFailed();
    }

    public GetBleUpdateProgramImprovedTask(Context context, BluetoothController bluetoothController) {
        this.mcontext = context;
    }


    public void setmUpdateProgramTaskResponse(getUpdateProgramTaskResponse getUpdateProgramTaskResponse) {
        this.mGetUpdateProgramTaskResponse = getUpdateProgramTaskResponse;
    }

    @Override
    protected ReturnBean<String> doInBackground(String... strings) {
        // Only the first argument is read; calling execute() with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        bleVersion = strings[0];

        //要获取蓝牙最新版本，先要获取CODE，是一个唯一标识的字符串
        ReturnBean<CodeMsgBean> returnCodeBean = getCode();
        if (returnCodeBean == null) {
            hintErrorCode(40004);
            // When offline, onNetworkFailed has already fired inside getCode.
            if (NetworkUtil.isNetworkConnected(mcontext)) mGetUpdateProgramTaskResponse.onCodeReceivedFailed();
            return null;
        }

        // getObject() is dereferenced directly, so a non-null CODE bean must carry a CodeMsgBean.
        ReturnBean<BaseMsgBean> returnBaseBean = getBaseMsg(returnCodeBean.getObject().getCode());//传入CODE，获取AccessToken相关的信息
        if (returnBaseBean == null) {
            hintErrorCode(40005);
            // An offline failure was already reported as onNetworkFailed inside the helper.
            // Because connectivity is checked twice, a change between the two checks can make both
            // callbacks fire, or neither.
            if (NetworkUtil.isNetworkConnected(mcontext)) mGetUpdateProgramTaskResponse.onAccessTokenReceivedFailed();
            return null;
        }

        // The field is passed explicitly; the helper's parameter of the same name shadows it.
        ReturnBean<String> returnProgramBean = getUpdateProgram(bleVersion, returnBaseBean.getObject().getAccess_token());
        if (returnProgramBean == null) {
            hintErrorCode(40003);
            if (NetworkUtil.isNetworkConnected(mcontext)) mGetUpdateProgramTaskResponse.onGetUpdateProgramFailed();

            return null;
        } else {
            // Success is reported on the worker thread before returning. Since onPostExecute is
            // not overridden, the returned bean is otherwise reachable only through
            // AsyncTask.get().
            mGetUpdateProgramTaskResponse.onGetUpdateProgramSuccess(returnProgramBean.getObject());
            return returnProgramBean;
        }
    }

    /**
     * 安全获取CODE
     *
     * @return 如果成功则返回code内容，否则返回null，网络断开时回调onNetworkFailed
     */
    private ReturnBean<CodeMsgBean> getCode() {
        // All three helpers share one shape: check connectivity, call HttpManager and pass its
        // result through. When offline, they fire onNetworkFailed and log error 40101.
        if (NetworkUtil.isNetworkConnected(mcontext)) {// 判断网络连接情况
            ReturnBean<CodeMsgBean> returnCodeBean = HttpManager.getCodeMsg(bleVersion);//传入BLE版本，获取CODE相关的信息
            if (returnCodeBean == null) {
                return null;
            }
            return returnCodeBean;
        } else {
            //可执行网络断开处理
            mGetUpdateProgramTaskResponse.onNetworkFailed();
            BreathHomeLog.e(TAG, "Error Code:40101   Network is disconnected");
            return null;
        }
    }

    /**
     * 安全获取AccessToken
     *
     * @return 如果成功则返回AccessToken内容，否则返回null，网络断开时回调onNetworkFailed
     */
    private ReturnBean<BaseMsgBean> getBaseMsg(String code) {
        if (NetworkUtil.isNetworkConnected(mcontext)) {// 判断网络连接情况
            ReturnBean<BaseMsgBean> returnBaseMsgBeanReturnBean = HttpManager.getBaseMsg(bleVersion, code);//传入CODE，获取AccessToken相关的信息
            if (returnBaseMsgBeanReturnBean == null) {
                return null;
            }
            return returnBaseMsgBeanReturnBean;
        } else {
            //可执行网络断开处理
            mGetUpdateProgramTaskResponse.onNetworkFailed();
            BreathHomeLog.d(TAG, "Error Code:40101   Network is disconnected");
            return null;
        }
    }

    /**
     * 安全获取固件更新程序
     *
     * @return 如果成功则返回固件更新程序内容，否则返回null，网络断开时回调onNetworkFailed
     */
    private ReturnBean<String> getUpdateProgram(String bleVersion, String AccessToken) {
        if (NetworkUtil.isNetworkConnected(mcontext)) {// 判断网络连接情况
            ReturnBean<String> returnUpdateProgramBean = HttpManager.getUpdateProgram(bleVersion, AccessToken);//传入BLE版本，获取固件更新程序
            if (returnUpdateProgramBean == null) {
                return null;
            }
            return returnUpdateProgramBean;
        } else {
            //可执行网络断开处理
            mGetUpdateProgramTaskResponse.onNetworkFailed();
            BreathHomeLog.d(TAG, "Error Code:40101   Network is disconnected");
            return null;
        }
    }

    /**
     * 输出错误码日志
     *
     * @param errorCode 错误码，对应error code
     */

    private void hintErrorCode(int errorCode) {
        // Logs at error level the number chosen in doInBackground: 40004 for CODE, 40005 for the
        // access token and 40003 for the update program.
        BreathHomeLog.e(TAG, "Error Code:" + errorCode);
    }
}
