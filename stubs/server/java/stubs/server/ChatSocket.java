// Replacement server for the app's backend: the live chat socket (ui/me/im/ChatActivity), newline-terminated JSON over TCP.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The protocol the app speaks (ui/me/im/ChatActivity, utils/SocketMessages.kt), one JSON object a
 * line each way:
 * <ul>
 * <li>login {"platform":"android","userId":"1001"}: answered {"type":"login","code":0,"userId":...}
 * (no "content", so the app shows it as connected);</li>
 * <li>send {"serialNo","to","type":0,"content","from"}: kept in state "driver".socketMessages (with
 * the time) and written as it came to every connection logged in as "to"; the sender gets no echo
 * (the app shows its own message itself, and would show an echo carrying "content" as received).</li>
 * </ul>
 * A test plays the other party by connecting, logging in with that party's userId (an order's
 * carrierId) and sending or reading lines.
 */
final class ChatSocket {

    /** The port the app names (ui/me/im/ChatActivity.launcher.CHAT_PORT). */
    static final int APP_PORT = 2000;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final ReplacementServer server;
    private final Map<String, List<PrintWriter>> online = new ConcurrentHashMap<>();

    ChatSocket(ReplacementServer server) {
        this.server = server;
    }

    /** Serves one connection (ReplacementServer.listen hands each on). */
    void serve(Socket client) {
        String userId = null;
        PrintWriter out = null;
        try (Socket open = client;
             BufferedReader in = new BufferedReader(new InputStreamReader(open.getInputStream(), StandardCharsets.UTF_8))) {
            out = new PrintWriter(new OutputStreamWriter(open.getOutputStream(), StandardCharsets.UTF_8), true);
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                JsonObject json = new JsonParser().parse(line).getAsJsonObject();
                if (json.has("content")) {
                    deliver(json);
                } else if (json.has("userId")) {
                    userId = json.get("userId").getAsString();
                    online.computeIfAbsent(userId, key -> new CopyOnWriteArrayList<>()).add(out);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("type", "login");
                    answer.addProperty("code", 0);
                    answer.addProperty("userId", userId);
                    send(out, answer.toString());
                }
            }
        } catch (IOException | RuntimeException e) {
            // a broken or malformed connection ends here
        } finally {
            if (userId != null && online.containsKey(userId)) {
                online.get(userId).remove(out);
            }
        }
    }

    /** Keeps the message and passes it on to its receiver's connections. */
    private void deliver(JsonObject message) {
        JsonObject kept = message.deepCopy();
        kept.addProperty("time", LocalDateTime.now(ZoneId.of("Asia/Shanghai")).format(TIME));
        synchronized (server.state()) {
            server.state().getAsJsonObject("driver").getAsJsonArray("socketMessages").add(kept);
        }
        String to = message.has("to") && !message.get("to").isJsonNull() ? message.get("to").getAsString() : null;
        List<PrintWriter> receivers = to == null ? null : online.get(to);
        if (receivers != null) {
            for (PrintWriter receiver : new ArrayList<>(receivers)) {
                send(receiver, message.toString());
            }
        }
    }

    private static void send(PrintWriter out, String line) {
        synchronized (out) {
            out.print(line + "\n");
            out.flush();
        }
    }
}
