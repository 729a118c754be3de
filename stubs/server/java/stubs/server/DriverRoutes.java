// Replacement server for the app's backend: the businessType-1 driver's calls (UserApi and ApiClient2: sign-up, grab lists, OIL/CHEMICALS waybills, NON_OIL tasks, KL gas waybills, changes, exceptions, messages, feedback, avatar, positions).
package stubs.server;

import static stubs.server.Call.distance;
import static stubs.server.Call.objects;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Each path is the one the app's UserApi (or VersionApi) declares for the method. The user is the
 * one whose login token the `token` header carries; a call without a known token answers code 2
 * (login expired). State lives under "driver" in data.json: see its "//" line for the statuses.
 */
final class DriverRoutes {

    static final int PAGE_SIZE = 10;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    private final ReplacementServer server;
    private final Random random = new Random();

    private DriverRoutes(ReplacementServer server) {
        this.server = server;
    }

    static void register(ReplacementServer server) {
        DriverRoutes routes = new DriverRoutes(server);
        // Sign-up, password, avatar, version
        server.route("/sendPin", routes::sendPin);
        server.route("/checkPin", routes::checkPin);
        server.route("/forgetPassword", routes::forgetPassword);
        server.route("/driverRegister", routes::driverRegister);
        server.route("/uploadImage", routes::uploadImage);
        server.route("/updateDriverHeadImage", routes::updateDriverHeadImage);
        server.route("/checkAppVersion", routes::checkAppVersion);
        // Me and messages
        server.route("/unreadSysMsgCount", routes::unreadSysMsgCount);
        server.route("/getSysMessages", routes::getSysMessages);
        server.route("/queryNoReadOrderCenterCount", routes::queryNoReadOrderCenterCount);
        server.route("/getMessageList", routes::getMessageList);
        server.route("/getCurrentMessages", routes::getCurrentMessages);
        server.route("/saveMessage", routes::saveMessage);
        server.route("/saveFeedback", routes::saveFeedback);
        // Grab lists and the driver's lists
        server.route("/getScrambleOrders", routes::getScrambleOrders);
        server.route("/getScrambleOtherOrders", routes::getScrambleOtherOrders);
        server.route("/queryDefaultOrderScrambleOtherOrderList", routes::queryOtherOrders);
        server.route("/gasOrders", routes::gasOrders);
        // OIL and CHEMICALS waybills (one store: either path answers either kind)
        server.route("/getMainOrderDetail", routes::orderDetail);
        server.route("/getFixSingleOrderDetail", routes::orderDetail);
        server.route("/getChemOrderDetail", routes::orderDetail);
        server.route("/takeOrder", routes::acceptOrder);
        server.route("/driverScrambleOrder", routes::acceptOrder);
        server.route("/grabScrambleOrder", routes::acceptOrder);
        server.route("/chemScrambleOrder", routes::acceptOrder);
        server.route("/refuseSubOrder", routes::refuseOrder);
        server.route("/chemRefuseSubOrder", routes::refuseOrder);
        server.route("/addDeliverGoodsImage", routes::deliverGoods);
        server.route("/addChemDeliverGoodsImage", routes::deliverGoods);
        server.route("/sendReceiptCode", routes::sendReceiptCode);
        server.route("/chemSendReceiptCode", routes::sendReceiptCode);
        server.route("/orderGoodsSign", routes::orderGoodsSign);
        server.route("/chemOrderGoodsSign", routes::orderGoodsSign);
        server.route("/modifyOrderByApp", routes::modifyOrder);
        server.route("/modifyChemOrder", routes::modifyOrder);
        server.route("/getOrderAlterByDriver", routes::orderAlters);
        server.route("/getChemOrderAlter", routes::orderAlters);
        server.route("/getWarnByDriver", routes::getWarns);
        server.route("/getChemWarn", routes::getWarns);
        server.route("/addWarn", routes::addWarn);
        server.route("/addChemWarn", routes::addWarn);
        // NON_OIL tasks
        server.route("/getSubOrderDesc", routes::getSubOrderDesc);
        server.route("/getSubOrderDetails", routes::getSubOrderDetails);
        server.route("/getSubOrderGoodsDesc", routes::getSubOrderGoodsDesc);
        server.route("/modifyTaskStatus", routes::modifyTaskStatus);
        server.route("/modifySubOrderStatus", routes::modifySubOrderStatus);
        // KL gas waybills
        server.route("/getGasOrderDetails", routes::getGasOrderDetails);
        server.route("/modifyProcessStatus", routes::modifyProcessStatus);
        server.route("/modifyLoadUnloadInfo", routes::modifyLoadUnloadInfo);
        // Position reports
        server.route("/reportLocation", routes::reportLocation);
        server.route("/reportLocationHistory", routes::reportLocation);
    }

    // ---------------------------------------------------------------- sign-up and account

    /** phone, type "RESIST" (fails for a registered phone) or "FORGET_PWD" (fails for an unknown one). */
    private void sendPin(Call call) throws IOException {
        String phone = call.param("phone");
        String type = call.param("type");
        if (phone == null || phone.isEmpty()) {
            call.fail("请输入手机号");
            return;
        }
        boolean registered = server.findUser("phone", phone) != null || server.findUser("account", phone) != null;
        if ("RESIST".equals(type) && registered) {
            call.fail("该手机号已注册");
            return;
        }
        if ("FORGET_PWD".equals(type) && !registered) {
            call.fail("该手机号未注册");
            return;
        }
        String pin = String.format("%06d", random.nextInt(1000000));
        root().getAsJsonObject("pins").addProperty(phone + ":" + type, pin);
        System.out.println("sendPin " + phone + " " + type + ": " + pin);
        call.ok(null);
    }

    /** phone, pin, type: the pin must be the last one sendPin gave that phone for that type. */
    private void checkPin(Call call) throws IOException {
        if (pinMatches(call.param("phone"), call.param("type"), call.param("pin"))) {
            call.ok(null);
        } else {
            call.fail("验证码错误");
        }
    }

    /** phone, pin (the FORGET_PWD one, used up here), password -> the user's new password. */
    private void forgetPassword(Call call) throws IOException {
        String phone = call.param("phone");
        String password = call.param("password");
        JsonObject user = userByPhone(phone);
        if (user == null) {
            call.fail("该手机号未注册");
        } else if (!pinMatches(phone, "FORGET_PWD", call.param("pin"))) {
            call.fail("验证码错误");
        } else if (password == null || password.isEmpty()) {
            call.fail("请输入新密码");
        } else {
            user.addProperty("password", password);
            user.remove("failedLogins");
            root().getAsJsonObject("pins").remove(phone + ":FORGET_PWD");
            call.ok(null);
        }
    }

    /** The sign-up form -> a new businessType-1 user (account = phone, password = pass) -> RegInfo. */
    private void driverRegister(Call call) throws IOException {
        String phone = call.param("phone");
        String pass = call.param("pass");
        if (phone == null || phone.isEmpty() || pass == null || pass.isEmpty()) {
            call.fail("请填写手机号和密码");
            return;
        }
        if (userByPhone(phone) != null) {
            call.fail("该手机号已注册");
            return;
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId());
        user.addProperty("account", phone);
        user.addProperty("password", pass);
        user.addProperty("phone", phone);
        user.addProperty("businessType", 1);
        user.addProperty("userName", call.param("userName"));
        user.addProperty("username", call.param("userName"));
        user.addProperty("hasMobile", true);
        user.addProperty("driverPhotoUrl", "");
        for (String field : new String[] {"city", "idCard", "carNum", "carPlateType", "carType", "pic1Name",
                "pic2Name", "pic4Name", "pic5Name", "emergencyName", "emergencyPhone"}) {
            user.addProperty(field, call.param(field));
        }
        user.addProperty("registerTime", now());
        user.add("resources", root().get("newDriverResources").deepCopy());
        server.state().getAsJsonArray("users").add(user);
        root().getAsJsonObject("pins").remove(phone + ":RESIST");
        call.ok(regInfo(user));
    }

    /** Multipart part "file" -> FileResponse {fileUploadRespVo: {name, url}}; name is what the app puts after https://images.example/. */
    private void uploadImage(Call call) throws IOException {
        Call.Part file = null;
        for (Call.Part part : call.multipart()) {
            if (part.filename != null && (file == null || "file".equals(part.name))) {
                file = part;
            }
        }
        if (file == null) {
            call.fail("请选择图片");
            return;
        }
        String path = server.keepFile(file);
        JsonObject vo = new JsonObject();
        vo.addProperty("name", path.substring(1));
        vo.addProperty("url", path);
        JsonObject data = new JsonObject();
        data.add("fileUploadRespVo", vo);
        call.ok(data);
    }

    /** driverPhotoUrl (an uploadImage name) -> RegInfo with it. */
    private void updateDriverHeadImage(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String name = call.param("driverPhotoUrl");
        if (name == null || name.isEmpty()) {
            call.fail("请上传头像");
            return;
        }
        user.addProperty("driverPhotoUrl", name);
        call.ok(regInfo(user));
    }

    /** appKey, platform -> VersionData {appVersion}: the latest version kept for that appKey. */
    private void checkAppVersion(Call call) throws IOException {
        JsonObject data = new JsonObject();
        JsonElement version = root().getAsJsonObject("appVersions").get(String.valueOf(call.param("appKey")));
        data.add("appVersion", version == null ? JsonNull.INSTANCE : version);
        call.ok(data);
    }

    // ---------------------------------------------------------------- messages and feedback

    /** -> Int: the user's unread system messages. */
    private void unreadSysMsgCount(Call call) throws IOException {
        JsonObject user = user(call);
        if (user != null) {
            call.ok(new JsonPrimitive(unreadSysMessages(user)));
        }
    }

    /** pageIndex (from 1), pageSize -> SysMsg {content: [{title, msg, gmtCreate}]}, newest first; the page is marked read. */
    private void getSysMessages(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String id = id(user);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject message : objects(root().getAsJsonArray("sysMessages"))) {
            if (message.get("userId").isJsonNull() || id.equals(str(message, "userId"))) {
                mine.add(message);
            }
        }
        mine.sort(Comparator.comparing((JsonObject m) -> str(m, "gmtCreate")).reversed());
        JsonArray content = new JsonArray();
        for (JsonObject message : page(call, mine)) {
            if (!contains(message.getAsJsonArray("readBy"), id)) {
                message.getAsJsonArray("readBy").add(id);
            }
            JsonObject row = new JsonObject();
            row.addProperty("title", str(message, "title"));
            row.addProperty("msg", str(message, "msg"));
            row.addProperty("gmtCreate", str(message, "gmtCreate"));
            content.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        call.ok(data);
    }

    /** -> Int: unread system messages plus unread order chat messages to the user (the message centre badge). */
    private void queryNoReadOrderCenterCount(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        int unread = unreadSysMessages(user);
        for (JsonObject message : objects(root().getAsJsonArray("messages"))) {
            if (id(user).equals(str(message, "receiveId")) && num(message, "messageStatus") == 0) {
                unread++;
            }
        }
        call.ok(new JsonPrimitive(unread));
    }

    /**
     * pageIndex, pageSize -> List<Message>: one row per conversation (order number and other party),
     * latest first: userId/userName/receiveRole = the other party, message/gmtCreate = the latest, unReadNum.
     */
    private void getMessageList(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String me = id(user);
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        List<JsonObject> messages = objects(root().getAsJsonArray("messages"));
        messages.sort(Comparator.comparing((JsonObject m) -> str(m, "gmtCreate")));
        for (JsonObject message : messages) {
            boolean sent = me.equals(str(message, "userId"));
            if (!sent && !me.equals(str(message, "receiveId"))) {
                continue;
            }
            String other = sent ? str(message, "receiveId") : str(message, "userId");
            String key = str(message, "orderNumber") + "|" + other;
            JsonObject row = rows.get(key);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("orderNumber", str(message, "orderNumber"));
                row.addProperty("userId", other);
                row.addProperty("userName", partyName(other));
                row.addProperty("userRole", 2);
                row.addProperty("receiveId", me);
                row.addProperty("receiveRole", sent ? num(message, "receiveRole") : num(message, "userRole"));
                row.addProperty("unReadNum", 0);
                rows.put(key, row);
            }
            row.addProperty("id", str(message, "id"));
            row.addProperty("message", str(message, "message"));
            row.addProperty("gmtCreate", millis(str(message, "gmtCreate")));
            row.addProperty("gmtModified", millis(str(message, "gmtCreate")));
            if (!sent && num(message, "messageStatus") == 0) {
                row.addProperty("unReadNum", num(row, "unReadNum") + 1);
            }
        }
        List<JsonObject> list = new ArrayList<>(rows.values());
        list.sort(Comparator.comparing((JsonObject r) -> r.get("gmtCreate").getAsLong()).reversed());
        call.ok(toArray(page(call, list)));
    }

    /** orderNumber, userId (the other party) -> List<Message> of that conversation, oldest first; the ones to the user are marked read. */
    private void getCurrentMessages(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String me = id(user);
        String orderNumber = call.param("orderNumber");
        String other = call.param("userId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject message : objects(root().getAsJsonArray("messages"))) {
            if (!String.valueOf(orderNumber).equals(str(message, "orderNumber"))) {
                continue;
            }
            boolean sent = me.equals(str(message, "userId")) && String.valueOf(other).equals(str(message, "receiveId"));
            boolean received = me.equals(str(message, "receiveId")) && String.valueOf(other).equals(str(message, "userId"));
            if (sent || received) {
                if (received) {
                    message.addProperty("messageStatus", 1);
                }
                list.add(message);
            }
        }
        list.sort(Comparator.comparing((JsonObject m) -> str(m, "gmtCreate")));
        JsonArray data = new JsonArray();
        for (JsonObject message : list) {
            JsonObject row = message.deepCopy();
            row.addProperty("gmtCreate", millis(str(message, "gmtCreate")));
            row.addProperty("gmtModified", millis(str(message, "gmtCreate")));
            data.add(row);
        }
        call.ok(data);
    }

    /** orderNumber, message, userId (the receiver), receiveRole -> kept as the user's message in that conversation. */
    private void saveMessage(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String text = call.param("message");
        if (text == null || text.trim().isEmpty()) {
            call.fail("请输入消息内容");
            return;
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", nextId());
        message.addProperty("orderNumber", call.param("orderNumber"));
        message.addProperty("userId", id(user));
        message.addProperty("userRole", 1);
        message.addProperty("userName", str(user, "userName"));
        message.addProperty("receiveId", call.param("userId"));
        message.addProperty("receiveRole", call.param("receiveRole") == null ? 2 : Integer.parseInt(call.param("receiveRole")));
        message.addProperty("message", text);
        message.addProperty("gmtCreate", now());
        message.addProperty("messageStatus", 0);
        root().getAsJsonArray("messages").add(message);
        call.ok(null);
    }

    /** content, type -> kept in "feedback". */
    private void saveFeedback(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String content = call.param("content");
        if (content == null || content.trim().isEmpty()) {
            call.fail("请输入反馈内容");
            return;
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("id", nextId());
        feedback.addProperty("userId", id(user));
        feedback.addProperty("content", content);
        feedback.addProperty("type", call.param("type"));
        feedback.addProperty("gmtCreate", now());
        root().getAsJsonArray("feedback").add(feedback);
        call.ok(null);
    }

    // ---------------------------------------------------------------- OIL and CHEMICALS waybills

    /**
     * ReqVo {pageIndex, pageSize, status}: status 3 = the offers open to the user, 0 = the user's
     * orders in progress (status 4-7), 10 = the user's finished ones (9 and above), any other =
     * the user's at that status. Both kinds (UserApi.getScrambleOrders and .scrambleOrders share
     * the path) -> {content: [ScrambleOrdersVO]}, newest first.
     */
    private void getScrambleOrders(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        int status = intParam(call, "status", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : objects(root().getAsJsonArray("orders"))) {
            int orderStatus = status(order);
            boolean wanted;
            if (status == 3) {
                wanted = isOffer(order, user);
            } else if (!id(user).equals(str(order, "driverId"))) {
                wanted = false;
            } else if (status == 0) {
                wanted = orderStatus >= 4 && orderStatus < 9;
            } else if (status == 10) {
                wanted = orderStatus >= 9;
            } else {
                wanted = orderStatus == status;
            }
            if (wanted) {
                list.add(order);
            }
        }
        list.sort(Comparator.comparing((JsonObject o) -> str(o, "gmtCreate")).reversed());
        JsonArray content = new JsonArray();
        for (JsonObject order : page(call, list)) {
            content.add(orderRow(order));
        }
        call.ok(content(content));
    }

    /**
     * id: a main order id (all its sub-orders) or a sub-order id (that one only) -> MainOrderResponse
     * (also MainOrderResponseChem: same fields).
     */
    private void orderDetail(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String id = call.param("id");
        JsonObject order = findOrder(id);
        if (order == null) {
            call.fail("运单不存在");
            return;
        }
        JsonObject sub = findSub(order, id);
        call.ok(orderResponse(order, sub));
    }

    /** id (main order id) of an offer -> the user's order, every sub-order at status 4. */
    private void acceptOrder(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject order = findOrder(call.param("id"));
        if (order == null) {
            call.fail("运单不存在");
        } else if (num(order, "alterStatus") == 1) {
            call.fail("该订单正在变更中暂时无法接单，请等待变更完成后再次进行尝试");
        } else if (!isOffer(order, user)) {
            call.fail(contains(order.getAsJsonArray("refusedBy"), id(user)) ? "您已拒绝该订单" : "该订单已被接单");
        } else {
            order.addProperty("driverId", id(user));
            for (JsonObject sub : subs(order)) {
                sub.addProperty("subOrderStatus", 4);
                sub.addProperty("recievedOrderDateTime", now());
            }
            call.ok(null);
        }
    }

    /** id (main order id) of an offer -> no longer offered to the user. */
    private void refuseOrder(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject order = findOrder(call.param("id"));
        if (order == null) {
            call.fail("运单不存在");
        } else if (!isOffer(order, user)) {
            call.fail("该订单已无法拒绝");
        } else {
            order.getAsJsonArray("refusedBy").add(id(user));
            call.ok(null);
        }
    }

    /**
     * OrderDeliverGoodsVo {goodsBillImgUrl, orderDeliverGoodsImageVOList: [{orderSubId, goodsWeightLoad}]}
     * -> each sub-order (at status 4) loaded: status 5, load weight and bill photo kept -> List<ImageUrl>.
     */
    private void deliverGoods(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonElement body = call.json();
        JsonObject vo = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String bill = str(vo, "goodsBillImgUrl");
        JsonArray items = vo.has("orderDeliverGoodsImageVOList") && vo.get("orderDeliverGoodsImageVOList").isJsonArray()
                ? vo.getAsJsonArray("orderDeliverGoodsImageVOList") : new JsonArray();
        if (bill == null || bill.isEmpty()) {
            call.fail("请上传装车单据图片");
            return;
        }
        if (items.size() == 0) {
            call.fail("请填写实际装货量");
            return;
        }
        List<JsonObject> loaded = new ArrayList<>();
        for (JsonObject item : objects(items)) {
            JsonObject order = findOrder(str(item, "orderSubId"));
            JsonObject sub = order == null ? null : findSub(order, str(item, "orderSubId"));
            String problem = order == null || sub == null ? "运单不存在" : actionProblem(order, user);
            if (problem == null && num(sub, "subOrderStatus") != 4) {
                problem = "运单" + str(sub, "subOrderNumber") + "不是待装货状态";
            }
            if (problem == null && !item.has("goodsWeightLoad")) {
                problem = "请填写实际装货量";
            }
            if (problem != null) {
                call.fail(problem);
                return;
            }
            loaded.add(item);
        }
        JsonArray urls = new JsonArray();
        for (JsonObject item : loaded) {
            JsonObject sub = findSub(findOrder(str(item, "orderSubId")), str(item, "orderSubId"));
            sub.addProperty("subOrderStatus", 5);
            sub.add("goodsWeightLoad", item.get("goodsWeightLoad"));
            sub.addProperty("goodsLoadPhoto", bill);
            sub.addProperty("recievedGoodsDateTime", now());
            JsonObject url = new JsonObject();
            url.addProperty("id", str(sub, "id"));
            url.addProperty("imgUrl", bill);
            urls.add(url);
        }
        call.ok(urls);
    }

    /** id (sub-order id, or a single order's id) at status 5 -> a new receipt code for the consignee, kept on the sub-order and printed. */
    private void sendReceiptCode(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject order = findOrder(call.param("id"));
        JsonObject sub = order == null ? null : singleSub(order, call.param("id"));
        String problem = sub == null ? noSub(order) : actionProblem(order, user);
        if (problem == null && num(sub, "subOrderStatus") != 5) {
            problem = "当前运单状态无法获取验证码";
        }
        if (problem != null) {
            call.fail(problem);
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        sub.addProperty("receiptCode", code);
        System.out.println("sendReceiptCode " + str(sub, "subOrderNumber") + " " + str(sub, "consigneePhone") + ": " + code);
        call.ok(null);
    }

    /**
     * id (sub-order id), unloadBillUrl, receiverSignUrl, actualWeight, code (the last receipt code when
     * the sub-order has isReceiptCode) -> delivered: status 6 with the photos, signature and weight.
     */
    private void orderGoodsSign(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject order = findOrder(call.param("id"));
        JsonObject sub = order == null ? null : singleSub(order, call.param("id"));
        String problem = sub == null ? noSub(order) : actionProblem(order, user);
        if (problem == null && num(sub, "subOrderStatus") != 5) {
            problem = "当前运单不是运输中状态";
        }
        String unloadBill = call.param("unloadBillUrl");
        String sign = call.param("receiverSignUrl");
        if (problem == null && (unloadBill == null || unloadBill.isEmpty())) {
            problem = "请上传货物照片";
        }
        if (problem == null && (sign == null || sign.isEmpty())) {
            problem = "请上传签名";
        }
        if (problem == null && bool(sub, "isReceiptCode")
                && (!sub.has("receiptCode") || !str(sub, "receiptCode").equals(call.param("code")))) {
            problem = "验证码错误";
        }
        if (problem != null) {
            call.fail(problem);
            return;
        }
        String weight = call.param("actualWeight");
        if (weight == null || weight.trim().isEmpty()) {
            sub.add("actualGoodsWeight", sub.get("goodsWeightLoad"));
        } else {
            try {
                sub.addProperty("actualGoodsWeight", Double.parseDouble(weight.trim().replace("吨", "")));
            } catch (NumberFormatException e) {
                call.fail("请填写正确的卸货量");
                return;
            }
        }
        sub.addProperty("goodsUnLoadPhoto", unloadBill);
        sub.addProperty("goodsAutograph", sign);
        sub.addProperty("recievedDateTime", now());
        sub.addProperty("subOrderStatus", 6);
        sub.remove("receiptCode");
        call.ok(null);
    }

    /**
     * ModifyAppOrderReqVO {orderSubId (sub-order id or a single order's id), goodsWeightLoad,
     * goodsWeightUnLoad, goodsLoadImgUrl, goodsUnLoadImgUrl, sighImgUrl}: the fields sent replace
     * the kept ones, at status 5-7.
     */
    private void modifyOrder(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonElement body = call.json();
        JsonObject vo = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String id = str(vo, "orderSubId");
        JsonObject order = findOrder(id);
        JsonObject sub = order == null ? null : singleSub(order, id);
        String problem = sub == null ? noSub(order) : actionProblem(order, user);
        int status = sub == null ? 0 : num(sub, "subOrderStatus");
        if (problem == null && (status < 5 || status > 7)) {
            problem = "当前运单状态无法修改";
        }
        if (problem != null) {
            call.fail(problem);
            return;
        }
        copy(vo, "goodsWeightLoad", sub, "goodsWeightLoad");
        copy(vo, "goodsWeightUnLoad", sub, "actualGoodsWeight");
        copy(vo, "goodsLoadImgUrl", sub, "goodsLoadPhoto");
        copy(vo, "goodsUnLoadImgUrl", sub, "goodsUnLoadPhoto");
        copy(vo, "sighImgUrl", sub, "goodsAutograph");
        call.ok(null);
    }

    /** orderId (main or sub-order id) -> List<ChangeInfo> of its main order, newest first. */
    private void orderAlters(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject order = findOrder(call.param("orderId"));
        if (order == null) {
            call.fail("运单不存在");
            return;
        }
        List<JsonObject> alters = objects(order.getAsJsonArray("alters"));
        alters.sort(Comparator.comparing((JsonObject a) -> str(a, "createTime")).reversed());
        call.ok(toArray(alters));
    }

    /**
     * orderId -> List<ErrorInfo>: the reports on that order (a main order id also takes those on its
     * sub-orders), newest first.
     */
    private void getWarns(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String id = call.param("orderId");
        JsonObject order = findOrder(id);
        if (id == null) {
            call.fail("运单不存在");
            return;
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject warn : objects(root().getAsJsonArray("warns"))) {
            String target = str(warn, "targetOrderId");
            boolean onSub = order != null && id.equals(str(order, "id")) && findSub(order, target) != null;
            if (String.valueOf(id).equals(target) || onSub) {
                list.add(warn);
            }
        }
        list.sort(Comparator.comparing((JsonObject w) -> str(w, "createTime")).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject warn : list) {
            JsonObject row = warn.deepCopy();
            row.remove("targetOrderId");
            row.remove("id");
            data.add(row);
        }
        call.ok(data);
    }

    /** OrderWarnAddVO {targetOrderId, type (14 异常, 9 纠纷, 11 事故), msg, remark, images} -> kept, listed by getWarnByDriver. */
    private void addWarn(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonElement body = call.json();
        JsonObject vo = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        JsonObject order = findOrder(str(vo, "targetOrderId"));
        String problem = order == null ? "运单不存在" : actionProblem(order, user);
        if (problem == null && !vo.has("type")) {
            problem = "请选择异常类型";
        }
        if (problem == null && (str(vo, "msg") == null || str(vo, "msg").isEmpty())) {
            problem = "请选择异常原因";
        }
        if (problem != null) {
            call.fail(problem);
            return;
        }
        JsonObject warn = new JsonObject();
        warn.addProperty("id", nextId());
        warn.addProperty("targetOrderId", str(vo, "targetOrderId"));
        warn.addProperty("warnType", num(vo, "type"));
        warn.addProperty("warnMsg", str(vo, "msg"));
        warn.addProperty("remark", str(vo, "remark"));
        warn.add("images", vo.has("images") && vo.get("images").isJsonArray() ? vo.get("images").deepCopy() : new JsonArray());
        warn.addProperty("createTime", now());
        warn.addProperty("createBy", id(user));
        warn.addProperty("targetUser", str(user, "userName"));
        JsonObject carrier = carrier(str(order, "carrierId"));
        warn.addProperty("carrierName", carrier == null ? null : str(carrier, "companyName"));
        warn.addProperty("shipperName", str(order.getAsJsonObject("loading"), "sendBusinessPoint"));
        root().getAsJsonArray("warns").add(warn);
        call.ok(null);
    }

    // ---------------------------------------------------------------- NON_OIL tasks

    /** ReqOtherVo {pageIndex, pageSize, orderSubStatus 0} -> the tasks offered to the user (status 20). */
    private void getScrambleOtherOrders(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject task : userTasks(user)) {
            if (num(task, "orderSubStatus") == 20) {
                list.add(task);
            }
        }
        call.ok(taskPage(call, list));
    }

    /**
     * ReqOtherVo {pageIndex, pageSize, orderSubStatus}: null = all the user's tasks, 1 = to load
     * (20, 25, 30), 2 = in transport (35, 40), 3 = done (45) -> {content: [ScrambleOtherOrdersVO]}.
     */
    private void queryOtherOrders(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String group = call.param("orderSubStatus");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject task : userTasks(user)) {
            int status = num(task, "orderSubStatus");
            boolean wanted = group == null || group.isEmpty()
                    || "1".equals(group) && status >= 20 && status <= 30
                    || "2".equals(group) && (status == 35 || status == 40)
                    || "3".equals(group) && status == 45;
            if (wanted) {
                list.add(task);
            }
        }
        call.ok(taskPage(call, list));
    }

    /** id = taskNumber -> MainOrderOtherResponse with every unloading point. */
    private void getSubOrderDesc(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject task = findTask(call.param("id"));
        if (task == null) {
            call.fail("任务不存在");
        } else {
            call.ok(taskResponse(task, null));
        }
    }

    /** id = orderSubId -> MainOrderOtherResponse of that unloading point (taskInfoVO.orderStatus = its status). */
    private void getSubOrderDetails(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject task = findTaskBySub(call.param("id"));
        if (task == null) {
            call.fail("运单不存在");
        } else {
            call.ok(taskResponse(task, taskSub(task, call.param("id"))));
        }
    }

    /** id = orderSubId -> SubOrderGoodsDescResponse {orderNumber, receivingPoint, subOrderGoodsVOList}. */
    private void getSubOrderGoodsDesc(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject task = findTaskBySub(call.param("id"));
        if (task == null) {
            call.fail("运单不存在");
            return;
        }
        JsonObject sub = taskSub(task, call.param("id"));
        JsonObject data = new JsonObject();
        data.addProperty("orderNumber", str(sub, "orderSubNumber"));
        data.addProperty("receivingPoint", str(sub, "receivingPoint"));
        data.add("subOrderGoodsVOList", sub.get("goods").deepCopy());
        call.ok(data);
    }

    /** ReqTaskStatusModifyVo {taskNumber, orderSubStatus}: 20 -> 25 accept, 25 -> 30 sign in, 30 -> 35 loaded (every point 35). */
    private void modifyTaskStatus(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject task = findTask(call.param("taskNumber"));
        int target = intParam(call, "orderSubStatus", -1);
        if (task == null) {
            call.fail("任务不存在");
            return;
        }
        if (!id(user).equals(str(task, "driverId"))) {
            call.fail("无权操作该任务");
            return;
        }
        int status = num(task, "orderSubStatus");
        String timeField = status == 20 && target == 25 ? "receiptTime"
                : status == 25 && target == 30 ? "signInTime"
                : status == 30 && target == 35 ? "loadGoodsTime" : null;
        if (timeField == null) {
            call.fail("任务状态已变化，请刷新后重试");
            return;
        }
        task.addProperty("orderSubStatus", target);
        task.addProperty(timeField, now());
        for (JsonObject sub : objects(task.getAsJsonArray("subs"))) {
            sub.addProperty("orderStatus", target);
        }
        call.ok(null);
    }

    /** ReqOrderSubStatusModifyVo {id = orderSubId, orderSubStatus}: 35 -> 40 delivered, 40 -> 45 unloaded; the task is 45 once every point is. */
    private void modifySubOrderStatus(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject task = findTaskBySub(call.param("id"));
        int target = intParam(call, "orderSubStatus", -1);
        if (task == null) {
            call.fail("运单不存在");
            return;
        }
        if (!id(user).equals(str(task, "driverId"))) {
            call.fail("无权操作该运单");
            return;
        }
        JsonObject sub = taskSub(task, call.param("id"));
        int status = num(sub, "orderStatus");
        if (!(status == 35 && target == 40 || status == 40 && target == 45)) {
            call.fail("运单状态已变化，请刷新后重试");
            return;
        }
        sub.addProperty("orderStatus", target);
        sub.addProperty(target == 40 ? "arriveTime" : "unloadDateTime", now());
        boolean done = true;
        for (JsonObject other : objects(task.getAsJsonArray("subs"))) {
            done &= num(other, "orderStatus") == 45;
        }
        if (done) {
            task.addProperty("orderSubStatus", 45);
        }
        call.ok(null);
    }

    // ---------------------------------------------------------------- KL gas waybills

    /**
     * ReqGasOrderVo {pageIndex, pageSize, status}: 1 = all, 2 = to load (24, 25), 3 = to unload
     * (29, 30), 4 = to confirm (35), 5 = done (40) -> {content: [GasOrdersVO]}, newest first.
     */
    private void gasOrders(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        int group = intParam(call, "status", 1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject gas : objects(root().getAsJsonArray("gasOrders"))) {
            int status = num(gas, "subOrderStatus");
            boolean wanted = group == 1
                    || group == 2 && (status == 24 || status == 25)
                    || group == 3 && (status == 29 || status == 30)
                    || group == 4 && status == 35
                    || group == 5 && status == 40;
            if (wanted && id(user).equals(str(gas, "driverId"))) {
                list.add(gas);
            }
        }
        list.sort(Comparator.comparing((JsonObject g) -> str(g, "gmtCreate")).reversed());
        JsonArray content = new JsonArray();
        for (JsonObject gas : page(call, list)) {
            JsonObject base = gas.getAsJsonObject("base");
            JsonObject address = gasAddress(gas, user);
            JsonObject row = new JsonObject();
            row.addProperty("id", str(gas, "id"));
            row.addProperty("gmtCreate", str(gas, "gmtCreate"));
            row.addProperty("statusDesc", gasStatusName(num(gas, "subOrderStatus")));
            row.add("distance", base.get("distance"));
            row.add("currentDistance", address.get("currentDistance"));
            row.addProperty("goodsName", str(base, "goodsName"));
            row.addProperty("goodsWeight", base.get("goodsWeight").getAsString());
            row.addProperty("sendPoint", str(address, "sendPoint"));
            row.addProperty("sendAddress", str(base, "sendAddress"));
            row.addProperty("receivedPoint", str(address, "receivedPoint"));
            row.addProperty("receivedAddress", str(base, "receivedAddress"));
            content.add(row);
        }
        call.ok(content(content));
    }

    /** id -> MainOrderGasResponse; addressInfoRespVO.current* come from the user's last reported position. */
    private void getGasOrderDetails(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject gas = findGas(call.param("id"));
        if (gas == null) {
            call.fail("运单不存在");
            return;
        }
        int status = num(gas, "subOrderStatus");
        JsonObject data = new JsonObject();
        data.addProperty("id", str(gas, "id"));
        data.addProperty("subOrderStatus", status);
        data.addProperty("subOrderStatusDesc", gasStatusName(status));
        data.add("addressInfoRespVO", gasAddress(gas, user));
        data.add("baseInfoRespVO", gas.get("base").deepCopy());
        data.add("numberInfoRespVO", gas.get("numbers").deepCopy());
        JsonObject carrier = carrier(str(gas, "carrierId"));
        JsonObject carrierInfo = new JsonObject();
        if (carrier != null) {
            carrierInfo.addProperty("id", str(carrier, "carrierId"));
            carrierInfo.addProperty("carrierId", str(carrier, "carrierId"));
            carrierInfo.addProperty("companyName", str(carrier, "companyName"));
            carrierInfo.addProperty("contactName", str(carrier, "contactName"));
            carrierInfo.addProperty("contactPhone", str(carrier, "contactPhone"));
            carrierInfo.addProperty("status", 3);
            carrierInfo.addProperty("statusName", "已成为承运商");
        }
        data.add("carrierInfoRespVO", carrierInfo);
        data.add("loadInfoRespVO", gas.get("load").deepCopy());
        data.add("unloadInfoRespVO", gas.get("unload").deepCopy());
        JsonArray nodes = new JsonArray();
        for (int step : new int[] {20, 24, 25, 29, 30, 35, 40}) {
            JsonElement time = gas.getAsJsonObject("times").get(String.valueOf(step));
            if (time != null && !time.isJsonNull()) {
                JsonObject node = new JsonObject();
                node.addProperty("nodeName", gasNodeName(step));
                node.addProperty("nodeTime", time.getAsString());
                node.addProperty("nodeStatus", step);
                node.addProperty("nodeDesc", gasNodeDesc(gas, step));
                nodes.add(node);
            }
        }
        data.add("transportNodeRespVOS", nodes);
        call.ok(data);
    }

    /**
     * ReqModifyProcessStatusVo {id, status, actualWeight, imageUrl}: 1 accept (20 -> 24), 2 at the
     * loading point (24 -> 25), 3 loaded (25 -> 29, weight and slip photo), 4 at the unloading point
     * (29 -> 30), 5 unloaded (30 -> 35, weight and slip photo).
     */
    private void modifyProcessStatus(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject gas = findGas(call.param("id"));
        int step = intParam(call, "status", -1);
        if (gas == null) {
            call.fail("运单不存在");
            return;
        }
        if (!id(user).equals(str(gas, "driverId"))) {
            call.fail("无权操作该运单");
            return;
        }
        int[][] moves = {{1, 20, 24}, {2, 24, 25}, {3, 25, 29}, {4, 29, 30}, {5, 30, 35}};
        int target = -1;
        for (int[] move : moves) {
            if (move[0] == step && move[1] == num(gas, "subOrderStatus")) {
                target = move[2];
            }
        }
        if (target < 0) {
            call.fail("运单状态已变化，请刷新后重试");
            return;
        }
        if (step == 3 || step == 5) {
            String weight = call.param("actualWeight");
            String image = call.param("imageUrl");
            double value;
            try {
                value = Double.parseDouble(weight);
            } catch (NumberFormatException | NullPointerException e) {
                call.fail(step == 3 ? "请填写装车重量！" : "请填写卸车重量！");
                return;
            }
            if (value <= 0) {
                call.fail(step == 3 ? "装车重量不能小于0！" : "卸车重量不能小于0！");
                return;
            }
            if (image == null || image.isEmpty()) {
                call.fail(step == 3 ? "请上传装车单据！" : "请上传卸车单据！");
                return;
            }
            JsonObject info = new JsonObject();
            info.addProperty(step == 3 ? "actualLoadWeight" : "actualUnloadWeight", value);
            info.addProperty("imageUrl", image);
            gas.add(step == 3 ? "load" : "unload", info);
        }
        gas.addProperty("subOrderStatus", target);
        gas.getAsJsonObject("times").addProperty(String.valueOf(target), now());
        call.ok(null);
    }

    /** ReqUpdateStatusVo {id, actualLoadWeight | actualUnloadWeight | loadImageUrl | unloadImageUrl}: corrects the kept load/unload record (not at 40). */
    private void modifyLoadUnloadInfo(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject gas = findGas(call.param("id"));
        if (gas == null) {
            call.fail("运单不存在");
            return;
        }
        if (!id(user).equals(str(gas, "driverId"))) {
            call.fail("无权操作该运单");
            return;
        }
        if (num(gas, "subOrderStatus") == 40) {
            call.fail("运单已完成，无法修改");
            return;
        }
        boolean load = call.param("actualLoadWeight") != null || call.param("loadImageUrl") != null;
        boolean unload = call.param("actualUnloadWeight") != null || call.param("unloadImageUrl") != null;
        if (load && !gas.get("load").isJsonObject() || unload && !gas.get("unload").isJsonObject()) {
            call.fail(load ? "尚未装车，无法修改" : "尚未卸车，无法修改");
            return;
        }
        if (!load && !unload) {
            call.fail("请填写要修改的内容");
            return;
        }
        try {
            if (call.param("actualLoadWeight") != null) {
                gas.getAsJsonObject("load").addProperty("actualLoadWeight", Double.parseDouble(call.param("actualLoadWeight")));
            }
            if (call.param("actualUnloadWeight") != null) {
                gas.getAsJsonObject("unload").addProperty("actualUnloadWeight", Double.parseDouble(call.param("actualUnloadWeight")));
            }
        } catch (NumberFormatException e) {
            call.fail("请填写正确的重量");
            return;
        }
        if (call.param("loadImageUrl") != null) {
            gas.getAsJsonObject("load").addProperty("imageUrl", call.param("loadImageUrl"));
        }
        if (call.param("unloadImageUrl") != null) {
            gas.getAsJsonObject("unload").addProperty("imageUrl", call.param("unloadImageUrl"));
        }
        call.ok(null);
    }

    // ---------------------------------------------------------------- positions

    /** ReqLocationVo {phone, lon, lat} -> kept in "locations" (history = from reportLocationHistory). */
    private void reportLocation(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String lat = call.param("lat");
        String lon = call.param("lon");
        if (lat == null || lon == null) {
            call.fail("定位信息不完整");
            return;
        }
        JsonObject location = new JsonObject();
        location.addProperty("userId", id(user));
        location.addProperty("phone", call.param("phone"));
        location.addProperty("lat", Double.parseDouble(lat));
        location.addProperty("lon", Double.parseDouble(lon));
        location.addProperty("history", call.path().endsWith("History"));
        location.addProperty("time", now());
        root().getAsJsonArray("locations").add(location);
        call.ok(null);
    }

    // ---------------------------------------------------------------- replies built from state

    private JsonObject orderRow(JsonObject order) {
        JsonObject loading = order.getAsJsonObject("loading");
        List<JsonObject> subs = subs(order);
        JsonObject first = subs.get(0);
        JsonObject row = new JsonObject();
        row.addProperty("id", str(order, "id"));
        row.addProperty("orderTaskNumber", str(order, "orderTaskNumber"));
        row.addProperty("subOrderNumber", str(first, "subOrderNumber"));
        row.addProperty("status", status(order));
        row.addProperty("stateName", stateName(status(order)));
        row.addProperty("gmtCreate", str(order, "gmtCreate"));
        for (String field : new String[] {"distance", "price", "orderType", "goodsCount", "goodsTypeBig", "goodsTypeSmall",
                "goodsName", "goodsWeight", "goodsVolume", "alterStatus"}) {
            row.add(field, order.get(field));
        }
        row.addProperty("orderCount", subs.size());
        row.addProperty("startDateTime", str(first, "startDateTime"));
        row.addProperty("consignorAddress", str(loading, "consignorAddress"));
        row.addProperty("consignorAdditionalAddress", str(loading, "consignorAdditionalAddress"));
        row.addProperty("consigneeAddress", str(first, "consigneeAddress"));
        row.addProperty("consigneeAdditionalAddress", str(first, "consigneeAdditionalAddress"));
        JsonArray addresses = new JsonArray();
        for (JsonObject sub : subs) {
            JsonObject address = new JsonObject();
            address.addProperty("consignorAddress", str(loading, "consignorAddress"));
            address.addProperty("consignorAdditionalAddress", str(loading, "consignorAdditionalAddress"));
            address.addProperty("consigneeAddress", str(sub, "consigneeAddress"));
            address.addProperty("consigneeAdditionalAddress", str(sub, "consigneeAdditionalAddress"));
            addresses.add(address);
        }
        row.add("subOrderAddressVOS", addresses);
        return row;
    }

    /** The MainOrderResponse of an order; only is non-null to answer for one sub-order. */
    private JsonObject orderResponse(JsonObject order, JsonObject only) {
        JsonObject loading = order.getAsJsonObject("loading");
        JsonObject carrier = carrier(str(order, "carrierId"));
        List<JsonObject> subs = only == null ? subs(order) : java.util.Collections.singletonList(only);
        int status = only == null ? status(order) : num(only, "subOrderStatus");
        JsonObject data = new JsonObject();
        for (String field : new String[] {"id", "orderNumber", "orderTaskNumber", "orderType", "gmtCreate", "goodsTypeBig",
                "goodsTypeSmall", "goodsName", "goodsWeight", "goodsVolume", "goodsCount", "distance", "price", "priceMode",
                "carrierId", "prevOrderNumber", "prevOrderUnit", "alterStatus", "hasAlterLog"}) {
            data.add(field, order.get(field));
        }
        data.addProperty("status", status);
        data.addProperty("stateName", stateName(status));
        data.addProperty("contactName", carrier == null ? null : str(carrier, "contactName"));
        data.addProperty("contactPhone", carrier == null ? null : str(carrier, "contactPhone"));
        data.addProperty("comment", false);
        data.addProperty("following", false);
        data.addProperty("extraCarry", false);
        data.addProperty("extraDismounting", false);
        data.addProperty("extraInvoice", false);
        data.addProperty("extraOrder", false);
        JsonArray details = new JsonArray();
        JsonArray addresses = new JsonArray();
        for (JsonObject sub : subs) {
            JsonObject detail = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : loading.entrySet()) {
                detail.add(entry.getKey(), entry.getValue().deepCopy());
            }
            for (Map.Entry<String, JsonElement> entry : sub.entrySet()) {
                if (!"receiptCode".equals(entry.getKey())) {
                    detail.add(entry.getKey(), entry.getValue().deepCopy());
                }
            }
            int subStatus = num(sub, "subOrderStatus");
            detail.addProperty("stateName", stateName(subStatus));
            detail.addProperty("gmtCreate", str(order, "gmtCreate"));
            detail.addProperty("orderFreightId", str(order, "id"));
            detail.addProperty("userId", str(order, "driverId"));
            detail.add("goodsWeight", sub.get("subGoodsWeight"));
            detail.addProperty("subGoodsName", str(order, "goodsName"));
            detail.addProperty("subGoodsType", str(order, "goodsTypeSmall"));
            detail.add("distance", order.get("distance"));
            if (!detail.has("remark")) {
                detail.addProperty("remark", str(order, "remark"));
            }
            details.add(detail);
            JsonObject address = detail.deepCopy();
            address.remove("subOrderStatus");
            addresses.add(address);
        }
        data.add("subAndAddressVOList", details);
        data.add("addressVOList", addresses);
        return data;
    }

    private JsonObject taskPage(Call call, List<JsonObject> tasks) throws IOException {
        tasks.sort(Comparator.comparing((JsonObject t) -> str(t, "gmtCreate")).reversed());
        JsonArray content = new JsonArray();
        for (JsonObject task : page(call, tasks)) {
            JsonObject loading = objects(task.getAsJsonArray("loading")).get(0);
            List<JsonObject> subs = objects(task.getAsJsonArray("subs"));
            int goods = 0;
            List<String> points = new ArrayList<>();
            List<String> addresses = new ArrayList<>();
            for (JsonObject sub : subs) {
                for (JsonObject item : objects(sub.getAsJsonArray("goods"))) {
                    goods += num(item, "goodsCount");
                }
                points.add(str(sub, "receivingPoint"));
                addresses.add(str(sub, "receivingAddress"));
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", str(task, "taskNumber"));
            row.addProperty("taskNumber", str(task, "taskNumber"));
            row.addProperty("orderAmount", subs.size());
            row.addProperty("orderSubStatus", num(task, "orderSubStatus"));
            row.addProperty("orderSubStatusName", taskStatusName(num(task, "orderSubStatus")));
            row.addProperty("goodsCount", goods);
            row.addProperty("gmtCreate", str(task, "gmtCreate"));
            row.addProperty("sendCompanyName", str(loading, "consignorCompany"));
            row.addProperty("sendBusinessPoint", str(loading, "businessPoint"));
            row.addProperty("consignorAddress", str(loading, "consignorAddress"));
            row.addProperty("receiveBusinessPoint", String.join("、", points));
            row.addProperty("consigneeAddress", String.join("、", addresses));
            row.addProperty("receiptTime", str(task, "receiptTime"));
            content.add(row);
        }
        return content(content);
    }

    /** MainOrderOtherResponse of a task; sub non-null = the screen of that unloading point. */
    private JsonObject taskResponse(JsonObject task, JsonObject sub) {
        JsonObject carrier = carrier(str(task, "carrierId"));
        JsonObject data = new JsonObject();
        data.addProperty("carrierId", str(task, "carrierId"));
        data.addProperty("carrierCompany", carrier == null ? null : str(carrier, "companyName"));
        data.addProperty("carrierName", carrier == null ? null : str(carrier, "contactName"));
        data.addProperty("carrierPhone", carrier == null ? null : str(carrier, "contactPhone"));
        data.add("sendGoodsVOList", task.get("loading").deepCopy());
        JsonArray receive = new JsonArray();
        List<JsonObject> subs = objects(task.getAsJsonArray("subs"));
        for (JsonObject point : subs) {
            if (sub == null || point == sub) {
                JsonObject row = point.deepCopy();
                row.remove("goods");
                row.addProperty("orderStatusDesc", pointStatusName(num(point, "orderStatus")));
                receive.add(row);
            }
        }
        data.add("receiveGoodsVOList", receive);
        JsonObject info = new JsonObject();
        info.addProperty("taskNumber", str(task, "taskNumber"));
        info.addProperty("orderCount", subs.size());
        info.addProperty("unloadPointCount", subs.size());
        info.addProperty("distributionTime", str(task, "distributionTime"));
        info.addProperty("receiptTime", str(task, "receiptTime"));
        info.addProperty("signInTime", str(task, "signInTime"));
        info.addProperty("loadGoodsTime", str(task, "loadGoodsTime"));
        int status = sub == null ? num(task, "orderSubStatus") : num(sub, "orderStatus");
        info.addProperty("orderStatus", status);
        info.addProperty("orderStatusDesc", sub == null ? taskStatusName(status) : pointStatusName(status));
        if (sub != null) {
            info.addProperty("orderSubNumber", str(sub, "orderSubNumber"));
            info.addProperty("arriveTime", str(sub, "arriveTime"));
            info.addProperty("unloadTime", str(sub, "unloadDateTime"));
        }
        data.add("taskInfoVO", info);
        return data;
    }

    /** AddressInfoRespVO: the seed's points plus the user's last position and its distances (km). */
    private JsonObject gasAddress(JsonObject gas, JsonObject user) {
        JsonObject address = gas.getAsJsonObject("address").deepCopy();
        JsonObject last = null;
        for (JsonObject location : objects(root().getAsJsonArray("locations"))) {
            if (id(user).equals(str(location, "userId"))) {
                last = location;
            }
        }
        if (last != null) {
            double lat = last.get("lat").getAsDouble();
            double lon = last.get("lon").getAsDouble();
            address.addProperty("currentLat", lat);
            address.addProperty("currentLng", lon);
            address.addProperty("currentDistance", km(lat, lon, address.get("loadingLat").getAsDouble(), address.get("loadingLng").getAsDouble()));
            address.addProperty("currentUnloadDistance", km(lat, lon, address.get("unloadingLat").getAsDouble(), address.get("unloadingLng").getAsDouble()));
        } else {
            address.add("currentDistance", JsonNull.INSTANCE);
            address.add("currentUnloadDistance", JsonNull.INSTANCE);
        }
        return address;
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        return Math.round(distance(lat1, lon1, lat2, lon2) * 100) / 100.0;
    }

    private static String stateName(int status) {
        switch (status) {
            case 3: return "待接单";
            case 4: return "待装货";
            case 5: return "运输中";
            case 6:
            case 7: return "待确认";
            default: return status >= 9 ? "已完成" : "";
        }
    }

    private static String taskStatusName(int status) {
        switch (status) {
            case 20: return "待接单";
            case 25: return "待签到";
            case 30: return "待装车";
            case 35:
            case 40: return "运输中";
            case 45: return "已完成";
            default: return "";
        }
    }

    private static String pointStatusName(int status) {
        switch (status) {
            case 35: return "待送达";
            case 40: return "待卸车";
            case 45: return "已卸车";
            default: return taskStatusName(status);
        }
    }

    private static String gasStatusName(int status) {
        switch (status) {
            case 20: return "待接单";
            case 24: return "待装车";
            case 25: return "已到达装车点";
            case 29: return "待卸车";
            case 30: return "已到达卸车点";
            case 35: return "待确认";
            case 40: return "已完成";
            default: return "";
        }
    }

    private static String gasNodeName(int step) {
        switch (step) {
            case 20: return "已分配";
            case 24: return "已接单";
            case 25: return "已到达装车点";
            case 29: return "已装车";
            case 30: return "已到达卸车点";
            case 35: return "已卸车";
            default: return "已签收";
        }
    }

    private String gasNodeDesc(JsonObject gas, int step) {
        switch (step) {
            case 20: return "调度已分配运单";
            case 24: return "司机已接单";
            case 25: return "司机已到达" + str(gas.getAsJsonObject("address"), "sendPoint");
            case 29: return "装车完成，实际装车" + weight(gas.get("load"), "actualLoadWeight") + "吨";
            case 30: return "司机已到达" + str(gas.getAsJsonObject("address"), "receivedPoint");
            case 35: return "卸车完成，实际卸车" + weight(gas.get("unload"), "actualUnloadWeight") + "吨";
            default: return "收货方已签收";
        }
    }

    private static String weight(JsonElement info, String field) {
        return info != null && info.isJsonObject() && info.getAsJsonObject().has(field)
                ? info.getAsJsonObject().get(field).getAsString() : "";
    }

    // ---------------------------------------------------------------- finding things

    /** The user whose token the call carries; without one the call is answered with code 2 and null returned. */
    private JsonObject user(Call call) throws IOException {
        return call.loggedIn("token");
    }

    private JsonObject userByPhone(String phone) {
        JsonObject user = server.findUser("phone", phone);
        return user != null ? user : server.findUser("account", phone);
    }

    private boolean pinMatches(String phone, String type, String pin) {
        JsonElement kept = root().getAsJsonObject("pins").get(phone + ":" + type);
        return kept != null && pin != null && kept.getAsString().equals(pin);
    }

    /** The main order whose id, or one of whose sub-orders' id, is the given one. */
    private JsonObject findOrder(String id) {
        if (id == null) {
            return null;
        }
        for (JsonObject order : objects(root().getAsJsonArray("orders"))) {
            if (id.equals(str(order, "id")) || findSub(order, id) != null) {
                return order;
            }
        }
        return null;
    }

    private static JsonObject findSub(JsonObject order, String id) {
        for (JsonObject sub : subs(order)) {
            if (str(sub, "id").equals(id)) {
                return sub;
            }
        }
        return null;
    }

    /** The sub-order an action names: its own id, or a single order's id. */
    private static JsonObject singleSub(JsonObject order, String id) {
        JsonObject sub = findSub(order, id);
        List<JsonObject> subs = subs(order);
        return sub != null ? sub : subs.size() == 1 ? subs.get(0) : null;
    }

    private static String noSub(JsonObject order) {
        return order == null ? "运单不存在" : "请选择子运单";
    }

    private static List<JsonObject> subs(JsonObject order) {
        return objects(order.getAsJsonArray("subs"));
    }

    /** The order's status: the lowest of its sub-orders' (3 while open for grabbing). */
    private static int status(JsonObject order) {
        int status = Integer.MAX_VALUE;
        for (JsonObject sub : subs(order)) {
            status = Math.min(status, num(sub, "subOrderStatus"));
        }
        return status;
    }

    private static boolean isOffer(JsonObject order, JsonObject user) {
        return (!order.has("driverId") || order.get("driverId").isJsonNull()) && status(order) == 3
                && !contains(order.getAsJsonArray("refusedBy"), id(user));
    }

    /** Why the user may not act on the order now, or null. */
    private static String actionProblem(JsonObject order, JsonObject user) {
        if (!id(user).equals(str(order, "driverId"))) {
            return "无权操作该运单";
        }
        if (num(order, "alterStatus") == 1) {
            return "订单正在变更中暂时无法进行下一步操作";
        }
        return null;
    }

    private List<JsonObject> userTasks(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject task : objects(root().getAsJsonArray("tasks"))) {
            if (id(user).equals(str(task, "driverId"))) {
                list.add(task);
            }
        }
        return list;
    }

    private JsonObject findTask(String taskNumber) {
        for (JsonObject task : objects(root().getAsJsonArray("tasks"))) {
            if (str(task, "taskNumber").equals(taskNumber)) {
                return task;
            }
        }
        return null;
    }

    private JsonObject findTaskBySub(String orderSubId) {
        for (JsonObject task : objects(root().getAsJsonArray("tasks"))) {
            if (taskSub(task, orderSubId) != null) {
                return task;
            }
        }
        return null;
    }

    private static JsonObject taskSub(JsonObject task, String orderSubId) {
        for (JsonObject sub : objects(task.getAsJsonArray("subs"))) {
            if (str(sub, "orderSubId").equals(orderSubId)) {
                return sub;
            }
        }
        return null;
    }

    private JsonObject findGas(String id) {
        for (JsonObject gas : objects(root().getAsJsonArray("gasOrders"))) {
            if (str(gas, "id").equals(id)) {
                return gas;
            }
        }
        return null;
    }

    private JsonObject carrier(String carrierId) {
        for (JsonObject carrier : objects(root().getAsJsonArray("carriers"))) {
            if (str(carrier, "carrierId").equals(carrierId)) {
                return carrier;
            }
        }
        return null;
    }

    /** A carrier's contact or a user's name, by id. */
    private String partyName(String id) {
        JsonObject carrier = carrier(id);
        if (carrier != null) {
            return str(carrier, "contactName");
        }
        JsonObject user = server.findUser("id", id);
        return user == null ? null : str(user, "userName");
    }

    private int unreadSysMessages(JsonObject user) {
        int unread = 0;
        for (JsonObject message : objects(root().getAsJsonArray("sysMessages"))) {
            boolean mine = message.get("userId").isJsonNull() || id(user).equals(str(message, "userId"));
            if (mine && !contains(message.getAsJsonArray("readBy"), id(user))) {
                unread++;
            }
        }
        return unread;
    }

    /** RegInfo: the user without password, resources and the login counter. */
    private static JsonObject regInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.remove("resources");
        info.remove("failedLogins");
        return info;
    }

    // ---------------------------------------------------------------- small helpers

    private JsonObject root() {
        return server.state().getAsJsonObject("driver");
    }

    private String nextId() {
        JsonObject root = root();
        int id = root.get("nextId").getAsInt();
        root.addProperty("nextId", id + 1);
        return String.valueOf(id);
    }

    private static String id(JsonObject user) {
        return str(user, "id");
    }

    /** The page of the list that pageIndex (from 1) and pageSize name. */
    private static List<JsonObject> page(Call call, List<JsonObject> list) throws IOException {
        int index = Math.max(1, intParam(call, "pageIndex", 1));
        int size = intParam(call, "pageSize", PAGE_SIZE);
        size = size < 1 ? PAGE_SIZE : size;
        int from = Math.min(list.size(), (index - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private static int intParam(Call call, String name, int fallback) throws IOException {
        String value = call.param(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonObject content(JsonArray content) {
        JsonObject data = new JsonObject();
        data.add("content", content);
        return data;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject item : list) {
            array.add(item.deepCopy());
        }
        return array;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (value.equals(element.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static void copy(JsonObject from, String field, JsonObject to, String target) {
        if (from.has(field) && !from.get(field).isJsonNull()) {
            to.add(target, from.get(field).deepCopy());
        }
    }

    private static String str(JsonObject object, String field) {
        JsonElement value = object == null ? null : object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int num(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private static boolean bool(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    private static String now() {
        return LocalDateTime.now(ZONE).format(TIME);
    }

    private static long millis(String time) {
        return LocalDateTime.parse(time, TIME).atZone(ZONE).toInstant().toEpochMilli();
    }
}
