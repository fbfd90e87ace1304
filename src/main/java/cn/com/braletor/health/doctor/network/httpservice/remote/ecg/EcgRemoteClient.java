/*
 * Wraps a remote ECG service in two channels. One channel is XML requests built with EcgRequest
 * from an EcgMap of parameters, and each request carries a fresh getKey value. The other is an
 * FTPManager that moves ECG files. Both report to a single EcgRemoteListener. The usual order is:
 * userLogin, then getCheckItems, then getFTPServiceMessage (which creates and connects the
 * manager), then createItem (which stores examID and remoteFileName and makes the exam directory),
 * then uploadFile, and finally saveItemOrFile, which registers the uploaded paths. The shared
 * fields isLogin, loginAccount, examID, remoteFileName, relativePath and manager carry state
 * between these calls. onDisconnect sets exit, which several response handlers check so that they
 * drop late results.
 */
package cn.com.braletor.health.doctor.network.httpservice.remote.ecg;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import cn.com.braletor.health.doctor.network.httpservice.remote.ecg.ftp.FTPCallBack;
import cn.com.braletor.health.doctor.network.httpservice.remote.ecg.ftp.FTPManager;
import cn.com.braletor.health.doctor.network.httpservice.remote.ecg.response.CheckItem;
import cn.com.braletor.health.doctor.network.httpservice.remote.ecg.response.EcgDoctor;
import cn.com.braletor.health.doctor.network.httpservice.remote.ecg.response.EcgListResponse;
import cn.com.braletor.health.doctor.network.httpservice.remote.ecg.response.EcgResponse;
import cn.com.braletor.health.doctor.network.httpservice.remote.ecg.response.EcgUser;
import cn.com.braletor.health.doctor.network.httpservice.remote.ecg.response.FTPServiceMessage;
import cn.com.braletor.health.doctor.network.httpservice.remote.ecg.xml.CheckItemParser;
import cn.com.braletor.health.doctor.network.httpservice.remote.ecg.xml.DoctorsParser;
import cn.com.braletor.health.doctor.network.httpservice.remote.ecg.xml.PathPullParser;
import cn.com.braletor.health.doctor.storage.bean.RemoteEcgRecord;
import cn.com.braletor.health.doctor.util.RSAUtils;
import cn.com.braletor.health.doctor.util.TimeDate;

import com.google.gson.JsonObject;

import java.io.File;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Holds one session with the ECG server: the login result, the FTP connection and the file names
 * of the exam record being built. Results are reported through the single listener set by
 * setListener.
 */
public class EcgRemoteClient {
    /**
     * Set to true by onDisconnect. The login, check-item, record-creation and FTP-info handlers
     * return at once when it is set. Nothing in this class resets it to false.
     */
    public boolean exit = false;
    /**
     * Sent by getCheckItems. userLogin overwrites it with the server's value whether or not the
     * login succeeded.
     */
    private String hospitalname = "示例医院";
    /**
     * Comes from the login response and is sent by getDoctors, createItem and signItem. It stays
     * null until a login response arrives.
     */
    private String examdeptcode;
    /**
     * Set to the account only after a successful login; it is cleared on a failed login and in
     * onDisconnect.
     */
    private String loginAccount;
    /**
     * Replaced by each getCheckItems response, even a failed one, and can become null. createItem
     * refuses to run while it is null.
     */
    private List<CheckItem> items = new ArrayList<>();
    /**
     * Bound to the main looper, so FTP results produced on worker threads reach the listener on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Stays null until the first getFTPServiceMessage response creates it. It is then reused, so
     * repeated calls keep one connection.
     */
    private FTPManager manager;
    /**
     * Remote directory taken from the FTP info response. It is the first segment of every upload
     * and save path built from cached data.
     */
    private String relativePath;
    private String rootPath;
    private EcgRemoteListener listener;
    /**
     * The server's msg from a successful InsertExamMasterR call. It names the remote exam
     * directory and is sent again by saveItemOrFile.
     */
    private String examID;
    /**
     * Must be filled in by the caller before createItem and the no-argument uploadFile. Both
     * report a failure while it is null.
     */
    public CaCheMessage cacheMessage;
    /**
     * True only between a successful userLogin response and the next failed login or onDisconnect.
     * Most requests check it first.
     */
    private boolean isLogin;
    /**
     * Built once per createItem call as "ecg_" followed by the current epoch milliseconds. The
     * same base name is reused for the .pdf, .dat and .atr files and for the paths saved later.
     */
    private String remoteFileName;

    /**
     * Maps FTPManager results onto listener. Download and connect failures become onFail. For
     * directory creation and directory changes, the success flag is passed through unchanged
     * instead. A download's result is posted to the main thread, where the listener shows the file.
     */
    private FTPCallBack ftpCallBack = new FTPCallBack() {
        @Override
        public void downFile(boolean isSuccess, String message) {
            // Only this callback is posted to handler; the other callbacks here call the listener
            // on whatever thread FTPManager uses.
            handler.post(() -> {
            if (listener != null && isSuccess) {
                listener.downFile(message);
            } else if(listener != null) {
                listener.onFail("下载文件失败");
            }
            });
        }

        @Override
        public void makeDirectory(boolean isSuccess, String message) {
            if (listener != null) {
                // The success flag is forwarded unchanged, so a failed mkdir arrives through
                // onCreateWorkDir rather than onFail.
                listener.onCreateWorkDir("创建目录：" + message,isSuccess);
            }
        }

        @Override
        public void changeDir(String message, boolean isSuccess) {
            if (listener != null) {
                listener.changeDir("切换工作目录：" + message,isSuccess);
            }
        }

        @Override
        public void onConnected(boolean isSuccess) {
            // A successful connect reaches connectFTPService; a failed one is routed to onFail.
            if (listener != null && isSuccess) {
                listener.connectFTPService("FTP连接成功", true);
            } else if (listener != null) {
                listener.onFail("FTP连接失败");
            }
        }

        // Intentionally empty: the disconnect case is handled by onDisconnect in the enclosing
        // class, not through this callback.
        @Override
        public void onDisconnect() {
        }
    };
    public static final String testAccount = "zhangsan";
    public static final String testPwd = "YOUR_TEST_PASSWORD";
    /**
     * Base64 modulus of the RSA public key that getKey builds together with publicExponent.
     */
    public static final String modulus = "r7Ao+BdYNL4upEQww62Ihs7KmHU8IoGJNW532+1xGqpbJbBxJBDu7KHAhfaNzEWv5xDf8bZIk7eBCBX92l7lyzf8IlniwVBwAHl2ftT+1Zvk5MmDQFeEaLfgHcydHVYK0z1oKzbcraO9/6/5v15fNRdHIiT2a/LjjBQusEMTXz8=";
    private static final String publicExponent = "AQAB";

    /**
     * Builds the per-request key. Today's date, formatted yyyy-MM-dd, is encrypted with the RSA
     * public key and Base64 encoded without line breaks. It is recomputed on every call, so the
     * key follows the current date. Any exception yields an empty string, and the request is still
     * sent with that empty key.
     */
    public static String getKey() {
        try {
            String timeStr = TimeDate.now().format("yyyy-MM-dd");
            RSAPublicKey publicKey = RSAUtils.getPublicKey(modulus, publicExponent);
            byte[] encryptByte = RSAUtils.encryptByPublicKey(timeStr.getBytes(), publicKey);
            return Base64.encodeToString(encryptByte, Base64.NO_WRAP | Base64.NO_CLOSE);
        } catch (Exception e) {
            return "";
        }
    }

    public void getCheckItems() {
        // Returns silently when not logged in; no onFail is raised here, unlike createItem.
        if (!isLogin) return;
        EcgMap params = new EcgMap();
        params.put("key", getKey());
        params.put("hospitalName", hospitalname);
        EcgRequest.url("GetExamItem")
                .Parameter(params)
                .pullParser(new CheckItemParser())
                .call(new XmlCallBack<EcgListResponse<CheckItem>>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        if (listener != null) {
                            listener.onFail("获取检查项目失败");
                        }
                    }

                    @Override
                    public void onResponse(Call call, EcgListResponse<CheckItem> response) {
                        // Drops the response once onDisconnect has run.
                        if (exit) return;
                        // items is assigned before the success check. A failed response can
                        // therefore leave items null, and createItem will then refuse to run.
                        items = response.getItems();
                        if (listener != null && response.isSuccess()) {
                            if (items != null) {
                                listener.onGetCheckItem("获取检查项目成功,自动创建预约", items != null);
                            } else {
                                listener.onFail("获取检查项目失败");
                            }
                        } else if (listener != null) {
                            listener.onFail("获取检查项目失败");
                        }
                    }
                });
    }

    /**
     * Sends the hospital name with the key; both callbacks are empty, so the result is not used.
     */
    public void getRequestDepartment() {
        if (!isLogin) return;
        EcgMap map = new EcgMap();
        map.put("key", getKey());
        map.put("hospitalname", hospitalname);
        EcgRequest.url("GetReqDept")
                .Parameter(map)
                .call(new XmlCallBack<String>() {
                    @Override
                    public void onResponse(Call call, String result) {
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                });
    }

    /**
     * Queries exam departments for the logged-in account; the response is discarded.
     */
    public void getCheckDepartment() {
        if (!isLogin) return;
        EcgMap map = new EcgMap();
        map.put("key", getKey());
        map.put("strUser", loginAccount);
        EcgRequest.url("GetExamDept")
                .Parameter(map)
                .call(new XmlCallBack<String>() {
                    @Override
                    public void onResponse(Call call, String result) {
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                });
    }

    /**
     * Has no login check. Before any login, examdeptcode is sent as null. The parsed doctor list
     * is not used.
     */
    public void getDoctors() {
        EcgMap map = new EcgMap();
        map.put("key", getKey());
        map.put("examdeptcode", examdeptcode);
        EcgRequest.url("GetDoctor")
                .pullParser(new DoctorsParser())
                .Parameter(map)
                .call(new XmlCallBack<EcgListResponse<EcgDoctor>>() {
                    @Override
                    public void onResponse(Call call, EcgListResponse<EcgDoctor> result) {

                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                });
    }


    /**
     * Login state is set only in the callbacks, so isLogin stays at its old value until the server
     * answers.
     */
    public void userLogin(final String account, final String psw) {
        EcgMap params = new EcgMap();
        params.put("key", getKey());
        params.put("userid", account);
        params.put("pwd", psw);
        EcgRequest.url("userLogin")
                .Parameter(params)
                .call(new XmlCallBack<EcgUser>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Clears the login state on a transport failure, so later calls guarded by
                        // isLogin return early.
                        loginAccount = null;
                        isLogin = false;
                        if (listener != null) {
                            listener.onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Call call, EcgUser response) {
                        // A response arriving after onDisconnect changes no state.
                        if (exit) return;
                        if (response.isSuccess()) {
                            loginAccount = account;
                            isLogin = true;
                        } else {
                            loginAccount = null;
                            isLogin = false;
                        }
                        // These two fields are taken from the response even when the login failed.
                        hospitalname = response.getHospitalname();
                        examdeptcode = response.getExamdeptcode();
                        // The listener gets the response's toString on success, or the server's
                        // msg on failure.
                        if (listener != null && response.isSuccess()) {
                            listener.onLogin(response.toString(), true);
                        } else if (listener != null) {
                            listener.onFail(response.getMsg());
                        }
                    }
                });
    }


    /**
     * Creates the exam record on the server. It checks, in order, that the user is logged in, that
     * check items exist and that cacheMessage is set, and it reports the first failed check
     * through onFail.
     */
    public void createItem() {
        if (!isLogin) {
            if (listener != null)
                listener.onFail("未登录");
            return;
        }
        if (items == null) {
            if (listener != null) {
                listener.onFail("检查项目为空");
            }
            return;
        }
        if (cacheMessage == null) {
            if (listener != null) {
                listener.onFail("检查数据为空");
            }
            return;
        }
        // A new name is made on every call. Calling createItem again before uploadFile and
        // saveItemOrFile makes those later calls use the new name.
        remoteFileName = "ecg_" + System.currentTimeMillis();
        EcgMap map = new EcgMap();
        map.put("key", getKey());
        map.put("examdeptcode", examdeptcode);
        map.put("examItem", "1");
        map.put("patientId", "");
        map.put("patientName", cacheMessage.getUserName());
        map.put("sex", cacheMessage.getSex());
        // The birthday from cacheMessage is passed to TimeDate.of and sent as yyyy-MM-dd.
        map.put("dateOfBirth", TimeDate.of(cacheMessage.getBirthDay()).format("yyyy-MM-dd"));
        map.put("race", "chinese");
        map.put("mailingAddress", "");
        map.put("phoneNumber", "");
        map.put("age", cacheMessage.getAge());
        map.put("ageUnit", "Y");
        map.put("bodyHeight", "170");
        map.put("bodyHeightUnit", "cm");
        map.put("bodyWeight", "50");
        map.put("bodyWeightUnit", "kg");
        map.put("patientSource", "3");
        map.put("visitId", "3");
        map.put("currency_unit", "RMB");
        map.put("reqDateTime", TimeDate.now().toString());
        map.put("reqPhysician", loginAccount);
        map.put("registUserId", loginAccount);
        map.put("orderDateTime", TimeDate.now().toDateTimeString());
        map.put("filename", remoteFileName);
        map.put("priority", "r");
        map.put("reqDeptName", "");
        map.put("deviceId", "");

        // custom1 carries a small JSON object with the address and health record id from
        // cacheMessage.
        JsonObject object = new JsonObject();
        object.addProperty("address", cacheMessage.getAddress());
        object.addProperty("healthRecordId", cacheMessage.getHealthRecordId());
        map.put("custom1", object.toString());
        map.put("custom2", "");
        map.put("pacemake", "");
        map.put("operater", "");
        map.put("wardNo", "");
        map.put("sickbedNo", "");
        map.put("fee", "");

        EcgRequest.url("InsertExamMasterR")
                .Parameter(map)
                .call(new XmlCallBack<EcgResponse>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        if (listener != null)
                            listener.onFail("创建预约记录失败");
                    }

                    @Override
                    public void onResponse(Call call, EcgResponse response) {
                        // Stops here after onDisconnect, so no examID is stored and no directory
                        // is made.
                        if (exit) return;
                        int code = response.getCode();
                        // Code 0 means success. examID is stored only on this branch, which also
                        // needs a listener to be set.
                        if (listener != null && code == 0) {
                            examID = response.getMsg();
                            // Requires manager to exist, so getFTPServiceMessage must have
                            // succeeded before the server confirms the record. The result comes
                            // back through ftpCallBack.makeDirectory.
                            manager.makeDir(response.getMsg());
                            listener.onCreateRecord(response.toString(), true);
                        } else if (listener != null) {
                            listener.onFail("创建预约记录失败");
                        }
                    }
                });


    }

    /**
     * Fetches the FTP host, credentials and paths. It has no login check and creates the FTP
     * manager lazily.
     */
    public void getFTPServiceMessage() {
        EcgMap map = new EcgMap();
        map.put("key", getKey());
        EcgRequest.url("GetFtpInfo")
                .Parameter(map)
                .call(new XmlCallBack<FTPServiceMessage>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        if (listener != null)
                            listener.onFail("获取FTP服务器失败");
                    }

                    @Override
                    public void onResponse(Call call, FTPServiceMessage response) {
                        if (exit) return;
                        if (manager == null)
                            manager = new FTPManager();
                        relativePath = response.getFilepath();
                        rootPath = response.getFtproot();
                        // The callback is bound before connect, so the connect result reaches
                        // ftpCallBack.onConnected.
                        manager.bindCallBack(ftpCallBack);
                        // The work path is set from the response even when the response reports
                        // failure.
                        manager.setWorkPath(rootPath, relativePath);

                        if (listener != null && response.isSuccess()) {
                            listener.getFTPServiceMessage("获取FTP服务器信息成功", true);
                            // Connects only when the manager is not already logged in; otherwise
                            // it reports the existing connection through connectFTPService.
                            if (!manager.isLogin()) {
                                manager.connect(response.getFtpip(), response.getFtpuserid(), response.getFtppwd());
                            } else {
                                listener.connectFTPService("已登录", true);
                            }
                        } else if (listener != null) {
                            listener.onFail("获取FTP服务器失败");
                        }
                    }
                });
    }

    /**
     * The result is only written to the log; failures are ignored.
     */
    public void getID() {
        EcgMap params = new EcgMap();
        params.put("key", getKey());

        EcgRequest.url("GetPatientIDType")
                .Parameter(params)
                .call(new XmlCallBack<String>() {
                    @Override
                    public void onResponse(Call call, String result) {
                        Log.i("xmlCallBack", "onResponse: " + result);
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                });
    }


    /**
     * On success the whole parsed response goes to the listener. The listener can then pass one of
     * its paths to downFile.
     */
    public void getDownLoadFileMessage(String examId) {
        EcgMap map = new EcgMap();
        map.put("key", getKey());
        map.put("examid", examId);
        EcgRequest.url("GetFilesPath")
                .Parameter(map)
                .pullParser(new PathPullParser())
                .call(new XmlCallBack<EcgListResponse<String>>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        if (listener != null) {
                            listener.onFail("获取文件下载信息失败!");
                        }
                    }

                    @Override
                    public void onResponse(Call call, EcgListResponse<String> response) {
                        // Unlike other handlers, this one does not check exit.
                        if (response.isSuccess()) {
                            if (listener != null) {
                                listener.getDownMessage(response);
                            }
                        } else if (listener != null) {
                            listener.onFail("获取文件下载信息失败!");
                        }
                    }
                });
    }

    /**
     * Queries server records between the two times. The item, department and type filters are
     * fixed, and the patient name is empty.
     */
    public void getRemoteRecord(TimeDate starttime, TimeDate endtime) {
        EcgMap map = new EcgMap();
        map.put("key", getKey());
        map.put("patientname", "");
        map.put("examitem", new String[]{"1"});
        map.put("examdeptcode", new String[]{"18"});
        map.put("dt1", starttime.toString());
        map.put("dt2", endtime.toString());
        map.put("type", "2");

        EcgRequest.url("GetRegisterInfo")
                .pullParser(new CheckItemParser())
                .Parameter(map)
                .call(new XmlCallBack<EcgListResponse<RemoteEcgRecord>>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        if (listener != null) {
                            listener.onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Call call, EcgListResponse<RemoteEcgRecord> response) {
                        Log.i("xmlCallBack", "onResponse: " + response);
                        if (listener != null && response.isSuccess()) {
                            listener.getRemoteEcgList(response.getItems());
                        } else if (listener != null) {
                            listener.onFail(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Uploads the three files of the current record. The checks run in order: an FTP manager
     * exists, it is logged in, the user is logged in, FTP is connected and cacheMessage is set.
     */
    public void uploadFile() {
        if (manager == null) {
            if (listener != null) {
                listener.onFail("未连接远程文件系统...");
            }
            return;
        }
        if (!manager.isLogin()) {
            if (listener != null) {
                listener.onFail("未连接远程文件系统...");
            }
            return;
        }
        if (!isLogin) {
            if (listener != null) {
                listener.onFail("未登录");
            }
            return;
        }

        if (!isConnectFTP()) {
            if (listener != null) {
                listener.onFail("FTP服务器未连接");
            }
            return;
        }
        if (cacheMessage == null) {
            if (listener != null) {
                listener.onFail("检查数据为空");
            }
            return;
        }
        // The upload runs on the manager's executor rather than the calling thread. Each result is
        // posted back through handler.
        manager.getService().execute(new Runnable() {
            @Override
            public void run() {
                File datFile = new File(cacheMessage.getDatFilePath());
                File atrFile = new File(cacheMessage.getAtrFilePath());
                File padFile = new File(cacheMessage.getPadFilePath());
                // Re-checked on the worker because the connection may have been closed, for
                // example by onDisconnect, after the task was queued.
                if (manager == null || !manager.isLogin()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.onFail("上传文件失败");
                        }
                    });
                    return;
                }

                // Paths are joined with backslashes. For example, relativePath "r", examID "7" and
                // remoteFileName "ecg_5" give r\7\ecg_5.pdf. The local pad file is uploaded under
                // the .pdf suffix.
                boolean result = manager.uploadFile(padFile, relativePath + "\\" + examID + "\\" + remoteFileName + ".pdf");
                // The non-short-circuit & still attempts every upload after a failure. The result
                // is true only if all three succeed.
                result = result & manager.uploadFile(datFile, relativePath + "\\" + examID + "\\" + remoteFileName + ".dat");
                result = result & manager.uploadFile(atrFile, relativePath + "\\" + examID + "\\" + remoteFileName + ".atr");
                if (result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onUploadFile("文件上传成功", true);
                            }
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFail("文件上传失败");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Re-uploads a stored record. Its paths are built from the record's file guid, exam id and
     * file name instead of relativePath and the cached fields, so cacheMessage is not needed.
     */
    public void uploadFile(final RemoteEcgRecord record) {
        if (manager == null) {
            if (listener != null) {
                listener.onFail("未连接远程文件系统...");
            }
            return;
        }
        if (!manager.isLogin()) {
            if (listener != null) {
                listener.onFail("未连接远程文件系统...");
            }
            return;
        }
        if (!isLogin) {
            if (listener != null) {
                listener.onFail("未登录");
            }
            return;
        }
        if (!isConnectFTP()) {
            if (listener != null) {
                listener.onFail("FTP服务器未连接");
            }
            return;
        }
        manager.getService().execute(new Runnable() {
            @Override
            public void run() {
                File datFile = new File(record.getDatPath());
                File atrFile = new File(record.getAtrPath());
                // The .pdf upload reads its local file from getPafPath.
                File padFile = new File(record.getPafPath());
                boolean result = manager.uploadFile(padFile, record.getFile_guid() + "\\" + record.getExam_id() + "\\" + record.getFilename() + ".pdf");
                result = result & manager.uploadFile(datFile, record.getFile_guid() + "\\" + record.getExam_id() + "\\" + record.getFilename() + ".dat");
                result = result & manager.uploadFile(atrFile, record.getFile_guid() + "\\" + record.getExam_id() + "\\" + record.getFilename() + ".atr");
                // A final copy is needed for the inner Runnable to capture the combined result.
                final boolean uploaded = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uploaded) {
                            if (listener != null) {
                                listener.onUploadFile("文件上传成功", true);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFail("文件上传失败");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * True only when a manager exists and reports that it is logged in.
     */
    public boolean isConnectFTP() {
        if (manager == null)
            return false;
        return manager.isLogin();
    }

    /**
     * Sends a diagnosis save with fixed exam id, status, text and doctor values; both callbacks
     * are empty.
     */
    public void signItem() {
        EcgMap map = new EcgMap();
        map.put("key", getKey());
        map.put("flag", "1");
        map.put("examid", "2019052100011");
        map.put("datastatus", "2");
        map.put("diagnoseinfo", "测试诊断信息");
        map.put("diagnosetime", TimeDate.now().format("yyyy-MM-dd"));
        map.put("diagnosedoctor", "张三");
        map.put("examdeptCode", examdeptcode);
        EcgRequest.url("SaveDiagnoseInfo")
                .Parameter(map)
                .call(new XmlCallBack<String>() {
                    @Override
                    public void onResponse(Call call, String result) {
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                });
    }

    /**
     * Needs manager to be set by getFTPServiceMessage. The outcome arrives on the main thread
     * through ftpCallBack.downFile.
     */
    public void downFile(String fileName) {
        manager.downFile(fileName);
    }

    /**
     * Marks a fixed exam id for the logged-in user; the response is ignored.
     */
    public void resetItemStatus() {
        EcgMap map = new EcgMap();
        map.put("key", getKey());
        map.put("examid", "2019052100011");
        map.put("userid", loginAccount);
        map.put("remark", "diviceId");
        EcgRequest.url("RemarkDiagnosing")
                .Parameter(map)
                .call(new XmlCallBack<String>() {
                    @Override
                    public void onResponse(Call call, String result) {

                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                });
    }

    /**
     * Registers the files uploaded by uploadFile under the current examID. It relies on createItem
     * (examID, remoteFileName) and getFTPServiceMessage (relativePath) having run.
     */
    public void saveItemOrFile() {
        if (!isLogin) {
            if(listener != null)
                listener.onFail("未登录");
            return;
        }
        EcgMap map = new EcgMap();
        map.put("key", getKey());
        map.put("examID", examID);
        map.put("examDoctor", loginAccount);
        map.put("examtime", TimeDate.now().format("yyyy-MM-dd"));
        // The same three paths that uploadFile wrote, listed in the order .atr, .dat, .pdf.
        map.put("filespath", new String[]{relativePath + "\\" + examID + "\\" + remoteFileName + ".atr",
                relativePath + "\\" + examID + "\\" + remoteFileName + ".dat",
                relativePath + "\\" + examID + "\\" + remoteFileName + ".pdf"});
        EcgRequest.url("SaveFilesInfo")
                .Parameter(map)
                .call(new XmlCallBack<EcgResponse>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        if(listener != null)
                            listener.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, EcgResponse result) {
                        // Success requires result.isSuccess; any other case, including a missing
                        // listener check, falls to the failure text.
                        if (result.isSuccess() && listener != null) {
                            listener.onSuccess();
                        } else if (listener != null) {
                            listener.onFail("保存文件失败");
                        }
                    }
                });
    }

    /**
     * Registers a stored record's paths, built the same way as in uploadFile(RemoteEcgRecord),
     * under the record's own exam id.
     */
    public void saveItemOrFile(RemoteEcgRecord record) {
        if (!isLogin) {
            if(listener != null)
                listener.onFail("未登录");
            return;
        }
        EcgMap map = new EcgMap();
        map.put("key", getKey());
        map.put("examID", record.getExam_id());
        map.put("examDoctor", loginAccount);
        map.put("examtime", TimeDate.now().format("yyyy-MM-dd"));
        map.put("filespath", new String[]{record.getFile_guid() + "\\" + record.getExam_id() + "\\" + record.getFilename() + ".atr",
                record.getFile_guid() + "\\" + record.getExam_id() + "\\" + record.getFilename() + ".dat",
                record.getFile_guid() + "\\" + record.getExam_id() + "\\" + record.getFilename() + ".pdf"});
        EcgRequest.url("SaveFilesInfo")
                .Parameter(map)
                .call(new XmlCallBack<EcgResponse>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        if(listener != null)
                            listener.onFail(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, EcgResponse result) {
                        if (result.isSuccess() && listener != null) {
                            listener.onSuccess();
                        } else if (listener != null) {
                            listener.onFail("保存文件失败");
                        }
                    }
                });
    }

    /**
     * Replaces the only listener. An AutoSubscribeListener also gets a reference back to this
     * client. Passing null stops every report.
     */
    public void setListener(EcgRemoteListener listener) {
        this.listener = listener;
        if (listener instanceof AutoSubscribeListener) {
            ((AutoSubscribeListener) listener).setClient(this);
        }
    }

    /**
     * Null until the first createItem call.
     */
    public String getRemoteFileName() {
        return remoteFileName;
    }

    public String getRelativePath() {
        return relativePath;
    }

    /**
     * Ends the session. It clears login state and sets exit so that pending handlers drop their
     * results. It also removes the listener, so nothing more is reported, and closes the FTP
     * connection if one was created.
     */
    public void onDisconnect() {
        loginAccount = null;
        isLogin = false;
        exit = true;
        listener = null;
        if (manager != null)
            manager.ftpDisconnect();
    }

    public boolean isLogin() {
        return isLogin;
    }

    public String getExamdeptcode() {
        return examdeptcode;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    /**
     * Null until a createItem response with code 0 arrives while a listener is set.
     */
    public String getExamID() {
        return examID;
    }
}
