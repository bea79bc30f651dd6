/*
 * Drives TopicActivity against the StandInServer: opening by extra or deep link, the loaded topic,
 * exposure and click statistics, related-topic links, offline use of a cached topic, the adapter's
 * footer and BaseModel's cookie interceptor. open builds the intent and runs the lifecycle, shows
 * waits for a text, and events filters recorded statistics from a mark taken before the action.
 */
package com.quadato.rv.dsgame;

import static com.quadato.rv.dsgame.SearchTest.find;
import static com.quadato.rv.dsgame.SearchTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import flyme.support.v7.widget.RecyclerView;

import com.meizu.statsapp.v3.UsageStatsProxy3;
import com.quadato.rv.dsgame.adapter.TopicRecyclerViewAdapter;
import com.quadato.rv.dsgame.base.model.BaseModel;
import com.quadato.rv.dsgame.ui.TopicActivity;
import com.quadato.rv.dsgame.utils.SPUtils;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInSupport.startServer();
    }

    private static ActivityController<TopicActivity> open(String extra, String data) {
        // The data URI is optional and the extra may be null; either can carry the topic id, so a
        // test can give one, both or neither.
        Intent intent = new Intent(Intent.ACTION_VIEW, data == null ? null : Uri.parse(data))
                .setClass(RuntimeEnvironment.getApplication(), TopicActivity.class)
                .putExtra(TopicActivity.EXTRA_TOPIC, extra);
        return Robolectric.buildActivity(TopicActivity.class, intent).setup();
    }

    private static boolean shows(TopicActivity activity, String text) throws InterruptedException {
        // Allows up to 10 s, since the topic arrives over HTTP.
        return StandInSupport.idleUntil(() -> texts(activity.getWindow().getDecorView()).contains(text), 10000);
    }

    /** The events of that name since index from. */
    private static List<UsageStatsProxy3.Event> events(String name, int from) {
        // The recorded list is copied, so clearing its first from entries and dropping other names
        // leaves the proxy's own list untouched.
        List<UsageStatsProxy3.Event> list = new ArrayList<>(UsageStatsProxy3.getEvents());
        list.subList(0, from).clear();
        list.removeIf(e -> !name.equals(e.name));
        return list;
    }

    @Test
    public void deepLinkShowsTopicAndReportsStatistics() throws Exception {
        // Only events recorded after this index belong to this test's actions.
        int mark = UsageStatsProxy3.getEvents().size();
        TopicActivity activity = open(null, "dsgame://topic?id=101").get();
        assertTrue(shows(activity, "水果消消乐"));
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList("几款上手就能玩的休闲小游戏", "本期推荐")));

        // Robolectric leaves the window GONE; a device's window manager reports it visible, and the next
        // layout checks the rows' exposure.
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        activity.findViewById(R.id.rv_top_list).requestLayout();
        // Waits for the first game exposure; the topic exposure is then read without waiting, so
        // it must already be there.
        StandInSupport.idleUntil(() -> !events("exposure1_game_show", mark).isEmpty(), 3000);
        UsageStatsProxy3.Event show = events("exposure1_topic_show", mark).get(0);
        assertEquals("101", show.properties.get("specialID"));
        assertEquals("周末轻松一刻", show.properties.get("specialName"));
        // Each row on screen is reported once, however often the list lays out again.
        activity.findViewById(R.id.rv_top_list).requestLayout();
        // Always waits the full 200 ms, giving the second layout time to report again if it would.
        StandInSupport.idleUntil(() -> false, 200);
        List<String> shown = new ArrayList<>();
        events("exposure1_game_show", mark).forEach(e -> shown.add(e.properties.get("appid")));
        assertEquals(1, Collections.frequency(shown, "com.quadato.game.fruitmatch"));
        assertEquals(1, Collections.frequency(shown, "com.quadato.game.jump"));

        // find gives the view showing that text; two parents up is the row whose click reports the
        // game.
        View row = find(activity.findViewById(R.id.rv_top_list), "跳一跳");
        ((View) row.getParent().getParent()).performClick();
        UsageStatsProxy3.Event click = events("exposure1_game_click", mark).get(0);
        assertEquals("com.quadato.game.jump", click.properties.get("appid"));
        assertEquals("101", click.properties.get("specialID"));

        // Further down: the related topics, a pair of images; the right one opens its topic by id.
        RecyclerView list = activity.findViewById(R.id.rv_top_list);
        // Scrolling to the last adapter position brings the related-topics row into layout so its
        // views exist.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(shows(activity, "更多专题"));
        // Clears intents queued earlier, so the next started activity is the one from this click.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.iv_topic_recommand_right).performClick();
        assertEquals("102", shadowOf(activity).getNextStartedActivity().getStringExtra(TopicActivity.EXTRA_TOPIC));
    }

    @Test
    public void topicIdComesFromExtraOrLinkElseThePageCloses() throws Exception {
        assertEquals("101", TopicActivity.getValueByName("dsgame://topic?id=101", "id"));
        // The id parameter is matched by its whole name, so topicId=5 is not taken for id.
        assertEquals("7", TopicActivity.getValueByName("dsgame://topic?topicId=5&id=7", "id"));

        // With both given, the extra 102 wins: a text of topic 102 appears, not one of 101.
        TopicActivity extraWins = open("102", "dsgame://topic?id=101").get();
        assertTrue(shows(extraWins, "数独、象棋、魔方，动动脑筋"));

        // A link without an id, and no link and no extra at all, both close the page during setup.
        assertTrue(open(null, "dsgame://topic?from=push").get().isFinishing());
        assertTrue(open(null, null).get().isFinishing());
    }

    @Test
    public void offlineShowsTheCachedTopicAndClosesWithoutOne() throws Exception {
        // Opened once online, so topic 102 is stored for the offline open below.
        assertTrue(shows(open("102", null).get(), "每日数独"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network sends the app down its offline path.
        shadowOf(cm).setActiveNetworkInfo(null);

        TopicActivity cached = open("102", null).get();
        assertTrue(shows(cached, "每日数独"));
        assertTrue(texts(cached.getWindow().getDecorView()).contains("益智精选"));

        // Topic 101 was not opened before in this test, so there is no cached copy. The page must
        // close within 5 s without showing another topic's text.
        TopicActivity notCached = open("101", null).get();
        assertTrue(StandInSupport.idleUntil(notCached::isFinishing, 5000));
        assertFalse(texts(notCached.getWindow().getDecorView()).contains("每日数独"));
    }

    @Test
    public void anEmptyTopicListStillShowsItsFooter() {
        Context app = RuntimeEnvironment.getApplication();
        // The adapter's list is empty, so position 0 can only be the footer.
        TopicRecyclerViewAdapter adapter = new TopicRecyclerViewAdapter(app, "1", "t", null, new ArrayList<>());
        View footer = new View(app);
        adapter.setFooterView(footer);
        // The footer holder must wrap the very view given, not a new one.
        assertSame(footer, adapter.createViewHolder(new FrameLayout(app), adapter.getItemViewType(0)).itemView);
    }

    @Test
    public void aSavedCookieGoesWithTheOneRequest() throws Exception {
        // The saved value holds two cookies separated by ';', and its expiry is a minute ahead, so
        // it counts as current.
        SPUtils.getInstance().putString("user", "a=1;b=2");
        SPUtils.getInstance().putLong("cookie_expire", System.currentTimeMillis() + 60000);
        List<Request> sent = new ArrayList<>();
        // ReadCookieInterceptor is an inner class, so it needs a BaseModel instance. The second
        // interceptor records the request and answers 200 itself, so nothing goes to the network.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new BaseModel().new ReadCookieInterceptor())
                .addInterceptor(chain -> {
                    sent.add(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(null, "")).build();
                }).build();
        client.newCall(new Request.Builder().url("http://127.0.0.1/").build()).execute();
        SPUtils.getInstance().putLong("cookie_expire", 0L);
        assertEquals(1, sent.size());
        // The one stored string must become two separate Cookie headers, in order.
        assertEquals(Arrays.asList("a=1", "b=2"), sent.get(0).headers("Cookie"));
    }
}
