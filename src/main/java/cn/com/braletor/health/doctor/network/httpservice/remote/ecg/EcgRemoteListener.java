/*
 * Callback contract for the remote ECG workflow: login, fetching the FTP configuration,
 * connecting, creating directories and records, uploading, listing and downloading. Most steps
 * report a message with a success flag. onSuccess marks the end of the preparation, and onFail
 * reports a problem during upload.
 */
package cn.com.braletor.health.doctor.network.httpservice.remote.ecg;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.network.httpservice.remote.ecg.response.EcgListResponse;

import java.util.List;

public interface EcgRemoteListener {

    /**
     * Interface fields are implicitly static and final, so this is one log tag shared by every
     * implementer.
     */
    public String TAG = "EcgRemote";

    /**
     * 登录ECGServer
     */
    void onLogin(String msg, boolean flag);

    /**
     * 获取FTP 配置信息
     */
    void getFTPServiceMessage(String msg, boolean flag);

    /**
     * 连接FTP
     */
    void connectFTPService(String msg, boolean flag);

    /**
     * 创建上传目录
     */
    void onCreateWorkDir(String msg, boolean flag);

    /**
     * 创建目录
     */
    void onCreateRecord(String msg, boolean flag);

    /**
     * 所有准备流程走完
     */
    void onSuccess();

    /**
     * 上传过程遇到问题
     */
    void onFail(String msg);

    /**
     * ecg检查结果列表
     */
    void getRemoteEcgList(@Nullable List<cn.com.braletor.health.doctor.storage.bean.RemoteEcgRecord> records);

    /**
     * 获取获取检查留样结果
     */
    void onGetCheckItem(String msg, boolean flag);

    /**
     * 上传检查结果
     */
    void onUploadFile(String msg, boolean flag);

    /**
     * 修改工作目录
     *
     * @param path 新目录
     */
    void changeDir(String path, boolean flag);

    /**
     * 下载文件
     */
    void downFile(String path);

    /**
     * 下载报告
     */
    void getDownMessage(EcgListResponse<String> msg);
}
