/*
 * Tests push handling by sending the broadcasts the push service would send to the app's own
 * receiver, then draining the main looper so the receiver has run before anything is asserted. One
 * test covers registration and the settings switch in both directions; the other covers
 * notification taps with JSON payloads.
 */
package com.quadato.rv.dsgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.flyme.quickcardsdk.activity.InstallCardActivity;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.quadato.rv.dsgame.push.UsPushManager;
import com.quadato.rv.dsgame.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** What the push service sends to the app's receiver. */
    private void fromPushService(Intent intent) {
        // setPackage limits delivery to this app's receivers, as a push aimed at the app would be.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The JSON payload rides in the self-defined content extra of a notification-click broadcast.
     */
    private void tap(String selfDefined) {
        fromPushService(new Intent(MzPushMessageReceiver.ACTION_NOTIFICATION_CLICKED)
                .putExtra(MzPushMessageReceiver.EXTRA_SELF_DEFINE_CONTENT, selfDefined));
    }

    @Test
    public void registersAndSettingsShowsTheSwitch() {
        // The manager is built once per process; a new one registers as at the first start.
        ReflectionHelpers.callConstructor(UsPushManager.class);
        // Idling lets the new manager's registration finish, after which a push id exists and push
        // is on.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(PushManager.getPushId(app));
        assertTrue(UsPushManager.getInstance().isOpen());

        Switch push = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.settings_push_switch);
        assertTrue(push.isChecked());
        // Clicking the checked switch turns push off in the manager.
        push.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UsPushManager.getInstance().isOpen());

        // A status broadcast with the switch extra set to true turns push back on, and the
        // settings switch follows it.
        fromPushService(new Intent(MzPushMessageReceiver.ACTION_PUSH_STATUS).putExtra(MzPushMessageReceiver.EXTRA_SWITCH, true));
        assertTrue(UsPushManager.getInstance().isOpen());
        assertTrue(push.isChecked());
    }

    @Test
    public void notificationTapOpensAGameOrALink() {
        // The quick-game platform is absent here, so the game's launch asks to install it.
        tap("{\"package_name\":\"com.example.game\",\"click_type\":1}");
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals(InstallCardActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("mzhap://mzgame/com.example.game",
                ((QuickAppRequest) game.getSerializableExtra("EXTRA_LAUNCH_REQUEST")).getDeepLink());

        tap("{\"click_type\":2,\"uri\":\"https://example.com/news\"}");
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/news", link.getDataString());
        // The link is started from the application context, which Android allows only with a
        // new-task flag.
        assertTrue((link.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Payloads missing click_type, or click type 2 missing uri, start nothing.
        tap("{\"package_name\":\"com.example.game\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
        tap("{\"click_type\":2}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
