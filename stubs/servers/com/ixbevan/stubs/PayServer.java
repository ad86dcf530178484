/*
 * Stand-in for the game's pay server, which is not rebuilt: /pm/checktoken and /pm/reqorder on
 * 127.0.0.1. It reads a request the way ServerApi writes it (form field content, xor-encoded with
 * the shared key and URL-safe Base64, holding the fields, key among them) and answers the way
 * UserBean and OrderBean parse it: ret "ok" and data encoded with the request's key. An empty
 * token is refused. User ids, order ids and signs are its own. Each request's fields are kept.
 */
package com.ixbevan.stubs;

import com.ixbevan.common.IxConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PayServer implements Closeable {

    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private final AtomicInteger lastId = new AtomicInteger(10000);
    private final HttpServer server;

    public PayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pm/", this::handle);
        server.start();
    }

    /** host:port, the form of the SDK's cached host list. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String content = URLDecoder.decode(body.substring(body.indexOf('=') + 1), StandardCharsets.UTF_8);
        Map<String, String> fields = new LinkedHashMap<>();
        for (String item : xor(IxConstants.encodedKey, Base64.getUrlDecoder().decode(content)).split("&")) {
            int eq = item.indexOf('=');
            if (eq > 0) {
                fields.put(item.substring(0, eq), URLDecoder.decode(item.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        fields.put("path", exchange.getRequestURI().getPath());
        requests.add(fields);

        String key = fields.getOrDefault("key", "");
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject answer = new JSONObject();
        try {
            if (fields.get("path").endsWith("/checktoken") && fields.getOrDefault("token", "").isEmpty()) {
                answer.put("ret", "fail").put("data", new JSONObject().put("verify", false).put("reason", "empty token"));
            } else if (fields.get("path").endsWith("/checktoken")) {
                String id = String.valueOf(lastId.incrementAndGet());
                String ixt = UUID.randomUUID().toString();
                JSONObject user = new JSONObject().put("id", id).put("name", "player" + id).put("verify", true)
                        .put("ixt", ixt).put("ixx", now).put("ixs", md5(id + ixt + now)).put("xip", host());
                answer.put("ret", "ok").put("data", encode(key, user.toString()));
            } else {
                String orderId = now + lastId.incrementAndGet();
                String sign = md5(orderId + fields.get("amount") + fields.get("channId"));
                JSONObject order = new JSONObject().put("orderId", orderId).put("time", now)
                        .put("mpCallback", "http://" + host() + "/pm/notify").put("ext", "orderId=" + orderId + "&sign=" + sign);
                answer.put("ret", "ok").put("data", encode(key, order.toString()));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String xor(String key, byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ key.charAt(i % key.length()));
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    private static String encode(String key, String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        xor(key, data);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
