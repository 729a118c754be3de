/*
 * Drives the vehicle self-check jobs end to end from the self-check tab of MainActivity, reached
 * afresh through openCheckTab in every test. Tests move through the app by clicking views, take
 * the activity just started with next(), and return with backTo. The list is refreshed
 * asynchronously, so each result is read through waitForStep or waitFor rather than asserted at
 * once. A few tests also read the server's JSON state or switch the network off and on. The two
 * private helpers hold the photo-and-pass sequence and the failed-upload setup that the
 * pending-photo tests build on.
 */
package com.allevel.logistics.refinedOil.check;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.MainActivity;
import com.allevel.logistics.refinedOil.check.activity.AddCarActivity;
import com.allevel.logistics.refinedOil.check.activity.FaultDescriptionActivity;
import com.allevel.logistics.refinedOil.check.comm.UserManager;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The jobs of the vehicle self-check, each run from the start as driver2 through the self-check tab. */
public class CheckJobsTest extends CheckFlow {

    // the tab shows its title, the two pages and the "+" button; 进行中 lists every open order under its step.
    @Test
    public void selfCheckTabListsTheOpenOrdersByStep() {
        MainActivity home = openCheckTab();
        View tab = checkTab(home);
        assertEquals("自检", ((TextView) tab.findViewById(R.id.head_center)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.head_right).getVisibility());
        RecyclerView open = page(home, 0);
        // Only the first plate is awaited, because the list loads asynchronously; once it shows,
        // the later step() calls read rows that are already bound.
        waitForStep(open, "黑A61201", "自检 - 待检");
        assertEquals("自检 - 检查中", step(open, "黑A61202"));
        assertEquals("自检 - 待上传照片", step(open, "黑A61203"));
        assertEquals("复检 - 整改中", step(open, "黑A61209"));
        checkTab(home).findViewById(R.id.head_right).performClick();
        // next() returns the activity the click just started, so its class shows which screen the
        // "+" button opens.
        assertEquals(AddCarActivity.class, next().getClass());
    }

    // "+" → pick a vehicle and the return place from the dropdowns, submit; the new order shows as 自检 - 检查中.
    @Test
    public void newCheckOrderShowsInTheList() {
        MainActivity home = openCheckTab();
        checkTab(home).findViewById(R.id.head_right).performClick();
        Activity add = next();
        // Typing part of the plate starts the vehicle search that fills the dropdown, and picking
        // the full plate fills in the vehicle type checked on the next line.
        type(add, R.id.new_add_car_edit, "61210");
        pickFromDropdown("黑A61210");
        assertEquals("重型罐式货车", text(add, R.id.new_add_car_type));
        click(add, R.id.add_car_check_yes);
        type(add, R.id.new_add_should_address_edit, "南岗");
        pickFromDropdown("哈尔滨南岗停车场");
        assertEquals("哈尔滨南岗停车场", text(add, R.id.new_add_address_text));
        click(add, R.id.new_add_commit);
        // Submitting goes to the server first, and the form closes only when the reply arrives, so
        // the test waits on isFinishing before going home.
        waitFor(add::isFinishing);
        backTo(home);
        waitForStep(page(home, 0), "黑A61210", "自检 - 检查中");
    }

    // a pending return order (自检 - 待检) opens the form filled in; submitting takes it over (自检 - 检查中).
    @Test
    public void pendingReturnOrderIsTakenOver() {
        MainActivity home = openCheckTab();
        tapRow(page(home, 0), "黑A61201");
        Activity add = next();
        // Opening a 自检 - 待检 row gives the same AddCarActivity form already filled with that
        // order's plate and return place.
        assertEquals("黑A61201", text(add, R.id.new_add_car_text));
        assertEquals("哈尔滨道里油库停车场", text(add, R.id.new_add_address_text));
        click(add, R.id.new_add_commit);
        waitFor(add::isFinishing);
        backTo(home);
        waitForStep(page(home, 0), "黑A61201", "自检 - 检查中");
    }

    // a self-check with the photos each item asks for and every item passed; the result dialog says 合格;
    // confirming submits it and uploads the photos, the screen closes and the order goes on to 复检 - 待检.
    @Test
    public void passedSelfCheckGoesOnToRecheck() {
        MainActivity home = openCheckTab();
        tapRow(page(home, 0), "黑A61202");
        Activity check = next();
        ListView items = selfCheckItems(check);
        assertEquals("黑A61202", text(check, R.id.title));
        // The title names the photos item 1 needs, and the second count passed to takeItemPhotos,
        // 2, matches it.
        assertEquals("1.轮胎、轮毂及螺栓(2张)", itemTitle(items, 1));
        passEveryItem(check, items);
        // R.id.issue is the 自检完成 button; it opens the result dialog, whose title joins the plate
        // and the overall result.
        click(check, R.id.issue);
        Dialog result = latestDialog();
        assertEquals("黑A61202自检-合格", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        // Confirming starts the submission and the photo upload, which are asynchronous, so the
        // screen's finishing is awaited next.
        result.findViewById(R.id.tv_confirm).performClick();
        waitFor(check::isFinishing);
        backTo(home);
        waitForStep(page(home, 0), "黑A61202", "复检 - 待检");
    }

    // an item left unpassed with its reason makes the self-check 不合格; after the upload the fault page
    // opens, the fault is sent, and the order shows as 自检 - 维修中 whose repair page shows that fault.
    @Test
    public void failedSelfCheckAsksForTheFault() {
        MainActivity home = openCheckTab();
        tapRow(page(home, 0), "黑A61202");
        Activity check = next();
        ListView items = selfCheckItems(check);
        // The photos are taken for every item, so the only rule left for item 2 is its reason.
        takeItemPhotos(check, items, 1, 2, 1, 1, 0);
        for (int i : new int[]{1, 3, 4}) {
            itemRow(items, i).findViewById(R.id.inspect_qualified).performClick();
        }
        // Item 2 is left unticked and given a reason instead; one such item is enough to make the
        // result 不合格.
        itemRow(items, 2).findViewById(R.id.inspect_reason).performClick();
        Dialog reason = latestDialog();
        ((EditText) reason.findViewById(R.id.et_content)).setText("左侧转向灯不亮");
        reason.findViewById(R.id.tv_confirm).performClick();
        // The reason dialog's confirm must take effect before 自检完成 is pressed, or the check would
        // still see item 2 without a reason.
        settle();
        click(check, R.id.issue);
        Dialog result = latestDialog();
        assertEquals("黑A61202自检-不合格", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        result.findViewById(R.id.tv_confirm).performClick();
        // After a 不合格 result the check screen opens FaultDescriptionActivity instead of only
        // closing.
        Activity fault = next();
        assertEquals(FaultDescriptionActivity.class, fault.getClass());
        type(fault, R.id.return_yard_unqualified_edit, "左侧转向灯灯泡烧坏");
        click(fault, R.id.issue);
        waitFor(fault::isFinishing);
        // The success toast is read only after the fault page has closed, since both follow the
        // server's reply.
        assertEquals("维修内容提交成功！", toast());
        backTo(home);
        waitForStep(page(home, 0), "黑A61202", "自检 - 维修中");
        tapRow(page(home, 0), "黑A61202");
        Activity repair = next();
        // The repair page loads the fault from the server after it opens, so the text is polled
        // rather than read at once.
        waitFor(() -> "左侧转向灯灯泡烧坏".equals(text(repair, R.id.et_content)));
    }

    // a 自检 - 维修中 order shows its fault; the work-order number is picked from what the search finds, the
    // certificate photographed, and submitting sends the order on to 复检 - 待检.
    @Test
    public void selfRepairSendsTheOrderToRecheck() {
        MainActivity home = openCheckTab();
        tapRow(page(home, 0), "黑A61205");
        Activity repair = next();
        waitFor(() -> "左后轮胎鼓包，需更换轮胎".equals(text(repair, R.id.et_content)));
        // A partial work-order number starts the search, and picking the full number from the
        // dropdown replaces the typed text, as the next assertion checks.
        type(repair, R.id.et_num, "WX20240605");
        pickFromDropdown("WX2024060512");
        assertEquals("WX2024060512", text(repair, R.id.et_num));
        click(repair, R.id.iv_pic);
        // Clicking iv_pic asks for the camera; takePicture supplies the photo the certificate
        // needs.
        takePicture(repair);
        click(repair, R.id.tv_right);
        waitFor(repair::isFinishing);
        backTo(home);
        waitForStep(page(home, 0), "黑A61205", "复检 - 待检");
    }

    // photos whose upload failed stay on the phone (自检 - 待上传照片); the upload list offers them, and uploading
    // them sends the order on to 复检 - 待检.
    @Test
    public void photosLeftPendingAreUploadedLater() {
        MainActivity home = openCheckTab();
        // Leaves 黑A61202 with its result on the server and its photos still on the phone.
        selfCheckWhileTheUploadFails(home);
        backTo(home);
        waitForStep(page(home, 0), "黑A61202", "自检 - 待上传照片");
        tapRow(page(home, 0), "黑A61202");
        Activity pending = next();
        ListView orders = pending.findViewById(R.id.lv_data);
        // The upload list is filled after a load; settle() inside the poll lets the rows be laid
        // out so getChildCount counts them.
        waitFor(() -> {
            settle();
            return orders.getChildCount() == 1;
        });
        // The row title joins the order number, 10002, and the plate.
        assertEquals("归检单：10002-黑A61202", ((TextView) orders.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        click(pending, R.id.tv_upLoad);
        waitFor(pending::isFinishing);
        assertEquals("已全部上传成功", toast());
        backTo(home);
        waitForStep(page(home, 0), "黑A61202", "复检 - 待检");
    }

    // when the pending photos fail to upload a second time, the order can be closed without them (复检 - 待检).
    @Test
    public void pendingPhotosFailingTwiceCloseTheOrderWithoutThem() {
        MainActivity home = openCheckTab();
        selfCheckWhileTheUploadFails(home);
        backTo(home);
        waitForStep(page(home, 0), "黑A61202", "自检 - 待上传照片");
        tapRow(page(home, 0), "黑A61202");
        Activity first = next();
        // With the network down the first upload fails, and that page closes with the retry toast.
        networkDown();
        click(first, R.id.tv_upLoad);
        waitFor(first::isFinishing);
        assertEquals("图片上传失败，请重新上传", toast());
        backTo(home);
        tapRow(page(home, 0), "黑A61202");
        Activity second = next();
        click(second, R.id.tv_upLoad);
        // A second failure brings up an AlertDialog; the poll checks its type and that it is
        // showing, since latestDialog() may still return an older dialog.
        waitFor(() -> latestDialog() instanceof android.support.v7.app.AlertDialog && latestDialog().isShowing());
        // The network is restored before confirming because closing the order without photos is
        // itself a server request.
        networkUp();
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(second::isFinishing);
        assertEquals("归检单：10002完成归检", toast());
        backTo(home);
        waitForStep(page(home, 0), "黑A61202", "复检 - 待检");
    }

    // a long press on an order under check offers to drop it; confirming gives the recheck back (复检 - 待检).
    @Test
    public void abandonedRecheckGoesBackToWaiting() {
        MainActivity home = openCheckTab();
        RecyclerView open = page(home, 0);
        waitForStep(open, "黑A61207", "复检 - 检查中");
        row(open, "黑A61207").performLongClick();
        // tv_sure confirms the drop dialog that the long press opened.
        latestDialog().findViewById(R.id.tv_sure).performClick();
        waitForStep(open, "黑A61207", "复检 - 待检");
    }

    // the home's 事务 button opens the self-check list, rows read "plate(step)"; a 维修中 order
    // with no fault yet opens the fault page; 添加 opens the new-order form.
    @Test
    public void selfCheckListScreenRoutesItsRows() {
        MainActivity home = openCheckTab();
        // ll_check is the 事务 button on the home screen.
        click(home, R.id.ll_check);
        Activity screen = next();
        ListView rows = screen.findViewById(R.id.self_checking_list);
        waitFor(() -> {
            settle();
            return withText(rows, "黑A61204(自检 - 维修中)") != null;
        });
        View row = withText(rows, "黑A61204(自检 - 维修中)");
        int position = rows.getPositionForView(row);
        // performItemClick needs the child view, and children are indexed from the first visible
        // row, so the adapter position is shifted by getFirstVisiblePosition().
        rows.performItemClick(rows.getChildAt(position - rows.getFirstVisiblePosition()), position, position);
        assertEquals(FaultDescriptionActivity.class, next().getClass());
        click(screen, R.id.issue);
        assertEquals(AddCarActivity.class, next().getClass());
    }

    // when the check session's token has run out, opening a self-check first renews the token (the server hands
    // out a new one), then loads the items.
    @Test
    public void expiredTokenIsRenewedBeforeTheItemsLoad() {
        MainActivity home = openCheckTab();
        // An end time one second in the past makes the session token count as expired before the
        // next request.
        UserManager.setEndtime(System.currentTimeMillis() - 1000);
        tapRow(page(home, 0), "黑A61202");
        selfCheckItems(next());
        JsonObject employee = server.state().getAsJsonObject("check").getAsJsonArray("employees").get(0).getAsJsonObject();
        // A non-empty accessToken on the first employee in the server state shows that the renewal
        // reached the server before the items loaded.
        assertFalse(employee.get("accessToken").getAsString().isEmpty());
    }

    /** Self-checks 黑A61202 with every item passed, the network dropping once the result is in: the photos stay. */
    private static void selfCheckWhileTheUploadFails(MainActivity home) {
        tapRow(page(home, 0), "黑A61202");
        Activity check = next();
        passEveryItem(check, selfCheckItems(check));
        click(check, R.id.issue);
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        // The result reaches the server while the app has not yet seen the reply (its main thread is held), so the
        // photo upload that follows the reply meets no network.
        long end = System.currentTimeMillis() + 10_000;
        while (!"自检 - 待上传照片".equals(server.state().getAsJsonObject("check").getAsJsonArray("orders")
                .get(1).getAsJsonObject().get("checkStep").getAsString())) {
            assertTrue("the result never reached the server", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of being swallowed and leaving
                // the loop to spin.
                throw new AssertionError(e);
            }
        }
        // The network is dropped only after the server has the result, so the submission succeeds
        // while the upload that follows the reply fails.
        networkDown();
        waitFor(check::isFinishing);
        assertEquals("上传失败，请检查网络后重新上传", toast());
        // The network is brought back so that the caller's next steps reach the server.
        networkUp();
    }

    /** Takes the photos each item asks for and ticks every item's pass box (item 0 is passed from the start). */
    private static void passEveryItem(Activity check, ListView items) {
        takeItemPhotos(check, items, 1, 2, 1, 1, 0);
        // The loop starts at 1 because item 0 is passed from the start; items 1 to 4 are ticked
        // once their photos exist.
        for (int i = 1; i < 5; i++) {
            itemRow(items, i).findViewById(R.id.inspect_qualified).performClick();
        }
    }
}
