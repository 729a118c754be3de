/*
 * Browses the shop as a driver would. Starting from driver1's logged-in home or from openShop,
 * tests move through the home tab, plate lists, categories, product and shop search, a shop page,
 * product detail with reviews, and a banner web page. Each step checks which products a list shows
 * and which it leaves out. Lists load later, so tests wait for a name that should appear before
 * asserting that others are absent; checked earlier, an absence would pass on an empty list.
 * reloadedWithFirst and firstProduct check which product is on top after a sort, once the refresh
 * spinner stops.
 */
package com.allevel.logistics.ui.mall;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.allevel.logistics.R;
import com.allevel.logistics.ui.mall.ui.home.BannerDetailActivity;
import com.allevel.logistics.ui.mall.ui.home.groupall.GroupDetailActivity;
import com.allevel.logistics.ui.mall.ui.home.search.AppraiseListActivity;
import com.allevel.logistics.ui.mall.ui.home.search.ProductDetailActivity;
import com.allevel.logistics.ui.mall.ui.home.search.ProductListActivity;
import com.allevel.logistics.ui.mall.ui.home.search.SearchBeginActivity;
import com.allevel.logistics.ui.mall.ui.home.search.shop.ShopDetailActivity;
import com.allevel.logistics.ui.mall.ui.home.search.shop.ShopListActivity;
import com.allevel.logistics.ui.mall.ui.index.MainActivity;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing the shop: home, plates, categories, search, shops, product detail and reviews, and the banner page. */
public class MallShopTest extends MallTestBase {

    // the join: the businessType-1 home's service tab opens the shop, again after the shop's back arrow
    @Test
    public void serviceTabOpensTheShopHome() {
        Activity home = logIn("driver1");
        click(home, R.id.tvTabService);
        Activity shop = next();
        assertEquals(MainActivity.class, shop.getClass());
        waitForText(shop, "润滑油专区");
        assertTrue(shows(shop, "热销推荐"));
        assertTrue(shows(shop, "米其林 XZE2+ 全钢子午线货车轮胎"));
        tap(shop, "ETC缴费");
        // This entrance is not live yet and only shows a toast.
        assertEquals("即将上线，敬请期待", lastToast());
        tap(shop, "博世 风翼无骨雨刮器");
        Activity detail = next();
        assertEquals(ProductDetailActivity.class, detail.getClass());

        // The back arrow finishes the shop, so the service tab has to start it again.
        click(shop, R.id.ivBack);
        assertTrue(shop.isFinishing());
        click(home, R.id.tvTabMe);
        click(home, R.id.tvTabService);
        assertEquals(MainActivity.class, next().getClass());
    }

    @Test
    public void plateTitleOpensThePlateList() {
        Activity shop = openShop();
        tap(shop, "热销推荐");
        Activity plate = next();
        assertEquals(GroupDetailActivity.class, plate.getClass());
        assertEquals("热销推荐", text(plate, R.id.tvTitle));
        waitForText(plate, "玲珑 LLD37 货车驱动轮胎");
        assertTrue(shows(plate, "博世 风翼无骨雨刮器"));
        // A plate lists only its own products.
        assertFalse(shows(plate, "壳牌 劲霸 R4 柴油机油 18L"));
    }

    // a level-1 category shows its level-2 grid; a level-2 one lists its products
    @Test
    public void categoriesLeadToTheirProducts() {
        Activity shop = openShop();
        tab(shop, 1);
        waitForText(shop, "货车轮胎");
        tap(shop, "润滑油");
        waitForText(shop, "齿轮油");
        // Picking another level-1 category replaces the level-2 grid instead of adding to it.
        assertFalse(shows(shop, "货车轮胎"));
        tap(shop, "柴油机油");
        Activity list = next();
        assertEquals(ProductListActivity.class, list.getClass());
        waitForText(list, "壳牌 劲霸 R4 柴油机油 18L");
        assertTrue(shows(list, "长城 尊龙 CI-4 柴油机油"));
        assertFalse(shows(list, "长城 85W-90 GL-5 重负荷齿轮油"));
    }

    // a product search lists the matches and keeps the keyword in the history (newest first), which can be
    // searched again, deleted one by one or cleared
    @Test
    public void productSearchKeepsAHistory() {
        Activity shop = openShop();
        tap(shop, "搜索商品或店铺");
        Activity search = next();
        assertEquals(SearchBeginActivity.class, search.getClass());
        search(search, R.id.etSearch, "博世");
        Activity results = next();
        assertEquals(ProductListActivity.class, results.getClass());
        waitForText(results, "博世 重卡陶瓷刹车片");
        assertTrue(shows(results, "博世 风翼无骨雨刮器"));
        assertFalse(shows(results, "米其林 浩悦4 轿车轮胎"));
        // The search screen is still under the results, so a second search runs from it directly.
        search(search, R.id.etSearch, "米其林");
        waitForText(next(), "米其林 浩悦4 轿车轮胎");

        tap(shop, "搜索商品或店铺");
        Activity again = next();
        waitForText(again, "博世");
        View history = again.findViewById(R.id.recyclerView);
        // The newest keyword comes first, so the second search sits in child 0.
        assertEquals("米其林", text((ViewGroup) ((ViewGroup) history).getChildAt(0), R.id.tvKeyWord));
        tap(history, "博世");
        Activity repeated = next();
        assertEquals(ProductListActivity.class, repeated.getClass());
        waitForText(repeated, "博世 重卡陶瓷刹车片");

        ((ViewGroup) history).getChildAt(0).findViewById(R.id.ivDelete).performClick();
        until(() -> find(history, "米其林") == null);
        assertTrue(shows(again, "博世"));
        click(again, R.id.ivClearAll);
        tap(shop, "搜索商品或店铺");
        Activity cleared = next();
        // A short clock advance lets the new screen bind its history before its children are
        // counted; after clearing, there must be none.
        advance(java.time.Duration.ofMillis(100));
        assertEquals(0, ((ViewGroup) cleared.findViewById(R.id.recyclerView)).getChildCount());
    }

    // a shop search lists the shop; its page sorts by price both ways, filters by category and searches
    @Test
    public void shopSearchOpensTheShopPage() {
        Activity shop = openShop();
        tap(shop, "搜索商品或店铺");
        Activity search = next();
        click(search, R.id.tvSearchType);
        // The search type is chosen from a popup window, not a dialog.
        PopupWindow types = shadowOf(app()).getLatestPopupWindow();
        tap(types.getContentView(), "店铺");
        assertEquals("店铺", text(search, R.id.tvSearchType));
        search(search, R.id.etSearch, "顺驰");
        Activity shops = next();
        assertEquals(ShopListActivity.class, shops.getClass());
        waitForText(shops, "顺驰汽配专营店");
        assertFalse(shows(shops, "长城润滑油旗舰店"));
        tap(shops, "顺驰汽配专营店");
        Activity page = next();
        assertEquals(ShopDetailActivity.class, page.getClass());
        waitForText(page, "博世 风翼无骨雨刮器");
        until(() -> "顺驰汽配专营店".equals(text(page, R.id.tvShopName)));
        assertFalse(shows(page, "长城 尊龙 CI-4 柴油机油"));

        // The first price click puts the tyre on top and the second puts the wiper there, so the
        // two clicks sort in opposite directions.
        click(page, R.id.tvPrice);
        reloadedWithFirst(page, "米其林 XZE2+ 全钢子午线货车轮胎");
        click(page, R.id.tvPrice);
        reloadedWithFirst(page, "博世 风翼无骨雨刮器");

        click(page, R.id.tvFilter);
        View filter = shadowOf(app()).getLatestPopupWindow().getContentView();
        tap(filter, "刹车片");
        tap(filter, "确定");
        // Filtering to the brake pad category hides the wiper and keeps the brake pads.
        until(() -> !shows(page, "博世 风翼无骨雨刮器"));
        assertTrue(shows(page, "博世 重卡陶瓷刹车片"));

        click(page, R.id.tvFilter);
        // The filter is reset before searching so that the search result is not narrowed by it.
        tap(shadowOf(app()).getLatestPopupWindow().getContentView(), "重置");
        search(page, R.id.etSearch, "米其林");
        waitForText(page, "米其林 浩悦4 轿车轮胎");
        assertFalse(shows(page, "博世 重卡陶瓷刹车片"));
    }

    // a product tile opens its detail (price range, shop, latest review, default options); 查看全部 lists the reviews
    @Test
    public void productDetailAndItsReviews() {
        Activity shop = openShop();
        tap(shop, "米其林 XZE2+ 全钢子午线货车轮胎");
        Activity detail = next();
        waitForText(detail, "顺驰汽配专营店");
        assertEquals("米其林 XZE2+ 全钢子午线货车轮胎", text(detail, R.id.productNameTv));
        // Shows a range from the lowest to the highest option price.
        assertEquals("¥2399.0 - ¥2599.0", text(detail, R.id.priceTv));
        // The default options text keeps its trailing comma.
        assertEquals("12R22.5,", text(detail, R.id.tvdDefaultProps));
        assertEquals("商品评价(2)", text(detail, R.id.tvCommentNum));
        assertEquals("王师傅", text(detail, R.id.tvCommentUser));
        click(detail, R.id.viewAllTv);
        Activity reviews = next();
        assertEquals(AppraiseListActivity.class, reviews.getClass());
        waitForText(reviews, "价格比门店便宜，服务点安装很方便。");
        assertTrue(shows(reviews, "轮胎很耐磨，跑了两万公里花纹还很深，发货也快。"));
        assertEquals("4.5", text(reviews, R.id.tvCommentStar));
    }

    // a seeded banner opens its page, served by the server, in the web page screen
    @Test
    public void bannerOpensItsPage() throws IOException {
        Activity shop = openShop();
        // The banner container's first child is the pager, and its first page is clicked.
        ViewGroup pager = (ViewGroup) ((ViewGroup) shop.findViewById(R.id.banner_guide_content)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Activity web = next();
        assertEquals(BannerDetailActivity.class, web.getClass());
        String page = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The web view must have loaded the banner page from the server's /mall/page/ path.
        assertEquals(server.url() + "/mall/page/banner-tire.html", page);
        try (InputStream in = new URL(page).openStream()) {
            // The served page refers to its image by a path on the same server.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<img src=\"/mall/img/banner-tire.png\""));
        }
    }

    /** Waits for the page's list to load again (its refresh spinner off) with that product on top. */
    private static void reloadedWithFirst(Activity page, String product) {
        // Both conditions sit in one wait: the spinner can stop before the list rebinds, and the
        // old first product can still be shown while it refreshes.
        until(() -> !((SwipeRefreshLayout) page.findViewById(R.id.swipeRefreshLayout)).isRefreshing()
                && product.equals(firstProduct(page)));
    }

    private static String firstProduct(Activity page) {
        ViewGroup list = page.findViewById(R.id.recyclerView);
        // Returns null for an empty list, so the wait keeps polling instead of failing.
        return list.getChildCount() == 0 ? null : text(list.getChildAt(0), R.id.tvGoodsName);
    }
}
