/*
 * Checks the sales home: what each of its four tabs (indexes 0 to 3) shows, the notice on the
 * waybill tab, the update offer on opening, leaving by pressing Back twice, and that rebuilding
 * the home keeps one waybill tab. The server is shared by the whole class, so the @After puts the
 * app version it reports back to "1" after every test. The version test is the one that raises it;
 * without the reset, every later home would open with an update offer.
 */
package com.allevel.logistics.jsSales;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.allevel.logistics.R;
import com.allevel.logistics.jsSales.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import com.allevel.logistics.jsSales.activity.waybill.WaybillTabFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sales home: its four tabs, the notice, the update check on opening, leaving by Back. */
public class SalesHomeTest extends SalesTestBase {

    @After
    public void currentVersion() {
        // Runs after every test, whether or not that test raised the version.
        server.state().getAsJsonObject("sales").getAsJsonObject("appConfig").addProperty("appVersion", "1");
    }

    @Test
    public void theFourTabsShowWaybillsViolationsAlarmsAndMine() {
        MainActivity home = home();
        // The tab shown on opening is the waybill tab.
        assertEquals("运单", text(shownTab(home), R.id.head_center));
        View violations = tab(home, 1);
        assertEquals("违章违规", text(violations, R.id.head_center));
        assertTrue(texts(violations).containsAll(Arrays.asList("库检", "站检")));
        assertEquals("监控报警", text(tab(home, 2), R.id.head_center));
        View mine = tab(home, 3);
        assertEquals("尊敬的客户，您好！", text(mine, R.id.tv_name));
        assertEquals("赵敏", text(mine, R.id.tv_phone));
        assertTrue(texts(mine).containsAll(Arrays.asList("个人信息", "消息通知", "培训材料", "意见反馈", "分享应用", "设置")));
        View waybills = tab(home, 0);
        assertEquals("运单", text(waybills, R.id.head_center));
        // Coming back to tab 0 after visiting the others must still show its list.
        assertFalse(rows(page(waybills)).isEmpty());
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedWhenTheHomeOpens() {
        // A server version above the app's makes opening the home show the offer; the @After
        // restores it.
        server.state().getAsJsonObject("sales").getAsJsonObject("appConfig").addProperty("appVersion", "2");
        home();
        // The dialog appears only after the server answers, so the test waits until it exists and
        // is showing.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 2", shadowOf(offer).getTitle().toString());
        // The message keeps the server's line break between its two items.
        assertEquals("1. 优化运单详情展示\n2. 修复已知问题", shadowOf(offer).getMessage().toString());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity home = home();
        // The first Back only shows the prompt toast and leaves the activity open; the second,
        // sent right after, finishes it.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void theWaybillTabShowsTheNotice() {
        View waybills = shownTab(home());
        until(() -> waybills.findViewById(R.id.ll_notice).getVisibility() == View.VISIBLE);
        assertEquals("近期高温天气，请各位驾驶员、押运员严格执行卸油前静置15分钟的规定，注意防暑降温，确保运输安全。",
                text(waybills, R.id.tv_notice));
    }

    // a home that the system rebuilds (rotation) reuses its restored tab instead of adding a second waybill tab
    @Test
    public void aRebuiltHomeKeepsOneWaybillTab() {
        home();
        // A second MainActivity is built and then recreated, which destroys it and rebuilds it
        // from its saved state, as a rotation would.
        ActivityController<MainActivity> rebuilt = Robolectric.buildActivity(MainActivity.class).setup();
        rebuilt.recreate();
        // The condition always holds, so the call is there for the looper work it lets run, not
        // for anything it waits on.
        until(() -> true);
        // Exactly one fragment of that type, no more, may be attached after the rebuild.
        assertEquals(1, rebuilt.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WaybillTabFragment).count());
    }
}
