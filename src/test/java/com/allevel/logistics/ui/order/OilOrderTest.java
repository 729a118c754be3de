/*
 * Walks driver1's oil waybills through their steps: loading with a weight and a bill photo,
 * delivering with a photo, a signature and a receipt code, correcting the load weight, and the
 * same steps for multi-drop orders split over unloading points. openOrder logs in and keeps the
 * home screen. Each test acts on the detail and waits for it to finish with a success toast. It
 * then reopens the same row from that home through reopen and checks the status the server now
 * reports. The receipt code is read from server state through subOrder.
 */
package com.allevel.logistics.ui.order;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.allevel.logistics.R;
import com.allevel.logistics.ui.error.ViewErrorActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

/** OIL waybills of driver1 (成品油 page, 进行中 tab): detail screens and their steps. */
public class OilOrderTest extends OrderTestBase {

    /**
     * Set by openOrder and read by reopen, so reopen must only be called after openOrder in the
     * same test.
     */
    private Activity home;

    /** Logs in and opens the oil waybill listed under that number. */
    private Activity openOrder(String number) {
        home = logIn("driver1");
        tapText(home, "成品油");
        return opened(row(home, number));
    }

    /**
     * Uses the home screen still listed after the detail finished. row waits until the list shows
     * the number again.
     */
    private Activity reopen(String number) {
        return opened(row(home, number));
    }

    // a waiting-to-load order opens its detail; "确认装货" with the weight and the bill photo puts it in transport
    @Test
    public void confirmingLoadingPutsTheOrderInTransport() {
        Activity detail = openOrder("YD202406110004-01");
        assertEquals(OrderDetailActivity.class, detail.getClass());
        waitFor(() -> "待装货".equals(text(detail, R.id.tvOrderStatus)));
        assertEquals("请尽快完成装货", text(detail, R.id.tvOrderStatusHint));
        assertEquals("成品油 汽油 92#车用汽油 ", text(detail, R.id.tvGoodsName));
        assertEquals("28吨", text(detail, R.id.tvGoodsWeight));
        assertEquals("大庆石化油库", text(detail, R.id.tvLoadPoint));
        assertEquals("哈尔滨学府路加油站", text(detail, R.id.tvUnloadPoint));
        assertEquals("陈志刚", text(detail, R.id.tvSecondParty));
        // The field starts with the planned 28 of the 28-ton order. The test then types 27.9, and
        // the reopened screen showing 27.9 proves that the typed value, not the prefilled one, was
        // sent.
        assertEquals("28", text(detail, R.id.etActualWeight0));
        assertEquals("确认装货", text(detail, R.id.tvGrab));

        type(detail, R.id.etActualWeight0, "27.9");
        pickPhoto(detail, detail.findViewById(R.id.ivImg02));
        click(detail, R.id.tvGrab);
        waitFor(detail::isFinishing);
        assertToast("提交成功！");

        Activity loaded = reopen("YD202406110004-01");
        waitFor(() -> "运输中".equals(text(loaded, R.id.tvOrderStatus)));
        assertEquals("27.9", text(loaded, R.id.tvActualLoadWeight));
    }

    // delivering (status 5): the second step's photo, signature and receipt code, then the submit
    @Test
    public void completingDeliveryNeedsThePhotoTheSignatureAndTheCode() {
        Activity detail = openOrder("YD202406110005-01");
        // the first tap of "完成送货" is made by the screen itself
        waitFor(() -> "确认卸货".equals(text(detail, R.id.tvGrab)));
        // The code row is shown only at this second delivery step.
        assertTrue(detail.findViewById(R.id.rlGetCode).isShown());

        click(detail, R.id.tvGetCode);
        // A successful code request turns the button into a countdown. Waiting for that countdown
        // places the toast check after the request.
        waitFor(() -> text(detail, R.id.tvGetCode).endsWith("秒"));
        assertToast("获取成功！");

        pickPhoto(detail, detail.findViewById(R.id.ivImg1));
        // sign, like pickPhoto, returns only once the upload it triggers has closed its loading
        // dialog.
        sign(detail, detail.findViewById(R.id.ivImg2));
        // the consignee tells the driver the code the server sent
        type(detail, R.id.etCode, subOrder("6000501").get("receiptCode").getAsString());
        click(detail, R.id.tvGrab);
        waitFor(detail::isFinishing);
        assertToast("提交成功！");

        Activity delivered = reopen("YD202406110005-01");
        waitFor(() -> "待确认".equals(text(delivered, R.id.tvOrderStatus)));
        // The unload-time row appears once the delivery is recorded.
        assertTrue(delivered.findViewById(R.id.llUnloadTime).isShown());
    }

    // the operations menu of a detail lists the exception reports of the order
    @Test
    public void theOperationsMenuOpensTheOrdersExceptionReports() {
        Activity detail = openOrder("YD202406110005-01");
        // A non-empty task number means the order has loaded, so the menu reflects this order.
        waitFor(() -> !text(detail, R.id.tvTaskNumber).isEmpty());
        click(detail, R.id.ivOperation);
        // The menu is a separate popup window, not part of the activity's views, so window
        // searches every window root for it.
        View menu = window(R.id.llViewError);
        // With no pending change the change entry is gone. OrderRulesTest checks that a changing
        // order shows it.
        assertEquals(View.GONE, menu.findViewById(R.id.llViewChange).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.llAddError).getVisibility());
        Activity reports = opened(menu.findViewById(R.id.llViewError));
        assertEquals(ViewErrorActivity.class, reports.getClass());
        assertEquals("YD202406110005-01", text(reports, R.id.orderNoValue));
        seen(reports, "车辆故障");
    }

    // in transport, the load weight is corrected through the weight dialog and sent at once
    @Test
    public void theLoadWeightIsCorrectedInTransport() {
        Activity detail = openOrder("YD202406110006-01");
        waitFor(() -> detail.findViewById(R.id.tvActualLoadWeightReset).isShown());
        click(detail, R.id.tvActualLoadWeightReset);
        // The weight prompt is the newest showing dialog that belongs to the detail.
        View dialog = dialogView(detail);
        assertEquals("请输入装车净重", text(dialog, R.id.dialog_title));
        ((EditText) dialog.findViewById(R.id.weightEdit)).setText("19.5");
        // Confirming sends the weight immediately: no further submit is tapped before the detail
        // finishes.
        tap(dialog.findViewById(R.id.dialog_btn_sure));
        waitFor(detail::isFinishing);
        assertToast("提交成功！");

        Activity corrected = reopen("YD202406110006-01");
        waitFor(() -> "19.5".equals(text(corrected, R.id.tvActualLoadWeight)));
    }

    // a multi-drop order shows a card per unloading point (no volume row without a volume); a card in transport opens that sub-order, which is delivered
    @Test
    public void aSubOrderOfAMultiDropOrderIsDelivered() {
        Activity overview = openOrder("ZH202406100011");
        assertEquals(OrderDetailMultiActivity.class, overview.getClass());
        ViewGroup cards = overview.findViewById(R.id.multiLL);
        // Cards are added after the order loads. Exactly two are expected, one per unloading
        // point.
        waitFor(() -> cards.getChildCount() == 2);
        assertEquals(View.GONE, overview.findViewById(R.id.llvolume).getVisibility());
        assertEquals("卸货点一", text(cards.getChildAt(0), R.id.uploadLabelTv));
        assertEquals("运单号:YD202406100011-01", text(cards.getChildAt(0), R.id.orderNoTv));
        assertEquals("运输中", text(cards.getChildAt(0), R.id.tvMultiStatus));
        assertEquals("卸货点二", text(cards.getChildAt(1), R.id.uploadLabelTv));
        assertEquals("待确认", text(cards.getChildAt(1), R.id.tvMultiStatus));

        // Tapping the first card, which is the one in transport, opens that sub-order's own
        // delivery screen.
        Activity sub = opened(cards.getChildAt(0));
        assertEquals(OrderDetailForOneMultiActivity.class, sub.getClass());
        waitFor(() -> "确认卸货".equals(text(sub, R.id.tvGrab)));
        assertEquals("YD202406100011-01", text(sub, R.id.tvSubOrderNumber));
        click(sub, R.id.tvGetCode);
        assertToast("获取成功！");
        pickPhoto(sub, sub.findViewById(R.id.ivImg1));
        sign(sub, sub.findViewById(R.id.ivImg2));
        // Sub-order 6001101 is the one behind the first card's waybill number.
        type(sub, R.id.etCode, subOrder("6001101").get("receiptCode").getAsString());
        click(sub, R.id.tvGrab);
        waitFor(sub::isFinishing);
        assertToast("提交成功！");

        Activity delivered = reopen("ZH202406100011");
        ViewGroup now = delivered.findViewById(R.id.multiLL);
        // The count alone could match the old cards, so the first card's new status is waited for
        // too.
        waitFor(() -> now.getChildCount() == 2 && "待确认".equals(text(now.getChildAt(0), R.id.tvMultiStatus)));
    }

    // loading a multi-drop order: one weight per unloading point and one bill photo
    @Test
    public void aMultiDropOrderIsLoadedWithAWeightPerPoint() {
        Activity overview = openOrder("ZH202406110010");
        waitFor(() -> "确认装货".equals(text(overview, R.id.tvGrab)));
        // On a multi-drop overview, the load button opens a separate loading screen instead of
        // submitting.
        Activity loading = opened(overview.findViewById(R.id.tvGrab));
        assertEquals(MultiLoadGoodsActivity.class, loading.getClass());
        ViewGroup points = loading.findViewById(R.id.llUnloadInfo);
        // The loading screen lists one weight row per unloading point, so two rows are expected
        // here.
        waitFor(() -> points.getChildCount() == 2);
        ((EditText) points.getChildAt(0).findViewById(R.id.etActualWeight0)).setText("13.9");
        ((EditText) points.getChildAt(1).findViewById(R.id.etActualWeight0)).setText("15.8");
        // The single bill photo covers both points.
        pickPhoto(loading, loading.findViewById(R.id.ivImg02));
        click(loading, R.id.tvGrab);
        waitFor(loading::isFinishing);
        assertToast("提交成功！");

        Activity loaded = reopen("ZH202406110010");
        ViewGroup cards = loaded.findViewById(R.id.multiLL);
        waitFor(() -> cards.getChildCount() == 2);
        assertEquals("运输中", text(cards.getChildAt(0), R.id.tvMultiStatus));
        assertEquals("运输中", text(cards.getChildAt(1), R.id.tvMultiStatus));
    }

    // a point weight of only "." is refused and nothing is sent
    @Test
    public void aLoneDecimalPointIsRefusedAsAPointWeight() {
        Activity overview = openOrder("ZH202406110010");
        waitFor(() -> "确认装货".equals(text(overview, R.id.tvGrab)));
        Activity loading = opened(overview.findViewById(R.id.tvGrab));
        ViewGroup points = loading.findViewById(R.id.llUnloadInfo);
        waitFor(() -> points.getChildCount() == 2);
        ((EditText) points.getChildAt(0).findViewById(R.id.etActualWeight0)).setText(".");
        ((EditText) points.getChildAt(1).findViewById(R.id.etActualWeight0)).setText("15.8");
        pickPhoto(loading, loading.findViewById(R.id.ivImg02));
        click(loading, R.id.tvGrab);
        // The valid second weight does not help: every point's weight must pass, or the whole
        // submit is refused.
        assertToast("请填写所有实际装货量");
        // The screen stays open after the refusal.
        assertFalse(loading.isFinishing());
    }
}
