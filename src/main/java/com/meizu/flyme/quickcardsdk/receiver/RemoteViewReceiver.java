/*
 * Handles click broadcasts from a remote game card view: it reads the action and item details from
 * the intent extras, launches a quick app or the game center through QuickAppHelper, and reports
 * the click through the QuickCardReporter singleton. Close actions call the onClose hook, which is
 * empty here and can be overridden by a subclass. Actions matching none of the six known strings
 * are ignored.
 */
package com.meizu.flyme.quickcardsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;

public class RemoteViewReceiver extends BroadcastReceiver {
    private static final String TAG = "RemoteViewReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtility.d(TAG, "---onReceive");
        handlerEvent(context, intent);
    }

    private void handlerEvent(Context context, Intent intent) {
        // A missing action extra yields null; the constant-first equals calls below then match
        // nothing, so the broadcast is dropped without error.
        String action = intent.getStringExtra("remote_event_action");
        // Missing numeric extras default to 0, so a card sent without a place id is still launched
        // and reported, with id 0.
        final int minPlatformVersion = intent.getIntExtra("extra_item_minplatformversion", 0);
        final long placeId = intent.getLongExtra("extra_card_longplaceid", 0);
        final String deepLink = intent.getStringExtra("extra_item_actionurl");
        final String packageName = intent.getStringExtra("extra_card_packagename");
        final String deepLinkGameCenter = intent.getStringExtra("extra_card_center");
        final String rpkPackageName = intent.getStringExtra("extra_item_rpkpackagename");
        final String cardModelStyle = intent.getStringExtra("extra_game_card_model_style");
        final String name = intent.getStringExtra("extra_item_title");
        // Top-row clicks open the game center deep link rather than the item's own link, and the
        // third argument tells the launcher whether that link points at the quick game center.
        if ("game_large_click_rl_top".equals(action)) {
            LogUtility.d(TAG, "---CLICK_RL_TOP" + deepLinkGameCenter);

            QuickAppHelper.launch(context,
                    new QuickAppRequest.Builder()
                            .deepLink(deepLinkGameCenter)
                            .sourceChannel(QuickAppUtils.getLaunchEntry(context, placeId))
                            .build(), QuickAppUtils.isQuickGameCenter(deepLinkGameCenter));

            QuickCardReporter.getInstance().reportNoticeMoreGameClickById(placeId, packageName);

        } else if ("game_large_click_rl_bottom".equals(action)) {
            LogUtility.d(TAG, "---CLICK_RL_BOTTOM" + deepLink);

            // Bottom-row and large-image clicks share this launch and report, passing the item's
            // minimum platform version through.
            QuickAppHelper.launch(context, minPlatformVersion,
                    new QuickAppRequest.Builder()
                            .deepLink(deepLink)
                            .sourceChannel(QuickAppUtils.getLaunchEntry(context, placeId))
                            .build());

            QuickCardReporter.getInstance().reportGameIconClickDetail(cardModelStyle, placeId, rpkPackageName ,name ,packageName);

        } else if ("game_large_click_large_image".equals(action)) {
            LogUtility.d(TAG, "---CLICK_LARGE_IMAGE" + deepLink);

            QuickAppHelper.launch(context, minPlatformVersion,
                    new QuickAppRequest.Builder()
                            .deepLink(deepLink)
                            .sourceChannel(QuickAppUtils.getLaunchEntry(context, placeId))
                            .build());

            QuickCardReporter.getInstance().reportGameIconClickDetail(cardModelStyle, placeId, rpkPackageName ,name ,packageName);
        } else if ("game_large_click_close".equals(action)) {
            // Close clicks carry the container layout id, which defaults to 0 when absent; the
            // close report is sent only after onClose returns.
            int containerXmlId = intent.getIntExtra("extra_container_xml_id", 0);
            onClose(context, packageName, containerXmlId);

            QuickCardReporter.getInstance().reportCloseClickById(placeId, packageName);

        } else if ("game_over_click_rl_top".equals(action)) {
            QuickAppHelper.launch(context,
                    new QuickAppRequest.Builder()
                            .deepLink(deepLinkGameCenter)
                            .sourceChannel(QuickAppUtils.getLaunchEntry(context, placeId))
                            .build(), QuickAppUtils.isQuickGameCenter(deepLinkGameCenter));
            QuickCardReporter.getInstance().reportNoticeMoreGameClickById(placeId, packageName);
        } else if ("game_over_click_close".equals(action)) {
            int containerXmlId = intent.getIntExtra("extra_container_xml_id", 0);
            onClose(context, packageName, containerXmlId);

            QuickCardReporter.getInstance().reportCloseClickById(placeId, packageName);
        }
    }

    /**
     * Empty hook for close clicks; it receives the card's package name and container layout id so
     * an override can act on the closed card.
     */
    protected void onClose(Context context, String packageName, int containerXmlId) {

    }
}
