// Replacement server for the app's backend: the sales part's calls (jsSales, under /refined-js/: waybills, checks, alarms, profile, messages, training, feedback, share, app config, password).
package stubs.server;

import static stubs.server.Call.blank;
import static stubs.server.Call.objects;
import static stubs.server.Call.png;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths are the ones jsSales builds (hosts api.example, api.freight.example, ... all with /refined-js/).
 * Replies are {code, msg, data} with code 0 success and 2 login expired (the app then logs out);
 * list replies are data:{totalPage, rows}. The user is the one whose token the `token` header
 * carries; the records live under "sales" and belong to users by users[].id. A waybill moves
 * APPOINT -> TAKE_ORDER (orderTaking) -> DEPART (depart); each move adds a status node.
 */
final class SalesRoutes {

    private static final String BASE = "/refined-js/";
    private static final String DRIVER = BASE + "app-driver/";
    private static final String STATIC = BASE + "static/";
    /** The host uploaded files are named under; the app's server setting swaps it for this server. */
    private static final String FILE_HOST = "https://api.waybill.example";

    /** Status -> the text the app shows for it (its status filter's labels). */
    private static final Map<String, String> STATUS_DESC = new LinkedHashMap<>();
    /** The steps of a waybill in order; the two check steps end in _SUCCESS or _ERROR. */
    private static final List<String> STEPS = Arrays.asList(
            "APPOINT", "TAKE_ORDER", "DEPART", "OIL_DEPOT_CHECK", "DELIVERY", "GAS_STATION_CHECK", "FINISHED");

    static {
        STATUS_DESC.put("TO_APPOINT", "待指派");
        STATUS_DESC.put("APPOINT", "待接单");
        STATUS_DESC.put("TAKE_ORDER", "已接单");
        STATUS_DESC.put("DEPART", "已发车");
        STATUS_DESC.put("OIL_DEPOT_CHECK", "库检");
        STATUS_DESC.put("OIL_DEPOT_CHECK_SUCCESS", "库检通过");
        STATUS_DESC.put("OIL_DEPOT_CHECK_ERROR", "库检异常");
        STATUS_DESC.put("DELIVERY", "配送中");
        STATUS_DESC.put("GAS_STATION_CHECK", "站检");
        STATUS_DESC.put("GAS_STATION_CHECK_SUCCESS", "站检通过");
        STATUS_DESC.put("GAS_STATION_CHECK_ERROR", "站检异常");
        STATUS_DESC.put("FINISHED", "配送完成");
    }

    /** Check log status -> text: "0" passed, "1" not rectified, "2" rectified. */
    private static final Map<String, String> CHECK_STATUS_DESC = new LinkedHashMap<>();

    static {
        CHECK_STATUS_DESC.put("0", "已合格");
        CHECK_STATUS_DESC.put("1", "未整改");
        CHECK_STATUS_DESC.put("2", "已整改");
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final ReplacementServer server;

    private SalesRoutes(ReplacementServer server) {
        this.server = server;
    }

    static void register(ReplacementServer server) {
        SalesRoutes routes = new SalesRoutes(server);
        server.route(DRIVER + "notice/noticeInfo", routes::noticeInfo);
        server.route(DRIVER + "waybill/waybillPage", call -> routes.waybillPage(call, "driverUserId"));
        server.route(DRIVER + "waybill/waybillPageByEscort", call -> routes.waybillPage(call, "escortUserId"));
        server.route(DRIVER + "waybill/orderTaking", routes::orderTaking);
        server.route(DRIVER + "waybill/waybillDetail", routes::waybillDetail);
        server.route(DRIVER + "waybill/depart", routes::depart);
        server.route(DRIVER + "waybill/statusNode", routes::statusNode);
        server.route(DRIVER + "waybill/reportException", routes::reportException);
        server.route(BASE + "base/file/uploadFile", routes::uploadFile);
        server.route(DRIVER + "check/checkDetail", routes::checkDetail);
        server.route(DRIVER + "check/checkList", routes::checkList);
        server.route(DRIVER + "check/rectifyReformDetail", routes::rectifyReformDetail);
        server.route(DRIVER + "alarm/alarmList", routes::alarmList);
        server.route(DRIVER + "alarm/alarmDetail", routes::alarmDetail);
        server.route(DRIVER + "center/driverDetail", routes::driverDetail);
        server.route(DRIVER + "account/msgNotify", routes::msgNotify);
        server.route(DRIVER + "cultivate/filePage", routes::filePage);
        server.route(DRIVER + "cultivate/view", routes::cultivateView);
        server.route(DRIVER + "center/createFeedback", routes::createFeedback);
        server.route(DRIVER + "center/share", routes::share);
        server.route(BASE + "base/app/getCfg", routes::getCfg);
        server.route(DRIVER + "account/modifyPwd", routes::modifyPwd);
        server.route(STATIC, routes::staticFile);
    }

    // ---- waybills ----

    /** No body -> data: the notice text, or null. */
    private void noticeInfo(Call call) throws IOException {
        if (user(call) != null) {
            call.ok(sales().get("notice"));
        }
    }

    /** {pageSize, pageNo, keyWord?, orderStatus?, orderTime? yyyy-MM-dd} -> the user's waybills as driver (or escort), plan date newest first. */
    private void waybillPage(Call call, String role) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String keyWord = call.param("keyWord");
        String orderStatus = call.param("orderStatus");
        String orderTime = call.param("orderTime");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject waybill : objects(sales().getAsJsonArray("waybills"))) {
            if (!id(user).equals(text(waybill, role))
                    || !blank(orderStatus) && !orderStatus.equals(text(waybill, "orderStatus"))
                    || !blank(orderTime) && !text(waybill, "orderTime").startsWith(orderTime)
                    || !blank(keyWord) && !contains(keyWord, waybill, "waybill", "carNo", "projectNo")) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String field : new String[]{"id", "waybill", "orderTime", "carNo", "orderStatus", "carrierInfoName",
                    "loadLocalName", "unLoadLocalName", "goodsName", "shipWt"}) {
                row.add(field, waybill.get(field));
            }
            row.addProperty("statusDesc", STATUS_DESC.get(text(waybill, "orderStatus")));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject row) -> text(row, "orderTime"))
                .thenComparing(row -> text(row, "waybill")).reversed());
        call.ok(page(call, rows));
    }

    /** ?waybillId= -> accepts the driver's APPOINT waybill: it becomes TAKE_ORDER. */
    private void orderTaking(Call call) throws IOException {
        JsonObject waybill = driversWaybill(call);
        if (waybill == null) {
            return;
        }
        if (!"APPOINT".equals(text(waybill, "orderStatus"))) {
            call.fail("运单当前状态为" + STATUS_DESC.get(text(waybill, "orderStatus")) + "，不能接单");
            return;
        }
        moveTo(waybill, "TAKE_ORDER");
        call.ok(null);
    }

    /** {waybillId, lat?, lng?} -> the driver's TAKE_ORDER waybill departs: DEPART, the point joins its track. */
    private void depart(Call call) throws IOException {
        JsonObject waybill = driversWaybill(call);
        if (waybill == null) {
            return;
        }
        if (!"TAKE_ORDER".equals(text(waybill, "orderStatus"))) {
            call.fail("运单当前状态为" + STATUS_DESC.get(text(waybill, "orderStatus")) + "，不能发车");
            return;
        }
        String lat = call.param("lat");
        String lng = call.param("lng");
        if (!blank(lat) && !blank(lng)) {
            waybill.addProperty("currentLat", Double.parseDouble(lat));
            waybill.addProperty("currentLng", Double.parseDouble(lng));
            JsonObject point = new JsonObject();
            point.addProperty("latitude", Double.parseDouble(lat));
            point.addProperty("longitude", Double.parseDouble(lng));
            waybill.getAsJsonArray("track").add(point);
        }
        moveTo(waybill, "DEPART");
        call.ok(null);
    }

    /** ?waybillId= -> WaybillInfo of the user's waybill (driver or escort). */
    private void waybillDetail(Call call) throws IOException {
        JsonObject waybill = usersWaybill(call);
        if (waybill == null) {
            return;
        }
        JsonObject info = waybill.deepCopy();
        info.remove("driverUserId");
        info.remove("escortUserId");
        info.remove("nodes");
        String status = text(waybill, "orderStatus");
        List<JsonObject> nodes = objects(waybill.getAsJsonArray("nodes"));
        JsonObject current = nodes.get(nodes.size() - 1);
        info.addProperty("orderStatusDesc", STATUS_DESC.get(status));
        info.addProperty("currentTime", text(current, "time"));
        if ("FINISHED".equals(status)) {
            // The details screen lists the step before FINISHED above it.
            JsonObject before = nodes.size() > 1 ? nodes.get(nodes.size() - 2) : current;
            info.addProperty("nextStatus", text(before, "status"));
            info.addProperty("nextStatusDesc", STATUS_DESC.get(text(before, "status")));
            info.addProperty("nextTime", text(before, "time"));
        } else {
            int step = STEPS.indexOf(step(status));
            String next = step >= 0 && step + 1 < STEPS.size() ? STEPS.get(step + 1) : "APPOINT";
            info.addProperty("nextStatus", next);
            info.addProperty("nextStatusDesc", STATUS_DESC.get(next));
        }
        call.ok(info);
    }

    /**
     * ?waybillId= -> the status nodes, oldest first: those reached (light, color 1, or 2 for an
     * _ERROR status), then the steps still ahead (not lit, no time).
     */
    private void statusNode(Call call) throws IOException {
        JsonObject waybill = usersWaybill(call);
        if (waybill == null) {
            return;
        }
        JsonArray result = new JsonArray();
        for (JsonObject node : objects(waybill.getAsJsonArray("nodes"))) {
            String status = text(node, "status");
            result.add(node(STATUS_DESC.get(status), text(node, "time"), true, status.endsWith("_ERROR") ? 2 : 1));
        }
        int step = STEPS.indexOf(step(text(waybill, "orderStatus")));
        for (int i = step + 1; step >= 0 && i < STEPS.size(); i++) {
            result.add(node(STATUS_DESC.get(STEPS.get(i)), null, false, 1));
        }
        call.ok(result);
    }

    /** Multipart `file` -> {url}: the upload is kept and served back at that url. */
    private void uploadFile(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        for (Call.Part part : call.multipart()) {
            if ("file".equals(part.name) && part.filename != null) {
                JsonObject data = new JsonObject();
                data.addProperty("url", FILE_HOST + server.keepFile(part));
                call.ok(data);
                return;
            }
        }
        call.fail("请选择要上传的文件");
    }

    /** {exceptionReason, images?:"u1,u2", waybillId} -> the exception heads the waybill's exceptionList. */
    private void reportException(Call call) throws IOException {
        JsonObject user = call.user();
        JsonObject waybill = usersWaybill(call);
        if (waybill == null) {
            return;
        }
        String reason = call.param("exceptionReason");
        if (blank(reason)) {
            call.fail("请填写异常原因");
            return;
        }
        JsonObject exception = new JsonObject();
        exception.addProperty("gmtCreate", now());
        exception.addProperty("exceptionReason", reason);
        exception.addProperty("reportMan", name(user));
        exception.addProperty("images", blank(call.param("images")) ? null : call.param("images"));
        JsonArray list = new JsonArray();
        list.add(exception);
        list.addAll(waybill.getAsJsonArray("exceptionList"));
        waybill.add("exceptionList", list);
        call.ok(null);
    }

    // ---- checks ----

    /** {waybillId} -> {carNo, waybill, status 1 (passed) or 0, item:[{title, detail:[{key, value 0 normal / 1 not}]}]} of the check its status names. */
    private void checkDetail(Call call) throws IOException {
        JsonObject waybill = usersWaybill(call);
        if (waybill == null) {
            return;
        }
        String status = text(waybill, "orderStatus");
        JsonObject log = null;
        for (JsonObject each : objects(sales().getAsJsonArray("checkLogs"))) {
            if (!text(waybill, "id").equals(text(each, "waybillId"))) {
                continue;
            }
            int type = each.get("type").getAsInt();
            boolean wanted = status.startsWith("OIL_DEPOT_CHECK") ? type == 1
                    : status.startsWith("GAS_STATION_CHECK") ? type == 2
                    : log == null || type > log.get("type").getAsInt();
            if (wanted) {
                log = each;
            }
        }
        if (log == null) {
            call.fail("该运单暂无检查记录");
            return;
        }
        JsonObject data = new JsonObject();
        data.add("carNo", waybill.get("carNo"));
        data.add("waybill", waybill.get("waybill"));
        data.addProperty("status", log.getAsJsonArray("failed").size() == 0 ? 1 : 0);
        JsonArray items = new JsonArray();
        for (JsonObject template : objects(sales().getAsJsonArray("checkTemplate"))) {
            JsonArray detail = new JsonArray();
            for (JsonElement key : template.getAsJsonArray("keys")) {
                JsonObject entry = new JsonObject();
                entry.add("key", key);
                entry.addProperty("value", log.getAsJsonArray("failed").contains(key) ? 1 : 0);
                detail.add(entry);
            }
            JsonObject item = new JsonObject();
            item.add("title", template.get("title"));
            item.add("detail", detail);
            items.add(item);
        }
        data.add("item", items);
        call.ok(data);
    }

    /** {pageSize, pageNo, type 1|2, keyWord?, planDate?, warnType?, status?} -> the user's check records, plan date newest first. */
    private void checkList(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String type = call.param("type");
        String keyWord = call.param("keyWord");
        String planDate = call.param("planDate");
        String warnType = call.param("warnType");
        String status = call.param("status");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject log : objects(sales().getAsJsonArray("checkLogs"))) {
            JsonObject waybill = waybill(text(log, "waybillId"));
            if (waybill == null || !ownedBy(waybill, user)
                    || !blank(type) && number(type) != log.get("type").getAsInt()
                    || !blank(keyWord) && !contains(keyWord, waybill, "waybill", "carNo", "projectNo")
                    || !blank(planDate) && !text(waybill, "orderTime").startsWith(planDate)
                    || !blank(warnType) && !warnTypes(log).contains(warnType)
                    || !blank(status) && !status.equals(text(log, "status"))) {
                continue;
            }
            JsonObject row = checkRow(log, waybill);
            row.add("checkLogId", log.get("checkLogId"));
            row.add("waybillId", waybill.get("id"));
            row.addProperty("status", number(text(log, "status")));
            row.addProperty("statusDesc", CHECK_STATUS_DESC.get(text(log, "status")));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject row) -> text(row, "orderTime"))
                .thenComparing(row -> text(row, "checkLogId")).reversed());
        call.ok(page(call, rows));
    }

    /** {checkLogId} -> the check record with its vehicle, team, rectifier and change logs. */
    private void rectifyReformDetail(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject log = find(sales().getAsJsonArray("checkLogs"), "checkLogId", call.param("checkLogId"));
        JsonObject waybill = log == null ? null : waybill(text(log, "waybillId"));
        if (waybill == null || !ownedBy(waybill, user)) {
            call.fail("未找到该检查记录");
            return;
        }
        JsonObject data = checkRow(log, waybill);
        data.addProperty("desc", CHECK_STATUS_DESC.get(text(log, "status")));
        data.addProperty("status", number(text(log, "status")));
        for (String field : new String[]{"carTypeDesc", "carNums", "belongTeam", "rectificationPeople", "logs"}) {
            data.add(field, log.get(field));
        }
        call.ok(data);
    }

    // ---- alarms ----

    /** {pageSize, pageNo, keyWord?, carNo?, alarmDate?, alarmType?, carrierInfoName?} -> the alarms of the user's waybills, newest first. */
    private void alarmList(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String keyWord = call.param("keyWord");
        String carNo = call.param("carNo");
        String alarmDate = call.param("alarmDate");
        String alarmType = call.param("alarmType");
        String carrier = call.param("carrierInfoName");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject alarm : objects(sales().getAsJsonArray("alarms"))) {
            JsonObject waybill = waybill(text(alarm, "waybillId"));
            if (waybill == null || !ownedBy(waybill, user)
                    || !blank(keyWord) && !contains(keyWord, waybill, "carNo", "waybill")
                    || !blank(carNo) && !contains(carNo, waybill, "carNo")
                    || !blank(alarmDate) && !text(alarm, "alarmTime").startsWith(alarmDate)
                    || !blank(alarmType) && !alarmType.equals(text(alarm, "alarmType"))
                    || !blank(carrier) && !contains(carrier, waybill, "carrierInfoName")) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.add("orderTime", waybill.get("orderTime"));
            row.add("carNo", waybill.get("carNo"));
            row.add("projectNo", waybill.get("projectNo"));
            row.add("waybill", waybill.get("waybill"));
            row.add("alarmType", alarm.get("alarmType"));
            row.addProperty("alarmDesc", alarmDesc(alarm));
            row.add("alarmTime", alarm.get("alarmTime"));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject row) -> text(row, "alarmTime")).reversed());
        call.ok(page(call, rows));
    }

    /** {carNo, waybill (number)} -> the alarm with its depot, alarm point and stations. */
    private void alarmDetail(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        for (JsonObject alarm : objects(sales().getAsJsonArray("alarms"))) {
            JsonObject waybill = waybill(text(alarm, "waybillId"));
            if (waybill == null || !ownedBy(waybill, user)
                    || !text(waybill, "waybill").equals(call.param("waybill"))
                    || !text(waybill, "carNo").equals(call.param("carNo"))) {
                continue;
            }
            JsonObject data = alarm.deepCopy();
            data.remove("waybillId");
            for (String field : new String[]{"projectNo", "carrierInfoName", "carNo", "driverName", "escortName"}) {
                data.add(field, waybill.get(field));
            }
            data.add("depotName", waybill.get("loadLocalName"));
            data.add("depotLat", waybill.get("loadLat"));
            data.add("depotLon", waybill.get("loadLng"));
            JsonObject station = new JsonObject();
            station.addProperty("name", text(waybill, "unLoadLocalName"));
            station.addProperty("lat", text(waybill, "unloadLat"));
            station.addProperty("lon", text(waybill, "unloadLng"));
            JsonArray stations = new JsonArray();
            stations.add(station);
            data.add("stationPosition", stations);
            call.ok(data);
            return;
        }
        call.fail("未找到该报警信息");
    }

    // ---- mine ----

    /** {} -> the user's profile and licences (CompanyStaffInfo). */
    private void driverDetail(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject profile = find(sales().getAsJsonArray("profiles"), "userId", id(user));
        if (profile == null) {
            call.fail("未找到人员信息");
            return;
        }
        JsonObject data = profile.deepCopy();
        data.remove("userId");
        call.ok(data);
    }

    /** {pageSize, pageNo} -> the user's messages, newest first. */
    private void msgNotify(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject message : objects(sales().getAsJsonArray("messages"))) {
            if (id(user).equals(text(message, "userId"))) {
                JsonObject row = new JsonObject();
                row.add("gmtCreate", message.get("gmtCreate"));
                row.add("msg", message.get("msg"));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject row) -> text(row, "gmtCreate")).reversed());
        call.ok(page(call, rows));
    }

    /** {pageSize, pageNo} -> the training material {id, name, hits, fileType, url}. */
    private void filePage(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject file : objects(sales().getAsJsonArray("cultivateFiles"))) {
            JsonObject row = file.deepCopy();
            row.remove("content");
            rows.add(row);
        }
        call.ok(page(call, rows));
    }

    /** ?id= -> counts one view of the material. */
    private void cultivateView(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        JsonObject file = find(sales().getAsJsonArray("cultivateFiles"), "id", call.param("id"));
        if (file == null) {
            call.fail("未找到该培训材料");
            return;
        }
        file.addProperty("hits", file.get("hits").getAsInt() + 1);
        call.ok(null);
    }

    /** {content} -> kept under "sales".feedback. */
    private void createFeedback(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String content = call.param("content");
        if (blank(content)) {
            call.fail("请输入反馈内容");
            return;
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("userId", id(user));
        feedback.addProperty("content", content);
        feedback.addProperty("gmtCreate", now());
        sales().getAsJsonArray("feedback").add(feedback);
        call.ok(null);
    }

    /** GET ?...&t= -> the app's share code, a plain PNG (three corner squares, like a QR code's). */
    private void share(Call call) throws IOException {
        int size = 210;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        fill(image, 0, 0, size, size, 0xFFFFFF);
        for (int[] corner : new int[][]{{10, 10}, {130, 10}, {10, 130}}) {
            fill(image, corner[0], corner[1], 70, 70, 0x000000);
            fill(image, corner[0] + 10, corner[1] + 10, 50, 50, 0xFFFFFF);
            fill(image, corner[0] + 20, corner[1] + 20, 30, 30, 0x000000);
        }
        fill(image, 130, 130, 70, 70, 0x000000);
        call.reply(200, "image/png", png(image));
    }

    /** ?appType=ANDROID&appChannel=DRIVER -> {appVersion, forceUpdate, downloadUrl, text}. */
    private void getCfg(Call call) throws IOException {
        call.ok(sales().get("appConfig"));
    }

    /** {oldPwd, newPwd, newPwdAgain} -> the user's password becomes newPwd (what /login checks). */
    private void modifyPwd(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String newPwd = call.param("newPwd");
        if (!text(user, "password").equals(call.param("oldPwd"))) {
            call.fail("原密码错误");
        } else if (blank(newPwd)) {
            call.fail("请输入新密码");
        } else if (!newPwd.equals(call.param("newPwdAgain"))) {
            call.fail("两次输入的新密码不一致");
        } else {
            user.addProperty("password", newPwd);
            call.ok(null);
        }
    }

    /**
     * GET static/... -> a training file by its url (its seeded content), or for a seeded image url
     * (.png) a plain grey picture.
     */
    private void staticFile(Call call) throws IOException {
        String path = call.path();
        for (JsonObject file : objects(sales().getAsJsonArray("cultivateFiles"))) {
            if (text(file, "url").endsWith(path) && file.has("content")) {
                call.reply(200, "text/plain; charset=utf-8", text(file, "content").getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        if (path.endsWith(".png")) {
            BufferedImage image = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
            fill(image, 0, 0, 160, 100, 0x9E9E9E);
            fill(image, 6, 6, 148, 88, 0xE0E0E0);
            call.reply(200, "image/png", png(image));
            return;
        }
        call.error(404, "no file at " + path);
    }

    // ---- helpers ----

    /** The user the call's token names; without one, replies the login-expired code and returns null. */
    private JsonObject user(Call call) throws IOException {
        return call.loggedIn("token");
    }

    /** The waybill (param waybillId) the user drives or escorts; else replies and returns null. */
    private JsonObject usersWaybill(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return null;
        }
        JsonObject waybill = waybill(call.param("waybillId"));
        if (waybill == null || !ownedBy(waybill, user)) {
            call.fail("运单不存在");
            return null;
        }
        return waybill;
    }

    /** The waybill (param waybillId) the user drives; else replies and returns null. */
    private JsonObject driversWaybill(Call call) throws IOException {
        JsonObject waybill = usersWaybill(call);
        if (waybill != null && !id(call.user()).equals(text(waybill, "driverUserId"))) {
            call.fail("只有驾驶员可以操作该运单");
            return null;
        }
        return waybill;
    }

    private static boolean ownedBy(JsonObject waybill, JsonObject user) {
        return id(user).equals(text(waybill, "driverUserId")) || id(user).equals(text(waybill, "escortUserId"));
    }

    private void moveTo(JsonObject waybill, String status) {
        JsonObject node = new JsonObject();
        node.addProperty("status", status);
        node.addProperty("time", now());
        waybill.getAsJsonArray("nodes").add(node);
        waybill.addProperty("orderStatus", status);
    }

    /** OIL_DEPOT_CHECK_SUCCESS / _ERROR -> OIL_DEPOT_CHECK (likewise the station check); others as they are. */
    private static String step(String status) {
        return status.replaceFirst("_(SUCCESS|ERROR)$", "");
    }

    private static JsonObject node(String desc, String time, boolean light, int color) {
        JsonObject node = new JsonObject();
        node.addProperty("orderStatusDesc", desc);
        node.addProperty("time", time);
        node.addProperty("light", light);
        node.addProperty("color", color);
        return node;
    }

    /** The waybill fields a check list row and the check detail show. */
    private JsonObject checkRow(JsonObject log, JsonObject waybill) {
        JsonObject row = new JsonObject();
        for (String field : new String[]{"orderTime", "waybill", "carNo", "loadLocalName", "unLoadLocalName",
                "goodsName", "shipWt", "projectNo"}) {
            row.add(field, waybill.get(field));
        }
        row.add("carrierName", waybill.get("carrierInfoName"));
        JsonObject names = sales().getAsJsonObject("warnTypeNames");
        JsonArray warnType = new JsonArray();
        for (String code : warnTypes(log)) {
            warnType.add(names.get(code));
        }
        row.add("warnType", warnType);
        return row;
    }

    /** The warn type codes of a check log: those of the template groups holding a failed key. */
    private List<String> warnTypes(JsonObject log) {
        List<String> codes = new ArrayList<>();
        for (JsonObject template : objects(sales().getAsJsonArray("checkTemplate"))) {
            for (JsonElement key : template.getAsJsonArray("keys")) {
                if (log.getAsJsonArray("failed").contains(key)) {
                    codes.add(text(template, "warnType"));
                    break;
                }
            }
        }
        return codes;
    }

    private static String alarmDesc(JsonObject alarm) {
        return "PARKING_TIMEOUT".equals(text(alarm, "alarmType"))
                ? "停车超时" + text(alarm, "parkingTime") + "分钟" : "线路偏移";
    }

    private JsonObject waybill(String id) {
        return find(sales().getAsJsonArray("waybills"), "id", id);
    }

    /** {totalPage, rows} for the call's pageNo (from 1) and pageSize (10 when absent). */
    private static JsonObject page(Call call, List<JsonObject> all) throws IOException {
        int pageNo = blank(call.param("pageNo")) ? 1 : Math.max(1, number(call.param("pageNo")));
        int pageSize = blank(call.param("pageSize")) ? 10 : Math.max(1, number(call.param("pageSize")));
        JsonArray rows = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
            rows.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalPage", (all.size() + pageSize - 1) / pageSize);
        data.add("rows", rows);
        return data;
    }

    private JsonObject sales() {
        return server.state().getAsJsonObject("sales");
    }

    private static JsonObject find(JsonArray array, String field, String value) {
        for (JsonObject each : objects(array)) {
            if (value != null && value.equals(text(each, field))) {
                return each;
            }
        }
        return null;
    }

    /** The field as text, "" when absent or null. */
    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean contains(String keyWord, JsonObject object, String... fields) {
        for (String field : fields) {
            if (text(object, field).contains(keyWord.trim())) {
                return true;
            }
        }
        return false;
    }

    private static String id(JsonObject user) {
        return text(user, "id");
    }

    private static String name(JsonObject user) {
        return user.has("realName") ? text(user, "realName") : text(user, "userName");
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
