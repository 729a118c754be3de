/*
 * Drives the recheck side of the vehicle self-check through the app's screens against the test
 * server, starting each test at openCheckTab and checking what the order lists and history show
 * afterwards. Each test follows one order by its plate: it acts on the recheck, rectification or
 * history screen, waits for that screen to finish, returns with backTo, then polls the pending
 * page (page(home, 0)) and the finished list (finished(home, n)) with waitForStep until the
 * plate's step text matches. The finished-list test edits server.state() before the app opens, so
 * its seeded photos are there when the history loads.
 */
package com.allevel.logistics.refinedOil.check;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allevel.logistics.R;
import com.allevel.logistics.refinedOil.activity.MainActivity;
import com.allevel.logistics.refinedOil.check.activity.CheckHistoryDetailActivity;
import com.allevel.logistics.refinedOil.check.activity.UpDateChangeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The recheck side of the vehicle self-check, and the finished list, each run from the start as driver2. */
public class RecheckJobsTest extends CheckFlow {

    // accepting a 复检 - 待检 order opens the recheck; a photo and 合格 submit and upload it; the
    // order moves to 已完成 as 复检 - 合格, and its history shows the photo under the item.
    @Test
    public void passedRecheckEndsInTheFinishedList() {
        MainActivity home = openCheckTab();
        Activity recheck = acceptRecheck(home, "黑A61206");
        // The recheck screen's title is the plate of the accepted order.
        assertEquals("黑A61206", text(recheck, R.id.title));
        ListView items = recheckItems(recheck);
        // The grid is read from row 0 before its photos load, so the wait below polls until it
        // holds exactly one child.
        ViewGroup photos = itemRow(items, 0).findViewById(R.id.gv_pics);
        waitFor(() -> {
            settle();
            return photos.getChildCount() == 1;
        });
        // With one child, the last child is index 0, so its iv_main is tapped right before
        // takePicture.
        photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.iv_main).performClick();
        takePicture(recheck);
        click(recheck, R.id.issue);
        // tv_true in the confirm dialog submits the recheck as passed; the failed-recheck test
        // takes tv_false instead.
        latestDialog().findViewById(R.id.tv_true).performClick();
        // The recheck screen finishing marks the end of the submit and upload, so the lists are
        // only read after it.
        waitFor(recheck::isFinishing);
        backTo(home);
        // A null step waits until step() finds nothing for the plate on the pending page, which is
        // how the order is seen to have left it.
        waitForStep(page(home, 0), "黑A61206", null);
        RecyclerView finished = finished(home, 0);
        waitForStep(finished, "黑A61206", "复检 - 合格");
        tapRow(finished, "黑A61206");
        // The activity that tapping the finished row started is taken, and its class proves the
        // tap opened the history.
        Activity history = next();
        assertEquals(CheckHistoryDetailActivity.class, history.getClass());
        ListView rows = history.findViewById(R.id.lv_main);
        waitFor(() -> {
            settle();
            // The history list is polled until it has laid out five rows, so the row reads below
            // never see a partly filled list.
            return rows.getChildCount() == 5;
        });
        // The first item's grid in the history holds exactly the one photo taken above.
        assertEquals(1, ((ViewGroup) rows.getChildAt(0).findViewById(R.id.gv_pics)).getChildCount());
    }

    // an item unticked with its remark makes the recheck 不合格; the rectification page opens, the
    // requirement is sent, and the order shows as 复检 - 整改中.
    @Test
    public void failedRecheckAsksForTheRectification() {
        MainActivity home = openCheckTab();
        Activity recheck = acceptRecheck(home, "黑A61206");
        ListView items = recheckItems(recheck);
        // tv_choose unticks item 3, and et_content then opens the remark dialog that is required
        // for an unticked item.
        itemRow(items, 3).findViewById(R.id.tv_choose).performClick();
        itemRow(items, 3).findViewById(R.id.et_content).performClick();
        Dialog remark = latestDialog();
        ((EditText) remark.findViewById(R.id.et_content)).setText("灭火器压力不足");
        remark.findViewById(R.id.tv_confirm).performClick();
        click(recheck, R.id.issue);
        // tv_false in the confirm dialog records the recheck as failed, which opens the
        // rectification page rather than finishing.
        latestDialog().findViewById(R.id.tv_false).performClick();
        Activity rectification = next();
        assertEquals(UpDateChangeActivity.class, rectification.getClass());
        type(rectification, R.id.et_content, "更换灭火器后拍照上传");
        click(rectification, R.id.tv_upLoad);
        waitFor(rectification::isFinishing);
        // The toast is read only after the page finishes, so it is the upload's result.
        assertEquals("上传成功", toast());
        backTo(home);
        waitForStep(page(home, 0), "黑A61206", "复检 - 整改中");
    }

    // a 复检 - 整改中 order shows its requirement; a photo of the rectification is uploaded and the order ends
    // as 复检 - 整改完成 in the finished list.
    @Test
    public void rectificationPhotoFinishesTheOrder() {
        MainActivity home = openCheckTab();
        tapRow(page(home, 0), "黑A61209");
        Activity changing = next();
        // The requirement text comes from the server, so the test waits for it to arrive before
        // tapping the image.
        waitFor(() -> "罐体静电接地线断裂，请更换接地线后拍照上传".equals(text(changing, R.id.tv_content)));
        click(changing, R.id.iv_img);
        takePicture(changing);
        click(changing, R.id.issue);
        waitFor(changing::isFinishing);
        backTo(home);
        // The order must leave the pending page before it is looked for in the finished list.
        waitForStep(page(home, 0), "黑A61209", null);
        waitForStep(finished(home, 0), "黑A61209", "复检 - 整改完成");
    }

    // 已完成 filters by range (本周 / 本月 / 全部); a finished order's history shows each item's remarks,
    // and its photos open full screen with a dot per photo that follows the page.
    @Test
    public void finishedListFiltersByRangeAndOpensTheHistory() {
        // Order 11's first item in the shared server state gets two photo paths, set before
        // openCheckTab so the history reads them when it loads.
        JsonObject firstItem = server.state().getAsJsonObject("check").getAsJsonArray("orders").get(11).getAsJsonObject()
                .getAsJsonArray("items").get(0).getAsJsonObject();
        JsonArray seededPhotos = new JsonArray();
        seededPhotos.add("check/9003/1-11-1.jpg");
        seededPhotos.add("check/9003/2-11-2.jpg");
        firstItem.add("photos", seededPhotos);
        MainActivity home = openCheckTab();
        RecyclerView list = finished(home, 0);
        waitForStep(list, "黑A61201", "复检 - 合格");
        // Range 0 shows this week only, so 黑A61202 must be absent there while range 1 (this month)
        // lists it.
        assertNull(step(list, "黑A61202"));
        waitForStep(finished(home, 1), "黑A61202", "复检 - 整改完成");
        assertNull(step(list, "黑A61203"));
        waitForStep(finished(home, 2), "黑A61203", "复检 - 合格");
        // The same list reference, now switched to range 2, is where 黑A61203 is tapped.
        tapRow(list, "黑A61203");
        Activity history = next();
        assertEquals("黑A61203", text(history, R.id.title));
        ListView rows = history.findViewById(R.id.lv_main);
        waitFor(() -> {
            settle();
            return rows.getChildCount() == 5;
        });
        // Row 1's text joins the self-check remark and the recheck remark on two lines, each with
        // its label.
        assertEquals("自检备注：右前轮胎花纹偏浅\n复检备注：花纹深度符合要求",
                ((TextView) rows.getChildAt(1).findViewById(R.id.et_content)).getText().toString());
        ViewGroup photos = rows.getChildAt(0).findViewById(R.id.gv_pics);
        // Photo index 1 is tapped, so the viewer opens on the second of the two seeded photos and
        // its second dot starts focused.
        photos.getChildAt(1).findViewById(R.id.iv).performClick();
        Activity viewer = next();
        ViewGroup dots = viewer.findViewById(R.id.image_view_indicator);
        assertEquals(2, dots.getChildCount());
        assertEquals(R.drawable.ic_img_indicator_focused, dotOf(dots, 1));
        ((ViewPager) viewer.findViewById(R.id.image_viewer_viewpager)).setCurrentItem(0);
        assertEquals(R.drawable.ic_img_indicator_focused, dotOf(dots, 0));
        assertEquals(R.drawable.ic_img_indicator, dotOf(dots, 1));
    }

    /**
     * Compares dots by the resource id each ImageView's drawable was created from, read through
     * the Robolectric shadow, rather than by pixels.
     */
    private static int dotOf(ViewGroup dots, int index) {
        return shadowOf(((ImageView) dots.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }
}
