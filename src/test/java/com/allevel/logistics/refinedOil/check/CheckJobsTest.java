package com.allevel.logistics.refinedOil.check;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.MainActivity;
import com.allevel.logistics.refinedOil.check.activity.AddCarActivity;
import com.allevel.logistics.refinedOil.check.activity.FaultDescriptionActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The jobs of the vehicle self-check, each run from the start as driver2 through the self-check tab. */
public class CheckJobsTest extends CheckFlow {

    // K1, K2: the tab shows its title, the two pages and the "+" button; 进行中 lists every open order under its step.
    @Test
    public void selfCheckTabListsTheOpenOrdersByStep() {
        MainActivity home = openCheckTab();
        View tab = checkTab(home);
        assertEquals("自检", ((TextView) tab.findViewById(R.id.head_center)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.head_right).getVisibility());
        RecyclerView open = page(home, 0);
        waitForStep(open, "黑A61201", "自检 - 待检");
        assertEquals("自检 - 检查中", step(open, "黑A61202"));
        assertEquals("自检 - 待上传照片", step(open, "黑A61203"));
        assertEquals("复检 - 整改中", step(open, "黑A61209"));
        checkTab(home).findViewById(R.id.head_right).performClick();
        assertEquals(AddCarActivity.class, next().getClass());
    }

    // K4: "+" → pick a vehicle and the return place from the dropdowns, submit; the new order shows as 自检 - 检查中.
    @Test
    public void newCheckOrderShowsInTheList() {
        MainActivity home = openCheckTab();
        checkTab(home).findViewById(R.id.head_right).performClick();
        Activity add = next();
        type(add, R.id.new_add_car_edit, "61210");
        pickFromDropdown("黑A61210");
        assertEquals("重型罐式货车", text(add, R.id.new_add_car_type));
        click(add, R.id.add_car_check_yes);
        type(add, R.id.new_add_should_address_edit, "南岗");
        pickFromDropdown("哈尔滨南岗停车场");
        assertEquals("哈尔滨南岗停车场", text(add, R.id.new_add_address_text));
        click(add, R.id.new_add_commit);
        waitFor(add::isFinishing);
        backTo(home);
        waitForStep(page(home, 0), "黑A61210", "自检 - 检查中");
    }

    // K5: a pending return order (自检 - 待检) opens the form filled in; submitting takes it over (自检 - 检查中).
    @Test
    public void pendingReturnOrderIsTakenOver() {
        MainActivity home = openCheckTab();
        tapRow(page(home, 0), "黑A61201");
        Activity add = next();
        assertEquals("黑A61201", text(add, R.id.new_add_car_text));
        assertEquals("哈尔滨道里油库停车场", text(add, R.id.new_add_address_text));
        click(add, R.id.new_add_commit);
        waitFor(add::isFinishing);
        backTo(home);
        waitForStep(page(home, 0), "黑A61201", "自检 - 检查中");
    }

    // K7, K8, K9: a self-check with the photos each item asks for and every item passed; the result dialog says 合格;
    // confirming submits it and uploads the photos, the screen closes and the order goes on to 复检 - 待检.
    @Test
    public void passedSelfCheckGoesOnToRecheck() {
        MainActivity home = openCheckTab();
        tapRow(page(home, 0), "黑A61202");
        Activity check = next();
        ListView items = selfCheckItems(check);
        assertEquals("黑A61202", text(check, R.id.title));
        assertEquals("1.轮胎、轮毂及螺栓(2张)", itemTitle(items, 1));
        takeItemPhotos(check, items, 1, 2, 1, 1, 0);
        for (int i = 1; i < 5; i++) {
            itemRow(items, i).findViewById(R.id.inspect_qualified).performClick();
        }
        click(check, R.id.issue);
        Dialog result = latestDialog();
        assertEquals("黑A61202自检-合格", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        result.findViewById(R.id.tv_confirm).performClick();
        waitFor(check::isFinishing);
        backTo(home);
        waitForStep(page(home, 0), "黑A61202", "复检 - 待检");
    }

    // K8, K9, K10: an item left unpassed with its reason makes the self-check 不合格; after the upload the fault page
    // opens, the fault is sent, and the order shows as 自检 - 维修中 whose repair page shows that fault.
    @Test
    public void failedSelfCheckAsksForTheFault() {
        MainActivity home = openCheckTab();
        tapRow(page(home, 0), "黑A61202");
        Activity check = next();
        ListView items = selfCheckItems(check);
        takeItemPhotos(check, items, 1, 2, 1, 1, 0);
        for (int i : new int[]{1, 3, 4}) {
            itemRow(items, i).findViewById(R.id.inspect_qualified).performClick();
        }
        itemRow(items, 2).findViewById(R.id.inspect_reason).performClick();
        Dialog reason = latestDialog();
        ((EditText) reason.findViewById(R.id.et_content)).setText("左侧转向灯不亮");
        reason.findViewById(R.id.tv_confirm).performClick();
        settle();
        click(check, R.id.issue);
        Dialog result = latestDialog();
        assertEquals("黑A61202自检-不合格", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        result.findViewById(R.id.tv_confirm).performClick();
        Activity fault = next();
        assertEquals(FaultDescriptionActivity.class, fault.getClass());
        type(fault, R.id.return_yard_unqualified_edit, "左侧转向灯灯泡烧坏");
        click(fault, R.id.issue);
        waitFor(fault::isFinishing);
        assertEquals("维修内容提交成功！", toast());
        backTo(home);
        waitForStep(page(home, 0), "黑A61202", "自检 - 维修中");
        tapRow(page(home, 0), "黑A61202");
        Activity repair = next();
        waitFor(() -> "左侧转向灯灯泡烧坏".equals(text(repair, R.id.et_content)));
    }

    /** The self-check screen's item list, once its items have loaded. */
    private static ListView selfCheckItems(Activity check) {
        ListView items = check.findViewById(R.id.inspect_check_details);
        waitFor(() -> {
            settle();
            return items.getAdapter() != null && items.getChildCount() == 5;
        });
        return items;
    }

    private static View itemRow(ListView items, int index) {
        settle();
        return items.getChildAt(index - items.getFirstVisiblePosition());
    }

    private static String itemTitle(ListView items, int index) {
        return ((TextView) itemRow(items, index).findViewById(R.id.inspect_title)).getText().toString();
    }

    /** Takes counts[i] photos for item i through the item's "add" cell and the camera. */
    private static void takeItemPhotos(Activity check, ListView items, int... counts) {
        for (int i = 0; i < counts.length; i++) {
            for (int n = 0; n < counts[i]; n++) {
                ViewGroup grid = itemRow(items, i).findViewById(R.id.inspect_img);
                grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.item_img).performClick();
                takePicture(check);
            }
        }
    }
}
