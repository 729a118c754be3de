package com.allevel.logistics.refinedOil.check;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.MainActivity;
import com.allevel.logistics.refinedOil.check.comm.UserManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The rules and refusals the self-check jobs rest on, met as driver2 meets them. */
public class CheckRulesTest extends CheckFlow {

    // no vehicle picked → refused; a vehicle with an order under way → the server's warning is shown first.
    @Test
    public void newOrderNeedsAVehicleAndWarnsOfAnOrderUnderWay() {
        MainActivity home = openCheckTab();
        checkTab(home).findViewById(R.id.head_right).performClick();
        Activity add = next();
        click(add, R.id.new_add_car_text);
        click(add, R.id.new_add_commit);
        assertEquals("车辆不能为空！", toast());
        type(add, R.id.new_add_car_edit, "61202");
        pickFromDropdown("黑A61202");
        click(add, R.id.new_add_commit);
        waitFor(() -> latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(R.id.tv_sure) != null);
        assertEquals("车辆黑A61202有未完成的归检单（自检 - 检查中），确定继续提交吗？",
                ((TextView) latestDialog().findViewById(R.id.tv_content)).getText().toString());
    }

    // a pass box needs the item's photos; 自检完成 needs every item's photos, and a reason for an item not passed
    // (items are numbered from 0 on this screen).
    @Test
    public void selfCheckNeedsPhotosAndReasons() throws InterruptedException {
        MainActivity home = openCheckTab();
        tapRow(page(home, 0), "黑A61202");
        Activity check = next();
        ListView items = selfCheckItems(check);
        itemRow(items, 1).findViewById(R.id.inspect_qualified).performClick();
        assertEquals("第1项照片不足", ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(((CheckBox) itemRow(items, 1).findViewById(R.id.inspect_qualified)).isChecked());
        click(check, R.id.issue);
        assertEquals("第0项不合格，图片数量不够", toast());
        takeItemPhotos(check, items, 1, 2, 1, 1, 0);
        Thread.sleep(3000); // the screen ignores a second 自检完成 within 3 s
        click(check, R.id.issue);
        assertEquals("第1项不合格，请填写描述", toast());
    }

    // 合格 is refused while an item is not ticked; 不合格 needs the remark of the item not ticked; ticking needs
    // the item's photos.
    @Test
    public void recheckResultNeedsTicksRemarksAndPhotos() {
        MainActivity home = openCheckTab();
        Activity recheck = acceptRecheck(home, "黑A61206");
        ListView items = recheckItems(recheck);
        View choose = itemRow(items, 3).findViewById(R.id.tv_choose);
        choose.performClick();
        click(recheck, R.id.issue);
        latestDialog().findViewById(R.id.tv_true).performClick();
        assertEquals("第3项不合格", toast());
        click(recheck, R.id.issue);
        latestDialog().findViewById(R.id.tv_false).performClick();
        assertEquals("请填入不合格项的备注", toast());
        choose.performClick();
        assertEquals("本项图片数量未达到要求，不能选择合格", toast());
    }

    // only an order under check can be dropped.
    @Test
    public void onlyAnOrderUnderCheckCanBeDropped() {
        MainActivity home = openCheckTab();
        waitForStep(page(home, 0), "黑A61201", "自检 - 待检");
        row(page(home, 0), "黑A61201").performLongClick();
        assertEquals("此状态下无法删除", toast());
    }

    // the repair needs its certificate photo; a number matching no work order of the vehicle is reported.
    @Test
    public void selfRepairNeedsThePhotoAndAKnownWorkOrder() {
        MainActivity home = openCheckTab();
        tapRow(page(home, 0), "黑A61205");
        Activity repair = next();
        click(repair, R.id.tv_right);
        assertEquals("请拍摄竣工出厂合格证", toast());
        type(repair, R.id.et_num, "WX1999");
        waitFor(() -> "当前无对应工单号".equals(toast()));
    }

    // the fault and the rectification requirement cannot be empty; the upload list with no photos on
    // this phone has nothing to upload.
    @Test
    public void emptyFormsAreRefused() {
        MainActivity home = openCheckTab();
        click(home, R.id.ll_check);
        Activity list = next();
        ListView rows = list.findViewById(R.id.self_checking_list);
        waitFor(() -> {
            settle();
            return withText(rows, "黑A61204(自检 - 维修中)") != null;
        });
        int position = rows.getPositionForView(withText(rows, "黑A61204(自检 - 维修中)"));
        rows.performItemClick(rows.getChildAt(position - rows.getFirstVisiblePosition()), position, position);
        Activity fault = next();
        click(fault, R.id.issue);
        assertEquals("请先输入故障描述", toast());
        tapRow(page(home, 0), "黑A61208");
        Activity rectification = next();
        click(rectification, R.id.tv_upLoad);
        assertEquals("上传内容不能为空", toast());
        tapRow(page(home, 0), "黑A61203");
        Activity pending = next();
        click(pending, R.id.tv_upLoad);
        assertEquals("无可上传项", toast());
    }

    // the list screen says so when the list cannot be loaded.
    @Test
    public void listScreenReportsANetworkFailure() {
        MainActivity home = openCheckTab();
        networkDown();
        click(home, R.id.ll_check);
        next();
        waitFor(() -> "网络请求失败，请刷新重试".equals(toast()));
    }

    // a vehicle search made once the token has run out is sent again, the same search, after the renewal.
    @Test
    public void vehicleSearchIsReplayedAfterTheTokenRenewal() {
        MainActivity home = openCheckTab();
        checkTab(home).findViewById(R.id.head_right).performClick();
        Activity add = next();
        UserManager.setEndtime(System.currentTimeMillis() - 1000);
        type(add, R.id.new_add_car_edit, "61210");
        pickFromDropdown("黑A61210");
        assertEquals("重型罐式货车", text(add, R.id.new_add_car_type));
    }

    // a renewal that the server refuses (the refresh token is no longer known) is reported, not waited on.
    @Test
    public void refusedTokenRenewalIsReported() {
        MainActivity home = openCheckTab();
        UserManager.setEndtime(System.currentTimeMillis() - 1000);
        UserManager.setRefreshToken("unknown");
        tapRow(page(home, 0), "黑A61202");
        next();
        waitFor(() -> "Unauthorized".equals(toast()));
    }

    // a 不合格 self-check submitted once the token has run out stays 不合格 after the renewal: its fault can be
    // sent (a passed order would refuse it).
    @Test
    public void failedSelfCheckStaysFailedAcrossTheTokenRenewal() {
        MainActivity home = openCheckTab();
        tapRow(page(home, 0), "黑A61202");
        Activity check = next();
        ListView items = selfCheckItems(check);
        takeItemPhotos(check, items, 1, 2, 1, 1, 0);
        itemRow(items, 1).findViewById(R.id.inspect_qualified).performClick();
        itemRow(items, 2).findViewById(R.id.inspect_qualified).performClick();
        itemRow(items, 3).findViewById(R.id.inspect_qualified).performClick();
        itemRow(items, 4).findViewById(R.id.inspect_reason).performClick();
        ((EditText) latestDialog().findViewById(R.id.et_content)).setText("应急物资缺失");
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        click(check, R.id.issue);
        UserManager.setEndtime(System.currentTimeMillis() - 1000);
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        Activity fault = next();
        type(fault, R.id.return_yard_unqualified_edit, "应急物资缺失，已补齐");
        click(fault, R.id.issue);
        waitFor(fault::isFinishing);
        assertEquals("维修内容提交成功！", toast());
    }

    // 不合格 needs the remark of every item not ticked, not only of the first.
    @Test
    public void failedRecheckNeedsEveryRemark() {
        MainActivity home = openCheckTab();
        Activity recheck = acceptRecheck(home, "黑A61206");
        ListView items = recheckItems(recheck);
        itemRow(items, 1).findViewById(R.id.tv_choose).performClick();
        itemRow(items, 1).findViewById(R.id.et_content).performClick();
        ((EditText) latestDialog().findViewById(R.id.et_content)).setText("轮胎花纹偏浅");
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        itemRow(items, 3).findViewById(R.id.tv_choose).performClick();
        click(recheck, R.id.issue);
        latestDialog().findViewById(R.id.tv_false).performClick();
        assertEquals("请填入不合格项的备注", toast());
        assertFalse(recheck.isFinishing());
    }
}
