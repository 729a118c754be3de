/*
 * Tests the refusals that the steps depend on. Each step is tapped with its inputs filled in one
 * at a time, and after each tap the test checks the toast naming the first thing still missing. At
 * the end it checks that the screen stayed open or the state was kept. A changing order is shown
 * to keep its button label, hide its photo slots and list its pending change.
 */
package com.allevel.logistics.ui.order;

import android.app.Activity;
import android.view.View;

import com.allevel.logistics.R;
import com.allevel.logistics.ui.error.ViewChangeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The checks the steps rest on: what a step refuses, and an order that is being changed. */
public class OrderRulesTest extends OrderTestBase {

    /**
     * Set by open or directly by a test, so a row can be reopened from the same home afterwards.
     */
    private Activity home;

    private Activity open(String business, String listed) {
        home = logIn("driver1");
        tapText(home, business);
        return opened(row(home, listed));
    }

    // "确认装货" needs the actual weight and the bill photo
    @Test
    public void loadingNeedsAWeightAndTheBillPhoto() {
        Activity detail = open("成品油", "YD202406110004-01");
        waitFor(() -> "确认装货".equals(text(detail, R.id.tvGrab)));
        // Clearing the prefilled weight shows that the weight is checked first. The photo toast
        // only comes once the weight passes.
        type(detail, R.id.etActualWeight0, "");
        click(detail, R.id.tvGrab);
        assertToast("请填写实际装货量");
        type(detail, R.id.etActualWeight0, "28");
        click(detail, R.id.tvGrab);
        assertToast("请上传装车单据图片");
        assertFalse(detail.isFinishing());
    }

    // the second step of a delivery refuses a missing photo, signature or code, and a wrong code
    @Test
    public void deliveryNeedsThePhotoTheSignatureAndTheRightCode() {
        Activity detail = open("成品油", "YD202406110005-01");
        waitFor(() -> "确认卸货".equals(text(detail, R.id.tvGrab)));
        // The refusals arrive in a fixed order: photo, then signature, then code.
        click(detail, R.id.tvGrab);
        assertToast("请上传货物照片");
        pickPhoto(detail, detail.findViewById(R.id.ivImg1));
        click(detail, R.id.tvGrab);
        assertToast("请上传签名");
        sign(detail, detail.findViewById(R.id.ivImg2));
        click(detail, R.id.tvGrab);
        assertToast("请输入验证码");
        click(detail, R.id.tvGetCode);
        assertToast("获取成功！");
        // A code other than the server's receipt code is refused with its own toast.
        type(detail, R.id.etCode, "0000000");
        click(detail, R.id.tvGrab);
        assertToast("验证码错误");
        assertFalse(detail.isFinishing());

        // Reopening shows the order still in transport, so none of the refused submits changed it.
        Activity again = opened(row(home, "YD202406110005-01"));
        waitFor(() -> "运输中".equals(text(again, R.id.tvOrderStatus)));
    }

    // an order being changed is marked in the list and the detail, takes no step, and lists its changes
    @Test
    public void aChangingOrderTakesNoStepAndListsItsChanges() {
        home = logIn("driver1");
        tapText(home, "成品油");
        View listed = row(home, "YD202406110012-01");
        assertEquals("变更中", text(listed, R.id.tvStatus));
        Activity detail = opened(listed);
        waitFor(() -> "变更中".equals(text(detail, R.id.tvOrderStatus)));
        assertEquals("订单正在变更中暂时无法进行下一步操作", text(detail, R.id.tvOrderStatusHint));
        // On this order, tapping the button neither advances its label nor reveals the photo
        // slots.
        click(detail, R.id.tvGrab);
        assertEquals("完成送货", text(detail, R.id.tvGrab));
        assertFalse(detail.findViewById(R.id.llPics).isShown());

        click(detail, R.id.ivOperation);
        View menu = window(R.id.llViewChange);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.llViewChange).getVisibility());
        Activity changes = opened(menu.findViewById(R.id.llViewChange));
        assertEquals(ViewChangeActivity.class, changes.getClass());
        // The change row is found by its type text, and its state cell must read pending.
        assertEquals("待处理", text(row(changes, "卸货时间变更"), R.id.tvChangeState));
    }

    // the gas "确认装车" needs a weight above zero and the slip photo
    @Test
    public void gasLoadingNeedsAWeightAboveZeroAndTheSlip() {
        Activity waybill = open("天然气", "2024-06-12 05:30:00");
        waitFor(() -> "确认装车".equals(text(waybill, R.id.tv_submit)));
        click(waybill, R.id.tv_submit);
        assertToast("请填写装车重量！");
        // Zero is refused, so the weight must be strictly above zero.
        type(waybill, R.id.et_value_zc, "0");
        click(waybill, R.id.tv_submit);
        assertToast("装车重量不能小于0！");
        type(waybill, R.id.et_value_zc, "19.8");
        click(waybill, R.id.tv_submit);
        assertToast("请上传装车单据！");
        // After the three refusals, the waybill still shows its arrived-at-loading state.
        assertEquals("已到达装车点", text(waybill, R.id.tv_state_name));
    }
}
