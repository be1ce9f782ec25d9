/*
 * Stand-in for the statistics server that the app's statistics module (NetAdapter.url) posts to.
 * It takes the POST body at the URL's path (Base64 text of DES/ECB/PKCS5Padding ciphertext, key as in
 * the app's DESUtils), decodes it, parses the ReqBean JSON, keeps every entry of its "datas" array and
 * answers "success". A body it cannot read gets a failure text. A test can make it answer any text
 * instead (respondWith).
 */
package com.dradera.mobile.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class StatsServer {

    /** Same 8-byte key as the app's DESUtils. */
    private static final String KEY = "hzStat01";
    private static final String PATH = "/stat/app";

    private final HttpServer server;
    private final List<Map<String, Object>> events = new ArrayList<>();
    private final List<Map<String, Object>> requests = new ArrayList<>();
    private volatile String reply;

    private StatsServer(HttpServer server) {
        this.server = server;
    }

    public static StatsServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StatsServer s = new StatsServer(http);
        http.createContext(PATH, s::handle);
        http.start();
        return s;
    }

    /** The full URL to set NetAdapter.url to. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /** Every event (one "datas" entry, as a map of its fields) of every accepted request, in order. */
    public synchronized List<Map<String, Object>> events() {
        return new ArrayList<>(events);
    }

    /** Every accepted request's ReqBean fields (with its "datas" list), in order. */
    public synchronized List<Map<String, Object>> requests() {
        return new ArrayList<>(requests);
    }

    /** From now on answer every request with this text and keep nothing; null goes back to normal. */
    public void respondWith(String body) {
        reply = body;
    }

    @SuppressWarnings("unchecked")
    private void handle(HttpExchange ex) throws IOException {
        String answer;
        try {
            byte[] body = readAll(ex.getRequestBody());
            String forced = reply;
            if (forced != null) {
                answer = forced;
            } else {
                String json = decode(new String(body, StandardCharsets.US_ASCII).trim());
                JsonObject req = JsonParser.parseString(json).getAsJsonObject();
                JsonArray datas = req.getAsJsonArray("datas");
                Gson gson = new Gson();
                synchronized (this) {
                    requests.add(gson.fromJson(req, Map.class));
                    if (datas != null) {
                        for (JsonElement e : datas) {
                            events.add(gson.fromJson(e, Map.class));
                        }
                    }
                }
                answer = "{\"result\":\"success\"}";
            }
        } catch (Exception e) {
            answer = "{\"result\":\"failure\",\"msg\":\"unreadable body\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String decode(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "DES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
