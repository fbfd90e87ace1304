package cn.com.braletor.health.doctor.network.service;

import cn.com.braletor.health.doctor.network.httpservice.MicroApiService;
import cn.com.braletor.health.doctor.network.httpservice.remote.ecg.EcgUrl;

/**
 * The addresses of the app's servers, kept as JSON under the preference "server_config"
 * (PreferenceUtil.getServerConfig). A new config holds the release addresses; the debug screen
 * switches presets, and runs and tests store one that points at this machine. The fixed addresses
 * the code names (MicroApiService, EcgUrl) are defaults of settings here too.
 */
public class ServerConfig {

    private String serverHttpUrlApi = "https://jk.clinic.example";
    private String serverHttpUrlLogin = "https://sign.clinic.example";
    private String serverHttpUrlAttachment = "https://atms.clinic.example:844";
    private String serverHttpUrlResource = "https://uupr.clinic.example";
    private String serverHttpUrlPhis = "https://jk.clinic.example";
    private String agreementServerHttpUrlApi = "https://jk.clinic.example";
    private String webClientUrl = "http://work.clinic.example";
    private String serverSocketHost = "jk.clinic.example";
    private int serverSocketPort = 9655;
    /** The remote ECG service; the code's EcgUrl.HOST unless a setting names another. */
    private String remoteEcgHttpUrl = EcgUrl.HOST;
    /** The micro-app server; MicroApiService's address unless a setting names another. */
    private String microAppHttpUrl = MicroApiService.baseUrl;
    /** The video call's server, whose page OnlineVideoFragment opens (mediasoup/public/index.html). */
    private String videoHttpUrl = "https://video.example:8999";

    public String getServerHttpUrlApi() {
        return serverHttpUrlApi;
    }

    public void setServerHttpUrlApi(String serverHttpUrlApi) {
        this.serverHttpUrlApi = serverHttpUrlApi;
    }

    public String getServerHttpUrlLogin() {
        return serverHttpUrlLogin;
    }

    public void setServerHttpUrlLogin(String serverHttpUrlLogin) {
        this.serverHttpUrlLogin = serverHttpUrlLogin;
    }

    public String getServerHttpUrlAttachment() {
        return serverHttpUrlAttachment;
    }

    public void setServerHttpUrlAttachment(String serverHttpUrlAttachment) {
        this.serverHttpUrlAttachment = serverHttpUrlAttachment;
    }

    public String getServerHttpUrlResource() {
        return serverHttpUrlResource;
    }

    public void setServerHttpUrlResource(String serverHttpUrlResource) {
        this.serverHttpUrlResource = serverHttpUrlResource;
    }

    public String getServerHttpUrlPhis() {
        return serverHttpUrlPhis;
    }

    public void setServerHttpUrlPhis(String serverHttpUrlPhis) {
        this.serverHttpUrlPhis = serverHttpUrlPhis;
    }

    public String getAgreementServerHttpUrlApi() {
        return agreementServerHttpUrlApi;
    }

    public void setAgreementServerHttpUrlApi(String agreementServerHttpUrlApi) {
        this.agreementServerHttpUrlApi = agreementServerHttpUrlApi;
    }

    public String getWebClientUrl() {
        return webClientUrl;
    }

    public void setWebClientUrl(String webClientUrl) {
        this.webClientUrl = webClientUrl;
    }

    public String getServerSocketHost() {
        return serverSocketHost;
    }

    public void setServerSocketHost(String serverSocketHost) {
        this.serverSocketHost = serverSocketHost;
    }

    public int getServerSocketPort() {
        return serverSocketPort;
    }

    public void setServerSocketPort(int serverSocketPort) {
        this.serverSocketPort = serverSocketPort;
    }

    public String getRemoteEcgHttpUrl() {
        return remoteEcgHttpUrl;
    }

    public void setRemoteEcgHttpUrl(String remoteEcgHttpUrl) {
        this.remoteEcgHttpUrl = remoteEcgHttpUrl;
    }

    public String getMicroAppHttpUrl() {
        return microAppHttpUrl;
    }

    public void setMicroAppHttpUrl(String microAppHttpUrl) {
        this.microAppHttpUrl = microAppHttpUrl;
    }

    public String getVideoHttpUrl() {
        return videoHttpUrl;
    }

    public void setVideoHttpUrl(String videoHttpUrl) {
        this.videoHttpUrl = videoHttpUrl;
    }
}
