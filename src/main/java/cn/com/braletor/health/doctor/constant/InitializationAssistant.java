/*
 * Turns a login response into a running session. It decodes the token's middle segment as a
 * JWTPayload and takes the socket host and user id from it. It then prepares the per-user database
 * and BuglyUtil's user id, saves the ids, server config and tokens in one preference edit, and
 * finally hands the host to TcpSocketManager and connects.
 */
package cn.com.braletor.health.doctor.constant;

import android.text.TextUtils;

import cn.com.thirdpartlib.alipush.ALiPushConstructor;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiLoginResult;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.network.socket.TcpSocketManager;
import cn.com.braletor.health.doctor.storage.bean.JWTPayload;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.util.BuglyUtil;
import cn.com.braletor.health.doctor.util.EncryptUtil;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;

import java.io.IOException;

public class InitializationAssistant {

    public static void bindPushAccount(long userId) {
        ALiPushConstructor.bindAccount(userId);
    }

    /**
     * The response token is saved as both the HTTP and socket token. The getAuthToken value, held
     * in the local named refreshToken, is saved as the auth token.
     */
    public static long applyLoginResult(final BaseResponse<ApiLoginResult> response) {
        ApiLoginResult data = response.getData();

        String accessToken = data.getToken();
        String refreshToken = data.getAuthToken();

        // Takes the text between the first and last dot, e.g. a.b.c gives b; a token with fewer
        // than two dots makes substring throw.
        String payloads = EncryptUtil.Base64.decodeText(accessToken.substring(accessToken.indexOf(".") + 1, accessToken.lastIndexOf(".")));
        JWTPayload jwtPayload = null;
        try {
            jwtPayload = JsonCodec.nonNullMapper.readValue(payloads, JWTPayload.class);
        } catch (IOException e) {
            // A payload that fails to parse aborts the login as an unchecked exception, before
            // anything is saved.
            throw new RuntimeException(e);
        }

        // 更新 Socket 服务器地址
        ServerConfig serverConfig = PreferenceUtil.getServerConfig();
        serverConfig.setServerSocketHost(jwtPayload.host);

        long userId = 0L;
        try {
            // An empty user id gives 0, and a non-numeric one is logged and also leaves 0. That 0
            // then reaches initForUser and the saved preferences.
            userId = TextUtils.isEmpty(jwtPayload.userId) ? 0L : Long.parseLong(jwtPayload.userId);
        } catch (NumberFormatException e) {
            Timber.logThrowable(e, null);
        }

        DatabaseManager.initForUser(userId);
        BuglyUtil.setUserId(userId);

        // 保存登录结果
        PreferenceUtil.edit()
                .setLatestUserId(userId)
                .setServerConfig(serverConfig)
                .setAuthToken(refreshToken)
                .setHttpToken(accessToken)
                .setSocketToken(accessToken)
                .apply2();

        // 启动Socket
        TcpSocketManager.getInstance().setHost(jwtPayload.host);
        TcpSocketManager.getInstance().connect();

        return userId;
    }

}
