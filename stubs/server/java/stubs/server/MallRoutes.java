// Replacement server for the app's backend: the in-app shop and repair booking (MallApi in http/ApiClient.kt: catalogue, cart, orders, payment, reviews, addresses, repair services and orders).
package stubs.server;

import static stubs.server.Call.objects;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each path is the one MallApi declares. The user is the one whose mallToken (set by
 * LoginRoutes.signIn, sent by the app in the `token` header) the call carries; without one the
 * call answers code 2 (login expired). State lives under "mall" in data.json (see its "//" line).
 * Payment is billing: payForOrder only records the request (payStatus HANDING); an order becomes
 * paid only through the test-only /test/setPaid, and a repair order leaves WAIT_CONFIRM only
 * through the test-only /test/shopConfirm (the shop's side).
 */
final class MallRoutes {

    static final int PAGE_SIZE = 10;

    /** Where the seeded pictures (names "mall/img/...") are served as plain images. */
    private static final String IMAGES = "/mall/img/";
    /** Where the seeded banners' pages (hrefs ".../mall/page/...") are served. */
    private static final String PAGES = "/mall/page/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    /** An unpaid order closes 24 h after it is placed; a shipped one signs itself 7 days after shipping. */
    private static final long CLOSE_AFTER_MS = 24L * 3600 * 1000;
    private static final long SIGN_AFTER_MS = 7L * 24 * 3600 * 1000;

    private static final Map<String, String> ORDER_TEXT = new LinkedHashMap<>();
    private static final Map<String, Integer> ORDER_NUMBER = new LinkedHashMap<>();
    private static final Map<String, String> REPAIR_TEXT = new LinkedHashMap<>();

    static {
        String[][] order = {{"WAIT_PAY", "待付款"}, {"TO_DELIVER", "待发货"}, {"HAD_DELIVER", "待收货"},
                {"WAIT_COMMENT", "待评价"}, {"FINISHED", "已完成"}, {"CANCEL", "已取消"}};
        for (int i = 0; i < order.length; i++) {
            ORDER_TEXT.put(order[i][0], order[i][1]);
            ORDER_NUMBER.put(order[i][0], i + 1);
        }
        REPAIR_TEXT.put("WAIT_CONFIRM", "待确认");
        REPAIR_TEXT.put("WAIT_PAY", "待付款");
        REPAIR_TEXT.put("FINISHED", "已完成");
        REPAIR_TEXT.put("CANCEL", "已取消");
        REPAIR_TEXT.put("CLOSE", "已关闭");
    }

    private final ReplacementServer server;

    private MallRoutes(ReplacementServer server) {
        this.server = server;
    }

    static void register(ReplacementServer server) {
        MallRoutes routes = new MallRoutes(server);
        routes.startClocks();
        // Home, categories, products and shops
        server.route("/getAdvertisements", routes::getAdvertisements);
        server.route("/plateProducts", routes::plateProducts);
        server.route("/productGroupItemPage", routes::productGroupItemPage);
        server.route("/getAll", routes::getAll);
        server.route("/searchProducts", routes::searchProducts);
        server.route("/searchPartners", routes::searchPartners);
        server.route("/getPartnerInfo", routes::getPartnerInfo);
        server.route("/listChildCategories", routes::listChildCategories);
        server.route("/listBrands", routes::listBrands);
        server.route("/getProductDetail", routes::getProductDetail);
        server.route("/proScale", routes::proScale);
        server.route("/evaluatePage", routes::evaluatePage);
        server.route(IMAGES, routes::image);
        server.route(PAGES, routes::page);
        // Cart and checkout
        server.route("/getCart", routes::getCart);
        server.route("/addCart", routes::addCart);
        server.route("/updateCart", routes::updateCart);
        server.route("/deleteCart", routes::deleteCart);
        server.route("/defaultAddress", routes::defaultAddress);
        server.route("/queryDeliveryAmount", routes::queryDeliveryAmount);
        server.route("/listServicePoints", routes::listServicePoints);
        server.route("/createOrder", routes::createOrder);
        // Payment
        server.route("/getPayInfo", routes::getPayInfo);
        server.route("/payForOrder", routes::payForOrder);
        server.route("/queryPayStatus", routes::queryPayStatus);
        server.route("/test/setPaid", routes::setPaid);
        // Me and orders
        server.route("/getIntegralPersonal", routes::getIntegralPersonal);
        server.route("/getOrderCount", routes::getOrderCount);
        server.route("/orderList", routes::orderList);
        server.route("/getOrderDetail", routes::getOrderDetail);
        server.route("/cancelOrder", routes::cancelOrder);
        server.route("/deleteOrder", routes::deleteOrder);
        server.route("/confirmReceipt", routes::confirmReceipt);
        server.route("/getExpress", routes::getExpress);
        server.route("/getOrderEvaluation", routes::getOrderEvaluation);
        server.route("/addComment", routes::addComment);
        server.route("/listReturnReasons", routes::listReturnReasons);
        // Addresses and regions
        server.route("/getAddressList", routes::getAddressList);
        server.route("/getAddressDetail", routes::getAddressDetail);
        server.route("/saveAddress", routes::saveAddress);
        server.route("/deleteAddress", routes::deleteAddress);
        server.route("/setDefaultAddress", routes::setDefaultAddress);
        server.route("/getProvinces", routes::getProvinces);
        server.route("/getCities", routes::getCities);
        server.route("/getDistricts", routes::getDistricts);
        // Repair
        server.route("/searchRepairShops", routes::searchRepairShops);
        server.route("/getRepairShopInfo", routes::getRepairShopInfo);
        server.route("/getRepairServiceInfo", routes::getRepairServiceInfo);
        server.route("/createRepairOrder", routes::createRepairOrder);
        server.route("/repairOrderList", routes::repairOrderList);
        server.route("/getRepairOrderDetail", routes::getRepairOrderDetail);
        server.route("/test/shopConfirm", routes::shopConfirm);
    }

    /** Seeded unpaid and shipped orders get their deadlines counted from the server's start. */
    private void startClocks() {
        long now = System.currentTimeMillis();
        for (JsonObject order : objects(mall().getAsJsonArray("orders"))) {
            if ("WAIT_PAY".equals(text(order, "status")) && !order.has("closeAt")) {
                order.addProperty("closeAt", now + CLOSE_AFTER_MS);
            }
            if ("HAD_DELIVER".equals(text(order, "status")) && !order.has("signAt")) {
                order.addProperty("signAt", now + SIGN_AFTER_MS);
            }
        }
    }

    // ---------------------------------------------------------------- home, categories, products

    /** position (form) -> [{sourcePath, href}] of that ad slot. */
    private void getAdvertisements(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        String position = call.param("position");
        JsonArray list = new JsonArray();
        for (JsonObject ad : objects(mall().getAsJsonArray("advertisements"))) {
            if (position == null || position.equals(text(ad, "position"))) {
                JsonObject item = new JsonObject();
                item.addProperty("sourcePath", text(ad, "sourcePath"));
                item.addProperty("href", text(ad, "href"));
                list.add(item);
            }
        }
        call.ok(list);
    }

    /** -> [{id, name, products:[ProductListRespVO]}], the home page's plates. */
    private void plateProducts(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonObject plate : objects(mall().getAsJsonArray("plates"))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", text(plate, "id"));
            item.addProperty("name", text(plate, "name"));
            JsonArray products = new JsonArray();
            for (JsonObject product : plateProducts(plate)) {
                products.add(productRow(product));
            }
            item.add("products", products);
            list.add(item);
        }
        call.ok(list);
    }

    /** ReqVO {groupId, page, rows} -> {bannerId, name, products:{rows, page, pageSize, records, total}}. */
    private void productGroupItemPage(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        JsonObject body = body(call);
        JsonObject plate = find(mall().getAsJsonArray("plates"), "id", text(body, "groupId"));
        if (plate == null) {
            call.fail("板块不存在");
            return;
        }
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject product : plateProducts(plate)) {
            rows.add(productRow(product));
        }
        JsonObject data = new JsonObject();
        data.addProperty("bannerId", text(plate, "id"));
        data.addProperty("name", text(plate, "name"));
        data.add("products", page(rows, intOr(body, "page", 1), intOr(body, "rows", PAGE_SIZE)));
        call.ok(data);
    }

    /** -> {level1:[{id, categoryName, appBanner}], level2:[[...] one list per level1]}. */
    private void getAll(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        JsonArray level1 = new JsonArray();
        JsonArray level2 = new JsonArray();
        for (JsonObject top : children("")) {
            level1.add(category(top));
            JsonArray subs = new JsonArray();
            for (JsonObject sub : children(text(top, "id"))) {
                subs.add(category(sub));
            }
            level2.add(subs);
        }
        JsonObject data = new JsonObject();
        data.add("level1", level1);
        data.add("level2", level2);
        call.ok(data);
    }

    /**
     * ProductSearchReqVO -> {rows, page, pageSize, records, total}. productName matches a product's
     * name or its category's (or parent category's) name; categoryId matches the product's category
     * or its parent; sortField sales|minPrice with sortType desc|asc; null fields do not filter.
     */
    private void searchProducts(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        JsonObject body = body(call);
        String keyword = blankToNull(text(body, "productName"));
        String categoryId = blankToNull(text(body, "categoryId"));
        String brandId = blankToNull(text(body, "brandId"));
        String merchantCode = blankToNull(text(body, "merchantCode"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject product : objects(mall().getAsJsonArray("products"))) {
            JsonObject cat = find(mall().getAsJsonArray("categories"), "id", text(product, "categoryId"));
            JsonObject parent = cat == null ? null : find(mall().getAsJsonArray("categories"), "id", text(cat, "parentId"));
            if (merchantCode != null && !merchantCode.equals(text(product, "merchantCode"))
                    || brandId != null && !brandId.equals(text(product, "brandId"))
                    || categoryId != null && !categoryId.equals(text(product, "categoryId"))
                    && !(cat != null && categoryId.equals(text(cat, "parentId")))) {
                continue;
            }
            if (keyword != null && !contains(text(product, "productName"), keyword)
                    && !(cat != null && contains(text(cat, "categoryName"), keyword))
                    && !(parent != null && contains(text(parent, "categoryName"), keyword))) {
                continue;
            }
            found.add(product);
        }
        String sortField = text(body, "sortField");
        if ("sales".equals(sortField) || "minPrice".equals(sortField)) {
            Comparator<JsonObject> order = Comparator.comparingInt(
                    p -> "sales".equals(sortField) ? intOr(p, "sales", 0) : minPrice(p));
            found.sort("asc".equals(text(body, "sortType")) ? order : order.reversed());
        }
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject product : found) {
            rows.add(productRow(product));
        }
        call.ok(page(rows, intOr(body, "page", 1), intOr(body, "rows", PAGE_SIZE)));
    }

    /** PartnerSearchReqVO {name, page, rows} -> {rows:[shop], page, pageSize, records, total}: shops whose name contains name. */
    private void searchPartners(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        JsonObject body = body(call);
        String name = blankToNull(text(body, "name"));
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject merchant : objects(mall().getAsJsonArray("merchants"))) {
            if (name == null || contains(text(merchant, "name"), name)) {
                rows.add(shop(merchant));
            }
        }
        call.ok(page(rows, intOr(body, "page", 1), intOr(body, "rows", PAGE_SIZE)));
    }

    /** merchantCode (form) -> one shop {merchantCode, name, partnerLogo, totalProduct, commentStar, applauseRate, products}. */
    private void getPartnerInfo(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        JsonObject merchant = merchant(call.param("merchantCode"));
        if (merchant == null) {
            call.fail("店铺不存在");
        } else {
            call.ok(shop(merchant));
        }
    }

    /** parentId (form; empty = every second-level category) -> [{id, categoryName}]. */
    private void listChildCategories(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        String parentId = blankToNull(call.param("parentId"));
        JsonArray list = new JsonArray();
        for (JsonObject cat : objects(mall().getAsJsonArray("categories"))) {
            String parent = blankToNull(text(cat, "parentId"));
            if (parentId == null ? parent != null : parentId.equals(parent)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", text(cat, "id"));
                item.addProperty("categoryName", text(cat, "categoryName"));
                list.add(item);
            }
        }
        call.ok(list);
    }

    /** categoryId (form; empty = all) -> [{id, brandName}]: the brands of that category's products. */
    private void listBrands(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        String categoryId = blankToNull(call.param("categoryId"));
        Set<String> used = new HashSet<>();
        for (JsonObject product : objects(mall().getAsJsonArray("products"))) {
            JsonObject cat = find(mall().getAsJsonArray("categories"), "id", text(product, "categoryId"));
            if (categoryId == null || categoryId.equals(text(product, "categoryId"))
                    || cat != null && categoryId.equals(text(cat, "parentId"))) {
                used.add(text(product, "brandId"));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject brand : objects(mall().getAsJsonArray("brands"))) {
            if (used.contains(text(brand, "id"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", text(brand, "id"));
                item.addProperty("brandName", text(brand, "brandName"));
                list.add(item);
            }
        }
        call.ok(list);
    }

    /**
     * productCode (form) -> {productInfo, merchantInfo, latestEvaluate}. The screen reads this as an
     * untyped map, so merchantInfo's totalProduct and avgCommentStar go as text (a number would show
     * as "3.0"); properties' items carry checked 1 for the values of the product's first SKU.
     */
    private void getProductDetail(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        JsonObject product = product(call.param("productCode"));
        if (product == null) {
            call.fail("商品不存在或已下架");
            return;
        }
        JsonObject info = new JsonObject();
        info.addProperty("productCode", text(product, "productCode"));
        info.addProperty("productName", text(product, "productName"));
        info.addProperty("merchantCode", text(product, "merchantCode"));
        info.addProperty("logo", text(product, "logo"));
        info.addProperty("minPrice", minPrice(product));
        info.addProperty("maxPrice", maxPrice(product));
        int stock = 0;
        for (JsonObject sku : objects(product.getAsJsonArray("skus"))) {
            stock += intOr(sku, "stock", 0);
        }
        info.addProperty("stock", stock);
        info.addProperty("sales", intOr(product, "sales", 0));
        info.add("detailImg", product.get("detailImg").deepCopy());
        info.add("introImg", product.get("introImg").deepCopy());
        JsonObject cat = find(mall().getAsJsonArray("categories"), "id", text(product, "categoryId"));
        info.addProperty("categoryName", cat == null ? null : text(cat, "categoryName"));
        JsonObject brand = find(mall().getAsJsonArray("brands"), "id", text(product, "brandId"));
        info.addProperty("brandName", brand == null ? null : text(brand, "brandName"));
        Set<String> defaults = codes(objects(product.getAsJsonArray("skus")).get(0).getAsJsonArray("values"));
        JsonArray properties = new JsonArray();
        for (JsonObject property : objects(product.getAsJsonArray("properties"))) {
            JsonObject p = new JsonObject();
            p.addProperty("code", text(property, "code"));
            p.addProperty("name", text(property, "name"));
            JsonArray items = new JsonArray();
            for (JsonObject value : objects(property.getAsJsonArray("items"))) {
                JsonObject v = new JsonObject();
                v.addProperty("code", text(value, "code"));
                v.addProperty("name", text(value, "name"));
                v.addProperty("checked", defaults.contains(text(value, "code")) ? 1 : 0);
                items.add(v);
            }
            p.add("items", items);
            properties.add(p);
        }
        info.add("properties", properties);

        JsonObject merchant = merchant(text(product, "merchantCode"));
        JsonObject merchantInfo = new JsonObject();
        merchantInfo.addProperty("merchantCode", text(merchant, "merchantCode"));
        merchantInfo.addProperty("merchantName", text(merchant, "name"));
        merchantInfo.addProperty("totalProduct", String.valueOf(productsOf(text(merchant, "merchantCode")).size()));
        merchantInfo.addProperty("avgCommentStar", String.valueOf(merchantStar(text(merchant, "merchantCode"))));

        List<JsonObject> evaluations = evaluationsOf(text(product, "productCode"));
        JsonObject latest = new JsonObject();
        latest.addProperty("totalEvaNum", evaluations.size());
        if (!evaluations.isEmpty()) {
            JsonObject newest = evaluations.get(0);
            latest.addProperty("comment", text(newest, "comment"));
            latest.addProperty("username", text(newest, "userName"));
            latest.addProperty("avatar", text(newest, "avatar"));
            latest.addProperty("createTime", text(newest, "createTime"));
        }
        JsonObject data = new JsonObject();
        data.add("productInfo", info);
        data.add("merchantInfo", merchantInfo);
        data.add("latestEvaluate", latest);
        call.ok(data);
    }

    /** ProScaleRequestVO {productCode, propertyValueCodes (one per property, any order)} -> {sku, stock, price}. */
    private void proScale(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        JsonObject body = body(call);
        JsonObject product = product(text(body, "productCode"));
        if (product == null) {
            call.fail("商品不存在或已下架");
            return;
        }
        Set<String> chosen = codes(body.has("propertyValueCodes") && body.get("propertyValueCodes").isJsonArray()
                ? body.getAsJsonArray("propertyValueCodes") : new JsonArray());
        for (JsonObject sku : objects(product.getAsJsonArray("skus"))) {
            if (codes(sku.getAsJsonArray("values")).equals(chosen)) {
                JsonObject data = new JsonObject();
                data.addProperty("sku", text(sku, "sku"));
                data.addProperty("stock", intOr(sku, "stock", 0));
                data.addProperty("price", intOr(sku, "price", 0));
                call.ok(data);
                return;
            }
        }
        call.fail("请选择商品属性");
    }

    /** ProductEvaluateReqVO {productCode, page, rows} -> {avgCommentStar (x10), rows:[review], page, pageSize, records, total}, newest first. */
    private void evaluatePage(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        JsonObject body = body(call);
        List<JsonObject> evaluations = evaluationsOf(text(body, "productCode"));
        List<JsonElement> rows = new ArrayList<>();
        boolean hasPicture = false;
        for (JsonObject e : evaluations) {
            JsonObject row = new JsonObject();
            row.addProperty("avatar", text(e, "avatar"));
            row.addProperty("username", text(e, "userName"));
            row.addProperty("createTime", text(e, "createTime"));
            row.addProperty("comment", text(e, "comment"));
            row.addProperty("commentStar", intOr(e, "commentStar", 50));
            row.add("scales", e.has("scales") ? e.get("scales").deepCopy() : new JsonArray());
            row.add("picUrl", e.has("picUrl") ? e.get("picUrl").deepCopy() : new JsonArray());
            hasPicture |= e.has("picUrl") && e.getAsJsonArray("picUrl").size() > 0;
            rows.add(row);
        }
        JsonObject data = page(rows, intOr(body, "page", 1), intOr(body, "rows", PAGE_SIZE));
        data.addProperty("avgCommentStar", average(evaluations));
        data.addProperty("hasPicture", hasPicture ? 1 : 0);
        data.addProperty("hasReplay", 0);
        call.ok(data);
    }

    /** GET mall/img/<name>.png -> a plain picture for the seeded image names (products, banners, shops). */
    private void image(Call call) throws IOException {
        String path = call.path();
        if (!path.endsWith(".png")) {
            call.error(404, "no image at " + path);
            return;
        }
        int rgb = 0x808080 | (path.hashCode() & 0x3F3F3F);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                image.setRGB(x, y, x > 20 && x < 180 && y > 140 && y < 170 ? 0xFFFFFF : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        call.reply(200, "image/png", out.toByteArray());
    }

    /** GET mall/page/<name> -> the page of the advertisement whose href ends in that path: its picture. */
    private void page(Call call) throws IOException {
        for (JsonObject ad : objects(mall().getAsJsonArray("advertisements"))) {
            if (text(ad, "href").endsWith(call.path())) {
                String html = "<html><body><img src=\"/" + text(ad, "sourcePath") + "\" width=\"100%\"></body></html>";
                call.reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        call.error(404, "no page at " + call.path());
    }

    // ---------------------------------------------------------------- cart and checkout

    /** -> [{merchantName, merchantCode, total, items:[{sku, quantity (text), price, productName, logo, merchantCode, productCode}]}], one group per shop. */
    private void getCart(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject line : objects(mall().getAsJsonArray("carts"))) {
            if (!id(user).equals(text(line, "userId"))) {
                continue;
            }
            JsonObject sku = sku(text(line, "sku"));
            if (sku == null) {
                continue;
            }
            JsonObject product = productOfSku(text(line, "sku"));
            String merchantCode = text(product, "merchantCode");
            JsonObject group = groups.get(merchantCode);
            if (group == null) {
                group = new JsonObject();
                group.addProperty("merchantName", text(merchant(merchantCode), "name"));
                group.addProperty("merchantCode", merchantCode);
                group.addProperty("total", 0);
                group.add("items", new JsonArray());
                groups.put(merchantCode, group);
            }
            int quantity = intOr(line, "quantity", 1);
            JsonObject item = new JsonObject();
            item.addProperty("sku", text(sku, "sku"));
            item.addProperty("quantity", String.valueOf(quantity));
            item.addProperty("price", intOr(sku, "price", 0));
            item.addProperty("productName", text(product, "productName"));
            item.addProperty("logo", text(product, "logo"));
            item.addProperty("merchantCode", merchantCode);
            item.addProperty("productCode", text(product, "productCode"));
            item.add("propertyValues", propertyValues(text(sku, "sku"), false));
            group.getAsJsonArray("items").add(item);
            group.addProperty("total", group.get("total").getAsInt() + quantity * intOr(sku, "price", 0));
        }
        JsonArray list = new JsonArray();
        for (JsonObject group : groups.values()) {
            list.add(group);
        }
        call.ok(list);
    }

    /** AddCartReqVO {sku, purchaseQuantity} -> adds to the line of that SKU (a new line if none); never beyond stock. */
    private void addCart(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject body = body(call);
        JsonObject sku = sku(text(body, "sku"));
        int quantity = intOr(body, "purchaseQuantity", 1);
        if (sku == null) {
            call.fail("商品规格不存在");
            return;
        }
        if (quantity < 1) {
            call.fail("购买数量不能小于1");
            return;
        }
        JsonObject line = cartLine(user, text(sku, "sku"));
        int total = quantity + (line == null ? 0 : intOr(line, "quantity", 0));
        if (total > intOr(sku, "stock", 0)) {
            call.fail("库存不足");
            return;
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("userId", id(user));
            line.addProperty("sku", text(sku, "sku"));
            mall().getAsJsonArray("carts").add(line);
        }
        line.addProperty("quantity", total);
        call.ok(new JsonPrimitive("成功加入购物车"));
    }

    /** CartUpdateVO {sku, purchaseQuantity} -> sets the line's quantity (1..stock). */
    private void updateCart(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject body = body(call);
        JsonObject line = cartLine(user, text(body, "sku"));
        JsonObject sku = sku(text(body, "sku"));
        int quantity = intOr(body, "purchaseQuantity", 0);
        if (line == null || sku == null) {
            call.fail("购物车中没有该商品");
        } else if (quantity < 1) {
            call.fail("购买数量不能小于1");
        } else if (quantity > intOr(sku, "stock", 0)) {
            call.fail("库存不足");
        } else {
            line.addProperty("quantity", quantity);
            call.ok(new JsonPrimitive("修改成功"));
        }
    }

    /** CartDeleteVO {skus} -> removes those lines. */
    private void deleteCart(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject body = body(call);
        Set<String> skus = codes(body.has("skus") && body.get("skus").isJsonArray() ? body.getAsJsonArray("skus") : new JsonArray());
        if (skus.isEmpty()) {
            call.fail("请先选择商品");
            return;
        }
        removeCartLines(user, skus);
        call.ok(new JsonPrimitive("已成功删除"));
    }

    /** -> the default address as AddressResult {id, contactUser, contactMobile, address (full text), province/city/districtCode}, or null. */
    private void defaultAddress(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        for (JsonObject address : addressesOf(user)) {
            if (intOr(address, "mkAsDefault", 0) == 1) {
                JsonObject data = new JsonObject();
                data.addProperty("id", text(address, "id"));
                data.addProperty("contactUser", text(address, "contactUser"));
                data.addProperty("contactMobile", text(address, "contactMobile"));
                data.addProperty("address", fullAddress(address));
                data.addProperty("provinceCode", text(address, "provinceCode"));
                data.addProperty("cityCode", text(address, "cityCode"));
                data.addProperty("districtCode", text(address, "districtCode"));
                call.ok(data);
                return;
            }
        }
        call.ok(null);
    }

    /** DeliveryAmoutVO {merchantCode, provinceCode, ...} -> Int cents: the shop's local fee within its province, else its remote fee. */
    private void queryDeliveryAmount(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        JsonObject body = body(call);
        JsonObject merchant = merchant(text(body, "merchantCode"));
        if (merchant == null) {
            call.fail("店铺不存在");
        } else {
            call.ok(new JsonPrimitive(deliveryFee(merchant, text(body, "provinceCode"))));
        }
    }

    /** merchantCode (form) -> [{id, name, contractMobile, address (full text), logo}]. */
    private void listServicePoints(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        String merchantCode = call.param("merchantCode");
        JsonArray list = new JsonArray();
        for (JsonObject point : objects(mall().getAsJsonArray("servicePoints"))) {
            if (merchantCode == null || merchantCode.equals(text(point, "merchantCode"))) {
                list.add(servicePoint(point));
            }
        }
        call.ok(list);
    }

    /**
     * OrderCreateVO {orderType HOME_DELIVERY (orderConsigneeId) | SERVICE_POINT (siteId),
     * productsInfo:[{sku, purchaseQuantity}], orderInvoiceReqVO, invoiceStatus} -> {payAmount,
     * orderCode:[one per shop]}. Each order is WAIT_PAY and unpaid; stock is taken, the ordered SKUs
     * leave the cart. The delivery fee is the shop's (queryDeliveryAmount's rule; 0 at a service point).
     */
    private void createOrder(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject body = body(call);
        String orderType = "SERVICE_POINT".equals(text(body, "orderType")) ? "SERVICE_POINT" : "HOME_DELIVERY";
        JsonObject consignee;
        String provinceCode = null;
        if ("HOME_DELIVERY".equals(orderType)) {
            JsonObject address = find(mall().getAsJsonArray("addresses"), "id", text(body, "orderConsigneeId"));
            if (address == null || !id(user).equals(text(address, "userId"))) {
                call.fail("请先选择收货地址");
                return;
            }
            consignee = consignee(address);
            provinceCode = text(address, "provinceCode");
        } else {
            JsonObject point = find(mall().getAsJsonArray("servicePoints"), "id", text(body, "siteId"));
            if (point == null) {
                call.fail("请选择服务点");
                return;
            }
            consignee = new JsonObject();
            consignee.addProperty("id", text(point, "id"));
            consignee.addProperty("userName", text(point, "name"));
            consignee.addProperty("mobile", text(point, "contractMobile"));
            consignee.addProperty("provinceName", text(point, "provinceName"));
            consignee.addProperty("cityName", text(point, "cityName"));
            consignee.addProperty("districtName", text(point, "districtName"));
            consignee.addProperty("address", text(point, "address"));
        }
        // Group the lines by shop, checking each SKU and its stock (the same SKU twice adds up).
        Map<String, Map<String, Integer>> byMerchant = new LinkedHashMap<>();
        Map<String, Integer> wanted = new LinkedHashMap<>();
        for (JsonObject line : objects(body.has("productsInfo") && body.get("productsInfo").isJsonArray()
                ? body.getAsJsonArray("productsInfo") : new JsonArray())) {
            JsonObject sku = sku(text(line, "sku"));
            int quantity = intOr(line, "purchaseQuantity", 0);
            if (sku == null) {
                call.fail("商品规格不存在");
                return;
            }
            if (quantity < 1) {
                call.fail("购买数量不能小于1");
                return;
            }
            String code = text(sku, "sku");
            wanted.merge(code, quantity, Integer::sum);
            if (wanted.get(code) > intOr(sku, "stock", 0)) {
                call.fail(text(productOfSku(code), "productName") + " 库存不足");
                return;
            }
            byMerchant.computeIfAbsent(text(productOfSku(code), "merchantCode"), k -> new LinkedHashMap<>())
                    .merge(code, quantity, Integer::sum);
        }
        if (byMerchant.isEmpty()) {
            call.fail("请先选择商品");
            return;
        }
        JsonObject invoice = body.has("orderInvoiceReqVO") && body.get("orderInvoiceReqVO").isJsonObject()
                ? body.getAsJsonObject("orderInvoiceReqVO").deepCopy() : null;
        String batch = nextCode("PB");
        String now = now();
        long nowMs = System.currentTimeMillis();
        JsonArray codes = new JsonArray();
        int payAmount = 0;
        for (Map.Entry<String, Map<String, Integer>> entry : byMerchant.entrySet()) {
            JsonObject merchant = merchant(entry.getKey());
            JsonObject order = new JsonObject();
            String code = nextCode("MO");
            order.addProperty("orderCode", code);
            order.addProperty("userId", id(user));
            order.addProperty("merchantCode", entry.getKey());
            order.addProperty("status", "WAIT_PAY");
            order.addProperty("payStatus", "UNPAID");
            order.addProperty("orderType", orderType);
            order.addProperty("batch", batch);
            order.addProperty("createTime", now);
            order.addProperty("closeAt", nowMs + CLOSE_AFTER_MS);
            order.addProperty("deliveryAmount", "HOME_DELIVERY".equals(orderType) ? deliveryFee(merchant, provinceCode) : 0);
            order.add("consignee", consignee.deepCopy());
            order.add("invoice", invoice == null ? JsonNull.INSTANCE : invoice.deepCopy());
            JsonArray items = new JsonArray();
            int index = 1;
            for (Map.Entry<String, Integer> line : entry.getValue().entrySet()) {
                JsonObject sku = sku(line.getKey());
                JsonObject item = new JsonObject();
                item.addProperty("itemCode", code + "-" + index++);
                item.addProperty("sku", line.getKey());
                item.addProperty("quantity", line.getValue());
                item.addProperty("price", intOr(sku, "price", 0));
                items.add(item);
                sku.addProperty("stock", intOr(sku, "stock", 0) - line.getValue());
            }
            order.add("items", items);
            mall().getAsJsonArray("orders").add(order);
            codes.add(code);
            payAmount += amount(order);
        }
        removeCartLines(user, wanted.keySet());
        JsonObject data = new JsonObject();
        data.addProperty("payAmount", payAmount);
        data.add("orderCode", codes);
        call.ok(data);
    }

    // ---------------------------------------------------------------- payment

    /**
     * orderCode (form) -> RestPayInfoVO {orderCode, orderSource, orderStatus, price, userAmount,
     * hasMoney, totalDeductiblePrice, totalWithdrawPrice, hasAliPay}. A shop order: orderSource 0,
     * price = the unpaid orders placed with it (one checkout), orderStatus 10 waiting for payment /
     * 8 paid / 9 cancelled. A repair order: orderSource 1, orderStatus 1 waiting for the shop, 5 pay
     * now, 8 finished, 9 cancelled or closed. userAmount is the order's amount, totalDeductiblePrice
     * the user's balance (what deduction can pay).
     */
    private void getPayInfo(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String code = call.param("orderCode");
        JsonObject order = ownOrder(user, code);
        JsonObject repair = order == null ? ownRepairOrder(user, code) : null;
        if (order == null && repair == null) {
            call.fail("订单不存在");
            return;
        }
        int price;
        int amount;
        int status;
        int source;
        if (order != null) {
            String state = text(order, "status");
            amount = amount(order);
            price = 0;
            for (JsonObject other : objects(mall().getAsJsonArray("orders"))) {
                if (text(other, "batch") != null && text(other, "batch").equals(text(order, "batch"))
                        && "WAIT_PAY".equals(text(other, "status")) || other == order) {
                    price += amount(other);
                }
            }
            status = "WAIT_PAY".equals(state) ? 10 : "CANCEL".equals(state) ? 9 : 8;
            source = 0;
        } else {
            String state = text(repair, "status");
            amount = amount(repair);
            price = amount;
            status = "WAIT_CONFIRM".equals(state) ? 1 : "WAIT_PAY".equals(state) ? 5 : "FINISHED".equals(state) ? 8 : 9;
            source = 1;
        }
        int balance = intOr(member(user), "balance", 0);
        JsonObject data = new JsonObject();
        data.addProperty("orderCode", code);
        data.addProperty("orderSource", source);
        data.addProperty("orderStatus", status);
        data.addProperty("price", price);
        data.addProperty("userAmount", amount);
        data.addProperty("hasMoney", balance > 0);
        data.addProperty("totalDeductiblePrice", balance);
        data.addProperty("totalWithdrawPrice", Math.max(0, price - balance));
        data.addProperty("hasAliPay", mall().getAsJsonObject("payConfig").get("hasAliPay").getAsBoolean());
        call.ok(data);
    }

    /**
     * PayReqVO {payType ALI_PAY|DEDUCTION, returnUrl, orderCode "A, B"} -> records the request on each
     * order (payStatus HANDING). It never makes an order paid: only /test/setPaid does.
     */
    private void payForOrder(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject body = body(call);
        String payType = text(body, "payType");
        if (!"ALI_PAY".equals(payType) && !"DEDUCTION".equals(payType)) {
            call.fail("请选择支付方式");
            return;
        }
        List<JsonObject> orders = new ArrayList<>();
        int total = 0;
        for (String code : splitCodes(text(body, "orderCode"))) {
            JsonObject order = ownOrder(user, code);
            if (order == null) {
                order = ownRepairOrder(user, code);
            }
            if (order == null) {
                call.fail("订单不存在");
                return;
            }
            if (!"WAIT_PAY".equals(text(order, "status"))) {
                call.fail("订单" + code + "不是待付款状态");
                return;
            }
            orders.add(order);
            total += amount(order);
        }
        if (orders.isEmpty()) {
            call.fail("订单不存在");
            return;
        }
        if ("DEDUCTION".equals(payType) && intOr(member(user), "balance", 0) < total) {
            call.fail("当前可抵扣金额不足");
            return;
        }
        for (JsonObject order : orders) {
            order.addProperty("payType", payType);
            order.addProperty("payStatus", "HANDING");
        }
        call.ok(new JsonPrimitive("支付处理中"));
    }

    /** orderCode (form, "A, B") -> {payStatus}: PAID when every order is paid, HANDING while a payment is requested, else UNPAID. */
    private void queryPayStatus(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        boolean allPaid = true;
        boolean handing = false;
        List<String> codes = splitCodes(call.param("orderCode"));
        for (String code : codes) {
            JsonObject order = ownOrder(user, code);
            if (order == null) {
                order = ownRepairOrder(user, code);
            }
            if (order == null) {
                call.fail("订单不存在");
                return;
            }
            allPaid &= "PAID".equals(text(order, "payStatus"));
            handing |= "HANDING".equals(text(order, "payStatus"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("payStatus", allPaid && !codes.isEmpty() ? "PAID" : handing ? "HANDING" : "UNPAID");
        call.ok(data);
    }

    /**
     * TEST ONLY. orderCode (form; "A, B" allowed) -> marks the orders paid, the only way an order
     * becomes paid: a shop order WAIT_PAY -> TO_DELIVER, a repair order WAIT_PAY -> FINISHED;
     * payStatus PAID; a DEDUCTION request takes the amount from the user's balance; sales count up.
     */
    private void setPaid(Call call) throws IOException {
        List<JsonObject> orders = new ArrayList<>();
        for (String code : splitCodes(call.param("orderCode"))) {
            JsonObject order = find(mall().getAsJsonArray("orders"), "orderCode", code);
            if (order == null) {
                order = find(mall().getAsJsonArray("repairOrders"), "orderCode", code);
            }
            if (order == null || !"WAIT_PAY".equals(text(order, "status"))) {
                call.fail("订单" + code + "不存在或不是待付款状态");
                return;
            }
            orders.add(order);
        }
        if (orders.isEmpty()) {
            call.fail("订单不存在");
            return;
        }
        String now = now();
        JsonArray done = new JsonArray();
        for (JsonObject order : orders) {
            boolean repair = order.has("productCode");
            order.addProperty("status", repair ? "FINISHED" : "TO_DELIVER");
            order.addProperty("payStatus", "PAID");
            order.addProperty("payTime", now);
            order.remove("closeAt");
            if (repair) {
                order.addProperty("finishedTime", now);
            }
            if ("DEDUCTION".equals(text(order, "payType"))) {
                JsonObject member = memberOf(text(order, "userId"));
                member.addProperty("balance", intOr(member, "balance", 0) - amount(order));
            }
            if (repair) {
                JsonObject service = find(mall().getAsJsonArray("repairServices"), "productCode", text(order, "productCode"));
                service.addProperty("sales", intOr(service, "sales", 0) + intOr(order, "quantity", 1));
            } else {
                for (JsonObject item : objects(order.getAsJsonArray("items"))) {
                    JsonObject product = productOfSku(text(item, "sku"));
                    product.addProperty("sales", intOr(product, "sales", 0) + intOr(item, "quantity", 1));
                }
            }
            done.add(text(order, "orderCode"));
        }
        JsonObject data = new JsonObject();
        data.add("orderCode", done);
        data.addProperty("payStatus", "PAID");
        call.ok(data);
    }

    // ---------------------------------------------------------------- me and orders

    /** IntegralPersonalVO -> {integrals (text), rows:[]} of the user. */
    private void getIntegralPersonal(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("integrals", text(member(user), "integrals"));
        data.add("rows", new JsonArray());
        call.ok(data);
    }

    /** -> {waitPay, toDeliver, hadDeliver, waitComment}: the user's shop orders in each state. */
    private void getOrderCount(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        int[] counts = new int[4];
        String[] states = {"WAIT_PAY", "TO_DELIVER", "HAD_DELIVER", "WAIT_COMMENT"};
        for (JsonObject order : ordersOf(user, "orders")) {
            for (int i = 0; i < states.length; i++) {
                if (states[i].equals(text(order, "status"))) {
                    counts[i]++;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("waitPay", counts[0]);
        data.addProperty("toDeliver", counts[1]);
        data.addProperty("hadDeliver", counts[2]);
        data.addProperty("waitComment", counts[3]);
        call.ok(data);
    }

    /** OrderReqVO {page, rows, status ALL|WAIT_PAY|TO_DELIVER|HAD_DELIVER|WAIT_COMMENT|...} -> {rows:[ResOrderList], ...}, newest first. */
    private void orderList(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject body = body(call);
        String status = text(body, "status");
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject order : ordersOf(user, "orders")) {
            if (status == null || "ALL".equals(status) || status.equals(text(order, "status"))) {
                rows.add(orderRow(order));
            }
        }
        call.ok(page(rows, intOr(body, "page", 1), intOr(body, "rows", PAGE_SIZE)));
    }

    /** orderCode (form) -> OrderInfoVO (autoCloseTime / autoSignTime are the ms left). */
    private void getOrderDetail(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject order = ownOrder(user, call.param("orderCode"));
        if (order == null) {
            call.fail("订单不存在");
            return;
        }
        call.ok(orderDetail(order));
    }

    /** ReqOrderCancelVO {orderCode} -> a shop order WAIT_PAY, or a repair order WAIT_CONFIRM / WAIT_PAY, becomes CANCEL (shop stock comes back). */
    private void cancelOrder(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String code = text(body(call), "orderCode");
        JsonObject order = ownOrder(user, code);
        JsonObject repair = order == null ? ownRepairOrder(user, code) : null;
        if (order == null && repair == null) {
            call.fail("订单不存在");
            return;
        }
        JsonObject target = order != null ? order : repair;
        String status = text(target, "status");
        if (!"WAIT_PAY".equals(status) && !(repair != null && "WAIT_CONFIRM".equals(status))) {
            call.fail("当前订单状态不能取消");
            return;
        }
        target.addProperty("status", "CANCEL");
        target.addProperty("cancelTime", now());
        target.addProperty("cancelReason", "用户取消");
        target.addProperty("payStatus", "UNPAID");
        target.remove("closeAt");
        if (order != null) {
            for (JsonObject item : objects(order.getAsJsonArray("items"))) {
                JsonObject sku = sku(text(item, "sku"));
                sku.addProperty("stock", intOr(sku, "stock", 0) + intOr(item, "quantity", 0));
            }
        }
        call.ok(new JsonPrimitive("操作成功"));
    }

    /** orderCode (form) -> removes a cancelled shop order, or a cancelled / closed repair order. */
    private void deleteOrder(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        String code = call.param("orderCode");
        JsonObject order = ownOrder(user, code);
        String list = "orders";
        if (order == null) {
            order = ownRepairOrder(user, code);
            list = "repairOrders";
        }
        if (order == null) {
            call.fail("订单不存在");
        } else if (!"CANCEL".equals(text(order, "status")) && !"CLOSE".equals(text(order, "status"))) {
            call.fail("只能删除已取消的订单");
        } else {
            mall().getAsJsonArray(list).remove(order);
            call.ok(new JsonPrimitive("操作成功"));
        }
    }

    /** orderCode (form) -> HAD_DELIVER becomes WAIT_COMMENT. */
    private void confirmReceipt(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject order = ownOrder(user, call.param("orderCode"));
        if (order == null) {
            call.fail("订单不存在");
        } else if (!"HAD_DELIVER".equals(text(order, "status"))) {
            call.fail("当前订单状态不能确认收货");
        } else {
            order.addProperty("status", "WAIT_COMMENT");
            order.addProperty("receiveTime", now());
            order.remove("signAt");
            call.ok(new JsonPrimitive("操作成功"));
        }
    }

    /** ExpressReqVO {logisticCode} -> {expressName, expressNu, statusText, items:[{time "date time", context}]} newest first. */
    private void getExpress(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        JsonObject express = find(mall().getAsJsonArray("expresses"), "expressNu", text(body(call), "logisticCode"));
        if (express == null) {
            call.fail("暂无物流信息");
        } else {
            call.ok(express);
        }
    }

    /** orderCode (form) -> {orderCode, merchantName, orderTime, payTime, productRespVOS:[{productCode, itemCode, productName, logo, price, propertyVOList}]}. */
    private void getOrderEvaluation(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject order = ownOrder(user, call.param("orderCode"));
        if (order == null) {
            call.fail("订单不存在");
            return;
        }
        JsonArray products = new JsonArray();
        for (JsonObject item : objects(order.getAsJsonArray("items"))) {
            JsonObject product = productOfSku(text(item, "sku"));
            JsonObject vo = new JsonObject();
            vo.addProperty("productCode", text(product, "productCode"));
            vo.addProperty("itemCode", text(item, "itemCode"));
            vo.addProperty("productName", text(product, "productName"));
            vo.addProperty("logo", text(product, "logo"));
            vo.addProperty("price", intOr(item, "price", 0));
            vo.add("propertyVOList", propertyValues(text(item, "sku"), true));
            products.add(vo);
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderCode", text(order, "orderCode"));
        data.addProperty("merchantName", text(merchant(text(order, "merchantCode")), "name"));
        data.addProperty("orderTime", text(order, "createTime"));
        data.addProperty("payTime", text(order, "payTime"));
        data.add("productRespVOS", products);
        call.ok(data);
    }

    /**
     * EvaluateReqVO {orderCode, evaluates:[{itemCode, productCode, commentYu, commentStar 10-50,
     * anonym, pictureUrl}]} -> each becomes a review of its product; the WAIT_COMMENT order becomes
     * FINISHED. Answers {orderCode:[code]}.
     */
    private void addComment(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject body = body(call);
        JsonObject order = ownOrder(user, text(body, "orderCode"));
        if (order == null) {
            call.fail("订单不存在");
            return;
        }
        if (!"WAIT_COMMENT".equals(text(order, "status"))) {
            call.fail("当前订单不能评价");
            return;
        }
        List<JsonObject> evaluates = objects(body.has("evaluates") && body.get("evaluates").isJsonArray()
                ? body.getAsJsonArray("evaluates") : new JsonArray());
        if (evaluates.isEmpty()) {
            call.fail("请填写评价");
            return;
        }
        List<JsonObject> reviews = new ArrayList<>();
        String now = now();
        for (JsonObject e : evaluates) {
            JsonObject item = find(order.getAsJsonArray("items"), "itemCode", text(e, "itemCode"));
            int star = intOr(e, "commentStar", 0);
            if (item == null) {
                call.fail("评价的商品不在该订单中");
                return;
            }
            if (star < 10 || star > 50) {
                call.fail("请为商品打分");
                return;
            }
            JsonObject review = new JsonObject();
            review.addProperty("productCode", text(productOfSku(text(item, "sku")), "productCode"));
            review.addProperty("orderCode", text(order, "orderCode"));
            review.addProperty("itemCode", text(item, "itemCode"));
            boolean anonymous = intOr(e, "anonym", 0) == 1;
            review.addProperty("userName", anonymous ? "匿名用户" : text(user, "userName"));
            String photo = text(user, "driverPhotoUrl");
            review.addProperty("avatar", anonymous || photo == null || photo.isEmpty() ? null : photo);
            review.addProperty("createTime", now);
            review.addProperty("comment", text(e, "commentYu") == null ? "" : text(e, "commentYu"));
            review.addProperty("commentStar", star);
            JsonArray scales = new JsonArray();
            for (JsonObject value : objects(propertyValues(text(item, "sku"), false))) {
                scales.add(value);
            }
            review.add("scales", scales);
            review.add("picUrl", e.has("pictureUrl") && e.get("pictureUrl").isJsonArray() ? e.get("pictureUrl").deepCopy() : new JsonArray());
            reviews.add(review);
        }
        for (JsonObject review : reviews) {
            mall().getAsJsonArray("evaluations").add(review);
        }
        order.addProperty("status", "FINISHED");
        order.addProperty("finishedTime", now);
        JsonObject data = new JsonObject();
        JsonArray codes = new JsonArray();
        codes.add(text(order, "orderCode"));
        data.add("orderCode", codes);
        call.ok(data);
    }

    /** refundType (form: 1 退货退款, 2 仅退款) -> [{id, reason}]. */
    private void listReturnReasons(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        String type = call.param("refundType");
        JsonArray list = new JsonArray();
        for (JsonObject reason : objects(mall().getAsJsonArray("returnReasons"))) {
            if (type == null || type.equals(text(reason, "refundType"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", text(reason, "id"));
                item.addProperty("reason", text(reason, "reason"));
                list.add(item);
            }
        }
        call.ok(list);
    }

    // ---------------------------------------------------------------- addresses and regions

    /** -> [AddressVO] of the user, the default first. */
    private void getAddressList(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonArray list = new JsonArray();
        List<JsonObject> addresses = addressesOf(user);
        addresses.sort(Comparator.comparingInt(a -> -intOr(a, "mkAsDefault", 0)));
        for (JsonObject address : addresses) {
            list.add(addressVO(address));
        }
        call.ok(list);
    }

    /** id (form) -> AddressVO. */
    private void getAddressDetail(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject address = ownAddress(user, call.param("id"));
        if (address == null) {
            call.fail("地址不存在");
        } else {
            call.ok(addressVO(address));
        }
    }

    /** Address {id (null = new), contactUser, contactMobile, province/city/districtCode, address} -> AddressVO. The first address becomes the default. */
    private void saveAddress(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject body = body(call);
        String contactUser = blankToNull(text(body, "contactUser"));
        String contactMobile = blankToNull(text(body, "contactMobile"));
        String detail = blankToNull(text(body, "address"));
        String id = blankToNull(text(body, "id"));
        if (contactUser == null) {
            call.fail("请输入收货人姓名");
            return;
        }
        if (contactMobile == null || !contactMobile.matches("1\\d{10}")) {
            call.fail("请输入正确的手机号");
            return;
        }
        if (regionName(text(body, "provinceCode"), text(body, "cityCode"), text(body, "districtCode")) == null) {
            call.fail("请选择所在地区");
            return;
        }
        if (detail == null) {
            call.fail("请输入详细地址");
            return;
        }
        JsonObject address;
        if (id != null) {
            address = ownAddress(user, id);
            if (address == null) {
                call.fail("地址不存在");
                return;
            }
        } else {
            address = new JsonObject();
            address.addProperty("id", nextCode("AD"));
            address.addProperty("userId", id(user));
            address.addProperty("mkAsDefault", addressesOf(user).isEmpty() ? 1 : 0);
            mall().getAsJsonArray("addresses").add(address);
        }
        address.addProperty("contactUser", contactUser);
        address.addProperty("contactMobile", contactMobile);
        address.addProperty("provinceCode", text(body, "provinceCode"));
        address.addProperty("cityCode", text(body, "cityCode"));
        address.addProperty("districtCode", text(body, "districtCode"));
        address.addProperty("address", detail);
        call.ok(addressVO(address));
    }

    /** AddressId {addressId} -> removed; if it was the default, the user's first remaining address becomes the default. */
    private void deleteAddress(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject address = ownAddress(user, text(body(call), "addressId"));
        if (address == null) {
            call.fail("地址不存在");
            return;
        }
        mall().getAsJsonArray("addresses").remove(address);
        List<JsonObject> rest = addressesOf(user);
        if (intOr(address, "mkAsDefault", 0) == 1 && !rest.isEmpty()) {
            rest.get(0).addProperty("mkAsDefault", 1);
        }
        call.ok(new JsonPrimitive("删除成功"));
    }

    /** AddressId {addressId} -> that address becomes the user's only default. */
    private void setDefaultAddress(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject address = ownAddress(user, text(body(call), "addressId"));
        if (address == null) {
            call.fail("地址不存在");
            return;
        }
        for (JsonObject other : addressesOf(user)) {
            other.addProperty("mkAsDefault", other == address ? 1 : 0);
        }
        call.ok(new JsonPrimitive("设置成功"));
    }

    /** -> [{code (numeric text), name}] of the provinces. */
    private void getProvinces(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        call.ok(regions(mall().getAsJsonArray("regions")));
    }

    /** provinceId (form) -> [{code, name}] of its cities. */
    private void getCities(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        JsonObject province = find(mall().getAsJsonArray("regions"), "code", call.param("provinceId"));
        call.ok(regions(province == null ? new JsonArray() : province.getAsJsonArray("cities")));
    }

    /** cityId (form) -> [{code, name}] of its districts. */
    private void getDistricts(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        for (JsonObject province : objects(mall().getAsJsonArray("regions"))) {
            JsonObject city = find(province.getAsJsonArray("cities"), "code", call.param("cityId"));
            if (city != null) {
                call.ok(regions(city.getAsJsonArray("districts")));
                return;
            }
        }
        call.ok(new JsonArray());
    }

    // ---------------------------------------------------------------- repair

    /** RepairSearchVO {page, rows, merchantCode, name} -> {rows:[{productCode, name, logo, price (text), serviceTypeText}], ...}: repair services. */
    private void searchRepairShops(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        JsonObject body = body(call);
        String merchantCode = blankToNull(text(body, "merchantCode"));
        String name = blankToNull(text(body, "name"));
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject service : objects(mall().getAsJsonArray("repairServices"))) {
            if ((merchantCode == null || merchantCode.equals(text(service, "merchantCode")))
                    && (name == null || contains(text(service, "name"), name))) {
                JsonObject row = new JsonObject();
                row.addProperty("productCode", text(service, "productCode"));
                row.addProperty("name", text(service, "name"));
                row.addProperty("logo", text(service, "logo"));
                row.addProperty("price", String.valueOf(intOr(service, "price", 0)));
                row.addProperty("serviceTypeText", text(service, "serviceTypeText"));
                rows.add(row);
            }
        }
        call.ok(page(rows, intOr(body, "page", 1), intOr(body, "rows", PAGE_SIZE)));
    }

    /** merchantCode (form) -> RepairShopHead {merchantCode, name, legalPerson, logo, detailAddress, platformBusiness, rescueServices, dangerousMaintenance}. */
    private void getRepairShopInfo(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        JsonObject shop = find(mall().getAsJsonArray("repairShops"), "merchantCode", call.param("merchantCode"));
        if (shop == null) {
            call.fail("店铺不存在");
        } else {
            call.ok(shop);
        }
    }

    /** productCode (form) -> RepairProductInfoVO with its shop (image has at least one entry). */
    private void getRepairServiceInfo(Call call) throws IOException {
        if (user(call) == null) {
            return;
        }
        JsonObject service = find(mall().getAsJsonArray("repairServices"), "productCode", call.param("productCode"));
        if (service == null) {
            call.fail("服务不存在或已下架");
            return;
        }
        JsonObject shop = find(mall().getAsJsonArray("repairShops"), "merchantCode", text(service, "merchantCode"));
        JsonObject data = service.deepCopy();
        data.addProperty("merchantName", text(shop, "name"));
        data.addProperty("merchantImg", text(shop, "logo"));
        data.addProperty("legalPerson", text(shop, "legalPerson"));
        data.addProperty("mobile", text(shop, "mobile"));
        data.addProperty("detailAddress", text(shop, "detailAddress"));
        call.ok(data);
    }

    /** RepairOrderCreateVO {productCode, quantity (text), invoice fields} -> {orderCode}; the order waits for the shop (WAIT_CONFIRM). */
    private void createRepairOrder(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject body = body(call);
        JsonObject service = find(mall().getAsJsonArray("repairServices"), "productCode", text(body, "productCode"));
        int quantity = intOr(body, "quantity", 0);
        if (service == null) {
            call.fail("服务不存在或已下架");
            return;
        }
        if (quantity < 1) {
            call.fail("购买数量不能小于1");
            return;
        }
        JsonObject order = new JsonObject();
        String code = nextCode("RO");
        order.addProperty("orderCode", code);
        order.addProperty("userId", id(user));
        order.addProperty("merchantCode", text(service, "merchantCode"));
        order.addProperty("productCode", text(service, "productCode"));
        order.addProperty("quantity", quantity);
        order.addProperty("price", intOr(service, "price", 0));
        order.addProperty("status", "WAIT_CONFIRM");
        order.addProperty("payStatus", "UNPAID");
        order.addProperty("createTime", now());
        JsonObject invoice = new JsonObject();
        for (String field : new String[]{"invoiceStatus", "invoiceType", "invoiceCategory", "invoiceTitle", "invoiceCode",
                "invoiceContent", "invoiceMobile", "invoiceEmail", "invoiceAddress"}) {
            if (body.has(field) && !body.get(field).isJsonNull()) {
                invoice.add(field, body.get(field).deepCopy());
            }
        }
        order.add("invoice", invoice);
        mall().getAsJsonArray("repairOrders").add(order);
        JsonObject data = new JsonObject();
        data.addProperty("orderCode", code);
        call.ok(data);
    }

    /** OrderReqVO {page, rows, status ALL|WAIT_CONFIRM|WAIT_PAY|FINISHED|CANCEL} -> {rows:[RepairResOrderInfo]}, newest first. */
    private void repairOrderList(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject body = body(call);
        String status = text(body, "status");
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject order : ordersOf(user, "repairOrders")) {
            if (status == null || "ALL".equals(status) || status.equals(text(order, "status"))) {
                JsonObject service = find(mall().getAsJsonArray("repairServices"), "productCode", text(order, "productCode"));
                JsonObject row = new JsonObject();
                row.addProperty("orderCode", text(order, "orderCode"));
                row.addProperty("userName", text(user, "userName"));
                row.addProperty("mobile", text(user, "phone"));
                row.addProperty("merchantName", text(repairShop(order), "name"));
                row.addProperty("totalAmount", amount(order));
                row.addProperty("userAmount", amount(order));
                row.addProperty("paymentTypeText", payTypeText(order));
                row.addProperty("paymentStatusText", "PAID".equals(text(order, "payStatus")) ? "已支付" : "未支付");
                row.addProperty("orderStatusText", REPAIR_TEXT.get(text(order, "status")));
                row.addProperty("orderSourceText", "车辆维修");
                row.addProperty("repairOrderStatusEnum", text(order, "status"));
                row.addProperty("createTime", text(order, "createTime"));
                row.addProperty("finishedTime", text(order, "finishedTime"));
                JsonObject item = new JsonObject();
                item.addProperty("productName", text(service, "name"));
                item.addProperty("logo", text(service, "logo"));
                item.addProperty("price", String.valueOf(intOr(order, "price", 0)));
                item.addProperty("purchaseQuantity", String.valueOf(intOr(order, "quantity", 1)));
                row.add("repairOrderItem", item);
                rows.add(row);
            }
        }
        call.ok(page(rows, intOr(body, "page", 1), intOr(body, "rows", PAGE_SIZE)));
    }

    /** orderCode (form) -> RepairOrderInfoVO (mobile is the buyer's, merchantMobile the shop's). */
    private void getRepairOrderDetail(Call call) throws IOException {
        JsonObject user = user(call);
        if (user == null) {
            return;
        }
        JsonObject order = ownRepairOrder(user, call.param("orderCode"));
        if (order == null) {
            call.fail("订单不存在");
            return;
        }
        JsonObject service = find(mall().getAsJsonArray("repairServices"), "productCode", text(order, "productCode"));
        JsonObject shop = repairShop(order);
        JsonObject data = new JsonObject();
        data.addProperty("orderCode", text(order, "orderCode"));
        data.addProperty("userName", text(user, "userName"));
        data.addProperty("mobile", text(user, "phone"));
        data.addProperty("productQuantity", intOr(order, "quantity", 1));
        data.addProperty("merchantCode", text(shop, "merchantCode"));
        data.addProperty("merchantName", text(shop, "name"));
        data.addProperty("merchantUserName", text(shop, "legalPerson"));
        data.addProperty("merchantMobile", text(shop, "mobile"));
        data.addProperty("detailAddress", text(shop, "detailAddress"));
        data.addProperty("totalAmount", amount(order));
        data.addProperty("userAmount", amount(order));
        data.addProperty("payAmount", amount(order));
        data.addProperty("paymentTypeText", payTypeText(order));
        data.addProperty("paymentStatusText", "PAID".equals(text(order, "payStatus")) ? "已支付" : "未支付");
        data.addProperty("orderStatusText", REPAIR_TEXT.get(text(order, "status")));
        data.addProperty("repairOrderStatusEnum", text(order, "status"));
        data.addProperty("createTime", text(order, "createTime"));
        data.addProperty("orderConfirmTime", text(order, "orderConfirmTime"));
        data.addProperty("finishedTime", text(order, "finishedTime"));
        data.addProperty("cancelTime", text(order, "cancelTime"));
        data.addProperty("cancelReason", text(order, "cancelReason"));
        if (order.has("invoice") && order.get("invoice").isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : order.getAsJsonObject("invoice").entrySet()) {
                data.add(field.getKey(), field.getValue().deepCopy());
            }
        }
        JsonObject product = new JsonObject();
        product.addProperty("productName", text(service, "name"));
        product.addProperty("logo", text(service, "logo"));
        product.addProperty("price", intOr(order, "price", 0));
        product.addProperty("purchaseQuantity", intOr(order, "quantity", 1));
        data.add("productsInfo", product);
        call.ok(data);
    }

    /** TEST ONLY. orderCode (form) -> plays the shop confirming a repair order: WAIT_CONFIRM -> WAIT_PAY (pay info status 1 -> 5). */
    private void shopConfirm(Call call) throws IOException {
        JsonObject order = find(mall().getAsJsonArray("repairOrders"), "orderCode", call.param("orderCode"));
        if (order == null || !"WAIT_CONFIRM".equals(text(order, "status"))) {
            call.fail("订单不存在或不是待确认状态");
            return;
        }
        order.addProperty("status", "WAIT_PAY");
        order.addProperty("orderConfirmTime", now());
        JsonObject data = new JsonObject();
        data.addProperty("orderCode", text(order, "orderCode"));
        data.addProperty("repairOrderStatusEnum", "WAIT_PAY");
        call.ok(data);
    }

    // ---------------------------------------------------------------- building replies

    /** ProductListRespVO {productCode, productName, logo, price (lowest SKU price), sales}. */
    private JsonObject productRow(JsonObject product) {
        JsonObject row = new JsonObject();
        row.addProperty("productCode", text(product, "productCode"));
        row.addProperty("productName", text(product, "productName"));
        row.addProperty("logo", text(product, "logo"));
        row.addProperty("price", minPrice(product));
        row.addProperty("sales", intOr(product, "sales", 0));
        return row;
    }

    private JsonObject category(JsonObject cat) {
        JsonObject item = new JsonObject();
        item.addProperty("id", text(cat, "id"));
        item.addProperty("categoryName", text(cat, "categoryName"));
        item.addProperty("appBanner", text(cat, "appBanner"));
        return item;
    }

    /** RestPartnerSearchRespVO; commentStar is the shop's average review star x10 (50 with no reviews). */
    private JsonObject shop(JsonObject merchant) {
        String code = text(merchant, "merchantCode");
        JsonObject shop = new JsonObject();
        shop.addProperty("merchantCode", code);
        shop.addProperty("name", text(merchant, "name"));
        shop.addProperty("username", text(merchant, "username"));
        shop.addProperty("partnerLogo", text(merchant, "partnerLogo"));
        shop.addProperty("applauseRate", text(merchant, "applauseRate"));
        shop.addProperty("commentStar", merchantStar(code));
        List<JsonObject> products = productsOf(code);
        shop.addProperty("totalProduct", products.size());
        JsonArray rows = new JsonArray();
        for (JsonObject product : products) {
            rows.add(productRow(product));
        }
        shop.add("products", rows);
        return shop;
    }

    private JsonObject servicePoint(JsonObject point) {
        JsonObject item = new JsonObject();
        item.addProperty("id", text(point, "id"));
        item.addProperty("name", text(point, "name"));
        item.addProperty("contractMobile", text(point, "contractMobile"));
        item.addProperty("address", text(point, "provinceName") + text(point, "cityName") + text(point, "districtName") + text(point, "address"));
        item.addProperty("logo", text(point, "logo"));
        return item;
    }

    /** ResOrderList {orderCode, partnerName, orderStatusEnum, orderStatusText, totalAmount, orderItem:[...]}. */
    private JsonObject orderRow(JsonObject order) {
        JsonObject row = new JsonObject();
        row.addProperty("orderCode", text(order, "orderCode"));
        row.addProperty("partnerName", text(merchant(text(order, "merchantCode")), "name"));
        row.addProperty("orderStatusEnum", text(order, "status"));
        row.addProperty("orderStatusText", ORDER_TEXT.get(text(order, "status")));
        row.addProperty("totalAmount", amount(order));
        JsonArray items = new JsonArray();
        for (JsonObject item : objects(order.getAsJsonArray("items"))) {
            JsonObject product = productOfSku(text(item, "sku"));
            JsonObject vo = new JsonObject();
            vo.addProperty("productName", text(product, "productName"));
            vo.addProperty("logo", text(product, "logo"));
            vo.addProperty("price", intOr(item, "price", 0));
            vo.addProperty("quantity", intOr(item, "quantity", 1));
            vo.add("propertyValues", propertyValues(text(item, "sku"), false));
            items.add(vo);
        }
        row.add("orderItem", items);
        return row;
    }

    /** OrderInfoVO. */
    private JsonObject orderDetail(JsonObject order) {
        String status = text(order, "status");
        long now = System.currentTimeMillis();
        JsonObject data = new JsonObject();
        data.addProperty("orderCode", text(order, "orderCode"));
        data.addProperty("merchantName", text(merchant(text(order, "merchantCode")), "name"));
        data.addProperty("orderStatus", ORDER_NUMBER.get(status));
        data.addProperty("orderStatusEnum", status);
        data.addProperty("orderStatusText", ORDER_TEXT.get(status));
        data.addProperty("totalAmount", amount(order));
        data.addProperty("payAmount", amount(order));
        data.addProperty("deliveryAmount", intOr(order, "deliveryAmount", 0));
        data.addProperty("cutPrice", 0);
        data.addProperty("paymentTypeText", payTypeText(order));
        data.addProperty("paymentStatusText", "PAID".equals(text(order, "payStatus")) ? "已支付" : "未支付");
        data.addProperty("orderSourceText", "商城");
        data.addProperty("orderTypeText", "SERVICE_POINT".equals(text(order, "orderType")) ? "服务点安装" : "配送到家");
        if ("WAIT_PAY".equals(status) && order.has("closeAt")) {
            data.addProperty("autoCloseTime", Math.max(0, order.get("closeAt").getAsLong() - now));
        }
        if ("HAD_DELIVER".equals(status) && order.has("signAt")) {
            data.addProperty("autoSignTime", Math.max(0, order.get("signAt").getAsLong() - now));
        }
        data.addProperty("expressNumber", text(order, "expressNumber"));
        data.addProperty("expressTime", text(order, "deliverTime"));
        JsonObject consignee = order.getAsJsonObject("consignee");
        data.addProperty("userName", text(consignee, "userName"));
        data.addProperty("mobile", text(consignee, "mobile"));
        data.add("orderConsigneeRespVo", consignee.deepCopy());
        JsonArray products = new JsonArray();
        int count = 0;
        for (JsonObject item : objects(order.getAsJsonArray("items"))) {
            JsonObject product = productOfSku(text(item, "sku"));
            JsonObject cat = find(mall().getAsJsonArray("categories"), "id", text(product, "categoryId"));
            JsonObject brand = find(mall().getAsJsonArray("brands"), "id", text(product, "brandId"));
            int quantity = intOr(item, "quantity", 1);
            JsonObject vo = new JsonObject();
            vo.addProperty("productCode", text(product, "productCode"));
            vo.addProperty("productName", text(product, "productName"));
            vo.addProperty("price", String.valueOf(intOr(item, "price", 0)));
            vo.addProperty("brandName", brand == null ? null : text(brand, "brandName"));
            vo.addProperty("logo", text(product, "logo"));
            vo.add("propertyValues", propertyValues(text(item, "sku"), false));
            vo.addProperty("categoryName", cat == null ? null : text(cat, "categoryName"));
            vo.addProperty("purchaseQuantity", quantity);
            vo.addProperty("sumPrice", quantity * intOr(item, "price", 0));
            products.add(vo);
            count += quantity;
        }
        data.add("productsInfo", products);
        data.addProperty("productQuantity", count);
        JsonElement invoice = order.get("invoice");
        data.addProperty("invoiceStatus", invoice != null && invoice.isJsonObject() ? 1 : 0);
        if (invoice != null && invoice.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : invoice.getAsJsonObject().entrySet()) {
                data.add(field.getKey(), field.getValue().deepCopy());
            }
        }
        JsonArray progress = new JsonArray();
        String[][] steps = {{"createTime", "提交订单"}, {"payTime", "付款成功"}, {"deliverTime", "商家已发货"},
                {"receiveTime", "确认收货"}, {"finishedTime", "交易完成"}, {"cancelTime", "订单已取消"}};
        for (String[] step : steps) {
            if (text(order, step[0]) != null) {
                JsonObject p = new JsonObject();
                p.addProperty("progressNo", progress.size() + 1);
                p.addProperty("progressText", step[1]);
                p.addProperty("dealTime", text(order, step[0]));
                progress.add(p);
            }
        }
        data.add("orderProgressVos", progress);
        data.addProperty("createTime", text(order, "createTime"));
        return data;
    }

    /** AddressVO {id, contactUser, contactMobile, detailAddress, mkAsDefault, codes, provinceMame, cityName, districtName, address}. */
    private JsonObject addressVO(JsonObject address) {
        String[] names = regionName(text(address, "provinceCode"), text(address, "cityCode"), text(address, "districtCode"));
        JsonObject vo = new JsonObject();
        vo.addProperty("id", text(address, "id"));
        vo.addProperty("contactUser", text(address, "contactUser"));
        vo.addProperty("contactMobile", text(address, "contactMobile"));
        vo.addProperty("detailAddress", fullAddress(address));
        vo.addProperty("mkAsDefault", intOr(address, "mkAsDefault", 0));
        vo.addProperty("provinceCode", text(address, "provinceCode"));
        vo.addProperty("cityCode", text(address, "cityCode"));
        vo.addProperty("districtCode", text(address, "districtCode"));
        vo.addProperty("provinceMame", names == null ? "" : names[0]);
        vo.addProperty("cityName", names == null ? "" : names[1]);
        vo.addProperty("districtName", names == null ? "" : names[2]);
        vo.addProperty("address", text(address, "address"));
        return vo;
    }

    /** OrderAddrVO: the address as it was when the order was placed. */
    private JsonObject consignee(JsonObject address) {
        String[] names = regionName(text(address, "provinceCode"), text(address, "cityCode"), text(address, "districtCode"));
        JsonObject c = new JsonObject();
        c.addProperty("id", text(address, "id"));
        c.addProperty("userName", text(address, "contactUser"));
        c.addProperty("mobile", text(address, "contactMobile"));
        c.addProperty("provinceId", text(address, "provinceCode"));
        c.addProperty("provinceName", names == null ? "" : names[0]);
        c.addProperty("cityId", text(address, "cityCode"));
        c.addProperty("cityName", names == null ? "" : names[1]);
        c.addProperty("districtId", text(address, "districtCode"));
        c.addProperty("districtName", names == null ? "" : names[2]);
        c.addProperty("address", text(address, "address"));
        c.addProperty("mkAsDefault", intOr(address, "mkAsDefault", 0));
        return c;
    }

    /** [{propertyName, propertyValueName}] of a SKU (with propertyCode / propertyValueCode when withCodes). */
    private JsonArray propertyValues(String skuCode, boolean withCodes) {
        JsonArray list = new JsonArray();
        JsonObject product = productOfSku(skuCode);
        Set<String> values = codes(sku(skuCode).getAsJsonArray("values"));
        for (JsonObject property : objects(product.getAsJsonArray("properties"))) {
            for (JsonObject value : objects(property.getAsJsonArray("items"))) {
                if (values.contains(text(value, "code"))) {
                    JsonObject vo = new JsonObject();
                    if (withCodes) {
                        vo.addProperty("propertyCode", text(property, "code"));
                        vo.addProperty("propertyValueCode", text(value, "code"));
                    }
                    vo.addProperty("propertyName", text(property, "name"));
                    vo.addProperty("propertyValueName", text(value, "name"));
                    list.add(vo);
                }
            }
        }
        return list;
    }

    private JsonArray regions(JsonArray source) {
        JsonArray list = new JsonArray();
        for (JsonObject region : objects(source)) {
            JsonObject item = new JsonObject();
            item.addProperty("code", text(region, "code"));
            item.addProperty("name", text(region, "name"));
            list.add(item);
        }
        return list;
    }

    /** One page (1-based) of rows: {rows, page, pageSize, records (count), total (pages)}. */
    private static JsonObject page(List<JsonElement> all, int page, int rows) {
        int size = rows < 1 ? PAGE_SIZE : rows;
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("rows", list);
        data.addProperty("page", Math.max(page, 1));
        data.addProperty("pageSize", size);
        data.addProperty("records", all.size());
        data.addProperty("total", (all.size() + size - 1) / size);
        return data;
    }

    // ---------------------------------------------------------------- finding things

    /** The user whose mallToken the call's `token` header carries; without one the call is answered with code 2 and null returned. */
    private JsonObject user(Call call) throws IOException {
        return call.loggedIn("mallToken");
    }

    private JsonObject mall() {
        return server.state().getAsJsonObject("mall");
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    /** The user's shop account {userId, balance (cents), integrals}; one with nothing is made for a user without. */
    private JsonObject member(JsonObject user) {
        return memberOf(id(user));
    }

    private JsonObject memberOf(String userId) {
        JsonObject member = find(mall().getAsJsonArray("members"), "userId", userId);
        if (member == null) {
            member = new JsonObject();
            member.addProperty("userId", userId);
            member.addProperty("balance", 0);
            member.addProperty("integrals", "0");
            mall().getAsJsonArray("members").add(member);
        }
        return member;
    }

    private JsonObject product(String code) {
        return find(mall().getAsJsonArray("products"), "productCode", code);
    }

    private JsonObject merchant(String code) {
        return find(mall().getAsJsonArray("merchants"), "merchantCode", code);
    }

    private JsonObject sku(String code) {
        JsonObject product = productOfSku(code);
        return product == null ? null : find(product.getAsJsonArray("skus"), "sku", code);
    }

    private JsonObject productOfSku(String code) {
        for (JsonObject product : objects(mall().getAsJsonArray("products"))) {
            if (find(product.getAsJsonArray("skus"), "sku", code) != null) {
                return product;
            }
        }
        return null;
    }

    private List<JsonObject> productsOf(String merchantCode) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject product : objects(mall().getAsJsonArray("products"))) {
            if (merchantCode.equals(text(product, "merchantCode"))) {
                list.add(product);
            }
        }
        return list;
    }

    private List<JsonObject> plateProducts(JsonObject plate) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement code : plate.getAsJsonArray("productCodes")) {
            JsonObject product = product(code.getAsString());
            if (product != null) {
                list.add(product);
            }
        }
        return list;
    }

    /** Categories under parentId ("" = the top level). */
    private List<JsonObject> children(String parentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject cat : objects(mall().getAsJsonArray("categories"))) {
            String parent = text(cat, "parentId");
            if (parentId.equals(parent == null ? "" : parent)) {
                list.add(cat);
            }
        }
        return list;
    }

    /** Reviews of a product, newest first. */
    private List<JsonObject> evaluationsOf(String productCode) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : objects(mall().getAsJsonArray("evaluations"))) {
            if (text(e, "productCode") != null && text(e, "productCode").equals(productCode)) {
                list.add(e);
            }
        }
        list.sort(Comparator.comparing((JsonObject e) -> text(e, "createTime")).reversed());
        return list;
    }

    private int merchantStar(String merchantCode) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject product : productsOf(merchantCode)) {
            all.addAll(evaluationsOf(text(product, "productCode")));
        }
        return average(all);
    }

    /** Average commentStar (x10 scale), 50 when there are none. */
    private static int average(List<JsonObject> evaluations) {
        if (evaluations.isEmpty()) {
            return 50;
        }
        int sum = 0;
        for (JsonObject e : evaluations) {
            sum += intOr(e, "commentStar", 50);
        }
        return Math.round((float) sum / evaluations.size());
    }

    private static int minPrice(JsonObject product) {
        int min = Integer.MAX_VALUE;
        for (JsonObject sku : objects(product.getAsJsonArray("skus"))) {
            min = Math.min(min, intOr(sku, "price", 0));
        }
        return min == Integer.MAX_VALUE ? 0 : min;
    }

    private static int maxPrice(JsonObject product) {
        int max = 0;
        for (JsonObject sku : objects(product.getAsJsonArray("skus"))) {
            max = Math.max(max, intOr(sku, "price", 0));
        }
        return max;
    }

    private JsonObject cartLine(JsonObject user, String sku) {
        for (JsonObject line : objects(mall().getAsJsonArray("carts"))) {
            if (id(user).equals(text(line, "userId")) && sku != null && sku.equals(text(line, "sku"))) {
                return line;
            }
        }
        return null;
    }

    private void removeCartLines(JsonObject user, Set<String> skus) {
        JsonArray carts = mall().getAsJsonArray("carts");
        for (int i = carts.size() - 1; i >= 0; i--) {
            JsonObject line = carts.get(i).getAsJsonObject();
            if (id(user).equals(text(line, "userId")) && skus.contains(text(line, "sku"))) {
                carts.remove(i);
            }
        }
    }

    private List<JsonObject> addressesOf(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject address : objects(mall().getAsJsonArray("addresses"))) {
            if (id(user).equals(text(address, "userId"))) {
                list.add(address);
            }
        }
        return list;
    }

    private JsonObject ownAddress(JsonObject user, String id) {
        JsonObject address = find(mall().getAsJsonArray("addresses"), "id", id);
        return address != null && id(user).equals(text(address, "userId")) ? address : null;
    }

    /** Province, city and district names of the codes, or null when they don't form a path. */
    private String[] regionName(String provinceCode, String cityCode, String districtCode) {
        JsonObject province = find(mall().getAsJsonArray("regions"), "code", provinceCode);
        JsonObject city = province == null ? null : find(province.getAsJsonArray("cities"), "code", cityCode);
        JsonObject district = city == null ? null : find(city.getAsJsonArray("districts"), "code", districtCode);
        return district == null ? null : new String[]{text(province, "name"), text(city, "name"), text(district, "name")};
    }

    private String fullAddress(JsonObject address) {
        String[] names = regionName(text(address, "provinceCode"), text(address, "cityCode"), text(address, "districtCode"));
        return (names == null ? "" : names[0] + names[1] + names[2]) + text(address, "address");
    }

    private static int deliveryFee(JsonObject merchant, String provinceCode) {
        return text(merchant, "provinceCode").equals(provinceCode) ? intOr(merchant, "localFee", 0) : intOr(merchant, "remoteFee", 0);
    }

    /** A shop order: its goods plus delivery; a repair order: price x quantity. */
    private static int amount(JsonObject order) {
        if (order.has("items")) {
            int sum = intOr(order, "deliveryAmount", 0);
            for (JsonObject item : objects(order.getAsJsonArray("items"))) {
                sum += intOr(item, "price", 0) * intOr(item, "quantity", 1);
            }
            return sum;
        }
        return intOr(order, "price", 0) * intOr(order, "quantity", 1);
    }

    private static String payTypeText(JsonObject order) {
        if (!"PAID".equals(text(order, "payStatus"))) {
            return "未支付";
        }
        return "ALI_PAY".equals(text(order, "payType")) ? "支付宝" : "余额抵扣";
    }

    private JsonObject repairShop(JsonObject order) {
        return find(mall().getAsJsonArray("repairShops"), "merchantCode", text(order, "merchantCode"));
    }

    /** The user's orders in a list ("orders" / "repairOrders"), newest first. */
    private List<JsonObject> ordersOf(JsonObject user, String list) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : objects(mall().getAsJsonArray(list))) {
            if (id(user).equals(text(order, "userId"))) {
                orders.add(order);
            }
        }
        orders.sort(Comparator.comparing((JsonObject o) -> text(o, "createTime")).reversed());
        return orders;
    }

    private JsonObject ownOrder(JsonObject user, String code) {
        JsonObject order = find(mall().getAsJsonArray("orders"), "orderCode", code);
        return order != null && id(user).equals(text(order, "userId")) ? order : null;
    }

    private JsonObject ownRepairOrder(JsonObject user, String code) {
        JsonObject order = find(mall().getAsJsonArray("repairOrders"), "orderCode", code);
        return order != null && id(user).equals(text(order, "userId")) ? order : null;
    }

    /** A new code: prefix + today + a counter kept in state (mall.nextNo). */
    private String nextCode(String prefix) {
        int no = mall().get("nextNo").getAsInt();
        mall().addProperty("nextNo", no + 1);
        return prefix + LocalDateTime.now(ZONE).format(DAY) + String.format("%04d", no);
    }

    private static String now() {
        return LocalDateTime.now(ZONE).format(TIME);
    }

    // ---------------------------------------------------------------- JSON helpers

    /** The JSON body as an object (empty for a form or no body). */
    private static JsonObject body(Call call) throws IOException {
        String type = call.header("Content-Type");
        if (type != null && type.toLowerCase().startsWith("application/json")) {
            JsonElement json = call.json();
            if (json.isJsonObject()) {
                return json.getAsJsonObject();
            }
        }
        JsonObject form = new JsonObject();
        for (Map.Entry<String, String> entry : call.params().entrySet()) {
            form.addProperty(entry.getKey(), entry.getValue());
        }
        return form;
    }

    private static List<String> splitCodes(String codes) {
        List<String> list = new ArrayList<>();
        if (codes != null) {
            for (String code : codes.split(",")) {
                if (!code.trim().isEmpty()) {
                    list.add(code.trim());
                }
            }
        }
        return list;
    }

    private static Set<String> codes(JsonArray array) {
        Set<String> set = new HashSet<>();
        for (JsonElement element : array) {
            if (element.isJsonPrimitive()) {
                set.add(element.getAsString());
            }
        }
        return set;
    }

    private static JsonObject find(JsonArray array, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject object : objects(array)) {
            if (value.equals(text(object, field))) {
                return object;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String field) {
        if (object == null) {
            return null;
        }
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int intOr(JsonObject object, String field, int fallback) {
        String value = text(object, field);
        try {
            return value == null ? fallback : (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String blankToNull(String value) {
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.contains(keyword);
    }
}
