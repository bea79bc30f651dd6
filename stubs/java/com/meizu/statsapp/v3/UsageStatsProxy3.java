// Stand-in for com.meizu.statsapp.v3.UsageStatsProxy3 of the maker's usage-statistics SDK. It sends
// nothing anywhere: every event is logged (tag UsageStatsProxy3) and kept in memory, where
// getEvents() lists them in order.
package com.meizu.statsapp.v3;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UsageStatsProxy3 {
    private static final String TAG = "UsageStatsProxy3";
    public static final String TYPE_EVENT = "event";
    public static final String TYPE_PAGE_START = "page_start";
    public static final String TYPE_PAGE_STOP = "page_stop";

    private static volatile UsageStatsProxy3 sInstance;
    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private final String mPackageName;

    /** One recorded event. name is the page for page starts and stops; pkg is the reporting library, or null. */
    public static class Event {
        public final String type;
        public final String name;
        public final String page;
        public final Map<String, String> properties;
        public final String pkg;

        Event(String type, String name, String page, Map<String, String> properties, String pkg) {
            this.type = type;
            this.name = name;
            this.page = page;
            this.properties = properties;
            this.pkg = pkg;
        }

        @Override
        public String toString() {
            return type + " name=" + name + " page=" + page + " properties=" + properties + " pkg=" + pkg;
        }
    }

    private UsageStatsProxy3(String packageName) {
        mPackageName = packageName;
    }

    public static synchronized void init(Context context, PkgType pkgType, String appKey, InitConfig config) {
        if (sInstance == null) {
            sInstance = new UsageStatsProxy3(context.getPackageName());
            Log.d(TAG, "init " + pkgType + " appKey=" + appKey + " offline=" + config.offline
                    + " reportLocation=" + config.reportLocation);
        }
    }

    /** null until init. */
    public static UsageStatsProxy3 getInstance() {
        return sInstance;
    }

    /** A copy of the events recorded so far, oldest first. */
    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    private void record(Event event) {
        EVENTS.add(event);
        Log.d(TAG, mPackageName + " " + event);
    }

    public void onEvent(String name, String page, Map<String, String> properties) {
        record(new Event(TYPE_EVENT, name, page, properties, null));
    }

    public void onEventLib(String name, String page, Map<String, String> properties, String libPkg) {
        record(new Event(TYPE_EVENT, name, page, properties, libPkg));
    }

    public void onPageStart(String page) {
        record(new Event(TYPE_PAGE_START, page, page, null, null));
    }

    public void onPageStop(String page) {
        record(new Event(TYPE_PAGE_STOP, page, page, null, null));
    }
}
