/*
 * Reads the recent-use history from the quick-app platform of the current core type, and returns
 * it as sorted SortableEntry objects. The core type picks the platform package, which forms the
 * provider authority. Each cursor row becomes one entry, and the list is sorted by the entries'
 * own ordering before it is returned. Any RuntimeException from the query or the cursor ends the
 * read, keeping what was collected so far.
 */
package com.meizu.flyme.quickcardsdk.utils.sort;

import android.database.Cursor;
import android.net.Uri;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.QuickAppCore;
import com.meizu.flyme.quickcardsdk.utils.sort.SortableEntries.SortableEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The quick apps used recently, read from the platform's usage history: the provider
 * content://&lt;platform package&gt;.usage/recent with the columns key, value (the rpk package) and
 * timestamp (last use, ms). Newest first. Empty when the platform (or its provider) is absent.
 * Called off the main thread.
 */
public class InstalledAppsCache {
    private static final String TAG = "InstalledAppsCache";

    public static List<SortableEntry> getEntries() {
        List<SortableEntry> entries = new ArrayList<>();
        // The core type indexes PACKAGE_NAMES, so only 0 and 1 are valid.
        String platform = QuickAppCore.PACKAGE_NAMES[QuickCardManager.getInstance().getCoreType()];
        Uri uri = Uri.parse("content://" + platform + ".usage/recent");
        Cursor cursor = null;
        try {
            cursor = QuickCardManager.getInstance().getContext().getContentResolver()
                    .query(uri, new String[]{"key", "value", "timestamp"}, null, null, null);
            // A null cursor, as when no such provider exists, skips the loop and yields an empty
            // list.
            while (cursor != null && cursor.moveToNext()) {
                SortableEntry entry = new SortableEntry();
                // Columns are read by position and must match the projection order: key, value,
                // timestamp.
                entry.setKey(cursor.getString(0));
                entry.setValue(cursor.getString(1));
                entry.setTimestamp(cursor.getLong(2));
                entries.add(entry);
            }
        } catch (RuntimeException e) {
            LogUtility.e(TAG, "usage history unavailable: " + e.getMessage());
        } finally {
            if (cursor != null) {
                // Closed in finally, so the cursor is released even after an exception partway
                // through the read.
                cursor.close();
            }
        }
        Collections.sort(entries);
        return entries;
    }
}
