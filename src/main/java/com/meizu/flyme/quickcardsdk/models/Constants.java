package com.meizu.flyme.quickcardsdk.models;

/**
 * SDK constants. The arrays are indexed by QuickCardManager.getCoreType().
 */
public class Constants {
    /** Key of the request sign. */
    public static final String S_KEY = "quickcard-sign-key";
    /** App-store package. */
    public static final String[] APP_CENTER_PACKAGE_NAME = {"com.meizu.mstore", "com.unisoc.mstore"};
    /** Action that launches a quick game on the platform. */
    public static final String[] LANCH_GAME_ACTION = {"com.meizu.flyme.directservice.action.LAUNCH_GAME",
            "com.quadato.rv.directservice.action.LAUNCH_GAME"};
}
