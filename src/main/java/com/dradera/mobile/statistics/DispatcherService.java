/*
 * A background worker that receives one serialized EventBean per intent, stores it, and uploads
 * the stored batch once enough rows exist. IntentService handles intents one at a time on a single
 * worker thread. After a successful upload, the sent rows are deleted by _id. After a failure they
 * stay in the table and are sent again with the next batch that reaches the threshold.
 */
package com.dradera.mobile.statistics;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.dradera.mobile.statistics.net.HNetListener;
import com.dradera.mobile.statistics.net.NetAdapter;

import java.util.List;

public class DispatcherService extends IntentService {
    /**
     * Upload threshold: with 19 stored rows nothing is sent, and the 20th insert triggers sending
     * every stored row.
     */
    private static final int MAX_COUNT = 20;

    public DispatcherService() {
        super("DispatcherService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        EventBean bean = (EventBean) intent.getSerializableExtra("event_bean");
        // An intent without the event_bean extra is ignored.
        if (bean == null) return;
        long time = System.currentTimeMillis();
        long row = DBManager.getInstance(getApplicationContext()).insert(bean);
        DraderaClickAgent.log("event " + bean.eventType + "insert db row=" + row + " time=" + (System.currentTimeMillis() - time));
        check2Server(getApplicationContext());
    }

    private void check2Server(final Context context) {
        int count = DBManager.getInstance(context).getCount();
        final long time = System.currentTimeMillis();
        DraderaClickAgent.log("sql count=" + count);

        if (count >= MAX_COUNT) {
            // The rows are captured before the request, so the success callback deletes exactly
            // these and not rows inserted while the request is running.
            final List<EventBean> beans = DBManager.getInstance(context).queryAll();
            DraderaClickAgent.log("net submit count=" + beans.size());

            ReqBean reqBean = new ReqBean(context);
            reqBean.datas = beans;
            String param = reqBean.getJsonStr();
            DraderaClickAgent.log("submitData=" + param);
            NetAdapter.submitNet(param, new HNetListener() {
                @Override
                public void onDataSuccess() {
                    DBManager.getInstance(context).deleteAll(beans);
                    DraderaClickAgent.log("submitData is success in " + (System.currentTimeMillis() - time));
                }

                @Override
                public void onDataFailure() {

                }
            });
        }
    }
}
