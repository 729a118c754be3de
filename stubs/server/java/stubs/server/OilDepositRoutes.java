// Replacement server for the app's backend: the oil-deposit part's calls (oilDeposit, businessType 3, under /api/app-driver/: waybills to accept and own waybills, detail, load/unload proofs, uploads, location, password, share, version).
package stubs.server;

import static stubs.server.Call.blank;
import static stubs.server.Call.objects;
import static stubs.server.Call.png;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Paths are the ones oilDeposit builds (hosts 203.0.113.1 and 203.0.113.10, both with
 * /api/app-driver/). Replies are {code, msg, data} with code 0 success and 2 login expired (the app
 * then logs out); list replies are data:{data, totalPage}. The user is the one whose token the
 * `token` header carries; waybills belong to users by driverUserId (users[].id). A waybill moves
 * WAIT_RECEIPT -> WAIT_LOAD (receipt) -> WAIT_UNLOAD (every load point proved) ->
 * WAIT_CONFIRM_APPLY_COMPANY (every unload point proved) -> FINISHED (by the shipper, not in the app);
 * each move adds a node.
 */
final class OilDepositRoutes {

    private static final String BASE = "/api/app-driver/";
    /** Where the seeded proof images are served (their urls are relative, the app prefixes its image host). */
    private static final String SEED_IMAGES = "/oil-deposit/img/";
    /** The steps of a waybill in order. */
    private static final List<String> STEPS = Arrays.asList(
            "WAIT_RECEIPT", "WAIT_LOAD", "WAIT_UNLOAD", "WAIT_CONFIRM_APPLY_COMPANY", "FINISHED");

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final ReplacementServer server;

    private OilDepositRoutes(ReplacementServer server) {
        this.server = server;
    }

    static void register(ReplacementServer server) {
        OilDepositRoutes routes = new OilDepositRoutes(server);
        server.route(BASE + "app/order/receiptOrderList", routes::receiptOrderList);
        server.route(BASE + "app/order/queryStatusConfig", routes::queryStatusConfig);
        server.route(BASE + "app/order/orderPageDriver", routes::orderPageDriver);
        server.route(BASE + "tips/byKey", routes::tipByKey);
        server.route(BASE + "app/order/receipt", routes::receipt);
        server.route(BASE + "app/order/orderDetailApp", routes::orderDetailApp);
        server.route(BASE + "app/order/loadAndUnloadInfo", routes::loadAndUnloadInfo);
        server.route(BASE + "app/order/orderExecute", routes::orderExecute);
        server.route(BASE + "comb/file/fileUpload", routes::fileUpload);
        server.route(BASE + "app/order/updateStatus", routes::updateStatus);
        server.route(BASE + "driver/uploadLocation", routes::uploadLocation);
        server.route(BASE + "driver/resetPwd", routes::resetPwd);
        server.route(BASE + "app/share", routes::share);
        server.route(BASE + "app/latest", routes::latest);
        server.route(SEED_IMAGES, routes::seedImage);
    }

    // ---- lists ----

    /** {pageSize, page} -> the user's waybills waiting to be accepted (WAIT_RECEIPT), newest first. */
    private void receiptOrderList(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject waybill : usersWaybills(user)) {
            if ("WAIT_RECEIPT".equals(text(waybill, "orderStatus"))) {
                rows.add(row(waybill));
            }
        }
        call.ok(page(call, rows));
    }

    /** {orderType, planType GEN_GOODS|DAN_GOODS} -> the status tabs [{statusText, statusValue}]. */
    private void queryStatusConfig(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        JsonElement tabs = oil().getAsJsonObject("statusTabs").get(String.valueOf(call.param("planType")));
        if (tabs == null) {
            call.fail("运单类型不存在");
        } else {
            call.ok(tabs);
        }
    }

    /**
     * {pageSize, page, driverStatus (a status or ALL), planType?, plateNumber?, orderDateStart?,
     * orderDateEnd? (yyyy-MM-dd), urgentStatus? (true/false), goodsName?, loadLocalName?,
     * unLoadLocalName?} -> the user's accepted waybills that match, newest first.
     */
    private void orderPageDriver(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String driverStatus = call.param("driverStatus");
        String planType = call.param("planType");
        String plateNumber = call.param("plateNumber");
        String dateStart = call.param("orderDateStart");
        String dateEnd = call.param("orderDateEnd");
        String urgent = call.param("urgentStatus");
        String goodsName = call.param("goodsName");
        String loadName = call.param("loadLocalName");
        String unloadName = call.param("unLoadLocalName");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject waybill : usersWaybills(user)) {
            String status = text(waybill, "orderStatus");
            String date = text(waybill, "orderDate");
            date = date.length() > 10 ? date.substring(0, 10) : date;
            if ("WAIT_RECEIPT".equals(status)
                    || !blank(driverStatus) && !"ALL".equals(driverStatus) && !driverStatus.equals(status)
                    || !blank(planType) && !planType.equals(text(waybill, "planType"))
                    || !blank(plateNumber) && !text(waybill, "plateNumber").contains(plateNumber.trim())
                    || !blank(dateStart) && date.compareTo(dateStart.trim()) < 0
                    || !blank(dateEnd) && date.compareTo(dateEnd.trim()) > 0
                    || !blank(urgent) && Boolean.parseBoolean(urgent) != isUrgent(waybill)
                    || !blank(goodsName) && !anyContains(waybill.getAsJsonArray("goods"), "goodsName", goodsName)
                    || !blank(loadName) && !anyContains(points(waybill, "LOAD"), "name", loadName)
                    || !blank(unloadName) && !anyContains(points(waybill, "UNLOAD"), "name", unloadName)) {
                continue;
            }
            rows.add(row(waybill));
        }
        call.ok(page(call, rows));
    }

    /** ?key= -> {content}: the notice shown before accepting a waybill. */
    private void tipByKey(Call call) throws IOException {
        JsonElement content = oil().getAsJsonObject("tips").get(String.valueOf(call.param("key")));
        if (content == null) {
            call.fail("提示信息不存在");
            return;
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        call.ok(data);
    }

    /** {orderCode} -> accepts the user's WAIT_RECEIPT waybill: it becomes WAIT_LOAD and leaves the receipt list. */
    private void receipt(Call call) throws IOException {
        JsonObject waybill = usersWaybill(call);
        if (waybill == null) {
            return;
        }
        if (!"WAIT_RECEIPT".equals(text(waybill, "orderStatus"))) {
            call.fail("运单当前状态为" + statusDesc(text(waybill, "orderStatus")) + "，不能接单");
            return;
        }
        moveTo(waybill, "WAIT_LOAD");
        call.ok(null);
    }

    // ---- one waybill ----

    /** ?orderCode= -> WaybillInfo: numbers, parties, goods, nodes, and the load/unload proofs. */
    private void orderDetailApp(Call call) throws IOException {
        JsonObject waybill = usersWaybill(call);
        if (waybill == null) {
            return;
        }
        JsonObject info = new JsonObject();
        for (String field : new String[]{"orderCode", "planNo", "applyCompanyName", "userName", "gmtCreate", "orderDate",
                "plateNumber", "company", "convoys", "driverName", "driverPhone", "orderStatus", "urgentStatus", "remark", "goods"}) {
            info.add(field, waybill.get(field));
        }
        String status = text(waybill, "orderStatus");
        info.addProperty("orderStatusDesc", statusDesc(status));
        List<JsonObject> nodes = objects(waybill.getAsJsonArray("nodes"));
        JsonObject current = nodes.get(nodes.size() - 1);
        if ("FINISHED".equals(status)) {
            // The last step: the step before it stays on the left, FINISHED lights up on the right.
            info.add("orderNode", node(nodes.size() > 1 ? nodes.get(nodes.size() - 2) : current, true));
            info.add("nextOrderNode", node(current, true));
        } else {
            info.add("orderNode", node(current, true));
            info.add("nextOrderNode", futureNode(STEPS.get(STEPS.indexOf(status) + 1)));
        }
        JsonArray orderNodes = new JsonArray();
        for (JsonObject each : nodes) {
            orderNodes.add(node(each, true));
        }
        for (int i = STEPS.indexOf(status) + 1; i < STEPS.size(); i++) {
            orderNodes.add(futureNode(STEPS.get(i)));
        }
        info.add("orderNodes", orderNodes);
        info.add("orderLoad", proofSummary(waybill, "LOAD", "load"));
        info.add("orderUnload", proofSummary(waybill, "UNLOAD", "unload"));
        call.ok(info);
    }

    /**
     * ?orderCode= -> {orderLoad:[stop], orderUnload:[stop], loadImg, unloadImg}: each stop with its
     * contact, goods and scene photos; loadImg/unloadImg are the signatures given at the stops.
     */
    private void loadAndUnloadInfo(Call call) throws IOException {
        JsonObject waybill = usersWaybill(call);
        if (waybill == null) {
            return;
        }
        JsonObject data = new JsonObject();
        for (String[] kind : new String[][]{{"LOAD", "load", "Load"}, {"UNLOAD", "unload", "Unload"}}) {
            JsonArray stops = new JsonArray();
            JsonArray signs = new JsonArray();
            for (JsonObject point : points(waybill, kind[0])) {
                JsonObject stop = new JsonObject();
                stop.add(kind[1] + "LocalName", point.get("name"));
                stop.add(kind[1] + "LocalAddress", point.get("address"));
                stop.add(kind[1] + "LocalCon", point.get("contact"));
                stop.add(kind[1] + "LocalConP", point.get("mobilePhone"));
                stop.add("goods", point.has("goods") ? point.get("goods") : new JsonArray());
                stop.add(kind[1] + "Img", photoUrls(point));
                stops.add(stop);
                if (!text(point, "signImg").isEmpty()) {
                    signs.add(text(point, "signImg"));
                }
            }
            data.add("order" + kind[2], stops);
            data.add(kind[1] + "Img", signs);
        }
        call.ok(data);
    }

    /**
     * ?orderCode= -> WaybillCtrl: places, goods, badges, and the points still to prove at this step
     * (load points at WAIT_LOAD, unload points at WAIT_UNLOAD) as [{id, name, keepSecret, lat, lon, mobilePhone}].
     */
    private void orderExecute(Call call) throws IOException {
        JsonObject waybill = usersWaybill(call);
        if (waybill == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.add("orderStatus", waybill.get("orderStatus"));
        data.addProperty("loadName", names(points(waybill, "LOAD")));
        data.addProperty("unloadName", names(points(waybill, "UNLOAD")));
        data.addProperty("goods", goodsText(waybill));
        data.add("dutyStatus", waybill.get("dutyStatus"));
        data.add("loadUnloadType", waybill.get("loadUnloadType"));
        JsonArray open = new JsonArray();
        String kind = stepKind(text(waybill, "orderStatus"));
        for (JsonObject point : kind == null ? new ArrayList<JsonObject>() : points(waybill, kind)) {
            if (point.get("done").getAsBoolean()) {
                continue;
            }
            JsonObject info = new JsonObject();
            for (String field : new String[]{"id", "name", "keepSecret", "lat", "lon", "mobilePhone"}) {
                info.add(field, point.get(field));
            }
            open.add(info);
        }
        data.add("loadAndUnloadInfo", open);
        call.ok(data);
    }

    /** multipart "file" -> {url}: the kept file, relative (the app puts its image host before it, which this server answers). */
    private void fileUpload(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        for (Call.Part part : call.multipart()) {
            if ("file".equals(part.name) && part.filename != null) {
                // Kept under a plain ASCII name: the app's photo names carry commas and the user's name.
                String name = part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
                String path = server.keepFile(new Call.Part(part.name, name.isEmpty() ? "file" : name, part.contentType, part.data));
                JsonObject data = new JsonObject();
                data.addProperty("url", path.substring(1));
                call.ok(data);
                return;
            }
        }
        call.fail("请选择上传的文件");
    }

    /**
     * [?lon=&lat=] {orderCode, loadAndUnloadId, orderStatus (the status asked for next), date,
     * keepSecret, signImg, photoItems:[{date, imgUrl, lat, lon}]} -> proves one open point of the
     * waybill's step; once every point of the step is proved the waybill moves to orderStatus.
     */
    private void updateStatus(Call call) throws IOException {
        JsonObject waybill = usersWaybill(call);
        if (waybill == null) {
            return;
        }
        String status = text(waybill, "orderStatus");
        String kind = stepKind(status);
        if (kind == null || !STEPS.get(STEPS.indexOf(status) + 1).equals(call.param("orderStatus"))) {
            call.fail("运单当前状态为" + statusDesc(status) + "，不能提交");
            return;
        }
        JsonObject point = null;
        for (JsonObject each : points(waybill, kind)) {
            if (text(each, "id").equals(call.param("loadAndUnloadId")) && !each.get("done").getAsBoolean()) {
                point = each;
            }
        }
        JsonElement body = call.json();
        JsonElement items = body.isJsonObject() ? body.getAsJsonObject().get("photoItems") : null;
        if (point == null) {
            call.fail("请选择" + ("LOAD".equals(kind) ? "装货点" : "卸货点"));
        } else if (blank(call.param("signImg"))) {
            call.fail("请上传签字图片");
        } else if (items == null || !items.isJsonArray() || items.getAsJsonArray().size() == 0) {
            call.fail("请上传现场照片");
        } else {
            JsonObject user = call.user();
            point.addProperty("done", true);
            point.addProperty("doneTime", now());
            point.addProperty("photoUser", text(user, "userName"));
            point.addProperty("signImg", call.param("signImg"));
            point.addProperty("proofDate", call.param("date"));
            point.addProperty("proofKeepSecret", call.param("keepSecret"));
            point.addProperty("proofLat", call.param("lat"));
            point.addProperty("proofLon", call.param("lon"));
            point.add("photos", items.deepCopy());
            boolean allDone = true;
            for (JsonObject each : points(waybill, kind)) {
                allDone &= each.get("done").getAsBoolean();
            }
            if (allDone) {
                moveTo(waybill, call.param("orderStatus"));
            }
            call.ok(null);
        }
    }

    // ---- background and mine ----

    /** [?lon=&lat=] {} -> kept as the user's last position under "oilDeposit".locations (nothing without a fix). */
    private void uploadLocation(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String lon = call.param("lon");
        String lat = call.param("lat");
        if (!blank(lon) && !blank(lat)) {
            JsonObject position = new JsonObject();
            position.addProperty("lon", Double.parseDouble(lon));
            position.addProperty("lat", Double.parseDouble(lat));
            position.addProperty("time", now());
            oil().getAsJsonObject("locations").add(text(user, "id"), position);
        }
        call.ok(null);
    }

    /** {originPwd, currentPwd} -> the user's password becomes currentPwd (what /login checks). */
    private void resetPwd(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String currentPwd = call.param("currentPwd");
        if (!text(user, "password").equals(call.param("originPwd"))) {
            call.fail("原密码错误");
        } else if (blank(currentPwd)) {
            call.fail("新密码不能为空");
        } else {
            user.addProperty("password", currentPwd);
            call.ok(null);
        }
    }

    /** -> the app's share code, a plain PNG (three corner squares, like a QR code's). */
    private void share(Call call) throws IOException {
        int size = 210;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        fill(image, 0, 0, size, size, 0xFFFFFF);
        // The picture holds only three finder-like corner squares and two blocks, with no data
        // modules, so a QR scanner reads no content from it, unlike a real QR code.
        for (int[] corner : new int[][]{{10, 10}, {130, 10}, {10, 130}}) {
            fill(image, corner[0], corner[1], 70, 70, 0x000000);
            fill(image, corner[0] + 10, corner[1] + 10, 50, 50, 0xFFFFFF);
            fill(image, corner[0] + 20, corner[1] + 20, 30, 30, 0x000000);
        }
        fill(image, 140, 140, 20, 20, 0x000000);
        fill(image, 170, 170, 30, 30, 0x000000);
        call.reply(200, "image/png", png(image));
    }

    /** ?type=ANDROID -> {version, forceUpdate, url, content} (the app compares version with its versionName). */
    private void latest(Call call) throws IOException {
        call.ok(oil().get("appVersion"));
    }

    /** GET oil-deposit/img/... -> a seeded proof image (a plain picture) when a waybill names it. */
    private void seedImage(Call call) throws IOException {
        String url = call.path().substring(1);
        for (JsonObject waybill : objects(oil().getAsJsonArray("waybills"))) {
            for (JsonObject point : objects(waybill.getAsJsonArray("points"))) {
                if (url.equals(text(point, "signImg")) || photoUrls(point).contains(new JsonPrimitive(url))) {
                    // Every seeded url a waybill names gets the same flat 240×180 picture, one
                    // colour for a signature and another for a photo, rather than a stored image.
                    BufferedImage image = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
                    fill(image, 0, 0, 240, 180, url.equals(text(point, "signImg")) ? 0xFFFFFF : 0x9EB7C9);
                    fill(image, 20, 120, 200, 40, 0x4A5A66);
                    call.reply(200, "image/png", png(image));
                    return;
                }
            }
        }
        call.error(404, "no image at " + call.path());
    }

    // ---- helpers ----

    /** The logged-in user, or null after replying code 2 (the app logs out). */
    private JsonObject user(Call call) throws IOException {
        return call.loggedIn("token");
    }

    /** The user's waybill named by param orderCode; else replies and returns null. */
    private JsonObject usersWaybill(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return null;
        }
        for (JsonObject waybill : usersWaybills(user)) {
            if (text(waybill, "orderCode").equals(call.param("orderCode"))) {
                return waybill;
            }
        }
        call.fail("运单不存在");
        return null;
    }

    /** The user's waybills, order date newest first. */
    private List<JsonObject> usersWaybills(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject waybill : objects(oil().getAsJsonArray("waybills"))) {
            if (text(user, "id").equals(text(waybill, "driverUserId"))) {
                list.add(waybill);
            }
        }
        list.sort(Comparator.comparing((JsonObject waybill) -> text(waybill, "orderDate"))
                .thenComparing(waybill -> text(waybill, "orderCode")).reversed());
        return list;
    }

    /** One list row (WaybillListData). */
    private JsonObject row(JsonObject waybill) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"orderCode", "plateNumber", "orderDate", "orderStatus", "urgentStatus",
                "dutyStatus", "loadUnloadType", "driverName"}) {
            row.add(field, waybill.get(field));
        }
        row.addProperty("orderStatusDesc", statusDesc(text(waybill, "orderStatus")));
        row.addProperty("loadLocalName", names(points(waybill, "LOAD")));
        row.addProperty("unloadLocalName", names(points(waybill, "UNLOAD")));
        row.addProperty("goods", goodsText(waybill));
        return row;
    }

    /** LoadVO/UnloadVO of the detail: the first stop of the kind, with the photos and last signature of all its stops. */
    private JsonElement proofSummary(JsonObject waybill, String kind, String prefix) {
        List<JsonObject> stops = points(waybill, kind);
        if (stops.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        JsonObject first = stops.get(0);
        JsonObject vo = new JsonObject();
        vo.add(prefix + "LocalName", first.get("name"));
        vo.add(prefix + "LocalAddress", first.get("address"));
        vo.add(prefix + "LocalCon", first.get("contact"));
        vo.add(prefix + "LocalConP", first.get("mobilePhone"));
        vo.add(prefix + "KeepSecret", first.get("keepSecret"));
        vo.add("lat", first.get("lat"));
        vo.add("lon", first.get("lon"));
        JsonArray images = new JsonArray();
        for (JsonObject stop : stops) {
            images.addAll(photoUrls(stop));
            if (stop.get("done").getAsBoolean()) {
                vo.add(prefix + "Time", stop.get("doneTime"));
                vo.add(prefix + "PhotoUser", stop.get("photoUser"));
                vo.add(prefix + "SignImg", stop.get("signImg"));
            }
        }
        vo.add(prefix + "Img", images);
        return vo;
    }

    private static JsonArray photoUrls(JsonObject point) {
        JsonArray urls = new JsonArray();
        if (point.has("photos")) {
            for (JsonObject photo : objects(point.getAsJsonArray("photos"))) {
                urls.add(text(photo, "imgUrl"));
            }
        }
        return urls;
    }

    /** The waybill's points of a kind (LOAD or UNLOAD), in order. */
    private static List<JsonObject> points(JsonObject waybill, String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject point : objects(waybill.getAsJsonArray("points"))) {
            if (kind.equals(text(point, "type"))) {
                list.add(point);
            }
        }
        return list;
    }

    /** The kind of point proved at a status: LOAD at WAIT_LOAD, UNLOAD at WAIT_UNLOAD, else null. */
    private static String stepKind(String status) {
        return "WAIT_LOAD".equals(status) ? "LOAD" : "WAIT_UNLOAD".equals(status) ? "UNLOAD" : null;
    }

    private void moveTo(JsonObject waybill, String status) {
        waybill.addProperty("orderStatus", status);
        JsonObject node = new JsonObject();
        node.addProperty("status", status);
        node.addProperty("time", now());
        waybill.getAsJsonArray("nodes").add(node);
    }

    /** OrderNode of a node that happened. */
    private JsonObject node(JsonObject node, boolean aglow) {
        JsonObject vo = new JsonObject();
        vo.addProperty("statusDesc", statusDesc(text(node, "status")));
        vo.add("statusTime", node.get("time"));
        vo.addProperty("aglow", aglow);
        return vo;
    }

    /** OrderNode of a step still to come: no time, not lit. */
    private JsonObject futureNode(String status) {
        JsonObject vo = new JsonObject();
        vo.addProperty("statusDesc", statusDesc(status));
        vo.addProperty("statusTime", "");
        vo.addProperty("aglow", false);
        return vo;
    }

    private String statusDesc(String status) {
        JsonElement desc = oil().getAsJsonObject("statusDesc").get(status);
        return desc == null ? status : desc.getAsString();
    }

    private static boolean isUrgent(JsonObject waybill) {
        return "1".equals(text(waybill, "urgentStatus"));
    }

    /** The goods as one line, as the app's detail joins them: "92#车用汽油：20吨；0#车用柴油：10吨". */
    private static String goodsText(JsonObject waybill) {
        List<String> parts = new ArrayList<>();
        for (JsonObject goods : objects(waybill.getAsJsonArray("goods"))) {
            parts.add(text(goods, "goodsName") + "：" + text(goods, "quantity") + text(goods, "unit"));
        }
        return String.join("；", parts);
    }

    private static String names(List<JsonObject> points) {
        List<String> names = new ArrayList<>();
        for (JsonObject point : points) {
            names.add(text(point, "name"));
        }
        return String.join("、", names);
    }

    private static boolean anyContains(JsonArray array, String field, String keyWord) {
        return anyContains(objects(array), field, keyWord);
    }

    private static boolean anyContains(List<JsonObject> objects, String field, String keyWord) {
        for (JsonObject object : objects) {
            if (text(object, field).contains(keyWord.trim())) {
                return true;
            }
        }
        return false;
    }

    /** {pageSize, page} -> {data: that page's rows, totalPage}. */
    private static JsonObject page(Call call, List<JsonObject> all) throws IOException {
        int page = blank(call.param("page")) ? 1 : Math.max(1, number(call.param("page")));
        int pageSize = blank(call.param("pageSize")) ? 10 : Math.max(1, number(call.param("pageSize")));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(all.size(), page * pageSize); i++) {
            rows.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("data", rows);
        data.addProperty("totalPage", (all.size() + pageSize - 1) / pageSize);
        return data;
    }

    private JsonObject oil() {
        return server.state().getAsJsonObject("oilDeposit");
    }

    /** The field as text, "" when absent or null. */
    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(String value) {
        return (int) Double.parseDouble(value);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static void fill(BufferedImage image, int x, int y, int width, int height, int rgb) {
        for (int i = x; i < x + width; i++) {
            for (int j = y; j < y + height; j++) {
                image.setRGB(i, j, rgb);
            }
        }
    }
}
