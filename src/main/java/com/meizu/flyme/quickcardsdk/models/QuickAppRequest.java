/*
 * Describes one launch target as a Serializable value. The nested Builder fills it in and build()
 * returns it.
 */
package com.meizu.flyme.quickcardsdk.models;

import java.io.Serializable;

/**
 * What to launch on the quick-app platform: a deep link, or a package with its entry.
 */
public class QuickAppRequest implements Serializable {
    /**
     * A fixed id lets a serialized request still be read back after fields are added, as long as
     * the layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private String deepLink;
    private String sourceChannel;
    private String packageName;
    private String launchEntry;
    private String url;
    private String path;
    private int versionCode;
    /**
     * Stays false unless the Builder's game(true) is called.
     */
    private boolean game;

    public String getDeepLink() {
        return deepLink;
    }

    public String getSourceChannel() {
        return sourceChannel;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLaunchEntry() {
        return launchEntry;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isGame() {
        return game;
    }

    /**
     * The builder writes into one QuickAppRequest and build() returns that same object, so setters
     * called after build() still change it. Unset strings stay null and unset numbers stay 0.
     */
    public static class Builder {
        private QuickAppRequest request = new QuickAppRequest();

        public Builder deepLink(String deepLink) {
            request.deepLink = deepLink;
            return this;
        }

        public Builder sourceChannel(String sourceChannel) {
            request.sourceChannel = sourceChannel;
            return this;
        }

        public Builder packageName(String packageName) {
            request.packageName = packageName;
            return this;
        }

        public Builder launchEntry(String launchEntry) {
            request.launchEntry = launchEntry;
            return this;
        }

        public Builder game(boolean game) {
            request.game = game;
            return this;
        }

        public QuickAppRequest build() {
            return request;
        }
    }
}
