/*
 * Shows a two-line list of products for a category passed in the intent. The title of that object
 * becomes both the header text and the argument of the product request. The server's JSON array
 * then fills rows of name and price. Rows live in mProList, which the success callback rebuilds
 * before telling the adapter to redraw.
 */
package com.dradera.mobile.IKlybx.act;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dradera.mobile.IKlybx.base.HutsBaseActivity;
import com.dradera.mobile.IKlybx.net.UserApi;
import com.dradera.mobile.IKlybx.net.base.NetListener;
import com.dradera.mobile.IKlybx.net.base.ResponseBean;
import com.dradera.mobile.IKlybx.request.SaleRankProListRqs;
import com.dradera.mobile.IKlybx.response.InsureTypeList;
import com.dradera.mobile.IKlybx.response.InsureTypeSubList;
import com.dradera.mobile.IKlybx.utils.ConstantValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品列表: intent_data(险种、子险种或销量排行)的标题显示在标题栏, 列出服务器给的该类产品
 */
public class ACT_ProList extends HutsBaseActivity {

    /**
     * Each row maps "ProName" and "Price" to strings, and the adapter copies these keys into text1
     * and text2. The keys written in onSuccess must match the adapter's from-array.
     */
    private final List<Map<String, String>> mProList = new ArrayList<Map<String, String>>();
    private SimpleAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setId(android.R.id.list);
        mAdapter = new SimpleAdapter(this, mProList, android.R.layout.simple_list_item_2,
                new String[]{"ProName", "Price"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(mAdapter);
        setContentView(listView);

        showBackBtn();
        // A null title is shown as empty header text but is still passed to getProList as null.
        String title = titleOf(getIntent().getSerializableExtra(ConstantValue.INTENT_DATA));
        addMiddleTextView(title == null ? "" : title, null);
        getProList(title);
    }

    /**
     * Reads the public Title field of whichever of the three known types the extra is. A missing
     * extra or any other type returns null.
     */
    private static String titleOf(Serializable data) {
        if (data instanceof InsureTypeList) return ((InsureTypeList) data).Title;
        if (data instanceof InsureTypeSubList) return ((InsureTypeSubList) data).Title;
        if (data instanceof SaleRankProListRqs) return ((SaleRankProListRqs) data).Title;
        return null;
    }

    private void getProList(String title) {
        // The title goes to the request together with the listener. Only the success and failure
        // callbacks act on the result.
        UserApi.getInstance(this).getProList(new NetListener() {
            @Override
            public void onPreExecute(String tag) {
            }

            @Override
            public void onSuccess(ResponseBean response) {
                // Clearing first makes a repeated success replace the rows rather than append to
                // them.
                mProList.clear();
                try {
                    // Data: [{"ProName":..,"Price":..}, ...]
                    for (JsonElement e : JsonParser.parseString(response.getData()).getAsJsonArray()) {
                        JsonObject pro = e.getAsJsonObject();
                        Map<String, String> row = new HashMap<String, String>();
                        // A missing field becomes an empty string, so {"ProName":"A"} shows "A"
                        // with a blank price.
                        row.put("ProName", pro.has("ProName") ? pro.get("ProName").getAsString() : "");
                        row.put("Price", pro.has("Price") ? pro.get("Price").getAsString() : "");
                        mProList.add(row);
                    }
                } catch (RuntimeException e) {
                    // If parsing fails midway, rows added before the failure stay in the list and
                    // are still shown after the toast.
                    showToast("产品列表数据有误");
                }
                // Runs after an error too, so a cleared or partial list is always redrawn.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAsyncParse(ResponseBean response) {
            }

            @Override
            public void onFailed(ResponseBean response) {
                // A failure without a message shows nothing.
                if (response != null && response.getMsg() != null) showToast(response.getMsg());
            }

            @Override
            public void onFinished(ResponseBean response) {
            }
        }, title);
    }
}
