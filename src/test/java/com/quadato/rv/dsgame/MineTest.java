/*
 * Tests the "mine" page reached from the main activity's bottom bar. A content provider stands in
 * for the quick-game platform's usage history and for the account app's profile. Each test first
 * registers the usage authority and stores the agreement flag, so launch skips the dialog.
 * openMine launches, taps the mine item and waits for the page text. The tests then follow each
 * started intent by building the target activity in turn: recently, settings and about.
 */
package com.quadato.rv.dsgame;

import static com.quadato.rv.dsgame.SearchTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quadato.rv.dsgame.ui.AboutActivity;
import com.quadato.rv.dsgame.ui.MainActivity;
import com.quadato.rv.dsgame.ui.RecentlyActivity;
import com.quadato.rv.dsgame.ui.SettingsActivity;
import com.quadato.rv.dsgame.utils.SettingSharePreferenceUtils;

import flyme.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /** The quick-game platform's usage history (recent games) and the account app's profile. */
    public static class HostProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The account authority returns one profile row whose flyme column echoes the last
            // path segment; any other authority gets two usage rows, chess at timestamp 2000 and
            // jump at 1000.
            if (uri.getAuthority().equals("com.meizu.account")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"flyme", "phone", "nickName", "icon"});
                cursor.addRow(new Object[]{uri.getLastPathSegment(), "138", "小明", ""});
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value", "timestamp"});
            cursor.addRow(new Object[]{"a", "com.quadato.game.chess", 2000L});
            cursor.addRow(new Object[]{"b", "com.quadato.game.jump", 1000L});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @BeforeClass
    public static void server() throws Exception {
        StandInSupport.startServer();
    }

    @Before
    public void hosts() {
        // Only the usage authority is registered here, so the account authority answers only in
        // the test that registers it.
        Robolectric.setupContentProvider(HostProvider.class, "com.quadato.rv.directservice.usage");
        SettingSharePreferenceUtils.writeSthPreference(RuntimeEnvironment.getApplication(), "preferences_permission", true);
    }

    private static ActivityController<MainActivity> openMine() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();
        // The mine item is looked up by id, so the bar has to be built before the click.
        assertTrue(StandInSupport.idleUntil(() -> activity.findViewById(R.id.navigation_mine) != null, 10000));
        activity.findViewById(R.id.navigation_mine).performClick();
        // This page text marks the mine page as loaded.
        assertTrue(StandInSupport.idleUntil(() -> texts(activity.findViewById(R.id.main_frame_layout))
                .contains("换个口味"), 10000));
        return controller;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checking the target class first makes a wrong intent fail here instead of building the
        // wrong screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void mineShowsRecentGamesAndCardsAndOpensRecentlySettingsAbout() throws Exception {
        ActivityController<MainActivity> controller = openMine();
        MainActivity activity = controller.get();
        View mine = activity.findViewById(R.id.main_frame_layout);
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertTrue(texts(mine).contains("点击登录"));
        assertTrue(texts(mine).contains("换一换"));
        // Two rows, one for each usage row the provider returns.
        assertTrue(StandInSupport.idleUntil(() -> ((RecyclerView) activity.findViewById(R.id.rec_recent_used))
                .getChildCount() == 2, 10000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_recently_header_root_container).getVisibility());
        // Robolectric leaves the window GONE; shown as on a device, the recent games report their exposure.
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        mine.requestLayout();
        // Advancing the main looper three seconds lets delayed work posted after the layout run
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Not logged in, and no account app to answer: the name stays the log-in prompt.
        activity.findViewById(R.id.fm_login_view).performClick();
        StandInSupport.idleUntil(() -> false, 200);
        assertTrue(texts(mine).contains("点击登录"));

        // Clearing the queue ensures the next started intent comes from the header click and not
        // from earlier navigation.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.tv_recently_header_normal_right).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.quadato.rv.dsgame.main", more.getAction());
        assertEquals("recently", more.getStringExtra("type"));
        // The "more" intent targets the main activity; delivering it through newIntent makes the
        // main activity start the recently screen, read on the next line.
        controller.newIntent(more);
        RecentlyActivity recently = start(RecentlyActivity.class, shadowOf(activity).getNextStartedActivity());
        View list = recently.findViewById(R.id.ar_recently_recyclerview);
        assertTrue(StandInSupport.idleUntil(() -> texts(list).contains("跳一跳"), 10000));
        // Most recently played first; a row launches its game on the platform.
        assertTrue(texts(list).indexOf("中国象棋") < texts(list).indexOf("跳一跳"));
        PackageInfo platform = new PackageInfo();
        platform.packageName = "com.quadato.rv.directservice";
        shadowOf(recently.getPackageManager()).installPackage(platform);
        ((RecyclerView) list).getChildAt(1).performClick();
        assertEquals("mzhap://mzgame/com.quadato.game.jump", shadowOf(recently).getNextStartedActivity().getDataString());

        // Settings opens from the options menu item, not from a view click.
        shadowOf(activity).clickMenuItem(R.id.mine_setting);
        SettingsActivity settings = start(SettingsActivity.class, shadowOf(activity).getNextStartedActivity());
        settings.findViewById(R.id.settings_about_item).performClick();
        AboutActivity aboutPage = start(AboutActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals("V11.2.6_u", ((TextView) aboutPage.findViewById(R.id.aa_version_txt)).getText().toString());
    }

    @Test
    public void loggedInAccountShowsItsNickname() throws Exception {
        // With the account authority registered and an account of that type added, the provider
        // answers with nickname 小明, which must replace the log-in prompt.
        Robolectric.setupContentProvider(HostProvider.class, "com.meizu.account");
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("u1", "com.meizu.account"));
        MainActivity activity = openMine().get();
        assertTrue(StandInSupport.idleUntil(() -> "小明".equals(
                ((TextView) activity.findViewById(R.id.fm_user_name)).getText().toString()), 10000));
    }
}
