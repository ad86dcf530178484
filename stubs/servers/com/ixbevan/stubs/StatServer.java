/*
 * Stand-in for the stat server, which is not rebuilt: /ss on 127.0.0.1. It reads a body the way
 * HttpSender and PayloadCodec send it (gzip of the report, xor-encoded with the stat key and
 * URL-safe Base64), keeps each report, and answers {"res":"ok","config":{...}} with the online
 * parameters it was started with and "takenN": "yes" for its Nth report, encoded as HttpSender
 * decodes it.
 */
package com.ixbevan.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

public class StatServer implements Closeable {

    private static final String KEY = "KEY_PLACEHOLDER";

    /** Each report received, in order. */
    public final BlockingQueue<JSONObject> reports = new LinkedBlockingQueue<>();
    private final Map<String, String> config;
    private final AtomicInteger taken = new AtomicInteger();
    private final HttpServer server;

    public StatServer(Map<String, String> config) throws IOException {
        this.config = config;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ss", this::handle);
        server.start();
    }

    /** The upload address, the form of the SDK's logUrl setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ss";
    }

    /** How many reports the server has taken. */
    public int taken() {
        return taken.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()))) {
            body = in.readAllBytes();
        }
        String answer;
        try {
            JSONObject report = new JSONObject(xor(Base64.getUrlDecoder().decode(body)));
            JSONObject online = new JSONObject(config).put("taken" + taken.incrementAndGet(), "yes");
            reports.add(report);
            answer = new JSONObject().put("res", "ok").put("config", online).toString();
        } catch (Exception e) {
            answer = "{\"res\":\"bad report\"}";
        }
        byte[] data = answer.getBytes(StandardCharsets.UTF_8);
        xor(data);
        byte[] out = Base64.getUrlEncoder().withoutPadding().encode(data);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String xor(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ KEY.charAt(i % KEY.length()));
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
