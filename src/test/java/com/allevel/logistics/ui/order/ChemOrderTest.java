/*
 * UI tests of driver1's chemicals waybills. A single order is loaded, a multi-drop order's
 * sub-order has its load weight corrected, and a waiting multi-drop order opens the loading
 * screen. openOrder logs in, switches to the 化工品 page and opens a row by its number. It keeps home
 * so that later steps in the same test can reopen rows after a detail screen finishes.
 */
package com.allevel.logistics.ui.order;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.allevel.logistics.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** CHEMICALS waybills of driver1 (化工品 page, 进行中 tab). */
public class ChemOrderTest extends OrderTestBase {

    private Activity home;

    private Activity openOrder(String number) {
        home = logIn("driver1");
        tapText(home, "化工品");
        return opened(row(home, number));
    }

    // a chemicals order's detail (no chat with the carrier) and its "确认装货"
    @Test
    public void aChemicalsOrderIsLoaded() {
        Activity detail = openOrder("HG202406110003-01");
        waitFor(() -> "待装货".equals(text(detail, R.id.tvOrderStatus)));
        assertEquals(View.GONE, detail.findViewById(R.id.llSendMessageFirstParty).getVisibility());
        assertEquals("确认装货", text(detail, R.id.tvGrab));
        // The weight and the loading photo are both filled in before the button is pressed, so the
        // submit goes through and the detail finishes.
        type(detail, R.id.etActualWeight0, "29.6");
        pickPhoto(detail, detail.findViewById(R.id.ivImg02));
        click(detail, R.id.tvGrab);
        waitFor(detail::isFinishing);
        assertToast("提交成功！");

        // Reopened from the home list to read what the server now returns, since the finished
        // detail screen is gone.
        Activity loaded = opened(row(home, "HG202406110003-01"));
        waitFor(() -> "运输中".equals(text(loaded, R.id.tvOrderStatus)));
        assertEquals("29.6", text(loaded, R.id.tvActualLoadWeight));
    }

    // a chemicals multi-drop order shows its volume; a sub-order in transport corrects its load weight; a waiting one goes to loading
    @Test
    public void aChemicalsMultiDropOrderOpensItsSubOrdersAndLoading() {
        Activity overview = openOrder("ZH202406100008");
        assertEquals(OrderChemicalsDetailMultiActivity.class, overview.getClass());
        ViewGroup cards = overview.findViewById(R.id.multiLL);
        // Waits for both sub-order cards to be added before opening the first one.
        waitFor(() -> cards.getChildCount() == 2);
        assertEquals("27.4m³", text(overview, R.id.tvGoodsVolume));
        Activity sub = opened(cards.getChildAt(0));
        assertEquals(OrderChemicalsDetailForOneMultiActivity.class, sub.getClass());
        waitFor(() -> "HG202406100008-01".equals(text(sub, R.id.tvSubOrderNumber)));
        click(sub, R.id.tvActualLoadWeightReset);
        View dialog = dialogView(sub);
        ((EditText) dialog.findViewById(R.id.weightEdit)).setText("14.8");
        tap(dialog.findViewById(R.id.dialog_btn_sure));
        waitFor(sub::isFinishing);
        assertToast("提交成功！");
        // The overview's card container is still there behind the finished sub-order screen, so
        // its first card opens that sub-order again with the corrected weight.
        Activity corrected = opened(cards.getChildAt(0));
        waitFor(() -> "14.8".equals(text(corrected, R.id.tvActualLoadWeight)));

        Activity waiting = opened(row(home, "ZH202406110007"));
        waitFor(() -> "确认装货".equals(text(waiting, R.id.tvGrab)));
        assertEquals(MultiLoadGoodsActivity.class, opened(waiting.findViewById(R.id.tvGrab)).getClass());
    }
}
