/*
 * Stand-in for the app's backend (the service behind DataBase.getWebService): a small working
 * replacement on the JDK's HTTP server, state in memory, seeded from stubs/seed.json.
 * The app's URL stays as written; http.proxyHost/http.proxyPort point it at this server.
 */
package com.pelnetro.postman.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {
    /** One call of the service: the request's JSON in, the answer's JSON out. */
    public interface Method {
        JSONObject call(JSONObject request) throws Exception;
    }

    /** Thrown by a call whose Guid does not belong to its user: answered with state "login". */
    public static class LoginRequired extends Exception {
    }

    private static BackendServer running;

    public final Store store;
    private final Map<String, Method> methods = new HashMap<>();
    private final HttpServer server;

    private BackendServer(Store store) throws IOException {
        this.store = store;
        Accounts.register(this);
        Security.register(this);
        Lobby.register(this);
        Wallet.register(this);
        OrderDetail.register(this);
        MyOrders.register(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the service once, on a free port, and points the JVM's HTTP proxy at it. */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            running = new BackendServer(new Store(Paths.get("stubs/seed.json")));
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(running.port()));
        }
        return running;
    }

    /** Puts the state back to the seed, so that each test starts from the same data. */
    public static synchronized BackendServer reset() throws IOException {
        start().store.reset();
        return running;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void register(String name, Method method) {
        methods.put(name, method);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/images/")) {
                Path file = Paths.get("stubs", path.substring(1));
                if (Files.isRegularFile(file)) {
                    body = Files.readAllBytes(file);
                    type = "image/png";
                } else {
                    status = 404;
                    body = new byte[0];
                }
            } else if (path.equals("/MobileInterface/AppService.aspx")) {
                body = answer(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))
                        .toString().getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                body = new byte[0];
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Answers one request body; an unknown method is an error the app shows as "no". */
    public JSONObject answer(String requestBody) throws Exception {
        JSONObject request = new JSONObject(requestBody);
        Method method = methods.get(request.optString("method"));
        if (method == null) {
            return reply("no", "未知的接口：" + request.optString("method"));
        }
        synchronized (store) {
            try {
                return method.call(request);
            } catch (LoginRequired e) {
                return reply("login", "登录已失效，请重新登录");
            }
        }
    }

    public static JSONObject reply(String state, String msg) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("state", state);
            answer.put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
