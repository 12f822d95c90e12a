// Stand-in for the game's online leaderboard server, which can't be had; it keeps scores in memory.
// Serves the requests of unnamed.LeaderboardClient on localhost (default port 8090):
//   GET /midn                                                           -> "MIDN <id>" (a new id per request)
//   GET /leaderboard?ac=SubmitScore&midn=<id>&gameid=<g>&name=<n>&score=<s> -> "YES" (in the top ten) or "NO"
//   GET /leaderboard?ac=ScoreBoard&midn=<id>&gameid=<g>                 -> "#name,score#name,score#" ("#" if none)
// Run: java stubs/LeaderboardServer.java [port]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardServer {
    static final int TOP = 10;

    record Entry(String name, int score) {
    }

    final Map<String, List<Entry>> boards = new HashMap<>();
    int nextMidn = 1;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        LeaderboardServer board = new LeaderboardServer();
        server.createContext("/", board::handle);
        server.start();
        System.out.println("Leaderboard stand-in on http://localhost:" + port + "/ (/midn, /leaderboard)");
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String action = q.getOrDefault("ac", "");
        if (path.equals("/midn")) {
            reply(ex, 200, "MIDN " + nextMidn++);
        } else if (!path.equals("/leaderboard")) {
            reply(ex, 404, "unknown path");
        } else if (!action.equals("SubmitScore") && !action.equals("ScoreBoard")) {
            reply(ex, 404, "unknown action");
        } else if (q.getOrDefault("gameid", "").isEmpty()) {
            reply(ex, 400, "missing gameid");
        } else if (action.equals("ScoreBoard")) {
            StringBuilder sb = new StringBuilder("#");
            for (Entry e : boards.getOrDefault(q.get("gameid"), List.of())) {
                sb.append(e.name()).append(',').append(e.score()).append('#');
            }
            reply(ex, 200, sb.toString());
        } else {
            String name = q.getOrDefault("name", "").replaceAll("[#,]", "");
            int score;
            try {
                score = Integer.parseInt(q.getOrDefault("score", "").trim());
            } catch (NumberFormatException e) {
                reply(ex, 400, "bad score");
                return;
            }
            if (name.isEmpty()) {
                reply(ex, 400, "missing name");
                return;
            }
            List<Entry> list = boards.computeIfAbsent(q.get("gameid"), g -> new ArrayList<>());
            int at = 0;
            while (at < list.size() && list.get(at).score() >= score) {
                at++; // ties keep submission order
            }
            if (at < TOP) {
                list.add(at, new Entry(name, score));
                if (list.size() > TOP) {
                    list.remove(TOP);
                }
            }
            reply(ex, 200, at < TOP ? "YES" : "NO");
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                // skip a badly encoded parameter
            }
        }
        return q;
    }

    static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        ex.close();
    }
}
