/*
 * Robolectric tests of the card SDK against a local HTTP server started once for the class. They
 * cover a multi-card feed that pages rows and starts over on a pull, a single card drawn from
 * cache while the server is stopped, the show event of a rank card, and recent cards that reappear
 * once usage history exists. Most checks poll with StandInSupport.idleUntil, which keeps the main
 * looper running until a condition holds or a timeout in milliseconds passes, and read what is
 * drawn through texts. Adapter item counts stand for how many cards, rows and footers the feed
 * holds.
 */
package com.meizu.flyme.quickcardsdk;

import static com.quadato.rv.dsgame.StandInSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.models.CardViewRequest;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;
import com.meizu.flyme.quickcardsdk.view.MultiCardView;
import com.meizu.statsapp.v3.InitConfig;
import com.meizu.statsapp.v3.PkgType;
import com.meizu.statsapp.v3.UsageStatsProxy3;
import com.quadato.rv.dsgame.MineTest;
import com.quadato.rv.dsgame.StandInSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import standin.StandInServer;

/** SDK rules under the card pages: limitless paging with pull to refresh, and the card cache's branches. */
@RunWith(RobolectricTestRunner.class)
public class CardFeedTest {
    /**
     * Place id shared by the feed request and every model built here.
     */
    private static final long HOME = 1638154757904L;

    @BeforeClass
    public static void server() throws Exception {
        // Started once and shared; the cache test stops and restarts it.
        StandInSupport.startServer();
    }

    private static boolean shows(View view, String text) throws InterruptedException {
        // Waits up to eight seconds for the text to appear anywhere under the view.
        return StandInSupport.idleUntil(() -> texts(view).contains(text), 8000);
    }

    private static void scrollToEnd(RecyclerView list) throws InterruptedException {
        // A distance far past the content reaches the last row whatever the row heights.
        list.smoothScrollBy(0, 100000);
        // Five seconds of virtual time let the smooth scroll finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // A condition that never holds just keeps idling for 800 ms so the next page can arrive.
        StandInSupport.idleUntil(() -> false, 800);
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten evenly spaced moves: from 20 to 600 they step by 58 px, giving 78, 136 and so on
            // up to 600.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    /** The limitless rows come 10 at a time until a page is empty, then "back to top"; a pull starts them over. */
    @Test
    public void limitlessPagingEndsAndPullRefreshStartsOver() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the callback hand the view out, since the anonymous class can
        // only capture effectively final locals.
        MultiCardView[] created = new MultiCardView[1];
        QuickCardManager.getInstance().getMultiCardView(new CardViewRequest.Builder(activity).sourcePkgName("com.quadato.rv.dsgame")
                .id(HOME).cardStyle(CardCustomType.FLYME_GAMECENTER).build(), new CreateCallBack<MultiCardView>() {
                    @Override
                    public void onCreated(MultiCardView view) {
                        view.setNewsRefreshHeader(LayoutInflater.from(activity).inflate(R.layout.ptr_refresh_header_back_news, null));
                        activity.setContentView(view);
                        view.onCreate();
                        created[0] = view;
                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
        assertTrue(StandInSupport.idleUntil(() -> created[0] != null, 8000));
        RecyclerView list = created[0].findViewById(R.id.rec_multi_card);
        // 5 cards, the first 10 rows, the two footers
        assertTrue(StandInSupport.idleUntil(() -> list.getAdapter().getItemCount() == 17, 8000));
        scrollToEnd(list);
        // One scroll to the end added six items, the next page.
        assertTrue(StandInSupport.idleUntil(() -> list.getAdapter().getItemCount() == 23, 8000));
        scrollToEnd(list);
        // A second scroll finds an empty page, and the end-of-feed text appears.
        assertTrue(texts(list).toString(), shows(list, "回到顶部"));
        // Rows loaded before the end stay in the list.
        assertTrue(texts(list).contains("魔方挑战"));

        list.scrollToPosition(0);
        StandInSupport.idleUntil(() -> false, 300);
        // Dragging the refresh layout down 580 px from near its top pulls to refresh.
        drag(created[0].findViewById(R.id.ptr_refresh_layout), 20, 600);
        // The refresh replaces the rows with the first page only, back to 17.
        assertTrue(StandInSupport.idleUntil(() -> list.getAdapter().getItemCount() == 17, 8000));
        assertFalse(texts(list).contains("回到顶部"));
        scrollToEnd(list);
        // Paging runs again after the refresh.
        assertTrue(StandInSupport.idleUntil(() -> list.getAdapter().getItemCount() == 23, 8000));
    }

    private static QuickCardModel model(String packageName, CardType type, int configType) {
        // Every model shares id 1002 and the HOME place; only package, style and config type
        // differ, and content starts empty.
        QuickCardModel model = new QuickCardModel();
        model.setId(1002);
        model.setPackageName(packageName);
        model.setLongPlaceId(HOME);
        model.setCardStyleUniqueId(type);
        model.setConfigType(configType);
        model.setContent(new ArrayList<>());
        return model;
    }

    private static CombineTemplateView card(Activity activity, FrameLayout root, long contentUpdateTime) {
        QuickCardModel model = model("cardfeedtest.bigicon", CardType.BIG_ICON, 2);
        model.setHigherContentUpdateTime(contentUpdateTime);
        CombineTemplateView card = new CombineTemplateView(activity, model, "", CardCustomType.FLYME_GAMECENTER);
        // Only one card is attached at a time, so the texts read belong to the newest card.
        root.removeAllViews();
        root.addView(card);
        card.onCreate();
        return card;
    }

    /** A fresh cached card draws with the server gone; a card whose content changed since asks the server and fails. */
    @Test
    public void cachedCardDrawsOfflineAndAChangedOneAsksTheServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // A fixed update time in the past, used for both the first draw and the offline draw.
        long old = 1733900000000L;
        // Drawn online first, which fills the card cache.
        assertTrue(shows(card(activity, root, old), "跳一跳"));
        // The port comes from the base URL the SDK is configured with, so the restart listens
        // where the SDK looks.
        int port = java.net.URI.create(System.getProperty("dsgame.base.url")).getPort();
        StandInServer.stop();
        try {
            // Same update time with the server down: the card still draws its item from cache.
            assertTrue(shows(card(activity, root, old), "跳一跳"));
            // Content updated an hour (3600000 ms) after now is newer than any cache, so the card
            // must ask the stopped server.
            CombineTemplateView changed = card(activity, root, System.currentTimeMillis() + 3600000);
            assertTrue(texts(changed).toString(), shows(changed, "加载失败"));
            assertFalse(texts(changed).contains("跳一跳"));
        } finally {
            // Restarted in finally so later tests have their server even when an assertion fails.
            StandInServer.start(port);
        }
    }

    /** The limitless rank card's first page reports its show with the card's own model. */
    @Test
    public void limitlessRankCardReportsItsShow() throws Exception {
        // The stats proxy is set up first and the reporter singleton cleared, so the reporter used
        // by this card is created after the init.
        UsageStatsProxy3.init(RuntimeEnvironment.getApplication(), PkgType.APP, "", new InitConfig());
        ReflectionHelpers.setStaticField(QuickCardReporter.class, "instance", null);
        // Events from earlier tests are skipped by starting from the current count.
        int from = UsageStatsProxy3.getEvents().size();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new CombineTemplateView(activity, model("cardfeedtest.rank", CardType.MULTI_RANK_LIMITLESS_BOTTOM, 2), "",
                CardCustomType.FLYME_GAMECENTER).onCreate();
        UsageStatsProxy3.Event shown = UsageStatsProxy3.getEvents().subList(from, UsageStatsProxy3.getEvents().size()).stream()
                .filter(e -> e.name.equals("action_show_quick_card")).findFirst().get();
        assertEquals("cardfeedtest.rank", shown.properties.get("property_name_card_pkg"));
    }

    /** Without usage history both recent cards fail and leave, as does a big icon card short of items; with history,
     *  resume brings the recent card back. */
    @Test
    public void recentCardReturnsAfterEarlierCardsLeft() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiCardView view = new MultiCardView(activity);
        // Two recent cards, a big icon card with config type 1 and one with config type 2.
        view.setQuickCardModels(Arrays.asList(model("cardfeedtest.recent0", CardType.MULTI_RECENT, 2), model("cardfeedtest.short", CardType.BIG_ICON, 1),
                model("cardfeedtest.bigicon", CardType.BIG_ICON, 2), model("cardfeedtest.recent", CardType.MULTI_RECENT, 2)));
        activity.setContentView(view);
        view.onCreate();
        RecyclerView list = view.findViewById(R.id.rec_multi_card);
        // the big icon card and the two footers
        assertTrue(StandInSupport.idleUntil(() -> list.getAdapter().getItemCount() == 3, 8000));
        // Registering the provider under the usage authority gives the recent card history to
        // read.
        Robolectric.setupContentProvider(MineTest.HostProvider.class, "com.quadato.rv.directservice.usage");
        // onResume lets the feed try the departed recent card again.
        view.onResume();
        // Four items now: the recent card has joined the big icon card and the footers.
        assertTrue(StandInSupport.idleUntil(() -> list.getAdapter().getItemCount() == 4, 8000));
    }
}
