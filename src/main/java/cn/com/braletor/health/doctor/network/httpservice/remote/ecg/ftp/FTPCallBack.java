package cn.com.braletor.health.doctor.network.httpservice.remote.ecg.ftp;

public abstract class FTPCallBack {
    public static final String TAG = FTPCallBack.class.getSimpleName();

    /**
     * 连接服务器结果回调
     *  @param isSuccess 是否成功
     */
    public abstract void onConnected(boolean isSuccess);

    /**
     * 断开连接结果回调
     */
    public abstract void onDisconnect();

    /**
     * 文件下载结果回调
     *
     * @param isSuccess  是否成功
     * @param pathToSave 文件路径
     */
    public abstract void downFile(boolean isSuccess , String pathToSave);

    /**
     * 创建FTP文件夹结果回调
     *
     * @param isSuccess 是否成功
     * @param path      文件夹路径
     */
    public abstract void makeDirectory(boolean isSuccess, String path);

    /**
     * 切换FTP 工作目录
     *
     * @param path      路径
     * @param isSuccess 是否成功
     */
    public abstract void changeDir(String path, boolean isSuccess);


}
