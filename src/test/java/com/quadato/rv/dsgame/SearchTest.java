/*
 * Tests the search screen against the local server. Before each test it resets the shared
 * CacheData recommendation state, opens search with from-page "0" and waits for hot words and
 * recommended games. labels walks the visible TextViews depth first, and texts and find build on
 * it; MineTest reuses them too.
 */
package com.quadato.rv.dsgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quadato.rv.dsgame.cache.CacheData;
import com.quadato.rv.dsgame.ui.SearchActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private SearchActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        StandInSupport.startServer();
    }

    @Before
    public void open() throws Exception {
        // Starting at 0 gives the refresh test a known first page, whatever earlier tests left in
        // the shared cache.
        CacheData.getInstance().setRecommandStart(0);
        // The row waits for this screen's own first page, which a refresh must not overtake.
        CacheData.getInstance().setRecommandModel(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchActivity.EXTRA_FROM_PAGE, "0");
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertTrue(StandInSupport.idleUntil(() -> texts(root()).contains("换一换")
                && texts(root()).contains("象棋") && texts(root()).contains("贪吃蛇大作战"), 10000));
    }

    private View root() {
        return activity.findViewById(R.id.search_rv);
    }

    /** The visible text views under the view, in layout order. */
    private static List<TextView> labels(View view) {
        List<TextView> list = new ArrayList<>();
        // A hidden view adds neither itself nor any children, since the loop re-checks visibility.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            list.add((TextView) view);
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup
                && i < ((ViewGroup) view).getChildCount(); i++) {
            list.addAll(labels(((ViewGroup) view).getChildAt(i)));
        }
        return list;
    }

    static List<String> texts(View view) {
        List<String> list = new ArrayList<>();
        labels(view).forEach(t -> list.add(t.getText().toString()));
        return list;
    }

    static View find(View view, String text) {
        // Matches the whole text exactly and returns null when no visible label has it, so a click
        // on the result then fails.
        return labels(view).stream().filter(t -> text.contentEquals(t.getText())).findFirst().orElse(null);
    }

    @Test
    public void hotWordSearchesAndResultLaunchesGame() throws Exception {
        PackageInfo platform = new PackageInfo();
        platform.packageName = "com.quadato.rv.directservice";
        shadowOf(activity.getPackageManager()).installPackage(platform);

        // Tapping a hot word copies it into the search field and runs the search; the result's
        // description appears and the hot-word header goes.
        find(root(), "象棋").performClick();
        assertEquals("象棋", ((EditText) activity.findViewById(R.id.search_edit)).getText().toString());
        assertTrue(StandInSupport.idleUntil(() -> texts(root()).contains("楚河汉界，与高手一较高下"), 10000));
        assertTrue(texts(root()).contains("中国象棋"));
        assertFalse(texts(root()).contains("换一换"));

        ((View) find(root(), "中国象棋").getParent().getParent()).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("mzhap://mzgame/com.quadato.game.chess", sent.getDataString());
        assertEquals("com.quadato.rv.directservice", sent.getPackage());
    }

    @Test
    public void noMatchShowsNoResultAndGuessList() throws Exception {
        ((EditText) activity.findViewById(R.id.search_edit)).setText("不存在的游戏");
        assertTrue(StandInSupport.idleUntil(() -> texts(root()).contains("没有找到相关游戏"), 10000));
        assertTrue(StandInSupport.idleUntil(() -> texts(root()).contains("麻将连连看"), 5000));
        assertTrue(texts(root()).contains("跳一跳"));

        // Clearing the keyword brings back the hot words and recommended games.
        ((EditText) activity.findViewById(R.id.search_edit)).setText("");
        StandInSupport.idleUntil(() -> false, 100);
        assertTrue(texts(root()).contains("换一换"));
        assertFalse(texts(root()).contains("没有找到相关游戏"));
    }

    @Test
    public void refreshPagesRecommendedGamesAndWraps() throws Exception {
        // Each refresh asks the server for the next page of recommended games, replacing the
        // current page.
        View refresh = activity.findViewById(R.id.search_re_right_tv);
        refresh.performClick();
        assertTrue(StandInSupport.idleUntil(() -> texts(root()).contains("极速赛车"), 10000));
        assertFalse(texts(root()).contains("水果消消乐"));
        refresh.performClick();
        assertTrue(StandInSupport.idleUntil(() -> texts(root()).contains("坦克大战"), 10000));
        assertTrue(texts(root()).contains("快乐钓鱼"));
        // 8 + 4 >= 10 games: back to the first page.
        refresh.performClick();
        assertTrue(StandInSupport.idleUntil(() -> texts(root()).contains("贪吃蛇大作战"), 10000));
        // After the third refresh the shared start index is back at 0, the same state the test
        // began in.
        assertEquals(0, CacheData.getInstance().getRecommandStart());
    }
}
