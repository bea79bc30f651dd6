/*
 * Launches MainActivity under Robolectric against the server and checks the card pages it hosts.
 * The home, Find and Rank pages must draw the server's cards. A failed load must show a no-network
 * view that reloads when a connectivity broadcast arrives. A night configuration change must
 * re-theme the cards without recreating the activity. Loading runs off the main thread, so each
 * check polls through StandInSupport.idleUntil with a timeout instead of asserting once;
 * NoScrollViewPager is tested on its own with a minimal adapter.
 */
package com.quadato.rv.dsgame;

import static com.quadato.rv.dsgame.StandInSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.quadato.rv.dsgame.ui.MainActivity;
import com.quadato.rv.dsgame.view.NoScrollViewPager;

import flyme.support.v7.widget.AloneTabContainer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Job 4 (Featured, Rank and Find card pages) and job 10's night mode, as MainActivity hosts the pages. */
@RunWith(RobolectricTestRunner.class)
public class CardPagesTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInSupport.startServer();
    }

    private static ActivityController<MainActivity> launch() throws InterruptedException {
        // commit() writes synchronously, so preferences_permission is already stored when setup()
        // starts the activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.external.quickgame", Context.MODE_PRIVATE)
                .edit().putBoolean("preferences_permission", true).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The pages come with the tabs, which load on an IO thread.
        StandInSupport.idleUntil(() -> controller.get().findViewById(R.id.home_root_fl) != null, 8000);
        return controller;
    }

    /**
     * Polls for up to 8000 ms until every wanted text is among the visible texts; on a timeout it
     * returns false rather than failing, leaving the assertion to the caller.
     */
    private static boolean shows(View view, String... wanted) throws InterruptedException {
        return StandInSupport.idleUntil(() -> {
            List<String> seen = texts(view);
            for (String text : wanted) {
                if (!seen.contains(text)) {
                    return false;
                }
            }
            return true;
        }, 8000);
    }

    /**
     * Stops at a CombineTemplateView without looking inside it, so a card nested in another card
     * is not counted.
     */
    private static void cards(View view, List<CombineTemplateView> out) {
        if (view instanceof CombineTemplateView) {
            out.add((CombineTemplateView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cards(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Every card style the three placements use draws its games, buttons and titles; Rank's tabs switch its pager. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void pagesShowTheServersCards() throws Exception {
        MainActivity activity = launch().get();
        View home = activity.findViewById(R.id.home_root_fl);
        // big icons, slide, limitless rows with their buttons
        assertTrue(texts(home).toString(), shows(home, "跳一跳", "坦克大战", "麻将连连看", "星际跑酷", "秒玩"));
        ViewGroup multi = (ViewGroup) ((ViewGroup) home).getChildAt(0);
        // The last child of home's first child is the loading view, which must be GONE once the
        // cards have loaded.
        assertEquals(View.GONE, multi.getChildAt(multi.getChildCount() - 1).getVisibility()); // the loading view
        List<CombineTemplateView> homeCards = new ArrayList<>();
        cards(home, homeCards);
        assertEquals(5, homeCards.size());
        assertFalse(texts(home).contains("正在加载…"));

        View find = activity.findViewById(R.id.ff_root_fl);
        assertTrue(texts(find).toString(), shows(find, "塔防守卫", "发现好游戏", "快乐钓鱼", "极速赛车", "魔方挑战"));
        assertFalse(texts(find).contains("正在加载…"));

        AloneTabContainer tabs = activity.findViewById(R.id.fr_tab_container);
        ViewPager pager = activity.findViewById(R.id.fr_viewpager);
        assertTrue(shows(tabs, "热门榜", "新游榜", "休闲榜"));
        assertTrue(shows(pager, "跳一跳", "秒玩"));
        // Clicking the third tab must move the pager to index 2; the poll allows 2000 ms, and the
        // assertion after it turns a timeout into a failure.
        tabs.getChildAt(2).performClick();
        StandInSupport.idleUntil(() -> pager.getCurrentItem() == 2, 2000);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(texts(pager).toString(), shows(pager.getChildAt(2), "水果消消乐", "泡泡龙"));
    }

    /** A page reached by a hand swipe is held like one set in code. */
    @Test
    public void noScrollPagerHoldsASwipedToPage() throws Exception {
        NoScrollViewPager pager = new NoScrollViewPager(RuntimeEnvironment.getApplication());
        // A minimal adapter: isViewFromObject always returns false, so no page view is ever
        // matched, yet the pager still tracks its current item across the 3 pages.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                return false;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return position;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object page) {
            }
        });
        pager.setMinePosition(1);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(pager);
        // Waits for layout so that getWidth() is non-zero; at zero width the fake drag would move
        // nothing.
        StandInSupport.idleUntil(() -> pager.getWidth() > 0, 1000);
        pager.beginFakeDrag();
        // Dragging left by 80% of the width swipes toward the next page, yet the current item must
        // stay 1, the position set above.
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        assertEquals(1, pager.getCurrentItem());
        // The pager must return false for a DOWN event, so it does not take touches itself.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0)));
    }

    /** A failed load shows the no-network view whose button opens Wi-Fi settings; the network's return reloads the cards. */
    @Test
    @Config(qualifiers = "h2000dp") // the full list: exposures (statics) rotate the top cards' games
    public void noNetViewUntilTheNetworkReturns() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The port is read from the dsgame.base.url property so the server can restart on the same
        // address the app uses.
        int port = java.net.URI.create(System.getProperty("dsgame.base.url")).getPort();
        MainActivity activity;
        // Stopping the server makes every load fail; the finally block restarts it even when an
        // assertion throws, so the later tests still have a server.
        StandInServer.stop();
        try {
            // No active network is reported on top of the missing server.
            shadowOf(cm).setActiveNetworkInfo(null);
            activity = launch().get();
            View home = activity.findViewById(R.id.home_root_fl);
            assertTrue(shows(home, "网络不可用", "设置网络"));
            home.findViewById(R.id.no_net_tv).performClick();
            assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        } finally {
            StandInServer.start(port);
        }
        // A connected Wi-Fi network plus the CONNECTIVITY_ACTION broadcast triggers the reload;
        // afterwards the cards must show and the settings button must be gone.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        View home = activity.findViewById(R.id.home_root_fl);
        assertTrue(texts(home).toString(), shows(home, "跳一跳", "坦克大战"));
        assertFalse(texts(home).contains("设置网络"));
    }

    /** A switch to night re-themes the Featured cards without recreating the screen; day brings them back. */
    @Test
    public void nightModeRethemesTheCards() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        View home = activity.findViewById(R.id.home_root_fl);
        assertTrue(shows(home, "跳一跳"));
        List<CombineTemplateView> cards = new ArrayList<>();
        cards(home, cards);
        // The expected night background is read from the SDK's resources before the switch to
        // night.
        int night = activity.getResources().getColor(com.meizu.flyme.quickcardsdk.R.color.night_background_0);
        ArrayList<View> names = new ArrayList<>();
        home.findViewsWithText(names, "跳一跳", View.FIND_VIEWS_WITH_TEXT);
        TextView name = (TextView) names.get(0);
        int dayText = name.getCurrentTextColor();
        try {
            // "+night" adds the night qualifier, and configurationChange hands the new
            // configuration to the running activity; assertSame checks that no new activity was
            // created.
            RuntimeEnvironment.setQualifiers("+night");
            controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
            assertSame(activity, controller.get());
            // A condition that never holds simply idles for 300 ms, so posted theme work can run.
            StandInSupport.idleUntil(() -> false, 300);
            for (CombineTemplateView card : cards) {
                assertTrue(card.getBackground() instanceof ColorDrawable);
                assertEquals(night, ((ColorDrawable) card.getBackground()).getColor());
            }
            assertEquals(activity.getResources().getColor(R.color.night_text), name.getCurrentTextColor());
        } finally {
            // Restored in finally so the night qualifier cannot leak into later tests even if an
            // assertion fails.
            RuntimeEnvironment.setQualifiers("+notnight");
            controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
            StandInSupport.idleUntil(() -> false, 300);
        }
        // In day mode the card background is no longer a ColorDrawable, and the name text has its
        // day colour again.
        assertFalse(cards.get(0).getBackground() instanceof ColorDrawable);
        assertEquals(dayText, name.getCurrentTextColor());
        assertTrue(shows(home, "跳一跳"));
        // Taking the controller through pause, stop and destroy ends the activity at the close of
        // the test.
        controller.pause().stop().destroy();
    }
}
