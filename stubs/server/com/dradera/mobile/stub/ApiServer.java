/*
 * Stand-in for the app's API server (HostSchedule.SERVER_HOST): a plain JDK HttpServer on loopback.
 * It takes the signed POST form (timestamp, appType, lt, session, args, sign) or a multipart upload at
 * <baseUrl><method>, checks the sign like TaobaoUtils.signTopRequest with the key from config.json, records
 * each request, and answers {"State":0,"Msg":"","Data":"<json text>"} from its data files
 * (class path "stubs/api/..."; "{root}" in them becomes the server root URL). It also serves <root>img/<file>.
 */
package com.dradera.mobile.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    /** One request as received: method name (URL path after the base), its string fields, its file parts. */
    public static final class Call {
        public final String method;
        public final Map<String, String> fields = new LinkedHashMap<>();
        /** part name -> "fileName (N bytes)" */
        public final Map<String, String> files = new LinkedHashMap<>();

        Call(String method) { this.method = method; }

        @Override
        public String toString() { return method + " " + fields + (files.isEmpty() ? "" : " " + files); }
    }

    private static final String BASE_PATH = "/compatible/";
    private final HttpServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> overrides = new ConcurrentHashMap<>();
    private final Map<String, Refusal> dropped = new ConcurrentHashMap<>();

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BASE_PATH, this::api);
        server.createContext("/img/", this::image);
        server.start();
    }

    public static ApiServer start() throws IOException { return new ApiServer(); }

    public void stop() { server.stop(0); }

    /** "http://localhost:PORT/" */
    public String rootUrl() { return "http://localhost:" + server.getAddress().getPort() + "/"; }

    /** "http://localhost:PORT/compatible/": put it in HostSchedule.SERVER_HOST[0]. */
    public String baseUrl() { return rootUrl() + BASE_PATH.substring(1); }

    /** Requests received so far, oldest first. */
    public List<Call> requests() { synchronized (calls) { return new ArrayList<>(calls); } }

    /** Replaces the content of one data file (e.g. "releases.json") for this server; null restores it. */
    public ApiServer data(String name, String json) {
        if (json == null) overrides.remove(name); else overrides.put(name, json);
        return this;
    }

    /**
     * Refuses every later call made with this session with the given State (1004: session cleared,
     * 1005: going offline) and message; a null message accepts the session again.
     */
    public ApiServer drop(String session, int state, String msg) {
        if (msg == null) dropped.remove(session); else dropped.put(session, new Refusal(state, msg));
        return this;
    }

    private String file(String name) throws IOException {
        String text = overrides.get(name);
        if (text == null) text = new String(resource(name), StandardCharsets.UTF_8);
        return text.replace("{root}", rootUrl());
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = ApiServer.class.getClassLoader().getResourceAsStream("stubs/api/" + name)) {
            if (in == null) throw new IOException("no data file " + name);
            return in.readAllBytes();
        }
    }

    private JsonElement json(String name) throws IOException { return JsonParser.parseString(file(name)); }

    private void image(HttpExchange ex) throws IOException {
        byte[] body;
        try {
            body = resource("img/" + ex.getRequestURI().getPath().substring("/img/".length()));
        } catch (IOException e) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        send(ex, 200, "image/png", body);
    }

    private void api(HttpExchange ex) throws IOException {
        Call call = new Call(ex.getRequestURI().getPath().substring(BASE_PATH.length()));
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("multipart/form-data")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + 9), call);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                call.fields.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        calls.add(call);
        JsonObject reply = new JsonObject();
        try {
            reply.addProperty("Data", answer(call));
            reply.addProperty("State", 0);
            reply.addProperty("Msg", "");
        } catch (Refusal r) {
            reply.addProperty("State", r.state);
            reply.addProperty("Msg", r.getMessage());
        } catch (RuntimeException | IOException e) {
            reply.addProperty("State", 1);
            reply.addProperty("Msg", e.toString());
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static final class Refusal extends Exception {
        final int state;
        Refusal(int state, String msg) { super(msg); this.state = state; }
    }

    /** The Data text for a call whose sign is right. */
    private String answer(Call call) throws IOException, Refusal {
        TreeMap<String, String> signed = new TreeMap<>(call.fields);
        signed.remove("sign");
        String key = json("config.json").getAsJsonObject().get("signKey").getAsString();
        if (!sign(signed, key).equals(call.fields.get("sign"))) throw new Refusal(1002, "签名错误");
        Refusal drop = dropped.get(String.valueOf(call.fields.get("session")));
        if (drop != null) throw new Refusal(drop.state, drop.getMessage());
        String argsText = call.fields.get("args");
        JsonObject args = argsText == null ? new JsonObject() : JsonParser.parseString(argsText).getAsJsonObject();
        switch (call.method) {
            case "Download/GetLatestVersion": {
                JsonObject newest = null;
                for (JsonElement e : json("releases.json").getAsJsonArray()) {
                    JsonObject r = e.getAsJsonObject();
                    if (newest == null || r.get("VersionCode").getAsInt() > newest.get("VersionCode").getAsInt()) newest = r;
                }
                return newest == null ? "" : gson.toJson(newest);
            }
            case "Home/StartUpImage": {
                // The ad of the asked Position whose screen size is nearest the asked one; none -> empty Data.
                JsonObject best = null;
                long bestDiff = Long.MAX_VALUE;
                for (JsonElement e : json("ads.json").getAsJsonArray()) {
                    JsonObject ad = e.getAsJsonObject();
                    if (ad.get("Position").getAsInt() != intArg(args, "Position")) continue;
                    long diff = Math.abs(ad.get("ScreenWidth").getAsLong() - intArg(args, "ScreenWidth"))
                            + Math.abs(ad.get("ScreenHeight").getAsLong() - intArg(args, "ScreenHeight"));
                    if (diff < bestDiff) { best = ad; bestDiff = diff; }
                }
                if (best == null) return "";
                JsonObject out = new JsonObject();
                for (String f : new String[]{"Path", "LinkTo", "Title"}) out.add(f, best.get(f));
                return gson.toJson(out);
            }
            case "home/SyncLoginFromH5": {
                for (JsonElement e : json("sessions.json").getAsJsonArray()) {
                    JsonObject s = e.getAsJsonObject();
                    if (s.get("H5Session").getAsString().equals(strArg(args, "H5Session"))) {
                        JsonObject rps = new JsonObject();
                        rps.addProperty("Session", UUID.randomUUID().toString().replace("-", ""));
                        rps.add("BindingUserGuId", s.get("BindingUserGuId"));
                        rps.addProperty("OtherLoginBranch", 0);
                        rps.add("UserInfo", s.get("UserInfo"));
                        return gson.toJson(rps);
                    }
                }
                throw new Refusal(1001, "H5登录状态无效，请重新登录");
            }
            case "Home/GetBanner":
                return gson.toJson(json("banners.json"));
            case "Product/GetInsuranceCategory":
                return gson.toJson(json("categories.json"));
            case "Product/GetProList": {
                JsonElement list = json("products.json").getAsJsonObject().get(strArg(args, "Title"));
                return gson.toJson(list == null ? new JsonArray() : list);
            }
            default:
                throw new Refusal(1003, "未知的接口: " + call.method);
        }
    }

    private static int intArg(JsonObject args, String name) {
        return args.has(name) ? args.get(name).getAsInt() : 0;
    }

    private static String strArg(JsonObject args, String name) {
        return args.has(name) ? args.get(name).getAsString() : "";
    }

    /** secret + sorted non-empty key/value pairs + secret, MD5 of the UTF-8 bytes, upper-case hex. */
    static String sign(TreeMap<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder(secret);
        params.forEach((k, v) -> { if (!k.isEmpty() && v != null && !v.isEmpty()) sb.append(k).append(v); });
        sb.append(secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private static void readMultipart(byte[] body, String boundary, Call call) {
        // ISO-8859-1 keeps one char per byte, so file parts keep their length; text fields are re-read as UTF-8.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            Matcher name = NAME.matcher(headers), file = FILE.matcher(headers);
            if (!name.find()) continue;
            if (file.find()) {
                call.files.put(name.group(1), file.group(1) + " (" + value.length() + " bytes)");
            } else {
                call.fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
