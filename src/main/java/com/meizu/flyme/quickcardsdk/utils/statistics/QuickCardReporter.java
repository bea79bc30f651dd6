/*
 * Sends usage-statistics events for quick cards through a single UsageStatsProxy3 held by a lazily
 * created singleton. Most public report methods build a string map of card details, from a
 * QuickCardModel or from values the caller passes, and hand it with an event name to sendEvent.
 * sendEvent drops keys whose values are null or empty and turns the optional from label into snake
 * case before passing everything to the proxy. Two helpers share the common fields:
 * reportCardEvent reads them from a model, and reportPackageEvent takes a place id and card
 * package directly.
 */
package com.meizu.flyme.quickcardsdk.utils.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.AdaptiveSizeUtil;
import com.meizu.statsapp.v3.UsageStatsProxy3;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 元服务统计
 *
 */

public class QuickCardReporter {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile QuickCardReporter instance;
    private UsageStatsProxy3 statsProxy;

    private QuickCardReporter() {
        // The proxy is fetched once here and reused for every event.
        statsProxy = UsageStatsProxy3.getInstance();
    }

    /**
     * The first null check avoids locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each building one.
     */
    public static QuickCardReporter getInstance() {
        if (instance == null) {
            synchronized (QuickCardReporter.class) {
                if (instance == null) {
                    instance = new QuickCardReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Strips entries whose value is null or empty, changing the caller's map in place; a null map
     * is left alone.
     */
    private void removeEmptyValues(Map<String, String> params) {
        if (params == null) {
            return;
        }
        // Removal goes through the iterator so the map can shrink during the walk without a
        // ConcurrentModificationException.
        Iterator<String> it = params.keySet().iterator();
        while (it.hasNext()) {
            if (TextUtils.isEmpty(params.get(it.next()))) {
                it.remove();
            }
        }
    }

    /**
     * A null params map passes straight through to the proxy as null, and nothing is sent when the
     * proxy is null.
     */
    private void sendEvent(String type, String from, Map<String, String> params) {
        String fromSnake = toSnakeCase(from);
        removeEmptyValues(params);
        if (statsProxy != null) {
            statsProxy.onEventLib(type, fromSnake, params, "com.meizu.flyme.quickcardsdk");
        }
    }

    /**
     * 首字母大写时，截去第一个下划线及之后的部分，并将驼峰转为下划线
     */
    private static String toSnakeCase(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        if (Character.isLowerCase(str.charAt(0))) {
            return str;
        }

        int index;
        // Example: ClickFromList_extra is cut to ClickFromList and then becomes click_from_list,
        // while fromList starts lowercase and is returned unchanged.
        if ((index = str.indexOf("_")) > 0) {
            str = str.substring(0, index);
        }

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            // The first character only gets lowercased; each later uppercase letter gets an
            // underscore put before it.
            if (i == 0) {
                result.append(Character.toLowerCase(ch));
            } else if (Character.isUpperCase(ch)) {
                result.append("_");
                result.append(Character.toLowerCase(ch));
            } else {
                result.append(ch);
            }
        }

        return result.toString();
    }


    /**
     * A null model still sends the event, with no parameters; otherwise the style, place id and
     * place name join the common card fields.
     */
    public void reportShowQuickCard(QuickCardModel model) {
        if (model == null) {
            sendEvent("action_show_quick_card", null, null);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("property_name_source_host", AdaptiveSizeUtil.getSourceHost(QuickCardManager.getInstance().getContext()));
        params.put("property_name_card_name", model.getName());
        params.put("property_name_card_pkg", model.getPackageName());
        params.put("property_ver_card", model.getVersionName());
        params.put("property_target", model.getRpkPackageName());
        params.put("style", model.getCardStyleUniqueId().name());
        params.put("location", model.getLongPlaceId() + "");
        params.put("location_name", model.getPlaceName());
        sendEvent("action_show_quick_card", null, params);
    }

    /**
     * Same fields as reportShowQuickCard, sent under the core event name.
     */
    public void reportShowCoreCard(QuickCardModel model) {
        if (model == null) {
            sendEvent("action_show_quick_card_core", null, null);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("property_name_source_host", AdaptiveSizeUtil.getSourceHost(QuickCardManager.getInstance().getContext()));
        params.put("property_name_card_name", model.getName());
        params.put("property_name_card_pkg", model.getPackageName());
        params.put("property_ver_card", model.getVersionName());
        params.put("property_target", model.getRpkPackageName());
        params.put("style", model.getCardStyleUniqueId().name());
        params.put("location", model.getLongPlaceId() + "");
        params.put("location_name", model.getPlaceName());
        sendEvent("action_show_quick_card_core", null, params);
    }

    /**
     * Only this method passes a from label, which sendEvent converts with toSnakeCase; a null
     * model sends that label with no parameters.
     */
    public void reportClickQuickCard(String from, QuickCardModel model, String domain) {
        if (model == null) {
            sendEvent("action_click_quick_card", from, null);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("property_name_source_host", AdaptiveSizeUtil.getSourceHost(QuickCardManager.getInstance().getContext()));
        params.put("property_name_card_pkg", model.getPackageName());
        params.put("property_ver_card", model.getVersionName());
        params.put("property_target", model.getRpkPackageName());
        // A null or empty domain is dropped by sendEvent rather than sent empty.
        params.put("property_card_click_domain", domain);
        sendEvent("action_click_quick_card", from, params);
    }

    public void reportSubscribe(QuickCardModel model, boolean isChecked) {
        if (model == null) {
            sendEvent("action_subscribe_quick_card", null, null);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("property_name_source_host", AdaptiveSizeUtil.getSourceHost(QuickCardManager.getInstance().getContext()));
        params.put("property_name_card_pkg", model.getPackageName());
        params.put("property_target", model.getRpkPackageName());
        // The checkbox state is sent as yes or no.
        if (isChecked) {
            params.put("property_is_subscribe", "yes");
        } else {
            params.put("property_is_subscribe", "no");
        }
        sendEvent("action_subscribe_quick_card", null, params);
    }

    public void reportCloseClickById(long longPlaceId, String cardPackageName) {
        HashMap<String, String> params = new HashMap<>();
        reportPackageEvent(longPlaceId, cardPackageName, params, "close_onclick");
    }

    /**
     * Writes host, card package and place id into the caller's map, replacing any values under
     * those keys, then sends it under the given action.
     */
    private void reportPackageEvent(long longPlaceId, String cardPackageName, HashMap<String, String> params, String action) {
        params.put("property_name_source_host", AdaptiveSizeUtil.getSourceHost(QuickCardManager.getInstance().getContext()));
        params.put("property_name_card_pkg", cardPackageName);
        params.put("location", longPlaceId + "");
        sendEvent(action, null, params);
    }

    /**
     * With a null model the caller's map is sent as it is, without the common fields; otherwise
     * card name, package, place id and place name are added, overwriting same-named keys.
     */
    private void reportCardEvent(QuickCardModel model, HashMap<String, String> params, String action) {
        if (model == null) {
            sendEvent(action, null, params);
            return;
        }
        params.put("property_name_source_host", AdaptiveSizeUtil.getSourceHost(QuickCardManager.getInstance().getContext()));
        params.put("property_name_card_name", model.getName());
        params.put("property_name_card_pkg", model.getPackageName());
        params.put("location", model.getLongPlaceId() + "");
        params.put("location_name", model.getPlaceName());
        sendEvent(action, null, params);
    }

    public void reportCloseClick(QuickCardModel model) {
        HashMap<String, String> params = new HashMap<>();
        reportCardEvent(model, params, "close_onclick");
    }

    public void reportIconMoreGameClick(QuickCardModel model) {
        HashMap<String, String> params = new HashMap<>();
        reportCardEvent(model, params, "icon_more_game_onclick");
    }

    public void reportNoticeMoreGameClick(QuickCardModel model) {
        HashMap<String, String> params = new HashMap<>();
        reportCardEvent(model, params, "notice_more_game_onclick");
    }

    /**
     * Nothing is sent when itemModel is null; the item fields go in first and reportCardEvent then
     * adds the card fields.
     */
    public void reportGameIconClick(QuickCardModel model, CardItemModel itemModel, int position) {

        HashMap<String, String> params = new HashMap<>();
        if (itemModel != null) {
            params.put("property_target", itemModel.getRpkPackageName());
            params.put("style", model.getCardStyleUniqueId().name());
            params.put("contentName", itemModel.getTitle());
            params.put("appType", itemModel.getType() + "");
            // position is the index given by the caller, sent as a decimal string.
            params.put("position", position + "");
            reportCardEvent(model, params, "game_icon_onclick");
        }
    }

    /**
     * The ById variants report the same events as their model-based forms, taking the place id and
     * card package directly for callers without a QuickCardModel.
     */
    public void reportNoticeMoreGameClickById(long longPlaceId, String pkg) {
        HashMap<String, String> params = new HashMap<>();
        reportPackageEvent(longPlaceId, pkg, params, "notice_more_game_onclick");
    }

    public void reportIconMoreGameClickById(long longPlaceId, String pkg) {
        HashMap<String, String> params = new HashMap<>();
        reportPackageEvent(longPlaceId, pkg, params, "icon_more_game_onclick");
    }

    /**
     * Detail forms let the caller pass style, target and content name as strings; unlike
     * reportGameIconClick they send no appType or position.
     */
    public void reportGameIconClickDetail(String style, long longPlaceId, String targetPkg, String contentName, String pkg) {

        HashMap<String, String> params = new HashMap<>();
        params.put("property_target", targetPkg);
        params.put("style", style);
        params.put("contentName", contentName);
        reportPackageEvent(longPlaceId, pkg, params, "game_icon_onclick");
    }

    /**
     * Same fields as reportGameIconClick, sent as the game_icon_show_core event;
     * reportGameIconShowAll sends them as game_icon_show_all.
     */
    public void reportGameIconShow(QuickCardModel model, CardItemModel itemModel, int position) {
        HashMap<String, String> params = new HashMap<>();
        if (itemModel != null) {

            params.put("property_target", itemModel.getRpkPackageName());
            params.put("style", model.getCardStyleUniqueId().name());
            params.put("contentName", itemModel.getTitle());
            params.put("appType", itemModel.getType() + "");
            params.put("position", position + "");
            reportCardEvent(model, params, "game_icon_show_core");
        }
    }

    public void reportGameIconShowAll(QuickCardModel model, CardItemModel itemModel, int position) {
        HashMap<String, String> params = new HashMap<>();
        if (itemModel != null) {
            params.put("property_target", itemModel.getRpkPackageName());
            params.put("style", model.getCardStyleUniqueId().name());
            params.put("contentName", itemModel.getTitle());
            params.put("appType", itemModel.getType() + "");
            params.put("position", position + "");
            reportCardEvent(model, params, "game_icon_show_all");
        }
    }

    /**
     * Reports the more-games section being shown, with only the common card fields.
     */
    public void reportMoreGameShow(QuickCardModel model) {
        HashMap<String, String> params = new HashMap<>();
        reportCardEvent(model, params, "more_game_show");
    }

    public void reportMoreGameShowById(long longPlaceId, String pkg) {
        HashMap<String, String> params = new HashMap<>();
        reportPackageEvent(longPlaceId, pkg, params, "more_game_show");
    }


    /**
     * String-argument counterpart of reportGameIconShow, with the same event name but without
     * appType or position.
     */
    public void reportGameIconShowDetail(String style, long longPlaceId, String targetPkg, String contentName, String pkg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("property_target", targetPkg);
        params.put("style", style);
        params.put("contentName", contentName);
        reportPackageEvent(longPlaceId, pkg, params, "game_icon_show_core");
    }

    public void reportGameIconShowAllDetail(String style, long longPlaceId, String targetPkg, String contentName, String pkg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("property_target", targetPkg);
        params.put("contentName", contentName);
        params.put("style", style);

        reportPackageEvent(longPlaceId, pkg, params, "game_icon_show_all");
    }

    /**
     * Sends the event with a null parameter map.
     */
    public void reportHeadMoreUpdate() {
        sendEvent("head_more_update", null, null);
    }

    /**
     * A null or empty updateTimes is stripped, leaving the event with an empty map.
     */
    public void reportBottomMoreUpdate(String updateTimes) {
        Map<String, String> params = new HashMap<>();
        params.put("update_times", updateTimes);
        sendEvent("bottom_more_update", null, params);
    }

    public void reportBottomReturnTop() {
        sendEvent("bottom_return_top", null, null);
    }

    /**
     * Either source is left out of the event when it is null or empty.
     */
    public void reportGamePageShow(String source, String source2) {
        Map<String, String> params = new HashMap<>();
        params.put("property_source", source);
        params.put("property_source2", source2);
        sendEvent("game_page_show", null, params);
    }

    /**
     * The caller's package name is sent as the source; accept chooses between the ok and cancel
     * events, and any exception from sending is printed instead of thrown.
     */
    public void reportInstallClick(Context context, boolean accept) {
        Map<String, String> params = new HashMap<>();
        params.put("property_source", context.getPackageName());
        try {
            sendEvent(accept ? "action_click_install_ok" : "action_click_install_cancel", null, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
