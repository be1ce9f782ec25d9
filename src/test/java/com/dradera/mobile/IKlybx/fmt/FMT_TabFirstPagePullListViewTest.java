package com.dradera.mobile.IKlybx.fmt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradera.mobile.IKlybx.R;
import com.dradera.mobile.IKlybx.act.ACT_ProList;
import com.dradera.mobile.IKlybx.act.ACT_WebView;
import com.dradera.mobile.IKlybx.base.HutsBaseActivity;
import com.dradera.mobile.IKlybx.request.SaleRankProListRqs;
import com.dradera.mobile.IKlybx.response.InsureTypeList;
import com.dradera.mobile.IKlybx.response.InsureTypeSubList;
import com.dradera.mobile.IKlybx.utils.HttpUrlFindUtil;
import com.dradera.mobile.core.pull.PullToRefreshListView;
import com.dradera.mobile.stub.AppHost;
import com.dradera.mobile.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FMT_TabFirstPagePullListViewTest {

    public static class Host extends HutsBaseActivity {
        @Override
        protected void onCreate(Bundle b) {
            super.onCreate(b);
            FrameLayout body = new FrameLayout(this);
            body.setId(R.id.llayout_container_body);
            setContentView(body);
        }
    }

    private Host host;
    private PullToRefreshListView pull;

    private void show() throws Exception {
        AppHost.startServers();
        host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(R.id.llayout_container_body, new FMT_TabFirstPagePullListView()).commitNow();
        settle();
        pull = host.findViewById(R.id.InsureKind_pull_listview);
    }

    private void settle() throws Exception {
        for (int i = 0; i < 2; i++) {
            AppHost.runUntilIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    private List<View> rows() {
        List<View> out = new ArrayList<>();
        ListView list = pull.getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.gv_secondaryKind) != null) out.add(list.getChildAt(i));
        }
        return out;
    }

    private static void touch(View v, int action, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 20, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private void pullDown() throws Exception {
        touch(pull, MotionEvent.ACTION_DOWN, 10);
        touch(pull, MotionEvent.ACTION_MOVE, 310);
        touch(pull, MotionEvent.ACTION_UP, 310);
        assertTrue(pull.isPullRefreshing());
        settle();
    }

    private int calls(String method) {
        int n = 0;
        for (ApiServer.Call c : AppHost.api.requests()) if (c.method.equals(method)) n++;
        return n;
    }

    private Intent started(Class<?> cls) {
        Intent i = shadowOf(host).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void hostedHomeListShowsTitleBannersAndCategories() throws Exception {
        show();
        assertEquals(Arrays.asList("首页"), AppHost.texts(host.findViewById(R.id.first_page_title_view)));
        AutoScrollViewPager pager = host.findViewById(R.id.AutoScrollView);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, pager.getChildCount());
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, pager.getCurrentItem());
        touch(pager, MotionEvent.ACTION_DOWN, 50);
        touch(pager, MotionEvent.ACTION_UP, 50);
        Intent web = started(ACT_WebView.class);
        assertEquals("https://m.insurer.example/topic/travel", web.getStringExtra("url"));
        assertEquals("旅游保险专题", web.getStringExtra("title"));

        List<View> rows = rows();
        assertEquals(2, rows.size());
        assertEquals(Arrays.asList("意外险", "综合意外", "1年", "交通意外", "1年", "老人意外", "1年", ""),
                AppHost.texts(rows.get(0)));
        assertEquals(Arrays.asList("旅游险", "国内旅游", "1-30天", "境外旅游", "1-180天"), AppHost.texts(rows.get(1)));
        assertNotNull(((ImageView) rows.get(0).findViewById(R.id.iv_typeImageView)).getDrawable());
        GridView grid = rows.get(0).findViewById(R.id.gv_secondaryKind);
        assertEquals(2, grid.getNumColumns());
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        assertTrue(grid.getChildAt(2).getTop() > grid.getChildAt(0).getTop());
    }

    @Test
    public void pullingDownReloadsCategoriesAndAFailedLoadEndsThePullWithAMessage() throws Exception {
        show();
        int before = calls("Product/GetInsuranceCategory");
        AppHost.api.data("categories.json", "[{\"Title\":\"健康险\",\"SubList\":[]}]");
        try {
            pullDown();
            assertEquals(before + 1, calls("Product/GetInsuranceCategory"));
            assertFalse(pull.isPullRefreshing());
            assertEquals(0, pull.getScrollY());
            assertEquals(Arrays.asList("健康险"), AppHost.texts(rows().get(0)));
            assertEquals(1, rows().size());

            AppHost.api.data("categories.json", "[");
            pullDown();
            assertFalse(pull.isPullRefreshing());
            assertEquals(0, pull.getScrollY());
            assertTrue(ShadowToast.getTextOfLatestToast().contains("Json"));
        } finally {
            AppHost.api.data("categories.json", null);
        }
    }

    @Test
    public void categoriesAndTilesOpenProductListsAndPages() throws Exception {
        show();
        List<View> rows = rows();
        rows.get(1).findViewById(R.id.ll_insureKind).performClick();
        assertEquals("旅游险", ((InsureTypeList) started(ACT_ProList.class).getSerializableExtra("intent_data")).Title);
        GridView grid = rows.get(0).findViewById(R.id.gv_secondaryKind);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        InsureTypeSubList sub = (InsureTypeSubList) started(ACT_ProList.class).getSerializableExtra("intent_data");
        assertEquals("交通意外", sub.Title);
        assertEquals("意外险", sub.ParentTitle);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertNull(shadowOf(host).getNextStartedActivity());

        host.findViewById(R.id.rl_sale_rank).performClick();
        Object rank = started(ACT_ProList.class).getSerializableExtra("intent_data");
        assertEquals("销量排行", ((SaleRankProListRqs) rank).Title);
        int[] tiles = {R.id.rl_request_test, R.id.rl_customization_solution, R.id.rl_more_insurance};
        String[] urls = {"http://m.shop.example/baoxianxuqiupingce/", "http://m.shop.example/AppointmentByMobile",
                HttpUrlFindUtil.formatH5Path(host, 2)};
        for (int i = 0; i < tiles.length; i++) {
            host.findViewById(tiles[i]).performClick();
            assertEquals(urls[i], started(ACT_WebView.class).getStringExtra("url"));
        }
    }
}
