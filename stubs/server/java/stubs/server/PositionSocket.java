// Replacement server for the app's backend: the vehicle position socket (ui/home/locationservice/LocationService), JT/T 808 frames over TCP.
package stubs.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The terminal side is com.app808.HelloNdk's: frames 0x7E, header (message id, body length, phone as 6 BCD bytes,
 * serial), body, XOR check code, 0x7E, with 0x7E and 0x7D escaped as 0x7D 0x02 and 0x7D 0x01. Each frame is answered
 * with the platform's general response 0x8001 (answered serial, answered id, result: 0 success, 1 failure, 3 not
 * supported):
 * <ul>
 * <li>terminal authentication 0x0102 (body: the auth code): the connection is logged in as the header's phone;</li>
 * <li>position report 0x0200 on a logged-in connection: kept in state "driver".socketPositions as {phone, lat, lon,
 * speed (km/h), direction, time (yyMMddHHmmss)}; on a connection not logged in it is refused (1).</li>
 * </ul>
 */
final class PositionSocket {

    /** The port the app names (LocationService.serverPort). */
    static final int APP_PORT = 8348;

    private static final int AUTH = 0x0102, POSITION = 0x0200, RESPONSE = 0x8001;

    private final ReplacementServer server;

    PositionSocket(ReplacementServer server) {
        this.server = server;
    }

    /** Serves one connection (ReplacementServer.listen hands each on). */
    void serve(Socket client) {
        String terminal = null;
        int serial = 0;
        try (Socket open = client; InputStream in = open.getInputStream(); OutputStream out = open.getOutputStream()) {
            for (byte[] frame = read(in); frame != null; frame = read(in)) {
                int check = 0;
                for (int i = 0; i < frame.length - 1; i++) {
                    check ^= frame[i] & 0xFF;
                }
                if (frame.length < 13 || check != (frame[frame.length - 1] & 0xFF)) {
                    continue;
                }
                // Body attributes are not read, so a subpackaged frame (bit 13 set, four more
                // header bytes) is still parsed with its body at 12, unlike JT/T 808, where such a
                // body starts at 16.
                int id = word(frame, 0);
                String phone = bcd(frame, 4, 6);
                // Other ids, heartbeat 0x0002 and registration 0x0100 included, get result 3 (not
                // supported) in this stub; a JT/T 808 platform acknowledges heartbeats with
                // success and answers registration with 0x8100.
                int result = 3;
                // The auth code in the body is never checked, so any terminal logs in as its
                // header phone; a JT/T 808 platform compares it with the code it issued at
                // registration.
                if (id == AUTH) {
                    terminal = phone;
                    result = 0;
                } else if (id == POSITION) {
                    result = terminal == null || frame.length < 12 + 28 + 1 ? 1 : keep(terminal, frame);
                }
                out.write(response(serial++, phone, word(frame, 10), id, result));
                out.flush();
            }
        } catch (IOException | RuntimeException e) {
            // a broken connection ends here
        }
    }

    /** Keeps the position report of the body at 12; returns the result 0. */
    private int keep(String phone, byte[] frame) {
        int status = (int) number(frame, 16);
        JsonObject position = new JsonObject();
        position.addProperty("phone", phone);
        position.addProperty("lat", ((status & 0x04) != 0 ? -1 : 1) * number(frame, 20) / 1e6);
        position.addProperty("lon", ((status & 0x08) != 0 ? -1 : 1) * number(frame, 24) / 1e6);
        position.addProperty("speed", word(frame, 30) / 10.0);
        position.addProperty("direction", word(frame, 32));
        position.addProperty("time", bcd(frame, 34, 6));
        synchronized (server.state()) {
            server.state().getAsJsonObject("driver").getAsJsonArray("socketPositions").add(position);
        }
        return 0;
    }

    /** The next frame's unescaped content (without the 0x7E marks), or null at the end of the stream. */
    private static byte[] read(InputStream in) throws IOException {
        int b = in.read();
        while (b != -1 && b != 0x7E) {
            b = in.read();
        }
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (b = in.read(); b != -1; b = in.read()) {
            if (b == 0x7E) {
                if (content.size() > 0) {
                    return content.toByteArray();
                }
            } else if (b == 0x7D) {
                content.write(in.read() == 0x02 ? 0x7E : 0x7D);
            } else {
                content.write(b);
            }
        }
        return null;
    }

    private static byte[] response(int serial, String phone, int answeredSerial, int answeredId, int result) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        writeWord(content, RESPONSE);
        writeWord(content, 5);
        for (int i = 0; i < 12; i += 2) {
            content.write(((phone.charAt(i) - '0') << 4) | (phone.charAt(i + 1) - '0'));
        }
        writeWord(content, serial);
        writeWord(content, answeredSerial);
        writeWord(content, answeredId);
        content.write(result);
        int check = 0;
        for (byte b : content.toByteArray()) {
            check ^= b & 0xFF;
        }
        content.write(check);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x7E);
        for (byte b : content.toByteArray()) {
            if (b == 0x7E || b == 0x7D) {
                frame.write(0x7D);
                frame.write(b == 0x7E ? 0x02 : 0x01);
            } else {
                frame.write(b);
            }
        }
        frame.write(0x7E);
        return frame.toByteArray();
    }

    private static void writeWord(ByteArrayOutputStream out, int value) {
        out.write((value >> 8) & 0xFF);
        out.write(value & 0xFF);
    }

    private static int word(byte[] bytes, int at) {
        return ((bytes[at] & 0xFF) << 8) | (bytes[at + 1] & 0xFF);
    }

    private static long number(byte[] bytes, int at) {
        return ((long) word(bytes, at) << 16) | word(bytes, at + 2);
    }

    private static String bcd(byte[] bytes, int at, int length) {
        StringBuilder digits = new StringBuilder();
        for (int i = at; i < at + length; i++) {
            digits.append((bytes[i] >> 4) & 0x0F).append(bytes[i] & 0x0F);
        }
        return digits.toString();
    }
}
