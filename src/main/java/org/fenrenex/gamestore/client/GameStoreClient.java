package org.fenrenex.gamestore.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import org.fenrenex.game.config.GameConfig;
import org.fenrenex.game.controller.server.GameSeed;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.rating.ILocalSession;
import org.fenrenex.match.Match;
import org.fenrenex.match.MatchResult;
import org.fenrenex.util.SoftwareVersion;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.account.user.model.User;
import common.util.account.session.ISessionToken;
import engine.base.store.products.ProductSet;
import engine.base.store.products.ProductType;

/**
 * The client of the game server, which keeps accounts, matches, reported games and reports. It
 * speaks JSON over HTTP; game states travel as Base64 text of their Java serialization. The client
 * starts offline, with the ANONYMOUS account; signIn makes it online. Every call that reaches the
 * server blocks, so it belongs off the UI thread.
 */
public class GameStoreClient implements StoreClient {

    /** The system property that names the server's base URL instead of the one the app gives. */
    public static final String SERVER_PROPERTY = "crazy8s.server";

    private final String baseUrl;

    private final SoftwareVersion version;

    private final GameConfig config;

    private final String deviceId;

    private final LoginStore prefs;

    private final LocalSession localSession = new LocalSession();

    private volatile StoreAccount account = StoreAccount.ANONYMOUS;

    public GameStoreClient(String baseUrl, SoftwareVersion version, GameConfig config, String deviceId,
            LoginStore prefs) {
        this.baseUrl = System.getProperty(SERVER_PROPERTY, baseUrl);
        this.version = version;
        this.config = config;
        this.deviceId = deviceId;
        this.prefs = prefs;
    }

    public StoreAccount getAccount() {
        return account;
    }

    /** Sets the name that the device's account signs in with. */
    public void setPlayerName(String name) {
        prefs.put("playerName", name);
    }

    @Override
    public ILocalSession getLocalSession() {
        return localSession;
    }

    @Override
    public SoftwareVersion getClientVersion() {
        return version;
    }

    /** Signs the device's account in; the account is online afterwards. */
    public StoreAccount signIn() throws IOException {
        try {
            JSONObject request = new JSONObject().put("deviceId", deviceId).put("name", prefs.get("playerName"));
            JSONObject answer = call("POST", "/account/device", request);
            ProductSet products = new ProductSet();
            JSONArray owned = answer.optJSONArray("products");
            for (int i = 0; owned != null && i < owned.length(); i++) {
                products.add(ProductType.valueOf(owned.getString(i).toUpperCase(Locale.ROOT)));
            }
            User user = new User(answer.getLong("id"), answer.getString("name"), answer.getString("displayName"), null);
            account = new StoreAccount(user, answer.getString("accountId"), answer.getString("sessionId"), products,
                    answer.optInt("playCount"));
            return account;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Signs out on this device; the offline account is used afterwards. */
    public void signOut() {
        account = StoreAccount.ANONYMOUS;
    }

    /**
     * Asks the server for the account's next match; the result of the previous one, if any, goes
     * along.
     */
    public Match downloadMatch(long gameId, MatchResult previous) throws IOException {
        try {
            JSONObject request = new JSONObject().put("gameId", gameId);
            if (previous != null) {
                request.put("previous", encode(previous));
            }
            JSONObject answer = call("POST", "/match/next", request);
            return new Match(answer.getLong("matchId"), gameId, version, new GameSeed(answer.getLong("seed")));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Loads a game that was reported to the server, by the id of its report. */
    public ReportedGame downloadGame(long reportId) throws IOException {
        try {
            return (ReportedGame) decode(call("GET", "/game/" + reportId, null).getString("state"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    @Override
    public int submitReport(User user, JSONObject data, byte[] screenshot, GameSeed seed,
            GameModel<?, ?, ?> model, List<List<PlayerMove>> moves, byte[] log) throws IOException {
        try {
            JSONObject request = new JSONObject().put("data", data);
            if (user != null) {
                request.put("userId", user.getId());
            }
            if (screenshot != null) {
                request.put("screenshot", Base64.getEncoder().encodeToString(screenshot));
            }
            if (model != null) {
                request.put("state", encode(new ReportedGame(model, moves)));
            }
            if (log != null) {
                request.put("log", Base64.getEncoder().encodeToString(log));
            }
            return call("POST", "/report", request).getInt("id");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Sends the report of a crash. @return the server's id for it */
    public int submitCrash(String report) throws IOException {
        try {
            return call("POST", "/crash", new JSONObject().put("report", report)).getInt("id");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * Sends a request to the server, with the game, the version and the session if there is one,
     * and returns its JSON answer; any answer but 200 is an IOException whose message is the
     * server's error code (such as g4a_oldClientVersion) when it gives one.
     */
    private JSONObject call(String method, String path, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod(method);
            connection.setRequestProperty("X-Game", config.getGameId());
            connection.setRequestProperty("X-Version", version.toString());
            if (account.getSessionId() != null) {
                connection.setRequestProperty("X-Session", account.getSessionId());
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                InputStream error = connection.getErrorStream();
                String code = error == null ? null
                        : new JSONObject(new String(error.readAllBytes(), StandardCharsets.UTF_8)).optString("error", null);
                throw new IOException(code != null ? code : method + " " + path + ": HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(Serializable object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    private static Object decode(String text) throws IOException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text)))) {
            return in.readObject();
        } catch (ClassNotFoundException | IllegalArgumentException e) {
            throw new IOException(e);
        }
    }

    /** The state of a reported game: its model and the moves made so far. */
    public static class ReportedGame implements Serializable {

        private static final long serialVersionUID = 1L;

        public final GameModel<?, ?, ?> model;

        public final List<List<PlayerMove>> moves;

        ReportedGame(GameModel<?, ?, ?> model, List<List<PlayerMove>> moves) {
            this.model = model;
            this.moves = moves;
        }
    }

    /** Keeps the results of matches played offline in memory until they are sent. */
    private class LocalSession implements ILocalSession {

        private final List<MatchResult> results = new ArrayList<MatchResult>();

        @Override
        public synchronized void recordResult(long gameId, ISessionToken token, MatchResult result, Match info) {
            results.add(result);
        }

        /** Sends on a thread of its own, since the callers run on the UI thread. */
        @Override
        public void sendResults() {
            new Thread(this::send, "ResultSender").start();
        }

        private synchronized void send() {
            while (!results.isEmpty()) {
                try {
                    call("POST", "/result", new JSONObject().put("result", encode(results.get(0))));
                } catch (IOException | JSONException e) {
                    System.err.println("results stay recorded: " + e);
                    return;
                }
                results.remove(0);
            }
        }
    }
}
