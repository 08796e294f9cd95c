// Stand-in for the app's server, which can't be had here: a small HTTP server on this machine with the
// endpoints of com.example.onlinehubs.Api.ApiService. It loads data.properties beside it and keeps its
// users, wallets and OTP sessions in memory while it runs. From the project's root:
//   java stubs/server/Server.java
package server;

import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Function;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Server {
    record User(String id, String name, String mobile, String password, String status) {}

    final Properties data = new Properties();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Integer> wallets = new HashMap<>();
    final Map<String, String> otps = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(8085);
        System.out.println("Serving on http://localhost:8085/");
    }

    public static HttpServer start(int port) throws IOException {
        Server s = new Server();
        try (Reader reader = Files.newBufferedReader(Path.of("stubs/server/data.properties"))) {
            s.data.load(reader);
        }
        for (int id = 1; s.data.containsKey("user." + id); id++) {
            String[] f = s.data.getProperty("user." + id).split(",");
            s.add(f[0], f[1], f[2], f[3], Integer.parseInt(f[4]));
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route(http, "/login", f -> s.answer(s.byMobile(f.get("mobile")), "failure"));
        route(http, "/register", s::register);
        route(http, "/whatsapp", f -> obj("number", q(s.data.getProperty("whatsapp"))));
        route(http, "/message", f -> obj("news", "[" + obj("terms", q(s.data.getProperty("terms"))) + "]"));
        route(http, "/wallet", f -> obj("amount", q(String.valueOf(s.wallet(f.get("p_id"))))));
        route(http, "/withdraw", s::withdraw);
        route(http, "/sendotp", s::sendotp);
        route(http, "/checkotp", s::checkotp);
        http.start();
        return http;
    }

    // Each endpoint reads the form the app posts; a refusal (IllegalArgumentException) answers 400 with its text.
    static void route(HttpServer http, String path, Function<Map<String, String>, String> endpoint) {
        http.createContext(path, exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
            }
            int code = 200;
            String body;
            try {
                body = endpoint.apply(form);
            } catch (IllegalArgumentException refusal) {
                code = 400;
                body = refusal.getMessage();
            }
            byte[] bytes = body.getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json" : "text/plain");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    String register(Map<String, String> f) {
        if (byMobile(f.get("mobile")) != null) return answer(null, "Mobile number already registered");
        return answer(add(f.get("name"), f.get("mobile"), f.get("password"), "1", 0), null);
    }

    String withdraw(Map<String, String> f) {
        for (String field : "date p_id name bank mobile amount acc_no ifsc upi_id holder_name".split(" ")) {
            if (f.getOrDefault(field, "").isEmpty()) throw new IllegalArgumentException("Missing " + field);
        }
        int wallet = wallet(f.get("p_id")), amount = Integer.parseInt(f.get("amount"));
        if (amount <= 0) throw new IllegalArgumentException("Invalid amount");
        if (amount > wallet) throw new IllegalArgumentException("Insufficient balance");
        wallets.put(f.get("p_id"), wallet - amount);
        return obj("message", q("Withdrawal of " + amount + " requested"));
    }

    String sendotp(Map<String, String> f) {
        String session = UUID.randomUUID().toString();
        String code = String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
        otps.put(session, code);
        System.out.println("OTP for " + f.get("mobile") + ": " + code);
        return obj("session_id", q(session));
    }

    String checkotp(Map<String, String> f) {
        String session = f.get("session_id"), code = otps.get(session);
        if (code == null || !code.equals(f.get("otp"))) throw new IllegalArgumentException("Invalid OTP");
        otps.remove(session);
        return obj("session_id", q(session));
    }

    User add(String name, String mobile, String password, String status, int wallet) {
        User u = new User(String.valueOf(users.size() + 1), name, mobile, password, status);
        users.put(u.id(), u);
        wallets.put(u.id(), wallet);
        return u;
    }

    User byMobile(String mobile) {
        return users.values().stream().filter(u -> u.mobile().equals(mobile)).findFirst().orElse(null);
    }

    int wallet(String id) {
        if (!wallets.containsKey(id)) throw new IllegalArgumentException("Unknown user");
        return wallets.get(id);
    }

    // Login_res: res "success" with data [the user], or the given res with no data.
    static String answer(User u, String refusal) {
        if (u == null) return obj("res", q(refusal), "data", "[]");
        return obj("res", q("success"), "data", "[" + obj("pId", q(u.id()), "pFName", q(u.name()),
                "pMobile", q(u.mobile()), "password", q(u.password()), "status", q(u.status())) + "]");
    }

    // A JSON object from keys and their values, each value already JSON.
    static String obj(String... keysAndValues) {
        StringJoiner json = new StringJoiner(",", "{", "}");
        for (int i = 0; i < keysAndValues.length; i += 2) json.add(q(keysAndValues[i]) + ":" + keysAndValues[i + 1]);
        return json.toString();
    }

    static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
