/*
 * Walks the mall's buying flow. It covers choosing options and quantity in the detail's dialog
 * fragment, and the cart tab with its shop-scoped selection, quantity and delete controls. It also
 * covers the confirm-order screen, whose address, invoice and service-point screens report back
 * through returnResult. Server-side effects are checked through server.state(), and serverStep
 * marks a payment as paid before the clock is advanced so the app's payment wait can finish.
 * openDetail and reopenShop build on the base class's openShop, and newestOrder reads the last
 * order the test server stored.
 */
package com.allevel.logistics.ui.mall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import com.allevel.logistics.R;
import com.allevel.logistics.ui.mall.ui.address.AddressListActivity;
import com.allevel.logistics.ui.mall.ui.cart.ConfirmOrderActivity;
import com.allevel.logistics.ui.mall.ui.cart.subInfo.InvoiceActivity;
import com.allevel.logistics.ui.mall.ui.cart.subInfo.SearchServicePontActivity;
import com.allevel.logistics.ui.mall.ui.index.MainActivity;
import com.allevel.logistics.ui.mall.ui.order.OrderListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Buying: options, cart, checkout, the order's delivery, address, service point and invoice, submit and pay. */
public class MallBuyTest extends MallTestBase {

    /**
     * These product names are used both to find tiles in the shop and to find lines in the cart.
     */
    private static final String TIRE = "米其林 XZE2+ 全钢子午线货车轮胎";
    private static final String WIPER = "博世 风翼无骨雨刮器";
    private static final String OIL = "长城 尊龙 CI-4 柴油机油";

    // options and quantity priced per SKU, added to the cart from the dialog and (default options) from the
    // detail; the cart shows both lines
    @Test
    public void optionsAndQuantityGoIntoTheCart() {
        Activity detail = openDetail(TIRE);
        click(detail, R.id.choosePropertyTv);
        // The option dialog is a dialog fragment on the detail, and its view is searched like any
        // other layout.
        View dialog = dialogFragment(detail);
        tap(dialog, "11R22.5");
        // Picking the size loads that SKU's stock and price, so the stock text marks the SKU as
        // loaded.
        until(() -> "库存 8".equals(text(dialog, R.id.tvStock)));
        assertEquals("¥2399.0", text(dialog, R.id.tvPrice));
        // At quantity 1 the minus button is refused with a toast, so the count stays 1 until plus
        // makes it 2.
        tap(dialog.findViewById(R.id.reduceTv));
        assertEquals("不能再减了哦", lastToast());
        tap(dialog.findViewById(R.id.additionTv));
        assertEquals("2", text(dialog, R.id.countTv));
        tap(dialog, "加入购物车");
        until(() -> "成功加入购物车".equals(lastToast()));

        // The toast count is noted first, because the add from the detail button is checked only
        // by a new toast appearing, not by its text.
        int toasts = ShadowToast.shownToastCount();
        click(detail, R.id.tvAddToCar);
        until(() -> ShadowToast.shownToastCount() > toasts);
        click(detail, R.id.llGotoCart);
        Activity shop = next();
        assertEquals(MainActivity.class, shop.getClass());
        View cart = shop.findViewById(R.id.expandableListView);
        waitForText(cart, TIRE);
        // The two cart lines are told apart by price: ¥2399.0 is the chosen size at quantity 2,
        // and ¥2599.0 is the default options at quantity 1.
        assertEquals("2", text(row(cart, TIRE, "¥2399.0"), R.id.et_count));
        assertEquals("1", text(row(cart, TIRE, "¥2599.0"), R.id.et_count));
    }

    // buy now opens the order with the default address and its delivery fee; submitted and paid
    // by deduction (the payment is made paid on the server's side), the order shows among my orders as 待发货
    @Test
    public void buyNowSubmitAndPay() throws IOException {
        Activity detail = openDetail("壳牌 劲霸 R4 柴油机油 18L");
        click(detail, R.id.buyNow);
        Activity confirm = next();
        assertEquals(ConfirmOrderActivity.class, confirm.getClass());
        // The delivery fee appearing marks the screen as loaded; the final price is the item plus
        // the fee, 729 + 12 = 741.
        until(() -> "¥12.0".equals(text(confirm, R.id.tvTransportPrice)));
        assertEquals("广东省深圳市南山区科技园南区深南大道10000号", text(confirm, R.id.tvMyAddress));
        assertEquals("1件", text(confirm, R.id.tvCount));
        assertEquals("¥729.0", text(confirm, R.id.tvPrice));
        assertEquals("¥741.0", text(confirm, R.id.tvFinalPrice));

        click(confirm, R.id.tvSubmit);
        View payment = dialogFragment(confirm);
        until(() -> "¥741.0".equals(text(payment, R.id.tvPrice)));
        tap(payment.findViewById(R.id.payNow));
        // After pay now, a progress dialog shows while the app waits for the payment, and the test
        // step then marks the newest order paid on the server.
        until(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        serverStep("/test/setPaid", newestOrder().get("orderCode").getAsString());
        // Advancing five seconds lets the delayed work scheduled after paying run and see the paid
        // state.
        advance(Duration.ofSeconds(5));
        until(() -> "支付成功".equals(lastToast()));
        assertTrue(confirm.isFinishing());

        // Once payment succeeds, the confirm screen finishes and the order list is the next screen
        // started.
        Activity orders = next();
        assertEquals(OrderListActivity.class, orders.getClass());
        waitForText(orders, "壳牌 劲霸 R4 柴油机油 18L");
        assertEquals("待发货", text(row(orders.findViewById(R.id.recyclerView), "壳牌 劲霸 R4 柴油机油 18L"), R.id.tvStateName));
    }

    // the cart groups lines by shop; ticking a line totals it, ticking another shop's line keeps only that
    // one (one shop per checkout); 结算 opens the order with the ticked line only
    @Test
    public void cartSelectionChecksOutOneShop() {
        Activity shop = openShop();
        tab(shop, 2);
        View cart = shop.findViewById(R.id.expandableListView);
        waitForText(cart, WIPER);
        // Both shop headers are shown, which confirms that the cart groups its lines by shop.
        assertTrue(shows(shop, "顺驰汽配专营店"));
        assertTrue(shows(shop, "长城润滑油旗舰店"));
        click(shop, R.id.btn_settlement);
        // Checking out with nothing ticked is refused with a toast.
        assertEquals("请先选择商品", lastToast());

        tap(row(cart, WIPER).findViewById(R.id.cb_item));
        assertEquals("¥118.0", text(shop, R.id.tv_all_money));
        // Ticking a line from the other shop replaces the selection: the total moves from ¥118.0
        // to ¥689.0, the oil line alone, and not to the 807 of both.
        tap(row(cart, OIL).findViewById(R.id.cb_item));
        assertEquals("¥689.0", text(shop, R.id.tv_all_money));

        click(shop, R.id.btn_settlement);
        Activity confirm = next();
        assertEquals(ConfirmOrderActivity.class, confirm.getClass());
        waitForText(confirm, OIL);
        // Only the ticked line from the last shop reaches the order.
        assertFalse(shows(confirm, WIPER));
        assertEquals("1件", text(confirm, R.id.tvCount));
    }

    // a ticked line removed with its delete icon leaves the shown total
    @Test
    public void deletedTickedLineLeavesTheTotal() {
        Activity shop = openShop();
        tab(shop, 2);
        View cart = shop.findViewById(R.id.expandableListView);
        waitForText(cart, WIPER);
        tap(row(cart, WIPER).findViewById(R.id.cb_item));
        assertEquals("¥118.0", text(shop, R.id.tv_all_money));
        tap(row(cart, WIPER).findViewById(R.id.img_delete));
        // The deleted line's amount leaves the total, which drops from ¥118.0 to ¥0.0.
        assertEquals("¥0.0", text(shop, R.id.tv_all_money));
    }

    // the - button stops at 1; + sends the new quantity, which the cart shows when opened again (then - takes it back)
    @Test
    public void cartQuantityChanges() {
        Activity shop = openShop();
        tab(shop, 2);
        View cart = shop.findViewById(R.id.expandableListView);
        waitForText(cart, OIL);
        tap(row(cart, OIL).findViewById(R.id.tv_reduce));
        // At quantity 1 the minus button is refused with a toast.
        assertEquals("不能再減了", lastToast());
        tap(row(cart, OIL).findViewById(R.id.tv_add));
        assertEquals("2", text(row(cart, OIL), R.id.et_count));

        // Reopening the shop reloads the cart, so a 2 shown there is the quantity the server kept.
        Activity again = reopenShop(shop);
        tab(again, 2);
        View cartAgain = again.findViewById(R.id.expandableListView);
        waitForText(cartAgain, OIL);
        assertEquals("2", text(row(cartAgain, OIL), R.id.et_count));
        tap(row(cartAgain, OIL).findViewById(R.id.tv_reduce));
        assertEquals("1", text(row(cartAgain, OIL), R.id.et_count));
    }

    // in 管理 mode the ticked line is deleted and the cart reloads without it
    @Test
    public void cartDeletesTickedLines() {
        Activity detail = openDetail("米其林 浩悦4 轿车轮胎");
        click(detail, R.id.tvAddToCar);
        until(() -> "成功加入购物车".equals(lastToast()));
        click(detail, R.id.llGotoCart);
        Activity shop = next();
        View cart = shop.findViewById(R.id.expandableListView);
        waitForText(cart, "米其林 浩悦4 轿车轮胎");
        // 管理 switches the cart into manage mode, whose label then reads 完成 and whose bottom button
        // deletes the ticked lines.
        tap(shop, "管理");
        assertEquals("完成", text(shop, R.id.tvManageCar));
        tap(row(cart, "米其林 浩悦4 轿车轮胎").findViewById(R.id.cb_item));
        click(shop, R.id.btn_delete);
        until(() -> "已成功删除".equals(lastToast()));
        // find returns null once the reloaded cart no longer holds the line.
        until(() -> find(cart, "米其林 浩悦4 轿车轮胎") == null);
    }

    // another address re-prices the delivery; 服务点安装 needs a service point; the invoice is
    // filled and kept; the order is submitted to the point (no delivery fee) with the invoice
    @Test
    public void orderOptionsAddressServicePointAndInvoice() {
        Activity detail = openDetail("玲珑 LLD37 货车驱动轮胎");
        click(detail, R.id.buyNow);
        Activity confirm = next();
        // ¥8.0 is the fee for the default address and marks the screen as loaded.
        until(() -> "¥8.0".equals(text(confirm, R.id.tvTransportPrice)));

        click(confirm, R.id.tvChooseAddress);
        Activity addresses = next();
        assertEquals(AddressListActivity.class, addresses.getClass());
        tap(addresses, "北京市北京市朝阳区建国路88号SOHO现代城");
        assertTrue(addresses.isFinishing());
        // The picked address reaches the confirm screen through returnResult, and the fee is then
        // recomputed: item 1599 + fee 15 = 1614.
        returnResult(confirm, addresses);
        until(() -> "¥15.0".equals(text(confirm, R.id.tvTransportPrice)));
        assertEquals("¥1614.0", text(confirm, R.id.tvFinalPrice));

        click(confirm, R.id.llInvoice);
        Activity invoice = next();
        assertEquals(InvoiceActivity.class, invoice.getClass());
        click(invoice, R.id.tvSure);
        // The invoice form rejects an empty title before anything else.
        assertEquals("请输入发票抬头", lastToast());
        type(invoice, R.id.etRiseName, "深圳顺达物流有限公司");
        type(invoice, R.id.etTaxNumber, "91440300MA5F12345X");
        type(invoice, R.id.etPhone, "13800000001");
        type(invoice, R.id.etEmail, "finance@example.com");
        click(invoice, R.id.tvSure);
        returnResult(confirm, invoice);
        assertEquals("深圳顺达物流有限公司", text(confirm, R.id.tvInvoiceHint));

        tap(confirm, "服务点安装");
        click(confirm, R.id.tvSubmit);
        // Choosing 服务点安装 makes a service point mandatory, so submitting without one is refused.
        assertEquals("请选择服务点", lastToast());
        click(confirm, R.id.llServicePoint);
        Activity points = next();
        assertEquals(SearchServicePontActivity.class, points.getClass());
        waitForText(points, "顺驰宝安服务点");
        // One point from the fixture is absent from the search list, so the list is filtered and
        // not the full set.
        assertFalse(shows(points, "长城朝阳换油中心"));
        tap(points, "顺驰南山服务点");
        returnResult(confirm, points);
        assertEquals("广东省深圳市南山区西丽街道留仙大道3168号", text(confirm, R.id.servicePointTv));

        click(confirm, R.id.tvSubmit);
        View payment = dialogFragment(confirm);
        // The payment shows ¥1599.0, the item alone, because delivery to a service point adds no
        // fee.
        until(() -> "¥1599.0".equals(text(payment, R.id.tvPrice)));
        JsonObject order = newestOrder();
        // The stored order records the SERVICE_POINT type together with the invoice title entered
        // above.
        assertEquals("SERVICE_POINT", order.get("orderType").getAsString());
        assertEquals("深圳顺达物流有限公司", order.getAsJsonObject("invoice").get("invoiceTitle").getAsString());
    }

    /** From the shop's home, the product's tile opens its detail, loaded. */
    private static Activity openDetail(String product) {
        Activity shop = openShop();
        tap(shop, product);
        Activity detail = next();
        // The product name in the detail header appearing marks the detail as loaded.
        until(() -> product.equals(text(detail, R.id.productNameTv)));
        return detail;
    }

    /** The user leaves the shop (its back arrow), picks another home tab and the service tab again. */
    private static Activity reopenShop(Activity shop) {
        click(shop, R.id.ivBack);
        // Switching to the me tab and back to the service tab starts the shop again as a new
        // activity.
        click(home, R.id.tvTabMe);
        click(home, R.id.tvTabService);
        Activity again = next();
        waitForText(again, "热销推荐");
        return again;
    }

    private static JsonObject newestOrder() {
        JsonArray orders = server.state().getAsJsonObject("mall").getAsJsonArray("orders");
        // The last element of the server's order list is taken as the newest, so the list must not
        // be empty.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }
}
