package standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's servers, which can't be had here: the API (ApiService, ApiServiceV2,
 * SyncApiService, PhisApiService, PhsApiService), login (/sign/sso/*), attachments
 * (/attachments/upload/*), resources and web pages (/views/...), micro-apps (MicroApiService), remote
 * ECG (EcgUrl, WebToPad.asmx XML), the wearable-ECG cloud (NorleNix/ecg/CloudUploader, sdk-api) and
 * the TCP chat socket. Everything lives in memory and is created and changed by the app's requests;
 * a path family (path without its last segment, or the entity its words name) is one collection,
 * and the answer takes the shape that the app's Retrofit method for the path declares.
 * SMS codes are printed to the log instead of being sent.
 * Start: {@code new StandInServer(0).start()} returns the HTTP port; {@link #chatPort()} gives the socket's.
 */
public class StandInServer {
    static final ObjectMapper JSON = new ObjectMapper();
    static final String[] APIS = {"ApiService", "ApiServiceV2", "SyncApiService", "PhisApiService", "PhsApiService", "MicroApiService"};
    static final Set<String> PAGING = new HashSet<>(Arrays.asList("page", "size", "pageNo", "pageSize", "updated", "time", "sign", "token", "t", "num"));
    static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList("keyword", "keywords", "name", "title", "code", "search", "searchKey"));
    /** Path words -> the collection they share, and the names the app gives that collection's ids. */
    static final String[][] ENTITIES = {{"member|archiv|rhr|resident|record/user|phis/check|imm/user/search|profile/health/record", "resident", "residentHealthRecordId,archiveId,rhrId,personId"},
            {"famil", "family", "familyId,FamilyID"}, {"sign/apply", "apply", "applId"}, {"contract|/sign/|spkg/sign", "contract", "contractId"}, {"plan", "plan", "planId"},
            {"edu/(add|deleteedu|list|listpersonal|listbykeywords)$", "personal edu", "eduId"}, {"billboards$", "billboard", "eduId"}, {"edu/.*file$", "edu file", "attachId"}, {"templ", "template", "templateId"},
            {"edu", "edu", "eduId"}, {"memory", "memory", "albumId"}, {"team|cpt/group", "team", "teamId,groupId"},
            {"templ", "template", "templateId"}, {"user/service", "service", "serviceNodeId"}, {"notice|message|msg|notify", "message", "msgId"}};

    /**
     * The syncs to the province: path, the collection its records are kept in, the request's names of a record, the record's own
     * names for them, and its syncStatus once synced as its list reads it (the work records' archives, service nodes, families,
     * referrals and screenings, a resident's special cases, a personal education, a resident's service records of an item, a contract).
     */
    static final String[][] SYNCS = {{"phealth/archives/v2/syncArchives", "resident", "residentArchivesId", "residentHealthRecordId", "1"},
            {"phealth/visit/v2/sync/node", "v2/doctor/service", "nodeId", "nodeId", "1"}, {"phealth/family/v2/syncFamily", "family", "familyId", "familyId", "1"},
            {"phealth/visit/v2/sync/trans", "v2/doctor", "transId", "transId", "1"}, {"phealth/screening/v2/syncScreening", "screening", "recordId", "screeningId", "1"},
            {"phealth/specialCase/v2/sync/specialCase", "v2/specialCase", "specialCaseId,specialCaseType", "id,type", "1"}, {"phisb/edu/sync", "personal edu", "id", "id", "已同步"},
            {"phealth/visit/v2/syncAllByArchivesId", "service", "residentHealthRecordId,csvId", "residentHealthRecordId,csvId", "已同步"},
            {"phealth/sign/v2/sync/signRecord", "contract", "contractId", "contractId", "1"}, {"phs/sign/sync", "contract", "id", "id", "1"}};

    /** Lists of an uploaded exam (user/health/upload/per) -> the user/health/data/... path that reads them back. */
    static final String[][] MEASURES = {{"bloodPressureList", "bp"}, {"bloodGlucoseList", "bg"}, {"bodyTempList", "bt"}, {"bloodOxygenList", "bo"},
            {"bmiList", "bmi"}, {"peecgList", "ecg"}, {"biochemistryList", "bio"}, {"bloodFatList", "bf"}, {"urineList", "urine"},
            {"hemoglobinList", "hemo"}, {"ultrasonicList", "pac"}, {"heartratesList", "hr"},
            {"bodyFatList", "bodyfat"}, {"vitalSignsList", "vital"}, {"breathList", "breath"}}; // the last three: kept, no path reads them back

    /** The health record form's fields (HealthRecordDetailed's names; the form sends them in lower case) -> a kept resident's, as the web form's records name them. */
    static final String[][] ARCHIVE_FIELDS = {{"Name", "name"}, {"CardID", "idCard"}, {"PersonTel", "phoneNumber"}, {"ResidenceAddress", "residenceAddress"}, {"GenderCode", "gender"},
            {"BirthDay", "birthDay"}, {"FamilyID", "familyId"}, {"RegionID", "regionId"}, {"RegionCode", "regionCode"}, {"HouseholderRelationship", "householderRelationship"}, {"ResType", "resType"},
            {"BuildEmployeeID", "buildEmployeeId"}, {"BuildEmployeeName", "buildEmployeeName"}, {"BuildDate", "buildDate"}, {"ResponsibilityDoctor", "responsibilityDoctor"}, {"ResponsibilityID", "responsibilityId"}};

    /** The add-family form's fields (the family list's and edit form's names, ApiFamily2 and ApiFamily3; the form sends them in lower case) -> a kept family's, as 家庭档案's records name them. */
    static final String[][] FAMILY_FIELDS = {{"CustomNumber", "customNumber"}, {"MemberCount", "memberCount"}, {"CurrentCount", "currentCount"}, {"Position", "position"}, {"HouseArea", "houseArea"},
            {"DisabilityCount", "disabilityCount"}, {"MontyAverageIncome", "montyAverageIncome"}, {"Tohealthstation", "tohealthstation"}, {"Tohospitals", "tohospitals"}, {"HouseType", "houseType"},
            {"ToiletType", "toiletType"}, {"FuelType", "fuelType"}, {"HaveIcebox", "haveIcebox"}, {"WaterType", "waterType"}, {"Salcro", "salcro"}, {"RegionID", "regionId"},
            {"FamilyAddress", "familyAddress"}, {"FamilyTel", "familyTel"}, {"Remark", "remark"}};

    private final int requestedPort;
    private final Map<String, Map<String, Map<String, Object>>> store = new ConcurrentHashMap<>();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** QR login codes shown on a PC page -> the login id that confirmed it ("" while waiting). */
    private final Map<String, String> pcLogins = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String[]> shapes = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final byte[] secret = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    private volatile Account lastLogin;
    private HttpServer http;
    private ServerSocket chat;

    static class Account {
        long id;
        String loginId, passMd5;
        byte role = 2;
        int initialPwd;
    }

    public StandInServer(int port) {
        this.requestedPort = port;
        readShapes();
    }

    /** Adds a doctor account that can sign in; the password is given in plain text. */
    public StandInServer addAccount(String loginId, String password) {
        Account a = new Account();
        a.id = ids.incrementAndGet();
        a.loginId = loginId;
        a.passMd5 = md5(password);
        accounts.put(loginId, a);
        return this;
    }

    /** A wearable ECG recorder the ECG cloud knows, by its serial number and Bluetooth address. */
    public StandInServer addEcgDevice(String sn, String mac) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", String.valueOf(ids.incrementAndGet()));
        d.put("name", sn);
        d.put("mac", mac);
        d.put("model", "");
        d.put("interval", 300);
        coll("cloud/devices").put(sn, d);
        return this;
    }

    /** The last SMS code "sent" to this phone (what its owner would read). */
    public String sentSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A PC's login page asks for a code to show as a QR code. */
    public String newPcLoginCode() {
        String code = UUID.randomUUID().toString().replace("-", "");
        pcLogins.put(code, "");
        return code;
    }

    /** The login id that confirmed the PC login of this code, or "" while none has. */
    public String pcLoginOf(String code) {
        return pcLogins.get(code);
    }

    public int start() throws IOException {
        addAccount("demo_user", "YOUR_PASSWORD"); // the remote ECG service's account (RemoteEcgDetailPresenter signs in with it)
        InetAddress lo = InetAddress.getLoopbackAddress();
        chat = new ServerSocket(0, 50, lo);
        Thread t = new Thread(this::acceptChats, "stand-in-chat");
        t.setDaemon(true);
        t.start();
        http = HttpServer.create(new InetSocketAddress(lo, requestedPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread th = new Thread(r, "stand-in-http");
            th.setDaemon(true);
            return th;
        }));
        http.start();
        return port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int chatPort() {
        return chat.getLocalPort();
    }

    /** The name of this machine that the login token hands to the app for the chat socket. */
    public String host() {
        return http.getAddress().getAddress().getHostAddress();
    }

    public String baseUrl() {
        return "http://" + host() + ":" + port();
    }

    public void stop() {
        http.stop(0);
        try {
            chat.close();
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String login = args.length > 1 ? args[1] : "13800000000", pass = args.length > 2 ? args[2] : "123456";
        StandInServer s = new StandInServer(port).addAccount(login, pass);
        s.start();
        log("serving " + s.baseUrl() + ", chat socket " + s.host() + ":" + s.chatPort() + ", account " + login + " / " + pass);
        Thread.currentThread().join();
    }

    static void log(String msg) {
        System.out.println("[stand-in] " + msg);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, Object> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            Map<String, byte[]> uploads = new LinkedHashMap<>();
            readBody(ex, p, uploads);
            log(ex.getRequestMethod() + " /" + path + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()) + " " + p.keySet());
            if (path.startsWith("views/") || path.contains("/views/") || path.startsWith("mediasoup/")) { // mediasoup/: the video call's page
                send(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
            } else if (path.contains("WebToPad.asmx/")) {
                send(ex, 200, "text/xml; charset=utf-8", ecgXml(path.substring(path.lastIndexOf('/') + 1), p).getBytes(StandardCharsets.UTF_8));
            } else if (path.contains("sdk-api/")) {
                send(ex, 200, "application/json", JSON.writeValueAsBytes(cloud(path.substring(path.indexOf("sdk-api/") + 8), p)));
            } else if (files.containsKey(path)) {
                send(ex, 200, "application/octet-stream", files.get(path));
            } else {
                Object reply = path.contains("attachments/upload/") ? upload(p, uploads) : api(ex, path, p);
                send(ex, 200, "application/json; charset=utf-8", JSON.writeValueAsBytes(reply));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("reTime", now());
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> p, String k, Object v) {
        Object old = p.get(k);
        if (old == null) p.put(k, v);
        else if (old instanceof List) ((List<Object>) old).add(v);
        else p.put(k, new ArrayList<>(Arrays.asList(old, v)));
    }

    private static void parseForm(String raw, Map<String, Object> p) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) put(p, URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    @SuppressWarnings("unchecked")
    private static void readBody(HttpExchange ex, Map<String, Object> p, Map<String, byte[]> uploads) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (body.length == 0) return;
        if (type.contains("json")) {
            Object o = JSON.readValue(body, Object.class);
            if (o instanceof Map) p.putAll((Map<String, Object>) o);
            else p.put("body", o);
        } else if (type.contains("multipart/")) {
            byte[] boundary = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
            for (int at = indexOf(body, boundary, 0); at >= 0; ) {
                int next = indexOf(body, boundary, at + boundary.length);
                if (next < 0) break;
                int head = at + boundary.length + 2, split = indexOf(body, "\r\n\r\n".getBytes(), head);
                String headers = new String(body, head, split - head, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, split + 4, next - 2);
                String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                if (headers.contains("filename=")) uploads.put(name, content);
                else put(p, name, new String(content, StandardCharsets.UTF_8));
                at = next;
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ envelopes

    /** The code of the app's network.service.Status constant with this name. */
    static int status(String name) {
        try {
            Class<?> c = Class.forName("cn.com.braletor.health.doctor.network.service.Status");
            for (Object o : c.getEnumConstants()) {
                if (((Enum<?>) o).name().equals(name)) return ((Number) c.getMethod("getCode").invoke(o)).intValue();
            }
        } catch (Exception ignored) {
        }
        return name.equals("OK") ? 0 : -1 - Math.abs(name.hashCode() % 1000);
    }

    static Map<String, Object> envelope(String status, String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status(status));
        r.put("msg", msg);
        r.put("data", data);
        r.put("extendCode", 0);
        return r;
    }

    static Map<String, Object> ok(Object data) {
        return envelope("OK", "成功", data);
    }

    /** Reads the app's Retrofit interfaces: path -> {envelope class, data shape}. */
    private void readShapes() {
        for (String name : APIS) {
            try {
                for (Method m : Class.forName("cn.com.braletor.health.doctor.network.httpservice." + name).getMethods()) {
                    for (java.lang.annotation.Annotation a : m.getAnnotations()) {
                        String kind = a.annotationType().getName();
                        if (!kind.startsWith("retrofit2.http.") || !kind.matches(".*\\.(GET|POST|PUT|DELETE)")) continue;
                        String path = String.valueOf(a.annotationType().getMethod("value").invoke(a))
                                .replaceAll("^[a-z]+://[^/]+", "").replaceAll("^/+|\\?.*$", "");
                        // a path declared twice (once with a raw envelope) answers in the typed shape
                        shapes.merge(path, shape(m.getGenericReturnType()), (was, typed) -> was[1].equals("any") ? typed : was);
                    }
                }
            } catch (Exception ignored) {
                // the interface is not in this build: answers take their shape from the path alone
            }
        }
    }

    private static String[] shape(Type t) {
        while (t instanceof ParameterizedType) {
            Class<?> raw = (Class<?>) ((ParameterizedType) t).getRawType();
            Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (raw.getSimpleName().matches(".*Response") && !raw.getName().startsWith("retrofit2.")) {
                return new String[]{raw.getSimpleName(), dataShape(arg)};
            }
            t = arg;
        }
        return new String[]{t instanceof Class ? ((Class<?>) t).getSimpleName() : "", "any"};
    }

    private static String dataShape(Type t) {
        Class<?> c = (Class<?>) (t instanceof ParameterizedType ? ((ParameterizedType) t).getRawType() : t instanceof Class ? t : Object.class);
        if (Collection.class.isAssignableFrom(c) || c.isArray()) return "list";
        if (c.getSimpleName().equals("Page")) return "page";
        if (c == String.class) return "string";
        if (c == Boolean.class) return "bool";
        if (Number.class.isAssignableFrom(c)) return "number";
        return c == Object.class ? "any" : "object";
    }

    // ------------------------------------------------------------------ accounts and login

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A kept resident's id as the province knows him (personid): his jwmsPersonId, else his id. */
    private static String personId(Map<String, Object> r) {
        return String.valueOf(r.getOrDefault("jwmsPersonId", r.get("id")));
    }

    private static String str(Map<String, Object> p, String k) {
        Object v = p.get(k);
        return v instanceof List ? (((List<?>) v).isEmpty() ? null : String.valueOf(((List<?>) v).get(0))) : v == null ? null : String.valueOf(v);
    }

    private boolean codeOk(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone)) && smsCodes.remove(phone) != null;
    }

    private Map<String, Object> login(Account a) throws Exception {
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("id", String.valueOf(a.id));
        payload.put("client", 2);
        payload.put("role", a.role);
        payload.put("isInitialPwd", a.initialPwd);
        payload.put("module", 0);
        payload.put("nbf", System.currentTimeMillis() / 1000);
        payload.put("host", host());
        Base64.Encoder b64 = Base64.getEncoder();
        String unsigned = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes()) + "." + b64.encodeToString(JSON.writeValueAsBytes(payload));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret, "HmacSHA256"));
        String token = unsigned + "." + b64.encodeToString(mac.doFinal(unsigned.getBytes()));
        String authToken = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        tokens.put(authToken, a);
        lastLogin = a;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("authToken", authToken);
        return ok(data);
    }

    /** The account a request speaks for: a token in any header or field, else the last sign-in. */
    private Account caller(HttpExchange ex, Map<String, Object> p) {
        for (List<String> vs : ex.getRequestHeaders().values()) {
            for (String v : vs) {
                Account a = tokens.get(v.replaceFirst("^Bearer ", ""));
                if (a != null) return a;
            }
        }
        Account a = p.get("token") == null ? null : tokens.get(str(p, "token"));
        return a != null ? a : lastLogin;
    }

    private Map<String, Object> doctorInfo(Account a) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userId", a.id);
        d.put("name", a.loginId);
        d.put("nickname", a.loginId);
        d.put("phoneNumber", a.loginId);
        d.put("role", a.role);
        d.put("isAuthenticated", 2); // real-name, work and qualification auth: 2, not applied for yet
        d.put("authStatus", 2);
        d.put("isWorked", 2);
        d.put("isQualified", 2);
        Map<String, Object> profile = coll("profile").get(String.valueOf(a.id));
        if (profile != null) d.putAll(profile);
        return d;
    }

    private Map<String, Object> phsServer() {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("id", 1);
        s.put("url", baseUrl() + "/");
        s.put("ip", host());
        s.put("port", String.valueOf(port()));
        return s;
    }

    private Object account(HttpExchange ex, String path, Map<String, Object> p) throws Exception {
        String phone = str(p, "loginId") != null ? str(p, "loginId") : str(p, "phoneNum") != null ? str(p, "phoneNum") : str(p, "registerId");
        final Account a = phone == null ? null : accounts.get(phone);
        switch (path) {
            case "sign/sso/pass":
                if (a == null) return envelope("DATA_NOT_EXSIST", "账号不存在", null);
                return a.passMd5.equalsIgnoreCase(str(p, "pass")) ? login(a) : envelope("ERROR_SHOW_DATA", "账号或密码错误", null);
            case "sign/sso/login/sms":
                if (a == null) return envelope("DATA_NOT_EXSIST", "账号不存在", null);
                return codeOk(phone, str(p, "smsCode")) ? login(a) : envelope("ERROR_SHOW_DATA", "验证码错误", null);
            case "sign/sso/login": {
                Account known = tokens.get(String.valueOf(str(p, "token")));
                return known == null ? envelope("OVERDUE", "登录已失效，请重新登录", null) : login(known);
            }
            case "sign/sso/make/smscode": {
                String code = String.format("%06d", new Random().nextInt(1000000));
                smsCodes.put(phone, code);
                log("SMS code for " + phone + ": " + code);
                return ok("");
            }
            case "register/sms":
                if (a != null) return envelope("ERROR_SHOW_DATA", "账号已注册", null);
                if (!codeOk(phone, str(p, "smsCode"))) return envelope("ERROR_SHOW_DATA", "验证码错误", null);
                Account added = addAccount(phone, "").accounts.get(phone);
                added.passMd5 = str(p, "pass");
                return ok(String.valueOf(added.id));
            case "common/getback/pass":
                if (a == null) return envelope("DATA_NOT_EXSIST", "账号不存在", null);
                if (!codeOk(phone, str(p, "smscode"))) return envelope("ERROR_SHOW_DATA", "验证码错误", null);
                a.passMd5 = str(p, "pass");
                tokens.values().removeIf(t -> t == a);
                return ok("");
            case "common/exists/signid":
                return ok(accounts.containsKey(String.valueOf(str(p, "signid"))));
            case "user/phs/server":
                return ok(phsServer());
            case "sign/pc/login/qr":
            case "sign/sso/qr": { // scanned (no confirm), confirmed (1) or refused (0) on the phone
                String code = String.valueOf(str(p, "code"));
                Account me = caller(ex, p);
                if (!pcLogins.containsKey(code) || me == null) return envelope("DATA_NOT_EXSIST", "二维码已过期", null);
                if ("1".equals(str(p, "confirm"))) pcLogins.put(code, me.loginId);
                else if ("0".equals(str(p, "confirm"))) pcLogins.remove(code);
                return ok("");
            }
            default: { // staff/profile/loadAll
                Account me = caller(ex, p);
                if (me == null) return envelope("OVERDUE", "请先登录", null);
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("doctorInfo", doctorInfo(me));
                info.put("thirdServer", phsServer());
                info.put("institutions", new ArrayList<>(coll("institution").values()));
                return ok(info);
            }
        }
    }

    // ------------------------------------------------------------------ generic store

    private Map<String, Map<String, Object>> coll(String name) {
        return store.computeIfAbsent(name, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    static String collectionOf(String path) {
        if (path.startsWith("user/health/data/")) return path;
        if (path.equals("phisb/him/listHimUltrasonic")) return "user/health/data/pac"; // a resident's B-scan reports, as his exams uploaded them
        for (String[] e : ENTITIES) {
            if (java.util.regex.Pattern.compile(e[0]).matcher(path.toLowerCase()).find()) return e[1];
        }
        int i = path.lastIndexOf('/');
        return i > 0 ? path.substring(0, i) : path;
    }

    private static String idParam(Map<String, Object> p) {
        if (p.containsKey("id")) return "id";
        for (String k : p.keySet()) if ((k.toLowerCase().endsWith("id") || k.equals("healthRecordCode")) && !k.equals("userId")) return k; // a family record is asked for by its code, its id
        return p.containsKey("userId") ? "userId" : null;
    }

    private static boolean matches(Map<String, Object> rec, String key, String value) {
        return Objects.equals(String.valueOf(rec.containsKey(key) ? rec.get(key) : rec.get("id")), value);
    }

    private Object api(HttpExchange ex, String path, Map<String, Object> p) throws Exception {
        String accountPaths = "sign/sso/(pass|login|login/sms|make/smscode|qr)|sign/pc/login/qr|register/sms|common/getback/pass|common/exists/signid|user/phs/server|staff/profile/loadAll";
        for (String q = path; q.contains("/"); q = q.substring(q.indexOf('/') + 1)) {
            if (shapes.containsKey(q) || q.matches(accountPaths)) { // a base URL with a path of its own
                path = q;
                break;
            }
        }
        if (path.matches(accountPaths)) {
            return account(ex, path, p);
        }
        if (path.equals("user/health/upload/per")) {
            StringJoiner saved = new StringJoiner(",");
            for (String[] m : MEASURES) {
                if (!(p.get(m[0]) instanceof List)) continue;
                for (Object item : (List<?>) p.get(m[0])) {
                    @SuppressWarnings("unchecked") Map<String, Object> rec = new LinkedHashMap<>((Map<String, Object>) item);
                    rec.put("id", ids.incrementAndGet());
                    rec.put("archiveId", rec.get("residentHealthRecordId"));
                    coll("user/health/data/" + m[1]).put(String.valueOf(rec.get("id")), rec);
                    if (m[1].equals("bp")) warnHighPressure(rec);
                    saved.add(String.valueOf(rec.get("id")));
                }
            }
            return ok(saved.toString());
        }
        if (path.equals("user/feedback/info")) { // a doctor's feedback, kept for user/feedback/list
            Map<String, Object> fb = new LinkedHashMap<>(p);
            fb.put("id", ids.incrementAndGet());
            fb.put("created", now());
            coll("user/feedback").put(String.valueOf(fb.get("id")), fb);
            return ok(String.valueOf(fb.get("id")));
        }
        if (path.startsWith("user/cache/warnings")) { // the doctor's warnings; /Process: those handled
            boolean handled = path.endsWith("Process");
            synchronized (coll("warning")) {
                return ok(coll("warning").values().stream().filter(w -> !handled || Boolean.TRUE.equals(w.get("isDone"))).collect(Collectors.toList()));
            }
        }
        if (path.equals("v2/statistic/public/health")) { // counts of the kept archives; a flag set on a resident counts it in
            Map<String, Object> stat = new LinkedHashMap<>();
            stat.put("residentArchives", coll("resident").size());
            stat.put("familyArchives", coll("family").size());
            synchronized (coll("resident")) {
                for (Map<String, Object> r : coll("resident").values()) {
                    r.forEach((k, v) -> {
                        if ("1".equals(String.valueOf(v)) || Boolean.TRUE.equals(v)) stat.merge(k, 1, (x, y) -> (Integer) x + 1);
                    });
                }
            }
            return ok(stat);
        }
        if (path.equals("user/cache/region") || path.equals("phisb/family/region")) return ok(regions()); // the regions of the doctor's area (phisb/family/region: as the districts a family is filed in)
        if (path.equals("v2/region/check")) { // whether the region's families have reached the 9999 a region holds (out: 1)
            long families;
            synchronized (coll("family")) {
                families = coll("family").values().stream().filter(f -> String.valueOf(str(p, "regionCode")).equals(str(f, "regionCode"))).count();
            }
            return ok(Collections.singletonMap("out", families >= 9999 ? 1 : 0));
        }
        if (path.equals("v2/family/page") || path.equals("v2/family/query")) { // families (page, or the signing list's query) with their members (the residents filed under each) and the householder among them (relationship 1)
            Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
            synchronized (coll("family")) {
                coll("family").forEach((k, f) -> {
                    Map<String, Object> row = new LinkedHashMap<>(f);
                    List<Map<String, Object>> members = new ArrayList<>(familyMembers(str(f, "familyId")).values());
                    row.put("member", members);
                    row.put("memberCount", members.size());
                    row.put("master", members.stream().filter(m -> "1".equals(str(m, "householderRelationship"))).findFirst().orElse(null));
                    row.put("noSignCount", familyMembers(str(f, "familyId")).keySet().stream().filter(m -> Arrays.asList(0, 3).contains(signState(m).get("signStatus"))).count()); // those with no contract in force (the signing list opens a family that has some)
                    rows.put(k, row);
                });
            }
            return list("CountResponse", "list", rows, p);
        }
        if (path.equals("phisb/family/list")) { // families as the record form's list reads them, each with its householder's name (its member with relationship 1, as v2/family/page finds him) where it has one; an idCard sent keeps those whose ID card (idCard, else the mastercardid the app adds it with) or householder's is it
            String card = str(p, "idCard");
            p.remove("idCard"); // matched here, not by the list's filter
            Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
            synchronized (coll("family")) {
                coll("family").forEach((k, f) -> {
                    Map<String, Object> row = new LinkedHashMap<>(f);
                    Optional<Map<String, Object>> master = familyMembers(str(f, "familyId")).values().stream().filter(m -> "1".equals(str(m, "householderRelationship"))).findFirst();
                    master.ifPresent(m -> row.put("MasterName", m.get("name")));
                    if (card == null || card.isEmpty() || card.equals(Optional.ofNullable(str(f, "idCard")).orElse(str(f, "mastercardid"))) || card.equals(master.map(m -> str(m, "idCard")).orElse(null))) rows.put(k, row);
                });
            }
            return list("PhisBaseResponse", "list", rows, p);
        }
        if (path.equals("v2/family/members")) { // a family's members: the residents filed under it, each with his relationship to the householder by name
            Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
            String[] relations = {null, "户主", "配偶", "子", "女", "孙辈", "父母", "祖父母", "兄弟姐妹", "其他"}; // householderRelationship 1-9
            familyMembers(str(p, "familyId")).forEach((k, r) -> {
                Map<String, Object> m = new LinkedHashMap<>(r);
                if (String.valueOf(r.get("householderRelationship")).matches("[1-9]")) m.put("relationshipString", relations[Integer.parseInt(str(r, "householderRelationship"))]);
                rows.put(k, m);
            });
            return list("CountResponse", "list", rows, p);
        }
        if (path.equals("v2/family/relationship/change")) { // a resident (personId: his record's id) filed under the family and with the relationship to its householder (householdDoctor: its code) the member form and 家庭成员 give; ahead of the store, which would take it for a family
            Map<String, Object> rec = coll("resident").get(str(p, "personId"));
            if (rec == null) return envelope("DATA_NOT_EXSIST", "数据不存在", null);
            rec.put("householderRelationship", p.get("householdDoctor"));
            rec.put("familyId", p.get("familyId"));
            return ok(null);
        }
        if (path.equals("staff/phis/family/members")) { // a family's members as the PHIS names them: the residents filed under it
            List<Map<String, Object>> members = new ArrayList<>();
            for (Map<String, Object> r : familyMembers(str(p, "familyId")).values()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("ID", r.get("id"));
                m.put("Name", r.get("name"));
                m.put("CardID", r.get("idCard"));
                m.put("Telphone", r.get("phoneNumber"));
                m.put("RegionCode", r.get("regionCode")); // the region he is filed in (his family's)
                members.add(m);
            }
            return ok(members);
        }
        if (path.matches("user/cache/cpt(/new)?/members")) { // the doctors of every cooperative group (or the one asked for), each with its group's id
            List<Map<String, Object>> members = new ArrayList<>();
            synchronized (coll("team")) {
                for (Map<String, Object> g : coll("team").values()) {
                    if (!(g.get("members") instanceof List) || p.containsKey("id") && !String.valueOf(g.get("id")).equals(str(p, "id"))) continue;
                    for (Object m : (List<?>) g.get("members")) {
                        @SuppressWarnings("unchecked") Map<String, Object> row = new LinkedHashMap<>((Map<String, Object>) m);
                        row.put("groupId", g.get("id"));
                        accounts.values().stream().filter(a -> String.valueOf(a.id).equals(str(row, "staffId"))).findFirst()
                                .ifPresent(a -> row.putIfAbsent("user", doctorInfo(a))); // the doctor as the member rows read him (user.name)
                        members.add(row);
                    }
                }
            }
            return ok(members);
        }
        if (path.equals("phisb/memory/add")) { // a service memory, stamped when it comes in; user_id names the resident it is of
            Map<String, Object> rec = new LinkedHashMap<>(p);
            rec.put("id", ids.incrementAndGet());
            rec.put("userId", p.get("user_id"));
            rec.put("uploadTime", now());
            Object imgs = p.get("imgs"); // the pictures' paths, comma-joined as the app reads them
            rec.put("imgs", imgs instanceof List ? ((List<?>) imgs).stream().map(String::valueOf).collect(Collectors.joining(",")) : imgs);
            Account me = caller(ex, p);
            if (me != null) rec.put("doctorId", String.valueOf(me.id));
            coll("memory").put(String.valueOf(rec.get("id")), rec);
            return reply("PhisBaseResponse", "any", rec, 1);
        }
        if (path.equals("user/cache/user/given")) { // the user asked for by id: a doctor of this server, if one has that id
            String uid = str(p, "userId");
            return ok(accounts.values().stream().filter(a -> String.valueOf(a.id).equals(uid)).map(this::doctorInfo).collect(Collectors.toList()));
        }
        if (path.equals("user/cache/offmsg")) { // the chat messages sent to the caller and not fetched yet, each with its sender
            Account me = caller(ex, p);
            List<Map<String, Object>> out = new ArrayList<>();
            synchronized (coll("message")) {
                for (Map<String, Object> m : coll("message").values()) {
                    if (me == null || m.containsKey("fetched") || !String.valueOf(me.id).equals(String.valueOf(m.get("targetUserId")))) continue;
                    m.put("fetched", true);
                    Map<String, Object> row = new LinkedHashMap<>(m);
                    accounts.values().stream().filter(a -> String.valueOf(a.id).equals(String.valueOf(m.get("fromUserId"))))
                            .findFirst().ifPresent(a -> row.put("fromUser", doctorInfo(a)));
                    out.add(row);
                }
            }
            return ok(out);
        }
        if (path.equals("phs/sign/family")) { // a family signing: one contract a member, its lists read by position
            StringJoiner made = new StringJoiner(",");
            List<?> names = p.get("names") instanceof List ? (List<?>) p.get("names") : Collections.singletonList(p.get("names"));
            for (int i = 0; i < names.size(); i++) {
                Map<String, Object> rec = new LinkedHashMap<>(p);
                for (String[] k : new String[][]{{"names", "name"}, {"idCards", "idCard"}, {"phones", "phone"}, {"workContent", "workContent"}}) {
                    Object v = rec.remove(k[0]);
                    rec.put(k[1], v instanceof List ? (i < ((List<?>) v).size() ? ((List<?>) v).get(i) : null) : v);
                }
                rec.put("id", ids.incrementAndGet());
                rec.put("contractId", String.valueOf(rec.get("id"))); // as a kept contract is named (the signing records hand it on)
                rec.put("created", now());
                coll("contract").put(String.valueOf(rec.get("id")), rec);
                made.add(String.valueOf(rec.get("id")));
            }
            return ok(made.toString());
        }
        if (path.matches("phisb/archives/(add|update)Synthesize")) for (String[] f : ARCHIVE_FIELDS) if (p.containsKey(f[0].toLowerCase())) p.put(f[1], p.remove(f[0].toLowerCase())); // filed as a kept resident, updated by its id
        if (path.matches("phisb/family/(add|update)|v2/family/record/save")) { // filed (and updated by its id) under both names, as the family list, the edit form and 家庭档案's lists read it (家庭档案 sends a kept family's names); its region's id, code and name those of the region picked (by id or code) in the doctor's area
            for (String[] f : FAMILY_FIELDS) for (String k : new String[]{f[0].toLowerCase(), f[1]}) if (p.containsKey(k)) { Object v = p.remove(k); p.put(f[0], v); p.put(f[1], v); }
            for (Map<String, Object> r : regions()) if (String.valueOf(r.get("regionId")).equals(str(p, "regionId")) || String.valueOf(r.get("regionCode")).equals(str(p, "regionCode"))) {
                p.put("RegionID", r.get("regionId"));
                p.put("regionId", r.get("regionId"));
                p.put("RegionCode", r.get("regionCode"));
                p.put("regionCode", r.get("regionCode"));
                p.put("RegionName", r.get("fullName"));
            }
        }
        if (path.matches("phisb/chronic/(tuberculosis/v2/)?save")) { // a crowd archive filed gives the resident it names (personid, as the province knows him) the crowd tag its buildType or disease names (结核病 for tuberculosis), CrowdTag's id:name, once
            String name = path.contains("tuberculosis") ? "结核病" : str(p, "buildType") != null ? str(p, "buildType") : str(p, "disease");
            String tag = Arrays.stream("1:高血压,2:糖尿病,4:重精患者,8:结核病,128:COPD".split(",")).filter(t -> t.endsWith(":" + name)).findFirst().orElse(null);
            if (tag != null) synchronized (coll("resident")) {
                for (Map<String, Object> r : coll("resident").values()) if (personId(r).equals(str(p, "personid")) && !("," + r.get("tags") + ",").contains("," + tag + ","))
                    r.put("tags", r.get("tags") == null || "".equals(r.get("tags")) ? tag : r.get("tags") + "," + tag);
            }
        }
        if (path.equals("phisb/chronic/list") && p.containsKey("type")) { // a crowd's roster: the kept residents holding the crowd tag type (as a filed archive gives it), with the fields its rows read (status his rhrStatus), narrowed by code to his name or ID card; asked with no type, the filed archives themselves
            String type = String.valueOf(p.remove("type")), code = Optional.ofNullable(p.remove("code")).map(String::valueOf).orElse("");
            Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
            synchronized (coll("resident")) {
                coll("resident").forEach((k, r) -> {
                    if (!("," + r.get("tags")).contains("," + type + ":") || !String.valueOf(r.get("name")).contains(code) && !String.valueOf(r.get("idCard")).contains(code)) return;
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (String f : new String[]{"name", "gender", "birthDay", "idCard", "phoneNumber", "residentHealthRecordId"}) row.put(f, r.get(f));
                    row.put("address", r.getOrDefault("address", r.get("residenceAddress")));
                    row.put("status", r.get("rhrStatus"));
                    rows.put(k, row);
                });
            }
            return list("CountResponse", "list", rows, p);
        }
        if (path.equals("phisb/archives/findById") && coll("resident").containsKey(str(p, "id"))) { // a kept resident as the health record form reads him
            Map<String, Object> rec = new LinkedHashMap<>(coll("resident").get(str(p, "id")));
            for (String[] f : ARCHIVE_FIELDS) rec.put(f[0], rec.get(f[1]));
            return ok(rec);
        }
        if (path.equals("v2/resident/record/info")) { // a resident's record as the record pages read it; the province knows him by the record's id
            Map<String, Object> rec = coll("resident").get(str(p, "residentHealthRecordId"));
            if (rec == null) return envelope("DATA_NOT_EXSIST", "数据不存在", null);
            Map<String, Object> info = new LinkedHashMap<>(rec);
            info.putIfAbsent("jwmsPersonId", String.valueOf(rec.get("id")));
            info.putIfAbsent("address", rec.get("residenceAddress")); // the header reads address, where he holds none
            for (String k : new String[]{"updated", "createDate", "birthDay", "inFamilyDate", "inOrgDate", "workDate"}) { // dates the record reads as epoch millis
                if (rec.get(k) instanceof String && ((String) rec.get(k)).matches("\\d{4}-\\d\\d-\\d\\d( \\d\\d:\\d\\d:\\d\\d)?")) info.put(k, millis(rec.get(k)));
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("residentHealthRecord", info);
            d.put("signState", signState(str(p, "residentHealthRecordId")).get("signStatus"));
            for (String k : new String[]{"isCase", "caseId", "case2Id"}) if (rec.containsKey(k)) d.put(k, rec.get(k));
            return ok(d);
        }
        if (path.equals("user/profile/phis/info")) { // a resident as the service screens head him; the province knows him by the record's id
            Map<String, Object> rec = coll("resident").get(str(p, "residentHealthRecordId")), u = new LinkedHashMap<>();
            if (rec == null) return envelope("DATA_NOT_EXSIST", "数据不存在", null);
            for (String k : new String[]{"residentHealthRecordId", "name", "idCard", "phoneNumber", "address"}) if (rec.containsKey(k)) u.put(k, rec.get(k));
            u.put("phisPersonId", rec.getOrDefault("jwmsPersonId", String.valueOf(rec.get("id"))));
            return ok(u);
        }
        if (path.equals("phisb/edu/listPersonal")) { // the educations given to one resident (phisb/edu/add), of a type, a resident (keywords) or a time span
            List<Map<String, Object>> edus = new ArrayList<>();
            synchronized (coll("personal edu")) {
                for (Map<String, Object> r : coll("personal edu").values()) {
                    String time = String.valueOf(r.get("activitytime")), type = str(p, "businesstype"), who = str(p, "keywords");
                    if (time.matches("\\d+")) time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(time))); // sent as epoch millis
                    if ((type == null || type.equals(str(r, "businesstype"))) && (who == null || r.containsValue(who))
                            && (str(p, "startTime") == null || time.compareTo(str(p, "startTime")) >= 0)
                            && (str(p, "endTime") == null || time.compareTo(str(p, "endTime") + "~") <= 0)) {
                        Map<String, Object> e = new LinkedHashMap<>(r);
                        e.putIfAbsent("uname", coll("resident").getOrDefault(String.valueOf(r.get("rhrId")), Collections.emptyMap()).get("name")); // the row names the resident its rhrId names
                        e.put("updated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) r.get("updated")).getTime()); // read as epoch millis
                        edus.add(0, e); // latest first
                    }
                }
            }
            int size = Integer.parseInt(Optional.ofNullable(str(p, "size")).orElse("20")), from = Math.max(0, Integer.parseInt(Optional.ofNullable(str(p, "page")).orElse("1")) - 1) * size;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("edus", edus.subList(Math.min(from, edus.size()), Math.min(from + size, edus.size())));
            d.put("dataCount", edus.size());
            d.put("totalCount", edus.size());
            d.put("todayCount", edus.stream().filter(e -> String.valueOf(e.get("created")).startsWith(now().substring(0, 10))).count());
            return ok(d);
        }
        if (path.equals("phisb/edu/list")) { // personal educations by id or resident (rhrId), as the records read them
            Map<String, Map<String, Object>> edus = new LinkedHashMap<>();
            synchronized (coll("personal edu")) {
                coll("personal edu").forEach((k, r) -> {
                    Map<String, Object> e = new LinkedHashMap<>(r);
                    e.put("updated", java.sql.Timestamp.valueOf((String) r.get("updated")).getTime()); // read as epoch millis
                    edus.put(k, e);
                });
            }
            return list("PhisBaseResponse", "list", edus, p);
        }
        if (path.equals("phisb/edu/addGroupEduFile")) { // each uploaded path (the app joins them with commas) is one attachment of the education (ehid), as listEduFile reads them
            for (String url : String.valueOf(str(p, "url")).split(",")) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("id", ids.incrementAndGet());
                f.put("eduId", str(p, "ehid"));
                f.put("eduFileUrl", url);
                f.put("eduFileName", str(p, "name"));
                f.put("eduFileDesc", str(p, "content"));
                f.put("updated", System.currentTimeMillis());
                coll("edu file").put(String.valueOf(f.get("id")), f);
            }
            return reply("PhisBaseResponse", "any", null, 1);
        }
        if (path.equals("phisb/edu/listGroupEdu")) { // group educations, each with the fields the app posted as the eduContent text the list reads
            Map<String, Map<String, Object>> edus = new LinkedHashMap<>();
            synchronized (coll("edu")) {
                for (Map.Entry<String, Map<String, Object>> r : coll("edu").entrySet()) {
                    Map<String, Object> e = new LinkedHashMap<>(r.getValue());
                    e.put("eduContent", JSON.writeValueAsString(r.getValue()));
                    edus.put(r.getKey(), e);
                }
            }
            return list("BaseResponse", "list", edus, p);
        }
        if (path.equals("containerMicroapp/microApp/getDetail")) { // the kept app (of a user's list entry) whose code is asked for
            synchronized (coll(collectionOf(path))) {
                for (Map<String, Object> r : coll(collectionOf(path)).values()) {
                    Object app = r.get("microApplications") instanceof Map ? r.get("microApplications") : r;
                    if (String.valueOf(((Map<?, ?>) app).get("appCode")).equals(str(p, "appCode"))) return ok(app);
                }
            }
            return envelope("DATA_NOT_EXSIST", "数据不存在", null);
        }
        if (path.equals("v2/archive/submit") && p.get("healthScreening") instanceof Map) { // a health screening, kept with its resident's header for the doctor's screenings: not synced (0), made by the caller (creatorId)
            @SuppressWarnings("unchecked") Map<String, Object> hs = (Map<String, Object>) p.get("healthScreening");
            Map<String, Object> rec = new LinkedHashMap<>(coll("resident").getOrDefault(String.valueOf(hs.get("residentHealthRecordId")), Collections.emptyMap()));
            rec.keySet().retainAll(Arrays.asList("residentHealthRecordId", "name", "gender", "idCard", "phoneNumber", "address", "tags", "rhrStatus"));
            rec.putAll(hs);
            rec.put("screeningId", ids.incrementAndGet());
            rec.putIfAbsent("screeningDate", now().substring(0, 10));
            rec.putIfAbsent("syncStatus", 0);
            Optional.ofNullable(caller(ex, p)).ifPresent(me -> rec.put("creatorId", me.id));
            coll("screening").put(String.valueOf(rec.get("screeningId")), rec);
            return ok(String.valueOf(rec.get("screeningId")));
        }
        if (path.equals("v2/doctor/screenings")) { // the screenings tab's 筛选, under the names it sends (范围 status, region keyword, dates fullName/idCardNoOrPassportCode, sync areaId), answered as the other work records' (regionCode, syncStatus), the dates bounding the screeningDate
            String[] sent = {"status", "keyword", "fullName", "idCardNoOrPassportCode", "areaId"}, named = {"doctorId", "regionCode", "beginDate", "endDate", "syncStatus"};
            for (int i = 0; i < sent.length; i++) p.put(named[i], p.remove(sent[i]));
            return workRecords(coll("screening"), "screeningDate", null, "CountResponse", "list", p, caller(ex, p));
        }
        if (path.equals("v2/service/record/delete")) { // a screening removed (by its screeningId, as its row opens it) or a resident's service record (by its id, his records' nodeId)
            Map<String, Object> gone = coll("screening").remove(str(p, "integraSppgRdId"));
            if (gone == null) gone = coll("service").remove(str(p, "integraSppgRdId"));
            return gone == null ? envelope("DATA_NOT_EXSIST", "数据不存在", null) : ok("");
        }
        if (path.equals("v2/archive/submit")) for (String part : new String[]{"familyInfo", "personBaseInfo"}) if (p.get(part) instanceof Map) p.putAll((Map<String, Object>) p.get(part)); // the form's parts: the person and the family he joins (familyId, householderRelationship) are the archive's own fields
        for (String[] sync : SYNCS) if (path.equals(sync[0])) { // a record synced to the province: the held ones of the ids asked marked synced, as their list reads it
            String[] asked = sync[2].split(","), keys = sync[3].split(",");
            Map<String, Map<String, Object>> kept = coll(sync[1]);
            synchronized (kept) {
                List<Map<String, Object>> hits = kept.values().stream().filter(r -> java.util.stream.IntStream.range(0, keys.length).allMatch(i -> str(p, asked[i]) != null && str(p, asked[i]).equals(str(r, keys[i])))).collect(Collectors.toList());
                hits.forEach(r -> r.put("syncStatus", sync[4].equals("1") ? (Object) 1 : sync[4]));
                return hits.isEmpty() ? envelope("DATA_NOT_EXSIST", "数据不存在", null) : ok(str(p, asked[0]));
            }
        }
        if (path.matches("phisb/memory/(addAlbum|listAlbum)")) {
            return albums(path, p);
        }
        if (path.startsWith("archives/")) {
            return phisArchives(path, p);
        }
        if (path.equals("phs/resident/phis")) { // the kept residents found by code (name or ID card), ten a page from page 1, as the province's archive rows (PhisApiArchiveInfo), each with the familyId he is filed under (FAMILYID, whose members staff/phis/family/members gives)
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object o : (List<?>) archivesByCode(p)) {
                @SuppressWarnings("unchecked") Map<String, Object> a = (Map<String, Object>) o;
                Map<String, Object> who = new HashMap<>(), row = new LinkedHashMap<>();
                who.put("residentHealthRecordId", a.get("ID"));
                who.put("idCard", a.get("CARD_ID"));
                for (String[] k : new String[][]{{"ID", "ID"}, {"NAME", "NAME"}, {"IDCARD", "CARD_ID"}, {"SEX", "GENDER"}, {"AGE", "AGE"}, {"CURRENTADDRESS", "ADDRESS"}}) row.put(k[0], a.get(k[1]));
                row.put("FAMILYID", residentOf(who).get("familyId"));
                rows.add(row);
            }
            return ok(rows);
        }
        if (path.equals("phs/resident/phis2")) { // the province's archives found by code (name or ID card), ten a page from page 1, as archives/base/query rows
            return ok(archivesByCode(p));
        }
        if (path.equals("staff/work/process/warning")) { // a warning handled (mode and remarks), read back as done with its handling
            Map<String, Object> w = coll("warning").get(str(p, "id"));
            if (w == null) return envelope("DATA_NOT_EXSIST", "数据不存在", null);
            w.put("isDone", true);
            w.put("processMode", Integer.valueOf(str(p, "mode")));
            w.put("remarks", str(p, "remarks"));
            w.put("processTime", now());
            Account me = caller(ex, p);
            if (me != null) w.put("operator", me.id);
            return ok("");
        }
        if (path.equals("staff/nspkg/change/autoContract")) { // a package of the doctor's signs its applications itself, or no longer
            Map<String, Object> spkg = coll("phs/spkg").get(str(p, "id"));
            if (spkg == null) return envelope("DATA_NOT_EXSIST", "数据不存在", null);
            spkg.put("automaticContract", Boolean.valueOf(str(p, "agree")));
            spkg.put("updated", now());
            return ok("");
        }
        if (path.equals("staff/nspkg/authorization")) { // a package of the doctor's own made from a template (spkgTemplateId), with what he changed
            Map<String, Object> template = coll("template").get(str(p, "spkgTemplateId"));
            if (template == null) return envelope("DATA_NOT_EXSIST", "数据不存在", null);
            Map<String, Object> spkg = new LinkedHashMap<>(template);
            spkg.keySet().removeAll(Arrays.asList("ID", "templateId"));
            spkg.putAll(p);
            spkg.put("id", ids.incrementAndGet());
            spkg.put("spkgTemplateId", template.get("id"));
            Account me = caller(ex, p);
            if (me != null) spkg.put("ownerId", me.id);
            spkg.put("created", now());
            spkg.put("updated", now());
            coll("phs/spkg").put(String.valueOf(spkg.get("id")), spkg);
            return ok(String.valueOf(spkg.get("id")));
        }
        if (path.equals("phs/sign/isExistValidSign")) { // whether the resident holds a contract (a rescinded one is removed)
            boolean signed;
            synchronized (coll("contract")) {
                signed = coll("contract").values().stream().anyMatch(c -> String.valueOf(c.get("residentHealthRecordId")).equals(str(p, "residentHealthRecordId")));
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("result", signed);
            d.put("msg", signed ? "已签约" : "未签约");
            return ok(d);
        }
        if (path.equals("phisb/sign/check")) { // the face-to-face check: the resident (by personid, as the province knows him, else by ID card) holding a contract for the package, unknown, or his phone
            String pid = str(p, "personid");
            Map<String, Object> me;
            synchronized (coll("resident")) {
                me = coll("resident").values().stream().filter(r -> pid != null ? pid.equals(personId(r))
                        : String.valueOf(str(p, "idCard")).equals(str(r, "idCard"))).findFirst().orElse(null);
            }
            if (me == null) return envelope("NO_PHIS_HEALTH_ARCHIVES", "公卫系统中没有该居民的健康档案", null);
            synchronized (coll("contract")) {
                if (coll("contract").values().stream().anyMatch(c -> String.valueOf(str(p, "spkgId")).equals(str(c, "spkgId")) && residentOf(c) == me))
                    return envelope("RELATIONSHIP_EXIST", "该居民已签约该服务包", null);
            }
            return ok(me.get("phoneNumber"));
        }
        if (path.equals("phisb/knowbook/findKnowBookByNodeId")) { // the informed-consent book saved for a service node, if any
            Map<String, Map<String, Object>> books = coll("phisb/knowbook");
            synchronized (books) {
                return ok(books.values().stream().filter(r -> String.valueOf(str(p, "nodeId")).equals(str(r, "spkgWorkNodeId"))).reduce((a, b) -> b).orElse(null));
            }
        }
        if (path.equals("user/cache/offine/files")) {
            return ok(offlineArchive());
        }
        if (path.equals("v2/sign/records")) { // the signing records: each kept contract, of any signing, with its package's title, the time it was signed and what its row shows of the resident
            Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
            synchronized (coll("contract")) {
                coll("contract").forEach((k, c) -> {
                    Map<String, Object> row = signed(c), spkg = coll("phs/spkg").get(str(c, "spkgId"));
                    row.putIfAbsent("spkgTitle", spkg == null ? null : spkg.get("title"));
                    row.putIfAbsent("contractTime", row.get("signedTime"));
                    row.putIfAbsent("syncStatus", 0); // not synced (0) until its 同步 marks it (1)
                    Map<String, Object> r = residentOf(c);
                    row.putIfAbsent("name", r == null ? null : r.get("name")); // a contract kept by its record id alone
                    if (r != null) listed(r).forEach((f, v) -> { if (v != null && f.matches("gender|birthDay|age|residenceAddress|tags|profilePhoto|rhrStatus")) row.putIfAbsent(f, v); }); // as the residents list gives him (tags by name, his age); none the row's filters match
                    rows.put(k, row);
                });
            }
            return list("CountResponse", "list", rows, p);
        }
        if (path.equals("phs/sign/contract/list")) { // 签约管理 (status 0: the service not ended) and 签约历史 (1: ended): the kept contracts as the signing records give them, narrowed by the package (spkgId) and the name or ID card (code), with the package's title and the resident as the residents list gives him (user); today's those signed today (0) or ended yesterday (1)
            boolean ended = "1".equals(str(p, "status"));
            String spkgId = str(p, "spkgId"), code = str(p, "code"), day = ended ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L)) : now().substring(0, 10);
            List<Map<String, Object>> rows = new ArrayList<>();
            synchronized (coll("contract")) {
                coll("contract").values().forEach(c -> {
                    Map<String, Object> row = signed(c), spkg = coll("phs/spkg").get(str(c, "spkgId")), r = residentOf(c), user = r == null ? new LinkedHashMap<>(c) : listed(r);
                    if (ended != millis(row.get("serviceEndTime")) < System.currentTimeMillis() || spkgId != null && !spkgId.equals(str(c, "spkgId"))
                            || code != null && !String.valueOf(user.get("name")).contains(code) && !String.valueOf(user.get("idCard")).contains(code)) return;
                    row.put("title", spkg == null ? null : spkg.get("title"));
                    row.put("syncStatus", String.valueOf(c.get("syncStatus")).matches("1|已同步") ? "已同步" : "未同步"); // as its 同步 marks it (1)
                    row.put("user", user);
                    rows.add(row);
                });
            }
            int size = Integer.parseInt(Optional.ofNullable(str(p, "pageSize")).orElse("20")), from = Math.min(rows.size(), (Math.max(1, Integer.parseInt(Optional.ofNullable(str(p, "pageNo")).orElse("1"))) - 1) * size);
            Map<String, Object> results = new LinkedHashMap<>(), page = new LinkedHashMap<>();
            results.put("userTotal", rows.size());
            results.put("todayUserTotal", rows.stream().filter(row -> String.valueOf(row.get(ended ? "serviceEndTime" : "signedTime")).startsWith(day)).count());
            results.put("contract", rows.subList(from, Math.min(rows.size(), from + size)));
            page.put("total", rows.size());
            page.put("results", results);
            return ok(page);
        }
        if (path.equals("phs/sign/apply/list")) { // the applications as posted, each with its package's title as spkgName
            Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
            synchronized (coll("apply")) {
                coll("apply").forEach((k, a) -> {
                    Map<String, Object> row = new LinkedHashMap<>(a), spkg = coll("phs/spkg").get(str(a, "spkgId"));
                    row.putIfAbsent("spkgName", spkg == null ? null : spkg.get("title"));
                    rows.put(k, row);
                });
            }
            return list("BaseResponse", "page", rows, p);
        }
        if (path.equals("v2/sign/spkg/status")) { // each asked package (spkgIds) signed (1, with the contract as contrId) or not (0) for the resident, by his kept contracts as their detail reads them
            Map<String, Object> me = coll("resident").get(str(p, "residentHealthRecordId"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object spkgId : p.get("spkgIds") instanceof List ? (List<?>) p.get("spkgIds") : Collections.emptyList()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("spkgId", spkgId);
                row.put("residentHealthRecordId", str(p, "residentHealthRecordId"));
                synchronized (coll("contract")) {
                    coll("contract").values().stream().filter(c -> me != null && String.valueOf(spkgId).equals(str(c, "spkgId")) && residentOf(c) == me)
                            .findFirst().ifPresent(c -> row.put("contrId", c.get("id")));
                }
                row.put("signStatus", row.containsKey("contrId") ? 1 : 0);
                rows.add(row);
            }
            return ok(rows);
        }
        if (path.equals("phs/sign/cache/rhr2")) {
            return signedContracts(p);
        }
        if (path.equals("phs/sign/apply/hand")) { // an application agreed (1: a contract of its resident, package, team and items is kept) or refused (0, with the reason), answered with the doctor who handled it
            Map<String, Object> appl = coll("apply").get(str(p, "spkgApplyId")), d = new LinkedHashMap<>();
            if (appl == null) return envelope("DATA_NOT_EXSIST", "数据不存在", null);
            Account me = caller(ex, p);
            d.put("application", appl);
            d.put("handler", me == null ? null : doctorInfo(me));
            if (!"2".equals(str(appl, "status"))) return envelope("FAILURE", "该签约申请已处理", d); // only a waiting one (2) is handled
            if ("1".equals(str(p, "status"))) {
                Map<String, Object> c = new LinkedHashMap<>(appl);
                c.keySet().removeAll(Arrays.asList("ID", "applId", "status", "created", "updated"));
                if (appl.get("user") instanceof Map) for (String k : new String[]{"name", "idCard", "phoneNumber", "gender", "address"}) c.putIfAbsent(k, ((Map<?, ?>) appl.get("user")).get(k));
                c.put("id", ids.incrementAndGet());
                c.put("contractId", String.valueOf(c.get("id")));
                c.put("created", now());
                coll("contract").put(String.valueOf(c.get("id")), c);
            }
            appl.put("status", Integer.valueOf(str(p, "status")));
            appl.put("reason", p.get("reason"));
            appl.put("handleTime", now());
            appl.put("handleUserId", me == null ? null : me.id);
            return ok(d);
        }
        if (path.equals("v2/sign/record/detail")) { // a signing record's detail: the contract with the package, the team and the resident it was signed for
            Map<String, Object> c = coll("contract").get(str(p, "id"));
            if (c == null) return envelope("DATA_NOT_EXSIST", "数据不存在", null);
            Map<String, Object> d = signed(c);
            d.computeIfAbsent("spkg", k -> coll("phs/spkg").get(str(c, "spkgId")));
            d.computeIfAbsent("signTeam", k -> coll("team").get(str(c, "teamId")));
            d.putIfAbsent("contractsItem", c.get("workContent"));
            Map<String, Object> r = residentOf(c); // the resident signed, as his record reads (v2/resident/record/info)
            if (r != null) d.putIfAbsent("signResident", ((Map<?, ?>) ((Map<?, ?>) api(ex, "v2/resident/record/info", new LinkedHashMap<>(Collections.singletonMap("residentHealthRecordId", String.valueOf(r.get("id")))))).get("data")).get("residentHealthRecord"));
            return ok(d);
        }
        if (path.equals("phs/sign/info")) { // a contract as its detail reads it: the resident (with his crowd tags) and the package it was signed for, its service items
            Map<String, Object> c = coll("contract").get(str(p, "contractId"));
            if (c == null) return envelope("DATA_NOT_EXSIST", "数据不存在", null);
            Map<String, Object> d = signed(c), user = residentOf(c);
            d.putIfAbsent("contractsItem", c.get("workContent"));
            d.putIfAbsent("photoFace", c.get("front"));
            d.computeIfAbsent("spkg", k -> coll("phs/spkg").get(str(c, "spkgId")));
            if (!d.containsKey("user")) {
                Map<String, Object> u = new LinkedHashMap<>();
                for (String k : new String[]{"name", "idCard", "gender", "address", "status", "profilePhoto", "tags"}) u.put(k, user != null && user.containsKey(k) ? user.get(k) : c.get(k));
                u.put("phoneNumber", user != null ? user.get("phoneNumber") : d.get("contactTel"));
                u.put("residentHealthRecordId", user != null ? user.getOrDefault("residentHealthRecordId", user.get("id")) : c.get("residentHealthRecordId"));
                d.put("user", u);
            }
            return ok(d);
        }
        if (path.matches("imm/cpt/attendee/(add|rm)|imm/cpt/attendees|user/cache/cpt/attendees")) {
            return attendees(path, p);
        }
        if (path.equals("v2/resident/service/records")) { // a resident's service records of an item, as the service form posted them (imm/user/service/record), latest first
            Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
            List<Map<String, Object>> kept;
            synchronized (coll("service")) {
                kept = new ArrayList<>(coll("service").values());
            }
            Collections.reverse(kept);
            for (Map<String, Object> r : kept) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (String k : new String[]{"residentHealthRecordId", "spkgId", "csvId"}) row.put(k, r.get(k)); // what the request filters by
                row.put("nodeId", r.get("id"));
                Map<String, Object> spkg = coll("phs/spkg").get(str(r, "spkgId")); // the item's name, as the package the record was made under names it
                Object works = spkg == null ? null : spkg.get("workContent"); // a list, or its JSON text as the app sends and keeps it
                if (works instanceof String && !((String) works).isEmpty()) works = JSON.readValue((String) works, List.class);
                for (Object w : works instanceof List ? (List<?>) works : Collections.emptyList())
                    if (String.valueOf(((Map<?, ?>) w).get("csvId")).equals(str(r, "csvId"))) row.put("serverTitle", ((Map<?, ?>) w).get("name"));
                if ("102".equals(str(r, "csvId"))) row.put("serverTitle", "健康筛查"); // the item every package has without listing it
                row.put("serverTime", r.get("startTime"));
                row.put("operatorId", r.get("staffId"));
                accounts.values().stream().filter(a -> String.valueOf(a.id).equals(str(r, "staffId"))).findFirst().ifPresent(a -> row.put("operatorName", doctorInfo(a).get("name")));
                row.put("perfectState", Boolean.TRUE.equals(r.get("isCompleted")) ? 1 : 0);
                row.put("syncStatus", 1);
                List<Map<String, Object>> tips = new ArrayList<>(); // the form's values by their item, as the rows read them
                for (Object d : r.get("data") instanceof List ? (List<?>) r.get("data") : Collections.emptyList()) {
                    Map<String, Object> tip = new LinkedHashMap<>();
                    tip.put("id", ((Map<?, ?>) d).get("csvId"));
                    tip.put("value", ((Map<?, ?>) d).get("value") == null ? null : String.valueOf(((Map<?, ?>) d).get("value")));
                    tips.add(tip);
                }
                row.put("tips", tips);
                rows.put(String.valueOf(r.get("id")), row);
            }
            List<Map<String, Object>> edus;
            synchronized (coll("personal edu")) {
                edus = "101".equals(str(p, "csvId")) ? new ArrayList<>(coll("personal edu").values()) : new ArrayList<>();
            }
            Collections.reverse(edus);
            for (Map<String, Object> e : edus) { // item 101: the resident's personal educations (phisb/edu/add), as the app's offline branch lists them (the type's name, the content, the day, the doctor)
                Map<String, Object> row = new LinkedHashMap<>();
                String kinds = ",0:体检表,1:高血压,2:糖尿病,3:精神病,4:老年人,5:门诊,6:住院,15:脑卒中,16:结核病,17:COPD,25:高糖合并,", kind = "," + e.get("businesstype") + ":", time = String.valueOf(e.get("activitytime"));
                row.put("residentHealthRecordId", e.get("rhrId"));
                row.put("csvId", 101);
                row.put("nodeId", e.get("id"));
                row.put("serverTitle", kinds.contains(kind) ? kinds.substring(kinds.indexOf(kind) + kind.length()).split(",")[0] : "其他");
                row.put("institutionName", e.get("educontent"));
                row.put("serverTime", time.matches("\\d+") ? new SimpleDateFormat("yyyy/MM/dd").format(new Date(Long.parseLong(time))) : time.substring(0, Math.min(10, time.length())).replace('-', '/')); // sent as epoch millis
                row.put("operatorName", e.get("doctorName"));
                row.put("syncStatus", "已同步".equals(e.get("syncStatus")) ? 1 : 0);
                rows.put(String.valueOf(e.get("id")), row);
            }
            return list("CountResponse", "list", rows, p);
        }
        if (path.equals("v2/service/overview")) { // each asked package (spkgIds): the resident's records by item, as v2/resident/service/records lists them, with the latest day and this year's count
            List<Map<String, Object>> out = new ArrayList<>();
            for (Object spkgId : p.get("spkgIds") instanceof List ? (List<?>) p.get("spkgIds") : Collections.emptyList()) {
                Map<String, Map<String, Object>> items = new LinkedHashMap<>();
                for (Object csvId : new Object[]{null, 101}) { // all his items, then item 101 asked alone, as it lists his personal educations too
                    Map<String, Object> ask = new LinkedHashMap<>();
                    ask.put("residentHealthRecordId", str(p, "residentHealthRecordId"));
                    ask.put("spkgId", spkgId);
                    ask.put("csvId", csvId);
                    items.remove("101");
                    for (Object o : (List<?>) ((Map<?, ?>) api(ex, "v2/resident/service/records", ask)).get("data")) {
                        Map<?, ?> r = (Map<?, ?>) o;
                        String day = String.valueOf(r.get("serverTime")).replace('/', '-');
                        day = day.substring(0, Math.min(10, day.length()));
                        Map<String, Object> item = items.computeIfAbsent(String.valueOf(r.get("csvId")), k -> new LinkedHashMap<>());
                        item.put("csvId", r.get("csvId"));
                        if (day.compareTo(String.valueOf(item.getOrDefault("lastServiceDate", ""))) > 0) item.put("lastServiceDate", day);
                        item.merge("serviceCount", day.startsWith(now().substring(0, 4)) ? 1 : 0, (a, b) -> (Integer) a + (Integer) b);
                    }
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("spkgId", spkgId);
                row.put("residentHealthRecordId", str(p, "residentHealthRecordId"));
                row.put("itemList", new ArrayList<>(items.values()));
                out.add(row);
            }
            return ok(out);
        }
        if (path.matches("imm/ps/(flups|search/user|followup/(details|user))")) {
            return served(path, p);
        }
        String[] shape = shapes.getOrDefault(path, new String[]{"BaseResponse", null});
        String last = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
        boolean paged = p.containsKey("pageNo") || p.containsKey("page") || p.containsKey("size") || p.containsKey("pageSize");
        String data = shape[1] != null ? shape[1] : paged || path.matches(".*/cache/.*|user/health/data/.*") || last.matches("(list|page|query|search|get.*s$).*|.*list")
                ? (p.containsKey("pageNo") ? "page" : "list") : "any";
        Account me = caller(ex, p);
        if (path.equals("staff/profile/bind/phis") && me != null) { // the binding waits for the province's review (3)
            Map<String, Object> profile = coll("profile").computeIfAbsent(String.valueOf(me.id), k -> new LinkedHashMap<>());
            profile.put("phisAccount", p.get("doctorName"));
            profile.put("isBindPhis", 3);
            return ok(3);
        }
        if (path.equals("phisb/doctor/info") && me != null) { // the province's profile of the doctor: it knows him by his account's id and name
            Map<String, Object> d = doctorInfo(me);
            d.putIfAbsent("realName", d.get("name"));
            d.putIfAbsent("jwmsPersonId", String.valueOf(me.id));
            return reply(shape[0], data, d, 1);
        }
        if (path.matches("user/profile/realname/apply/p|staff/profile/confirm/material/(work|medical)/p") && me != null) { // an application waits for review (3)
            Map<String, Object> profile = coll("profile").computeIfAbsent(String.valueOf(me.id), k -> new LinkedHashMap<>());
            for (String status : (path.contains("work") ? "isWorked" : path.contains("medical") ? "isQualified" : "isAuthenticated,authStatus").split(",")) profile.put(status, 3);
        }
        if (path.equals("user/profile/update/pass") && me != null) { // the old password must match; the new one signs in from now on
            if (!me.passMd5.equalsIgnoreCase(String.valueOf(str(p, "oldPass")))) return envelope("ERROR_SHOW_DATA", "旧密码错误", null);
            me.passMd5 = str(p, "pass");
            return ok("");
        }
        if (path.matches(".*profile/(update|avatar).*") && me != null) {
            Map<String, Object> profile = coll("profile").computeIfAbsent(String.valueOf(me.id), k -> new LinkedHashMap<>());
            profile.putAll(p);
            if (p.containsKey("path")) profile.put("iconUrl", p.get("path"));
            return reply(shape[0], data, doctorInfo(me), 1);
        }
        if (path.matches("v2/resident/records(/page)?")) { // a population's residents: their crowd tags (or the dashboard's flag) hold its type; a follow-up class picked narrows them
            String type = String.valueOf(p.remove("specialCaseType")), control = String.valueOf(p.remove("controlClassification"));
            Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
            synchronized (coll("resident")) {
                coll("resident").forEach((k, r) -> {
                    boolean in = !type.matches("[1-9]\\d*") || ("," + r.get("tags")).contains("," + type + ":")
                            || "1".equals(str(r, type.equals("1") ? "isHypertension" : type.equals("2") ? "isDiabetes" : ""));
                    if (in && (!control.matches("[1-9]\\d*") || control.equals(str(r, "controlClassification")))) rows.put(k, listed(r));
                });
            }
            return list(shape[0], data, rows, p);
        }
        if (path.matches("v2/resident(/records)?/search") && (p.get("crowdClassificationArray") instanceof List || p.get("rhrStatusArray") instanceof List)) { // the records list's and the signing search's filters: a crowd tag picked (his tags or the dashboard's flag) and a record state picked (none kept: in use, 0)
            List<?> crowds = p.get("crowdClassificationArray") instanceof List ? (List<?>) p.remove("crowdClassificationArray") : Collections.emptyList();
            List<?> states = p.get("rhrStatusArray") instanceof List ? (List<?>) p.remove("rhrStatusArray") : Collections.emptyList();
            String sign = String.valueOf(p.remove("signStatus"));
            Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
            synchronized (coll("resident")) {
                coll("resident").forEach((k, r) -> {
                    boolean crowd = crowds.isEmpty() || crowds.stream().map(String::valueOf).anyMatch(t -> ("," + r.get("tags")).contains("," + t + ":")
                            || "1".equals(str(r, t.equals("1") ? "isHypertension" : t.equals("2") ? "isDiabetes" : "")));
                    if (crowd && (states.isEmpty() || states.stream().map(String::valueOf).anyMatch(String.valueOf(r.getOrDefault("rhrStatus", 0))::equals))) rows.put(k, listed(r));
                });
            }
            rows.forEach((k, r) -> r.putAll(signState(k))); // each with his sign state; those of the state picked kept (4: all)
            rows.values().removeIf(r -> sign.matches("[0-3]") && !sign.equals(str(r, "signStatus")));
            return list(shape[0], data, rows, p);
        }
        Map<String, Map<String, Object>> c = coll(collectionOf(path));
        if (path.matches("v2/doctor/(archives/modified|families|referrals|service/records)")) { // a service record is listed on the tab of its csvId alone (the tab sends it as doctorId)
            return workRecords(c, "lastUpdateDate", path.endsWith("service/records") ? String.valueOf(p.remove("doctorId")) : null, shape[0], data, p, me);
        }
        boolean get = ex.getRequestMethod().equals("GET"), create = last.matches("(add|save|create|submit|apply|set|bind).*");
        boolean change = last.matches(".*(delete|remove|rescission|cancel|update|edit|modify|change|hand|find|get|info|detail|load|query|solve).*");
        boolean onlyIds = !p.isEmpty() && p.keySet().stream().allMatch(k -> k.toLowerCase().endsWith("id"));
        String idKey = p.containsKey("id") || change || get || onlyIds && data.equals("object") ? idParam(p) : null;
        String idVal = idKey == null ? null : str(p, idKey);
        Map<String, Object> found = null;
        synchronized (c) {
            for (Map<String, Object> r : c.values()) if (idVal != null && matches(r, idKey, idVal)) found = r;
        }
        if (last.matches(".*(delete|remove|rescission|cancel).*")) {
            if (found == null) return envelope("DATA_NOT_EXSIST", "数据不存在", null);
            c.remove(String.valueOf(found.get("id")));
            return reply(shape[0], data, found, 1);
        }
        if (path.equals("imm/user/search")) { // the picker's residents, each with his photo as iconUrl
            Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
            synchronized (c) {
                c.forEach((k, r) -> rows.put(k, iconed(r)));
            }
            return list(shape[0], data, rows, p);
        }
        if (data.equals("list") || data.equals("page")) return list(shape[0], data, c, p);
        if (last.matches("(find|get|info|detail|load|query).*") || get && !create || onlyIds && data.equals("object")) {
            if (found == null && path.matches(".*(doctor|staff|profile).*")) { // a doctor's own profile
                String uid = str(p, "userId");
                Account who = uid == null ? (idKey == null ? me : null) : accounts.values().stream().filter(x -> uid.equals(String.valueOf(x.id))).findFirst().orElse(null);
                if (who != null) found = doctorInfo(who);
            }
            if (found != null) return reply(shape[0], data, found, 1);
            // an action this stand-in keeps no state for answers plainly; a missing record is refused
            return idKey == null && !data.equals("object") ? ok(null) : envelope("DATA_NOT_EXSIST", "数据不存在", null);
        }
        if (found == null) {
            found = Collections.synchronizedMap(new LinkedHashMap<>());
            String id = String.valueOf(ids.incrementAndGet());
            found.put("id", Long.parseLong(id));
            found.put("ID", id);
            for (String[] e : ENTITIES) if (c == coll(e[1])) for (String alias : e[2].split(",")) found.put(alias, id);
            found.put("created", now());
            if (me != null) found.put("creatorId", me.id);
            c.put(id, found);
        }
        for (Map.Entry<String, Object> e : p.entrySet()) {
            boolean blankId = e.getKey().toLowerCase().endsWith("id") && "".equals(e.getValue()) && found.get(e.getKey()) != null;
            if (!e.getKey().equals("id") && !e.getKey().equals("token") && !blankId) found.put(e.getKey(), e.getValue());
        }
        if (path.equals("user/plan/status/ch")) found.put("status", 1); // the plan is done
        if (c == coll("plan")) { // the app's Plan reads its maker and its status byte as completed (user/cache/plans, user/plan/headers)
            found.put("maker", found.get("creatorId"));
            found.put("completed", found.getOrDefault("status", 0));
        }
        if (c == coll("service")) { // a posted service record is a finished node of the day it was served
            found.putIfAbsent("timeNode", found.get("startTime"));
            found.putIfAbsent("finishTime", found.get("startTime"));
            found.put("isCompleted", true);
            found.put("syncStatus", "已同步");
        }
        if (path.equals("v2/specialCase/save") && p.containsKey("specialCaseType")) found.put("type", Integer.valueOf(str(p, "specialCaseType"))); // the case list reads its type
        if (path.equals("v2/specialCase/solve")) found.put("status", 0); // 解案: the closed case it names is open again
        if (c == coll("billboard")) found.put("syncStatus", "已同步"); // a billboard kept here is the province's: synced, so its memories open
        if (path.equals("phisb/edu/addGroupEduPlan")) found.put("syncStatus", p.getOrDefault("syncStatus", "已同步")); // so is an education plan (one put here as held otherwise keeps its status)
        found.put("updated", now());
        if (path.equals("phisb/template/saveUltrasonicTemplate") && !p.containsKey("id")) return ok(found.get("id")); // a new B-scan template: its id, a number, as the app reads it
        return reply(shape[0], data, found, 1);
    }

    /** Columns of the offline archive, in the order the app's CSV import (ApiHealthRecord2) reads them. */
    static final String[] ARCHIVE_COLUMNS = {"id", "name", "userId", "profilePhoto", "phoneNumber", "idCard", "gender", "birthDay", "address",
            "tags", "phisHealthRecordId", "areaCode", "status", "namePinyin"};

    /**
     * The kept residents as a CSV file for offline use, named ..._<time> as the app reads its cut-off time; its path, or "" when
     * there is none. Dates are yyyy/MM/dd.
     */
    private String offlineArchive() {
        StringBuilder csv = new StringBuilder(String.join(",", ARCHIVE_COLUMNS)).append("\r\n");
        synchronized (coll("resident")) {
            if (coll("resident").isEmpty()) return "";
            for (Map<String, Object> r : coll("resident").values()) {
                StringJoiner row = new StringJoiner(",");
                for (String k : ARCHIVE_COLUMNS) {
                    Object v = k.equals("id") ? r.getOrDefault("residentHealthRecordId", r.get("id")) : r.get(k);
                    String text = v == null ? "" : String.valueOf(v);
                    if (k.equals("birthDay")) text = text.length() >= 10 ? text.substring(0, 10).replace('-', '/') : text;
                    row.add("\"" + text.replace("\"", "\"\"") + "\"");
                }
                csv.append(row).append("\r\n");
            }
        }
        String path = "attachments/files/" + ids.incrementAndGet() + "/residents_" + System.currentTimeMillis() + ".csv";
        files.put(path, csv.toString().getBytes(StandardCharsets.UTF_8));
        return "/" + path;
    }

    /**
     * The kept contracts as the app caches them (contrId, user: the resident's archive), a page of {contracts, deleteTeamIds}
     * at a time; all packages' contracts come back whichever package (spkgId) the app asks under.
     */
    private Object signedContracts(Map<String, Object> p) {
        p.remove("spkgId");
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        synchronized (coll("contract")) {
            coll("contract").forEach((k, c) -> {
                Map<String, Object> row = signed(c), user = residentOf(c);
                if (user != null) { // the kept resident, with its record id (an application's user holds only what it was sent with) and his record's state (none kept: in use, 0, as v2/resident/search counts it)
                    Map<String, Object> u = new LinkedHashMap<>(user);
                    u.putIfAbsent("status", user.getOrDefault("rhrStatus", 0));
                    row.put("user", u);
                }
                if (user != null) row.putIfAbsent("residentHealthRecordId", user.getOrDefault("residentHealthRecordId", user.get("id")));
                rows.put(k, row);
            });
        }
        @SuppressWarnings("unchecked") Map<String, Object> page = (Map<String, Object>) ((Map<String, Object>) list("BaseResponse", "page", rows, p)).get("data");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("contracts", page.get("results"));
        info.put("deleteTeamIds", new ArrayList<>());
        page.put("results", info);
        return ok(page);
    }

    /**
     * The residents a cooperative group works on: one added by ID card is the kept resident with that card (a new one
     * if there is none); a group's page of ten (keyword code, page from 1) counts those served (a service record kept
     * for them); the cache lists every group's residents, each with its group's id.
     */
    private Object attendees(String path, Map<String, Object> p) {
        Map<String, Map<String, Object>> members = coll("attendee"), residents = coll("resident");
        String group = str(p, "id");
        if (path.endsWith("add")) {
            Map<String, Object> r = residentOf(p);
            if (r == null) {
                r = new LinkedHashMap<>();
                String id = String.valueOf(ids.incrementAndGet());
                r.put("id", Long.parseLong(id));
                r.put("residentHealthRecordId", id);
                for (String k : new String[]{"name", "idCard", "address"}) r.put(k, p.get(k));
                r.put("phoneNumber", p.get("phone"));
                r.put("created", now());
                residents.put(id, r);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("groupId", group);
            m.put("rhrId", String.valueOf(r.get("id")));
            m.put("joinTime", now());
            members.put(group + ":" + r.get("id"), m);
            return ok(String.valueOf(r.get("id")));
        }
        if (path.endsWith("rm")) {
            return members.remove(group + ":" + str(p, "rhrId")) == null ? envelope("DATA_NOT_EXSIST", "数据不存在", null) : ok("");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (members) {
            for (Map<String, Object> m : members.values()) {
                Map<String, Object> r = residents.get(String.valueOf(m.get("rhrId")));
                if (r == null || group != null && !group.equals(m.get("groupId"))) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                for (String k : new String[]{"name", "idCard", "gender", "address", "profilePhoto"}) row.put(k, r.get(k));
                row.put("id", m.get("rhrId"));
                row.put("groupId", m.get("groupId"));
                row.put("joinTime", m.get("joinTime"));
                String code = str(p, "code");
                if (code == null || code.isEmpty() || String.valueOf(r.get("name")).contains(code) || String.valueOf(r.get("idCard")).contains(code)) rows.add(row);
            }
        }
        if (path.startsWith("user/cache")) return ok(rows);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("datacount", rows.size());
        synchronized (coll("service")) {
            d.put("serverdCount", rows.stream().filter(row -> coll("service").values().stream().anyMatch(x -> String.valueOf(row.get("id")).equals(str(x, "residentHealthRecordId")))).count());
        }
        int from = Math.min(rows.size(), (Math.max(1, Integer.parseInt(Optional.ofNullable(str(p, "page")).orElse("1"))) - 1) * 10);
        d.put("attendees", rows.subList(from, Math.min(rows.size(), from + 10)));
        return ok(d);
    }

    /**
     * A kept contract as the app reads it back: its id as contrId, the phone it was signed with as contactTel, signed
     * when it came in and running for a year from then.
     */
    private static Map<String, Object> signed(Map<String, Object> c) {
        Map<String, Object> d = new LinkedHashMap<>(c);
        d.putIfAbsent("contrId", c.get("id"));
        d.putIfAbsent("contactTel", c.getOrDefault("phone", c.get("phoneNum")));
        d.putIfAbsent("signedTime", c.get("created"));
        d.putIfAbsent("serviceStartTime", d.get("signedTime"));
        if (!d.containsKey("serviceEndTime") && d.get("serviceStartTime") instanceof String) {
            d.put("serviceEndTime", String.valueOf(Integer.parseInt(((String) d.get("serviceStartTime")).substring(0, 4)) + 1) + ((String) d.get("serviceStartTime")).substring(4));
        }
        return d;
    }

    /** The regions of the doctor's area, each under the one before it (the last two under the street); a region's code is the start of those under it. */
    private List<Map<String, Object>> regions() {
        String[] names = {"北京市", "市辖区", "东城区", "东华门街道", "多福巷社区居委会", "银闸社区居委会"};
        String[] codes = {"11", "1101", "110101", "110101001", "110101001001", "110101001002"};
        List<Map<String, Object>> regions = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", i + 1L);
            r.put("regionId", String.valueOf(i + 1));
            r.put("parentId", i == 0 ? null : String.valueOf(Math.min(i, 4)));
            r.put("regionLevel", 1L << Math.min(i, 4));
            r.put("regionCode", codes[i]);
            r.put("fullName", String.join(" > ", Arrays.copyOfRange(names, 0, Math.min(i, 4))) + (i == 0 ? "" : " > ") + names[i]);
            regions.add(r);
        }
        synchronized (coll("region")) {
            regions.addAll(coll("region").values()); // and those added (region/add), as another township of the area
        }
        return regions;
    }

    /** The residents filed under a family (by its familyId). */
    private Map<String, Map<String, Object>> familyMembers(String familyId) {
        Map<String, Map<String, Object>> members = new LinkedHashMap<>();
        synchronized (coll("resident")) {
            coll("resident").forEach((k, r) -> {
                if (String.valueOf(r.get("familyId")).equals(familyId)) members.put(k, r);
            });
        }
        return members;
    }

    /**
     * The work records' 筛选: the dates (yyyy/MM/dd) bound each row's day (its dayKey, or its last write), 我的 (doctorId 1; the
     * service records of a type send it as serviceType) keeps the caller's own, 完善度 (recordType) the rows of that
     * perfectState (0 when none).
     */
    private Object workRecords(Map<String, Map<String, Object>> c, String dayKey, String type, String envelope, String data, Map<String, Object> p, Account me) {
        String from = String.valueOf(p.remove("beginDate")).replace('/', '-'), to = String.valueOf(p.remove("endDate")).replace('/', '-') + "~";
        String scope = String.valueOf(p.remove(type == null ? "doctorId" : "serviceType")), perfect = String.valueOf(p.remove("recordType"));
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        synchronized (c) {
            c.forEach((k, r) -> {
                String day = String.valueOf(r.getOrDefault(dayKey, r.get("updated")));
                if ((from.equals("null") || day.compareTo(from) >= 0) && (to.equals("null~") || day.compareTo(to) < 0) && (!"1".equals(scope) || me != null && String.valueOf(me.id).equals(str(r, "creatorId")))
                        && (!perfect.matches("[01]") || perfect.equals(String.valueOf(r.getOrDefault("perfectState", 0)))) && (type == null || type.equals(str(r, "csvId")))) rows.put(k, r);
            });
        }
        return list(envelope, data, rows, p);
    }

    /**
     * A resident as the lists read him (ResidentRecord): his crowd tags by name, those kept (id:name) as originalTags; where he
     * holds none, his residenceAddress as address and his age in whole years from his birthDay.
     */
    private static Map<String, Object> listed(Map<String, Object> r) {
        Map<String, Object> row = new LinkedHashMap<>(r);
        row.put("originalTags", r.get("tags"));
        if (r.get("tags") != null) row.put("tags", String.valueOf(r.get("tags")).replaceAll("\\d+:", ""));
        row.putIfAbsent("address", r.get("residenceAddress"));
        if (r.get("birthDay") != null) row.putIfAbsent("age", String.valueOf(java.time.Period.between(new java.sql.Date(millis(r.get("birthDay"))).toLocalDate(), java.time.LocalDate.now()).getYears()));
        return row;
    }

    /** A resident as a search's row gives him: his photo (profilePhoto) as iconUrl, where he holds none. */
    private static Map<String, Object> iconed(Map<String, Object> r) {
        Map<String, Object> row = new LinkedHashMap<>(r);
        row.putIfAbsent("iconUrl", r.get("profilePhoto"));
        return row;
    }

    /** A resident's sign state as the 筛选 window names them (0 未签约, 1 已签约, 2 待续约: ends within 30 days, 3 已过期) by his kept contracts' ends, with the latest-ending one as contractId. */
    private Map<String, Object> signState(String residentId) {
        Map<String, Object> me = coll("resident").get(residentId), s = new LinkedHashMap<>();
        s.put("signStatus", 0);
        synchronized (coll("contract")) {
            coll("contract").values().stream().filter(c -> me != null && residentOf(c) == me).map(StandInServer::signed).max(Comparator.comparingLong(c -> millis(c.get("serviceEndTime")))).ifPresent(c -> {
                long left = millis(c.get("serviceEndTime")) - System.currentTimeMillis();
                s.put("signStatus", left < 0 ? 3 : left < 30 * 86400000L ? 2 : 1);
                s.put("contractId", c.get("id"));
            });
        }
        return s;
    }

    /** A kept date (yyyy-MM-dd, with its time or without) or epoch millis, in epoch millis. */
    private static long millis(Object date) {
        String e = String.valueOf(date);
        return e.matches("-?\\d+") ? Long.parseLong(e) : java.sql.Timestamp.valueOf((e + " 00:00:00").substring(0, 19)).getTime();
    }

    /** The resident a contract is of: by its record id, else by the ID card number it was signed with. */
    private Map<String, Object> residentOf(Map<String, Object> c) {
        Map<String, Map<String, Object>> residents = coll("resident");
        synchronized (residents) {
            Map<String, Object> r = residents.get(str(c, "residentHealthRecordId"));
            return r != null || c.get("idCard") == null ? r : residents.values().stream().filter(x -> c.get("idCard").equals(x.get("idCard"))).findFirst().orElse(null);
        }
    }

    /**
     * A cooperative group's memory albums (group_id): one made with its name (albumName) is read back as name, with the
     * group's id; each is listed with the count of the pictures of the memories put in it (album_id) and the first as cover.
     */
    private Object albums(String path, Map<String, Object> p) {
        Map<String, Map<String, Object>> albums = coll("album");
        if (path.endsWith("addAlbum")) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("id", ids.incrementAndGet());
            a.put("groupId", str(p, "group_id"));
            a.put("name", str(p, "albumName"));
            a.put("lastUpdateTime", now());
            albums.put(String.valueOf(a.get("id")), a);
            return reply("PhisBaseResponse", "any", a, 1);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (albums) {
            for (Map<String, Object> a : albums.values()) {
                if (str(p, "group_id") != null && !str(p, "group_id").equals(str(a, "groupId"))) continue;
                Map<String, Object> row = new LinkedHashMap<>(a);
                List<String> imgs = new ArrayList<>();
                synchronized (coll("memory")) {
                    for (Map<String, Object> m : coll("memory").values()) {
                        if (String.valueOf(a.get("id")).equals(str(m, "album_id")) && str(m, "imgs") != null && !str(m, "imgs").isEmpty()) imgs.addAll(Arrays.asList(str(m, "imgs").split(",")));
                    }
                }
                row.put("imgsCount", imgs.size());
                if (!imgs.isEmpty()) row.put("albumCover", imgs.get(0));
                rows.add(row);
            }
        }
        return reply("PhisBaseResponse", "raw", rows, rows.size());
    }

    /** The province's (PHIS) envelope: Result 1 with Msg and its Total, or Result 0 when there is nothing to answer. */
    private static Map<String, Object> phisReply(Object msg, int total) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("Result", msg == null ? 0 : 1);
        r.put("Msg", msg);
        r.put("Total", total);
        return r;
    }

    /** The province's archive rows found by code (name or ID card), ten a page from page 1 (archives/base/query's Msg). */
    private Object archivesByCode(Map<String, Object> p) {
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("KeyValue", p.get("code"));
        q.put("PageIndex", Integer.parseInt(Optional.ofNullable(str(p, "page")).orElse("1")) - 1);
        return ((Map<?, ?>) phisArchives("archives/base/query", q)).get("Msg");
    }

    /**
     * The province's archives (PhisApiService), a page (PageIndex from 0, PageSize) at a time, found by KeyValue (name or
     * ID card): archives/base/query gives the kept residents of an age from AgeStart to AgeEnd (their ID card's birth year);
     * archives/child/search the children kept in the 0-6 management (phisb/child/saveChild, rhrId naming the resident);
     * archives/child/detail the archive of one of them (ID), none for a child not kept there.
     */
    private Object phisArchives(String path, Map<String, Object> p) {
        Map<String, Map<String, Object>> children = new LinkedHashMap<>();
        synchronized (coll("phisb/child")) {
            coll("phisb/child").values().forEach(c -> children.put(str(c, "rhrId"), c));
        }
        if (path.endsWith("child/detail")) {
            Map<String, Object> c = children.get(str(p, "ID"));
            if (c == null) return phisReply(null, 0);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("ChildBaseInfo", c.get("ChildBaseInfo"));
            d.put("masterId", String.valueOf(c.get("id")));
            d.put("otherJson", c.get("OtherJson"));
            return phisReply(d, 1);
        }
        String key = Optional.ofNullable(str(p, "KeyValue")).orElse("");
        String[] genders = {"未知", "男", "女"};
        List<Map<String, Object>> rows = new ArrayList<>();
        if (path.endsWith("child/search")) {
            for (Map.Entry<String, Map<String, Object>> c : children.entrySet()) {
                @SuppressWarnings("unchecked") Map<String, Object> info = (Map<String, Object>) c.getValue().getOrDefault("ChildBaseInfo", Collections.emptyMap());
                if (!String.valueOf(info.get("Name")).contains(key) && !String.valueOf(info.get("CardID")).contains(key)) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("ID", c.getKey());
                row.put("NAME", info.get("Name"));
                row.put("GENDER", genders[info.get("GenderCode") instanceof Number ? Math.max(0, Math.min(2, ((Number) info.get("GenderCode")).intValue())) : 0]);
                row.put("BIRTHDAY", info.get("BirthDay"));
                row.put("FATHERNAME", info.get("FatherName"));
                row.put("MOTHERNAME", info.get("MotherName"));
                rows.add(row);
            }
        } else {
            int from = Integer.parseInt(Optional.ofNullable(str(p, "AgeStart")).orElse("0")), to = Integer.parseInt(Optional.ofNullable(str(p, "AgeEnd")).orElse("200"));
            synchronized (coll("resident")) {
                for (Map<String, Object> r : coll("resident").values()) {
                    String card = String.valueOf(r.get("idCard"));
                    int age = card.matches("\\d{17}[\\dXx]") ? Integer.parseInt(now().substring(0, 4)) - Integer.parseInt(card.substring(6, 10)) : -1;
                    if (age < from || age > to || !String.valueOf(r.get("name")).contains(key) && !card.contains(key)) continue;
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("ID", String.valueOf(r.getOrDefault("residentHealthRecordId", r.get("id"))));
                    row.put("PERSON_CODE", row.get("ID"));
                    row.put("NAME", r.get("name"));
                    row.put("CARD_ID", card);
                    row.put("GENDER", genders[Integer.parseInt(card.substring(16, 17)) % 2 == 1 ? 1 : 2]);
                    row.put("AGE", age + "岁");
                    row.put("TELPHONE", r.get("phoneNumber"));
                    row.put("ADDRESS", r.get("address"));
                    rows.add(row);
                }
            }
        }
        int size = Integer.parseInt(Optional.ofNullable(str(p, "PageSize")).orElse("10")), page = Integer.parseInt(Optional.ofNullable(str(p, "PageIndex")).orElse("0"));
        return phisReply(rows.subList(Math.min(rows.size(), page * size), Math.min(rows.size(), (page + 1) * size)), rows.size());
    }

    /** A blood pressure of 140/90 or more raises a warning for the resident's doctor (module 1: blood pressure). */
    private void warnHighPressure(Map<String, Object> bp) {
        int sys = ((Number) bp.getOrDefault("systolicPressure", 0)).intValue(), dia = ((Number) bp.getOrDefault("diastolicPressure", 0)).intValue();
        if (sys < 140 && dia < 90) return;
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("id", ids.incrementAndGet());
        w.put("rhrId", bp.get("residentHealthRecordId"));
        w.put("level", sys >= 180 || dia >= 110 ? 7 : sys >= 160 || dia >= 100 ? 4 : 1);
        w.put("module", 1);
        w.put("warningTime", now());
        w.put("message", "血压偏高：" + sys + "/" + dia + " mmHg");
        w.put("isDone", false);
        coll("warning").put(String.valueOf(w.get("id")), w);
    }

    /**
     * Public-health services read back from the records the service form posted (imm/user/service/record):
     * the residents served under one package item (keyword and gender filter), or one resident's history.
     */
    private Object served(String path, Map<String, Object> p) {
        String item = str(p, "id") != null ? str(p, "id") : str(p, "csvId"), code = str(p, "code"), gender = str(p, "gender"), who = "residentHealthRecordId";
        List<Map<String, Object>> recs;
        Map<String, Map<String, Object>> c = coll("service");
        synchronized (c) {
            recs = c.values().stream().filter(r -> (str(p, "spkgId") == null || str(p, "spkgId").equals(str(r, "spkgId")))
                    && (item == null || item.equals(str(r, "csvId")))).collect(Collectors.toList());
        }
        Collections.reverse(recs); // latest first
        Map<String, Map<String, Object>> users = new LinkedHashMap<>();
        for (Map<String, Object> r : recs) {
            Map<String, Object> u = users.get(str(r, who));
            if (u == null) {
                u = new LinkedHashMap<>();
                u.put(who, r.get(who));
                u.put("name", r.get("name"));
                u.put("idCard", r.get("idCard"));
                u.put("gender", r.get("gender"));
                u.put("recordId", r.get("id"));
                u.put("lastTime", r.get("startTime"));
                u.put("status", "已同步");
                u.put("followTimes", 0);
                Map<String, Object> rec = coll("resident").get(str(r, who));
                if (rec != null) { // his photo, birthday and address where his record holds them; the province knows him as user/profile/phis/info gives
                    Map<String, Object> row = iconed(listed(rec));
                    for (String k : new String[]{"iconUrl", "birthDay", "address"}) u.put(k, row.get(k));
                    u.put("rosterType", row.get("tags") == null ? null : Arrays.asList(String.valueOf(row.get("tags")).split(","))); // his crowd tags by name, as the residents list gives them
                    u.put("phisPersonId", rec.getOrDefault("jwmsPersonId", String.valueOf(rec.get("id"))));
                }
                users.put(str(r, who), u);
            }
            u.put("followTimes", (Integer) u.get("followTimes") + 1);
        }
        if (path.endsWith("followup/user")) { // the header of one resident's item: his latest service, who gave it, and this year's count
            Map<String, Object> u = new LinkedHashMap<>(users.getOrDefault(str(p, who), Collections.singletonMap(who, str(p, who))));
            Optional<Map<String, Object>> last = recs.stream().filter(r -> String.valueOf(r.get(who)).equals(str(p, who))).findFirst();
            u.put("thisYearCount", recs.stream().filter(r -> String.valueOf(r.get(who)).equals(str(p, who)) && String.valueOf(r.get("created")).startsWith(now().substring(0, 4))).count());
            last.ifPresent(r -> u.put("operatorId", r.get("staffId")));
            return ok(u);
        }
        if (path.endsWith("details")) {
            List<Map<String, Object>> mine = recs.stream().filter(r -> String.valueOf(r.get(who)).equals(str(p, who))).collect(Collectors.toList());
            Map<String, Object> d = new LinkedHashMap<>(), u = new LinkedHashMap<>(users.getOrDefault(str(p, who), Collections.emptyMap())), rec = coll("resident").get(str(p, who));
            if (rec != null) { // the stored resident's header: the province knows him by the record's id; his record's status
                for (String k : new String[]{who, "name", "gender", "idCard", "phoneNumber", "address"}) u.putIfAbsent(k, rec.get(k));
                u.put("phisPersonId", rec.getOrDefault("jwmsPersonId", String.valueOf(rec.get("id"))));
                u.put("rhrStatus", rec.getOrDefault("rhrStatus", rec.get("status")));
            }
            d.put("user", u.isEmpty() ? null : u);
            int page = Math.max(1, Integer.parseInt(Optional.ofNullable(str(p, "page")).orElse("1")));
            d.put("histories", mine.subList(Math.min(mine.size(), (page - 1) * 10), Math.min(mine.size(), page * 10)));
            d.put("dataCount", mine.size());
            d.put("thisYearCount", mine.stream().filter(r -> String.valueOf(r.get("created")).startsWith(now().substring(0, 4))).count());
            return ok(d);
        }
        List<Map<String, Object>> found = users.values().stream().filter(u -> (code == null || code.isEmpty() || String.valueOf(u.get("name")).contains(code)
                || String.valueOf(u.get("idCard")).contains(code)) && (gender == null || gender.equals(str(u, "gender")))).collect(Collectors.toList());
        int total = found.size(), from = Math.min(total, (Math.max(1, Integer.parseInt(Optional.ofNullable(str(p, "page")).orElse("1"))) - 1) * 20);
        found = found.subList(from, Math.min(found.size(), from + 20));
        if (path.equals("imm/ps/search/user")) return ok(found);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user", found);
        d.put("dataCount", total);
        d.put("todayCount", recs.stream().filter(r -> String.valueOf(r.get("created")).startsWith(now().substring(0, 10))).count());
        return ok(d);
    }

    private Object list(String envelope, String data, Map<String, Map<String, Object>> c, Map<String, Object> p) {
        List<Map<String, Object>> all;
        synchronized (c) {
            all = c.values().stream().filter(r -> p.entrySet().stream().allMatch(e -> {
                String k = e.getKey(), v = str(p, k);
                if (PAGING.contains(k) || v == null || v.isEmpty()) return true;
                if (KEYWORDS.contains(k)) return r.values().stream().anyMatch(x -> String.valueOf(x).contains(v));
                if (k.equals("rhrId") && !r.containsKey(k) && r.containsKey("residentHealthRecordId")) return v.equals(str(r, "residentHealthRecordId"));
                return !r.containsKey(k) || String.valueOf(r.get(k)).equals(v);
            })).collect(Collectors.toList());
        }
        int size = Integer.parseInt(Optional.ofNullable(str(p, "pageSize")).orElse(Optional.ofNullable(str(p, "size")).orElse("20")));
        int no = Math.max(1, Integer.parseInt(Optional.ofNullable(str(p, "pageNo")).orElse(Optional.ofNullable(str(p, "page")).orElse("1"))));
        boolean paged = p.containsKey("pageNo") || p.containsKey("page") || p.containsKey("size") || p.containsKey("pageSize");
        List<Map<String, Object>> rows = paged ? all.subList(Math.min(all.size(), (no - 1) * size), Math.min(all.size(), no * size)) : all;
        Object out = rows;
        if (data.equals("page")) {
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("pageSize", size);
            page.put("pageNo", no);
            page.put("total", all.size());
            page.put("results", rows);
            out = page;
        }
        return reply(envelope, "raw", out, all.size(), (int) all.stream().filter(r -> !"1".equals(str(r, "syncStatus"))).count()); // unsynced: the matched rows not marked synced (1)
    }

    /** Shapes a record as the app's declared data type, with the counts its envelope class reads. */
    private static Map<String, Object> reply(String envelope, String data, Object rec, int count) {
        return reply(envelope, data, rec, count, 0);
    }

    private static Map<String, Object> reply(String envelope, String data, Object rec, int count, int unsynced) {
        Object id = rec instanceof Map ? ((Map<?, ?>) rec).get("id") : null;
        Object out = data.equals("raw") ? rec : data.equals("string") ? String.valueOf(id) : data.equals("number") ? id : data.equals("bool") ? Boolean.TRUE
                : data.equals("list") && rec instanceof Map ? Collections.singletonList(rec) : rec;
        Map<String, Object> r = ok(out);
        if (envelope.equals("PhisBaseResponse")) {
            r.put("dataCount", count);
            r.put("todayCount", 0);
        } else if (envelope.equals("CountResponse")) {
            r.put("dataCount", count);
            r.put("unsyncCount", unsynced);
        }
        return r;
    }

    // ------------------------------------------------------------------ attachments and pages

    private Object upload(Map<String, Object> p, Map<String, byte[]> uploads) throws Exception {
        Map<String, Object> extras = str(p, "additional") == null || str(p, "additional").isEmpty() ? new HashMap<>()
                : JSON.readValue(str(p, "additional"), Map.class);
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> f : uploads.entrySet()) {
            String id = String.valueOf(ids.incrementAndGet()), name = f.getKey();
            String path = "attachments/files/" + id + "/" + name;
            files.put(path, f.getValue());
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("id", id);
            a.put("name", name);
            a.put("path", "/" + path);
            a.put("extensionName", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
            a.put("size", f.getValue().length);
            a.put("userId", str(p, "userId") == null ? null : Long.valueOf(str(p, "userId")));
            a.put("created", now());
            Object extra = extras.get(name);
            if (extra instanceof String && !"null".equals(extra)) a.put("extensible", extra); // JSON text in a string, as Attachment reads it
            out.put(name, a);
        }
        return ok(out);
    }

    /** A plain page for the app's WebViews: a small form whose buttons call the JS bridges. */
    static String page(String path) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + path + "</title></head><body>"
                + "<h3 id='title'></h3><form id='f'><input name='name' placeholder='姓名'><input name='idCard' placeholder='身份证号'>"
                + "<input name='phone' placeholder='电话'></form><div id='buttons'></div><script>"
                + "document.getElementById('title').textContent=location.pathname+location.hash;"
                + "function data(){var o={};new FormData(document.getElementById('f')).forEach(function(v,k){o[k]=v});return JSON.stringify(o)}"
                + "var bridges=[window.android,window.native];"
                + "['archiveSave','autoSave','onSubmitComplete','followUpResult','autoGenerate','toast'].forEach(function(m){bridges.forEach(function(b){"
                + "if(b&&typeof b[m]==='function'){var e=document.createElement('button');e.textContent=m;"
                + "e.onclick=function(){m==='onSubmitComplete'?b[m](0):b[m](data())};document.getElementById('buttons').appendChild(e)}})});"
                + "</script></body></html>";
    }

    // ------------------------------------------------------------------ remote ECG (WebToPad.asmx) and ECG cloud

    /**
     * Starts the remote ECG service's FTP server on this machine (the app connects to FTP's port
     * 21, so that is the port to give outside tests' own choice) and hands its address and account
     * out through GetFtpInfo; the app takes off the password's first and last character.
     */
    public StandInFtp startFtp(int port, String user, String password) throws IOException {
        StandInFtp ftp = new StandInFtp(user, password);
        ftp.start(port);
        ftp.files.put("/ecg/", new byte[0]);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("ftpip", InetAddress.getLoopbackAddress().getHostAddress());
        info.put("ftpuserid", user);
        info.put("ftppwd", "'" + password + "'");
        info.put("ftproot", "/");
        info.put("filepath", "ecg");
        coll("ecg/FtpInfo").put("ftp", info);
        return ftp;
    }


    /*
     * Exams (InsertExamMasterR) are one collection; their result_status follows the remote
     * doctors' steps as the app's lists read it: 1 registered, 2 files saved and waiting for a
     * diagnosis (SaveFilesInfo), 5 under diagnosis (RemarkDiagnosing), 3 diagnosed (SaveDiagnoseInfo).
     */
    private String ecgXml(String method, Map<String, Object> p) {
        StringBuilder x = new StringBuilder("<root>");
        boolean ok = true;
        if (method.equals("userLogin")) {
            Account a = accounts.get(String.valueOf(str(p, "userid")));
            ok = a != null && (a.passMd5.equalsIgnoreCase(String.valueOf(str(p, "pwd"))) || a.passMd5.equals(md5(String.valueOf(str(p, "pwd")))));
        }
        Map<String, Map<String, Object>> exams = coll("ecg/exam");
        String examId = str(p, "examid") != null ? str(p, "examid") : str(p, "examID");
        Map<String, Object> exam = examId == null ? null : exams.get(examId);
        ok &= examId == null || exam != null;
        String msg = ok ? "成功" : examId != null ? "检查不存在" : "用户名或密码错误";
        if (ok && method.equals("InsertExamMasterR")) {
            exam = new LinkedHashMap<>();
            msg = String.valueOf(ids.incrementAndGet());
            exam.put("exam_id", msg);
            exam.put("patient_name", str(p, "patientName"));
            exam.put("exam_item", str(p, "examItem"));
            exam.put("examdeptcode", str(p, "examdeptcode"));
            exam.put("filename", str(p, "filename"));
            exam.put("order_datetime", str(p, "orderDateTime"));
            exam.put("custom1", str(p, "custom1"));
            exam.put("reqdoctor", str(p, "reqPhysician"));
            exam.put("result_status", 1);
            exams.put(msg, exam);
        } else if (ok && exam != null) {
            switch (method) {
                case "SaveFilesInfo":
                    exam.put("files", p.get("filespath"));
                    exam.put("examdoc", str(p, "examDoctor"));
                    exam.put("exam_datetime", str(p, "examtime"));
                    exam.put("result_status", 2);
                    break;
                case "RemarkDiagnosing":
                    exam.put("result_status", 5);
                    break;
                case "SaveDiagnoseInfo":
                    exam.put("diag_result", str(p, "diagnoseinfo"));
                    exam.put("diagdoc", str(p, "diagnosedoctor"));
                    exam.put("report_datetime", str(p, "diagnosetime"));
                    exam.put("result_status", 3);
                    break;
            }
        }
        x.append("<code>").append(ok ? 0 : 1).append("</code><msg>").append(msg).append("</msg>");
        if (method.equals("GetRegisterInfo")) { // the exams ordered between dt1 and dt2
            String from = String.valueOf(str(p, "dt1")), to = String.valueOf(str(p, "dt2"));
            synchronized (exams) {
                for (Map<String, Object> r : exams.values()) {
                    String at = String.valueOf(r.get("order_datetime"));
                    if (at.compareTo(from) < 0 || at.compareTo(to) > 0) continue;
                    Map<String, Object> row = new LinkedHashMap<>(r);
                    row.remove("files");
                    x.append("<row>").append(xmlFields(row)).append("</row>");
                }
            }
        } else if (method.equals("GetFilesPath") && exam != null) {
            x.append("<row>");
            Object files = exam.get("files");
            for (Object f : files instanceof List ? (List<?>) files : files == null ? Collections.emptyList() : Collections.singletonList(files)) {
                x.append("<path>").append(f).append("</path>");
            }
            x.append("</row>");
        } else if (method.startsWith("Get")) {
            Map<String, Map<String, Object>> c = coll("ecg/" + method.substring(3));
            synchronized (c) {
                for (Map<String, Object> r : c.values()) x.append("<row>").append(xmlFields(r)).append("</row>");
            }
        } else if (method.equals("userLogin")) {
            Map<String, Object> profile = ok ? coll("profile").get(String.valueOf(accounts.get(str(p, "userid")).id)) : null;
            if (profile != null && profile.get("organization") != null) x.append("<hospitalname>").append(profile.get("organization")).append("</hospitalname>");
        }
        String inner = x.append("</root>").toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"http://tempuri.org/\">" + inner + "</string>";
    }

    private static String xmlFields(Map<String, Object> r) {
        StringBuilder sb = new StringBuilder();
        r.forEach((k, v) -> sb.append('<').append(k).append('>').append(String.valueOf(v).replace('<', ' ')).append("</").append(k).append('>'));
        return sb.toString();
    }

    /** Wearable-ECG cloud: {code, msg, data}; uploads per record and type, their gaps answered from them. */
    private Map<String, Object> cloud(String path, Map<String, Object> p) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", 0);
        r.put("msg", "ok");
        String[] seg = path.split("/");
        if (path.endsWith("/blanks")) {
            List<Long> times = coll("cloud/" + seg[3] + "/" + str(p, "type")).values().stream()
                    .map(x -> Long.parseLong(String.valueOf(x.get("time")))).sorted().distinct().collect(Collectors.toList());
            Map<String, Object> d = new LinkedHashMap<>();
            List<Map<String, Object>> blanks = new ArrayList<>();
            for (int i = 1; i < times.size(); i++) {
                if (times.get(i) > times.get(i - 1) + 1) {
                    Map<String, Object> gap = new LinkedHashMap<>();
                    gap.put("start", times.get(i - 1) + 1);
                    gap.put("end", times.get(i));
                    blanks.add(gap);
                }
            }
            d.put("recvStart", times.isEmpty() ? 0 : times.get(0));
            d.put("recvEnd", times.isEmpty() ? 0 : times.get(times.size() - 1) + 1);
            d.put("blanks", blanks);
            r.put("data", d);
        } else if (path.endsWith("org-personnel/login")) { // a doctor of an organisation, known by phone from then on
            Map<String, Object> org = coll("cloud/org").computeIfAbsent(str(p, "orgName"), k -> new LinkedHashMap<>());
            org.putIfAbsent("orgId", String.valueOf(ids.incrementAndGet()));
            org.putIfAbsent("orgCode", "ORG" + org.get("orgId"));
            Map<String, Object> who = coll("cloud/personnel").computeIfAbsent(str(p, "personnelTel"), k -> new LinkedHashMap<>(org));
            who.putIfAbsent("personnelId", String.valueOf(ids.incrementAndGet()));
            who.put("personnelName", str(p, "personnelName"));
            who.put("token", UUID.randomUUID().toString().replace("-", ""));
            r.put("data", who);
        } else if (path.endsWith("api/v2/users/create")) { // a patient, known by the id given; the answer is the patient's user id
            r.put("data", coll("cloud/users").computeIfAbsent(str(p, "id"), k -> new LinkedHashMap<>(Collections.singletonMap("userId", "U" + ids.incrementAndGet()))).get("userId"));
        } else if (path.endsWith("devices/info")) { // a recorder known to the cloud by its serial number (addEcgDevice)
            r.put("data", coll("cloud/devices").get(str(p, "device-sn")));
            if (r.get("data") == null) {
                r.put("code", 404);
                r.put("msg", "设备不存在");
            }
        } else if (path.endsWith("config/mtu")) { // no per-model MTU table is kept: the SDK keeps its defaults
            r.put("data", new ArrayList<>());
        } else if (path.matches(".*ecg-records/(ecg-raw|ann-dat|act-dat)")) {
            String type = path.endsWith("raw") ? "ECG" : path.endsWith("ann-dat") ? "ANN" : "ACT";
            coll("cloud/" + str(p, "recId") + "/" + type).put(str(p, "time"), new LinkedHashMap<>(p));
        } else {
            Map<String, Map<String, Object>> c = coll("cloud/" + path.replaceAll("/[^/]*$", ""));
            String key = str(p, "recId") != null ? str(p, "recId") : str(p, "deviceId") != null ? str(p, "deviceId") : str(p, "userId");
            Map<String, Object> rec = key == null ? null : c.computeIfAbsent(key, k -> new LinkedHashMap<>());
            if (rec != null) rec.putAll(p);
            r.put("data", rec);
        }
        return r;
    }

    // ------------------------------------------------------------------ TCP chat socket

    /*
     * Frames, as the app's TcpSocketManager writes and reads them: a 4-byte big-endian length, then
     * one chat message as UTF-8 JSON. The server numbers each message (idOnServer), stores it in the
     * "message" collection and answers the sender with it in the same frame format. A connection
     * speaks for the doctor who signed in last before it was opened; the message waits for its
     * target doctor as an offline message.
     */
    private void acceptChats() {
        while (!chat.isClosed()) {
            try {
                Socket s = chat.accept();
                Account who = lastLogin; // the app connects right after its doctor signs in
                Thread t = new Thread(() -> serveChat(s, who), "stand-in-chat-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void serveChat(Socket s, Account who) {
        try (DataInputStream in = new DataInputStream(s.getInputStream())) {
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                Map<String, Object> rec = JSON.readValue(frame, Map.class);
                long id = ids.incrementAndGet();
                rec.put("idOnServer", id);
                // kept as the other doctor's offline message (user/cache/offmsg) until fetched
                rec.put("fromUserId", who == null ? null : who.id);
                rec.put("targetUserId", rec.get("targetId"));
                rec.put("textContent", rec.get("text"));
                rec.put("sendTime", now());
                rec.put("type", rec.get("targetType"));
                synchronized (coll("message")) { // the answer is made under the lock offmsg holds while it marks kept messages fetched
                    coll("message").put(String.valueOf(id), rec);
                    frame = JSON.writeValueAsBytes(rec);
                }
                write(s, frame);
            }
        } catch (IOException e) {
            // the app closed the connection
        }
    }

    private static void write(Socket s, byte[] frame) {
        try {
            synchronized (s) {
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                out.writeInt(frame.length);
                out.write(frame);
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }
}
