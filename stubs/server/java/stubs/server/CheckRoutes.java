// Replacement server for the app's backend: the vehicle self-check calls (check orders through self-check, repair, recheck, rectification; employee record and token refresh of the check server).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Paths are the ones refinedOil/check builds under its base http://server.example/examin/. Its
 * replies are {status:"SUCCESS"|"FAIL", errorMessage, data|list}; the user is the employee whose id
 * the call carries (path or form userId), seeded under "check".employees. An order moves through
 * its checkStep: 自检 - 待检 / 检查中 / 待上传照片 / 维修中, 复检 - 待检 / 检查中 / 不合格 / 整改中, and ends in
 * 复检 - 合格 or 复检 - 整改完成 (the finished list) or 已作废.
 */
final class CheckRoutes {

    /**
     * Every route below is registered under this prefix, and segments() cuts exactly this prefix
     * (plus the route's rest) off the request path before splitting what remains into arguments.
     */
    private static final String BASE = "/examin/";
    private static final String DOWNLOAD = BASE + "download/";
    /**
     * The client id and secret pair that refreshToken expects, Base64-encoded after "Basic ", in
     * the Authorization header; the header must match that text exactly or the call gets a 401.
     */
    private static final String CLIENT_BASIC = "CLIENT_ID:CLIENT_SECRET";
    /**
     * Sent back as expires_in in the token reply; none of these routes compares an access token's
     * age against it.
     */
    private static final int EXPIRES_IN = 43199;
    /**
     * Rows per page in page(): page 0 holds rows 0 to 9, page 2 holds rows 20 to 29.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Steps are stored as these exact strings and compared with equals; visible() also relies on
     * every recheck step beginning with the same "复检" prefix.
     */
    static final String SELF_WAITING = "自检 - 待检";
    static final String SELF_CHECKING = "自检 - 检查中";
    static final String SELF_PHOTOS = "自检 - 待上传照片";
    static final String SELF_REPAIRING = "自检 - 维修中";
    static final String RE_WAITING = "复检 - 待检";
    static final String RE_CHECKING = "复检 - 检查中";
    static final String RE_FAILED = "复检 - 不合格";
    static final String RE_RECTIFYING = "复检 - 整改中";
    static final String RE_PASSED = "复检 - 合格";
    static final String RE_RECTIFIED = "复检 - 整改完成";
    static final String ABANDONED = "已作废";

    /**
     * Every stored time uses this fixed-width pattern, so historyList can both parse finishTime
     * with it and sort finishTime as plain text: for equal-length digits, text order is time
     * order.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Unlike the Gson in Call, this one writes null members, which the status/errorMessage/data
     * replies below depend on.
     */
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /**
     * All check data lives in server.state() under "check"; the routes read it afresh on each call
     * and edit those objects in place, so changes persist across calls.
     */
    private final ReplacementServer server;
    /** Uploaded photos by the path the app appends to download/. */
    private final Map<String, Call.Part> photos = new HashMap<>();

    /**
     * Only register() builds an instance, so the photo map and the routes are always paired.
     */
    private CheckRoutes(ReplacementServer server) {
        this.server = server;
    }

    /**
     * Builds one instance shared by all routes, so every route sees the same photo map.
     */
    static void register(ReplacementServer server) {
        CheckRoutes routes = new CheckRoutes(server);
        // Runs once, before any route can be called: the list and history routes parse and sort
        // these times as full date-times, which bare "HH:mm:ss" seed values would not satisfy.
        routes.datesFromSeed();
        // Each handler reads its arguments from the path segments after the prefix it is
        // registered with here.
        server.route(BASE + "uaa/user/fuse/employee/", routes::employee);
        server.route(BASE + "uaa/oauth/token", routes::refreshToken);
        server.route(BASE + "fuse/check/list/page/", routes::checkList);
        server.route(BASE + "fuse/check/history/list/", routes::historyList);
        server.route(BASE + "fuse/check/history/item/", routes::historyItems);
        // Both history paths share one handler; historyItems picks which prefix to cut by looking
        // at the path.
        server.route(BASE + "fuse/reCheck/history/item/", routes::historyItems);
        server.route(BASE + "fuse/vehicle/fuzzy/new/", routes::vehicleFuzzy);
        server.route(BASE + "fuse/parking/fuzzy/", routes::parkingFuzzy);
        server.route(BASE + "fuse/is/check/", routes::isCheck);
        // The same handler is registered with and without a trailing slash; it reads only
        // parameters, not path segments.
        server.route(BASE + "fuse/create/order", routes::createOrder);
        server.route(BASE + "fuse/create/order/", routes::createOrder);
        server.route(BASE + "fuse/check/item/", routes::checkItems);
        server.route(BASE + "fuse/submit/order", routes::submitOrder);
        server.route(BASE + "fuse/upload", routes::upload);
        server.route(BASE + "fuse/submit/fault", routes::submitFault);
        server.route(BASE + "fuse/fault/details/", routes::faultDetails);
        server.route(BASE + "fuse/repairs/code/", routes::repairsCode);
        server.route(BASE + "fuse/submit/repairs", routes::submitRepairs);
        server.route(BASE + "fuse/recheck/confirm/", routes::recheckConfirm);
        server.route(BASE + "fuse/recheck/item/", routes::recheckItems);
        server.route(BASE + "fuse/correct/required", routes::correctRequired);
        server.route(BASE + "fuse/rectify/require/", routes::rectifyRequire);
        server.route(BASE + "fuse/submit/rectify/file", routes::rectifyFile);
        server.route(BASE + "fuse/recheck/rectify/", routes::recheckRectify);
        server.route(BASE + "fuse/check/finish", routes::checkFinish);
        server.route(BASE + "fuse/order/abandon/", routes::abandon);
        server.route(DOWNLOAD, routes::download);
    }

    // ---- identity ----

    /** GET employee/{driverNo} -> data: the employee record (LoginUserModel). */
    private void employee(Call call) throws IOException {
        // p[0] is matched against employeeCode, not against the numeric id that the other routes
        // use.
        String[] p = segments(call, BASE + "uaa/user/fuse/employee/");
        JsonObject employee = find(employees(), "employeeCode", p[0]);
        if (employee == null) {
            failure(call, "未找到该员工信息");
            return;
        }
        // MainActivity.loadDriverInfo keeps empty tokens after this call: the session restarts with them.
        employee.addProperty("accessToken", "");
        employee.addProperty("refreshToken", "");
        // The reply is a copy without the token fields, while the stored record keeps its
        // now-empty tokens.
        JsonObject data = employee.deepCopy();
        data.remove("accessToken");
        data.remove("refreshToken");
        success(call, "data", data);
    }

    /** POST uaa/oauth/token?grant_type=refresh_token&refresh_token= with the client's Basic auth. */
    private void refreshToken(Call call) throws IOException {
        String auth = call.header("Authorization");
        // Built anew on each call and compared with exact string equality, so any other case or
        // spacing in the header fails.
        String expected = "Basic " + Base64.getEncoder().encodeToString(CLIENT_BASIC.getBytes(StandardCharsets.ISO_8859_1));
        if (!expected.equals(auth)) {
            oauthError(call, 401, "unauthorized", "Full authentication is required to access this resource");
            return;
        }
        // grant_type and refresh_token come from params(), so they may arrive either in the query
        // string or in a form body.
        if (!"refresh_token".equals(call.param("grant_type"))) {
            oauthError(call, 400, "unsupported_grant_type", "Unsupported grant type: " + call.param("grant_type"));
            return;
        }
        String refreshToken = call.param("refresh_token");
        // A missing refresh_token is searched as "", which matches only an employee whose token
        // was blanked by employee().
        JsonObject employee = find(employees(), "refreshToken", refreshToken == null ? "" : refreshToken);
        if (employee == null) {
            oauthError(call, 401, "invalid_token", "Invalid refresh token: " + refreshToken);
            return;
        }
        // Both tokens rotate, so the refresh token just used stops matching; a second refresh with
        // it gets invalid_token.
        employee.addProperty("accessToken", UUID.randomUUID().toString());
        employee.addProperty("refreshToken", UUID.randomUUID().toString());
        JsonObject json = new JsonObject();
        json.add("access_token", employee.get("accessToken"));
        json.addProperty("token_type", "bearer");
        json.add("refresh_token", employee.get("refreshToken"));
        json.addProperty("expires_in", EXPIRES_IN);
        json.addProperty("scope", "all");
        // Replies in the plain OAuth shape at HTTP 200, not in the status/errorMessage envelope
        // the other routes use.
        reply(call, 200, json);
    }

    // ---- lists ----

    /** GET list/page/{userId}/{1 driver|2 checker}/{page from 0} -> list: the open orders, 10 a page. */
    private void checkList(Call call) throws IOException {
        // p is [userId, role, page]; arg() supplies "" for any missing segment.
        String[] p = segments(call, BASE + "fuse/check/list/page/");
        JsonObject employee = employee(p[0]);
        if (employee == null) {
            failure(call, "用户不存在");
            return;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : orders()) {
            // ABANDONED must be excluded separately because isFinished counts only the two passed
            // steps.
            if (!isFinished(order) && !ABANDONED.equals(str(order, "checkStep")) && visible(order, employee, arg(p, 1))) {
                rows.add(order);
            }
        }
        // Newest first by orderId; an order without an orderId sorts as -1, so it falls to the
        // end.
        rows.sort(Comparator.comparingLong((JsonObject o) -> num(o, "orderId")).reversed());
        success(call, "list", page(rows, arg(p, 2)));
    }

    /** GET history/list/{userId}/{1|2}/{1 last 7 days|2 last 30 days|3 all}/{page} -> list: finished orders. */
    private void historyList(Call call) throws IOException {
        String[] p = segments(call, BASE + "fuse/check/history/list/");
        JsonObject employee = employee(p[0]);
        if (employee == null) {
            failure(call, "用户不存在");
            return;
        }
        String range = arg(p, 2);
        // Range "1" or "2" sets a lower bound; "3" or any other value leaves since null, meaning
        // no bound.
        LocalDateTime since = "1".equals(range) ? LocalDateTime.now().minusDays(7)
                : "2".equals(range) ? LocalDateTime.now().minusDays(30) : null;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : orders()) {
            // Finished orders are expected to carry finishTime, which finish() sets and
            // datesFromSeed fills out for seeded orders.
            if (isFinished(order) && visible(order, employee, arg(p, 1))
                    && (since == null || !LocalDateTime.parse(str(order, "finishTime"), TIME).isBefore(since))) {
                rows.add(order);
            }
        }
        // Text order of finishTime matches time order thanks to the fixed-width TIME pattern;
        // reversed gives the latest first.
        rows.sort(Comparator.comparing((JsonObject o) -> str(o, "finishTime")).reversed());
        success(call, "list", page(rows, arg(p, 3)));
    }

    /** GET history/item/{orderId}/{isDriver} (or reCheck/history/item/{orderId}) -> list: items with all their photos. */
    private void historyItems(Call call) throws IOException {
        // Only the orderId segment is used under either prefix.
        String prefix = call.path().startsWith(BASE + "fuse/reCheck/") ? BASE + "fuse/reCheck/history/item/" : BASE + "fuse/check/history/item/";
        JsonObject order = order(segments(call, prefix)[0]);
        if (order == null) {
            failure(call, "归检单不存在");
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            // The item's name and type come from the seeded template whose keyId equals the item's
            // fkCheckItem.
            JsonObject template = checkItem(num(item, "fkCheckItem"));
            JsonObject row = new JsonObject();
            row.add("fkCheckItem", item.get("fkCheckItem"));
            row.add("itemType", template.get("itemType"));
            row.add("itemName", template.get("itemName"));
            JsonArray paths = new JsonArray();
            // array() adds an empty photos or rePhotos array to the stored item when it is
            // missing, so this read also changes state.
            paths.addAll(array(item, "photos"));
            paths.addAll(array(item, "rePhotos"));
            row.add("photoPath", paths);
            // orNull returns JSON null for a missing field, so the row always has itemDesc and
            // reItemDesc keys.
            row.add("itemDesc", orNull(item, "content"));
            row.add("reItemDesc", orNull(item, "reContent"));
            list.add(row);
        }
        success(call, "list", list);
    }

    // ---- creating an order ----

    /** GET vehicle/fuzzy/new/{userId}/{plate part}/{1 own unit|0 whole second-level unit} -> data: [{keyId, vehilceNumber, vehicleType}]. */
    private void vehicleFuzzy(Call call) throws IOException {
        // p is [userId, plate part, unit flag].
        String[] p = segments(call, BASE + "fuse/vehicle/fuzzy/new/");
        JsonObject employee = employee(p[0]);
        if (employee == null) {
            failure(call, "用户不存在");
            return;
        }
        // Flag "1" compares orgCode, any other value compares orgCodeSec; a field missing on both
        // sides compares as -1 == -1 and still matches.
        String unit = "1".equals(arg(p, 2)) ? "orgCode" : "orgCodeSec";
        // Both sides are upper-cased, so "ab" finds "AB12"; an empty part matches every vehicle of
        // the unit.
        String keyword = arg(p, 1).toUpperCase();
        JsonArray data = new JsonArray();
        for (JsonObject vehicle : list("vehicles")) {
            if (num(vehicle, unit) == num(employee, unit) && str(vehicle, "vehicleNumber").toUpperCase().contains(keyword)) {
                JsonObject row = new JsonObject();
                row.add("keyId", vehicle.get("keyId"));
                row.add("vehilceNumber", vehicle.get("vehicleNumber"));
                row.add("vehicleType", vehicle.get("vehicleType"));
                // The row also carries the vehicle's orgCode under fkDivisionLevelUnit.
                row.add("fkDivisionLevelUnit", vehicle.get("orgCode"));
                data.add(row);
            }
        }
        success(call, "data", data);
    }

    /** GET parking/fuzzy/{orgCodeSec}/{name part} -> data: [{keyId, parkingName}]. */
    private void parkingFuzzy(Call call) throws IOException {
        String[] p = segments(call, BASE + "fuse/parking/fuzzy/");
        JsonArray data = new JsonArray();
        for (JsonObject parking : list("parkings")) {
            // The unit segment is compared as text against the number's text form, so "07" does
            // not match 7; an empty name part matches every parking in the unit.
            if (String.valueOf(num(parking, "orgCodeSec")).equals(p[0]) && str(parking, "parkingName").contains(arg(p, 1))) {
                JsonObject row = new JsonObject();
                row.add("keyId", parking.get("keyId"));
                row.add("parkingName", parking.get("parkingName"));
                data.add(row);
            }
        }
        success(call, "data", data);
    }

    /** GET is/check/{vehicleId} -> data: null, or a warning when the vehicle already has an order under way. */
    private void isCheck(Call call) throws IOException {
        // A non-numeric id becomes -1 and finds no vehicle unless one is seeded with keyId -1.
        JsonObject vehicle = vehicle(id(segments(call, BASE + "fuse/is/check/")[0]));
        if (vehicle == null) {
            failure(call, "车辆不存在");
            return;
        }
        JsonElement warning = JsonNull.INSTANCE;
        // Every open order of the vehicle rebuilds the warning, so when there are several, the one
        // met last in state order is the one shown.
        for (JsonObject order : orders()) {
            String step = str(order, "checkStep");
            // SELF_WAITING is skipped because createOrder takes such an order over rather than
            // duplicating it.
            if (num(order, "vehicleId") == num(vehicle, "keyId") && !isFinished(order)
                    && !ABANDONED.equals(step) && !SELF_WAITING.equals(step)) {
                warning = new JsonPrimitive("车辆" + str(vehicle, "vehicleNumber") + "有未完成的归检单（" + step
                        + "），确定继续提交吗？");
            }
        }
        success(call, "data", warning);
    }

    /**
     * POST form create/order {vehicleId, returnVehId, isReturn, checkPlace, parkLot, parkLotId, userId,
     * type 0 self|1 other, returnMsgId}. A returnMsgId of a 自检 - 待检 order takes that order over;
     * otherwise a new order starts. Type 1 starts the check as a recheck by the user.
     */
    private void createOrder(Call call) throws IOException {
        // Both lookups happen first, but the checks that follow report an unknown user before an
        // unknown vehicle.
        JsonObject employee = employee(call.param("userId"));
        JsonObject vehicle = vehicle(id(call.param("vehicleId")));
        if (employee == null) {
            failure(call, "用户不存在");
            return;
        }
        if (vehicle == null) {
            failure(call, "车辆不存在");
            return;
        }
        String parkLot = call.param("parkLot");
        if (blank(parkLot)) {
            failure(call, "应归场地点不能为空");
            return;
        }
        JsonObject order = null;
        // Without the returnMsgId > 0 guard, a missing returnMsgId (-1) would equal num() of every
        // order lacking one, which is also -1, and such an order would be taken over.
        long returnMsgId = id(call.param("returnMsgId"));
        for (JsonObject o : orders()) {
            // If several waiting orders share the id, the last one in state order wins.
            if (returnMsgId > 0 && num(o, "returnMsgId") == returnMsgId && SELF_WAITING.equals(str(o, "checkStep"))) {
                order = o;
            }
        }
        if (order == null) {
            order = new JsonObject();
            // The new orderId is one above the current maximum: 1 for an empty list, 8 when the
            // highest is 7.
            long next = 0;
            for (JsonObject o : orders()) {
                next = Math.max(next, num(o, "orderId"));
            }
            order.addProperty("orderId", next + 1);
            order.add("returnVehId", idOrNull(call.param("returnVehId")));
            order.add("returnMsgId", idOrNull(call.param("returnMsgId")));
            order.add("items", new JsonArray());
            // The order goes straight into the state array; adding it to the list that orders()
            // returns would not persist.
            check().getAsJsonArray("orders").add(order);
        }
        // Only "true" or "1" count as a return; anything else, including a missing value, stores
        // 0.
        boolean isReturn = "true".equals(call.param("isReturn")) || "1".equals(call.param("isReturn"));
        long parkId = id(call.param("parkLotId"));
        // A missing or bad parkLotId is -1 and finds no parking, so the parking name falls back to
        // the parkLot text.
        JsonObject parking = find(list("parkings"), "keyId", String.valueOf(parkId));
        String now = now();
        order.add("vehicleId", vehicle.get("keyId"));
        order.addProperty("checkPlace", blank(call.param("checkPlace")) ? parkLot : call.param("checkPlace"));
        order.addProperty("parking", parking != null ? str(parking, "parkingName") : parkLot);
        order.add("parkId", parkId > 0 ? new JsonPrimitive(parkId) : JsonNull.INSTANCE);
        order.add("createUser", employee.get("id"));
        // A taken-over order keeps its earlier returnTime; only the first return records one.
        if (isReturn && str(order, "returnTime") == null) {
            order.addProperty("returnTime", now);
        }
        order.addProperty("isReturn", isReturn ? 1 : 0);
        // Type 1 skips the self-check entirely: the order starts as a recheck already taken by
        // this user, with no driverCheckTime, which abandon() later looks at.
        if ("1".equals(call.param("type"))) {
            order.addProperty("checkStep", RE_CHECKING);
            startRecheck(order, employee);
        } else {
            order.addProperty("checkStep", SELF_CHECKING);
            order.addProperty("driverCheckStartTime", now);
        }
        success(call, "data", order.get("orderId"));
    }

    // ---- self-check ----

    /** GET check/item/{vehicleId}/{isDriver}/{orderId} -> data: [{keyId, itemName, picCount, itemType}]. */
    private void checkItems(Call call) throws IOException {
        String[] p = segments(call, BASE + "fuse/check/item/");
        // Only the order's existence is checked; the reply is the same full seeded item list for
        // every order and vehicle.
        if (order(arg(p, 2)) == null) {
            failure(call, "归检单不存在");
            return;
        }
        JsonArray data = new JsonArray();
        for (JsonObject item : list("checkItems")) {
            // Copies keep the reply from sharing objects with the seeded templates.
            data.add(item.deepCopy());
        }
        success(call, "data", data);
    }

    /**
     * POST form submit/order {orderId, itemDetails: [{FK_CheckItem, ReturnCheck_Content, ReturnCheck_Type,
     * Is_CheckOut, itemType}], isDriver 1 self-check|2 recheck, userId, isPass 1|0}. A self-check whose
     * items ask for photos waits in 自检 - 待上传照片 for the upload; a recheck takes effect at once.
     */
    private void submitOrder(Call call) throws IOException {
        JsonObject employee = employee(call.param("userId"));
        JsonObject order = order(call.param("orderId"));
        if (employee == null || order == null) {
            failure(call, employee == null ? "用户不存在" : "归检单不存在");
            return;
        }
        JsonArray details;
        try {
            // A missing itemDetails, or text that is not a JSON array, ends in the catch below and
            // gets a format failure.
            details = new JsonParser().parse(call.param("itemDetails")).getAsJsonArray();
        } catch (RuntimeException e) {
            failure(call, "检查项格式不正确");
            return;
        }
        // Only "2" means a recheck; any other isDriver value, including a missing one, is treated
        // as a self-check.
        boolean recheck = "2".equals(call.param("isDriver"));
        String step = str(order, "checkStep");
        // The submit is accepted only in the checking step of its own phase; submitting twice
        // fails the second time because the step has moved on.
        if (!(recheck ? RE_CHECKING : SELF_CHECKING).equals(step)) {
            failure(call, "该归检单当前为" + step + "，无法提交" + (recheck ? "复检" : "自检"));
            return;
        }
        boolean pass = "1".equals(call.param("isPass"));
        boolean photosExpected = false;
        for (JsonElement e : details) {
            JsonObject detail = e.getAsJsonObject();
            // orderItem() creates the result entry when the order has none for this item, so
            // unknown item ids are recorded too.
            long fk = num(detail, "FK_CheckItem");
            JsonObject item = orderItem(order, fk);
            String content = str(detail, "ReturnCheck_Content");
            // Without Is_CheckOut the item is stored as 0.
            JsonElement checkedOut = detail.has("Is_CheckOut") ? detail.get("Is_CheckOut") : new JsonPrimitive(0);
            if (recheck) {
                item.add("reIsCheckOut", checkedOut);
                // Blank content, including the text "null", is stored as JSON null.
                item.add("reContent", blank(content) ? JsonNull.INSTANCE : new JsonPrimitive(content));
            } else {
                item.add("isCheckOut", checkedOut);
                item.add("content", blank(content) ? JsonNull.INSTANCE : new JsonPrimitive(content));
            }
            JsonObject template = checkItem(fk);
            // One item whose template asks for at least one picture is enough; an item with no
            // template counts as needing none.
            photosExpected |= template != null && num(template, "picCount") > 0;
        }
        String now = now();
        if (recheck) {
            order.addProperty("returncheckTime", now);
            order.addProperty("rePass", pass);
            // When no checker was recorded yet, the submitting user becomes the checker, with a
            // start time of now.
            if (str(order, "checkerId") == null) {
                startRecheck(order, employee);
            }
            if (pass) {
                // A passed recheck is finished at once and appears in the history list; a failed
                // one waits for correctRequired.
                finish(order, RE_PASSED);
            } else {
                order.addProperty("checkStep", RE_FAILED);
            }
        } else {
            order.addProperty("driverCheckTime", now);
            order.addProperty("selfPass", pass);
            // The photo step holds the self-check result in selfPass until upload() or
            // checkFinish() applies it.
            if (photosExpected) {
                order.addProperty("checkStep", SELF_PHOTOS);
            } else {
                applySelfResult(order);
            }
        }
        success(call, "data", JsonNull.INSTANCE);
    }

    /**
     * POST multipart upload {userId, orderId, isDriver 1|2, files named "<FK_CheckItem>-<n>.jpg" (item 0
     * sends "0")} -> data: the stored paths. Self-check photos end 自检 - 待上传照片.
     */
    private void upload(Call call) throws IOException {
        JsonObject order = order(call.param("orderId"));
        // The order is looked up first, so when both are missing the message names the order.
        if (employee(call.param("userId")) == null || order == null) {
            failure(call, order == null ? "归检单不存在" : "用户不存在");
            return;
        }
        boolean recheck = "2".equals(call.param("isDriver"));
        JsonArray items = order.getAsJsonArray("items");
        JsonArray stored = new JsonArray();
        // params() above has already read this multipart body; Call keeps the bytes, so parsing it
        // again here works.
        for (Call.Part part : call.multipart()) {
            if (part.filename == null) {
                continue;
            }
            // Every file is stored before it is matched to an item, so even an unmatched file gets
            // a download path.
            String path = keep(order, part);
            stored.add(path);
            // The item id is the text before the first '-': "12-1.jpg" gives "12"; a name without
            // '-' gives "", which matches no item.
            String prefix = part.filename.contains("-") ? part.filename.substring(0, part.filename.indexOf('-')) : "";
            JsonObject item = null;
            for (JsonElement e : items) {
                if (String.valueOf(num(e.getAsJsonObject(), "fkCheckItem")).equals(prefix)) {
                    item = e.getAsJsonObject();
                }
            }
            // Unmatched files go to the first item, or to the order's own photos when it has no
            // items yet.
            if (item == null && items.size() > 0) {
                item = items.get(0).getAsJsonObject();
            }
            if (item == null) {
                array(order, "photos").add(path);
            } else {
                array(item, recheck ? "rePhotos" : "photos").add(path);
            }
        }
        // Only a self-check upload in the photo step moves the order on; a recheck upload just
        // adds rePhotos without changing the step.
        if (!recheck && SELF_PHOTOS.equals(str(order, "checkStep"))) {
            applySelfResult(order);
        }
        success(call, "data", stored);
    }

    /** POST form submit/fault {orderId, faultDesc, userId}: the fault of a failed self-check. */
    private void submitFault(Call call) throws IOException {
        JsonObject order = order(call.param("orderId"));
        // A fault may be given only while the order is in repair; it replaces any earlier fault
        // and leaves the step unchanged.
        if (order == null || !SELF_REPAIRING.equals(str(order, "checkStep"))) {
            failure(call, order == null ? "归检单不存在" : "该归检单当前为" + str(order, "checkStep") + "，无法提交故障");
            return;
        }
        if (blank(call.param("faultDesc"))) {
            failure(call, "故障描述不能为空");
            return;
        }
        order.addProperty("fault", call.param("faultDesc"));
        success(call, "data", JsonNull.INSTANCE);
    }

    /** GET fault/details/{orderId} -> data: the fault text, or null before one was given. */
    private void faultDetails(Call call) throws IOException {
        JsonObject order = order(segments(call, BASE + "fuse/fault/details/")[0]);
        if (order == null) {
            failure(call, "归检单不存在");
            return;
        }
        success(call, "data", orNull(order, "fault"));
    }

    /** GET repairs/code/{orderId}/{vehicleId}/{code part} -> list: the vehicle's repair work-order numbers, null when none match. */
    private void repairsCode(Call call) throws IOException {
        // p is [orderId, vehicleId, code part]; an empty code part lists every code of the
        // vehicle.
        String[] p = segments(call, BASE + "fuse/repairs/code/");
        JsonArray codes = new JsonArray();
        for (JsonObject repair : list("repairCodes")) {
            if (num(repair, "vehicleId") == id(arg(p, 1)) && str(repair, "code").contains(arg(p, 2))) {
                codes.add(repair.get("code"));
            }
        }
        success(call, "list", codes.size() == 0 ? JsonNull.INSTANCE : codes);
    }

    /** POST multipart (or form) submit/repairs {orderId, userId, repairsNumber, files}: repaired, on to 复检 - 待检. */
    private void submitRepairs(Call call) throws IOException {
        JsonObject order = order(call.param("orderId"));
        if (order == null || !SELF_REPAIRING.equals(str(order, "checkStep"))) {
            failure(call, order == null ? "归检单不存在" : "该归检单当前为" + str(order, "checkStep") + "，无法提交维修");
            return;
        }
        String number = call.param("repairsNumber");
        boolean known = false;
        for (JsonObject repair : list("repairCodes")) {
            // The number must exactly equal a code seeded for this order's vehicle; a missing
            // number never matches, and the failure message below tells blank from unknown.
            known |= num(repair, "vehicleId") == num(order, "vehicleId") && str(repair, "code").equals(number);
        }
        if (!known) {
            failure(call, blank(number) ? "请输入维修工单号" : "工单号" + number + "不存在");
            return;
        }
        // Photos are optional: a form body carries only the fields, and the raw header is matched
        // case-sensitively here.
        if (call.header("Content-Type") != null && call.header("Content-Type").startsWith("multipart/")) {
            for (Call.Part part : call.multipart()) {
                if (part.filename != null) {
                    array(order, "repairPhotos").add(keep(order, part));
                }
            }
        }
        order.addProperty("repaireOrderNumber", number);
        order.addProperty("repairsTime", now());
        // After repair the order waits for a checker to take it, just as a passed self-check does.
        order.addProperty("checkStep", RE_WAITING);
        success(call, "data", JsonNull.INSTANCE);
    }

    // ---- recheck ----

    /** GET recheck/confirm/{orderId}/{userId}: the user takes a 复检 - 待检 order. */
    private void recheckConfirm(Call call) throws IOException {
        // p is [orderId, userId].
        String[] p = segments(call, BASE + "fuse/recheck/confirm/");
        JsonObject order = order(p[0]);
        JsonObject employee = employee(arg(p, 1));
        if (order == null || employee == null) {
            failure(call, order == null ? "归检单不存在" : "用户不存在");
            return;
        }
        if (!RE_WAITING.equals(str(order, "checkStep"))) {
            failure(call, "该归检单当前为" + str(order, "checkStep") + "，无法受理");
            return;
        }
        // Taking the order sets this user as checker, replacing whoever held it before.
        order.addProperty("checkStep", RE_CHECKING);
        startRecheck(order, employee);
        success(call, "data", JsonNull.INSTANCE);
    }

    /** GET recheck/item/{orderId}/{vehicleId} -> list: the items with the self-check's result, remark and photos. */
    private void recheckItems(Call call) throws IOException {
        JsonObject order = order(segments(call, BASE + "fuse/recheck/item/")[0]);
        if (order == null) {
            failure(call, "归检单不存在");
            return;
        }
        JsonArray list = new JsonArray();
        // Walks the templates rather than the order's items, so every check item appears even when
        // the self-check left it out; isQualified then defaults to 0.
        for (JsonObject template : list("checkItems")) {
            JsonObject item = null;
            for (JsonElement e : order.getAsJsonArray("items")) {
                if (num(e.getAsJsonObject(), "fkCheckItem") == num(template, "keyId")) {
                    item = e.getAsJsonObject();
                }
            }
            JsonObject row = new JsonObject();
            row.add("fkCheckItem", template.get("keyId"));
            row.add("itemName", template.get("itemName"));
            row.add("itemType", template.get("itemType"));
            row.add("picCount", template.get("picCount"));
            row.add("isQualified", item != null && item.has("isCheckOut") ? item.get("isCheckOut") : new JsonPrimitive(0));
            row.add("itemDesc", item == null ? JsonNull.INSTANCE : orNull(item, "content"));
            row.add("reItemDesc", item == null ? JsonNull.INSTANCE : orNull(item, "reContent"));
            // Only the self-check photos are shown, as a copy; recheck photos are left out.
            row.add("photoPath", item == null ? new JsonArray() : array(item, "photos").deepCopy());
            list.add(row);
        }
        success(call, "list", list);
    }

    /** POST correct/required {orderId, userId, content}: the rectification a failed recheck asks for. */
    private void correctRequired(Call call) throws IOException {
        JsonObject order = order(call.param("orderId"));
        if (order == null || !RE_FAILED.equals(str(order, "checkStep"))) {
            failure(call, order == null ? "归检单不存在" : "该归检单当前为" + str(order, "checkStep") + "，无法提交整改要求");
            return;
        }
        if (blank(call.param("content"))) {
            failure(call, "整改要求不能为空");
            return;
        }
        // Stores the requirement and moves the order from failed to rectifying, where rectifyFile
        // and recheckRectify accept it.
        order.addProperty("rectifyRequire", call.param("content"));
        order.addProperty("checkStep", RE_RECTIFYING);
        success(call, "data", JsonNull.INSTANCE);
    }

    /** GET rectify/require/{orderId} -> data: the rectification requirement. */
    private void rectifyRequire(Call call) throws IOException {
        JsonObject order = order(segments(call, BASE + "fuse/rectify/require/")[0]);
        if (order == null) {
            failure(call, "归检单不存在");
            return;
        }
        success(call, "data", orNull(order, "rectifyRequire"));
    }

    /** POST multipart submit/rectify/file {userId, orderId, isDriver, files}: the rectification photo. */
    private void rectifyFile(Call call) throws IOException {
        JsonObject order = order(call.param("orderId"));
        if (order == null || !RE_RECTIFYING.equals(str(order, "checkStep"))) {
            failure(call, order == null ? "归检单不存在" : "该归检单当前为" + str(order, "checkStep") + "，无法上传整改照片");
            return;
        }
        JsonArray stored = new JsonArray();
        for (Call.Part part : call.multipart()) {
            if (part.filename != null) {
                stored.add(keep(order, part));
            }
        }
        // Photos from repeated uploads accumulate; recheckRectify needs at least one of them.
        array(order, "rectifyPhotos").addAll(stored);
        success(call, "data", stored);
    }

    /** GET recheck/rectify/{orderId}/{userId}: rectification done (its photo uploaded), the order is finished. */
    private void recheckRectify(Call call) throws IOException {
        JsonObject order = order(segments(call, BASE + "fuse/recheck/rectify/")[0]);
        if (order == null || !RE_RECTIFYING.equals(str(order, "checkStep"))) {
            failure(call, order == null ? "归检单不存在" : "该归检单当前为" + str(order, "checkStep") + "，无法完成整改");
            return;
        }
        if (array(order, "rectifyPhotos").size() == 0) {
            failure(call, "请先上传整改照片");
            return;
        }
        // repairsTime is overwritten with the rectification time before the order is finished.
        order.addProperty("repairsTime", now());
        finish(order, RE_RECTIFIED);
        success(call, "data", JsonNull.INSTANCE);
    }

    // ---- closing ----

    /** POST form check/finish {userId, orderIds (comma list), checkType}: ends 自检 - 待上传照片 without photos. */
    private void checkFinish(Call call) throws IOException {
        if (employee(call.param("userId")) == null) {
            failure(call, "用户不存在");
            return;
        }
        List<JsonObject> waiting = new ArrayList<>();
        // A missing orderIds becomes the text "null", which parses to -1, finds no order, and
        // fails with "归检单null不存在".
        for (String orderId : String.valueOf(call.param("orderIds")).split(",")) {
            JsonObject order = order(orderId.trim());
            // All ids are validated before any order changes, so one bad id leaves every order
            // untouched.
            if (order == null || !SELF_PHOTOS.equals(str(order, "checkStep"))) {
                failure(call, "归检单" + orderId.trim() + (order == null ? "不存在" : "当前为" + str(order, "checkStep") + "，无需完成"));
                return;
            }
            waiting.add(order);
        }
        for (JsonObject order : waiting) {
            // The flag marks orders closed without photos; applySelfResult then moves each one on
            // according to its stored selfPass.
            order.addProperty("finishedWithoutPhotos", true);
            applySelfResult(order);
        }
        success(call, "data", JsonNull.INSTANCE);
    }

    /**
     * GET order/abandon/{orderId}/{userId}/{0 driver|1 other}: the creator drops a check under way. An
     * order that was waiting before this check goes back to waiting; any other is void (已作废).
     */
    private void abandon(Call call) throws IOException {
        // p is [orderId, userId, who]; arg 2 is stored as given in abandonedBy.
        String[] p = segments(call, BASE + "fuse/order/abandon/");
        JsonObject order = order(p[0]);
        JsonObject employee = employee(arg(p, 1));
        if (order == null || employee == null) {
            failure(call, order == null ? "归检单不存在" : "用户不存在");
            return;
        }
        String step = str(order, "checkStep");
        if (!SELF_CHECKING.equals(step) && !RE_CHECKING.equals(step)) {
            failure(call, "此状态下无法删除");
            return;
        }
        // An order without createUser can be abandoned by any known employee.
        if (str(order, "createUser") != null && num(order, "createUser") != num(employee, "id")) {
            failure(call, "您无法删除此项");
            return;
        }
        // A self-check that took over a waiting order (it has a returnMsgId) returns to waiting,
        // so createOrder can take it over again.
        if (SELF_CHECKING.equals(step) && str(order, "returnMsgId") != null) {
            order.addProperty("checkStep", SELF_WAITING);
            order.add("driverCheckStartTime", JsonNull.INSTANCE);
        } else if (RE_CHECKING.equals(step) && str(order, "driverCheckTime") != null) {
            order.addProperty("checkStep", RE_WAITING);
            order.add("checkerId", JsonNull.INSTANCE);
            order.add("checkPerson", JsonNull.INSTANCE);
            order.add("returnCheckStartTime", JsonNull.INSTANCE);
        } else {
            order.addProperty("checkStep", ABANDONED);
        }
        order.addProperty("abandonedBy", arg(p, 2));
        success(call, "data", JsonNull.INSTANCE);
    }

    /** GET download/{path}: a photo the upload routes kept. */
    private void download(Call call) throws IOException {
        // The key is everything after download/, which is exactly the path keep() returned.
        Call.Part part = photos.get(call.path().substring(DOWNLOAD.length()));
        if (part == null) {
            call.error(404, "no photo at " + call.path());
        } else {
            // The stored part's content type is used when the upload gave one; otherwise
            // image/jpeg.
            call.reply(200, part.contentType != null ? part.contentType : "image/jpeg", part.data);
        }
    }

    // ---- order steps ----

    /** Self-check passed: on to the recheck; failed: to repair. */
    private static void applySelfResult(JsonObject order) {
        // A missing or null selfPass counts as a failure and sends the order to repair.
        boolean pass = order.has("selfPass") && !order.get("selfPass").isJsonNull() && order.get("selfPass").getAsBoolean();
        order.addProperty("checkStep", pass ? RE_WAITING : SELF_REPAIRING);
    }

    /**
     * Sets checker, checker name and start time, replacing any earlier values.
     */
    private static void startRecheck(JsonObject order, JsonObject employee) {
        order.add("checkerId", employee.get("id"));
        order.add("checkPerson", employee.get("employeeName"));
        order.addProperty("returnCheckStartTime", now());
    }

    /**
     * finishTime is what historyList filters and sorts by.
     */
    private static void finish(JsonObject order, String step) {
        order.addProperty("checkStep", step);
        order.addProperty("finishTime", now());
    }

    /**
     * ABANDONED does not count as finished, so checkList excludes it separately.
     */
    private static boolean isFinished(JsonObject order) {
        String step = str(order, "checkStep");
        return RE_PASSED.equals(step) || RE_RECTIFIED.equals(step);
    }

    /** Role 1: the user's own orders (created, driven or rechecked); role 2: rechecks in the user's unit or taken by the user. */
    private boolean visible(JsonObject order, JsonObject employee, String role) {
        // Being the order's checker makes it visible in either role, even once finished.
        long user = num(employee, "id");
        if (str(order, "checkerId") != null && num(order, "checkerId") == user) {
            return true;
        }
        JsonObject vehicle = vehicle(num(order, "vehicleId"));
        // Role "2": open recheck-phase orders whose vehicle is in the user's second-level unit; an
        // order whose vehicle is missing is hidden.
        if ("2".equals(role)) {
            return str(order, "checkStep").startsWith("复检") && !isFinished(order)
                    && vehicle != null && num(vehicle, "orgCodeSec") == num(employee, "orgCodeSec");
        }
        // Role "1" or any other value: orders the user created, or whose vehicle the user drives.
        return (str(order, "createUser") != null && num(order, "createUser") == user)
                || (vehicle != null && num(vehicle, "driverId") == user);
    }

    /** One page (from 0) of list rows, as SelfCheckListData reads them. */
    private JsonArray page(List<JsonObject> orders, String page) {
        // A missing or non-numeric page reads as -1, clamped to 0; page "2" starts at row 20; a
        // page past the end gives an empty array.
        int from = (int) Math.max(0, id(page)) * PAGE_SIZE;
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(orders.size(), from + PAGE_SIZE); i++) {
            rows.add(row(orders.get(i)));
        }
        return rows;
    }

    private JsonObject row(JsonObject order) {
        JsonObject vehicle = vehicle(num(order, "vehicleId"));
        JsonObject row = new JsonObject();
        row.add("orderId", order.get("orderId"));
        row.add("vehicleId", order.get("vehicleId"));
        // Each pair is "row field:vehicle field"; the vehicle's text is copied under the row's
        // name, and is "" when the vehicle is missing.
        for (String field : new String[]{"vehiclePlate:vehicleNumber", "vehicleKind:vehicleKind", "vehicleTeam:vehicleTeam",
                "driver:driver", "vehicleImage:vehicleImage"}) {
            String[] names = field.split(":");
            row.addProperty(names[0], vehicle == null ? "" : text(vehicle, names[1]));
        }
        row.addProperty("checkStep", str(order, "checkStep"));
        for (String field : new String[]{"parking", "parkId", "returnVehId", "returnMsgId", "createUser", "returnTime",
                "driverCheckStartTime", "driverCheckTime", "returnCheckStartTime", "returncheckTime", "checkPerson",
                "repairsTime", "repaireOrderNumber"}) {
            // Every order field is written as text, "" when absent, because the list beans read
            // them as Strings.
            row.addProperty(field, text(order, field));
        }
        // isReturn stays numeric, 0 when absent.
        row.addProperty("isReturn", str(order, "isReturn") == null ? 0 : num(order, "isReturn"));
        return row;
    }

    /** The order's result entry for one check item, added when missing. */
    private static JsonObject orderItem(JsonObject order, long fk) {
        // array() also adds an empty items array to an order that lacks one, so the new entry
        // lands in state.
        JsonArray items = array(order, "items");
        for (JsonElement e : items) {
            if (num(e.getAsJsonObject(), "fkCheckItem") == fk) {
                return e.getAsJsonObject();
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("fkCheckItem", fk);
        items.add(item);
        return item;
    }

    /** Keeps an uploaded photo under download/check/{orderId}/ and returns that path. */
    private String keep(JsonObject order, Call.Part part) {
        // The map only grows, so size()+1 gives each stored photo a unique number: the third
        // photo, "12-1.jpg", for order 5 becomes "check/5/3-12-1.jpg".
        String path = "check/" + num(order, "orderId") + "/" + (photos.size() + 1) + "-" + part.filename;
        // The whole part is kept in memory, bytes and content type, for download() to serve.
        photos.put(path, part);
        return path;
    }

    /**
     * Seeded times written "HH:mm:ss" are put on the day "daysAgo" days before the server started,
     * one day earlier when that would put one of them after the start.
     */
    private void datesFromSeed() {
        // Only seeded orders carrying daysAgo are touched, and removing the field below makes a
        // second pass skip them.
        for (JsonObject order : orders()) {
            if (!order.has("daysAgo")) {
                continue;
            }
            LocalDate day = LocalDate.now().minusDays(order.remove("daysAgo").getAsLong());
            List<Map.Entry<String, JsonElement>> times = new ArrayList<>();
            boolean later = false;
            for (Map.Entry<String, JsonElement> entry : order.entrySet()) {
                JsonElement value = entry.getValue();
                // Only values that are exactly "HH:mm:ss" are dated; full date-times and other
                // text stay as they are.
                if (value.isJsonPrimitive() && value.getAsString().matches("\\d\\d:\\d\\d:\\d\\d")) {
                    times.add(entry);
                    // With daysAgo 0, a seeded time later than the current clock would lie in the
                    // future, so all of that order's times move back one day.
                    later |= LocalDateTime.parse(day + " " + value.getAsString(), TIME).isAfter(LocalDateTime.now());
                }
            }
            day = later ? day.minusDays(1) : day;
            for (Map.Entry<String, JsonElement> entry : times) {
                // Every collected time of the order gets the same day, keeping their order within
                // the day.
                entry.setValue(new JsonPrimitive(day + " " + entry.getValue().getAsString()));
            }
        }
    }

    // ---- state ----

    private JsonObject check() {
        // The "check" object of the shared server state, where all orders, employees, vehicles,
        // parkings, items and repair codes live.
        return server.state().getAsJsonObject("check");
    }

    private List<JsonObject> list(String name) {
        // The list is new on every call, but its objects are the state's own, so editing them
        // persists while adding to the list does not.
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : check().getAsJsonArray(name)) {
            result.add(e.getAsJsonObject());
        }
        return result;
    }

    private List<JsonObject> orders() {
        return list("orders");
    }

    private List<JsonObject> employees() {
        return list("employees");
    }

    private JsonObject employee(String id) {
        // The id is normalised through id(), so " 7 " finds employee 7; text that is not a number
        // searches for "-1".
        return find(employees(), "id", String.valueOf(id(id)));
    }

    private JsonObject order(String id) {
        return find(orders(), "orderId", String.valueOf(id(id)));
    }

    private JsonObject vehicle(long id) {
        return find(list("vehicles"), "keyId", String.valueOf(id));
    }

    private JsonObject checkItem(long id) {
        return find(list("checkItems"), "keyId", String.valueOf(id));
    }

    /**
     * Returns the first match by text form, so a stored number 7 and a string "7" both equal "7";
     * a null value never matches.
     */
    private static JsonObject find(List<JsonObject> objects, String field, String value) {
        for (JsonObject object : objects) {
            if (value != null && value.equals(str(object, field))) {
                return object;
            }
        }
        return null;
    }

    // ---- values ----

    private static String str(JsonObject object, String field) {
        JsonElement value = object.get(field);
        // Numbers come back as their text; a missing field and JSON null both give null.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The field as text, "" when absent (the list screens' beans take every field as a String). */
    private static String text(JsonObject object, String field) {
        String value = str(object, field);
        return value == null ? "" : value;
    }

    private static long num(JsonObject object, String field) {
        // Missing fields and non-numeric text both give -1, so two missing fields compare equal.
        return id(str(object, field));
    }

    private static JsonElement orNull(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null ? JsonNull.INSTANCE : value;
    }

    private static JsonArray array(JsonObject object, String field) {
        // A missing or non-array field is replaced by an empty array on the object itself, so a
        // later add persists.
        if (!object.has(field) || !object.get(field).isJsonArray()) {
            object.add(field, new JsonArray());
        }
        return object.getAsJsonArray(field);
    }

    /** A numeric id, or -1 for null, "", "null" or text. */
    private static long id(String value) {
        try {
            // Surrounding spaces are trimmed before parsing: " 12 " gives 12.
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JsonElement idOrNull(String value) {
        // Zero and negative ids are stored as null, as well as missing ones.
        long id = id(value);
        return id > 0 ? new JsonPrimitive(id) : JsonNull.INSTANCE;
    }

    private static boolean blank(String value) {
        // Unlike Call.blank, the text "null" also counts as blank here.
        return value == null || value.trim().isEmpty() || value.equals("null");
    }

    private static String now() {
        // Uses the system's default time zone, while ChatSocket stamps messages in Asia/Shanghai
        // time.
        return LocalDateTime.now().format(TIME);
    }

    private static String[] segments(Call call, String prefix) {
        // The -1 limit keeps trailing empty segments: "7/2/" gives ["7", "2", ""].
        return call.path().substring(prefix.length()).split("/", -1);
    }

    private static String arg(String[] segments, int index) {
        // A segment past the end reads as "", which id() turns into -1.
        return index < segments.length ? segments[index] : "";
    }

    // ---- replies ----

    /** {status:"SUCCESS", errorMessage:null, <field>: value}; nulls are written out (the app reads data "null"). */
    private static void success(Call call, String field, JsonElement value) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("status", "SUCCESS");
        json.add("errorMessage", JsonNull.INSTANCE);
        json.add(field, value);
        reply(call, 200, json);
    }

    /**
     * Failures still answer HTTP 200; the app tells them apart by status "FAIL", and data is
     * always present as null.
     */
    private static void failure(Call call, String message) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("status", "FAIL");
        json.addProperty("errorMessage", message);
        json.add("data", JsonNull.INSTANCE);
        reply(call, 200, json);
    }

    /**
     * OAuth errors use the real HTTP status and the error/error_description shape, without the
     * envelope.
     */
    private static void oauthError(Call call, int status, String error, String description) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("error", error);
        json.addProperty("error_description", description);
        reply(call, status, json);
    }

    private static void reply(Call call, int status, JsonObject json) throws IOException {
        // Every check route replies through here, so null members are always written out.
        call.reply(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }
}
