package com.dradera.mobile.statistics;

import android.content.Context;
import com.dradera.mobile.stub.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class T6ProbeTest {
    @Test public void a() throws Exception { probe(); }
    @Test public void b() throws Exception { probe(); }
    void probe() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        System.out.println("proc=" + BaseUtils.getCurProcessName(c) + " pkg=" + c.getPackageName() + " ver=" + BaseUtils.getCurrentAppVersionName(c) + " ch=" + BaseUtils.getDraderaChannelCode(c) + " handler=" + Thread.getDefaultUncaughtExceptionHandler());
        System.out.println("DB before=" + DBManager.getInstance(c).getCount() + " inst=" + System.identityHashCode(DBManager.instance));
        AppHost.startServers();
        AppHost.launch();
        for (EventBean b : DBManager.getInstance(c).queryAll()) System.out.println("row " + b.getJson());
        System.out.println("stats=" + AppHost.stats.events().size());
        File d = new File(c.getApplicationInfo().dataDir);
        print(d);
    }
    void print(File f) { if (f.isDirectory()) for (File x : f.listFiles()) print(x); else System.out.println(f + " " + f.length()); }
}
