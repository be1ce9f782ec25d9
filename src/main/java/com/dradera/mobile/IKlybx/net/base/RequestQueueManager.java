/*
 * Holds one lazily created Volley RequestQueue for the whole process, built on HttpsUrlStackV2
 * with the first caller's Context. newInstance returns that same queue on every later call, and
 * cancelRequest does nothing until the queue exists.
 */
package com.dradera.mobile.IKlybx.net.base;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dradera.mobile.net.base.HttpsUrlStackV2;

public class RequestQueueManager
{
    private static RequestQueue queue;

    private RequestQueueManager()
    {

    }

    public static synchronized RequestQueue newInstance(Context mContext)
    {
        if (queue == null)
            // 创建一个Volley的RequestQueue对象
        {
            HttpsUrlStackV2 hurlStack = new HttpsUrlStackV2(null, null);
            queue = Volley.newRequestQueue(mContext, hurlStack);
        }
        return queue;
    }

    public static synchronized void cancelRequest(Object tag)
    {
        if (queue != null)
        {
            queue.cancelAll(tag);
        }
    }
    
  
}
