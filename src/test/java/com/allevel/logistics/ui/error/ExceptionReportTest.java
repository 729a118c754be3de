/*
 * Drives one exception report from end to end as driver1: it finds order YD202406110004-01 in the
 * 成品油 tab of the orders fragment, opens its detail, adds a report through the operations menu,
 * then reopens the menu to view the report list. The lists and menus are read with view searches
 * that advance the clock as they go, and the choice wheels are set through their adapters. The
 * screen qualifier gives a tall window, so a RecyclerView lays out more of its rows and the search
 * can reach them. The photo comes from a JPEG written to the device before login.
 */
package com.allevel.logistics.ui.error;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allevel.logistics.AppTestBase;
import com.allevel.logistics.R;
import com.allevel.logistics.ui.home.MainActivity;
import com.contrarywind.view.WheelView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Exception reports on an order in progress, from its detail's operations menu: adding one and viewing them. */
@Config(qualifiers = "w360dp-h2400dp")
public class ExceptionReportTest extends AppTestBase {

    // a dispute with a reason, a remark and a photo is reported, and shows in the order's report list
    @Test
    public void reportedExceptionShowsInTheOrdersReports() throws IOException {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        putPictureOnTheDevice();
        MainActivity home = logIn("driver1");
        // The orders list lives in the fragment tagged "orders", so searches start from its view.
        View orders = home.getSupportFragmentManager().findFragmentByTag("orders").getView();
        waitFor(() -> shownWithText(orders, "成品油") != null);
        shownWithText(orders, "成品油").performClick();
        waitFor(() -> shownWithText(orders, "YD202406110004-01") != null);
        // The tap goes to the row that holds the order number, not the text view itself.
        rowOf(shownWithText(orders, "YD202406110004-01")).performClick();
        Activity detail = next();

        operationsMenuItem(detail, R.id.llAddError).performClick();
        Activity report = next();
        assertEquals(AddErrorActivity.class, report.getClass());
        click(report, R.id.tv_select_type);
        chooseInWheel("纠纷");
        // Choosing the type 纠纷 already fills the reason with 运费纠纷 before a reason is chosen.
        assertEquals("运费纠纷", text(report, R.id.tv_select_reason));
        click(report, R.id.tv_select_reason);
        chooseInWheel("货损责任");
        type(report, R.id.et_remark, "卸货时发现一桶外包装破损");
        pickPicture(report, R.id.ivImg1);
        // Waits a real 1.5 s of wall-clock time for the picture's upload before submitting.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        click(report, R.id.submitBtn);
        waitFor(() -> "提交成功！".equals(lastToast()));
        // The report screen finishing after the success toast shows the submit closed it.
        assertEquals(true, report.isFinishing());

        operationsMenuItem(detail, R.id.llViewError).performClick();
        Activity reports = next();
        assertEquals(ViewErrorActivity.class, reports.getClass());
        assertEquals("YD202406110004-01", text(reports, R.id.orderNoValue));
        ListView list = reports.findViewById(R.id.errorList);
        // The adapter is polled until it is set and holds exactly the one report just made.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The row is built straight from the adapter rather than read from the laid-out list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("货损责任", ((TextView) row.findViewById(R.id.tvWarnMsg)).getText().toString());
        assertEquals("卸货时发现一桶外包装破损", ((TextView) row.findViewById(R.id.tvRemark)).getText().toString());
        assertEquals("纠纷", ((TextView) row.findViewById(R.id.tvWarnType)).getText().toString());
        // With one photo sent, the second image slot of the row is invisible.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.ivImg2).getVisibility());
    }

    /** Taps the detail's operations button (once it has loaded) and returns this item of the menu it opens. */
    private static View operationsMenuItem(Activity detail, int item) {
        // The operations button appears once the detail has loaded, so the tap waits for it.
        waitFor(() -> detail.findViewById(R.id.ivOperation).isShown());
        click(detail, R.id.ivOperation);
        // The menu is the latest PopupWindow the app opened, and the item is looked up inside its
        // content view.
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        return menu.getContentView().findViewById(item);
    }

    /** Turns the open choice wheel to this item and taps 确定. */
    private static void chooseInWheel(String item) {
        View sheet = shadowOf(app()).getLatestPopupWindow().getContentView();
        WheelView wheel = sheet.findViewById(R.id.wheelView);
        // The loop has no break, so the last matching item wins; if nothing matches, the wheel
        // keeps its current item and 确定 confirms that.
        for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) {
            if (item.equals(wheel.getAdapter().getItem(i))) {
                wheel.setCurrentItem(i);
            }
        }
        sheet.findViewById(R.id.ensureTv).performClick();
    }

    /** A shown view with exactly this text under root, or null. */
    private static View shownWithText(View root, String text) {
        // Every visited view advances the clock by 20 ms, so a search through a large tree also
        // lets the app's loading move on.
        advance(Duration.ofMillis(20));
        // Only a view that isShown() counts, so text on hidden tabs or rows is passed over.
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shownWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row a view sits in. */
    private static View rowOf(View view) {
        View row = view;
        // Walks up the parents until one of them is a RecyclerView, so the view returned is the
        // list's direct child.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
            assertNotNull(row);
        }
        return row;
    }

    private static void putPictureOnTheDevice() throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // A 640×480 blank bitmap saved as JPEG at quality 90 in the public Pictures folder gives
        // the picker a file to list.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "damage.jpg"))) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
