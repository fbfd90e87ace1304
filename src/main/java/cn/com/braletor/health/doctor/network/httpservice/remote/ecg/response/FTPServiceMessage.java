/*
 * Holds the six string values that describe an FTP transfer: login user id and password, server
 * address, root directory, file path and a transport mode, on top of what EcgResponse carries.
 * Nothing here validates or interprets them; callers read them back through the getters.
 */
package cn.com.braletor.health.doctor.network.httpservice.remote.ecg.response;

public class FTPServiceMessage extends EcgResponse {

    private String ftpuserid;
    private String ftppwd;
    private String ftpip;
    private String ftproot;
    private String filepath;
    /**
     * Stored as free text; this class defines no allowed values and does not check the one it is
     * given.
     */
    private String transportMode;

    public String getFilepath() {
        return filepath;
    }

    public String getFtpip() {
        return ftpip;
    }

    public String getFtppwd() {
        return ftppwd;
    }

    public String getFtproot() {
        return ftproot;
    }

    public String getFtpuserid() {
        return ftpuserid;
    }

    public String getTransportMode() {
        return transportMode;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setFtpip(String ftpip) {
        this.ftpip = ftpip;
    }

    public void setFtppwd(String ftppwd) {
        this.ftppwd = ftppwd;
    }

    public void setFtproot(String ftproot) {
        this.ftproot = ftproot;
    }

    public void setFtpuserid(String ftpuserid) {
        this.ftpuserid = ftpuserid;
    }

    public void setTransportMode(String transportMode) {
        this.transportMode = transportMode;
    }

    /**
     * Prints all six fields exactly as stored and none of the inherited state.
     */
    @Override
    public String toString() {
        return "FTPServiceMessage{" +
                "ftpuserid='" + ftpuserid + '\'' +
                ", ftppwd='" + ftppwd + '\'' +
                ", ftpip='" + ftpip + '\'' +
                ", ftproot='" + ftproot + '\'' +
                ", filepath='" + filepath + '\'' +
                ", transportMode='" + transportMode + '\'' +
                '}';
    }
}
