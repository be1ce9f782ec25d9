/*
 * Robolectric tests that start MainActivity against the stub API server and check two start-up
 * jobs. The version check opens UpgradeActivity when the server lists a newer release. The
 * welcome-ad fetch caches the ad image and stores the ad JSON through SpUtils. Each test sets the
 * server's "releases.json" or "ads.json" reply before starting the activity. Helpers start the
 * activity and drain background work, collect the upgrade intents it fired, and poll the stored ad
 * until the off-thread image load has finished.
 */
package com.dradera.mobile.IKlybx.act;

import android.content.Intent;

import com.dradera.mobile.IKlybx.net.base.ADBannarBean;
import com.dradera.mobile.IKlybx.utils.SpUtils;
import com.dradera.mobile.core.image.HImageLoader;
import com.dradera.mobile.core.utils.GsonUtil;
import com.dradera.mobile.stub.AppHost;
import com.dradera.mobile.stub.ApiServer;
import com.velvarix.mobile.upgrade.UpgradeActivity;
import com.velvarix.mobile.upgrade.data.VersionInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityUpgradeAdTest {
    /**
     * One-entry release list. The %b is filled with ForcedUpdate, so the same template covers the
     * optional and the forced case. VersionCode 2 is treated as newer than the installed build,
     * since the tests expect an upgrade screen for it.
     */
    private static final String REL = "[{\"VersionCode\":2,\"VersionName\":\"2.0.0\",\"VersionInfo\":\"修复问题\","
            + "\"Url\":\"https://dl.example/app-2.apk\",\"ForcedUpdate\":%b}]";
    private static final String LINK = "https://m.insurer.example/activity/spring";

    @Before
    public void setUp() throws Exception {
        AppHost.startServers();
        // SpUtils is a static singleton that outlives the test's application: bind it to this one
        SpUtils.Companion.setInstance(null);
        SpUtils.Companion.getInstance(RuntimeEnvironment.getApplication());
        // Empties the image disk cache so the cache-exists checks only see images loaded during
        // this test.
        HImageLoader.getInstance().clearDiskCache();
    }

    @After
    public void restore() {
        // Clears the overrides the tests set, so one test's release or ad reply cannot leak into
        // the next test.
        AppHost.api.data("releases.json", null).data("ads.json", null);
    }

    /**
     * setup() runs the activity through create, start and resume. runUntilIdle then lets the
     * network replies arrive, so the returned activity has already reacted to them.
     */
    private static ActivityController<MainActivity> start() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.runUntilIdle();
        return c;
    }

    /**
     * Drains the whole started-intent queue and keeps only the intents aimed at UpgradeActivity.
     * Because the queue is emptied, a later call sees only intents started after this one.
     */
    private static List<Intent> upgrades(MainActivity a) {
        List<Intent> out = new ArrayList<>();
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(UpgradeActivity.class.getName())) out.add(i);
        }
        return out;
    }

    private static SpUtils sp() {
        return SpUtils.Companion.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The stored ad, once its Path is the given one (the image loads on UIL's threads). */
    private static ADBannarBean ad(String path) throws Exception {
        for (int i = 0; i < 5 && !sp().getWelcomeADData().contains(path.replace("=", "\\u003d")); i++) AppHost.runUntilIdle();
        return GsonUtil.fromJson(sp().getWelcomeADData(), ADBannarBean.class);
    }

    /**
     * Builds an ads.json reply with one 720x1280 entry. The file name lets a test point the ad at
     * a changed image or at an image that does not exist.
     */
    private static String ads(String file) {
        return "[{\"Position\":0,\"ScreenWidth\":720,\"ScreenHeight\":1280,\"Path\":\"{root}img/" + file
                + "\",\"LinkTo\":\"" + LINK + "\",\"Title\":\"春\"}]";
    }

    @Test
    public void newerVersionOpensUpgradeScreenOnceAndSameVersionNothing() throws Exception {
        // With no release override, the first start must open no upgrade screen.
        assertTrue(upgrades(start().get()).isEmpty());
        AppHost.api.data("releases.json", String.format(REL, false));
        ActivityController<MainActivity> c = start();
        List<ApiServer.Call> calls = AppHost.api.requests();
        // reduce((a, b) -> b) keeps the last version-check call, which is the one made by the
        // second start.
        ApiServer.Call call = calls.stream().filter(x -> x.method.equals("Download/GetLatestVersion")).reduce((a, b) -> b).get();
        assertEquals(Set.of("timestamp", "appType", "lt", "session", "args", "sign"), call.fields.keySet());
        List<Intent> up = upgrades(c.get());
        assertEquals(1, up.size());
        assertEquals("https://dl.example/app-2.apk", ((VersionInfo) up.get(0).getSerializableExtra("version_info")).downloadUrl);
        // Building UpgradeActivity from the captured intent proves the VersionInfo extra carries
        // enough to render the version name and the notes.
        UpgradeActivity screen = Robolectric.buildActivity(UpgradeActivity.class, up.get(0)).setup().get();
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).containsAll(List.of("发现新版本 2.0.0", "修复问题")));
        // For an optional update, a pause and resume must not offer the upgrade again.
        c.pause().resume();
        assertTrue(upgrades(c.get()).isEmpty());
    }

    @Test
    public void forcedUpgradeReopensOnResumeAndClosingEndsTheApp() throws Exception {
        AppHost.api.data("releases.json", String.format(REL, true));
        ActivityController<MainActivity> c = start();
        assertEquals(1, upgrades(c.get()).size());
        // A forced update is offered again on every resume.
        c.pause().resume();
        List<Intent> again = upgrades(c.get());
        assertEquals(1, again.size());
        UpgradeActivity screen = Robolectric.buildActivity(UpgradeActivity.class, again.get(0)).setup().get();
        int[] exit = {-1};
        // Records the System.exit status and blocks it with a SecurityException, so the back press
        // cannot end the test JVM. checkPermission is emptied so installing and removing this
        // manager is allowed. The finally block always removes it.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) {}
            @Override public void checkExit(int status) { exit[0] = status; throw new SecurityException(); }
        });
        try {
            screen.onBackPressed();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, exit[0]);
        assertTrue(c.get().isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void startUpAdForTheScreenIsCachedThenStored() throws Exception {
        start();
        String path = AppHost.api.rootUrl() + "img/start.png?size=1080x1920";
        ADBannarBean ad = ad(path);
        assertEquals(path, ad.Path);
        // localImageUri equals the remote path, and that path is also the key of the downloaded
        // image in the disk cache.
        assertEquals(path, ad.localImageUri);
        assertEquals(LINK, ad.LinkTo);
        assertTrue(HImageLoader.getInstance().getDiskCache().get(path).exists());
    }

    @Test
    public void adSkipsUnchangedReloadsChangedAndKeepsOldOnFailedLoad() throws Exception {
        String img = AppHost.api.rootUrl() + "img/", p = img + "start.png?size=720x1280";
        // Pre-stores an ad whose path matches what the server offers. The start must then keep the
        // stored JSON unchanged and must not download the image.
        String old = "{\"Path\":\"" + p + "\",\"LinkTo\":\"" + LINK + "\",\"Title\":\"旧\",\"localImageUri\":\"" + p + "\"}";
        sp().setWelcomeADData(old);
        start();
        assertEquals(old, sp().getWelcomeADData());
        assertFalse(HImageLoader.getInstance().getDiskCache().get(p).exists());
        // A changed path makes the next start download the new image and replace the stored ad.
        AppHost.api.data("ads.json", ads("start.png?v=2"));
        start();
        assertEquals(img + "start.png?v=2", ad(img + "start.png?v=2").localImageUri);
        String kept = sp().getWelcomeADData();
        // "missing.png" cannot be loaded, so the ad stored by the previous start must survive
        // unchanged.
        AppHost.api.data("ads.json", ads("missing.png"));
        start();
        assertEquals(kept, sp().getWelcomeADData());
    }
}
