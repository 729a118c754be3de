/*
 * Takes one sales waybill from driver4's home list into WaybillInfoActivity and through the
 * screens it links to: status nodes, change records, exception reports with their photos, and the
 * check tab. Every test starts again from login through details. That helper waits until the
 * detail's waybill field shows the requested number, so the loaded data is in place before
 * anything is checked. Accepting and reporting an exception each submit to the test server and
 * then wait for the toast and for the detail to show the result. Resource ids behind images are
 * compared through drawn.
 */
package com.allevel.logistics.jsSales;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.activity.waybill.WaybillChangeListActivity;
import com.allevel.logistics.jsSales.activity.waybill.WaybillExceptionCreateActivity;
import com.allevel.logistics.jsSales.activity.waybill.WaybillExceptionListActivity;
import com.allevel.logistics.jsSales.activity.waybill.WaybillInfoActivity;
import com.allevel.logistics.jsSales.activity.waybill.WaybillNodeListActivity;
import com.allevel.logistics.oilDeposit.activity.waybill.ViewPagerActivity;
import com.baidu.mapapi.map.TextureMapView;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One waybill's details and the screens they lead to. */
public class SalesWaybillDetailsTest extends SalesTestBase {

    /** From the start: logs in, taps the waybill's row on the driver page and waits for its details. */
    private static WaybillInfoActivity details(String number) {
        // Tab 0 is the waybill tab, and page picks its page on show; row waits until the waybill's
        // row has been laid out before open taps it.
        WaybillInfoActivity info = open(row(page(tab(home(), 0)), number));
        // text gives null until the field exists, so the comparison is written as
        // number.equals(...) and stays null-safe while the detail loads.
        until(() -> number.equals(text(info, R.id.waybill)));
        return info;
    }

    @Test
    public void detailsShowTheWaybillsStepsPeoplePlacesAndMap() {
        WaybillInfoActivity info = details("YD202406090002");
        assertEquals("站检异常", text(info, R.id.tv_state_1));
        assertEquals("配送完成", text(info, R.id.tv_state_2));
        assertEquals("苏A5K821", text(info, R.id.carNo));
        assertEquals("赵敏", text(info, R.id.driverName));
        assertEquals("孙丽", text(info, R.id.escortName));
        assertEquals("中石化南京栖霞油库", text(info, R.id.loadLocalName));
        assertEquals("原驾驶员临时请假，调度改派", text(info, R.id.tv_yd_info));
        // A checked waybill has the check tab; one on its way can report an exception; only a waiting one is accepted.
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_indicator).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.head_right).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.ll_bottom).getVisibility());
        // The map: start, end and the car, with the track.
        until(() -> info.findViewById(R.id.bmapView) != null
                && ((TextureMapView) info.findViewById(R.id.bmapView)).getMap().getOverlays().size() >= 4);
    }

    @Test
    public void acceptingInTheDetailsMovesTheWaybillToAccepted() {
        WaybillInfoActivity info = details("YD202406120001");
        assertEquals("待接单", text(info, R.id.tv_state_1));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_bottom).getVisibility());
        // Tapping accept only asks first; confirm checks the exact question before pressing the
        // positive button.
        click(info, R.id.tv_submit);
        confirm("您确认要接单吗？");
        toast("接单成功");
        // The state line changes only after the server answers, so the test waits instead of
        // checking at once; the accept bar is then hidden.
        until(() -> "已接单".equals(text(info, R.id.tv_state_1)));
        assertEquals(View.GONE, info.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void theStatusNodesShowNewestFirstWithTheStepsAhead() {
        WaybillInfoActivity info = details("YD202406090002");
        WaybillNodeListActivity nodes = open(info.findViewById(R.id.ll_node));
        // The nodes are added to ll_main after their load, so the test waits for all seven before
        // reading them by child index.
        until(() -> nodes.findViewById(R.id.ll_main) != null && ((ViewGroup) nodes.findViewById(R.id.ll_main)).getChildCount() == 7);
        ViewGroup list = nodes.findViewById(R.id.ll_main);
        assertEquals(Arrays.asList("配送完成", "站检异常", "配送中", "库检通过", "已发车", "已接单", "待接单"),
                Arrays.asList(text(list.getChildAt(0), R.id.tv_state), text(list.getChildAt(1), R.id.tv_state),
                        text(list.getChildAt(2), R.id.tv_state), text(list.getChildAt(3), R.id.tv_state),
                        text(list.getChildAt(4), R.id.tv_state), text(list.getChildAt(5), R.id.tv_state),
                        text(list.getChildAt(6), R.id.tv_state)));
        // The failed check shows red; a step not reached yet has no time.
        assertEquals(0xFFFC1D1D, ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.tv_state)).getCurrentTextColor());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_time).getVisibility());
    }

    @Test
    public void theChangeRecordsShowWhoDroveBeforeAndAfterAndWhy() {
        WaybillInfoActivity info = details("YD202406090002");
        WaybillChangeListActivity changes = open(info.findViewById(R.id.ll_change_more));
        // firstRow waits until the ListView has a row; the latest change record comes first.
        View row = firstRow(changes.findViewById(R.id.listView));
        assertEquals("刘建军", text(row, R.id.jsy_name1));
        assertEquals("赵敏", text(row, R.id.jsy_name2));
        assertEquals("原驾驶员临时请假，调度改派", text(row, R.id.tv_info));
    }

    // a report without photos shows no thumbnail; one with two shows both and opens them full screen
    @Test
    public void theExceptionRecordsShowTheReportAndItsPhotosFullScreen() {
        WaybillInfoActivity info = details("YD202406090002");
        // The top-right button opens a popup window that is not part of the activity's views, so
        // the menu entry is looked up under topWindow.
        info.findViewById(R.id.head_right).performClick();
        until(() -> true);
        WaybillExceptionCreateActivity report = open(find(topWindow(), "异常上报"));
        type(report, R.id.et_content, "加油站卸油车位被占，等待卸油");
        click(report, R.id.tv_submit);
        toast("提交成功");
        // Submitting finishes the report screen, and the detail then shows the new report text
        // once it reloads.
        until(() -> "加油站卸油车位被占，等待卸油".equals(text(info, R.id.tv_yc_info)));

        WaybillExceptionListActivity exceptions = open(info.findViewById(R.id.ll_exception_more));
        // The report just made heads the list and has no photos, so its photo strip is GONE.
        assertEquals(View.GONE, firstRow(exceptions.findViewById(R.id.listView)).findViewById(R.id.ll_img_center).getVisibility());
        // The second row is the earlier report, which has two photos.
        View row = ((ListView) exceptions.findViewById(R.id.listView)).getChildAt(1);
        assertEquals("站检发现卸油口铅封编号与随车单据不符，等待加油站核实", text(row, R.id.tv_info));
        assertEquals("赵敏", text(row, R.id.tv_user));
        ViewGroup photos = row.findViewById(R.id.ll_img_center);
        // With two photos, cells 0 and 1 show and cell 2 does not; tapping cell 1 opens the viewer
        // on the second of two.
        assertEquals(View.VISIBLE, photos.getChildAt(1).getVisibility());
        assertNotEquals(View.VISIBLE, photos.getChildAt(2).getVisibility());
        ViewPagerActivity viewer = open(photos.getChildAt(1));
        assertEquals("2/2", text(viewer, R.id.head_center));
    }

    @Test
    public void aReportedExceptionWithAPhotoShowsInTheDetails() throws IOException {
        // The picture is written before any screen opens, so the gallery lists it when addPhoto
        // searches by its file name.
        File picture = picture();
        WaybillInfoActivity info = details("YD202406110001");
        assertEquals(View.GONE, info.findViewById(R.id.ll_yc).getVisibility());
        info.findViewById(R.id.head_right).performClick();
        until(() -> true);
        WaybillExceptionCreateActivity report = open(find(topWindow(), "异常上报"));

        addPhoto(report, picture);
        // After the upload, the first cell holds the photo and shows its close button.
        assertEquals(View.VISIBLE, cell(report, 0).findViewById(R.id.iv_close).getVisibility());

        type(report, R.id.et_content, "卸油口阀门渗漏，已停车处理");
        click(report, R.id.tv_submit);
        toast("提交成功");
        // A successful submit finishes the report screen straight after the toast.
        assertTrue(report.isFinishing());
        until(() -> "卸油口阀门渗漏，已停车处理".equals(text(info, R.id.tv_yc_info)));

        WaybillExceptionListActivity exceptions = open(info.findViewById(R.id.ll_exception_more));
        // With one photo, cell 0 shows and cell 1 is not visible.
        View photo = ((ViewGroup) firstRow(exceptions.findViewById(R.id.listView)).findViewById(R.id.ll_img_center)).getChildAt(0);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertNotEquals(View.VISIBLE, ((ViewGroup) photo.getParent()).getChildAt(1).getVisibility());
    }

    @Test
    public void theCheckTabShowsEachItemPassedOrFailed() {
        WaybillInfoActivity info = details("YD202406090002");
        // The check tab is reached by tapping its title in the indicator; the page on show then
        // changes.
        tap(info.findViewById(R.id.magic_indicator), "检查详情");
        // The page is looked for again each round, since the check page and its waybill field
        // appear only after the switch.
        until(() -> "YD202406090002".equals(text(page(info.findViewById(android.R.id.content)), R.id.tv_waybill)));
        View check = page(info.findViewById(android.R.id.content));
        // drawn gives the resource id an image was inflated from, so icons are compared by
        // resource rather than by pixels.
        assertEquals(R.mipmap.sic_zz_sx, drawn(check.findViewById(R.id.iv_state)));
        ViewGroup items = check.findViewById(R.id.ll_main);
        assertEquals(4, items.getChildCount());
        assertTrue(texts(check).containsAll(Arrays.asList("证照检查", "车辆检查", "卸油口铅封", "酒精检测")));
        // Items are found by name across all groups, because a name does not say which group holds
        // it.
        assertEquals(R.mipmap.sic_state_err, drawn(item(items, "卸油口铅封").findViewById(R.id.iv_image2)));
        assertEquals(R.mipmap.sic_state_normal, drawn(item(items, "灭火器").findViewById(R.id.iv_image1)));
    }

    private static View firstRow(ListView list) {
        until(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    /** The check item line that names this item. */
    private static View item(ViewGroup items, String name) {
        for (int i = 0; i < items.getChildCount(); i++) {
            // Each group's lines sit under its own ll_item, so every group's children are searched
            // in turn; the first line whose name matches is returned.
            ViewGroup group = items.getChildAt(i).findViewById(R.id.ll_item);
            for (int j = 0; j < group.getChildCount(); j++) {
                if (name.equals(text(group.getChildAt(j), R.id.tv_name))) {
                    return group.getChildAt(j);
                }
            }
        }
        throw new AssertionError("no check item " + name);
    }

    private static int drawn(ImageView image) {
        // The shadow reports the id the drawable was created from; a drawable not made from a
        // resource has no such id to compare.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }


}
