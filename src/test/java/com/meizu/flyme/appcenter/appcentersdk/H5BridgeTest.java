/*
 * Robolectric tests of AppCenterSdkH5, which takes JSON or URI arguments through doAction, answers
 * "true" or "false", and hands page loads and script calls to a sink that here appends them to
 * page. Without a store installed, actions become web page URLs under PAGES. installStore adds a
 * store package, its bound AIDL service and a deep-link activity; after that, a download starts
 * the store and its progress comes back as script calls. Two more tests cover the AIDL client's
 * release and the stats reporter's handling of a failed upload.
 */
package com.meizu.flyme.appcenter.appcentersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;

import com.meizu.flyme.appcenter.aidl.StandInStoreService;
import com.meizu.flyme.appcenter.appcentersdk.h5.AppCenterSdkH5;
import com.meizu.flyme.appcenter.appcentersdk.stats.StatsReporter;
import com.meizu.flyme.appcenter.appcentersdk.stats.TrackParams;
import com.quadato.rv.dsgame.StandInSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The app-store bridge of an H5 page: what each action opens, loads or calls back into the page. */
@RunWith(RobolectricTestRunner.class)
public class H5BridgeTest {
    private static final String PAGES = "https://static.example/resources/appStore/browser/views/";
    private static final String GAME = "com.quadato.game.archer";
    /**
     * Everything the bridge delivered to the page, oldest first.
     */
    private final List<String> page = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new process: no store bound.
        ReflectionHelpers.setStaticField(AppCenterSdk.class, "instance", null);
        // Both singletons are static and outlive a single test, so a store bound by one test would
        // otherwise serve the next.
        ReflectionHelpers.setStaticField(AppCenterAidlClient.class, "instance", null);
    }

    private AppCenterSdkH5 bridge() {
        // Each bridge gets its own fully created activity and writes into page.
        return new AppCenterSdkH5(Robolectric.buildActivity(Activity.class).setup().get(), page::add);
    }

    private String last() {
        // Runs posted main-thread work first so a pending delivery is in page; with nothing
        // delivered, the get throws.
        shadowOf(Looper.getMainLooper()).idle();
        return page.get(page.size() - 1);
    }

    @Test
    public void withoutTheStoreLinksOpenTheStoresWebPages() {
        AppCenterSdkH5 bridge = bridge();
        // The sourceInfo suffix becomes business=360, appid becomes app_id=12, and a download adds
        // autoInstall=1.
        assertEquals("true", bridge.doAction("goto_detail_and_download",
                "{\"packageName\":\"" + GAME + "\",\"appid\":12,\"sourceInfo\":\"search_360\"}"));
        assertEquals(PAGES + "browser-detail.html?_refct=0&business=360&app_id=12&packageName=" + GAME + "&autoInstall=1", last());

        assertEquals("true", bridge.doAction("open_deeplink", "mstore://details?app_id=7&package_name=" + GAME));
        // A deep link carries no source, so business is -1.
        assertEquals(PAGES + "browser-detail.html?_refct=0&business=-1&app_id=7&packageName=" + GAME, last());
        assertEquals("true", bridge.doAction("open_deeplink", "mstore://search?q=racing"));
        // A search query and, below, a category title both end up as the search parameter of the
        // list page.
        assertEquals(PAGES + "browser-list.html?search=racing&business=-1#search", last());
        assertEquals("true", bridge.doAction("open_deeplink", "mstore://category?title=puzzle"));
        assertEquals(PAGES + "browser-list.html?search=puzzle&business=-1#search", last());
        assertEquals("true", bridge.doAction("open_deeplink", "mstore://search?q=" + Uri.encode("tom & jerry #2")));
        // Uri.encode turns space, & and # into %20, %26 and %23, and the bridge keeps them
        // encoded, so the title cannot split the query or start the fragment early.
        assertEquals(PAGES + "browser-list.html?search=tom%20%26%20jerry%20%232&business=-1#search", last());

        // Links with other schemes are refused and deliver nothing.
        assertEquals("false", bridge.doAction("open_deeplink", "https://example.org/x?a=1"));
        assertEquals("false", bridge.doAction("statistics", "{\"actionName\":\"exposure\",\"properties\":\"{}\"}"));
        // One detail page and four deep links; the refused actions added none.
        assertEquals(5, page.size());
        // No activity was started, so every action went through the page.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** A store that answers the common AIDL service with StandInStoreService. */
    private void installStore() {
        // The package manager learns of the store package first; the later resolve and bind
        // entries point into it.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.meizu.mstore";
        store.versionCode = 6009000;
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(app.getPackageManager()).installPackage(store);
        Intent action = new Intent("com.meizu.flyme.appcenter.AidlCommonService");
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = store.packageName;
        resolve.serviceInfo.name = StandInStoreService.class.getName();
        // Lets an implicit intent for the common service action resolve to the service class.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(action, resolve);
        ComponentName service = new ComponentName(store.packageName, resolve.serviceInfo.name);
        // A bind to that exact component gets the service's binder at once, with no real process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setComponent(service), service,
                Robolectric.setupService(StandInStoreService.class).onBind(null));
        ComponentName details = new ComponentName(store.packageName, "Details");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(details);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mstore");
        // A default VIEW filter for the store scheme gives deep links an installed activity, so
        // the bridge starts it instead of loading a web page.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(details, filter);
    }

    @Test
    public void withTheStoreADownloadOpensItsPageAndReportsToTheScript() throws Exception {
        installStore();
        AppCenterSdkH5 bridge = bridge();
        // The callback name becomes the function the bridge calls: later deliveries look like
        // javascript:onState('{...}').
        assertEquals("true", bridge.doAction("register_package_listener",
                "{\"packageName\":\"" + GAME + "\",\"callback\":\"onState\"}"));
        // The bridge registers its script listener with the store SDK on a worker thread.
        Map<?, ?> listeners = ReflectionHelpers.getField(AppCenterSdk.getInstance(), "listeners");
        // Without this wait, the download's events could arrive before the listener exists and
        // never reach the page.
        assertTrue(StandInSupport.idleUntil(() -> listeners.containsKey(GAME), 3000));
        assertEquals("true", bridge.doAction("goto_detail_and_download", "{\"packageName\":\"" + GAME + "\",\"appid\":12}"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        // startsWith allows further parameters after the source package.
        assertTrue(opened.getDataString(), opened.getDataString().startsWith(
                "mstore://details?package_name=" + GAME + "&app_id=12&source_apkname=com.quadato.rv.dsgame"));

        // Seven steps of virtual time, one more than the six callbacks expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7 * StandInStoreService.STEP_MS));
        // The store's codes 10, 11 (50%), 11 (100%), 13, 20, 21, each as a call of the page's script.
        assertEquals(page.toString(), 6, page.size());
        assertTrue(page.get(1), page.get(1).contains("\"progress\":50") && page.get(1).contains("\"code\":11"));
        // The last delivery is the installed code, passed to the script as a JSON string in single
        // quotes.
        String installed = last();
        assertTrue(installed, installed.startsWith("javascript:onState('{") && installed.contains("\"code\":21")
                && installed.contains("\"packageName\":\"" + GAME + "\""));
    }

    @Test
    public void releaseUnbindsABindStillPendingOrLost() {
        installStore();
        AppCenterAidlClient client = AppCenterAidlClient.getInstance();
        assertTrue(client.init(app, false)); // connects once the main looper runs
        // The release therefore meets a bind that is requested but not yet connected.
        client.release();
        // An empty list means release unbound even without a connection.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertFalse(client.isConnected());
        assertTrue(client.init(app, false));
        // This time the connection is made before anything else happens.
        shadowOf(Looper.getMainLooper()).idle();
        ServiceConnection connection = ReflectionHelpers.getField(client, "mConnection");
        connection.onServiceDisconnected(null); // the store's process died
        // The binding survives a lost connection, so release must still unbind it.
        client.release();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void anEmptyStatsAnswerIsLoggedAsAFailure() throws Exception {
        StatsReporter reporter = ReflectionHelpers.callConstructor(StatsReporter.class,
                ReflectionHelpers.ClassParameter.from(android.content.Context.class, app));
        // Every request is answered locally with a 502 and an empty body, so no network is
        // touched.
        ReflectionHelpers.setField(reporter, "httpClient", new OkHttpClient.Builder().addInterceptor(chain ->
                new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(502).message("")
                        .body(ResponseBody.create(null, "")).build()).build());
        reporter.report(TrackParams.builder().setAction("exposure").build());
        // Shutting down and awaiting the reporter's executor waits until the queued upload has
        // finished and logged; awaitTermination gives false after five seconds.
        ExecutorService executor = ReflectionHelpers.getField(reporter, "executor");
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        // The first entry under the reporter's tag must start with the failure text.
        assertTrue(ShadowLog.getLogsForTag("ad-stats").get(0).msg.startsWith("upload stats fail"));
    }
}
