/*
 * Launches one activity of the app in Robolectric and waits a fixed time for its network work. It
 * then prints the visible view tree, the action bar's custom view, any showing dialog, the next
 * activity it started and whether it finished. The intent is built from system properties, and
 * print walks the views depth first.
 */
package com.quadato.rv.dsgame;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): runs the app the way a launcher tap does, under Robolectric, against the stand-in
 * server, and prints what the screen shows. Not a test: surefire runs it only when named with -Dtest=StartApp.
 * Optional intent: -Dstart.activity=ui.TopicActivity (ui.* is taken in the app package; else a full class name),
 * -Dstart.extras=key=value,key=value (string extras), -Dstart.data=uri, -Dstart.action=action.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void server() throws Exception {
        StandInSupport.startServer();
    }

    @Test
    public void start() throws Exception {
        String pkg = "com.quadato.rv.dsgame";
        String name = System.getProperty("start.activity", "ui.MainActivity");
        Intent intent = new Intent(System.getProperty("start.action", Intent.ACTION_MAIN));
        // The launcher category is added only for the plain default launch; naming an activity or
        // an action gives an intent without it.
        if (System.getProperty("start.activity") == null && System.getProperty("start.action") == null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // A name such as ui.TopicActivity becomes com.quadato.rv.dsgame.ui.TopicActivity; any
        // other name is used as the full class name.
        intent.setComponent(new ComponentName(pkg, name.startsWith("ui.") ? pkg + "." + name : name));
        String extras = System.getProperty("start.extras", "");
        // An unset property splits into one empty string whose indexOf is -1, so no extra is
        // added. Only the first '=' splits, so a value may contain '=' but never ','.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        if (System.getProperty("start.data") != null) {
            intent.setData(Uri.parse(System.getProperty("start.data")));
        }
        // asSubclass throws ClassCastException when the named class is not an Activity, so the run
        // ends before any launch.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The condition is never true, so this always pumps the looper for the whole start.wait
        // milliseconds (3000 by default), letting server replies reach the screen.
        StandInSupport.idleUntil(() -> false, Long.getLong("start.wait", 3000));
        System.out.println("=== " + activity.getClass().getName() + " (title: " + activity.getTitle() + ")");
        if (activity.getActionBar() != null && activity.getActionBar().getCustomView() != null) {
            System.out.println("--- action bar");
            print(activity.getActionBar().getCustomView(), 1);
        }
        print(activity.getWindow().getDecorView(), 0);
        // The latest dialog may already be dismissed, so only a showing one is printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog");
            print(dialog.getWindow().getDecorView(), 1);
        }
        Intent next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
        if (next != null) {
            System.out.println("--- started: " + next);
        }
        if (activity.isFinishing()) {
            System.out.println("--- the activity finished");
        }
    }

    private static void print(View view, int depth) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // Ids made at runtime have no resource entry, and getResourceEntryName then throws
            // Resources.NotFoundException, a RuntimeException, so the number is printed instead.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }
}
