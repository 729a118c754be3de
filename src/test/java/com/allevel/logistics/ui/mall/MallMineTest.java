/*
 * Drives the shop's mine tab under Robolectric, on top of MallTestBase. Each test opens the shop,
 * switches to tab index 3, follows the screen an entry starts and asserts on view text, visibility
 * and toasts. The address tests share openAddresses, which returns the list activity only after
 * the default address is on screen, so later row lookups find loaded rows. The region picker is
 * walked by pick, which finds the dialog's ListView with the recursive listIn and clicks an entry
 * by matching its adapter text through position.
 */
package com.allevel.logistics.ui.mall;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.allevel.logistics.R;
import com.allevel.logistics.ui.mall.ui.address.AddressAddActivity;
import com.allevel.logistics.ui.mall.ui.address.AddressListActivity;
import com.allevel.logistics.ui.mall.ui.order.OrderSaleInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The shop's mine tab: the account summary, the after-sale entry and the addresses. */
public class MallMineTest extends MallTestBase {

    /**
     * The default address, whose row starts with its tvDef marker visible; the add, edit and
     * delete test expects it to still be listed at the end.
     */
    private static final String SHENZHEN = "广东省深圳市南山区科技园南区深南大道10000号";
    private static final String BEIJING = "北京市北京市朝阳区建国路88号SOHO现代城";

    // the mine tab shows the user, the points and a badge per order status; 退换/售后 opens the after-sale screen
    @Test
    public void mineTabShowsTheAccount() {
        Activity shop = openShop();
        tab(shop, 3);
        // The points line is the sign that the account has loaded, so the name is checked
        // afterwards without its own wait.
        until(() -> "积分：1280".equals(text(shop, R.id.tvIntegral)));
        assertEquals("张伟", text(shop, R.id.tvName));
        // Each of the four status badges must turn visible before its text is read, and every one
        // is expected to read 1.
        for (int badge : new int[]{R.id.tv_msg1, R.id.tv_msg2, R.id.tv_msg3, R.id.tv_msg4}) {
            until(() -> shop.findViewById(badge).getVisibility() == View.VISIBLE);
            assertEquals("1", text(shop, badge));
        }
        click(shop, R.id.ll_tk);
        Activity sale = next();
        assertEquals(OrderSaleInfoActivity.class, sale.getClass());
        assertEquals("售后服务", text(sale, R.id.tvTitle));
    }

    // the addresses list with the default marked; 设为默认 on another makes it the default
    @Test
    public void addressIsMadeDefault() {
        Activity list = openAddresses();
        // This row is reused for the tap, but after the change rows are looked up afresh in case
        // the list has rebound its views.
        View beijing = row(list.findViewById(R.id.recyclerView), BEIJING);
        assertEquals(View.GONE, beijing.findViewById(R.id.tvDef).getVisibility());
        assertEquals(View.VISIBLE, row(list.findViewById(R.id.recyclerView), SHENZHEN).findViewById(R.id.tvDef).getVisibility());
        tap(beijing, "设为默认");
        // The toast confirms the call succeeded; the marker then has to move, so afterwards
        // exactly one row shows tvDef.
        until(() -> "设置成功".equals(lastToast()));
        until(() -> row(list.findViewById(R.id.recyclerView), BEIJING).findViewById(R.id.tvDef).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(list.findViewById(R.id.recyclerView), SHENZHEN).findViewById(R.id.tvDef).getVisibility());
    }

    // a new address needs a name, an 11-digit phone and a region (picked level by level); saved, the list shows
    // it; edited, the change shows; deleted (confirmed), the list drops it
    @Test
    public void addressIsAddedEditedAndDeleted() {
        Activity list = openAddresses();
        click(list, R.id.tvAdd);
        Activity add = next();
        assertEquals(AddressAddActivity.class, add.getClass());
        // Submitting the empty form tests the validation order: name, then phone length, then
        // region. Each toast names only the first missing field, so the fields are filled one at a
        // time.
        click(add, R.id.tvAdd);
        assertEquals("请输入收货人名称", lastToast());
        type(add, R.id.etName, "李强");
        // Ten digits, one short of the required eleven, so this phone is refused.
        type(add, R.id.etPhone, "1380000000");
        click(add, R.id.tvAdd);
        assertEquals("请输入11位手机号码", lastToast());
        type(add, R.id.etPhone, "13800000002");
        click(add, R.id.tvAdd);
        assertEquals("请选择省市区", lastToast());
        click(add, R.id.tvCity);
        // One picker dialog serves every level: province, city and district are picked in turn
        // from the same dialog. The municipality name appears twice because it is both the
        // province and the city.
        Dialog picker = ShadowDialog.getLatestDialog();
        for (String place : new String[]{"上海市", "上海市", "浦东新区"}) {
            pick(picker, place);
        }
        // The form joins the picked parts with dashes, while the list row joins them and the
        // street with no separator, as the following waits expect.
        assertEquals("上海市-上海市-浦东新区", text(add, R.id.tvCity));
        type(add, R.id.etAddress, "世纪大道100号");
        click(add, R.id.tvAdd);
        until(() -> "成功".equals(lastToast()));
        // The new row is only expected after the add screen's result has been handed back to the
        // list.
        returnResult(list, add);
        View rows = list.findViewById(R.id.recyclerView);
        waitForText(rows, "上海市上海市浦东新区世纪大道100号");

        tap(row(rows, "上海市上海市浦东新区世纪大道100号"), "编辑");
        Activity edit = next();
        // 编辑 opens the form prefilled from the row; the street field filling in shows that the
        // address has loaded.
        until(() -> "世纪大道100号".equals(text(edit, R.id.etAddress)));
        assertEquals("上海市-上海市-浦东新区", text(edit, R.id.tvCity));
        type(edit, R.id.etAddress, "世纪大道200号");
        click(edit, R.id.tvAdd);
        // Saving an edit is not awaited through a toast; the screen finishing marks the save
        // instead.
        until(edit::isFinishing);
        returnResult(list, edit);
        waitForText(rows, "上海市上海市浦东新区世纪大道200号");

        tap(row(rows, "上海市上海市浦东新区世纪大道200号"), "编辑");
        Activity delete = next();
        // The right-hand title action reads 删除 only on the edit screen, so waiting for it also
        // waits for that screen to be ready.
        until(() -> "删除".equals(text(delete, R.id.tvRight)));
        click(delete, R.id.tvRight);
        // Cast to the support AlertDialog to reach its positive button and confirm the delete.
        android.support.v7.app.AlertDialog sure = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        sure.getButton(Dialog.BUTTON_POSITIVE).performClick();
        until(() -> "删除地址成功".equals(lastToast()));
        returnResult(list, delete);
        until(() -> find(rows, "上海市上海市浦东新区世纪大道200号") == null);
        // The default address must remain, so the delete removed only the new row.
        assertTrue(shows(list, SHENZHEN));
    }

    /** The mine tab's 收货地址 opens the addresses list, loaded. */
    private static Activity openAddresses() {
        Activity shop = openShop();
        tab(shop, 3);
        click(shop, R.id.ll_address);
        Activity list = next();
        assertEquals(AddressListActivity.class, list.getClass());
        waitForText(list, SHENZHEN);
        return list;
    }

    /** Taps the place in the region picker's list once that level is shown. */
    private static void pick(Dialog picker, String place) {
        // The list has no id to look up, so it is found by walking the dialog window's view tree.
        ListView places = listIn(picker.getWindow().getDecorView());
        // A level counts as shown once its list holds the place; clicking earlier would hit the
        // previous level's entries.
        until(() -> position(places, place) >= 0);
        int position = position(places, place);
        // The position serves as both position and id for the click.
        places.performItemClick(places.getChildAt(position), position, position);
        // A short clock advance lets the picker swap in the next level before the next pick
        // searches for it.
        advance(java.time.Duration.ofMillis(50));
    }

    /**
     * Returns the first index whose item, as String.valueOf text, equals text, or -1 when none
     * does; an empty list gives -1.
     */
    private static int position(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Depth-first search that returns the first ListView found, the root included, or null when
     * the tree holds none.
     */
    private static ListView listIn(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
