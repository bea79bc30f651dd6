package com.meizu.flyme.quickcardsdk;

import static com.quadato.rv.dsgame.StandInSupport.texts;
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
import com.meizu.flyme.quickcardsdk.view.MultiCardView;
import com.quadato.rv.dsgame.StandInSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import standin.StandInServer;

/** SDK rules under the card pages: limitless paging with pull to refresh, and the card cache's branches. */
@RunWith(RobolectricTestRunner.class)
public class CardFeedTest {
    private static final long HOME = 1638154757904L;

    @BeforeClass
    public static void server() throws Exception {
        StandInSupport.startServer();
    }

    private static boolean shows(View view, String text) throws InterruptedException {
        return StandInSupport.idleUntil(() -> texts(view).contains(text), 8000);
    }

    private static void scrollToEnd(RecyclerView list) throws InterruptedException {
        list.smoothScrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        StandInSupport.idleUntil(() -> false, 800);
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    /** The limitless rows come 10 at a time until a page is empty, then "back to top"; a pull starts them over. */
    @Test
    public void limitlessPagingEndsAndPullRefreshStartsOver() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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
        assertTrue(StandInSupport.idleUntil(() -> list.getAdapter().getItemCount() == 23, 8000));
        scrollToEnd(list);
        assertTrue(texts(list).toString(), shows(list, "回到顶部"));
        assertTrue(texts(list).contains("魔方挑战"));

        list.scrollToPosition(0);
        StandInSupport.idleUntil(() -> false, 300);
        drag(created[0].findViewById(R.id.ptr_refresh_layout), 20, 600);
        assertTrue(StandInSupport.idleUntil(() -> list.getAdapter().getItemCount() == 17, 8000));
        assertFalse(texts(list).contains("回到顶部"));
        scrollToEnd(list);
        assertTrue(StandInSupport.idleUntil(() -> list.getAdapter().getItemCount() == 23, 8000));
    }

    private static CombineTemplateView card(Activity activity, FrameLayout root, long contentUpdateTime) {
        QuickCardModel model = new QuickCardModel();
        model.setId(1002);
        model.setPackageName("cardfeedtest.bigicon");
        model.setLongPlaceId(HOME);
        model.setCardStyleUniqueId(CardType.BIG_ICON);
        model.setConfigType(2);
        model.setContent(new ArrayList<>());
        model.setHigherContentUpdateTime(contentUpdateTime);
        CombineTemplateView card = new CombineTemplateView(activity, model, "", CardCustomType.FLYME_GAMECENTER);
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
        long old = 1733900000000L;
        assertTrue(shows(card(activity, root, old), "跳一跳"));
        int port = java.net.URI.create(System.getProperty("dsgame.base.url")).getPort();
        StandInServer.stop();
        try {
            assertTrue(shows(card(activity, root, old), "跳一跳"));
            CombineTemplateView changed = card(activity, root, System.currentTimeMillis() + 3600000);
            assertTrue(texts(changed).toString(), shows(changed, "加载失败"));
            assertFalse(texts(changed).contains("跳一跳"));
        } finally {
            StandInServer.start(port);
        }
    }
}
