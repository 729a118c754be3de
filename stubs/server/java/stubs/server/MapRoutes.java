// Replacement server for the app's backend: what the map SDK's search stand-ins (stubs/libs/com/baidu/mapapi/search) ask, answered from the places the server keeps.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The known places are the named points with coordinates in the state: the refined-oil parking points, depots and
 * stations, the oil-deposit waybills' points and the order centre's loading and unloading points, each {name, address
 * (when the state has one), lat, lon} once. GET /map/reverse?lat&lon -> {province, city, district, street} of the nearest
 * place with an address; GET /map/search?keyword&lat&lon&radius (metres)&page (from 0)&size -> the places whose name
 * holds the keyword within radius, nearest first, one page.
 */
final class MapRoutes {

    /** An address as the map names its parts: province, city, district, street (without the house number). */
    private static final Pattern ADDRESS = Pattern.compile("^(.*?省)?(.*?市)?(.*?[区县])?(.*?)(\\d+号)?$");
    private static final String[] PARTS = {"province", "city", "district", "street"};

    private final ReplacementServer server;

    private MapRoutes(ReplacementServer server) {
        this.server = server;
    }

    static void register(ReplacementServer server) {
        MapRoutes r = new MapRoutes(server);
        server.route("/map/reverse", r::reverse);
        server.route("/map/search", r::search);
    }

    private void reverse(Call call) throws IOException {
        double lat = Double.parseDouble(call.param("lat"));
        double lon = Double.parseDouble(call.param("lon"));
        // Reverse lookup here takes the nearest stored place that has an address, however far away
        // it lies, and splits that address text with ADDRESS. The Baidu map geocoder works out the
        // address of the coordinate itself. When no stored place has an address, the reply's data
        // is null.
        JsonObject nearest = places().stream().filter(place -> place.has("address"))
                .min(Comparator.comparingDouble(place -> km(place, lat, lon))).orElse(null);
        if (nearest == null) {
            call.ok(null);
            return;
        }
        Matcher m = ADDRESS.matcher(nearest.get("address").getAsString());
        m.matches();
        JsonObject data = new JsonObject();
        for (int i = 0; i < PARTS.length; i++) {
            data.addProperty(PARTS[i], m.group(i + 1) == null ? "" : m.group(i + 1));
        }
        call.ok(data);
    }

    private void search(Call call) throws IOException {
        String keyword = call.param("keyword");
        double lat = Double.parseDouble(call.param("lat"));
        double lon = Double.parseDouble(call.param("lon"));
        double radius = Double.parseDouble(call.param("radius")) / 1000;
        int page = Integer.parseInt(call.param("page"));
        int size = Integer.parseInt(call.param("size"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : places()) {
            // Search only finds places kept in the server's state whose name contains the keyword
            // as plain text, unlike Baidu's nearby POI search, which searches its own place data.
            if (place.get("name").getAsString().contains(keyword) && km(place, lat, lon) <= radius) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparingDouble(place -> km(place, lat, lon)));
        JsonArray out = new JsonArray();
        for (JsonObject place : found.subList(Math.min(page * size, found.size()), Math.min((page + 1) * size, found.size()))) {
            out.add(place);
        }
        call.ok(out);
    }

    private List<JsonObject> places() {
        List<JsonObject> places = new ArrayList<>();
        JsonObject ro = server.state().getAsJsonObject("refinedOil");
        for (JsonElement point : ro.getAsJsonArray("points")) {
            add(places, point, "pointName", null, "lat", "lon");
        }
        for (JsonElement plan : ro.getAsJsonArray("plans")) {
            add(places, plan, "loadLocation", null, "loadLat", "loadLon");
            for (JsonElement waybill : plan.getAsJsonObject().getAsJsonArray("waybills")) {
                add(places, waybill, "unLoadLocalName", "unLoadLocationAddress", "unLoadLat", "unLoadLon");
            }
        }
        for (JsonElement waybill : server.state().getAsJsonObject("oilDeposit").getAsJsonArray("waybills")) {
            for (JsonElement point : waybill.getAsJsonObject().getAsJsonArray("points")) {
                add(places, point, "name", "address", "lat", "lon");
            }
        }
        for (JsonElement order : server.state().getAsJsonObject("driver").getAsJsonArray("orders")) {
            add(places, order.getAsJsonObject().get("loading"), "sendBusinessPoint", "consignorAddress",
                    "consignorLatitude", "consignorLongitude");
            for (JsonElement sub : order.getAsJsonObject().getAsJsonArray("subs")) {
                add(places, sub, "receivedBusinessPoint", "consigneeAddress", "consigneeLatitude", "consigneeLongitude");
            }
        }
        return places;
    }

    /** Adds the place that these fields of from name, unless it lacks a name or coordinates or is there already. */
    private static void add(List<JsonObject> places, JsonElement from, String name, String address, String lat, String lon) {
        JsonObject o = from.getAsJsonObject();
        JsonObject place = new JsonObject();
        for (String[] field : new String[][] {{"name", name}, {"address", address}, {"lat", lat}, {"lon", lon}}) {
            if (field[1] != null && o.has(field[1]) && !o.get(field[1]).isJsonNull()) {
                place.add(field[0], o.get(field[1]));
            }
        }
        if (place.has("name") && place.has("lat") && place.has("lon") && !places.contains(place)) {
            places.add(place);
        }
    }

    private static double km(JsonObject place, double lat, double lon) {
        return Call.distance(lat, lon, place.get("lat").getAsDouble(), place.get("lon").getAsDouble());
    }
}
