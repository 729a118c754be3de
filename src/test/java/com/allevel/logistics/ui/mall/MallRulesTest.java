/*
 * Checks the refusals the shop makes at its limits: an option combination with no stock, a
 * deduction balance below the order total, a cart emptied of every line, and an empty search
 * keyword. Where a refusal must also stop navigation, the test clears Robolectric's record of
 * started activities first and then asserts that none was started, besides checking the toast.
 */
package com.allevel.logistics.ui.mall;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.allevel.logistics.R;
import com.allevel.logistics.ui.mall.ui.cart.ConfirmOrderActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules the shop's jobs rest on: stock, the deduction balance, the empty cart, the search keyword. */
public class MallRulesTest extends MallTestBase {

    // an option combination out of stock is neither added to the cart nor bought
    @Test
    public void outOfStockOptionsAreRefused() {
        Activity shop = openShop();
        tap(shop, "玲珑 LLD37 货车驱动轮胎");
        Activity detail = next();
        until(() -> "玲珑 LLD37 货车驱动轮胎".equals(text(detail, R.id.productNameTv)));
        click(detail, R.id.choosePropertyTv);
        // Adding with no option chosen is refused with 请选择商品属性 before any stock check.
        View dialog = dialogFragment(detail);
        tap(dialog, "加入购物车");
        assertEquals("请选择商品属性", lastToast());
        tap(dialog, "295/80R22.5");
        tap(dialog, "块状花纹");
        // This size and tread combination has stock 0.
        until(() -> "库存 0".equals(text(dialog, R.id.tvStock)));
        tap(dialog, "加入购物车");
        until(() -> "库存不足".equals(lastToast()));
        // Cleared here so that only an activity started by 立即购买 would be recorded.
        shadowOf(app()).clearNextStartedActivities();
        tap(dialog, "立即购买");
        until(() -> "库存不足".equals(lastToast()));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    // the deduction is offered only when the balance covers the order (2 tyres and delivery: ¥5206 > ¥5000)
    @Test
    public void deductionNeedsEnoughBalance() {
        Activity shop = openShop();
        tap(shop, "米其林 XZE2+ 全钢子午线货车轮胎");
        Activity detail = next();
        until(() -> "米其林 XZE2+ 全钢子午线货车轮胎".equals(text(detail, R.id.productNameTv)));
        click(detail, R.id.choosePropertyTv);
        View dialog = dialogFragment(detail);
        tap(dialog, "12R22.5");
        // additionTv raises the quantity to 2.
        tap(dialog.findViewById(R.id.additionTv));
        tap(dialog, "立即购买");
        Activity confirm = next();
        assertEquals(ConfirmOrderActivity.class, confirm.getClass());
        until(() -> "¥5206.0".equals(text(confirm, R.id.tvFinalPrice)));
        click(confirm, R.id.tvSubmit);
        View payment = dialogFragment(confirm);
        until(() -> "¥5206.0".equals(text(payment, R.id.tvPrice)));
        // The balance shows 5000, below the 5206.0 total, so switching on the deduction is
        // refused.
        assertEquals("¥5000", text(payment, R.id.tvBalance));
        tap(payment.findViewById(R.id.scb_deduction));
        assertEquals("当前可抵扣金额不足", lastToast());
    }

    // with every line deleted the cart shows its empty view, whose 去逛逛 goes to the shop's home tab
    @Test
    public void emptiedCartLeadsBackToTheShop() {
        Activity shop = openShop();
        tab(shop, 2);
        waitForText(shop.findViewById(R.id.expandableListView), "博世 风翼无骨雨刮器");
        tap(shop, "管理");
        // Selecting all and deleting removes every line, which is what brings up the empty view.
        tap(shop.findViewById(R.id.cb_select_all));
        click(shop, R.id.btn_delete);
        until(() -> shop.findViewById(R.id.llEmptyCart).getVisibility() == View.VISIBLE);
        click(shop, R.id.tvGoShopping);
        // 去逛逛 switches the pager back to item 0 instead of starting another activity.
        assertEquals(0, ((ViewPager) shop.findViewById(R.id.mViewPager)).getCurrentItem());
    }

    // an empty keyword is not searched
    @Test
    public void emptyKeywordIsNotSearched() {
        Activity shop = openShop();
        tap(shop, "搜索商品或店铺");
        Activity search = next();
        // Cleared after the search screen has opened, so only an activity started by the empty
        // search would be recorded.
        shadowOf(app()).clearNextStartedActivities();
        search(search, R.id.etSearch, "");
        assertEquals("请输入关键词", lastToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
