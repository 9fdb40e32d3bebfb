/* Stand-in for the app's server (https://api-host.example/pocket/, which can't be had here): the .php
   endpoints the app calls and the photo/ images, over the JDK's HTTP server. Accounts, history and
   messages are seeded from stubs/server/data.txt and kept in memory.
   Start from the project's folder: java stubs/server/pocket/Server.java 8080 */
package pocket;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Server {
    static final String DIR = "stubs/server/";

    static class Account {
        int coins;
        String code;
        List<String[]> history = new ArrayList<>(); // newest first: coins, type, id, status, tnx
    }

    final Map<String, Account> accounts = new HashMap<>();
    final List<String[]> messages = new ArrayList<>();
    String key;
    int tnx;

    public static HttpServer start(int port) throws IOException {
        Server server = new Server();
        for (String line : Files.readAllLines(Paths.get(DIR + "data.txt"))) {
            String[] f = line.split(" ", 5);
            if (f[0].equals("key")) {
                server.key = f[1];
            } else if (f[0].equals("account")) {
                Account account = new Account();
                account.coins = Integer.parseInt(f[2]);
                account.code = f[3];
                server.accounts.put(f[1], account);
            } else if (f[0].equals("history")) {
                server.record(server.accounts.get(f[1]), Integer.parseInt(f[2]), f[4], f[3]);
            } else if (f[0].equals("message")) {
                server.messages.add(line.split(" ", 3));
            }
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/pocket/", server::handle);
        http.start();
        return http;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Serving http://127.0.0.1:" + start(Integer.parseInt(args[0])).getAddress().getPort() + "/pocket/");
    }

    void record(Account account, int coins, String type, String status) {
        tnx++;
        account.history.add(0, new String[]{"" + coins, type, "" + tnx, status, "TXN" + (1000 + tnx)});
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/pocket/".length());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/pocket/";
        Map<String, String> p = form(exchange.getRequestURI().getRawQuery());
        p.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        Account account = accounts.get(p.containsKey("id") ? p.get("id") : p.get("email"));
        String body = null;
        if (path.equals("getdata.php")) {
            body = account == null ? json("status", "fail", "msg", "Unknown user")
                    : json("wallet", "" + account.coins, "id", account.code, "banner", base + "photo/banner.png");
        } else if (path.equals("google.php")) {
            body = withdraw(account, p.get("amount"), "Google Play");
        } else if (path.equals("new_paytm.php")) {
            String amount = Map.of("1", "110", "2", "550", "3", "1100").get(p.get("amount")); // plan codes only
            body = key.equals(p.get("key")) ? withdraw(account, amount, "Paytm")
                    : json("status", "fail", "msg", "Invalid key", "wallet", "");
        } else if (path.equals("history.php") && account != null) {
            List<String> rows = new ArrayList<>();
            for (String[] h : account.history) {
                String icon = base + "photo/" + h[1].toLowerCase().replace(" ", "") + ".png";
                rows.add(json("point", h[0], "type", h[1], "id", h[2], "status", h[3], "tnx", h[4], "icon", icon));
            }
            body = "[" + String.join(",", rows) + "]";
        } else if (path.equals("mess.php")) {
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < messages.size(); i++) {
                rows.add(json("points", messages.get(i)[1], "type", messages.get(i)[2], "id", "" + (i + 1)));
            }
            body = "[" + String.join(",", rows) + "]";
        }
        Path photo = Paths.get(DIR, path);
        byte[] bytes = body != null ? body.getBytes(StandardCharsets.UTF_8)
                : path.startsWith("photo/") && Files.isRegularFile(photo) ? Files.readAllBytes(photo) : null;
        exchange.getResponseHeaders().set("Content-Type", body != null ? "application/json" : "image/png");
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    String withdraw(Account account, String amount, String type) {
        if (account == null) {
            return json("status", "fail", "msg", "Unknown user", "wallet", "");
        }
        int coins;
        try {
            coins = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            coins = 0;
        }
        if (coins <= 0) {
            return json("status", "fail", "msg", "Enter an amount of coins", "wallet", "" + account.coins);
        }
        if (coins > account.coins) {
            return json("status", "fail", "msg", "Not enough coins", "wallet", "" + account.coins);
        }
        account.coins -= coins;
        record(account, coins, type, "Pending");
        return json("status", "ok", "msg", coins + " coins sent to " + type, "wallet", "" + account.coins);
    }

    static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return map;
    }

    static String json(String... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            out.append(i == 0 ? "" : ",").append(quote(pairs[i])).append(':').append(quote(pairs[i + 1]));
        }
        return out.append('}').toString();
    }

    static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
