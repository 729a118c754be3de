/*
 * Exercises the grab list pages themselves: grabbing from a row's own button, the refusal toast
 * for an order under change, the non-oil task list, and the multi-drop detail screens. Each test
 * selects a page by its tab title and the fragment class that hosts it, then finds rows by the
 * publish time they show. Results are checked through toasts and the reloaded list. The private
 * text helper reads a TextView inside a row view, next to the activity version from the base
 * class.
 */
package com.allevel.logistics.ui.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.ui.order.OrderOtherInfoStartActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The grab lists and the multi-drop detail screens opened from them. Rows are told apart by their publish time. */
public class GrabOrdersTest extends GrabTestBase {

    // the 成品油 page lists the open offers; 接单 on a row takes the order, and the reloaded list no longer offers it
    @Test
    public void grabbingFromTheOilListTakesTheOrder() {
        RecyclerView list = page(grabTab(), "成品油", ScrambleOrderFragment2.class);
        View row = waitForRow(list, "2024-06-12 08:20:00");
        // The goods name is compared with a trailing space, exactly as the row composes it.
        assertEquals("成品油 汽油 92#车用汽油 ", text(row, R.id.tvGoodsName));
        row.findViewById(R.id.tvGrabOrder).performClick();
        waitForToast("接单成功！");
        // No screen is opened here, so the list is expected to drop the row without any call to
        // returnTo.
        waitFor(() -> row(list, "2024-06-12 08:20:00") == null);
    }

    // an order under change (变更中) is not taken; the row says why and stays
    @Test
    public void anOrderUnderChangeIsNotTaken() {
        RecyclerView list = page(grabTab(), "成品油", ScrambleOrderFragment2.class);
        View row = waitForRow(list, "2024-06-12 09:10:00");
        // The visible tvIsChanging marker confirms that the row is flagged before grabbing is
        // tried.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvIsChanging).getVisibility());
        row.findViewById(R.id.tvGrabOrder).performClick();
        waitForToast("该订单正在变更中暂时无法接单，请等待变更完成后再次进行尝试");
        // The row must still be listed after the refusal toast.
        waitForRow(list, "2024-06-12 09:10:00");
    }

    // the 化工品 page lists the open offers; 接单 on a row takes the order
    @Test
    public void grabbingFromTheChemicalsListTakesTheOrder() {
        RecyclerView list = page(grabTab(), "化工品", ScrambleOrderFragment.class);
        waitForRow(list, "2024-06-12 08:30:00").findViewById(R.id.tvGrabOrder).performClick();
        waitForToast("接单成功！");
        waitFor(() -> row(list, "2024-06-12 08:30:00") == null);
    }

    // the 非油品 page lists the offered tasks; a tap opens the task's start screen
    @Test
    public void otherOrdersListOpensTheTask() {
        RecyclerView list = page(grabTab(), "非油品", ScrambleOtherOrderFragment.class);
        // Rows on this page show their publish time followed by 发布, and hasText matches by
        // substring, so the suffix narrows the match.
        View row = waitForRow(list, "2024-06-12 07:30:00 发布");
        assertEquals("2个订单", text(row, R.id.tv_order_num));
        row.performClick();
        Activity task = next();
        assertEquals(OrderOtherInfoStartActivity.class, task.getClass());
        // The task screen receives the task's identifier in the id extra.
        assertEquals("RW202406120001", task.getIntent().getStringExtra("id"));
    }

    // a multi-drop oil order shows one block per drop and is accepted after the confirm step
    @Test
    public void multiDropOrderIsViewedAndAccepted() {
        MainActivity home = grabTab();
        RecyclerView list = page(home, "成品油", ScrambleOrderFragment2.class);
        Activity detail = tapRow(list, "2024-06-12 08:45:00");
        assertEquals(GrabOrderDetailMultiActivity.class, detail.getClass());
        LinearLayout drops = detail.findViewById(R.id.multiLL);
        // multiLL holds one child per drop, so a count of 2 also marks the detail as loaded.
        waitFor(() -> drops.getChildCount() == 2);
        click(detail, R.id.tvGrab);
        confirm();
        waitForToast("接单成功！");
        assertTrue(detail.isFinishing());
        returnTo(home);
        waitFor(() -> row(list, "2024-06-12 08:45:00") == null);
    }

    // a multi-drop chemicals order is viewed and accepted
    @Test
    public void chemicalsOrderIsViewedAndAccepted() {
        MainActivity home = grabTab();
        RecyclerView list = page(home, "化工品", ScrambleOrderFragment.class);
        Activity detail = tapRow(list, "2024-06-12 09:00:00");
        assertEquals(ChemicalsOrderDetailMultiActivity.class, detail.getClass());
        LinearLayout drops = detail.findViewById(R.id.multiLL);
        waitFor(() -> drops.getChildCount() == 2);
        click(detail, R.id.tvGrab);
        confirm();
        waitForToast("接单成功！");
        returnTo(home);
        waitFor(() -> row(list, "2024-06-12 09:00:00") == null);
    }

    /**
     * The cast is unchecked, so the id must name a TextView inside the given row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
