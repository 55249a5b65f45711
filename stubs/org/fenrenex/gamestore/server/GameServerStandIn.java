/*
 * Stands in for the game server that GameStoreClient talks to (the vendor's server is not to be
 * had): a plain HTTP server on 127.0.0.1 that keeps everything in memory. It signs device accounts
 * in, hands out matches, keeps reports (with the games they carry, handed back by report id), crash
 * reports and the results sent per account, and refuses client versions below a set minimum with
 * the error g4a_oldClientVersion. Errors answer a status other than 200 and {"error": code}.
 *
 * POST /account/device {deviceId, name}  -> {id, name, displayName, accountId, sessionId, products, playCount}
 * POST /match/next {gameId, previous?}   -> {matchId, seed}
 * GET  /game/{reportId}                  -> {state}, or 404 {"error": "g4a_gameNotFound"}
 * POST /report {data, userId?, screenshot?, state?, log?} -> {id}
 * POST /crash {report}                   -> {id}
 * POST /result {result}                  -> {} (kept under the session's account)
 */
package org.fenrenex.gamestore.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.fenrenex.util.SoftwareVersion;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class GameServerStandIn {

    private final HttpServer server;

    private final AtomicInteger ids = new AtomicInteger(1000);

    private final Random random = new Random();

    /** device id -> account (its sign-in answer without the session) */
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<String, JSONObject>();

    /** session id -> account id */
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

    /** report id -> the state of the game that the report carried */
    public final Map<Integer, String> games = new ConcurrentHashMap<Integer, String>();

    /** report id -> the report */
    public final Map<Integer, JSONObject> reports = new ConcurrentHashMap<Integer, JSONObject>();

    public final List<String> crashes = new CopyOnWriteArrayList<String>();

    /** account id -> the match results sent for it, which its ratings are made of */
    public final Map<String, List<String>> results = new ConcurrentHashMap<String, List<String>>();

    private volatile SoftwareVersion minVersion;

    /** Starts the server on a free port of 127.0.0.1. */
    public GameServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** @return the base URL to give the client (the system property crazy8s.server) */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Refuses clients older than the version with g4a_oldClientVersion; null accepts all. */
    public void refuseVersionsBelow(String version) throws ParseException {
        minVersion = version == null ? null : new SoftwareVersion(version);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            String version = exchange.getRequestHeaders().getFirst("X-Version");
            SoftwareVersion min = minVersion;
            if (min != null && (version == null || new SoftwareVersion(version).compareWith(min) < 0)) {
                status = 426;
                answer = error("g4a_oldClientVersion");
            } else {
                String session = exchange.getRequestHeaders().getFirst("X-Session");
                String accountId = session == null ? null : sessions.get(session);
                String path = exchange.getRequestURI().getPath();
                if (exchange.getRequestMethod().equals("GET") && path.startsWith("/game/")) {
                    String state = games.get(Integer.parseInt(path.substring(6)));
                    status = state == null ? 404 : 200;
                    answer = state == null ? error("g4a_gameNotFound") : new JSONObject().put("state", state);
                } else if (!exchange.getRequestMethod().equals("POST")) {
                    status = 404;
                    answer = error("g4a_unknownRequest");
                } else {
                    answer = post(path, accountId, readBody(exchange.getRequestBody()));
                    if (answer.has("error")) {
                        status = 404;
                    }
                }
            }
        } catch (JSONException | ParseException | NumberFormatException e) {
            status = 400;
            answer = error("g4a_badRequest");
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject post(String path, String accountId, JSONObject request) throws JSONException {
        switch (path) {
        case "/account/device": {
            String deviceId = request.getString("deviceId");
            JSONObject account = accounts.get(deviceId);
            if (account == null) {
                int id = ids.incrementAndGet();
                String name = request.optString("name", "");
                name = name.isEmpty() ? "player" + id : name;
                account = new JSONObject().put("id", id).put("name", name).put("displayName", name)
                        .put("accountId", "account-" + id).put("products", new JSONArray());
                accounts.put(deviceId, account);
            }
            String sessionId = UUID.randomUUID().toString();
            sessions.put(sessionId, account.getString("accountId"));
            List<String> played = results.get(account.getString("accountId"));
            return new JSONObject(account.toString()).put("sessionId", sessionId)
                    .put("playCount", played == null ? 0 : played.size());
        }
        case "/match/next":
            return new JSONObject().put("matchId", ids.incrementAndGet()).put("seed", random.nextLong());
        case "/report": {
            int id = ids.incrementAndGet();
            reports.put(id, request);
            if (request.has("state")) {
                games.put(id, request.getString("state"));
            }
            return new JSONObject().put("id", id);
        }
        case "/crash":
            crashes.add(request.getString("report"));
            return new JSONObject().put("id", ids.incrementAndGet());
        case "/result":
            results.computeIfAbsent(accountId == null ? "" : accountId, k -> new CopyOnWriteArrayList<String>())
                    .add(request.getString("result"));
            return new JSONObject();
        default:
            return error("g4a_unknownRequest");
        }
    }

    private static JSONObject readBody(InputStream in) throws IOException, JSONException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private static JSONObject error(String code) {
        try {
            return new JSONObject().put("error", code);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
