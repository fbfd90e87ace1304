/*
 * Begins a firmware update by requesting a CODE for the BLE version on a background thread.
 * doInBackground stores the command code and version from the first two execute() arguments and
 * calls getCode, which returns the result of HttpManager.getCodeMsg when connected. That result is
 * discarded and the task always returns null. When offline, getCode calls onCodeReceivedFailed on
 * the worker thread and logs error 40101, so the listener must be set before execute().
 */
package com.jalrevik.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.jalrevik.bean.CodeMsgBean;
import com.jalrevik.bean.ReturnBean;
import com.jalrevik.controller.BluetoothController;
import com.jalrevik.http.HttpManager;
import com.jalrevik.utils.BreathHomeLog;
import com.jalrevik.utils.NetworkUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 优化固件更新程序执行的task
 */
public class UpdateProgramImprovedTask extends AsyncTask<String, Void, Void> {
    private static final String TAG = "UpdateProgramImprovedTask";
    private UpdateProgramTaskResponse mUpdateProgramTaskResponse;
    private String updateProgram;
    private Context mcontext;
    private BluetoothController mBluetoothController;
    private String bleVersion;  //版本
    private String AccessToken;

    private ExecutorService singleExecutorService;

    public interface UpdateProgramTaskResponse{
        void onCodeReceivedFailed();
    }

    public UpdateProgramImprovedTask(Context context, BluetoothController bluetoothController) {
        this.mcontext = context;
        this.mBluetoothController = bluetoothController;
        singleExecutorService = Executors.newSingleThreadExecutor();
    }

    private String commandCode;  //指令

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public void setmUpdateProgramTaskResponse(UpdateProgramTaskResponse updateProgramTaskResponse) {
        this.mUpdateProgramTaskResponse = updateProgramTaskResponse;
    }

    @Override
    protected Void doInBackground(String... strings) {
        // At least two arguments are required: index 0 is the command code and index 1 the
        // version; with fewer, this throws ArrayIndexOutOfBoundsException.
        commandCode = strings[0];
        bleVersion = strings[1];

        //要获取蓝牙最新版本，先要获取CODE，是一个唯一标识的字符串
        getCode();

    return null;
    }

    /**
     * 安全获取CODE
     *
     * @return 如果成功则返回CODE内容，否则返回null，网络断开时回调onCodeReceivedFailed
     */
    private ReturnBean<CodeMsgBean> getCode() {
        if (NetworkUtil.isNetworkConnected(mcontext)) {// 判断网络连接情况
            ReturnBean<CodeMsgBean> returnCodeBean  = HttpManager.getCodeMsg(bleVersion);//传入BLE版本，获取CODE相关的信息
            return returnCodeBean;
        } else {
            //可执行网络断开处理
            mUpdateProgramTaskResponse.onCodeReceivedFailed();
            BreathHomeLog.e(TAG, "Error Code:40101   Network is disconnected");
            return null;
        }
    }
}
