/*
 * Exercises the QuickCardManager calls a host app makes outside the card pages: card views by
 * package name, by keyword and by placement ids, activity cards, and RemoteViews for a widget host
 * together with the receiver that handles their clicks. It also checks the touch and theme
 * behaviour of a few widgets. The network-backed calls answer through callbacks, so one Result
 * object implements both callback interfaces, and await() idles the main looper until either a
 * value or an error arrives. Assertions read the visible, non-empty TextView texts collected by
 * walking the view tree. StandInSupport starts the server once for the whole class before any test
 * runs.
 */
package com.meizu.flyme.quickcardsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.adapter.BaseCardAdapter;
import com.meizu.flyme.quickcardsdk.adapter.RecentUsedAdapter;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.net.callback.GetModelListCallback;
import com.meizu.flyme.quickcardsdk.receiver.RemoteViewReceiver;
import com.meizu.flyme.quickcardsdk.theme.ThemeHelper;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.remote.RemoteCardModelData;
import com.meizu.flyme.quickcardsdk.widget.F8BannerHeadView;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeOverScrollLayout;
import com.quadato.rv.dsgame.StandInSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The SDK's calls for a host app other than the card pages, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SdkApiTest {

    @BeforeClass
    public static void server() throws Exception {
        // Every test's card data comes from this server, so it must be running before the first
        // test.
        StandInSupport.startServer();
    }

    /**
     * A single object can be passed to any of the manager's calls; onCreated and onViewListCreated
     * both store into value, and onFailure stores only the message.
     */
    static class Result<T> implements CreateCallBack<T>, GetModelListCallback {
        Object value;
        String error;

        @Override
        public void onCreated(T t) {
            value = t;
        }

        @Override
        public void onViewListCreated(List<QuickCardModel> list) {
            value = list;
        }

        @Override
        public void onFailure(String s) {
            error = s;
        }

        @SuppressWarnings("unchecked")
        <V> V await() throws Exception {
            // Waits at most 5000 ms. On a timeout both fields are still null, so the assertion
            // fails with the message "failed: null".
            StandInSupport.idleUntil(() -> value != null || error != null, 5000);
            assertNotNull("failed: " + error, value);
            // The cast is unchecked: if V does not match what the callback delivered, the
            // ClassCastException appears at the caller's assignment, not here.
            return (V) value;
        }
    }

    /**
     * Depth-first with the parent before its children, so the texts come in layout order; isShown
     * drops views hidden by themselves or by any ancestor.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // The instanceof check in the loop condition makes the loop run zero times for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Takes either models or card views and reads a view's name from its model; any other element
     * type throws ClassCastException.
     */
    private static List<String> names(List<?> cards) {
        List<String> names = new ArrayList<>();
        for (Object card : cards) {
            names.add(card instanceof QuickCardModel ? ((QuickCardModel) card).getName()
                    : ((CombineTemplateView) card).getQuickCardModel().getName());
        }
        return names;
    }

    /**
     * Builds the card's RemoteViews through the callback, inflates them with root as parent, then
     * attaches the result so isShown and clicks work on it.
     */
    private static View remoteCard(RemoteCardModelData data, ViewGroup root) throws Exception {
        Result<RemoteViews> result = new Result<>();
        QuickCardManager.getInstance().getRemoteViews(root.getContext(), data, result);
        View card = result.<RemoteViews>await().apply(root.getContext(), root);
        root.addView(card);
        return card;
    }

    /** A host asks for a card by its package name, adds the view and creates it: its games show, up to showMax. */
    @Test
    public void cardViewByPackageNameShowsItsGames() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Result<CombineTemplateView> result = new Result<>();
        QuickCardManager.getInstance().getQuickCardByCardPackageName(activity, "com.quadato.card.home.bigicon", result);
        CombineTemplateView card = result.await();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(card);
        // onCreate is called only after the card is attached; its games load afterwards, which is
        // why the check below polls.
        card.onCreate();

        // Which three of its four games show depends on which were seen before (seen games go last).
        List<String> games = Arrays.asList("跳一跳", "水果消消乐", "中国象棋", "快乐钓鱼");
        List<String> shown = new ArrayList<>();
        // Each pass rebuilds the list and keeps only the four game names, so titles and buttons
        // never count; polling stops at the first pass that finds any game.
        assertTrue(StandInSupport.idleUntil(() -> {
            shown.clear();
            shown.addAll(texts(root, new ArrayList<>()));
            shown.retainAll(games);
            return !shown.isEmpty();
        }, 5000));
        assertEquals("showMax is 3: " + shown, 3, shown.size());
    }

    /** Cards found by keyword (up to the limit), models of placements (in the order asked), activity cards. */
    @Test
    public void cardsByKeywordPlacementsAndActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuickCardManager manager = QuickCardManager.getInstance();

        Result<List<CombineTemplateView>> found = new Result<>();
        // With a limit of 2 exactly two cards come back, in the order listed here.
        manager.getQuickCardByKeyWord(activity, "弓箭手", 2, found);
        assertEquals(Arrays.asList("今日精选", "更多好玩"), names(found.<List<?>>await()));

        Result<Void> placed = new Result<>();
        // Two placement ids yield six models; the sixth carries the second id, so the models
        // follow the order in which the ids were asked.
        manager.getQuickCardListById(activity, "com.quadato.rv.dsgame", Arrays.asList(1638166803072L, 1638166764434L), placed);
        List<QuickCardModel> models = placed.await();
        assertEquals(Arrays.asList("猜你喜欢", "好友都在玩", "换个口味", "编辑推荐", "发现好游戏", "猜你会喜欢"), names(models));
        assertEquals(1638166764434L, models.get(5).getLongPlaceId());

        Result<List<CombineTemplateView>> active = new Result<>();
        // The activity cards are also kept by the manager: getActiveList() returns the very same
        // model object, not a copy.
        manager.getActiveQuickCard(activity, null, active);
        List<CombineTemplateView> views = active.await();
        assertEquals(Arrays.asList("新春活动"), names(views));
        assertTrue(views.get(0).getQuickCardModel().isActivity());
        assertSame(views.get(0).getQuickCardModel(), manager.getActiveList().get(0));
    }

    /**
     * A widget host gets the remote cards of its media app and their RemoteViews; a click on the game sends the
     * assistant host a broadcast, and the receiver launches the game on the quick-app platform.
     */
    @Test
    public void remoteViewsClickReachesReceiverWhichLaunchesTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The platform package is installed so that the receiver's launch at the end goes straight
        // to it as a VIEW intent.
        PackageInfo platform = new PackageInfo();
        platform.packageName = "com.quadato.rv.directservice";
        platform.versionName = "1.0_1080";
        shadowOf(app.getPackageManager()).installPackage(platform);
        Result<List<RemoteCardModelData>> cards = new Result<>();
        QuickCardManager.getInstance().getRemoteQuickCard(app, "com.quadato.widget.host", cards);
        List<RemoteCardModelData> data = cards.await();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(host);
        host.setContentView(root);
        // The second card is a row of games; its close image must not be shown, which the message
        // ties to showClose 0.
        View row = remoteCard(data.get(1), root);
        assertTrue(texts(row, new ArrayList<>()).containsAll(Arrays.asList("一起来玩", "每日数独", "魔方挑战")));
        assertFalse("showClose 0", row.findViewById(R.id.img_close_game_over).isShown());
        // These texts are compared as an exact, ordered list, so any added, missing or reordered
        // visible text fails the test.
        View card = remoteCard(data.get(0), root);
        assertEquals(Arrays.asList("每日一玩", "今日推荐", "弓箭手", "36.1万人在玩", "拉弓瞄准，一箭命中", "秒玩"),
                texts(card, new ArrayList<>()));

        // Clicking the applied view fires its pending intent, a broadcast; the last broadcast
        // recorded is taken as that click.
        card.findViewById(R.id.rl_bottom_game_large_image).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent click = sent.get(sent.size() - 1);
        assertEquals("com.meizu.assistant", click.getPackage());
        assertEquals("game_large_click_rl_bottom", click.getStringExtra("remote_event_action"));

        // The receiver is called directly with the click intent; it starts a VIEW intent for the
        // game's deep link on the platform, with a source chain ending in an underscore and the
        // id.
        new RemoteViewReceiver().onReceive(app, click);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, launch.getAction());
        assertEquals("com.quadato.rv.directservice", launch.getPackage());
        assertEquals("mzhap://mzgame/com.quadato.game.archer", launch.getDataString());
        assertTrue(launch.getStringExtra("EXTRA_LAUNCH_SOURCE_CHAIN_CHANNEL").endsWith("_1638170000001"));
    }

    /** Widgets: a long press a listener takes, a banner touch a list takes over, a layout from XML at night. */
    @Test
    public void widgetsFollowTouchAndTheme() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);

        // The adapter's view holder uses its item view as click target, and the listener returning
        // true makes performLongClick report the press as handled.
        RecentUsedAdapter adapter = new RecentUsedAdapter(activity, new QuickCardModel());
        BaseCardAdapter<CardItemModel>.BaseViewHolder holder = adapter.onCreateViewHolder(root, 0);
        holder.setClickTarget(holder.itemView);
        root.addView(holder.itemView);
        adapter.setOnItemLongClickListener((h, view, item) -> true);
        assertTrue("long press taken", holder.itemView.performLongClick());

        F8BannerHeadView banner = new F8BannerHeadView(activity);
        root.addView(banner);
        banner.setData(new QuickCardModel(), new ArrayList<>(Arrays.asList(new CardItemModel(), new CardItemModel())));
        // A DOWN followed by CANCEL, as when a scrolling parent takes over the gesture. After four
        // seconds of looper time the banner page must have moved on.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        int page = banner.getBannerView().getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotEquals("banner turns on after a cancel", page, banner.getBannerView().getCurrentItem());

        // The nightBackground attribute comes from an XML-style attribute set, the way an inflated
        // layout would provide it.
        ThemeOverScrollLayout layout = new ThemeOverScrollLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.nightBackground, "#ff000000").build());
        root.addView(layout);
        ThemeHelper.getInstance().setChangeListener(null); // no install flow of another test's activity
        QuickCardManager.getInstance().setThemeMode(ThemeMode.NIGHT_MODE);
        // Idling between the two switches lets the work posted by the night switch run; the black
        // background must then still be there after the return to day.
        shadowOf(Looper.getMainLooper()).idle();
        QuickCardManager.getInstance().setThemeMode(ThemeMode.DAY_MODE);
        assertEquals(Color.BLACK, ((ColorDrawable) layout.getBackground()).getColor());
    }
}
