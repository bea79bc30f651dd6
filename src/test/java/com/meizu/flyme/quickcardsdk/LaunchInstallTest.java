/*
 * Drives QuickAppHelper.launch under Robolectric through the quick-game platform install flow. A
 * missing platform, or one whose version is below the one asked for, opens a prompt:
 * InstallCardActivity when launched from the Application, or a dialog when launched from an
 * activity. The prompt's positive button then goes one of three ways: through the store app's
 * bound AIDL service, to an older store's details page, or to a failure toast. setUp clears the
 * static instances of InstallManager, AppCenterSdk and AppCenterAidlClient so one test's store
 * state never reaches another. Time moves only by idling the main looper, in multiples of
 * StandInStoreService.STEP_MS, so every assertion lands between service steps.
 */
package com.meizu.flyme.quickcardsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.widget.TextView;

import com.meizu.flyme.appcenter.aidl.StandInStoreService;
import com.meizu.flyme.appcenter.appcentersdk.AppCenterAidlClient;
import com.meizu.flyme.appcenter.appcentersdk.AppCenterSdk;
import com.meizu.flyme.quickcardsdk.activity.InstallCardActivity;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.utils.quickapp.InstallManager;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import flyme.support.v7.app.AlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchInstallTest {
    /**
     * Package the prompt is asked to install, and the target package of the final game launch
     * intent.
     */
    private static final String PLATFORM = "com.quadato.rv.directservice";
    /**
     * Only store() installs this package, so a test that never calls store() sees no store app at
     * all.
     */
    private static final String STORE = "com.unisoc.mstore";
    /**
     * Expected unchanged as the data of the VIEW intent that finally launches the game.
     */
    private static final String GAME_LINK = "mzhap://mzgame/com.example.game";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The app runs the SDK with core type 1 (Unisoc platform and store), so the device is a Unisoc one.
        ShadowBuild.setHardware("ums512");
        // A new process: no store info cached, no store bound.
        for (Class<?> c : new Class<?>[]{InstallManager.class, AppCenterSdk.class, AppCenterAidlClient.class}) {
            // ReflectionHelpers writes the private static field directly; null there matches a
            // freshly started process.
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
    }

    /**
     * Registers an installed package with the shadow package manager; applicationInfo is filled in
     * because a new PackageInfo leaves it null.
     */
    private void install(String pkg, int versionCode, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The store app with its download service, which only this test makes present. */
    private void store(int versionCode) {
        // versionName stays null, so the store cases differ by versionCode alone.
        install(STORE, versionCode, null);
        // The service action must resolve to a component in the store package, so an implicit
        // lookup of this action finds StandInStoreService.
        Intent action = new Intent("com.meizu.flyme.appcenter.AidlCommonService");
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = STORE;
        resolve.serviceInfo.name = StandInStoreService.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(action, resolve);
        ComponentName name = new ComponentName(STORE, resolve.serviceInfo.name);
        // A bind request for the explicit intent gets the binder of a Robolectric-built
        // StandInStoreService; the component must equal the one advertised in the resolve info, or
        // the bind is not matched.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setComponent(name), name,
                Robolectric.setupService(StandInStoreService.class).onBind(null));
    }

    /**
     * Advances the main looper clock by ms and runs every task that falls due in that window,
     * including the service's timed steps.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Presses a button on the most recently shown dialog; the short idle lets handlers that post
     * to the main looper run before the caller asserts.
     */
    private static void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle(10);
    }

    private static QuickAppRequest game() {
        return new QuickAppRequest.Builder().deepLink(GAME_LINK).build();
    }

    /** Launching with the platform missing, from a non-activity context, opens the install prompt. */
    private InstallCardActivity prompt() {
        // The Application is not an activity, so the flow starts InstallCardActivity instead of
        // showing a dialog, as the assertions check.
        QuickAppHelper.launch(app, game());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InstallCardActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PLATFORM, intent.getStringExtra("install_package"));
        // setup() takes the activity through create, start and resume, so its dialog shows and
        // becomes ShadowDialog's latest.
        return Robolectric.buildActivity(InstallCardActivity.class, intent).setup().get();
    }

    @Test
    public void missingPlatformIsInstalledThroughTheStoreAndTheGameLaunches() {
        // This versionCode takes the bound-service path, where download progress is reported.
        store(10000000);
        InstallCardActivity activity = prompt();
        click(DialogInterface.BUTTON_POSITIVE);
        // After two service steps plus 100 ms of slack, the progress text must read 50%.
        idle(2 * StandInStoreService.STEP_MS + 100);
        assertEquals("50%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_progress)).getText().toString());
        // Three more steps bring the title to the installing stage; the platform is still absent,
        // so the flow keeps waiting here.
        idle(3 * StandInStoreService.STEP_MS);
        assertEquals(app.getString(R.string.install_title_installing), title());
        // Only once the platform package exists can the next step end in the success toast and the
        // launch.
        install(PLATFORM, 1070, "1.0.3_1070");
        idle(StandInStoreService.STEP_MS);
        assertEquals(app.getString(R.string.install_success), ShadowToast.getTextOfLatestToast());
        // On success the game starts as a VIEW intent with the deep link, aimed at the platform
        // package, and the prompt activity finishes.
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, launch.getAction());
        assertEquals(GAME_LINK, launch.getDataString());
        assertEquals(PLATFORM, launch.getPackage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declinedOrFailedInstallClosesThePrompt() {
        // The negative button needs no store; it just finishes the prompt.
        InstallCardActivity declined = prompt();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(declined.isFinishing());

        // No store is installed at this point, so the positive button shows
        // check_appcenter_failure and closes the prompt.
        InstallCardActivity noStore = prompt();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.check_appcenter_failure)));
        assertTrue(noStore.isFinishing());

        // New enough for the SDK path, too old for the store's service on this device: the client answers -1.
        store(6009000);
        InstallCardActivity tooOld = prompt();
        click(DialogInterface.BUTTON_POSITIVE);
        // install_error is formatted with the -1 the client returns.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.install_error, -1)));
        assertTrue(tooOld.isFinishing());
        // prompt() already took each prompt intent off the queue, so a null here means none of the
        // three positive clicks started a game.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Reads whatever title the latest dialog shows now, through its alertTitle view.
     */
    private static String title() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    /** A download that was started and then ended leaves the next prompt as it should be. */
    @Test
    public void anEndedDownloadLeavesTheNextPromptWhole() {
        store(10000000);
        prompt();
        click(DialogInterface.BUTTON_POSITIVE);
        // One step into the download, the first prompt is left open and a second one is started on
        // top of it.
        idle(StandInStoreService.STEP_MS + 100);
        InstallCardActivity second = prompt();
        // Back must finish the new prompt, so the download started earlier cannot be keeping it
        // open.
        second.onBackPressed();
        assertTrue("Back closes a new prompt", second.isFinishing());

        // In an activity: a theme change ends the flow mid-download; a new tap prompts again.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QuickAppHelper.launch(host, game());
        click(DialogInterface.BUTTON_POSITIVE);
        idle(2 * StandInStoreService.STEP_MS + 100);
        // Night and then day again end the running flow; the next launch must show the first
        // prompt's title, not the download dialog.
        QuickCardManager.getInstance().setThemeMode(ThemeMode.NIGHT_MODE);
        QuickCardManager.getInstance().setThemeMode(ThemeMode.DAY_MODE);
        QuickAppHelper.launch(host, game());
        assertEquals(app.getString(R.string.install_game_title_prompt), title());
    }

    @Test
    public void olderStoresOpenTheirDetailsPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row holds a store versionCode, the expected details URI and the expected target
        // package: 6002001 gives the mstore scheme with no package set, and 6002000 gives the
        // market scheme aimed at the store.
        String[][] cases = {{"6002001", "mstore://details?package_name=" + PLATFORM + "&source_apkname=com.quadato.rv.dsgame", null},
                {"6002000", "market://details?id=" + PLATFORM, STORE}};
        for (String[] c : cases) {
            // Only InstallManager is reset between rows, so the reinstalled store version is
            // looked up again rather than reused from the row before.
            ReflectionHelpers.setStaticField(InstallManager.class, "instance", null);
            install(STORE, Integer.parseInt(c[0]), null);
            QuickAppHelper.launch(host, game());
            click(DialogInterface.BUTTON_POSITIVE);
            Intent details = shadowOf(app).getNextStartedActivity();
            assertEquals(c[1], details.getDataString());
            assertEquals(c[2], details.getPackage());
        }
    }

    @Test
    public void installedPlatformIsCheckedForVersionAndGameCentre() {
        install(PLATFORM, 1070, "1.0.3_1070");
        // A required version of 1080 above the installed 1070 leads to the install prompt; 1070,
        // equal to it, launches the game directly.
        QuickAppHelper.launch(app, 1080, game());
        assertEquals(InstallCardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        QuickAppHelper.launch(app, 1070, game());
        assertEquals(GAME_LINK, shadowOf(app).getNextStartedActivity().getDataString());
        // A class link without "package@class" and a drawable the platform lacks fail softly.
        QuickAppHelper.launch(app, new QuickAppRequest.Builder().deepLink("class://com.example.game").build());
        // Without the package@class form, the started intent carries no component rather than
        // throwing.
        assertNull(shadowOf(app).getNextStartedActivity().getComponent());
        assertNull(QuickAppUtils.getQuickAppDrawable(app, "no_such_icon"));
        // The trailing true opens the platform's game centre instead of following a deep link; the
        // source chain extra is the host package name and the channel joined by an underscore.
        QuickAppHelper.launch(app, new QuickAppRequest.Builder().sourceChannel("banner").build(), true);
        Intent centre = shadowOf(app).getNextStartedActivity();
        assertEquals("com.quadato.rv.dsgame.main", centre.getAction());
        assertEquals(app.getPackageName() + "_banner", centre.getStringExtra("property_source_chain"));
    }
}
