/*
 * Drives part of the remote ECG setup as a chain. A successful login makes the attached client
 * fetch the FTP configuration, and a successful FTP connection makes it create the item. All other
 * callbacks do nothing, and if no client has been set through setClient, no step is chained.
 */
package cn.com.braletor.health.doctor.network.httpservice.remote.ecg;

import cn.com.braletor.health.doctor.network.httpservice.remote.ecg.response.EcgListResponse;

import java.util.List;

public class AutoSubscribeListener implements EcgRemoteListener {

    /**
     * Stays null until setClient is called, and each chaining callback checks it first.
     */
    private EcgRemoteClient client;

    @Override
    public void onLogin(String msg, boolean flag) {
        // A false flag ends the chain here, and this class reports the failure nowhere else.
        if (flag && client != null) {
            client.getFTPServiceMessage();
        }
    }

    @Override
    public void getFTPServiceMessage(String msg, boolean flag) {

    }

    @Override
    public void connectFTPService(String msg, boolean flag) {
        if (flag && client != null) {
            client.createItem();
        }
    }

    @Override
    public void onCreateWorkDir(String msg, boolean flag) {

    }

    @Override
    public void onCreateRecord(String msg, boolean flag) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFail(String msg) {

    }

    @Override
    public void getRemoteEcgList(List<cn.com.braletor.health.doctor.storage.bean.RemoteEcgRecord> records) {

    }

    @Override
    public void onGetCheckItem(String msg, boolean flag) {

    }

    @Override
    public void onUploadFile(String msg, boolean flag) {

    }

    @Override
    public void changeDir(String msg, boolean flag) {

    }

    @Override
    public void downFile(String path) {

    }

    @Override
    public void getDownMessage(EcgListResponse<String> msg) {

    }

    public void setClient(EcgRemoteClient client) {
        this.client = client;
    }
}
