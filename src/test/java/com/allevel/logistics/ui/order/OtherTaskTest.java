/*
 * Each test logs in as driver1, opens a task from a row of the home order list, and finds parts of
 * the task screen with section(), which returns the inflated item holding a view with the given id
 * and text. Fields of the same item are then read from that returned view. After a confirm step
 * the screen finishes, and the test reopens the task from the same list row or point view to check
 * the new state. The expected values come from the data served for each task number, so the tests
 * hold only for that data.
 */
package com.allevel.logistics.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.allevel.logistics.R;
import com.allevel.logistics.ui.me.im.ChatActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** NON_OIL tasks of driver1, from the order centre's first page. */
public class OtherTaskTest extends OrderTestBase {

    /** The section of the task screen (one inflated item) whose view of that id shows text. */
    static View section(Activity screen, int id, String text) {
        // Only the direct children of ll_main are searched, but each child's findViewById looks
        // through its whole subtree. The first child whose view of that id shows the text wins,
        // and that child is returned rather than the matching view, so callers can read its other
        // fields.
        ViewGroup sections = screen.findViewById(R.id.ll_main);
        // The items appear once the screen's data has loaded, so the search waits until at least
        // one exists. After that it scans whatever items are present at that moment.
        waitFor(() -> sections.getChildCount() > 0);
        for (int i = 0; i < sections.getChildCount(); i++) {
            View view = sections.getChildAt(i).findViewById(id);
            if (view != null && hasText(view, text)) {
                return sections.getChildAt(i);
            }
        }
        // An AssertionError makes a missing section fail the test like a failed assert, instead of
        // handing null to the caller's next findViewById.
        throw new AssertionError("no section shows " + text);
    }

    // the start screen of a signed-in task (carrier, loading and unloading points, task), then "confirm loading"
    @Test
    public void theStartScreenShowsTheTaskAndConfirmsLoading() {
        Activity home = logIn("driver1");
        Activity task = opened(row(home, "RW202406110004"));
        // A task in the first-page list opens the start screen, not the in-transport task screen.
        assertEquals(OrderOtherInfoStartActivity.class, task.getClass());
        // The carrier item is found by its company name, and the contact name is read from the
        // same item.
        assertEquals("孙丽娟", text(section(task, R.id.tv_carrierCompany, "哈尔滨易捷商贸配送中心"), R.id.tv_carrierName));
        assertEquals("501.5kg", text(section(task, R.id.tv_zhxx_point, "易捷哈尔滨配送中心"), R.id.tv_zhxx_weight));
        // section() throws if the point is absent, so these two calls need no assert; they prove
        // both unloading points are listed.
        section(task, R.id.tv_xhxx_receivingPoint, "易捷友谊路便利店");
        section(task, R.id.tv_xhxx_receivingPoint, "易捷三环便利店");
        // The unloading point count of 2 matches the two points checked above.
        assertEquals("2", text(section(task, R.id.tv_rwxx_taskNumber, "RW202406110004"), R.id.tv_rwxx_unloadPointCount));

        assertEquals("确认装车", text(task, R.id.mSubmit));
        // Tapping shows a confirmation whose message must match, then a toast on success.
        click(task, R.id.mSubmit);
        confirm("确认装车已完成吗？");
        assertToast("装车成功，一路平安！");
        // The start screen finishes itself once loading is confirmed.
        assertTrue(task.isFinishing());
        // Switching the home list to the in-transport tab shows the same task with the
        // in-transport sub-status, so the change reached the list.
        tapText(home, "运输中");
        assertEquals("运输中", text(row(home, "RW202406110004"), R.id.tv_orderSubStatusName));
    }

    // a task in transport: on one unloading point "confirm delivered", then "confirm unloaded"
    @Test
    public void anUnloadingPointIsDeliveredThenUnloaded() {
        Activity home = logIn("driver1");
        // Task RW202406110005 is only looked up after switching to the in-transport tab.
        tapText(home, "运输中");
        // The row is kept so the task can be reopened from it after each step.
        View listed = row(home, "RW202406110005");
        Activity task = opened(listed);
        assertEquals(OrderOtherInfoTaskActivity.class, task.getClass());
        View point = section(task, R.id.tv_xhxx_receivingPoint, "易捷学府路便利店");
        assertEquals("待送达", text(point, R.id.tv_xhxx_state));
        // The per-point button tv_submit is used here, not the screen-wide mSubmit.
        tap(point.findViewById(R.id.tv_submit));
        confirm("确认已送达吗？");
        assertToast("送达成功，快去卸货吧！");
        assertTrue(task.isFinishing());

        // Reopening shows the point's next state, awaiting unloading, with the same button now
        // labelled for unloading.
        task = opened(listed);
        point = section(task, R.id.tv_xhxx_receivingPoint, "易捷学府路便利店");
        assertEquals("待卸车", text(point, R.id.tv_xhxx_state));
        assertEquals("确认卸车", text(point, R.id.tv_submit));
        tap(point.findViewById(R.id.tv_submit));
        confirm("确认卸车已完成吗？");
        assertToast("卸车成功！");

        // A third opening checks that the point is now unloaded.
        task = opened(listed);
        assertEquals("已卸车", text(section(task, R.id.tv_xhxx_receivingPoint, "易捷学府路便利店"), R.id.tv_xhxx_state));
    }

    // the sub-waybill screen of one unloading point, and its "confirm unloaded"
    @Test
    public void theSubWaybillOfAPointConfirmsUnloading() {
        Activity home = logIn("driver1");
        tapText(home, "运输中");
        Activity task = opened(row(home, "RW202406110005"));
        // This point of the same task is already awaiting unloading.
        View point = section(task, R.id.tv_xhxx_receivingPoint, "易捷友谊路便利店");
        // Opening the point item itself, rather than a button inside it, leads to the sub-waybill
        // screen.
        Activity waybill = opened(point);
        assertEquals(OrderOtherInfoWaybillActivity.class, waybill.getClass());
        // The sub-waybill screen reuses the point item's view ids, so section() finds it the same
        // way.
        assertEquals("待卸车", text(section(waybill, R.id.tv_xhxx_receivingPoint, "易捷友谊路便利店"), R.id.tv_xhxx_state));
        assertEquals("PS202406110005-02", text(section(waybill, R.id.tv_xhxx_receivingPoint, "易捷友谊路便利店"), R.id.tv_xhxx_orderSubId));
        assertEquals("确认卸车", text(waybill, R.id.mSubmit));
        // Here the screen-wide submit button confirms unloading of this one point.
        click(waybill, R.id.mSubmit);
        confirm("确认卸车已完成吗？");
        assertToast("卸车成功！");
        assertTrue(waybill.isFinishing());

        // The sub-waybill is reopened from the point view kept from the task screen.
        waybill = opened(point);
        assertEquals("已卸车", text(section(waybill, R.id.tv_xhxx_receivingPoint, "易捷友谊路便利店"), R.id.tv_xhxx_state));
    }

    // the goods list of an unloading point
    @Test
    public void theGoodsOfAPointAreListed() {
        Activity home = logIn("driver1");
        Activity task = opened(row(home, "RW202406120001"));
        View point = section(task, R.id.tv_xhxx_receivingPoint, "易捷学府路便利店");
        // The goods list opens from the info view inside the point, not from the point item.
        Activity goods = opened(point.findViewById(R.id.tv_xhxx_info));
        assertEquals(OrderGoodsListActivity.class, goods.getClass());
        // The goods screen fills in after loading, so the test waits for the order number; the
        // asserts after it can then read directly.
        waitFor(() -> "PS202406120001-01".equals(text(goods, R.id.tv_orderNumber)));
        assertEquals("易捷学府路便利店", text(goods, R.id.tv_receivingPoint));
        // The goods row is found by the product name, and its count is read from that row.
        assertEquals("20件", text(row(goods, "农夫山泉饮用天然水550ml*24"), R.id.tv_goodsCount));
    }

    // calling and messaging the carrier, the consignor and the consignee from a task screen
    @Test
    public void thePartiesOfATaskAreCalledOrMessaged() {
        Activity home = logIn("driver1");
        Activity task = opened(row(home, "RW202406110003"));
        View carrier = section(task, R.id.tv_carrierCompany, "哈尔滨易捷商贸配送中心");
        // startedBy gives the intent that tapping the view starts. The call button dials through a
        // tel: URI.
        assertEquals("tel:13900000003", startedBy(carrier.findViewById(R.id.ll_call)).getDataString());
        Intent chat = startedBy(carrier.findViewById(R.id.ll_msg));
        // The message button opens the chat screen, with the carrier's user id as an extra.
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2003", chat.getStringExtra("userId"));
        View unloading = section(task, R.id.tv_xhxx_receivingPoint, "易捷学府路便利店");
        assertEquals("tel:13700000021", startedBy(unloading.findViewById(R.id.tv_xhxx_call)).getDataString());
        View loading = section(task, R.id.tv_zhxx_point, "易捷哈尔滨配送中心");
        // The loading point's call button dials the same number as the carrier's.
        assertEquals("tel:13900000003", startedBy(loading.findViewById(R.id.tv_zhxx_call)).getDataString());
    }
}
