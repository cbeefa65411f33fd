/*
 * Stand-in for the app's backend (a server that can't be had): an HTTP server on 127.0.0.1 that
 * answers the ApiEnum paths in the HttpResult form {"code","message","data"} from
 * stubs/data/backend.json and from what the app sends, and serves dist.zip and app.apk.
 */
package gwtstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 后端替身：数据文件与 bundle 按工作目录（项目根目录）下的相对路径读取。
 */
public class BackendServer {

    /** 上下文路径，与 App 的 rootUrl 形式一致（prepay 在主机根路径下） */
    private static final String CONTEXT = "/shipping-mobile/";
    private static final String PREPAY = "/api/order/prepay";
    private static final Path DATA = Paths.get("stubs/data/backend.json");
    private static final Path DIST = Paths.get("stubs/dist");
    private static final Path APP_CONFIG = Paths.get("src/main/assets/dist/config.json");
    private static final Type MAP = new TypeToken<Map<String, Object>>() { }.getType();
    private static final Type LIST = new TypeToken<List<Map<String, Object>>>() { }.getType();
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final SimpleDateFormat format;
    private final byte[] distZip;
    private final String bundleMd5;
    private final byte[] apk;
    private final HttpServer server;
    private final Map<String, List<Map<String, Object>>> received = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> locations = new ConcurrentHashMap<>();
    private volatile Clock clock = Clock.systemUTC();

    private BackendServer(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(DATA, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        format = new SimpleDateFormat(data.get("dateFormat").getAsString());
        format.setTimeZone(java.util.TimeZone.getTimeZone(data.get("timeZone").getAsString()));
        byte[] bundle = Files.readAllBytes(DIST.resolve("bundle.js"));
        bundleMd5 = md5Hex(bundle);
        Map<String, byte[]> dist = new LinkedHashMap<>();
        dist.put("dist/index.html", Files.readAllBytes(DIST.resolve("index.html")));
        dist.put("dist/bundle.js", bundle);
        if (Files.isRegularFile(APP_CONFIG)) {
            dist.put("dist/config.json", Files.readAllBytes(APP_CONFIG));
        }
        distZip = zip(dist);
        String version = data.getAsJsonObject("appVersion").get("currentAppVision").getAsString();
        Map<String, byte[]> apkEntries = new LinkedHashMap<>();
        // The archive holds a plain-text AndroidManifest.xml and no signature, so Android's
        // package installer, which expects a binary manifest and a signed APK, will not install
        // it; only its download behaves like a real one.
        apkEntries.put("AndroidManifest.xml",
                ("stand-in APK of com.mireren.gwt, versionName " + version + "\n").getBytes(StandardCharsets.UTF_8));
        // 填充：200 KB 不可压缩的字节，下载进度才有多步
        byte[] filler = new byte[200 * 1024];
        new Random(version.hashCode()).nextBytes(filler);
        apkEntries.put("filler.bin", filler);
        apk = zip(apkEntries);
        // Listens on the loopback address only, so unlike a backend on a network host it answers
        // only clients on this machine.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** 以 "/" 结尾的根地址，即 App 的 rootUrl */
    public String getRootUrl() {
        return "http://127.0.0.1:" + getPort() + CONTEXT;
    }

    public void stop() {
        server.stop(0);
    }

    /** 服务器的“当前时间”（getServerTime、switchFlag、轨迹节点都按它计算） */
    public void setClock(Clock clock) {
        this.clock = clock;
    }

    /** 某路径（如 "location/monitorLog"、"/api/order/prepay"）收到的请求体，按到达顺序 */
    public List<Map<String, Object>> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, Collections.emptyList()));
    }

    /** 某用户（userCode）上传的定位行 */
    public List<Map<String, Object>> locations(String userCode) {
        return new ArrayList<>(locations.getOrDefault(userCode, Collections.emptyList()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.equals(PREPAY)) {
                api(exchange, PREPAY);
            } else if (!path.startsWith(CONTEXT)) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) && path.equals(CONTEXT + "dist.zip")) {
                download(exchange, "application/zip", distZip);
            } else if ("GET".equals(method) && path.equals(CONTEXT + "app.apk")) {
                download(exchange, "application/vnd.android.package-archive", apk);
            } else {
                api(exchange, path.substring(CONTEXT.length()));
            }
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String path) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Object> result;
        if (!"POST".equals(exchange.getRequestMethod())) {
            result = result(405, "method not allowed", null);
        } else {
            try {
                result = answer(path, body, user(exchange.getRequestHeaders().getFirst("accessToken")));
            } catch (RuntimeException e) {
                result = result(400, "bad request: " + e.getMessage(), null);
            }
        }
        send(exchange, (Integer) result.get("code") == 404 ? 404 : 200, "application/json;charset=utf-8",
                gson.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> answer(String path, String body, JsonObject user) {
        long now = clock.millis();
        switch (path) {
            case "system/appversion":
                return ok(appVersion());
            case "location/getServerTime":
                return ok(now);
            case "appMission/switchFlag":
                if (user == null) {
                    return unauthorized();
                }
                for (JsonObject dispatch : dispatchesOf(user)) {
                    if (time(dispatch, "startTime") <= now && now < time(dispatch, "endTime")) {
                        return ok(true);
                    }
                }
                return ok(false);
            case "location/pushLocation":
                if (user == null) {
                    return unauthorized();
                }
                List<Map<String, Object>> rows = gson.fromJson(body, LIST);
                locations.computeIfAbsent(user.get("userCode").getAsString(),
                        k -> Collections.synchronizedList(new ArrayList<>())).addAll(rows);
                return ok(String.valueOf(rows.size()));
            case "location/logisticsNodeCompensate":
            case "location/monitorLog":
                store(path, gson.fromJson(body, MAP));
                return ok(null);
            case "appUserLoginAPI/role":
                if (user == null) {
                    return unauthorized();
                }
                Map<String, Object> role = new LinkedHashMap<>();
                for (String key : new String[]{"role", "userType", "userName", "mobile", "organizationName"}) {
                    role.put(key, user.get(key).getAsString());
                }
                return ok(role);
            case "location/getCoordinate":
                Map<String, Object> query = gson.fromJson(body, MAP);
                return ok(track(String.valueOf(query.get("dispatchCode")), now));
            case PREPAY:
                Map<String, Object> order = gson.fromJson(body, MAP);
                store(path, order);
                return ok(prepay(now));
            default:
                return result(404, "no such path: " + path, null);
        }
    }

    private Map<String, Object> appVersion() {
        Map<String, Object> out = gson.fromJson(data.getAsJsonObject("appVersion"), MAP);
        out.put("currentPackVision", bundleMd5);
        out.put("packUrl", getRootUrl() + "dist.zip");
        out.put("apkUrl", getRootUrl() + "app.apk");
        return out;
    }

    /** TrackBean：车牌、起止时间与当前时间之前的节点；未知单号没有节点 */
    private Map<String, Object> track(String dispatchCode, long now) {
        Map<String, Object> track = new LinkedHashMap<>();
        List<Map<String, Object>> nodes = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("dispatches")) {
            JsonObject dispatch = element.getAsJsonObject();
            if (!dispatch.get("dispatchCode").getAsString().equals(dispatchCode)) {
                continue;
            }
            track.put("vehicleNum", dispatch.get("vehicleNum").getAsString());
            track.put("startTime", dispatch.get("startTime").getAsString());
            track.put("endTime", dispatch.get("endTime").getAsString());
            JsonArray list = dispatch.getAsJsonArray("nodes");
            for (int i = 0; i < list.size(); i++) {
                JsonObject node = list.get(i).getAsJsonObject();
                long createDate = time(node, "time");
                if (createDate > now) {
                    continue;
                }
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("guid", i + 1);
                bean.put("dispatchId", dispatchCode);
                bean.put("traceType", node.get("traceType").getAsString());
                bean.put("traceDesc", node.get("traceDesc").getAsString());
                bean.put("createDate", createDate);
                bean.put("latitude", node.get("latitude").getAsDouble());
                bean.put("longitude", node.get("longitude").getAsDouble());
                bean.put("vehicleAddress", node.get("vehicleAddress").getAsString());
                nodes.add(bean);
            }
        }
        track.put("nodeList", nodes);
        return track;
    }

    /** 微信 App 支付参数：sign 为按键名排序的 k=v 串加 key 后的 MD5 大写 */
    private Map<String, Object> prepay(long now) {
        JsonObject wechat = data.getAsJsonObject("wechat");
        Map<String, String> order = new TreeMap<>();
        order.put("appid", wechat.get("appid").getAsString());
        order.put("partnerid", wechat.get("partnerid").getAsString());
        // WeChat Pay issues prepay ids from its own order API, and this one is made up from the
        // clock and a count, so WeChat will not accept it as a real order; because store runs
        // before prepay, the first call at now=5000 gets "wx50001".
        order.put("prepayid", "wx" + now + received(PREPAY).size());
        order.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        order.put("timestamp", String.valueOf(now / 1000));
        order.put("package", "Sign=WXPay");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : order.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append("key=").append(wechat.get("apiKey").getAsString());
        order.put("sign", md5Hex(text.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase());
        return Collections.singletonMap("order", order);
    }

    private JsonObject user(String accessToken) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("accessToken").getAsString().equals(accessToken)) {
                return user;
            }
        }
        return null;
    }

    private List<JsonObject> dispatchesOf(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("dispatches")) {
            if (element.getAsJsonObject().get("driver").getAsString().equals(user.get("userCode").getAsString())) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    private long time(JsonObject object, String key) {
        try {
            synchronized (format) {
                return format.parse(object.get(key).getAsString()).getTime();
            }
        } catch (ParseException e) {
            throw new IllegalStateException("bad time in backend.json: " + object.get(key), e);
        }
    }

    private void store(String path, Map<String, Object> body) {
        received.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>())).add(body);
    }

    private static Map<String, Object> ok(Object data) {
        return result(200, "ok", data);
    }

    private static Map<String, Object> unauthorized() {
        return result(401, "accessToken无效，请重新登录", null);
    }

    private static Map<String, Object> result(int code, String message, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("message", message);
        result.put("data", data);
        return result;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * 下载：像普通文件服务器一样答 Range（bytes=a-b 或 bytes=a-）：206、Content-Range 和所要的那一段；
     * 像一条慢速的手机网络那样发出：每 4 KB 之后停 25 ms
     */
    private static void download(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        int status = 200, from = 0, to = bytes.length - 1;
        // A suffix range such as "bytes=-500" or a list such as "bytes=0-9,20-29" does not match
        // RANGE, so it gets the whole body with 200, whereas an HTTP/1.1 server that honours
        // ranges would answer 206 with the bytes asked for.
        Matcher range = RANGE.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
        if (range.matches()) {
            status = 206;
            from = Integer.parseInt(range.group(1));
            to = range.group(2).isEmpty() ? to : Math.min(Integer.parseInt(range.group(2)), to);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, to + 1 - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = from; at <= to; at += 4096) {
                out.write(bytes, at, Math.min(4096, to + 1 - at));
                out.flush();
                Thread.sleep(25);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String md5Hex(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 手动运行：java gwtstub.BackendServer [port]，在项目根目录下 */
    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(backend.getRootUrl());
    }
}
