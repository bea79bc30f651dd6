/*
 * Checks what reaches UsageStatsProxy3's recorded event list, both from the app's UsageStatsHelper
 * and from the SDK's QuickCardReporter. setUp initialises the helper, clears the reporter
 * singleton and remembers how many events already exist. events() then prints only the newer ones,
 * one line each, and moves that mark forward.
 */
package com.quadato.rv.dsgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.meizu.flyme.quickcardsdk.activity.InstallCardActivity;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;
import com.meizu.statsapp.v3.UsageStatsProxy3;
import com.quadato.rv.dsgame.statistics.UsageStatsHelper;
import com.quadato.rv.dsgame.ui.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import flyme.support.v7.app.AlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Index into the recorded events of the first one the current test has not read yet.
     */
    private int seen;

    @Before
    public void setUp() {
        // As after the agreement: the stats service is set up before the SDK's reporter is first used.
        UsageStatsHelper.init();
        // Nulling the private static field makes QuickCardReporter build a new object on its next
        // use, after init has run.
        ReflectionHelpers.setStaticField(QuickCardReporter.class, "instance", null);
        seen = UsageStatsProxy3.getEvents().size();
    }

    /** Events since the last call. */
    private String events() {
        List<UsageStatsProxy3.Event> all = UsageStatsProxy3.getEvents();
        StringBuilder out = new StringBuilder();
        for (UsageStatsProxy3.Event e : all.subList(seen, all.size())) {
            // Each line reads type, name, page, properties, package, with null printed for absent
            // fields.
            out.append(e.type + " " + e.name + " " + e.page + " " + e.properties + " " + e.pkg + "\n");
        }
        seen = all.size();
        return out.toString();
    }

    @Test
    public void appAndSdkEventsAreReported() {
        Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.settings_about_item).performClick();
        assertEquals("event about_game_click settings_activity null null\n", events());

        // The launch starts the install prompt activity instead of the game. Clicking its positive
        // button must report an event tagged with the SDK's package and with the app's package as
        // property_source.
        QuickAppHelper.launch(app, new QuickAppRequest.Builder().deepLink("mzhap://mzgame/com.example.game").build());
        Intent prompt = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(InstallCardActivity.class, prompt).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled before reading, so any work the click posted has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("event action_click_install_ok null {property_source=" + app.getPackageName()
                + "} com.meizu.flyme.quickcardsdk\n", events());
    }

    @Test
    public void pageNamesAreSnakeCaseAndEmptyValuesDropped() {
        UsageStatsHelper stats = UsageStatsHelper.getInstance();
        // Expected mappings: MainActivity_tab gives main_activity, URLPage gives u_r_l_page, and
        // adv_likes stays as it is. The tabid pair with an empty value is dropped, leaving {}.
        stats.onEvent("a", "MainActivity_tab", "tabid", "");
        stats.onEvent("b", "URLPage");
        stats.onEvent("c", "adv_likes", "k", "v");
        // onPageStop is expected to record two events: a page_property event carrying the map,
        // then page_stop, whose name and page are both topic_activity.
        stats.onPageStop("TopicActivity", Collections.singletonMap("id", "7"));
        // The SDK's click report comes out with page quick_card_view, the SDK package and no
        // properties.
        QuickCardReporter.getInstance().reportClickQuickCard("QuickCardView_2", null, null);
        assertEquals("event a main_activity {} null\n"
                + "event b u_r_l_page null null\n"
                + "event c adv_likes {k=v} null\n"
                + "event page_property topic_activity {id=7} null\n"
                + "page_stop topic_activity topic_activity null null\n"
                + "event action_click_quick_card quick_card_view null com.meizu.flyme.quickcardsdk\n", events());
    }
}
