// Replacement server for the app's backend: one call as a route sees it, with helpers to read its parameters and reply.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class Call {

    /** One part of a multipart/form-data body; filename is null for a plain field. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** The header that carries the token a login returned. */
    static final String TOKEN_HEADER = "token";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    private final ReplacementServer server;
    private final HttpExchange exchange;
    private byte[] body;
    private Map<String, String> params;

    Call(ReplacementServer server, HttpExchange exchange) {
        this.server = server;
        this.exchange = exchange;
    }

    public String path() {
        return exchange.getRequestURI().getPath();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public byte[] body() throws IOException {
        if (body == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            body = out.toByteArray();
        }
        return body;
    }

    public Map<String, String> query() {
        return decodeForm(exchange.getRequestURI().getRawQuery());
    }

    /** The fields of an application/x-www-form-urlencoded body. */
    public Map<String, String> form() throws IOException {
        return decodeForm(new String(body(), StandardCharsets.UTF_8));
    }

    /** The body parsed as JSON (JsonNull when empty). */
    public JsonElement json() throws IOException {
        String text = new String(body(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? JsonNull.INSTANCE : new JsonParser().parse(text);
    }

    /** The parts of a multipart/form-data body. */
    public List<Part> multipart() throws IOException {
        List<Part> parts = new ArrayList<>();
        String boundary = contentType().replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] bytes = body();
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // The first delimiter has no line break before it.
        int at = indexOf(bytes, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) - 2;
        while (at >= -2) {
            int start = at + delimiter.length;
            if (start + 2 > bytes.length || bytes[start] == '-' && bytes[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(bytes, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = indexOf(bytes, delimiter, headersEnd + 4);
            if (headersEnd < 0 || end < 0) {
                break;
            }
            String name = null;
            String filename = null;
            String type = null;
            for (String line : new String(bytes, start + 2, headersEnd - start - 2, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = group(NAME, line);
                    filename = group(FILENAME, line);
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring("content-type:".length()).trim();
                }
            }
            parts.add(new Part(name, filename, type, Arrays.copyOfRange(bytes, headersEnd + 4, end)));
            at = end;
        }
        return parts;
    }

    /**
     * Every named value the call sends: the query string, then the body's fields, whether it is a
     * form, a JSON object (its plain values) or multipart (its plain fields).
     */
    public Map<String, String> params() throws IOException {
        if (params == null) {
            params = new LinkedHashMap<>(query());
            String type = contentType();
            if (type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(form());
            } else if (type.startsWith("application/json")) {
                JsonElement json = json();
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                        if (entry.getValue().isJsonPrimitive()) {
                            params.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                }
            } else if (type.startsWith("multipart/form-data")) {
                for (Part part : multipart()) {
                    if (part.filename == null) {
                        params.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                    }
                }
            }
        }
        return params;
    }

    public String param(String name) throws IOException {
        return params().get(name);
    }

    /** The user whose login token the call carries, or null. */
    public JsonObject user() {
        return server.findUser("token", header(TOKEN_HEADER));
    }

    /**
     * The user whose token (the user's field "token" or "mallToken") the call carries; without one, replies the
     * login-expired envelope (the app logs out) and returns null.
     */
    JsonObject loggedIn(String field) throws IOException {
        JsonObject user = server.findUser(field, header(TOKEN_HEADER));
        if (user == null) {
            replyJson(200, envelope(ReplacementServer.EXPIRED_CODE, "登录已失效，请重新登录", JsonNull.INSTANCE));
        }
        return user;
    }

    /** Replies the app's success envelope with this data. */
    public void ok(JsonElement data) throws IOException {
        replyJson(200, envelope(ReplacementServer.SUCCESS_CODE, "成功", data));
    }

    /** Replies the app's error envelope; the app shows msg as a toast. */
    public void fail(String msg) throws IOException {
        replyJson(200, envelope(ReplacementServer.FAIL_CODE, msg, null));
    }

    /** Replies an HTTP error status with a JSON body naming the path asked. */
    public void error(int status, String msg) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("code", status);
        json.addProperty("msg", msg);
        json.addProperty("path", path());
        replyJson(status, json);
    }

    public void replyJson(int status, JsonElement json) throws IOException {
        reply(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    public void reply(int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String contentType() {
        String type = header("Content-Type");
        return type == null ? "" : type.toLowerCase();
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        json.add("data", data);
        return json;
    }

    private static Map<String, String> decodeForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }

    private static String group(Pattern pattern, String text) {
        Matcher matcher = pattern.matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] bytes, byte[] target, int from) {
        for (int i = Math.max(from, 0); i <= bytes.length - target.length; i++) {
            int j = 0;
            while (j < target.length && bytes[i + j] == target[j]) {
                j++;
            }
            if (j == target.length) {
                return i;
            }
        }
        return -1;
    }

    /** Blank text: null, empty or only spaces (the route classes' parameter checks). */
    static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** The array's elements as objects; none for a missing array (the route classes' list walks). */
    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement element : array) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    /** Kilometres between two points. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** An image the routes draw (share codes, seed pictures) as PNG bytes. */
    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
