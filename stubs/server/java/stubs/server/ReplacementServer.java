// Replacement server for the app's backend: answers the app's calls by path from in-memory state seeded from data.json.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Routes are keyed by path alone (any HTTP method, any host); a key ending in "/" answers every
 * path below it. Each route class registers its paths in {@link #start(int)}.
 */
public final class ReplacementServer {

    /**
     * Envelope codes: success (the app's ApiException.successCode), and the error form the app shows
     * as a toast (its msg): any code but 0, 1 (logged in elsewhere), 2 (login expired) and 18001.
     */
    public static final int SUCCESS_CODE = 0;
    public static final int FAIL_CODE = 500;
    /** The app's tokenExpiredCode: the app logs the user out. */
    public static final int EXPIRED_CODE = 2;

    /** Where uploaded files are served back. */
    static final String FILES_PATH = "/files/";

    public interface Route {
        void handle(Call call) throws IOException;
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final JsonObject state;
    private final Map<String, Call.Part> files = new HashMap<>();
    private ServerSocket chat;
    private ServerSocket positions;
    private final AtomicInteger callsUnderWay = new AtomicInteger();
    private volatile long lastCallEnded = System.currentTimeMillis();

    private ReplacementServer(HttpServer http, JsonObject state) {
        this.http = http;
        this.state = state;
    }

    /** Binds 127.0.0.1 on the port (0 = a free one), starts, and returns the running server. */
    public static ReplacementServer start(int port) {
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ReplacementServer server = new ReplacementServer(http, loadSeed());
        server.route(FILES_PATH, server::serveFile);
        LoginRoutes.register(server);
        MallRoutes.register(server);
        DriverRoutes.register(server);
        // The live chat socket: a free port for a free HTTP port (tests read chatPort()), else the app's own.
        server.chat = listen(port == 0 ? 0 : ChatSocket.APP_PORT, "chat", new ChatSocket(server)::serve);
        server.positions = listen(port == 0 ? 0 : PositionSocket.APP_PORT, "position", new PositionSocket(server)::serve);
        RefinedOilRoutes.register(server);
        OilDepositRoutes.register(server);
        SalesRoutes.register(server);
        CheckRoutes.register(server);
        MapRoutes.register(server);
        http.createContext("/", server::dispatch);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The port of the live chat socket (ChatSocket) on 127.0.0.1. */
    public int chatPort() {
        return chat.getLocalPort();
    }

    /** The port of the vehicle position socket (PositionSocket) on 127.0.0.1. */
    public int positionPort() {
        return positions.getLocalPort();
    }

    public void stop() {
        http.stop(0);
        for (ServerSocket socket : new ServerSocket[] {chat, positions}) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    /** Whether no call is under way and none has ended for the given time. */
    public boolean quietFor(long millis) {
        return callsUnderWay.get() == 0 && System.currentTimeMillis() - lastCallEnded >= millis;
    }

    /** The whole in-memory state (the parsed data.json as changed by the calls so far). */
    public JsonObject state() {
        return state;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println(start(port).url());
    }

    /** Binds 127.0.0.1 on the port (0 = a free one) and hands each connection to serve on a daemon thread. */
    private static ServerSocket listen(int port, String name, Consumer<Socket> serve) {
        ServerSocket socket;
        try {
            socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Thread accepting = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    Thread thread = new Thread(() -> serve.accept(client), name + "-client");
                    thread.setDaemon(true);
                    thread.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, name + "-socket");
        accepting.setDaemon(true);
        accepting.start();
        return socket;
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The first user whose field equals value, or null. */
    JsonObject findUser(String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement element : state.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.has(field) && value.equals(user.get(field).getAsString())) {
                return user;
            }
        }
        return null;
    }

    /** Keeps an uploaded file and returns the path that serves it back. */
    String keepFile(Call.Part part) {
        String name = (files.size() + 1) + "-" + part.filename;
        files.put(name, part);
        return FILES_PATH + name;
    }

    private void serveFile(Call call) throws IOException {
        Call.Part part = files.get(call.path().substring(FILES_PATH.length()));
        if (part == null) {
            call.error(404, "no file at " + call.path());
        } else {
            call.reply(200, part.contentType != null ? part.contentType : "application/octet-stream", part.data);
        }
    }

    private Route find(String path) {
        Route route = routes.get(path);
        for (int i = path.lastIndexOf('/'); route == null && i >= 0; i = path.lastIndexOf('/', i - 1)) {
            route = routes.get(path.substring(0, i + 1));
        }
        return route;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Call call = new Call(this, exchange);
        callsUnderWay.incrementAndGet();
        try {
            Route route = find(call.path());
            if (route == null) {
                call.error(404, "no route for " + call.path());
            } else {
                route.handle(call);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            call.error(500, e.toString());
        } finally {
            exchange.close();
            lastCallEnded = System.currentTimeMillis();
            callsUnderWay.decrementAndGet();
        }
    }

    private static JsonObject loadSeed() {
        try (Reader reader = new InputStreamReader(
                ReplacementServer.class.getResourceAsStream("/data.json"), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
