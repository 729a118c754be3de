// Replacement server for the app's backend: the refined-oil driver part (refinedOil, businessType 2): waybills from receipt to return, reports, statistics, messages, vehicle use, account, version and face calls.
package stubs.server;

import static stubs.server.Call.blank;
import static stubs.server.Call.distance;
import static stubs.server.Call.objects;
import static stubs.server.Call.png;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paths are the ones refinedOil builds (hosts vary, paths don't): /refined_driver/... reply {code:"0", msg, success, data}
 * (code "2" logs the user out, "500" is an error the app toasts; pages are data:{rows, totalPage}); /examin/publish|message|vehicle/...
 * reply {status:"SUCCESS"|"FAIL", errorMessage, list|data}; /appVersion/..., /ai/... and /app/driver/loginByFaceToken. The user is
 * the one whose token the `token` header carries. State lives under "refinedOil": a plan (用车计划, a list row, id and projectNo)
 * holds waybills (unload points, by waybill number), each moving INIT -> TAKE_ORDER -> WAIT_LOAD_ARRIVED -> WAIT_START_LOAD ->
 * WAIT_LEAVE_LOAD -> WAIT_UNLOAD_ARRIVED -> WAIT_START_UNLOAD -> WAIT_LEAVE_UNLOAD -> FINISHED (or WAIT_CONFIRM) -> RETURNED
 * (on the driver's return). Seed strings "D-n" / "D-n HH:mm:ss" are dates n days before the server starts.
 */
final class RefinedOilRoutes {

    private static final String RD = "/refined_driver/";
    private static final String WB = RD + "driver/waybill/";
    private static final String EX = "/examin/";
    private static final String FILE_HOST = "https://img.example";
    private static final int EXAMIN_PAGE = 10;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final Pattern RELATIVE = Pattern.compile("^D-(\\d+)(.*)$");

    /** The waybill steps in order; rank() is the index. */
    private static final List<String> STEPS = Arrays.asList("INIT", "TAKE_ORDER", "WAIT_LOAD_ARRIVED", "WAIT_START_LOAD",
            "WAIT_LEAVE_LOAD", "WAIT_UNLOAD_ARRIVED", "WAIT_START_UNLOAD", "WAIT_LEAVE_UNLOAD", "WAIT_CONFIRM", "FINISHED", "RETURNED");
    /** The node timeline (queryNode), first step first; the reply lists it last step first. */
    private static final String[][] NODES = {
            {"TAKE_ORDER", "已接单"}, {"WAIT_LOAD_ARRIVED", "开始执行运单"}, {"WAIT_START_LOAD", "到达装货点"},
            {"WAIT_LEAVE_LOAD", "开始装货"}, {"WAIT_UNLOAD_ARRIVED", "装货完成，离开装货点"}, {"WAIT_START_UNLOAD", "到达卸货点"},
            {"WAIT_LEAVE_UNLOAD", "开始卸货"}, {"FINISHED", "卸货完成，离开卸货点"}, {"RETURNED", "回到收车点"}};
    /** Steps the whole plan takes together (one load point); later steps are per waybill (unload point). */
    private static final List<String> SHARED = Arrays.asList("TAKE_ORDER", "WAIT_LOAD_ARRIVED", "WAIT_START_LOAD", "WAIT_LEAVE_LOAD", "WAIT_UNLOAD_ARRIVED");
    private static final List<String> DONE = Arrays.asList("WAIT_CONFIRM", "FINISHED", "RETURNED");

    private final ReplacementServer server;
    private final Random random = new Random();

    private RefinedOilRoutes(ReplacementServer server) {
        this.server = server;
    }

    static void register(ReplacementServer server) {
        RefinedOilRoutes r = new RefinedOilRoutes(server);
        r.datesFromSeed(r.ro(), LocalDate.now());
        r.normalize();
        // account
        server.route(RD + "sms/send", r::smsSend);
        server.route(RD + "driver/bind/mobile", r::bindMobile);
        server.route(RD + "driver/forget", r::forget);
        server.route(RD + "driver/resetPwd", r::resetPwd);
        server.route(RD + "driver/info/refresh", r::infoRefresh);
        server.route(RD + "feedback/add", r::feedback);
        server.route(RD + "file/upload", r::upload);
        server.route(RD + "static/", r::staticImage);
        // waybills
        server.route(WB + "queryStatusConfig", r::statusConfig);
        server.route(WB + "page", r::page);
        server.route(WB + "escortPage", r::page);
        server.route(WB + "distributionDetail", r::distributionDetail);
        server.route(WB + "waybillDetailApp", r::waybillDetail);
        server.route(WB + "updateStatus", r::updateStatus);
        server.route(WB + "perform", r::perform);
        server.route(WB + "distribution/split", r::split);
        server.route(WB + "departStatus", r::departStatus);
        server.route(WB + "handleDispatch", call -> r.dispatchOrReturn(call, true));
        server.route(WB + "handleReturn", call -> r.dispatchOrReturn(call, false));
        server.route(WB + "lastPoint", r::lastPoint);
        server.route(WB + "pointSelectList", r::pointSelectList);
        server.route(WB + "autoUpdate", r::autoUpdate);
        server.route(WB + "queryLocation", r::queryLocation);
        server.route(WB + "uploadWaybillImg", r::uploadWaybillImg);
        server.route(WB + "add", r::addException);
        server.route(WB + "queryExReportByWaybill", r::exReports);
        server.route(WB + "queryResult", r::exReport);
        server.route(WB + "queryNode", r::queryNode);
        server.route(WB + "queryCheckLogByWaybill", r::checkLogs);
        server.route(WB + "driverActual", r::driverActual);
        server.route(WB + "queryByWaybill", r::evaluation);
        server.route(RD + "appraisal/appraisalGas", r::appraise);
        // statistics, refuelling, messages
        server.route(WB + "workload", r::workload);
        server.route(RD + "getOil/list", r::oilList);
        server.route(WB + "queryCarByDate", r::carByDate);
        server.route(RD + "driver/refuelingRecord", r::refuelingRecord);
        server.route(RD + "driver/refuelingList", r::refuelingList);
        server.route(RD + "systemInformation/list", r::systemMessages);
        // version, share, face
        server.route("/appVersion/latestVersion", r::latestVersion);
        server.route("/appVersion/shareQr", r::shareQr);
        server.route("/ai/regFaceToken", r::regFace);
        server.route("/ai/searchFace", r::searchFace);
        server.route("/app/driver/loginByFaceToken", r::loginByFace);
        // check-server paths of this part (road and fault reports, messages, vehicle use)
        server.route(EX + "publish/road/type", call -> r.examinList(call, "roadTypes"));
        server.route(EX + "publish/fault/type", call -> r.examinList(call, "faultTypes"));
        server.route(EX + "publish/driver/", r::publishRoad);
        server.route(EX + "publish/all/", r::publishRoad);
        server.route(EX + "publish/driverVehicle/", r::driverVehicles);
        server.route(EX + "publish/repairs", r::publishRepair);
        server.route(EX + "message/publish/list/page/", r::releaseList);
        server.route(EX + "message/details/", r::releaseDetails);
        server.route(EX + "message/details/receiver/", r::receivedDetails);
        server.route(EX + "message/list/page/", r::receivedList);
        server.route(EX + "vehicle/use/type", call -> r.examinList(call, "useTypes"));
        server.route(EX + "vehicle/organization/", r::organizations);
        server.route(EX + "vehicle/organization/details/", r::dispatchCenter);
        server.route(EX + "vehicle/apply", r::apply);
        server.route(EX + "vehicle/use/list/", r::applications);
        server.route(EX + "vehicle/use/details/", r::application);
    }

    // ---------------------------------------------------------------- account

    /** mobile, type BIND (a number no other user has) or FORGET (a registered number) -> the code, kept in smsCodes and printed. */
    private void smsSend(Call call) throws IOException {
        String mobile = call.param("mobile");
        String type = call.param("type");
        if (blank(mobile) || !mobile.matches("1\\d{10}")) {
            fail(call, "手机号码格式不正确");
            return;
        }
        JsonObject owner = server.findUser("phone", mobile);
        if ("BIND".equals(type)) {
            JsonObject user = user(call);
            if (user == null) {
                return;
            }
            if (owner != null && owner != user) {
                fail(call, "该手机号已被其他账号绑定");
                return;
            }
        } else if ("FORGET".equals(type)) {
            if (owner == null) {
                fail(call, "该手机号未注册");
                return;
            }
        } else {
            fail(call, "验证码类型错误");
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        ro().getAsJsonObject("smsCodes").addProperty(type + ":" + mobile, code);
        System.out.println("refined_driver sms/send " + type + " " + mobile + ": " + code);
        ok(call, null);
    }

    /** The last code sent to mobile for type, used once. */
    private boolean takeCode(String type, String mobile, String code) {
        JsonObject codes = ro().getAsJsonObject("smsCodes");
        String key = type + ":" + mobile;
        if (code == null || !codes.has(key) || !codes.get(key).getAsString().equals(code)) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    /** mobile, code -> the user's phone becomes mobile and hasMobile true. */
    private void bindMobile(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String mobile = call.param("mobile");
        JsonObject owner = server.findUser("phone", mobile);
        if (owner != null && owner != user) {
            fail(call, "该手机号已被其他账号绑定");
        } else if (!takeCode("BIND", mobile, call.param("code"))) {
            fail(call, "验证码错误");
        } else {
            user.addProperty("phone", mobile);
            user.addProperty("hasMobile", true);
            ok(call, null);
        }
    }

    /** mobile, code, newPwd -> the password of the user with that phone. */
    private void forget(Call call) throws IOException {
        String mobile = call.param("mobile");
        String pwd = call.param("newPwd");
        JsonObject owner = server.findUser("phone", mobile);
        if (owner == null) {
            fail(call, "该手机号未注册");
        } else if (!takeCode("FORGET", mobile, call.param("code"))) {
            fail(call, "验证码错误");
        } else if (pwd == null || pwd.length() < 8 || pwd.length() > 18) {
            fail(call, "密码位数在8-18位");
        } else {
            owner.addProperty("password", pwd);
            ok(call, null);
        }
    }

    /** originPwd, newPwd -> the user's password. */
    private void resetPwd(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String pwd = call.param("newPwd");
        if (!str(user, "password").equals(call.param("originPwd"))) {
            fail(call, "原密码错误");
        } else if (pwd == null || pwd.length() < 8 || pwd.length() > 18) {
            fail(call, "密码位数在8-18位");
        } else {
            user.addProperty("password", pwd);
            ok(call, null);
        }
    }

    /** GET -> UserInfo: the user as login gave it (same token). */
    private void infoRefresh(Call call) throws IOException {
        JsonObject user = user(call);
        if (user != null) {
            ok(call, userInfo(user));
        }
    }

    /** content -> kept in feedbacks. */
    private void feedback(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String content = call.param("content");
        if (blank(content)) {
            fail(call, "建议内容不能为空");
            return;
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", nextId());
        f.addProperty("userId", str(user, "id"));
        f.addProperty("content", content);
        f.addProperty("gmtCreate", now());
        ro().getAsJsonArray("feedbacks").add(f);
        ok(call, null);
    }

    /** multipart file -> UploadImg {url, name}: the file is kept and served back at url; name is accepted where an image is sent later. */
    private void upload(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        for (Call.Part part : call.multipart()) {
            if (part.filename != null) {
                String path = server.keepFile(part);
                String name = path.substring(ReplacementServer.FILES_PATH.length());
                String url = FILE_HOST + path;
                ro().getAsJsonObject("uploads").addProperty(name, url);
                JsonObject data = new JsonObject();
                data.addProperty("url", url);
                data.addProperty("name", name);
                ok(call, data);
                return;
            }
        }
        fail(call, "请选择上传的文件");
    }

    /** GET static/{name}.png -> a plain picture (the seed's photos). */
    private void staticImage(Call call) throws IOException {
        String name = call.path().substring((RD + "static/").length());
        BufferedImage image = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, 240, 320);
        g.setColor(new Color(0x0680FC));
        int h = Math.abs(name.hashCode());
        for (int i = 0; i < 8; i++) {
            g.fillRect(20, 30 + i * 34, 60 + (h >> i & 0xF) * 10, 14);
        }
        g.dispose();
        call.reply(200, "image/png", png(image));
    }

    // ---------------------------------------------------------------- waybill lists and details

    /** platformType APP_DRIVER_TOP (the tabs) or APP_DRIVER_SEARCH (the search states) -> [SelectStateType]. */
    private void statusConfig(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        JsonObject config = ro().getAsJsonObject("statusConfig");
        String type = call.param("platformType");
        ok(call, config.has(type) ? config.get(type) : config.get("APP_DRIVER_TOP"));
    }

    /**
     * page, size, orderStatus (tab) / orderStatusSearch (search, receipt "INIT"), carNo, orderTimeStart, orderTimeEnd, goodsName,
     * loadLocalName, unLoadLocalName -> {rows: [WaybillListData], totalPage}: the user's plans, newest order time first. A status
     * filter is INIT, ALL (all but INIT), ONGOING (TAKE_ORDER to WAIT_LEAVE_UNLOAD), FINISHED (WAIT_CONFIRM, FINISHED, RETURNED),
     * WAIT_EVALUATE (done waybills the driver hasn't rated) or a step name; none means ALL.
     */
    private void page(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject plan : plans()) {
            String tab = call.param("orderStatus");
            String search = call.param("orderStatusSearch");
            boolean status = blank(tab) && blank(search) ? matchesStatus(plan, "ALL")
                    : (blank(tab) || matchesStatus(plan, tab)) && (blank(search) || matchesStatus(plan, search));
            if (owns(user, plan) && status && matchesFilters(plan, call)) {
                rows.add(plan);
            }
        }
        rows.sort(Comparator.comparing((JsonObject p) -> str(p, "orderTime")).thenComparing(p -> str(p, "id")).reversed());
        int size = intParam(call, "size", 10);
        int page = intParam(call, "page", 1);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < rows.size() && i < page * size; i++) {
            out.add(row(rows.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("rows", out);
        data.addProperty("totalPage", (rows.size() + size - 1) / size);
        data.addProperty("total", rows.size());
        ok(call, data);
    }

    private boolean matchesStatus(JsonObject plan, String filter) {
        String status = planStatus(plan);
        if ("ALL".equals(filter)) {
            return !"INIT".equals(status);
        }
        switch (filter) {
            case "ONGOING":
                return rank(status) >= rank("TAKE_ORDER") && rank(status) <= rank("WAIT_LEAVE_UNLOAD");
            case "FINISHED":
                return DONE.contains(status);
            case "WAIT_EVALUATE":
                return waitsEvaluation(plan);
            default:
                if (filter.equals(status)) {
                    return true;
                }
                for (JsonObject wb : waybills(plan)) {
                    if (filter.equals(str(wb, "orderStatus"))) {
                        return !"INIT".equals(status) || "INIT".equals(filter);
                    }
                }
                return false;
        }
    }

    private boolean matchesFilters(JsonObject plan, Call call) throws IOException {
        String day = str(plan, "orderTime").substring(0, 10);
        String start = call.param("orderTimeStart");
        String end = call.param("orderTimeEnd");
        if (!blank(start) && day.compareTo(start.trim()) < 0 || !blank(end) && day.compareTo(end.trim()) > 0) {
            return false;
        }
        if (!contains(str(plan, "carNo"), call.param("carNo")) || !contains(str(plan, "loadLocation"), call.param("loadLocalName"))) {
            return false;
        }
        boolean goods = blank(call.param("goodsName"));
        boolean unload = blank(call.param("unLoadLocalName"));
        for (JsonObject wb : waybills(plan)) {
            goods |= contains(str(wb, "goodsName"), call.param("goodsName"));
            unload |= contains(str(wb, "unLoadLocalName"), call.param("unLoadLocalName"));
        }
        return goods && unload;
    }

    /** id = a plan id or projectNo -> WaybillInfoCtrl with waybillList [WaybillVO]. */
    private void distributionDetail(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        Ref ref = resolve(call.param("id"));
        if (ref == null || !owns(user, ref.plan)) {
            fail(call, "未找到该运单");
            return;
        }
        ok(call, ctrl(ref.plan));
    }

    /** waybillNo = a waybill number, or a plan id/projectNo (then the plan's first waybill with the plan's status) -> WaybillInfo. */
    private void waybillDetail(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        Ref ref = resolve(call.param("waybillNo"));
        if (ref == null || !owns(user, ref.plan)) {
            fail(call, "未找到该运单");
            return;
        }
        JsonObject info = vo(ref.plan, ref.waybill());
        if (ref.wb == null) {
            String status = planStatus(ref.plan);
            info.addProperty("orderStatus", status);
            info.addProperty("orderStatusText", statusText(status));
            info.addProperty("shipWt", totalOf(ref.plan, "shipWt"));
            List<String> names = new ArrayList<>();
            for (JsonObject wb : waybills(ref.plan)) {
                names.add(str(wb, "unLoadLocalName"));
            }
            info.addProperty("unLoadLocalName", String.join("、", names));
        }
        info.add("driverActualLoadWg", info.get("actualLoadWg"));
        info.add("driverActualUnLoadWg", info.get("actualUnLoadWg"));
        ok(call, info);
    }

    // ---------------------------------------------------------------- status steps

    /**
     * waybillNo (a waybill number, or a plan id/projectNo as the receipt screens send), orderStatusEnum (the step reached),
     * startLat/startLon or ?lat&lon, waybillImg [urls or upload names] -> the step is taken by every waybill of the plan at the
     * step before it (load steps, or a plan given) or by the waybill given (unload steps); each step past TAKE_ORDER records a
     * check-in against the fence of its place.
     */
    private void updateStatus(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        Ref ref = resolve(call.param("waybillNo"));
        String target = call.param("orderStatusEnum");
        if (ref == null) {
            fail(call, "未找到该运单");
            return;
        }
        if (!owns(user, ref.plan)) {
            fail(call, "无权操作该运单");
            return;
        }
        List<String> from = previous(target);
        if (from.isEmpty()) {
            fail(call, "不支持的运单状态：" + target);
            return;
        }
        List<JsonObject> affected = new ArrayList<>();
        String current = ref.wb == null ? planStatus(ref.plan) : str(ref.wb, "orderStatus");
        for (JsonObject wb : waybills(ref.plan)) {
            boolean chosen = ref.wb == null || wb == ref.wb || SHARED.contains(target) && str(wb, "orderStatus").equals(current);
            if (chosen && from.contains(str(wb, "orderStatus"))) {
                affected.add(wb);
            }
        }
        if (affected.isEmpty() || ref.wb != null && !affected.contains(ref.wb)) {
            fail(call, "运单当前状态为【" + statusText(current) + "】，无法进行该操作，请刷新后重试");
            return;
        }
        double[] at = location(call);
        JsonObject driver = driver(user);
        if (at != null) {
            moveTo(driver, at);
        }
        List<String> images = images(call, "waybillImg");
        if ("TAKE_ORDER".equals(target)) {
            ref.plan.addProperty("takeTime", now());
            if (at != null) {
                ref.plan.addProperty("startLat", at[0]);
                ref.plan.addProperty("startLon", at[1]);
            }
        }
        for (JsonObject wb : affected) {
            step(wb, target);
            if (rank(target) > rank("WAIT_LOAD_ARRIVED")) {
                checkIn(user, ref.plan, wb, target, at, false);
            }
            for (String image : images) {
                wb.getAsJsonArray("waybillImg").add(image);
            }
        }
        ok(call, null);
    }

    /** The steps a waybill may be at to take target. */
    private static List<String> previous(String target) {
        if ("FINISHED".equals(target)) {
            return Arrays.asList("WAIT_LEAVE_UNLOAD", "WAIT_CONFIRM");
        }
        int i = STEPS.indexOf(target);
        if (i < 1 || "RETURNED".equals(target)) {
            return new ArrayList<>();
        }
        return "WAIT_CONFIRM".equals(target) ? Arrays.asList("WAIT_LEAVE_UNLOAD") : Arrays.asList(STEPS.get(i - 1));
    }

    /**
     * projectNo (or plan id), pointId (the departure point, when the driver hasn't departed), ?lon&lat -> the plan's TAKE_ORDER
     * waybills start (WAIT_LOAD_ARRIVED); with a pointId the driver departs from it. Refused while another plan of the current
     * departure is executing.
     */
    private void perform(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        Ref ref = resolve(call.param("projectNo"));
        if (ref == null || !owns(user, ref.plan)) {
            fail(call, "未找到该运单");
            return;
        }
        List<JsonObject> affected = new ArrayList<>();
        for (JsonObject wb : waybills(ref.plan)) {
            if ("TAKE_ORDER".equals(str(wb, "orderStatus"))) {
                affected.add(wb);
            }
        }
        if (affected.isEmpty()) {
            fail(call, "运单当前状态为【" + statusText(planStatus(ref.plan)) + "】，无法执行");
            return;
        }
        JsonObject driver = driver(user);
        if (departed(driver) && executing(user, departureId(driver)) != null) {
            fail(call, "当前有运单正在执行，请完成后再执行新运单");
            return;
        }
        String pointId = call.param("pointId");
        if (!departed(driver) && !blank(pointId)) {
            JsonObject point = point(pointId, 1);
            if (point == null) {
                fail(call, "请选择正确的发车点");
                return;
            }
            depart(driver, point);
        }
        if (departed(driver)) {
            JsonObject departure = driver.getAsJsonObject("departure");
            ref.plan.add("departureId", departure.get("id"));
            ref.plan.add("actStartPoint", departure.get("pointName"));
        }
        double[] at = location(call);
        if (at != null) {
            moveTo(driver, at);
        }
        ref.plan.addProperty("tripIdxNo", String.valueOf(tripsOn(user, str(ref.plan, "orderTime").substring(0, 10)) + 1));
        for (JsonObject wb : affected) {
            step(wb, "WAIT_LOAD_ARRIVED");
        }
        ok(call, null);
    }

    private int tripsOn(JsonObject user, String day) {
        int n = 0;
        for (JsonObject plan : plans()) {
            if (owns(user, plan) && str(plan, "orderTime").startsWith(day) && plan.has("tripIdxNo") && !plan.get("tripIdxNo").isJsonNull()) {
                n++;
            }
        }
        return n;
    }

    /** projectNo -> a combined plan not yet started becomes one plan per waybill (projectNo-2, -3 ... for the split-off ones). */
    private void split(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        Ref ref = resolve(call.param("projectNo"));
        if (ref == null || !owns(user, ref.plan)) {
            fail(call, "未找到该运单");
            return;
        }
        JsonObject plan = ref.plan;
        JsonArray wbs = plan.getAsJsonArray("waybills");
        String status = planStatus(plan);
        if ("NO".equals(str(plan, "combinType")) || wbs.size() < 2) {
            fail(call, "该运单不是合并运单，无需拆分");
            return;
        }
        if (!"INIT".equals(status) && !"TAKE_ORDER".equals(status)) {
            fail(call, "运单已开始执行，无法拆分");
            return;
        }
        JsonArray plans = ro().getAsJsonArray("plans");
        int at = indexOf(plans, plan);
        for (int i = wbs.size() - 1; i >= 1; i--) {
            JsonObject copy = plan.deepCopy();
            JsonArray one = new JsonArray();
            JsonObject wb = wbs.get(i).getAsJsonObject();
            wb.addProperty("unloadIdxNo", "1");
            one.add(wb);
            copy.add("waybills", one);
            copy.addProperty("id", nextId());
            copy.addProperty("projectNo", str(plan, "projectNo") + "-" + (i + 1));
            copy.addProperty("combinType", "NO");
            insert(plans, at + 1, copy);
            wbs.remove(i);
        }
        plan.addProperty("combinType", "NO");
        ok(call, null);
    }

    // ---------------------------------------------------------------- departure and return

    /**
     * {} -> DepartStatus for a driver (driverType 1): not departed -> 发车 (status 0), lit when a plan waits to be executed;
     * departed -> 收车 (status 1), lit unless a plan of this departure is executing. msg says why a button is not lit.
     */
    private void departStatus(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject data = new JsonObject();
        String msg = "成功";
        if (!user.has("driverType") || user.get("driverType").getAsInt() != 1) {
            data.addProperty("showStatus", false);
            data.addProperty("aglow", false);
            data.addProperty("status", 0);
        } else if (!departed(driver(user))) {
            boolean waiting = false;
            for (JsonObject plan : plans()) {
                waiting |= owns(user, plan) && "TAKE_ORDER".equals(planStatus(plan));
            }
            data.addProperty("showStatus", true);
            data.addProperty("statusText", "发车");
            data.addProperty("aglow", waiting);
            data.addProperty("status", 0);
            if (!waiting) {
                msg = "暂无待执行的运单，无需发车";
            }
        } else {
            boolean busy = executing(user, departureId(driver(user))) != null;
            data.addProperty("showStatus", true);
            data.addProperty("statusText", "收车");
            data.addProperty("aglow", !busy);
            data.addProperty("status", 1);
            if (busy) {
                msg = "运单执行中，请完成后再收车";
            }
        }
        reply(call, "0", msg, data);
    }

    /**
     * ?pointId&lon&lat -> handleDispatch: the driver departs from a departure point (type 1). handleReturn: the driver returns to
     * a return point (type 2) once no plan of this departure is executing; its finished waybills become RETURNED.
     */
    private void dispatchOrReturn(Call call, boolean dispatch) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject driver = driver(user);
        JsonObject point = point(call.param("pointId"), dispatch ? 1 : 2);
        double[] at = location(call);
        if (dispatch == departed(driver)) {
            fail(call, dispatch ? "已发车，请勿重复发车" : "尚未发车，无需收车");
            return;
        }
        if (point == null) {
            fail(call, dispatch ? "请选择发车点" : "请选择收车点");
            return;
        }
        if (at != null) {
            moveTo(driver, at);
        }
        if (dispatch) {
            depart(driver, point);
            ok(call, null);
            return;
        }
        String departure = departureId(driver);
        if (executing(user, departure) != null) {
            fail(call, "运单执行中，请完成后再收车");
            return;
        }
        for (JsonObject plan : plans()) {
            if (departure.equals(str(plan, "departureId"))) {
                boolean returned = false;
                for (JsonObject wb : waybills(plan)) {
                    if ("FINISHED".equals(str(wb, "orderStatus")) || "WAIT_CONFIRM".equals(str(wb, "orderStatus"))) {
                        step(wb, "RETURNED");
                        checkInAt(user, plan, wb, "RETURNED", at, str(point, "pointName"), num(point, "lat"), num(point, "lon"),
                                num(point, "radius"), false);
                        returned = true;
                    }
                }
                if (returned) {
                    plan.add("actEndPoint", point.get("pointName"));
                }
            }
        }
        driver.addProperty("departed", false);
        driver.getAsJsonObject("lastPoints").add("2", point.get("id"));
        JsonObject back = new JsonObject();
        back.add("pointId", point.get("id"));
        back.add("pointName", point.get("pointName"));
        back.addProperty("time", now());
        driver.add("lastReturn", back);
        ok(call, null);
    }

    private void depart(JsonObject driver, JsonObject point) {
        JsonObject departure = new JsonObject();
        departure.addProperty("id", nextId());
        departure.add("pointId", point.get("id"));
        departure.add("pointName", point.get("pointName"));
        departure.addProperty("time", now());
        driver.add("departure", departure);
        driver.addProperty("departed", true);
        driver.getAsJsonObject("lastPoints").add("1", point.get("id"));
    }

    /** ?pointType -> PointData: the point of that type the driver chose last, or no data. */
    private void lastPoint(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject last = driver(user).getAsJsonObject("lastPoints");
        String type = call.param("pointType");
        JsonObject point = last.has(type) && !last.get(type).isJsonNull() ? point(last.get(type).getAsString(), intOf(type)) : null;
        ok(call, point == null ? null : pointData(point));
    }

    /** ?pointType&pointName -> [PointData] of that type whose name contains pointName. */
    private void pointSelectList(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        int type = intOf(call.param("pointType"));
        String name = call.param("pointName");
        JsonArray out = new JsonArray();
        for (JsonObject point : objects(ro().getAsJsonArray("points"))) {
            if (point.getAsJsonArray("types").contains(new JsonPrimitive(type)) && contains(str(point, "pointName"), name)) {
                out.add(pointData(point));
            }
        }
        ok(call, out);
    }

    // ---------------------------------------------------------------- location, auto clock-in

    /**
     * {} ?lon&lat (every 30 s) -> AutoUpdate: keeps the driver's position; when it is inside the fence of the place an executing
     * waybill is heading to (load point at WAIT_LOAD_ARRIVED, unload point at WAIT_UNLOAD_ARRIVED), that arrival is clocked in
     * (status true, msg, the step reached and the plan id); otherwise status false.
     */
    private void autoUpdate(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", false);
        double[] at = location(call);
        if (at == null) {
            ok(call, data);
            return;
        }
        moveTo(driver(user), at);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject plan : plans()) {
            String status = planStatus(plan);
            if (owns(user, plan) && rank(status) >= rank("WAIT_LOAD_ARRIVED") && rank(status) <= rank("WAIT_LEAVE_UNLOAD")) {
                mine.add(plan);
            }
        }
        mine.sort(Comparator.comparing(p -> str(p, "orderTime")));
        for (JsonObject plan : mine) {
            for (JsonObject wb : waybills(plan)) {
                String status = str(wb, "orderStatus");
                Fence fence = fence(plan, wb);
                if (fence == null || distance(at[0], at[1], fence.lat, fence.lon) > fence.radius) {
                    continue;
                }
                String target = "WAIT_LOAD_ARRIVED".equals(status) ? "WAIT_START_LOAD" : "WAIT_START_UNLOAD";
                List<JsonObject> affected = new ArrayList<>();
                for (JsonObject other : waybills(plan)) {
                    if (other == wb || "WAIT_START_LOAD".equals(target) && status.equals(str(other, "orderStatus"))) {
                        affected.add(other);
                    }
                }
                for (JsonObject other : affected) {
                    step(other, target);
                    checkIn(user, plan, other, target, at, true);
                }
                data.addProperty("status", true);
                data.addProperty("msg", "已到达" + ("WAIT_START_LOAD".equals(target) ? "装货点" : "卸货点") + "【" + fence.name + "】，自动打卡成功");
                data.addProperty("orderStatusEnum", target);
                data.add("projectId", plan.get("id"));
                ok(call, data);
                return;
            }
        }
        ok(call, data);
    }

    /** ?waybill = a waybill number, plan id or projectNo -> Location {lat, lon, direction, address} of the car, or no data. */
    private void queryLocation(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        Ref ref = resolve(call.param("waybill"));
        if (ref == null || !owns(user, ref.plan)) {
            fail(call, "未找到该运单");
            return;
        }
        JsonObject data = null;
        if (DONE.contains(planStatus(ref.plan))) {
            List<JsonObject> wbs = waybills(ref.plan);
            JsonObject last = wbs.get(wbs.size() - 1);
            data = new JsonObject();
            data.add("lat", last.get("unLoadLat"));
            data.add("lon", last.get("unLoadLon"));
            data.addProperty("direction", 0);
            data.add("address", last.get("unLoadLocalName"));
        } else {
            JsonObject loc = driver(userById(str(ref.plan, "driverUserId"))).getAsJsonObject("location");
            if (loc != null) {
                data = new JsonObject();
                data.add("lat", loc.get("lat"));
                data.add("lon", loc.get("lon"));
                data.add("direction", loc.get("direction"));
                data.add("address", loc.get("address"));
            }
        }
        ok(call, data);
    }

    // ---------------------------------------------------------------- photos, exceptions, nodes, check logs, weights, evaluation

    /** waybillNo (a waybill number; a plan means all its waybills), waybillImg [urls] -> appended to the unloaded waybills' photos. */
    private void uploadWaybillImg(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        Ref ref = resolve(call.param("waybillNo"));
        if (ref == null || !owns(user, ref.plan)) {
            fail(call, "未找到该运单");
            return;
        }
        List<String> images = images(call, "waybillImg");
        if (images.isEmpty()) {
            fail(call, "请上传运单图片");
            return;
        }
        List<JsonObject> targets = ref.wb == null ? waybills(ref.plan) : Arrays.asList(ref.wb);
        for (JsonObject wb : targets) {
            if (rank(str(wb, "orderStatus")) < rank("WAIT_LEAVE_UNLOAD")) {
                fail(call, "运单尚未卸货，无法上传运单");
                return;
            }
        }
        for (JsonObject wb : targets) {
            for (String image : images) {
                wb.getAsJsonArray("waybillImg").add(image);
            }
        }
        ok(call, null);
    }

    /** waybillNo, exceptionType (TYPE_n), exceptionReason, images [urls], startLat, startLon -> a report waiting to be handled. */
    private void addException(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        Ref ref = resolve(call.param("waybillNo"));
        String type = call.param("exceptionType");
        JsonObject types = ro().getAsJsonObject("exceptionTypes");
        if (ref == null || !owns(user, ref.plan)) {
            fail(call, "未找到该运单");
            return;
        }
        if (type == null || !types.has(type)) {
            fail(call, "请选择异常类型！");
            return;
        }
        if (blank(call.param("exceptionReason"))) {
            fail(call, "请描述异常原因");
            return;
        }
        JsonObject wb = ref.waybill();
        double[] at = location(call);
        JsonObject report = new JsonObject();
        report.addProperty("id", nextId());
        report.add("waybillNo", wb.get("waybill"));
        report.addProperty("exceptionType", type);
        report.add("exceptionTypeText", types.get(type));
        report.addProperty("exceptionReason", call.param("exceptionReason"));
        JsonArray images = new JsonArray();
        for (String image : images(call, "images")) {
            images.add(image);
        }
        report.add("images", images);
        report.add("reportMan", user.get("userName"));
        report.add("reportManId", user.get("id"));
        report.add("contactPhone", user.get("phone"));
        report.addProperty("gmtCreate", now());
        report.addProperty("status", "WAIT_HANDLE");
        report.addProperty("statusText", "待处理");
        if (at != null) {
            report.addProperty("lat", at[0]);
            report.addProperty("lon", at[1]);
        }
        wb.getAsJsonArray("exReports").add(report);
        message(str(user, "id"), "WAYBILL_EXCEPTION", "运单" + str(wb, "waybill") + "已上报异常【" + types.get(type).getAsString()
                + "】：" + call.param("exceptionReason") + "，等待调度处理。", ref.plan, wb);
        ok(call, null);
    }

    /** ?waybillNo -> [ReportListData] of the waybill, newest first. */
    private void exReports(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        Ref ref = resolve(call.param("waybillNo"));
        if (ref == null || !owns(user, ref.plan)) {
            fail(call, "未找到该运单");
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonObject report : reversed(ref.waybill().getAsJsonArray("exReports"))) {
            out.add(reportData(report));
        }
        ok(call, out);
    }

    /** ?id -> ReportListData. */
    private void exReport(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String id = call.param("id");
        for (JsonObject plan : plans()) {
            for (JsonObject wb : waybills(plan)) {
                for (JsonObject report : objects(wb.getAsJsonArray("exReports"))) {
                    if (str(report, "id").equals(id) && owns(user, plan)) {
                        ok(call, reportData(report));
                        return;
                    }
                }
            }
        }
        fail(call, "未找到该异常记录");
    }

    private static JsonObject reportData(JsonObject report) {
        JsonObject data = report.deepCopy();
        data.add("handleName", report.get("handleMan"));
        data.add("msg", report.get("handleResult"));
        return data;
    }

    /** ?waybillNo -> OrderNodeInfo: orderNodeVOS (last step first; reached ones aglow with their time), ETAs, evaluation flags. */
    private void queryNode(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        Ref ref = resolve(call.param("waybillNo"));
        if (ref == null || !owns(user, ref.plan)) {
            fail(call, "未找到该运单");
            return;
        }
        JsonObject wb = ref.waybill();
        JsonArray nodes = new JsonArray();
        for (int i = NODES.length - 1; i >= 0; i--) {
            nodes.add(node(wb, i));
        }
        JsonObject evaluations = wb.getAsJsonObject("evaluations");
        JsonObject data = new JsonObject();
        data.add("orderNodeVOS", nodes);
        data.add("loadEta", ref.plan.get("loadEta"));
        data.add("unLoadEta", wb.get("unLoadEta"));
        for (String key : new String[]{"loadLocalAndDriver", "driverAndLoadLocal", "unLoadAndDriver", "driverAndUnLoad"}) {
            data.addProperty(key, evaluations.has(key) ? 1 : 0);
        }
        ok(call, data);
    }

    /** ?waybillNo -> [CheckLog] of the waybill, newest first. */
    private void checkLogs(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        Ref ref = resolve(call.param("waybillNo"));
        if (ref == null || !owns(user, ref.plan)) {
            fail(call, "未找到该运单");
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonObject log : reversed(ref.waybill().getAsJsonArray("checkLogs"))) {
            out.add(log);
        }
        ok(call, out);
    }

    /** waybill, actualLoadWg (once loading has started) or actualUnLoadWg (once unloading has started) -> the driver's weight. */
    private void driverActual(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        Ref ref = resolve(call.param("waybill"));
        if (ref == null || !owns(user, ref.plan)) {
            fail(call, "未找到该运单");
            return;
        }
        JsonObject wb = ref.waybill();
        boolean load = call.param("actualLoadWg") != null;
        String value = load ? call.param("actualLoadWg") : call.param("actualUnLoadWg");
        Double weight = parse(value);
        if (weight == null || weight <= 0) {
            fail(call, "请输入正确的数值");
        } else if (rank(str(wb, "orderStatus")) < rank(load ? "WAIT_LEAVE_LOAD" : "WAIT_LEAVE_UNLOAD")) {
            fail(call, load ? "运单尚未装货，无法修改实装量" : "运单尚未卸货，无法修改实卸量");
        } else {
            String key = load ? "actualLoadWg" : "actualUnLoadWg";
            wb.addProperty(key, fmt(weight));
            wb.addProperty(load ? "driverActualLoadWg" : "driverActualUnLoadWg", fmt(weight));
            ok(call, null);
        }
    }

    /** ?waybill -> WaybillEval: distributionType, orderStatusEnum, and the four evaluations (absent ones left out). */
    private void evaluation(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        Ref ref = resolve(call.param("waybill"));
        if (ref == null || !owns(user, ref.plan)) {
            fail(call, "未找到该运单");
            return;
        }
        JsonObject wb = ref.waybill();
        JsonObject data = wb.getAsJsonObject("evaluations").deepCopy();
        data.add("distributionType", ref.plan.get("distributionType"));
        data.add("orderStatusEnum", wb.get("orderStatus"));
        ok(call, data);
    }

    /**
     * waybillNo, type LOAD (after loading) | UN_LOAD (once unloaded), combinedScore, score11, score12, remark -> the driver's
     * evaluation of the load or unload point, once.
     */
    private void appraise(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        Ref ref = resolve(call.param("waybillNo"));
        if (ref == null || !owns(user, ref.plan)) {
            fail(call, "未找到该运单");
            return;
        }
        JsonObject wb = ref.waybill();
        boolean load = "LOAD".equals(call.param("type"));
        String key = load ? "driverAndLoadLocal" : "driverAndUnLoad";
        JsonObject evaluations = wb.getAsJsonObject("evaluations");
        Double combined = parse(call.param("combinedScore"));
        Double score11 = parse(call.param("score11"));
        Double score12 = parse(call.param("score12"));
        if (!load && !"UN_LOAD".equals(call.param("type"))) {
            fail(call, "评价类型错误");
        } else if (evaluations.has(key)) {
            fail(call, "该运单已评价，请勿重复评价");
        } else if (rank(str(wb, "orderStatus")) < rank(load ? "WAIT_UNLOAD_ARRIVED" : "WAIT_CONFIRM")) {
            fail(call, load ? "装货完成后才能评价装货点" : "卸货完成后才能评价卸货点");
        } else if (!score(combined) || !score(score11) || !score(score12)) {
            fail(call, "请为每一项打分（1-5分）");
        } else {
            JsonObject e = new JsonObject();
            e.add("username", user.get("userName"));
            e.addProperty("combinedScore", combined);
            e.addProperty("score11", score11);
            e.addProperty("score12", score12);
            e.addProperty("remark", call.param("remark") == null ? "" : call.param("remark"));
            e.addProperty("gmtCreate", now());
            evaluations.add(key, e);
            ok(call, null);
        }
    }

    /** A quantity in tonnes: SMALL_AMOUNT plans count litres (diesel 0.84 kg/L, petrol 0.74 kg/L). */
    private static double tonnes(JsonObject plan, JsonObject wb, double value) {
        if (!"SMALL_AMOUNT".equals(str(plan, "distributionType"))) {
            return value;
        }
        return value * (str(wb, "goodsName").contains("柴油") ? 0.84 : 0.74) / 1000;
    }

    private static boolean score(Double d) {
        return d != null && d >= 1 && d <= 5;
    }

    // ---------------------------------------------------------------- statistics, refuelling, messages

    /**
     * form date (yyyy-MM) -> WorkCountData of the user's plans done that month (order time): actualWeight (t, unloaded or else
     * loaded or planned; litres of SMALL_AMOUNT plans as tonnes), actualTurnover (t·km over the loaded mileage), shorts/longs (trips under / from 100 km), packingTime
     * (loadings), unloadTime (unloadings), emptyMileage, heavyMileage (km).
     */
    private void workload(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String month = call.param("date");
        if (month == null || !month.matches("\\d{4}-\\d{2}")) {
            fail(call, "请选择月份");
            return;
        }
        double weight = 0, turnover = 0, empty = 0, heavy = 0;
        int shorts = 0, longs = 0, loads = 0, unloads = 0;
        for (JsonObject plan : plans()) {
            if (!owns(user, plan) || !str(plan, "orderTime").startsWith(month) || !DONE.contains(planStatus(plan))) {
                continue;
            }
            double mileage = num(plan, "mileage");
            double planWeight = 0;
            for (JsonObject wb : waybills(plan)) {
                Double w = parse(str(wb, "actualUnLoadWg"));
                w = w != null ? w : parse(str(wb, "actualLoadWg"));
                planWeight += tonnes(plan, wb, w != null ? w : num(wb, "shipWt"));
                unloads++;
            }
            weight += planWeight;
            turnover += planWeight * mileage;
            heavy += mileage;
            empty += num(plan, "emptyMileage");
            loads++;
            if (mileage < 100) {
                shorts++;
            } else {
                longs++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("actualWeight", fmt(weight));
        data.addProperty("actualTurnover", fmt(turnover));
        data.addProperty("shorts", String.valueOf(shorts));
        data.addProperty("longs", String.valueOf(longs));
        data.addProperty("packingTime", String.valueOf(loads));
        data.addProperty("unloadTime", String.valueOf(unloads));
        data.addProperty("emptyMileage", fmt(empty));
        data.addProperty("heavyMileage", fmt(heavy));
        ok(call, data);
    }

    /**
     * orderTimeStart, orderTimeEnd (yyyy-MM-dd) -> ErpDriverOilDataRespVo: one row per day and car of the user's plans (tonnes:
     * planned quantity, loaded quantity of the waybills past loading, number of waybills, what is left), newest day first, with totals.
     */
    private void oilList(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String start = call.param("orderTimeStart");
        String end = call.param("orderTimeEnd");
        Map<String, double[]> days = new LinkedHashMap<>();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject plan : plans()) {
            String day = str(plan, "orderTime").substring(0, 10);
            if (owns(user, plan) && !"INIT".equals(planStatus(plan)) && (blank(start) || day.compareTo(start) >= 0)
                    && (blank(end) || day.compareTo(end) <= 0)) {
                mine.add(plan);
            }
        }
        mine.sort(Comparator.comparing((JsonObject p) -> str(p, "orderTime")).reversed());
        for (JsonObject plan : mine) {
            String key = str(plan, "orderTime").substring(0, 10) + "|" + str(plan, "carNo");
            double[] sums = days.computeIfAbsent(key, k -> new double[3]);
            for (JsonObject wb : waybills(plan)) {
                sums[0] += tonnes(plan, wb, num(wb, "shipWt"));
                if (rank(str(wb, "orderStatus")) >= rank("WAIT_UNLOAD_ARRIVED")) {
                    Double loaded = parse(str(wb, "actualLoadWg"));
                    sums[1] += tonnes(plan, wb, loaded != null ? loaded : num(wb, "shipWt"));
                }
                sums[2]++;
            }
        }
        JsonArray vos = new JsonArray();
        double plan = 0, released = 0, roads = 0;
        for (Map.Entry<String, double[]> e : days.entrySet()) {
            String[] k = e.getKey().split("\\|");
            double[] s = e.getValue();
            JsonObject row = new JsonObject();
            row.addProperty("dataDate", k[0]);
            row.addProperty("carNo", k[1]);
            row.addProperty("dayPlanQty", fmt(s[0]));
            row.addProperty("dayReleaseQty", fmt(s[1]));
            row.addProperty("dayPlanRoad", fmt(s[2]));
            row.addProperty("canReleasetQty", fmt(s[0] - s[1]));
            vos.add(row);
            plan += s[0];
            released += s[1];
            roads += s[2];
        }
        JsonObject data = new JsonObject();
        data.addProperty("dayPlanQtyTotal", fmt(plan));
        data.addProperty("dayReleaseQtyTotal", fmt(released));
        data.addProperty("dayPlanRoadTotal", fmt(roads));
        data.add("vos", vos);
        ok(call, data);
    }

    /** orderTime (yyyy-MM-dd) -> the car of the user's latest plan that day, or no data. */
    private void carByDate(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String day = call.param("orderTime");
        JsonObject latest = null;
        for (JsonObject plan : plans()) {
            if (owns(user, plan) && day != null && str(plan, "orderTime").startsWith(day)
                    && (latest == null || str(plan, "orderTime").compareTo(str(latest, "orderTime")) > 0)) {
                latest = plan;
            }
        }
        ok(call, latest == null ? null : latest.get("carNo"));
    }

    /**
     * refuelingDate, carNum, fuelCharge, receiptImages [urls], id (edits a report still 待审核) -> a refuelling report (status 1
     * 待审核; 2 审核通过 and 3 已驳回 are the seed's).
     */
    private void refuelingRecord(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String id = call.param("id");
        Double charge = parse(call.param("fuelCharge"));
        List<String> images = images(call, "receiptImages");
        JsonObject report = null;
        if (!blank(id)) {
            for (JsonObject r : objects(ro().getAsJsonArray("refuelings"))) {
                if (str(r, "id").equals(id) && str(r, "userId").equals(str(user, "id"))) {
                    report = r;
                }
            }
            if (report == null) {
                fail(call, "未找到该加油记录");
                return;
            }
            if (report.get("status").getAsInt() != 1) {
                fail(call, "该记录已审核，无法修改");
                return;
            }
        }
        if (blank(call.param("refuelingDate")) || !call.param("refuelingDate").trim().matches("\\d{4}-\\d{2}-\\d{2}")) {
            fail(call, "请选择日期");
        } else if (blank(call.param("carNum"))) {
            fail(call, "请输入车牌号");
        } else if (charge == null || charge <= 0) {
            fail(call, "请输入正确的加油量");
        } else if (images.isEmpty()) {
            fail(call, "请上传小票");
        } else {
            if (report == null) {
                report = new JsonObject();
                report.addProperty("id", nextId());
                report.add("userId", user.get("id"));
                report.addProperty("gmtCreate", now());
                report.addProperty("status", 1);
                ro().getAsJsonArray("refuelings").add(report);
            }
            report.addProperty("refuelingDate", call.param("refuelingDate").trim());
            report.addProperty("carNum", call.param("carNum").trim());
            report.addProperty("fuelCharge", call.param("fuelCharge").trim());
            JsonArray list = new JsonArray();
            for (String image : images) {
                list.add(image);
            }
            report.add("images", list);
            ok(call, null);
        }
    }

    /** page, size, date (yyyy-MM, of the refuelling date) -> {rows: [OilReport], totalPage}, newest first. */
    private void refuelingList(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String month = call.param("date");
        JsonObject texts = ro().getAsJsonObject("refuelingStatus");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : objects(ro().getAsJsonArray("refuelings"))) {
            if (str(r, "userId").equals(str(user, "id")) && (blank(month) || str(r, "refuelingDate").startsWith(month))) {
                JsonObject row = r.deepCopy();
                row.add("statusDesc", texts.get(r.get("status").getAsString()));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "refuelingDate")).thenComparing(r -> str(r, "gmtCreate")).reversed());
        okPage(call, rows);
    }

    /** page, size -> {rows: [MessageSysData], totalPage}: the user's waybill messages, newest first. */
    private void systemMessages(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : objects(ro().getAsJsonArray("systemMessages"))) {
            if (str(m, "userId").equals(str(user, "id"))) {
                rows.add(m);
            }
        }
        rows.sort(Comparator.comparing((JsonObject m) -> str(m, "time")).reversed());
        okPage(call, rows);
    }

    private void message(String userId, String type, String content, JsonObject plan, JsonObject wb) {
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId());
        m.addProperty("userId", userId);
        m.addProperty("messageType", type);
        m.addProperty("content", content);
        m.add("projectNo", plan.get("projectNo"));
        m.add("waybillNum", wb.get("waybill"));
        m.addProperty("time", now());
        ro().getAsJsonArray("systemMessages").add(m);
    }

    // ---------------------------------------------------------------- version, share, face

    /** form appCode, appType -> VersionData {appVersion, force, downloadUrl, content}; the app compares appVersion with its versionName. */
    private void latestVersion(Call call) throws IOException {
        ok(call, ro().get("appVersion"));
    }

    /** GET ?...&appCode&t -> the share code, a PNG (corner squares and a pattern drawn from the download address). */
    private void shareQr(Call call) throws IOException {
        String text = str(ro().getAsJsonObject("appVersion"), "downloadUrl");
        int cells = 25;
        int scale = 10;
        BufferedImage image = new BufferedImage(cells * scale, cells * scale, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, cells * scale, cells * scale);
        g.setColor(Color.BLACK);
        byte[] bits = sha256(text.getBytes(StandardCharsets.UTF_8));
        for (int y = 0; y < cells; y++) {
            for (int x = 0; x < cells; x++) {
                int i = y * cells + x;
                if ((bits[(i / 8) % bits.length] >> (i % 8) & 1) == 1) {
                    g.fillRect(x * scale, y * scale, scale, scale);
                }
            }
        }
        for (int[] corner : new int[][]{{0, 0}, {cells - 7, 0}, {0, cells - 7}}) {
            g.setColor(Color.WHITE);
            g.fillRect(corner[0] * scale, corner[1] * scale, 8 * scale, 8 * scale);
            g.setColor(Color.BLACK);
            g.fillRect(corner[0] * scale, corner[1] * scale, 7 * scale, 7 * scale);
            g.setColor(Color.WHITE);
            g.fillRect((corner[0] + 1) * scale, (corner[1] + 1) * scale, 5 * scale, 5 * scale);
            g.setColor(Color.BLACK);
            g.fillRect((corner[0] + 2) * scale, (corner[1] + 2) * scale, 3 * scale, 3 * scale);
        }
        g.dispose();
        call.reply(200, "image/png", png(image));
    }

    /** ?userId=account, multipart file -> the face (the picture's SHA-256) is kept as the user's; hasFaceToken becomes true. */
    private void regFace(Call call) throws IOException {
        JsonObject user = server.findUser("account", call.param("userId"));
        if (user == null) {
            user = call.user();
        }
        byte[] picture = picture(call);
        if (user == null) {
            fail(call, "用户不存在");
        } else if (picture == null) {
            fail(call, "未检测到人脸，请重新录入");
        } else {
            JsonObject face = new JsonObject();
            String hash = hex(sha256(picture));
            face.addProperty("hash", hash);
            face.addProperty("faceToken", "FT" + hash.substring(0, 24));
            face.addProperty("gmtCreate", now());
            ro().getAsJsonObject("faces").add(str(user, "account"), face);
            user.addProperty("hasFaceToken", true);
            reply(call, "0", "人脸录入成功", null);
        }
    }

    /** multipart file -> FaceLogin {userId: account, faceToken} of the user whose registered picture it is. */
    private void searchFace(Call call) throws IOException {
        byte[] picture = picture(call);
        String hash = picture == null ? "" : hex(sha256(picture));
        for (Map.Entry<String, JsonElement> e : ro().getAsJsonObject("faces").entrySet()) {
            JsonObject face = e.getValue().getAsJsonObject();
            if (hash.equals(str(face, "hash"))) {
                JsonObject data = new JsonObject();
                data.addProperty("userId", e.getKey());
                data.add("faceToken", face.get("faceToken"));
                ok(call, data);
                return;
            }
        }
        fail(call, "未识别到已录入的人脸，请使用账号密码登录");
    }

    /** form account, faceToken -> UserInfo with a new token, as /login gives it. */
    private void loginByFace(Call call) throws IOException {
        String account = call.param("account");
        JsonObject user = server.findUser("account", account);
        JsonObject faces = ro().getAsJsonObject("faces");
        if (user == null || !faces.has(account) || !str(faces.getAsJsonObject(account), "faceToken").equals(call.param("faceToken"))) {
            fail(call, "人脸登录失败，请使用账号密码登录");
        } else if (!user.has("businessType") || user.get("businessType").getAsInt() != 2) {
            fail(call, "该账号已禁用人脸登录");
        } else {
            user.addProperty("token", UUID.randomUUID().toString());
            user.addProperty("mallToken", UUID.randomUUID().toString());
            ok(call, userInfo(user));
        }
    }

    private static byte[] picture(Call call) throws IOException {
        for (Call.Part part : call.multipart()) {
            if (part.filename != null && part.data.length > 0) {
                return part.data;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- check-server paths (examin)

    private void examinList(Call call, String key) throws IOException {
        if (examinUser(call, null) != null) {
            examinOk(call, "list", ro().get(key));
        }
    }

    /** POST publish/{driver|all}/{userId}/{address}/{roadType}/{lon}/{lat} -> a road report (type 1) of the user. */
    private void publishRoad(Call call) throws IOException {
        String[] p = call.path().substring((EX + "publish/").length()).split("/");
        JsonObject user = examinUser(call, p.length > 1 ? p[1] : null);
        if (user == null) {
            return;
        }
        if (p.length < 6) {
            examinFail(call, "发布信息不完整");
            return;
        }
        String roadType = p[p.length - 3];
        Double lon = parse(p[p.length - 2]);
        Double lat = parse(p[p.length - 1]);
        String address = String.join("/", Arrays.copyOfRange(p, 2, p.length - 3)).trim();
        if (!named(ro().getAsJsonArray("roadTypes"), roadType)) {
            examinFail(call, "请选择路况");
        } else if (address.isEmpty() || lon == null || lat == null) {
            examinFail(call, "位置信息异常，请稍后再试！");
        } else {
            JsonObject release = new JsonObject();
            release.addProperty("id", nextId());
            release.addProperty("type", 1);
            release.add("userId", user.get("id"));
            release.add("publisherName", user.get("userName"));
            release.add("publisherPhone", user.get("phone"));
            release.addProperty("range", p[0]);
            release.addProperty("roadType", roadType);
            release.addProperty("address", address);
            release.addProperty("lat", lat);
            release.addProperty("lon", lon);
            release.addProperty("releaseDate", now());
            ro().getAsJsonArray("releases").add(release);
            for (JsonObject d : objects(ro().getAsJsonArray("drivers"))) {
                if (!str(d, "userId").equals(str(user, "id"))) {
                    JsonObject in = new JsonObject();
                    in.addProperty("id", nextId());
                    in.add("userId", d.get("userId"));
                    in.addProperty("type", 1);
                    in.addProperty("title", address + roadType);
                    in.add("releaseId", release.get("id"));
                    in.add("date", release.get("releaseDate"));
                    ro().getAsJsonArray("inbox").add(in);
                }
            }
            examinOk(call, null, null);
        }
    }

    /** GET publish/driverVehicle/{userId} -> [VehiclePlate] of the user. */
    private void driverVehicles(Call call) throws IOException {
        JsonObject user = examinUser(call, last(call));
        if (user == null) {
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonObject v : objects(ro().getAsJsonArray("vehicles"))) {
            if (str(v, "userId").equals(str(user, "id"))) {
                JsonObject plate = new JsonObject();
                plate.add("vehicleId", v.get("vehicleId"));
                plate.add("vehicleNumber", v.get("vehicleNumber"));
                out.add(plate);
            }
        }
        examinOk(call, "list", out);
    }

    /** form driverId, vehicleId, fault (type id), text, lon, lat -> a fault report (type 4) of the user. */
    private void publishRepair(Call call) throws IOException {
        JsonObject user = examinUser(call, call.param("driverId"));
        if (user == null) {
            return;
        }
        JsonObject vehicle = null;
        for (JsonObject v : objects(ro().getAsJsonArray("vehicles"))) {
            if (str(v, "vehicleId").equals(call.param("vehicleId")) && str(v, "userId").equals(str(user, "id"))) {
                vehicle = v;
            }
        }
        JsonObject fault = byId(ro().getAsJsonArray("faultTypes"), call.param("fault"));
        if (vehicle == null) {
            examinFail(call, "请选择车辆");
        } else if (fault == null) {
            examinFail(call, "请选择故障类型");
        } else if (parse(call.param("lon")) == null || parse(call.param("lat")) == null) {
            examinFail(call, "位置信息异常，请稍后再试！");
        } else {
            JsonObject release = new JsonObject();
            release.addProperty("id", nextId());
            release.addProperty("type", 4);
            release.add("userId", user.get("id"));
            release.add("publisherName", user.get("userName"));
            release.add("publisherPhone", user.get("phone"));
            release.add("vehicleId", vehicle.get("vehicleId"));
            release.add("vehiclePlate", vehicle.get("vehicleNumber"));
            release.add("faultId", fault.get("id"));
            release.add("faultType", fault.get("name"));
            release.addProperty("text", call.param("text") == null ? "" : call.param("text"));
            release.addProperty("lat", parse(call.param("lat")));
            release.addProperty("lon", parse(call.param("lon")));
            release.addProperty("releaseDate", now());
            ro().getAsJsonArray("releases").add(release);
            examinOk(call, null, null);
        }
    }

    /** GET message/publish/list/page/{userId}/{1 road | 4 fault}/{page from 0, as the app counts} -> [ReleaseHistoryList] of the user, 10 a page. */
    private void releaseList(Call call) throws IOException {
        String[] p = call.path().substring((EX + "message/publish/list/page/").length()).split("/");
        JsonObject user = examinUser(call, p[0]);
        if (user == null) {
            return;
        }
        int type = p.length > 1 ? intOf(p[1]) : 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : objects(ro().getAsJsonArray("releases"))) {
            if (str(r, "userId").equals(str(user, "id")) && r.get("type").getAsInt() == type) {
                JsonObject row = new JsonObject();
                row.add("id", r.get("id"));
                row.add("releaseDate", r.get("releaseDate"));
                if (type == 1) {
                    row.addProperty("title", str(r, "address") + str(r, "roadType"));
                    row.add("text", r.get("address"));
                } else {
                    row.add("title", r.get("faultType"));
                    row.add("text", r.get("vehiclePlate"));
                }
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "releaseDate")).reversed());
        examinOk(call, "list", slice(rows, p.length > 2 ? intOf(p[2]) : 0));
    }

    /** GET message/details/{id} -> a report of the user: road {text: road type, releaseDate, lat, lon}, fault {vehiclePlate, faultType, text, ...}. */
    private void releaseDetails(Call call) throws IOException {
        JsonObject user = examinUser(call, null);
        if (user == null) {
            return;
        }
        JsonObject release = byId(ro().getAsJsonArray("releases"), last(call));
        if (release == null) {
            examinFail(call, "未找到该信息");
        } else {
            examinOk(call, "data", releaseData(release));
        }
    }

    private static JsonObject releaseData(JsonObject release) {
        JsonObject data = new JsonObject();
        data.add("id", release.get("id"));
        data.add("releaseDate", release.get("releaseDate"));
        data.add("lat", release.get("lat"));
        data.add("lon", release.get("lon"));
        data.add("name", release.get("publisherName"));
        data.add("phone", release.get("publisherPhone"));
        if (release.get("type").getAsInt() == 1) {
            data.add("text", release.get("roadType"));
            data.add("address", release.get("address"));
        } else {
            data.add("text", release.get("text"));
            data.add("vehiclePlate", release.get("vehiclePlate"));
            data.add("faultType", release.get("faultType"));
        }
        return data;
    }

    /** GET message/details/receiver/{id} -> a received message: a road report (type 1) as above, else {text, releaseDate, name, phone}. */
    private void receivedDetails(Call call) throws IOException {
        JsonObject user = examinUser(call, null);
        if (user == null) {
            return;
        }
        JsonObject in = byId(ro().getAsJsonArray("inbox"), last(call));
        if (in == null || !str(in, "userId").equals(str(user, "id"))) {
            examinFail(call, "未找到该消息");
            return;
        }
        JsonObject release = in.has("releaseId") ? byId(ro().getAsJsonArray("releases"), str(in, "releaseId")) : null;
        JsonObject data = release != null ? releaseData(release) : new JsonObject();
        if (release == null) {
            data.add("id", in.get("id"));
            data.add("text", in.get("text"));
            data.add("releaseDate", in.get("date"));
            data.add("name", in.get("name"));
            data.add("phone", in.get("phone"));
        }
        data.add("title", in.get("title"));
        examinOk(call, "data", data);
    }

    /** GET message/list/page/{userId}/{page from 0} -> [ReceiveList {id, title, type 1 road | 3 安全三交代 | 5 到期提醒, date}], 10 a page. */
    private void receivedList(Call call) throws IOException {
        String[] p = call.path().substring((EX + "message/list/page/").length()).split("/");
        JsonObject user = examinUser(call, p[0]);
        if (user == null) {
            return;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject in : objects(ro().getAsJsonArray("inbox"))) {
            if (str(in, "userId").equals(str(user, "id"))) {
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "title", "type", "date"}) {
                    row.add(k, in.get(k));
                }
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "date")).reversed());
        examinOk(call, "list", slice(rows, p.length > 1 ? intOf(p[1]) : 0));
    }

    /** GET vehicle/organization/{orgcode} -> [OrgData] under that organisation. */
    private void organizations(Call call) throws IOException {
        if (examinUser(call, null) == null) {
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonObject org : objects(ro().getAsJsonArray("organizations"))) {
            if (last(call).equals(str(org, "dicOrganizationParent"))) {
                out.add(orgData(org));
            }
        }
        examinOk(call, "list", out);
    }

    /** GET vehicle/organization/details/{orgcode} -> OrgData: the dispatch centre of that organisation. */
    private void dispatchCenter(Call call) throws IOException {
        if (examinUser(call, null) == null) {
            return;
        }
        JsonObject org = byKey(last(call));
        JsonObject center = org == null ? null : byKey(str(org, "dispatchCenter"));
        if (center == null) {
            examinFail(call, "未找到调度中心");
        } else {
            examinOk(call, "data", orgData(center));
        }
    }

    private JsonObject byKey(String keyId) {
        for (JsonObject org : objects(ro().getAsJsonArray("organizations"))) {
            if (str(org, "keyId").equals(keyId)) {
                return org;
            }
        }
        return null;
    }

    private static JsonObject orgData(JsonObject org) {
        JsonObject data = new JsonObject();
        for (String k : new String[]{"keyId", "eccOrgaName", "dicOrganizationParent"}) {
            data.add(k, org.get(k));
        }
        return data;
    }

    /**
     * form beginTime, endTime (yyyy-MM-dd HH:mm, end after begin), startingPlace, destination, reason, useType, useOrga,
     * dispatchOrga, isLongDistance, isHoliday, isNight, isWork, vehicleUser -> a vehicle-use application (待审批).
     */
    private void apply(Call call) throws IOException {
        JsonObject user = examinUser(call, call.param("vehicleUser"));
        if (user == null) {
            return;
        }
        JsonObject type = byId(ro().getAsJsonArray("useTypes"), call.param("useType"));
        JsonObject orga = byKey(call.param("useOrga"));
        String begin = call.param("beginTime");
        String end = call.param("endTime");
        if (type == null) {
            examinFail(call, "请选择用车性质");
        } else if (orga == null) {
            examinFail(call, "请选择用车单位");
        } else if (blank(call.param("startingPlace")) || blank(call.param("destination"))) {
            examinFail(call, "请输入出发地和目的地");
        } else if (blank(begin) || blank(end)) {
            examinFail(call, "请选择用车时间");
        } else if (end.compareTo(begin) <= 0) {
            examinFail(call, "结束时间须晚于开始时间");
        } else if (blank(call.param("reason"))) {
            examinFail(call, "请输入用车事由");
        } else {
            JsonObject a = new JsonObject();
            a.addProperty("id", nextId());
            a.add("userId", user.get("id"));
            a.add("useType", type.get("id"));
            a.add("useTypeName", type.get("name"));
            a.add("useOrga", orga.get("keyId"));
            a.add("useOrgaName", orga.get("eccOrgaName"));
            a.addProperty("dispatchOrga", call.param("dispatchOrga"));
            for (String k : new String[]{"startingPlace", "destination", "beginTime", "endTime", "reason", "isLongDistance", "isHoliday", "isNight", "isWork"}) {
                a.addProperty(k, call.param(k));
            }
            a.addProperty("status", "待审批");
            a.addProperty("createTime", now());
            ro().getAsJsonArray("applications").add(a);
            examinOk(call, null, null);
        }
    }

    /** GET vehicle/use/list/{userId} -> [ApplyCarList {id, createTime, startingPlace, destination}] of the user, newest first. */
    private void applications(Call call) throws IOException {
        JsonObject user = examinUser(call, last(call));
        if (user == null) {
            return;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : objects(ro().getAsJsonArray("applications"))) {
            if (str(a, "userId").equals(str(user, "id"))) {
                rows.add(a);
            }
        }
        rows.sort(Comparator.comparing((JsonObject a) -> str(a, "createTime")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject a : rows) {
            out.add(a);
        }
        examinOk(call, "list", out);
    }

    /** GET vehicle/use/details/{id} -> ApplyCarInfo. */
    private void application(Call call) throws IOException {
        JsonObject user = examinUser(call, null);
        if (user == null) {
            return;
        }
        JsonObject a = byId(ro().getAsJsonArray("applications"), last(call));
        if (a == null || !str(a, "userId").equals(str(user, "id"))) {
            examinFail(call, "未找到该申请");
        } else {
            examinOk(call, "data", a);
        }
    }

    // ---------------------------------------------------------------- building replies

    /** A plan as a list row (WaybillListData). */
    private JsonObject row(JsonObject plan) {
        String status = planStatus(plan);
        List<JsonObject> wbs = waybills(plan);
        JsonObject first = wbs.get(0);
        JsonObject row = new JsonObject();
        row.add("id", plan.get("id"));
        row.add("waybill", first.get("waybill"));
        row.add("distributionNo", plan.get("distributionNo"));
        row.addProperty("distributionWg", totalOf(plan, "shipWt"));
        row.addProperty("goodsName", goods(plan));
        row.addProperty("orderStatus", status);
        row.addProperty("statusEnum", status);
        row.addProperty("statusText", statusText(status));
        for (String k : new String[]{"carNo", "projectNo", "orderTime", "distributionType", "gmtCreate", "combinType", "startingPoint"}) {
            row.add(k, plan.get(k));
        }
        row.add("loadLocation", plan.get("loadLocation"));
        JsonArray unload = new JsonArray();
        for (JsonObject wb : wbs) {
            unload.add(wb.get("unLoadLocalName"));
        }
        row.add("unLoadLocation", unload);
        row.add("combinTypeDesc", ro().getAsJsonObject("combinTypes").get(str(plan, "combinType")));
        row.addProperty("hasCombined", !"NO".equals(str(plan, "combinType")));
        row.add("unLoadLocalCon", first.get("unLoadLocalCon"));
        row.add("unLoadLocalConP", first.get("unLoadLocalConP"));
        row.add("unLoadLocationAddress", first.get("unLoadLocationAddress"));
        return row;
    }

    /** A plan as the execution screen reads it (WaybillInfoCtrl). */
    private JsonObject ctrl(JsonObject plan) {
        String status = planStatus(plan);
        JsonObject c = new JsonObject();
        for (String k : new String[]{"projectNo", "distributionType", "deliveryType", "distributionOrg", "gmtCreate", "startingPoint",
                "loadLocation", "actStartPoint", "actEndPoint", "tripIdxNo"}) {
            c.add(k, plan.get(k));
        }
        c.addProperty("distributionNo", str(plan, "distributionNo"));
        c.add("useCarTime", plan.get("orderTime"));
        c.addProperty("orderStatus", status);
        c.addProperty("status", statusText(status));
        c.addProperty("goodsName", goods(plan));
        String total = totalOf(plan, "shipWt");
        c.addProperty("distributionWg", total);
        c.addProperty("dispatchedWg", total);
        c.addProperty("leftWg", "0");
        c.addProperty("actualLoadWg", totalOf(plan, "actualLoadWg"));
        c.addProperty("actualUnLoadWg", totalOf(plan, "actualUnLoadWg"));
        JsonArray list = new JsonArray();
        for (JsonObject wb : waybills(plan)) {
            list.add(vo(plan, wb));
        }
        c.add("waybillList", list);
        return c;
    }

    /** A waybill of a plan (WaybillVO, also the WaybillInfo of waybillDetailApp). */
    private JsonObject vo(JsonObject plan, JsonObject wb) {
        String status = str(wb, "orderStatus");
        JsonObject v = new JsonObject();
        for (String k : new String[]{"id", "waybill", "goodsName", "shipWt", "actualLoadWg", "actualUnLoadWg", "unLoadLocalName",
                "unLoadLocalCon", "unLoadLocalConP", "unLoadLocationAddress", "consignee", "consigneePhone", "spareConsignee",
                "spareConsigneePhone", "details", "unLoadEta", "unloadIdxNo", "waybillImg"}) {
            v.add(k, wb.get(k));
        }
        for (String k : new String[]{"projectNo", "orderTime", "belongsOrg", "carNo", "driverName", "distributionType", "startingPoint",
                "originBaseCode", "loadEta", "gmtCreate"}) {
            v.add(k, plan.get(k));
        }
        v.addProperty("orderStatus", status);
        v.addProperty("orderStatusText", statusText(status));
        v.add("loadLocalName", plan.get("loadLocation"));
        v.add("loadLocalLat", plan.get("loadLat"));
        v.add("loadLocalLon", plan.get("loadLon"));
        v.add("unLoadLocalLat", wb.get("unLoadLat"));
        v.add("unLoadLocalLon", wb.get("unLoadLon"));
        v.add("spareConsigneeName", wb.get("spareConsignee"));
        v.add("detailAddress", wb.get("details"));
        int reached = reached(wb);
        v.add("orderNode", reached < 0 ? initNode(plan) : node(wb, reached));
        if (reached + 1 < NODES.length) {
            v.add("nextOrderNode", node(wb, reached + 1));
        }
        JsonArray logs = wb.getAsJsonArray("checkLogs");
        if (logs.size() > 0) {
            v.add("checkLog", logs.get(logs.size() - 1));
        }
        JsonArray reports = wb.getAsJsonArray("exReports");
        if (reports.size() > 0) {
            v.add("exReport", reportData(reports.get(reports.size() - 1).getAsJsonObject()));
        }
        Fence fence = fence(plan, wb);
        JsonObject loc = driver(userById(str(plan, "driverUserId"))).getAsJsonObject("location");
        if (fence != null && loc != null) {
            double d = distance(num(loc, "lat"), num(loc, "lon"), fence.lat, fence.lon);
            JsonObject ele = new JsonObject();
            ele.addProperty("regionName", fence.name);
            ele.addProperty("latitude", fence.lat);
            ele.addProperty("longitude", fence.lon);
            ele.addProperty("radius", fence.radius);
            ele.addProperty("distance", round(d));
            boolean inside = d <= fence.radius;
            ele.addProperty("warnType", inside ? "ELE_IN" : "ELE_NOT_IN");
            ele.addProperty("checkInDetail", inside ? "已在" + fence.name + "围栏范围内，可以打卡"
                    : "距离" + fence.name + "围栏约" + fmt(d - fence.radius) + "公里，请在围栏内打卡");
            v.add("eleRegionInfoCountVO", ele);
        }
        return v;
    }

    /** Index in NODES of the last step the waybill reached, -1 for none. */
    private static int reached(JsonObject wb) {
        String status = str(wb, "orderStatus");
        if ("WAIT_CONFIRM".equals(status)) {
            status = "FINISHED";
        }
        for (int i = 0; i < NODES.length; i++) {
            if (NODES[i][0].equals(status)) {
                return i;
            }
        }
        return -1;
    }

    private static JsonObject node(JsonObject wb, int i) {
        JsonObject node = new JsonObject();
        node.addProperty("orderStatusEnum", NODES[i][0]);
        node.addProperty("statusDesc", NODES[i][1]);
        String time = null;
        for (JsonObject n : objects(wb.getAsJsonArray("nodes"))) {
            String s = str(n, "status");
            if (NODES[i][0].equals(s) || "FINISHED".equals(NODES[i][0]) && "WAIT_CONFIRM".equals(s)) {
                time = str(n, "time");
            }
        }
        node.addProperty("statusTime", time == null ? "" : time);
        node.addProperty("aglow", time != null && i <= reached(wb));
        return node;
    }

    private static JsonObject initNode(JsonObject plan) {
        JsonObject node = new JsonObject();
        node.addProperty("orderStatusEnum", "INIT");
        node.addProperty("statusDesc", "待接单");
        node.add("statusTime", plan.get("gmtCreate"));
        node.addProperty("aglow", true);
        return node;
    }

    // ---------------------------------------------------------------- steps, check-ins, fences

    private void step(JsonObject wb, String status) {
        wb.addProperty("orderStatus", status);
        JsonObject node = new JsonObject();
        node.addProperty("status", status);
        node.addProperty("time", now());
        wb.getAsJsonArray("nodes").add(node);
    }

    /** A check-in (打卡) for reaching target, against the fence of the place the step happens at. */
    private void checkIn(JsonObject user, JsonObject plan, JsonObject wb, String target, double[] at, boolean auto) {
        boolean load = rank(target) <= rank("WAIT_UNLOAD_ARRIVED");
        if (load) {
            checkInAt(user, plan, wb, target, at, str(plan, "loadLocation"), num(plan, "loadLat"), num(plan, "loadLon"),
                    num(plan, "loadRadius"), auto);
        } else {
            checkInAt(user, plan, wb, target, at, str(wb, "unLoadLocalName"), num(wb, "unLoadLat"), num(wb, "unLoadLon"),
                    num(wb, "unLoadRadius"), auto);
        }
    }

    private void checkInAt(JsonObject user, JsonObject plan, JsonObject wb, String target, double[] at, String place,
                           double lat, double lon, double radius, boolean auto) {
        String title = NODES[Math.max(0, reached(wb))][1];
        JsonObject log = new JsonObject();
        log.addProperty("gmtCreate", now());
        log.add("waybill", wb.get("waybill"));
        log.addProperty("orderStatus", target);
        log.addProperty("checkInTypeText", title);
        log.addProperty("checkInDesc", title + "打卡");
        log.addProperty("checkInDestination", place);
        log.add("checkInMan", user.get("userName"));
        log.add("unLoadLocalName", wb.get("unLoadLocalName"));
        if (at == null) {
            log.addProperty("msg", "未获取到定位,ABNORMAL,null");
            log.addProperty("checkInStatusText", "异常");
            log.addProperty("checkInDetail", "打卡时未获取到定位");
        } else {
            double d = distance(at[0], at[1], lat, lon);
            boolean inside = d <= radius;
            log.addProperty("latitude", at[0]);
            log.addProperty("longitude", at[1]);
            log.addProperty("address", describe(at[0], at[1]));
            log.addProperty("distance", fmt(d));
            String how = auto ? "自动打卡" : inside ? "围栏内打卡" : "围栏外打卡";
            String off = "距围栏" + fmt(d - radius) + "公里";
            log.addProperty("msg", how + "," + (inside ? "NORMAL" : "ABNORMAL") + "," + (inside ? "null" : off));
            log.addProperty("checkInStatusText", inside ? "正常" : "违规");
            log.addProperty("checkInDetail", inside ? "在" + place + "围栏内打卡" : "在" + place + "围栏外打卡，" + off);
        }
        wb.getAsJsonArray("checkLogs").add(log);
    }

    private static final class Fence {
        final String name;
        final double lat;
        final double lon;
        final double radius;

        Fence(String name, double lat, double lon, double radius) {
            this.name = name;
            this.lat = lat;
            this.lon = lon;
            this.radius = radius;
        }
    }

    /** The fence the waybill is heading to: the load point at WAIT_LOAD_ARRIVED, its unload point at WAIT_UNLOAD_ARRIVED. */
    private static Fence fence(JsonObject plan, JsonObject wb) {
        String status = str(wb, "orderStatus");
        if ("WAIT_LOAD_ARRIVED".equals(status)) {
            return new Fence(str(plan, "loadLocation"), num(plan, "loadLat"), num(plan, "loadLon"), num(plan, "loadRadius"));
        }
        if ("WAIT_UNLOAD_ARRIVED".equals(status)) {
            return new Fence(str(wb, "unLoadLocalName"), num(wb, "unLoadLat"), num(wb, "unLoadLon"), num(wb, "unLoadRadius"));
        }
        return null;
    }

    /** The driver's new position; its direction is the bearing from the last one. */
    private void moveTo(JsonObject driver, double[] at) {
        JsonObject old = driver.getAsJsonObject("location");
        double direction = 0;
        if (old != null) {
            double y = Math.sin(Math.toRadians(at[1] - num(old, "lon"))) * Math.cos(Math.toRadians(at[0]));
            double x = Math.cos(Math.toRadians(num(old, "lat"))) * Math.sin(Math.toRadians(at[0]))
                    - Math.sin(Math.toRadians(num(old, "lat"))) * Math.cos(Math.toRadians(at[0])) * Math.cos(Math.toRadians(at[1] - num(old, "lon")));
            direction = at[0] == num(old, "lat") && at[1] == num(old, "lon") ? num(old, "direction")
                    : Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
        }
        JsonObject loc = new JsonObject();
        loc.addProperty("lat", at[0]);
        loc.addProperty("lon", at[1]);
        loc.addProperty("direction", direction);
        loc.addProperty("address", describe(at[0], at[1]));
        loc.addProperty("time", now());
        driver.add("location", loc);
    }

    /** "<place>附近" within 0.5 km of a known place (load, unload or parking point), else "距<place>约n公里". */
    private String describe(double lat, double lon) {
        String best = null;
        double bestD = Double.MAX_VALUE;
        List<Object[]> places = new ArrayList<>();
        for (JsonObject plan : plans()) {
            places.add(new Object[]{str(plan, "loadLocation"), num(plan, "loadLat"), num(plan, "loadLon")});
            for (JsonObject wb : waybills(plan)) {
                places.add(new Object[]{str(wb, "unLoadLocalName"), num(wb, "unLoadLat"), num(wb, "unLoadLon")});
            }
        }
        for (JsonObject p : objects(ro().getAsJsonArray("points"))) {
            places.add(new Object[]{str(p, "pointName"), num(p, "lat"), num(p, "lon")});
        }
        for (Object[] p : places) {
            double d = distance(lat, lon, (Double) p[1], (Double) p[2]);
            if (d < bestD) {
                bestD = d;
                best = (String) p[0];
            }
        }
        return best == null ? "" : bestD <= 0.5 ? best + "附近" : "距" + best + "约" + fmt(bestD) + "公里";
    }

    /** ?lat&lon, or the body's startLat/startLon; null when absent or 0/0. */
    private static double[] location(Call call) throws IOException {
        Double lat = parse(call.param("lat"));
        Double lon = parse(call.param("lon"));
        if (lat == null || lon == null) {
            lat = parse(call.param("startLat"));
            lon = parse(call.param("startLon"));
        }
        return lat == null || lon == null || lat == 0 && lon == 0 ? null : new double[]{lat, lon};
    }

    // ---------------------------------------------------------------- state

    private JsonObject ro() {
        return server.state().getAsJsonObject("refinedOil");
    }

    private List<JsonObject> plans() {
        return objects(ro().getAsJsonArray("plans"));
    }

    private static List<JsonObject> waybills(JsonObject plan) {
        List<JsonObject> list = objects(plan.getAsJsonArray("waybills"));
        list.sort(Comparator.comparing(wb -> str(wb, "unloadIdxNo")));
        return list;
    }

    /** A plan, and the waybill named (null when the key named the plan). */
    private static final class Ref {
        final JsonObject plan;
        final JsonObject wb;

        Ref(JsonObject plan, JsonObject wb) {
            this.plan = plan;
            this.wb = wb;
        }

        /** The waybill named, else the plan's first one. */
        JsonObject waybill() {
            return wb != null ? wb : waybills(plan).get(0);
        }
    }

    /** key = a plan id or projectNo, or a waybill number or id. */
    private Ref resolve(String key) {
        if (blank(key)) {
            return null;
        }
        for (JsonObject plan : plans()) {
            if (key.equals(str(plan, "id")) || key.equals(str(plan, "projectNo"))) {
                return new Ref(plan, null);
            }
        }
        for (JsonObject plan : plans()) {
            for (JsonObject wb : waybills(plan)) {
                if (key.equals(str(wb, "waybill")) || key.equals(str(wb, "id"))) {
                    return new Ref(plan, wb);
                }
            }
        }
        return null;
    }

    private static boolean owns(JsonObject user, JsonObject plan) {
        String id = str(user, "id");
        return id.equals(str(plan, "driverUserId")) || id.equals(str(plan, "escortUserId"));
    }

    /** The least advanced step of the waybills not done; when all are done, RETURNED, WAIT_CONFIRM or FINISHED. */
    private static String planStatus(JsonObject plan) {
        String min = null;
        boolean allReturned = true;
        boolean confirm = false;
        for (JsonObject wb : objects(plan.getAsJsonArray("waybills"))) {
            String s = str(wb, "orderStatus");
            if (DONE.contains(s)) {
                allReturned &= "RETURNED".equals(s);
                confirm |= "WAIT_CONFIRM".equals(s);
            } else if (min == null || rank(s) < rank(min)) {
                min = s;
            }
        }
        return min != null ? min : allReturned ? "RETURNED" : confirm ? "WAIT_CONFIRM" : "FINISHED";
    }

    /** A done waybill the driver has not rated (its load point; also its unload point for SITE_WAREHOUSE). */
    private static boolean waitsEvaluation(JsonObject plan) {
        for (JsonObject wb : objects(plan.getAsJsonArray("waybills"))) {
            JsonObject e = wb.getAsJsonObject("evaluations");
            if (DONE.contains(str(wb, "orderStatus")) && (!e.has("driverAndLoadLocal")
                    || "SITE_WAREHOUSE".equals(str(plan, "distributionType")) && !e.has("driverAndUnLoad"))) {
                return true;
            }
        }
        return false;
    }

    private static int rank(String status) {
        return STEPS.indexOf(status);
    }

    private String statusText(String status) {
        JsonObject texts = ro().getAsJsonObject("statusTexts");
        return texts.has(status) ? texts.get(status).getAsString() : status;
    }

    /** The driver's record under "drivers" (made when missing; a blank one, not kept, for no user). */
    private JsonObject driver(JsonObject user) {
        JsonArray drivers = ro().getAsJsonArray("drivers");
        if (user == null) {
            JsonObject blank = new JsonObject();
            blank.add("lastPoints", new JsonObject());
            return blank;
        }
        String id = str(user, "id");
        for (JsonObject d : objects(drivers)) {
            if (str(d, "userId").equals(id)) {
                return d;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("userId", id);
        d.addProperty("departed", false);
        d.add("lastPoints", new JsonObject());
        drivers.add(d);
        return d;
    }

    private static boolean departed(JsonObject driver) {
        return driver.has("departed") && driver.get("departed").getAsBoolean();
    }

    private static String departureId(JsonObject driver) {
        return departed(driver) ? str(driver.getAsJsonObject("departure"), "id") : "";
    }

    /** A plan of that departure still executing (started, not unloaded), or null. */
    private JsonObject executing(JsonObject user, String departure) {
        for (JsonObject plan : plans()) {
            String status = planStatus(plan);
            if (owns(user, plan) && departure.equals(str(plan, "departureId"))
                    && rank(status) >= rank("WAIT_LOAD_ARRIVED") && rank(status) <= rank("WAIT_LEAVE_UNLOAD")) {
                return plan;
            }
        }
        return null;
    }

    private JsonObject point(String id, int type) {
        for (JsonObject p : objects(ro().getAsJsonArray("points"))) {
            if (str(p, "id").equals(id) && p.getAsJsonArray("types").contains(new JsonPrimitive(type))) {
                return p;
            }
        }
        return null;
    }

    private static JsonObject pointData(JsonObject point) {
        JsonObject data = new JsonObject();
        data.add("id", point.get("id"));
        data.add("pointName", point.get("pointName"));
        return data;
    }

    private JsonObject userById(String id) {
        return server.findUser("id", id);
    }

    private String goods(JsonObject plan) {
        List<String> names = new ArrayList<>();
        for (JsonObject wb : waybills(plan)) {
            if (!names.contains(str(wb, "goodsName"))) {
                names.add(str(wb, "goodsName"));
            }
        }
        return String.join("、", names);
    }

    /** The sum of a weight field over the plan's waybills, "" when none has it. */
    private static String totalOf(JsonObject plan, String key) {
        double sum = 0;
        boolean any = false;
        for (JsonObject wb : objects(plan.getAsJsonArray("waybills"))) {
            Double d = parse(str(wb, key));
            if (d != null) {
                sum += d;
                any = true;
            }
        }
        return any ? fmt(sum) : "";
    }

    /** The image list sent under key: urls, or names an upload gave (turned into its url). */
    private List<String> images(Call call, String key) throws IOException {
        List<String> out = new ArrayList<>();
        String type = call.header("Content-Type");
        if (type == null || !type.toLowerCase().startsWith("application/json") || !call.json().isJsonObject()) {
            return out;
        }
        JsonElement list = call.json().getAsJsonObject().get(key);
        if (list == null || !list.isJsonArray()) {
            return out;
        }
        JsonObject uploads = ro().getAsJsonObject("uploads");
        for (JsonElement e : list.getAsJsonArray()) {
            if (e.isJsonPrimitive() && !e.getAsString().trim().isEmpty()) {
                String s = e.getAsString().trim();
                out.add(uploads.has(s) ? uploads.get(s).getAsString() : s);
            }
        }
        return out;
    }

    private String nextId() {
        int id = ro().get("nextId").getAsInt();
        ro().addProperty("nextId", id + 1);
        return String.valueOf(id);
    }

    /** Gives every waybill its lists (nodes, checkLogs, exReports, waybillImg) and evaluations, every driver its lastPoints. */
    private void normalize() {
        for (JsonObject plan : plans()) {
            for (JsonObject wb : objects(plan.getAsJsonArray("waybills"))) {
                for (String k : new String[]{"nodes", "checkLogs", "exReports", "waybillImg"}) {
                    if (!wb.has(k) || !wb.get(k).isJsonArray()) {
                        wb.add(k, new JsonArray());
                    }
                }
                if (!wb.has("evaluations") || !wb.get("evaluations").isJsonObject()) {
                    wb.add("evaluations", new JsonObject());
                }
            }
        }
        for (JsonObject d : objects(ro().getAsJsonArray("drivers"))) {
            if (!d.has("lastPoints") || !d.get("lastPoints").isJsonObject()) {
                d.add("lastPoints", new JsonObject());
            }
        }
    }

    /** Replaces every seed string "D-n" or "D-n rest" with the date n days before today (followed by rest). */
    private void datesFromSeed(JsonElement element, LocalDate today) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                JsonElement value = relative(e.getValue(), today);
                if (value != null) {
                    e.setValue(value);
                } else {
                    datesFromSeed(e.getValue(), today);
                }
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonElement value = relative(array.get(i), today);
                if (value != null) {
                    array.set(i, value);
                } else {
                    datesFromSeed(array.get(i), today);
                }
            }
        }
    }

    private static JsonElement relative(JsonElement e, LocalDate today) {
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) {
            return null;
        }
        Matcher m = RELATIVE.matcher(e.getAsString());
        return m.matches() ? new JsonPrimitive(today.minusDays(Long.parseLong(m.group(1))).format(DAY) + m.group(2)) : null;
    }

    // ---------------------------------------------------------------- calls and replies

    /** The token's user, or null after replying code "2" (the app logs out). */
    private JsonObject user(Call call) throws IOException {
        JsonObject user = call.user();
        if (user == null) {
            reply(call, "2", "登录已失效，请重新登录", null);
        }
        return user;
    }

    /** The token's user, else the one whose check-server employee id (drivers[].employeeId) the path or form names. */
    private JsonObject examinUser(Call call, String employeeId) throws IOException {
        JsonObject user = call.user();
        if (user == null && employeeId != null) {
            for (JsonObject d : objects(ro().getAsJsonArray("drivers"))) {
                if (d.has("employeeId") && d.get("employeeId").getAsString().equals(employeeId)) {
                    user = userById(str(d, "userId"));
                }
            }
        }
        if (user == null) {
            JsonObject json = new JsonObject();
            json.addProperty("status", "2");
            json.addProperty("errorMessage", "登录已失效，请重新登录");
            call.replyJson(200, json);
        }
        return user;
    }

    private static void reply(Call call, String code, String msg, JsonElement data) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        json.addProperty("success", "0".equals(code));
        json.add("data", data == null ? JsonNull.INSTANCE : data);
        call.replyJson(200, json);
    }

    private static void ok(Call call, JsonElement data) throws IOException {
        reply(call, "0", "成功", data);
    }

    private static void fail(Call call, String msg) throws IOException {
        reply(call, "500", msg, null);
    }

    /** page, size of the JSON body -> {rows, totalPage, total}. */
    private static void okPage(Call call, List<JsonObject> rows) throws IOException {
        int size = intParam(call, "size", 10);
        int page = intParam(call, "page", 1);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < rows.size() && i < page * size; i++) {
            out.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("rows", out);
        data.addProperty("totalPage", (rows.size() + size - 1) / size);
        data.addProperty("total", rows.size());
        ok(call, data);
    }

    private static void examinOk(Call call, String key, JsonElement value) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("status", "SUCCESS");
        if (key != null) {
            json.add(key, value);
        }
        call.replyJson(200, json);
    }

    private static void examinFail(Call call, String msg) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("status", "FAIL");
        json.addProperty("errorMessage", msg);
        call.replyJson(200, json);
    }

    private static JsonArray slice(List<JsonObject> rows, int page) {
        JsonArray out = new JsonArray();
        for (int i = page * EXAMIN_PAGE; i >= 0 && i < rows.size() && i < (page + 1) * EXAMIN_PAGE; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private static String last(Call call) {
        String path = call.path();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static JsonObject userInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.remove("resources");
        return info;
    }

    // ---------------------------------------------------------------- small helpers

    private static List<JsonObject> reversed(JsonArray array) {
        List<JsonObject> list = objects(array);
        java.util.Collections.reverse(list);
        return list;
    }

    private static JsonObject byId(JsonArray array, String id) {
        for (JsonObject o : objects(array)) {
            if (str(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static boolean named(JsonArray array, String name) {
        for (JsonObject o : objects(array)) {
            if (str(o, "name").equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static int indexOf(JsonArray array, JsonObject o) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) == o) {
                return i;
            }
        }
        return array.size() - 1;
    }

    private static void insert(JsonArray array, int at, JsonElement e) {
        array.add(e);
        for (int i = array.size() - 1; i > at; i--) {
            array.set(i, array.get(i - 1));
        }
        array.set(at, e);
    }

    /** The string value, "" when missing or null. */
    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static double num(JsonObject o, String key) {
        Double d = parse(str(o, key));
        return d == null ? 0 : d;
    }

    private static Double parse(String s) {
        try {
            return s == null || s.trim().isEmpty() ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int intOf(String s) {
        Double d = parse(s);
        return d == null ? 0 : d.intValue();
    }

    private static int intParam(Call call, String name, int fallback) throws IOException {
        Double d = parse(call.param(name));
        return d == null || d < 1 ? fallback : d.intValue();
    }

    private static boolean contains(String value, String filter) {
        return blank(filter) || value.contains(filter.trim());
    }

    /** Up to 2 decimals, no trailing zeros. */
    private static String fmt(double d) {
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static double round(double d) {
        return BigDecimal.valueOf(d).setScale(3, RoundingMode.HALF_UP).doubleValue();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
