/*
 * Checks a cold app start under Robolectric. After the servers start and MainActivity launches,
 * only the home tab is selected, and the home page shows the home URL joined with session "12345".
 */
package com.dradera.mobile.IKlybx;

import android.content.Context;

import com.dradera.mobile.IKlybx.act.MainActivity;
import com.dradera.mobile.core.utils.AndroidUtils;
import com.dradera.mobile.stub.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnHomeTabLoadingItsPageWithTheSession() throws Exception {
        AppHost.startServers();
        MainActivity main = AppHost.launch();

        assertTrue(main.findViewById(R.id.rl_home_module).isSelected());
        assertFalse(main.findViewById(R.id.rl_insure_module).isSelected());
        assertFalse(main.findViewById(R.id.rl_me_module).isSelected());
        Context c = main;
        // Both the tab URL and the session are URL-encoded before being placed into the
        // h5_url_with_session format.
        String expected = c.getString(R.string.h5_url_with_session,
                AndroidUtils.toURLEncoded(c.getString(R.string.tab_1_web_url)),
                AndroidUtils.toURLEncoded("12345"));
        assertEquals(expected, AppHost.shownTabUrl(main));
    }
}
