/*
 * Robolectric tests that launch the main activity the way a launcher tap does, against a local
 * server started once per class. They check the agreement dialog, the bottom bar built from server
 * tabs and its cached and fixed fallback forms, and the usage events the app records. Helpers
 * share state through several stores: the permission flag in the app's SharedPreferences, the
 * connectivity shadow, the LitePal TabData table and the static UsageStatsProxy3 event list. Each
 * test reads events only after an index it takes before launching, so earlier entries never count.
 * launch waits for a given pager page count, and passes 0 while the agreement dialog holds back
 * the pages.
 */
package com.quadato.rv.dsgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.statsapp.v3.UsageStatsProxy3;
import com.quadato.rv.dsgame.bean.TabData;
import com.quadato.rv.dsgame.ui.MainActivity;
import com.quadato.rv.dsgame.ui.TopicActivity;

import flyme.support.v7.app.AlertDialog;
import flyme.support.v7.app.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.StandInServer;

/** Jobs 1-3: app start, the agreement dialog, the bottom-bar tabs from the store server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Runs once for the class, so every test reaches the same server through StandInSupport.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInSupport.startServer();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        // Same file and key that the agreement test asserts on after tapping the positive button.
        return app().getSharedPreferences("com.external.quickgame", Context.MODE_PRIVATE);
    }

    private static void agree() {
        // commit writes synchronously, so the flag is stored before the activity built next reads
        // it.
        prefs().edit().putBoolean("preferences_permission", true).commit();
    }

    private static void offline() {
        // With no active network info the app sees no connection and has to fall back to cached or
        // fixed tabs.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Starts the main screen as a launcher tap does and waits until it shows its pages. */
    private static MainActivity launch(int pages) throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), MainActivity.class);
        // setup() drives the activity through create, start and resume, so the bar, the pager and
        // any dialog exist when this returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.main_vp);
        // The assertion fails if the adapter never reaches the expected count within 5000 ms; a
        // count of 0 passes at once.
        assertTrue(StandInSupport.idleUntil(() -> pager.getAdapter().getCount() == pages, 5000));
        return activity;
    }

    private static BottomNavigationView bar(Activity activity) {
        return activity.findViewById(R.id.main_bnv);
    }

    private static int page(Activity activity) {
        return ((ViewPager) activity.findViewById(R.id.main_vp)).getCurrentItem();
    }

    private static Intent tap(Activity activity, int item) throws Exception {
        bar(activity).findViewById(item).performClick();
        // The condition is never true, so this just idles for the whole 50 ms and lets posted
        // click work run before the started intent is read.
        StandInSupport.idleUntil(() -> false, 50);
        // Returns null when the tap started nothing, for example when it only switched the pager
        // page.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A property of the events named name recorded since index from. */
    private static List<String> events(int from, String name, String property) {
        // Values come back in recording order, and one is added for each matching event; an event
        // lacking the property adds null.
        List<String> values = new ArrayList<>();
        List<UsageStatsProxy3.Event> events = UsageStatsProxy3.getEvents();
        for (UsageStatsProxy3.Event event : events.subList(from, events.size())) {
            if (name.equals(event.name)) {
                values.add(event.properties.get(property));
            }
        }
        return values;
    }

    private static void click(Dialog dialog, int button) throws Exception {
        ((AlertDialog) dialog).getButton(button).performClick();
        StandInSupport.idleUntil(() -> false, 50);
    }

    /** Each link of the agreement text covers exactly one title and opens its own local page. */
    private static void assertLinksOpenLocalPages(Activity activity, Dialog dialog, String... titles) throws Exception {
        // The terms view comes from the support library's dialog layout, not from the app's
        // resources.
        TextView terms = dialog.findViewById(flyme.support.v7.appcompat.R.id.flyme_permission_terms);
        Spanned text = (Spanned) terms.getText();
        HashSet<String> linked = new HashSet<>();
        HashSet<String> pages = new HashSet<>();
        // Each span is clicked in turn and the intent it starts is consumed at once, so every span
        // is paired with its own page.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            linked.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
            span.onClick(terms);
            Intent web = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            String url = web.getStringExtra("url");
            // The url is passed as the message, so a failure shows the link that was opened.
            assertTrue(url, url.startsWith("file:////android_asset/policy/"));
            // Stripping the file prefix leaves the asset path; the page must open and hold at
            // least one byte.
            try (InputStream page = app().getAssets().open(url.substring("file:////android_asset/".length()))) {
                assertTrue(page.read() >= 0);
            }
            pages.add(url);
        }
        // Exact set equality means a span that covers only part of a title, or extra text beside
        // it, fails the test.
        assertEquals(new HashSet<>(Arrays.asList(titles)), linked);
        // Two distinct URLs: the two links must not lead to the same page.
        assertEquals(2, pages.size());
    }

    @Test
    public void appStartOpensMainScreen() throws Exception {
        // Agreeing first means no dialog shows, so the pager fills to 3 pages and exactly one
        // start event is recorded, with source chain launcher_icon.
        agree();
        int from = UsageStatsProxy3.getEvents().size();
        MainActivity activity = launch(3);
        assertSame(app(), MyApplication.getInstance());
        assertSame(app(), QuickCardManager.getInstance().getContext().getApplicationContext());
        assertTrue(activity.getActionBar().getCustomView().findViewById(R.id.mc_search_edit).isShown());
        assertTrue(bar(activity).isShown());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("launcher_icon"), events(from, "action_gamecenter_start", "property_source_chain"));
    }

    @Test
    public void agreementDialogDeclineClosesAgreeStartsAndLinksOpenLocalPages() throws Exception {
        // No agreement is stored, so both launches stop at the dialog with 0 pages.
        int from = UsageStatsProxy3.getEvents().size();
        MainActivity declined = launch(0);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(declined.isFinishing());

        MainActivity activity = launch(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertLinksOpenLocalPages(activity, dialog, app().getString(R.string.unisoc_privacy_policy),
                app().getString(R.string.mz_user_agreement));
        // Nothing is recorded and nothing is stored before the positive button is pressed.
        assertTrue(events(from, "action_gamecenter_start", "property_source_chain").isEmpty());
        assertFalse(prefs().getBoolean("preferences_permission", false));

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("preferences_permission", false));
        ViewPager pager = activity.findViewById(R.id.main_vp);
        // Agreeing on the same activity goes on to load the 3 pages without a relaunch.
        assertTrue(StandInSupport.idleUntil(() -> pager.getAdapter().getCount() == 3, 5000));
        assertEquals(Arrays.asList("launcher_icon"), events(from, "action_gamecenter_start", "property_source_chain"));
    }

    @Test
    @Config(qualifiers = "zh")
    public void agreementLinksCoverTheirWholeTitlesInChinese() throws Exception {
        MainActivity activity = launch(0);
        // Under the zh qualifier each span must cover the whole title, book-title marks included.
        assertLinksOpenLocalPages(activity, ShadowDialog.getLatestDialog(), "《隐私保护政策》", "《用户服务许可协议》");
    }

    @Test
    public void serverTabsFillBottomBarAndSwitchPages() throws Exception {
        agree();
        int from = UsageStatsProxy3.getEvents().size();
        MainActivity activity = launch(3);
        BottomNavigationView bar = bar(activity);
        // Five server tabs fill the bar; the middle item sits at index 2 and the store keeps all 5
        // rows.
        assertEquals(5, bar.getMenu().size());
        assertEquals(R.id.navigation_middle, bar.getMenu().getItem(2).getItemId());
        assertEquals("发现", bar.getMenu().getItem(3).getTitle().toString());
        assertEquals(5, LitePal.findAll(TabData.class).size());

        // The find item maps to page 2 even though it is the fourth menu item, because the middle
        // item has no page.
        tap(activity, R.id.navigation_find);
        assertEquals(2, page(activity));
        // the tap makes the status bar transparent; the pages stay below the action bar
        View search = activity.getActionBar().getCustomView();
        int[] searchAt = new int[2];
        int[] pagesAt = new int[2];
        search.getLocationInWindow(searchAt);
        activity.findViewById(R.id.main_vp).getLocationInWindow(pagesAt);
        // The pager's top edge must sit at or below the bottom edge of the search bar in window
        // coordinates.
        assertTrue(pagesAt[1] >= searchAt[1] + search.getHeight());
        assertTrue(bar.getMenu().findItem(R.id.navigation_find).isChecked());
        tap(activity, R.id.navigation_rank);
        assertEquals(1, page(activity));
        activity.getActionBar().getCustomView().findViewById(R.id.mc_search_edit).performClick();
        // Search opened from the rank page reports from-page "2", not the pager index 1 asserted
        // just above.
        assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("usage_in_from_page"));
        tap(activity, R.id.navigation_mine);
        // The mine tab shows a separate frame over the pager instead of switching pages; home
        // hides it again and returns to page 0.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_frame_layout).getVisibility());
        tap(activity, R.id.navigation_home);
        assertEquals(View.GONE, activity.findViewById(R.id.main_frame_layout).getVisibility());
        assertEquals(0, page(activity));
        TextView middleLabel = bar.findViewById(R.id.navigation_middle).findViewById(R.id.smallLabel);
        assertEquals("专题", middleLabel.getText().toString());

        Intent topic = tap(activity, R.id.navigation_middle);
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("101", topic.getStringExtra("topicId"));
        // One tabid per tap in tap order: find 3, rank 2, mine 4, home 1, middle 7.
        assertEquals(Arrays.asList("3", "2", "4", "1", "7"), events(from, "bottombar_game_click", "tabid"));
    }

    @Test
    public void offlineShowsCachedTabs() throws Exception {
        agree();
        // After two online launches the table still holds 5 rows, so a refresh does not append
        // duplicates.
        launch(3);
        launch(3);
        assertEquals(5, LitePal.findAll(TabData.class).size());
        offline();
        BottomNavigationView bar = bar(launch(3));
        assertEquals(5, bar.getMenu().size());
        // Offline, the cached middle tab is still shown.
        assertTrue(bar.getMenu().findItem(R.id.navigation_middle).isVisible());
    }

    @Test
    public void fixedTabsWhenNoCacheOfflineOrServerFails() throws Exception {
        agree();
        // The port is kept so the server can be restarted on the same base URL that the app and
        // other tests use.
        int port = Uri.parse(System.getProperty("dsgame.base.url")).getPort();
        StandInServer.stop();
        try {
            MainActivity failed = launch(3);
            // With the server down the fixed tabs are used: no middle item, yet rank still maps to
            // page 1.
            assertFalse(bar(failed).getMenu().findItem(R.id.navigation_middle).isVisible());
            tap(failed, R.id.navigation_rank);
            assertEquals(1, page(failed));
        } finally {
            // Restarting in finally keeps the server up for later tests even if an assertion above
            // fails.
            StandInServer.start(port);
        }
        offline();
        MainActivity activity = launch(3);
        assertFalse(bar(activity).getMenu().findItem(R.id.navigation_middle).isVisible());
        tap(activity, R.id.navigation_find);
        assertEquals(2, page(activity));
        assertTrue(bar(activity).getMenu().findItem(R.id.navigation_find).isChecked());
    }

    /**
     * Five tabs in bar order with staff ids 1, 2, 9, 3, 4; only the nameless middle tab (index 2)
     * gets an icon URL on the server, and all share type and content.
     */
    private static List<TabData> tabs(int type, String content) {
        List<TabData> tabs = new ArrayList<>();
        String[] names = {"精选", "排行", "", "发现", "我的"};
        int[] ids = {1, 2, 9, 3, 4};
        for (int i = 0; i < ids.length; i++) {
            TabData tab = new TabData();
            tab.setStaffId(ids[i]);
            tab.setTabName(names[i]);
            tab.setTabType(type);
            tab.setTabContent(content);
            tab.setTabIcon(i == 2 ? System.getProperty("dsgame.base.url") + "icon/tab.png" : "");
            tabs.add(tab);
        }
        return tabs;
    }

    /** A second operator tab is left out; every other tab keeps its own look and opens its own page. */
    @Test
    public void secondOperatorTabLeftOut() throws Exception {
        agree();
        offline();
        List<TabData> tabs = tabs(3, "101");
        TabData other = new TabData();
        other.setStaffId(10);
        other.setTabName("");
        other.setTabIcon(tabs.get(2).getTabIcon());
        // remove(2) then add(1) moves the operator tab to index 1; inserting the other at 2 gives
        // six tabs, one more than the bar holds.
        tabs.add(1, tabs.remove(2));
        tabs.add(2, other); // 精选, operator, other operator, 排行, 发现, 我的
        LitePal.saveAll(tabs);
        MainActivity activity = launch(3);
        BottomNavigationView bar = bar(activity);
        assertEquals(5, bar.getMenu().size());
        // The rank item keeps its plain look with no second icon, so the operator icon was not
        // moved onto it.
        assertEquals(View.GONE, bar.findViewById(R.id.navigation_rank).findViewById(R.id.icon2).getVisibility());
        tap(activity, R.id.navigation_rank);
        assertEquals(1, page(activity));
    }

    @Test
    public void middleTabOpensQuickGameOrLinkByType() throws Exception {
        agree();
        offline();
        PackageInfo platform = new PackageInfo();
        platform.packageName = "com.quadato.rv.directservice";
        // Installing the platform package lets the game intent target it, which the assertion on
        // getPackage checks.
        shadowOf(app().getPackageManager()).installPackage(platform);

        // Type 1 makes the middle tab launch content "com.demo.game" as a quick game, shown with
        // its second icon.
        LitePal.saveAll(tabs(1, "com.demo.game"));
        MainActivity activity = launch(3);
        assertEquals(View.VISIBLE, bar(activity).findViewById(R.id.navigation_middle).findViewById(R.id.icon2).getVisibility());
        Intent game = tap(activity, R.id.navigation_middle);
        assertEquals("mzhap://mzgame/com.demo.game", game.getDataString());
        assertEquals(platform.packageName, game.getPackage());

        // Clearing the table means the next launch reads only the type 4 tabs.
        LitePal.deleteAll(TabData.class);
        LitePal.saveAll(tabs(4, "https://example.com/game"));
        Intent link = tap(launch(3), R.id.navigation_middle);
        assertEquals(Uri.parse("https://example.com/game"), link.getData());
        // No component: the link is an implicit view intent for whatever handles the URL.
        assertNull(link.getComponent());
    }
}
