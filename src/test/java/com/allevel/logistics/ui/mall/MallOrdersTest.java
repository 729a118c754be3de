/*
 * Exercises the shop order screens for driver1's orders. openOrders enters my orders from one of
 * the mine tab's entries and returns the list activity. Each test then finds a row by product name
 * and drives its buttons, confirmation dialogs and detail screens. Results are checked through
 * toasts and list updates in the app, and once by reading the server's state JSON to see what the
 * review call stored. tapStar and saveAPicture supply input that plain clicks can't: a touch on a
 * rating star, and a picture file in public storage for the photo picker.
 */
package com.allevel.logistics.ui.mall;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.allevel.logistics.R;
import com.allevel.logistics.ui.mall.ui.order.OrderInfoActivity;
import com.allevel.logistics.ui.mall.ui.order.OrderListActivity;
import com.allevel.logistics.ui.mall.ui.order.OrderLogisticsActivity;
import com.allevel.logistics.ui.mall.ui.order.OrderProductEvaluateActivity;
import com.allevel.logistics.ui.mall.ui.order.OrderSaleCreateActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My shop orders (seeded for driver1): lists by status, cancel, delete, detail, receipt, tracking, review, after-sale. */
public class MallOrdersTest extends MallTestBase {

    // 待发货 opens my orders on that status; 全部 lists every status with its text; rows without a step show no buttons
    @Test
    public void ordersByStatus() {
        // The 待发货 entry opens the list filtered to that status, so the finished order is absent
        // until 全部 is chosen.
        Activity orders = openOrders(R.id.ll_dfh);
        View row = row(page(orders), "长城 尊龙 CI-4 柴油机油");
        assertEquals("待发货", text(row, R.id.tvStateName));
        assertEquals("长城润滑油旗舰店", text(row, R.id.tvName));
        // llBtn is gone because an order waiting to ship offers the user no action.
        assertEquals(View.GONE, row.findViewById(R.id.llBtn).getVisibility());
        assertFalse(shows(orders, "长城 85W-90 GL-5 重负荷齿轮油"));
        tap(orders, "全部");
        // The row is looked up in the page shown after the switch, not in the earlier one.
        assertEquals("已完成", text(row(page(orders), "长城 85W-90 GL-5 重负荷齿轮油"), R.id.tvStateName));
    }

    // an unpaid order's 去付款 only says so (the stub); 取消订单, confirmed, cancels it and the 待付款 list drops it
    @Test
    public void unpaidOrderIsCancelledFromTheList() {
        Activity orders = openOrders(R.id.ll_dfk);
        View row = row(page(orders), "米其林 浩悦4 轿车轮胎");
        assertEquals("待付款", text(row, R.id.tvStateName));
        tap(row, "去付款");
        // The pay button makes no payment; only its toast is checked.
        assertEquals("去支付", lastToast());
        tap(row, "取消订单");
        // Cancel and delete both ask first, and the order changes only after the confirmation is
        // accepted.
        confirm();
        until(() -> "操作成功".equals(lastToast()));
        // The list reloads after the operation, so the test waits for the product to disappear
        // instead of asserting at once.
        until(() -> find(page(orders), "米其林 浩悦4 轿车轮胎") == null);
    }

    // a cancelled order's 删除订单, confirmed, deletes it and the list drops it
    @Test
    public void cancelledOrderIsDeleted() {
        Activity orders = openOrders(R.id.tvOrderAll);
        View row = row(page(orders), "玲珑 LLD37 货车驱动轮胎");
        assertEquals("已取消", text(row, R.id.tvStateName));
        tap(row, "删除订单");
        confirm();
        until(() -> "操作成功".equals(lastToast()));
        until(() -> find(page(orders), "玲珑 LLD37 货车驱动轮胎") == null);
    }

    // a shipped order's detail (consignee, items, total, code) counts down to auto-receipt; 查看物流 shows the
    // carrier and timeline; 确认收货, confirmed, moves it to 待评价
    @Test
    public void shippedOrderDetailTrackingAndReceipt() {
        Activity orders = openOrders(R.id.ll_dsh);
        // Tapping the row itself, with no button text, opens the order detail.
        tap(row(page(orders), "米其林 XZE2+ 全钢子午线货车轮胎"));
        Activity detail = next();
        assertEquals(OrderInfoActivity.class, detail.getClass());
        until(() -> "待收货".equals(text(detail, R.id.tvState)));
        assertEquals("MO202412280003", text(detail, R.id.tvOrderCode));
        assertEquals("张伟", text(detail, R.id.tvUserName));
        assertEquals("广东省深圳市南山区科技园南区深南大道10000号", text(detail, R.id.tvAddress));
        assertTrue(shows(detail, "米其林 XZE2+ 全钢子午线货车轮胎"));
        // This is the same total the deduction test builds from two tyres and delivery.
        assertEquals("¥5206.0", text(detail, R.id.tvTotalPrice));
        // The countdown text is captured and the clock moved two seconds; a different text proves
        // the countdown ticks.
        String countDown = text(detail, R.id.tvCountDown);
        assertTrue(countDown, countDown.contains("自动"));
        advance(Duration.ofSeconds(2));
        assertNotEquals(countDown, text(detail, R.id.tvCountDown));

        click(detail, R.id.tvWlBtn);
        Activity tracking = next();
        assertEquals(OrderLogisticsActivity.class, tracking.getClass());
        until(() -> "顺丰速运".equals(text(tracking, R.id.tvName)));
        assertEquals("SF1402233560818", text(tracking, R.id.tvCode));
        waitForText(tracking, "顺丰速运已收取快件");

        // The detail stays in the stack under the tracking screen, so its button can still be
        // clicked. In this state it confirms receipt, and afterwards it becomes 立即评价.
        click(detail, R.id.tvBtn);
        confirm();
        until(() -> "待评价".equals(text(detail, R.id.tvState)));
        assertEquals("立即评价", text(detail, R.id.tvBtn));
    }

    // 立即评价 lists the order's products; each is rated and commented, the first gets a photo (picked from
    // the device's pictures, compressed and uploaded); 提交 records the reviews with the photo and 待评价 drops the order
    @Test
    public void orderIsReviewedWithAPhoto() throws IOException {
        Activity orders = openOrders(R.id.ll_dpj);
        tap(row(page(orders), "博世 重卡陶瓷刹车片"), "立即评价");
        Activity review = next();
        assertEquals(OrderProductEvaluateActivity.class, review.getClass());
        View products = review.findViewById(R.id.recyclerView);
        waitForText(products, "博世 风翼无骨雨刮器");
        // Both products get four stars, which the screen labels 好.
        for (String product : new String[]{"博世 重卡陶瓷刹车片", "博世 风翼无骨雨刮器"}) {
            View item = row(products, product);
            tapStar(item.findViewById(R.id.ratingBar), 4);
            assertEquals("好", text(item, R.id.tvInfo));
            ((EditText) item.findViewById(R.id.etComment)).setText("质量不错，安装方便");
        }

        // The camera and storage permissions are granted up front so the photo flow is not stopped
        // by permission requests.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        saveAPicture("brake.png");
        ViewGroup photos = row(products, "博世 重卡陶瓷刹车片").findViewById(R.id.recyclerView);
        // The grid's first cell opens the picker. After a pick the grid holds two cells, and the
        // first one, now the photo, shows its close button.
        tap(photos.getChildAt(0).findViewById(R.id.ll_main));
        Activity picker = next();
        // The picker's content root is a ListView whose items are file names.
        ListView pictures = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        int position = -1;
        // Keeps the last index whose item equals the file name, or -1 if there is none.
        for (int i = 0; i < pictures.getCount(); i++) {
            position = "brake.png".equals(pictures.getItemAtPosition(i)) ? i : position;
        }
        pictures.performItemClick(null, position, position);
        returnResult(review, picker);
        until(() -> photos.getChildCount() == 2);
        assertEquals(View.VISIBLE, photos.getChildAt(0).findViewById(R.id.iv_close).getVisibility());

        click(review, R.id.tvRight);
        until(() -> "成功".equals(lastToast()));
        // After a successful submit the review screen finishes itself.
        assertTrue(review.isFinishing());
        until(() -> find(page(orders), "博世 重卡陶瓷刹车片") == null);
        JsonObject reviewed = null;
        // Looks for the stored evaluation of the first item. Entries without itemCode compare as
        // null and are skipped, and the last match wins. If nothing matches, reviewed stays null
        // and the next line throws.
        for (JsonElement evaluation : server.state().getAsJsonObject("mall").getAsJsonArray("evaluations")) {
            JsonObject e = evaluation.getAsJsonObject();
            if ("MO202412150004-1".equals(e.has("itemCode") ? e.get("itemCode").getAsString() : null)) {
                reviewed = e;
            }
        }
        // Stars are stored ten points each: four stars become 40.
        assertEquals(40, reviewed.get("commentStar").getAsInt());
        // The single picked photo must have been uploaded and recorded as one URL.
        assertEquals(1, reviewed.getAsJsonArray("picUrl").size());
    }

    // 申请售后 on an item of a finished order: a reason needs a refund type first, and the reasons follow the type
    @Test
    public void afterSaleReasonFollowsTheRefundType() {
        Activity orders = openOrders(R.id.tvOrderAll);
        tap(row(page(orders), "长城 85W-90 GL-5 重负荷齿轮油"));
        Activity detail = next();
        tap(detail, "申请售后");
        Activity sale = next();
        assertEquals(OrderSaleCreateActivity.class, sale.getClass());
        assertEquals("长城 85W-90 GL-5 重负荷齿轮油", text(sale, R.id.tvProductName));
        click(sale, R.id.llReason);
        // Choosing a reason before a refund type is refused with this toast.
        assertEquals("请选择退款类型", lastToast());
        click(sale, R.id.tvType1);
        click(sale, R.id.llReason);
        // The reason dialog counts as ready only when it is the latest dialog, is showing and
        // contains the list.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null);
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        until(() -> reasons.getChildCount() > 0);
        assertTrue(find(reasons, "未收到货") != null);
        // The first refund type offers 未收到货 but not 商品质量问题, which shows that the reasons depend on
        // the type.
        assertTrue(find(reasons, "商品质量问题") == null);
        // The fourth reason for this type; its text is checked before it is clicked.
        int position = 3;
        assertEquals("不想要了", text(reasons.getChildAt(position), R.id.tvInfo));
        reasons.performItemClick(reasons.getChildAt(position), position, position);
        assertEquals("不想要了", text(sale, R.id.tvReason));
    }

    /** From the shop's mine tab, the entry (全部订单 or a status) opens my orders, their first page loaded. */
    private static Activity openOrders(int entry) {
        Activity shop = openShop();
        tab(shop, 3);
        click(shop, entry);
        Activity orders = next();
        assertEquals(OrderListActivity.class, orders.getClass());
        return orders;
    }

    /** A finger lifted on star n (1-5) of a rating bar. */
    private static void tapStar(View bar, int n) {
        // The stars are the bar's children, so star n is child n-1; for example n=4 touches the
        // fourth child.
        View star = ((ViewGroup) bar).getChildAt(n - 1);
        // Touches the star's horizontal centre, for example left 120 and width 40 give x 140; y 1
        // sits just inside the top edge.
        float x = star.getLeft() + star.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time act as a tap; the trailing 0 is the meta
        // state.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
    }

    /** A picture in the device's public Pictures folder (the picker lists it), a PNG the server draws. */
    private static void saveAPicture(String name) throws IOException {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Fails unless the folder already exists or can be created.
        assertTrue(folder.isDirectory() || folder.mkdirs());
        // Fetches the named image from the server's /mall/img/ path and copies its bytes whole
        // into the folder under the same name.
        try (InputStream in = new URL(server.url() + "/mall/img/" + name).openStream();
             OutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write(in.readAllBytes());
        }
    }
}
