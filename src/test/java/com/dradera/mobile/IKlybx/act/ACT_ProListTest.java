/*
 * Opens the product list screen with different intent payloads and compares the visible texts with
 * what the started servers serve. The open helper returns the action bar texts first, so index 0
 * is the title, followed by every text in the list in order.
 */
package com.dradera.mobile.IKlybx.act;

import android.content.Intent;

import com.dradera.mobile.IKlybx.request.SaleRankProListRqs;
import com.dradera.mobile.IKlybx.response.*;
import com.dradera.mobile.stub.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.Serializable;
import java.util.*;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ACT_ProListTest {
    private static List<String> open(Serializable data) throws Exception {
        AppHost.startServers();
        ACT_ProList act = Robolectric.buildActivity(ACT_ProList.class,
                new Intent().putExtra("intent_data", data)).setup().get();
        // Runs pending work until idle, so the list request has been answered before texts are
        // read.
        AppHost.runUntilIdle();
        List<String> out = AppHost.texts(act.getSupportActionBar().getCustomView());
        out.addAll(AppHost.texts(act.findViewById(android.R.id.list)));
        return out;
    }

    @Test
    public void showsTitleAndProductsOfWhatItWasGiven() throws Exception {
        InsureTypeSubList sub = new InsureTypeSubList();
        sub.Title = "综合意外";
        assertEquals(asList("综合意外", "全年综合意外保障", "100.00"), open(sub));
    }

    @Test
    public void categoryAndSaleRankAreListedByTheirTitles() throws Exception {
        InsureTypeList cat = new InsureTypeList();
        cat.Title = "旅游险";
        assertEquals(asList("旅游险", "国内旅游保障", "10.00", "申根签证旅游险", "88.00"), open(cat));
        SaleRankProListRqs rank = new SaleRankProListRqs();
        rank.Title = "销量排行";
        List<String> shown = open(rank);
        assertEquals("销量排行", shown.get(0));
        // The title plus six list texts. The product texts themselves are not checked here.
        assertEquals(7, shown.size());
    }
}
