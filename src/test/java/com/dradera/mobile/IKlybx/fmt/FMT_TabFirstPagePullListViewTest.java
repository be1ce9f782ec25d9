/*
 * Robolectric tests of the home tab fragment hosted in a bare HutsBaseActivity subclass. The
 * fragment loads banners and insurance categories from the stub API. Its banner, category rows,
 * grid tiles and shortcut tiles open web pages or product lists. show() builds the host, commits
 * the fragment synchronously and waits for the replies. Helpers pick out category rows, send fake
 * touch gestures and check the next started intent.
 */
package com.dradera.mobile.IKlybx.fmt;

import android.content.Intent;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.dradera.mobile.IKlybx.R;
import com.dradera.mobile.IKlybx.act.*;
import com.dradera.mobile.IKlybx.base.HutsBaseActivity;
import com.dradera.mobile.IKlybx.request.SaleRankProListRqs;
import com.dradera.mobile.IKlybx.response.*;
import com.dradera.mobile.IKlybx.utils.HttpUrlFindUtil;
import com.dradera.mobile.core.pull.PullToRefreshListView;
import com.dradera.mobile.stub.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.*;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FMT_TabFirstPagePullListViewTest {
    /**
     * An empty subclass, so the fragment has a concrete host with the base activity's behaviour.
     */
    public static class Host extends HutsBaseActivity {}

    private Host host;
    private PullToRefreshListView pull;

    private void show() throws Exception {
        AppHost.startServers();
        host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new FMT_TabFirstPagePullListView()).commitNow();
        settle();
        pull = host.findViewById(R.id.InsureKind_pull_listview);
    }

    private static void settle() throws Exception {
        // Each round lets network work finish, then advances the main looper 200ms for posted UI
        // work. The second round covers work started by the first round's results.
        for (int i = 0; i < 2; i++) {
            AppHost.runUntilIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /**
     * Only list children holding the secondary-kind grid count as category rows; headers such as
     * the banner are skipped.
     */
    private List<View> rows() {
        List<View> out = new ArrayList<>();
        ListView list = pull.getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.gv_secondaryKind) != null) out.add(list.getChildAt(i));
        }
        return out;
    }

    private static void touch(View v, int action, float y) {
        // Down time 0 and x 20 are fixed; only the action and y change between the steps of a
        // gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 20, y, 0));
    }

    /**
     * Drags from y 10 to y 310, a 300px pull, which must start a refresh. After settling, the
     * refresh has ended and the list is scrolled back to 0.
     */
    private void pullDown() throws Exception {
        touch(pull, MotionEvent.ACTION_DOWN, 10);
        touch(pull, MotionEvent.ACTION_MOVE, 310);
        touch(pull, MotionEvent.ACTION_UP, 310);
        assertTrue(pull.isPullRefreshing());
        settle();
        assertFalse(pull.isPullRefreshing());
        assertEquals(0, pull.getScrollY());
    }

    private Intent started(Class<?> cls) {
        // Takes the next started intent and asserts it targets the given class.
        Intent i = shadowOf(host).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private Object proListData() {
        return started(ACT_ProList.class).getSerializableExtra("intent_data");
    }

    @Test
    public void hostedHomeListShowsTitleBannersAndCategories() throws Exception {
        show();
        assertEquals(asList("首页"), AppHost.texts(host.findViewById(R.id.first_page_title_view)));
        AutoScrollViewPager pager = host.findViewById(R.id.AutoScrollView);
        assertEquals(2, pager.getAdapter().getCount());
        // After 2000ms the auto-scrolling pager has moved from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, pager.getCurrentItem());
        // A tap on the current banner, the second one, opens its web page with its URL and title.
        touch(pager, MotionEvent.ACTION_DOWN, 50);
        touch(pager, MotionEvent.ACTION_UP, 50);
        Intent web = started(ACT_WebView.class);
        assertEquals("https://m.insurer.example/topic/travel", web.getStringExtra("url"));
        assertEquals("旅游保险专题", web.getStringExtra("title"));

        List<View> rows = rows();
        assertEquals(2, rows.size());
        assertEquals(asList("意外险", "综合意外", "1年", "交通意外", "1年", "老人意外", "1年", ""),
                AppHost.texts(rows.get(0)));
        assertEquals(asList("旅游险", "国内旅游", "1-30天", "境外旅游", "1-180天"), AppHost.texts(rows.get(1)));
        assertNotNull(((ImageView) rows.get(0).findViewById(R.id.iv_typeImageView)).getDrawable());
        GridView grid = rows.get(0).findViewById(R.id.gv_secondaryKind);
        // Tiles 0 and 1 share a top while tile 2 sits lower, so the grid wraps after the second
        // tile.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        assertTrue(grid.getChildAt(2).getTop() > grid.getChildAt(0).getTop());
    }

    @Test
    public void pullingDownReloadsCategoriesAndAFailedLoadEndsThePullWithAMessage() throws Exception {
        show();
        // Remembers the request count so the pull's request can be found at index n.
        int n = AppHost.api.requests().size();
        AppHost.api.data("categories.json", "[{\"Title\":\"健康险\",\"SubList\":[]}]");
        try {
            pullDown();
            assertEquals(n + 1, AppHost.api.requests().size());
            assertEquals("Product/GetInsuranceCategory", AppHost.api.requests().get(n).method);
            assertEquals(1, rows().size());
            assertEquals(asList("健康险"), AppHost.texts(rows().get(0)));
            // "[" is not valid JSON, so the pull must still end and show a message mentioning
            // Json.
            AppHost.api.data("categories.json", "[");
            pullDown();
            assertTrue(ShadowToast.getTextOfLatestToast().contains("Json"));
        } finally {
            AppHost.api.data("categories.json", null);
        }
    }

    @Test
    public void categoriesAndTilesOpenProductListsAndPages() throws Exception {
        show();
        rows().get(1).findViewById(R.id.ll_insureKind).performClick();
        assertEquals("旅游险", ((InsureTypeList) proListData()).Title);
        GridView grid = rows().get(0).findViewById(R.id.gv_secondaryKind);
        // Tile 1 opens a product list for that sub-category, carrying the title of its parent
        // category.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        InsureTypeSubList sub = (InsureTypeSubList) proListData();
        assertEquals("交通意外", sub.Title);
        assertEquals("意外险", sub.ParentTitle);
        // Position 3 in the first row is the entry after the three named tiles, and clicking it
        // starts nothing.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertNull(shadowOf(host).getNextStartedActivity());

        host.findViewById(R.id.rl_sale_rank).performClick();
        assertEquals("销量排行", ((SaleRankProListRqs) proListData()).Title);
        // The three shortcut tiles map, in order, to two fixed shop pages and H5 path 2.
        int[] tiles = {R.id.rl_request_test, R.id.rl_customization_solution, R.id.rl_more_insurance};
        String[] urls = {"http://m.shop.example/baoxianxuqiupingce/", "http://m.shop.example/AppointmentByMobile",
                HttpUrlFindUtil.formatH5Path(host, 2)};
        for (int i = 0; i < 3; i++) {
            host.findViewById(tiles[i]).performClick();
            assertEquals(urls[i], started(ACT_WebView.class).getStringExtra("url"));
        }
    }
}
