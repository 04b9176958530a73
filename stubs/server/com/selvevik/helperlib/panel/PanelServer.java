// Replacement of the app owner's web panel, which cannot be had here: a small JDK HTTP server on
// 127.0.0.1 that answers RemoteApi's calls from stubs/panel.json and keeps the proxy server list in
// memory.
package com.selvevik.helperlib.panel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PanelServer {
    private static PanelServer running;
    /** The panel's data; each start reads it again from stubs/panel.json. */
    public JSONObject data;

    private interface Answer {
        String of(HttpExchange exchange) throws Exception;
    }

    /** Starts the panel on the port, once in a JVM, and gives it its data afresh. */
    public static PanelServer start(int port) throws IOException, JSONException {
        if (running == null) {
            running = new PanelServer(port);
        }
        running.data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/panel.json")), UTF_8));
        return running;
    }

    private PanelServer(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route(server, "/settings", exchange -> new JSONArray().put(data.getJSONObject("settings")).toString());
        route(server, "/pic", exchange -> data.getString("picture"));
        route(server, "/config", exchange -> config());
        route(server, "/tv", exchange -> categories(form(exchange.getRequestURI().getRawQuery())));
        route(server, "/package", exchange -> data.getJSONObject("package").toString());
        route(server, "/endpoint", exchange -> endpoint(form(new String(exchange.getRequestBody().readAllBytes(), UTF_8))));
        server.start();
    }

    private static void route(HttpServer server, String path, Answer answer) {
        server.createContext(path, exchange -> {
            byte[] body;
            try {
                body = answer.of(exchange).getBytes(UTF_8);
            } catch (Exception e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /** The config, encrypted as CryptoUtils.decrypt reads it when the panel's settings say so. */
    private String config() throws Exception {
        String config = data.getJSONObject("config").toString();
        JSONObject settings = data.getJSONObject("settings");
        if (!settings.optBoolean("CONFIG_ENCRYPTED")) return config;
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] key = MessageDigest.getInstance("SHA-256").digest(settings.getString("MEDICAL").getBytes(UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(config.getBytes(UTF_8));
        String inner = Base64.getEncoder().encodeToString(ByteBuffer.allocate(16 + sealed.length).put(iv).put(sealed).array());
        return new JSONObject().put("encrypted", Base64.getEncoder().encodeToString(inner.getBytes(UTF_8))).toString();
    }

    /** All categories, or with action=random in the query one picked at random. */
    private String categories(Map<String, String> query) throws JSONException {
        JSONArray categories = data.getJSONArray("categories");
        if ("random".equals(query.get("action"))) {
            categories = new JSONArray().put(categories.get(new SecureRandom().nextInt(categories.length())));
        }
        return new JSONObject().put("categories", categories).toString();
    }

    /** No action lists the servers; an action with the right password changes the list. */
    private String endpoint(Map<String, String> form) throws JSONException {
        JSONArray servers = data.getJSONArray("servers");
        String action = form.get("action");
        if (action == null) return servers.toString();
        boolean done = data.getString("password").equals(form.get("password"));
        if (done) {
            int index = -1;
            for (int i = 0; i < servers.length(); i++) {
                if (servers.getJSONObject(i).getString("ip").equals(form.get("ip"))) index = i;
            }
            switch (action) {
                case "add":
                    JSONObject server = new JSONObject();
                    for (String key : new String[]{"ip", "prt", "user", "pass", "secret"}) {
                        server.put(key, form.get(key));
                    }
                    servers.put(server);
                    break;
                case "removeall":
                    data.put("servers", new JSONArray());
                    break;
                case "remove":
                    done = index >= 0;
                    if (done) servers.remove(index);
                    break;
                case "sponser":
                    done = index >= 0;
                    if (done) servers.getJSONObject(index).put("sponser", form.get("sponser"));
                    break;
                default:
                    done = false;
            }
        }
        return new JSONObject().put("done", done).toString();
    }

    /** The name=value pairs of a form body or a query; none when there is no query. */
    private static Map<String, String> form(String text) {
        Map<String, String> form = new HashMap<>();
        if (text == null) return form;
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), UTF_8), URLDecoder.decode(pair.substring(equals + 1), UTF_8));
            }
        }
        return form;
    }
}
