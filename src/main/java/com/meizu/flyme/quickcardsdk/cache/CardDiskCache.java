/*
 * Persists QuickCardModel objects as Gson JSON, one file per key, and reads them back, returning
 * null rather than throwing on any failure. Both public methods are static synchronized, so they
 * share the class lock and a read never sees a file that another thread is still writing.
 */
package com.meizu.flyme.quickcardsdk.cache;

import com.google.gson.Gson;
import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * One JSON file per card key in the app's files dir (quick_card_cache/). Called off the main
 * thread.
 */
public class CardDiskCache {
    private static final String TAG = "CardDiskCache";
    private static final Gson GSON = new Gson();

    private static File fileOf(String key) {
        // The directory is created on demand, so fresh or cleared app data needs no setup.
        // QuickCardManager must already hold a context.
        File dir = new File(QuickCardManager.getInstance().getContext().getFilesDir(), "quick_card_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Unsafe characters become "_", so "a/b" and "a:b" both give "a_b"; the hex hashCode
        // prefix keeps such keys apart in nearly all cases.
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    public static synchronized void write(String key, QuickCardModel model) {
        if (key == null || model == null) {
            return;
        }
        File file = fileOf(key);
        // FileOutputStream truncates an existing file, so each write replaces the whole record.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(model, writer);
        } catch (IOException | RuntimeException e) {
            LogUtility.e(TAG, "write " + key + " failed: " + e.getMessage());
            // A failed write deletes the partial file, so a later read finds no file and returns
            // null instead of parsing broken JSON.
            file.delete();
        }
    }

    /**
     * The stored QuickCardModel, or null when there is none or it cannot be read.
     */
    public static synchronized Object read(String key) {
        if (key == null) {
            return null;
        }
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, QuickCardModel.class);
        } catch (IOException | RuntimeException e) {
            LogUtility.e(TAG, "read " + key + " failed: " + e.getMessage());
            return null;
        }
    }
}
