/*
 * Checks the order centre on driver1's home screen, where all four business pages appear. It
 * covers the page titles, the per-state tabs of each list, a row's own action button, which detail
 * class each kind of waybill opens, and the message icon. Rows are found by their text through
 * row, which scrolls every on-screen list. Counts and columns are read through column and
 * assertColumn over every adapter position, so they assert exactly what the visible list holds.
 */
package com.allevel.logistics.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.allevel.logistics.R;
import com.allevel.logistics.ui.home.MainActivity;
import com.allevel.logistics.ui.msg.MessageHomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The businessType-1 home's order centre and its lists (driver1 has all four businesses). */
public class OrderCentreTest extends OrderTestBase {

    // one page per business of the user, the unread badge on the message icon
    @Test
    public void theOrderCentreHasAPagePerBusinessAndTheUnreadBadge() {
        Activity home = logIn("driver1");
        assertEquals(MainActivity.class, home.getClass());
        // Each title must show and be enabled, or tapText fails. After the loop the gas page is
        // the one showing.
        for (String business : new String[] {"非油品", "成品油", "化工品", "天然气"}) {
            tapText(home, business);
        }
        // the gas page: its own five states
        tapText(home, "待确认");
        // A single gas waybill, with this creation time, is expected under the gas page's own 待确认
        // tab.
        assertColumn(home, R.id.tv_gmtCreate, "2024-06-10 05:00:00");
        assertTrue(home.findViewById(R.id.tv_unread_msg).isShown());
    }

    // the NON_OIL tasks by state
    @Test
    public void otherTasksAreListedByState() {
        Activity home = logIn("driver1");
        // The row lookup only waits for the list to load before the six rows are counted.
        row(home, "RW202406120002");
        assertEquals(6, column(home, R.id.tv_taskNumber).size());
        tapText(home, "运输中");
        assertColumn(home, R.id.tv_taskNumber, "RW202406110005");
        tapText(home, "已完成");
        assertColumn(home, R.id.tv_taskNumber, "RW202406050006");
    }

    // accept a task from its row; the list shows it at the next step
    @Test
    public void acceptingATaskFromItsRowMovesItToSignIn() {
        Activity home = logIn("driver1");
        tapText(home, "待装车");
        View task = row(home, "RW202406120002");
        tap(task.findViewById(R.id.tv_submit));
        // confirm matches the dialog message exactly before tapping its positive button.
        confirm("确定接受该任务吗？");
        assertToast("操作成功！");
        // The row is looked up afresh because the list is rebound after the update.
        waitFor(() -> "待签到".equals(text(row(home, "RW202406120002"), R.id.tv_orderSubStatusName)));
        assertEquals("确认签到", text(row(home, "RW202406120002"), R.id.tv_submit));
    }

    // OIL waybills in progress and done
    @Test
    public void oilOrdersAreListedInProgressAndDone() {
        Activity home = logIn("driver1");
        tapText(home, "成品油");
        View order = row(home, "YD202406110005-01");
        assertEquals("运输中", text(order, R.id.tvStatus));
        tapText(home, "已完成");
        order = row(home, "YD202406050009-01");
        assertEquals("已完成", text(order, R.id.tvStatus));
        // Once a waybill is in transport, it is absent from the done list.
        assertFalse(column(home, R.id.tv_order_num).contains("YD202406110005-01"));
    }

    // CHEMICALS waybills; a single one opens the chemicals detail, a multi-drop one the multi screen
    @Test
    public void chemicalsOrdersOpenTheirDetailScreens() {
        Activity home = logIn("driver1");
        tapText(home, "化工品");
        assertEquals(OrderChemicalsDetailActivity.class, opened(row(home, "HG202406110004-01")).getClass());
        // The multi-drop number opens the multi screen instead of the single-waybill detail.
        assertEquals(OrderChemicalsDetailMultiActivity.class, opened(row(home, "ZH202406110007")).getClass());
    }

    // gas waybills by state; a tab two or more pages away lists its waybills again when it is shown again
    @Test
    public void gasWaybillsAreListedByState() {
        Activity home = logIn("driver1");
        tapText(home, "天然气");
        // Waiting on a known creation time ensures the list has loaded before the seven rows are
        // counted.
        row(home, "2024-06-02 05:00:00");
        assertEquals(7, column(home, R.id.tv_gmtCreate).size());
        tapText(home, "待卸车");
        assertColumn(home, R.id.tv_state, "待卸车", "已到达卸车点");
        tapText(home, "全部");
        // Coming back to the all tab after the page has moved away relists its waybills
        // asynchronously, so the count is waited for rather than asserted.
        waitFor(() -> column(home, R.id.tv_gmtCreate).size() == 7);
        tapText(home, "已完成");
        assertColumn(home, R.id.tv_state, "已完成");
        tapText(home, "全部");
        waitFor(() -> column(home, R.id.tv_gmtCreate).size() == 7);
    }

    // the message icon of the order centre opens the message centre
    @Test
    public void theMessageIconOpensTheMessageCentre() {
        Activity home = logIn("driver1");
        // startedBy records the started intent without building the message screen.
        Intent started = startedBy(home.findViewById(R.id.ivRight));
        assertEquals(MessageHomeActivity.class.getName(), started.getComponent().getClassName());
    }
}
