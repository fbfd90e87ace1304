package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in's own rules that the login, record, upload and chat jobs rest on. */
public class StandInServerTest {
    private static final ObjectMapper JSON = new ObjectMapper();
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = new StandInServer(0).addAccount("13800000000", "123456");
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private byte[] call(String method, String path, String type, byte[] body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        return StandInServer.readAll(c.getInputStream());
    }

    private JsonNode post(String path, String form) throws Exception {
        return JSON.readTree(call("POST", path, "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8), null));
    }

    private JsonNode get(String path, String token) throws Exception {
        return JSON.readTree(call("GET", path, null, null, token));
    }

    @Test
    public void loginIssuesTheTokenTheAppDecodesAndRefusesWrongCredentials() throws Exception {
        JsonNode ok = post("/sign/sso/pass", "loginId=13800000000&pass=" + StandInServer.md5("123456"));
        assertEquals(StandInServer.status("OK"), ok.get("status").asInt());
        String token = ok.at("/data/token").asText();
        String payload = token.substring(token.indexOf('.') + 1, token.lastIndexOf('.'));
        JsonNode jwt = JSON.readTree(Base64.getDecoder().decode(payload));
        for (String field : new String[]{"id", "client", "role", "isInitialPwd", "module", "nbf"}) assertTrue(field, jwt.has(field));
        assertEquals(server.host(), jwt.get("host").asText());

        JsonNode account = get("/staff/profile/loadAll", token);
        assertEquals(jwt.get("id").asLong(), account.at("/data/doctorInfo/userId").asLong());
        assertEquals(server.baseUrl() + "/", account.at("/data/thirdServer/url").asText());
        // the refresh token signs in again on the next start
        assertEquals(StandInServer.status("OK"), post("/sign/sso/login", "token=" + ok.at("/data/authToken").asText()).get("status").asInt());

        JsonNode wrong = post("/sign/sso/pass", "loginId=13800000000&pass=" + StandInServer.md5("654321"));
        assertEquals(StandInServer.status("ERROR_SHOW_DATA"), wrong.get("status").asInt());
        assertEquals(StandInServer.status("DATA_NOT_EXSIST"), post("/sign/sso/pass", "loginId=139&pass=x").get("status").asInt());
        assertEquals(StandInServer.status("OVERDUE"), post("/sign/sso/login", "token=stale").get("status").asInt());
    }

    @Test
    public void smsCodeFromTheLogSignsInOnceAndAWrongCodeIsRefused() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            post("/sign/sso/make/smscode", "phoneNum=13800000000&functionCode=1");
        } finally {
            System.setOut(stdout);
        }
        Matcher m = Pattern.compile("SMS code for 13800000000: (\\d{6})").matcher(log.toString());
        assertTrue(m.find());
        String wrongCode = m.group(1).equals("000000") ? "111111" : "000000";
        assertNotEquals(StandInServer.status("OK"), post("/sign/sso/login/sms", "loginId=13800000000&smsCode=" + wrongCode).get("status").asInt());
        assertEquals(StandInServer.status("OK"), post("/sign/sso/login/sms", "loginId=13800000000&smsCode=" + m.group(1)).get("status").asInt());
        assertNotEquals(StandInServer.status("OK"), post("/sign/sso/login/sms", "loginId=13800000000&smsCode=" + m.group(1)).get("status").asInt());
    }

    @Test
    public void familiesAreKeptChangedAndListedByPage() throws Exception {
        long first = post("/phisb/family/add", "name=%E5%BC%A0%E4%B8%89&address=a").at("/data/id").asLong();
        post("/phisb/family/add", "name=li&address=b");
        post("/phisb/family/add", "name=wang&address=c");
        post("/phisb/family/update", "familyId=" + first + "&address=moved");
        assertEquals("moved", get("/phisb/family/findByFamilyId?familyId=" + first, null).at("/data/address").asText());
        assertEquals(2, get("/phisb/family/list?page=1&size=2", null).get("data").size());
        assertEquals("li", get("/phisb/family/list?page=1&size=20&name=li", null).at("/data/0/name").asText());
        assertEquals(StandInServer.status("DATA_NOT_EXSIST"), get("/phisb/family/findByFamilyId?familyId=1", null).get("status").asInt());

        for (int i = 0; i < 3; i++) post("/phs/sign/cooperate", "name=n" + i + "&idCard=" + i + "&spkgId=1&upfnc=0");
        JsonNode page = get("/phs/sign/history?pageNo=2&pageSize=2", null).get("data");
        assertEquals(2, page.get("pageNo").asInt());
        assertEquals(3, page.get("total").asInt());
        assertEquals(1, page.get("results").size());
    }

    @Test
    public void uploadedAttachmentIsServedFromItsPath() throws Exception {
        String b = "XyZ";
        String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"userId\"\r\n\r\n7\r\n--" + b
                + "\r\nContent-Disposition: form-data; name=\"a.png\"; filename=\"/tmp/a.png\"\r\nContent-Type: image/png\r\n\r\nPNGDATA\r\n--" + b + "--\r\n";
        JsonNode r = JSON.readTree(call("POST", "/attachments/upload/common", "multipart/form-data; boundary=" + b, body.getBytes(StandardCharsets.UTF_8), null));
        String path = r.at("/data/a.png/path").asText();
        assertEquals("PNGDATA", new String(call("GET", path, null, null, null), StandardCharsets.UTF_8));
    }

    private static void send(DataOutputStream out, long from, long to, byte[] payload) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(24 + payload.length).put((byte) 0).putShort((short) 1).putInt((int) to).putInt((int) from)
                .putLong(System.currentTimeMillis()).putInt(5).put((byte) 0).put(payload);
        out.writeInt(b.capacity());
        out.write(b.array());
    }

    private static byte[] receive(DataInputStream in) throws Exception {
        byte[] frame = new byte[in.readInt()];
        in.readFully(frame);
        return frame;
    }

    @Test
    public void chatMessageIsNumberedAcknowledgedAndHandedToItsTarget() throws Exception {
        try (Socket a = new Socket(server.host(), server.chatPort()); Socket b = new Socket(server.host(), server.chatPort())) {
            DataInputStream inA = new DataInputStream(a.getInputStream()), inB = new DataInputStream(b.getInputStream());
            send(new DataOutputStream(a.getOutputStream()), 1, 2, "hello".getBytes());
            byte[] ack = receive(inA);
            assertEquals(1, ack[0]);
            assertEquals(1, ack[31]);
            send(new DataOutputStream(b.getOutputStream()), 2, 0, new byte[0]);
            byte[] got = receive(inB);
            assertEquals("hello", new String(Arrays.copyOfRange(got, 32, got.length)));
            assertEquals(ByteBuffer.wrap(ack, 1, 8).getLong(), ByteBuffer.wrap(got, 1, 8).getLong());
        }
    }
}
