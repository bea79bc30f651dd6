/*
 * Gives the Robolectric tests one shared HTTP server and a way to wait for the app's asynchronous
 * work. Test classes call startServer from @BeforeClass, then use idleUntil and texts to wait
 * until some text is on screen.
 */
package com.quadato.rv.dsgame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the stand-in server once per JVM on a free port and points the app's base URL setting at it,
 * before the app's classes read it; and pumps the main looper while the app talks to the server.
 */
public final class StandInSupport {

    private StandInSupport() {
    }

    public static synchronized void startServer() throws Exception {
        // The property doubles as the once-only guard: after it is set, later calls start nothing.
        // A base URL already given on the command line keeps the server from starting at all.
        if (System.getProperty("dsgame.base.url") == null) {
            int port = StandInServer.start(0);
            System.setProperty("dsgame.base.url", "http://127.0.0.1:" + port + "/");
        }
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Idling runs the main-looper tasks queued so far, such as callbacks the app posts
            // when a reply arrives. The check comes after it, so even a timeout of 0 idles and
            // checks once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // The short sleep gives other threads, such as HTTP calls, time to queue their results
            // before the next idle.
            Thread.sleep(20);
        }
    }

    /** The texts the user sees under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
