/*
 * Robolectric UI tests of the mall's vehicle repair screens, checked against the data the test
 * server holds. openServices and openRepairOrders start from the shop home and land on a loaded
 * services list or the repair order list, and each test goes on from there. Booking dialogs are
 * located through dialogShown, which reads the DialogFragment held under the tag "tag" in the
 * activity's fragment manager. The booking test also reads and changes server state directly, so
 * its taps and server steps must run in the order written.
 */
package com.allevel.logistics.ui.mall;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.view.View;

import com.allevel.logistics.R;
import com.allevel.logistics.ui.mall.ui.repair.ConfirmRepairOrderActivity;
import com.allevel.logistics.ui.mall.ui.repair.RepairIndexActivity;
import com.allevel.logistics.ui.mall.ui.repair.RepairSerivceDetailActivity;
import com.allevel.logistics.ui.mall.ui.repair.RepairShopDetailActivity;
import com.allevel.logistics.ui.mall.ui.repair.order.OrderInfoActivity;
import com.allevel.logistics.ui.mall.ui.repair.order.RepairOrderListActivity;
import com.allevel.logistics.ui.mall.widget.repair.PayRepairFragment;
import com.allevel.logistics.ui.mall.widget.repair.RepairUntilEnsureFragment;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Vehicle repair: services, a service's detail and shop, booking (shop confirmation, payment), repair orders. */
public class MallRepairTest extends MallTestBase {

    /**
     * Seeded service name used on the list, the detail, the shop page and the order list; its
     * price shows as ¥300.0 throughout.
     */
    private static final String SERVICE = "轮胎动平衡及四轮定位";

    // 车辆维修 lists the services; one's detail shows price and shop, counts its quantity; the shop's page
    // shows its badges and services and searches them
    @Test
    public void repairServicesDetailAndShop() {
        Activity services = openServices();
        assertTrue(shows(services, "危化品罐车年检前检测"));
        // The row is found by its text inside the list; the view called tvSoldNumber holds the
        // service's type label here, not a count.
        View row = row(services.findViewById(R.id.recyclerView), SERVICE);
        assertEquals("¥300.0", text(row, R.id.tvGoodsPrice));
        assertEquals("轮胎服务", text(row, R.id.tvSoldNumber));
        tap(row);
        Activity detail = next();
        assertEquals(RepairSerivceDetailActivity.class, detail.getClass());
        // The detail screen fills in after it opens, so the name is awaited before the price and
        // shop are read.
        until(() -> SERVICE.equals(text(detail, R.id.productNameTv)));
        assertEquals("¥300.0", text(detail, R.id.priceTv));
        assertEquals("鑫达重卡维修中心", text(detail, R.id.tvShopName));
        // The quantity starts at 1: reducing is refused with a toast, and one add makes it 2.
        click(detail, R.id.tv_reduce);
        assertEquals("不能再减了", lastToast());
        click(detail, R.id.tv_add);
        assertEquals("2", text(detail, R.id.et_count));

        click(detail, R.id.llShopBaseInfo);
        Activity shop = next();
        assertEquals(RepairShopDetailActivity.class, shop.getClass());
        until(() -> "鑫达重卡维修中心".equals(text(shop, R.id.tvShopName)));
        assertEquals("店铺地址：广东省深圳市宝安区福永街道107国道旁鑫达汽修厂", text(shop, R.id.tvShopAddress));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.tv2).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.tv3).getVisibility());
        waitForText(shop, "刹车系统检修");
        assertFalse(shows(shop, "罐体阀门更换"));
        search(shop, R.id.etSearch, "刹车");
        // Waits for SERVICE to drop out, since its name lacks 刹车; waiting on 刹车系统检修 alone would
        // pass at once, because that row was already shown before the search.
        until(() -> find(shop.findViewById(R.id.recyclerView), SERVICE) == null);
        assertTrue(shows(shop, "刹车系统检修"));
    }

    // a booking waits for the shop (刷新 keeps waiting); once the shop confirms, 刷新 offers the
    // deduction payment; paid (made paid on the server's side) it shows among the repair orders as 已完成
    @Test
    public void bookingWaitsForTheShopThenIsPaid() throws IOException {
        Activity services = openServices();
        tap(services, "重卡全车保养（含机油机滤）");
        Activity detail = next();
        // The price is awaited so that add and buy act on a loaded detail.
        until(() -> "¥880.0".equals(text(detail, R.id.priceTv)));
        click(detail, R.id.tv_add);
        click(detail, R.id.buyNow);
        Activity confirm = next();
        assertEquals(ConfirmRepairOrderActivity.class, confirm.getClass());
        assertEquals("2", text(confirm, R.id.tv_count));
        // Two of ¥880.0 make ¥1760.0.
        assertEquals("¥1760.0", text(confirm, R.id.tvFinalPrice));

        click(confirm, R.id.tvSubmit);
        View waiting = dialog(confirm, RepairUntilEnsureFragment.class);
        assertEquals("¥1760.0", text(waiting, R.id.tvPrice));
        tap(waiting, "刷新");
        // The shop has not confirmed yet, so 刷新 leaves the waiting dialog in place.
        assertTrue(dialogShown(confirm) instanceof RepairUntilEnsureFragment);

        // Takes the new booking's code as the last entry of the server's repairOrders, which holds
        // only if the submit appended it there.
        JsonArray orders = server.state().getAsJsonObject("mall").getAsJsonArray("repairOrders");
        String code = orders.get(orders.size() - 1).getAsJsonObject().get("orderCode").getAsString();
        // Only after this server step does the second 刷新 bring up the pay dialog.
        serverStep("/test/shopConfirm", code);
        tap(waiting, "刷新");
        View pay = dialog(confirm, PayRepairFragment.class);
        tap(pay.findViewById(R.id.payNow));
        // The progress dialog shows the payment request is under way; the order is made paid only
        // after that.
        until(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        serverStep("/test/setPaid", code);
        // Moves the clock on 5 s so that delayed work queued by the screen runs before the toast
        // is awaited.
        advance(Duration.ofSeconds(5));
        until(() -> "支付成功".equals(lastToast()));
        assertTrue(confirm.isFinishing());
        Activity list = next();
        assertEquals(RepairOrderListActivity.class, list.getClass());
        View rows = list.findViewById(R.id.recyclerView);
        waitForText(rows, "重卡全车保养（含机油机滤）");
        // Matching on both the name and 已完成 picks the finished order; its quantity is the 2 chosen
        // on the detail.
        assertEquals("2", text(row(rows, "重卡全车保养（含机油机滤）", "已完成"), R.id.tvProductCount));
    }

    // 待确认 lists the order waiting for the shop; its 取消订单, confirmed, cancels it and the list drops it;
    // under 已取消 a cancelled order's 删除订单 deletes it
    @Test
    public void repairOrdersAreCancelledAndDeleted() {
        Activity list = openRepairOrders();
        tap(list, "待确认");
        // The page view of the tab that was just selected.
        View waiting = page(list);
        tap(row(waiting, "重卡全车保养（含机油机滤）", "待确认"), "取消订单");
        // Accepts the confirmation dialog that 取消订单 opens.
        confirm();
        until(() -> "操作成功".equals(lastToast()));
        // The page should no longer show the 待确认 text anywhere once the list has reloaded.
        until(() -> find(waiting, "待确认") == null);

        tap(list, "已取消");
        View cancelled = page(list);
        tap(row(cancelled, "刹车系统检修"), "删除订单");
        confirm();
        until(() -> find(cancelled, "刹车系统检修") == null);
    }

    // a repair order's detail (status, service, amounts, shop, times); 取消订单 there, confirmed, shows it
    // cancelled with 删除订单
    @Test
    public void repairOrderDetailIsCancelled() {
        Activity list = openRepairOrders();
        View all = page(list);
        tap(row(all, SERVICE));
        Activity detail = next();
        assertEquals(OrderInfoActivity.class, detail.getClass());
        until(() -> "待付款".equals(text(detail, R.id.tvState)));
        assertEquals(SERVICE, text(detail, R.id.tv_good_name));
        assertEquals("x2", text(detail, R.id.tv_count));
        // The seeded order has 2 of the ¥300.0 service, so the total is ¥600.0.
        assertEquals("¥600.0", text(detail, R.id.tvTotalPrice));
        assertEquals("刘建国", text(detail, R.id.tvShopKeeper));
        assertEquals("13912345678", text(detail, R.id.tvMobile));
        assertEquals("广东省深圳市宝安区福永街道107国道旁鑫达汽修厂", text(detail, R.id.tvShopAddress));
        assertEquals("RO202501040002", text(detail, R.id.tvOrderCode));
        assertEquals("2025-01-04 13:40:25", text(detail, R.id.tvTimeConfirm));

        click(detail, R.id.tvCancelBtn);
        confirm();
        until(() -> "已取消".equals(text(detail, R.id.tvState)));
        // After the cancel, the same button now offers deletion.
        assertEquals("删除订单", text(detail, R.id.tvCancelBtn));
        assertEquals("用户取消", text(detail, R.id.tvCancelReason));
    }

    /** The shop home's 车辆维修 entrance opens the repair services, loaded. */
    private static Activity openServices() {
        Activity shop = openShop();
        tap(shop, "车辆维修");
        Activity services = next();
        assertEquals(RepairIndexActivity.class, services.getClass());
        waitForText(services, SERVICE);
        return services;
    }

    /** The mine tab's 维修订单 全部订单 opens the repair orders, loaded. */
    private static Activity openRepairOrders() {
        Activity shop = openShop();
        tab(shop, 3);
        click(shop, R.id.tvOrderAllRepair);
        Activity list = next();
        assertEquals(RepairOrderListActivity.class, list.getClass());
        return list;
    }

    /**
     * Returns null when nothing is held under "tag"; the cast throws if that tag holds a fragment
     * that is not a DialogFragment.
     */
    private static DialogFragment dialogShown(Activity activity) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("tag");
    }

    /** The view of the dialog of that kind once the activity shows it. */
    private static View dialog(Activity activity, Class<? extends DialogFragment> kind) {
        // Also waits for the view, because the fragment can be found before its view exists, and
        // dialog would then return null.
        until(() -> kind.isInstance(dialogShown(activity)) && dialogShown(activity).getView() != null);
        return dialogShown(activity).getView();
    }
}
