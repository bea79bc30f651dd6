/*
 * Builds RemoteViews for the two game card styles and wires their clickable regions to broadcasts
 * for the assistant package. getRemoteViews picks a layout by card style and fills it through
 * initGameLargeView or initGameRightOver. Each click target gets its own PendingIntent, whose
 * request code comes from a counter persisted through SPHelper and shared by every caller of the
 * singleton. The right-over style shows its items as a list: it hands per-item Bundles and layout
 * ids to the list view through intents instead of binding rows here.
 */
package com.meizu.flyme.quickcardsdk.view.remote;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.SPHelper;
import com.meizu.flyme.quickcardsdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RemoteViewHelper {
    private static final String TAG = "RemoteViewHelper";
    /**
     * setPackage limits every click broadcast to this package, so only that app receives the
     * events.
     */
    private static final String ASSISTANT_PACKAGE_NAME = "com.meizu.assistant";
    private static final String REMOTE_INTENT_REQUEST_CODE = "remote_intent_request_code";
    private volatile int requestCode;
    private static volatile RemoteViewHelper sInstance;

    /**
     * Resumes the counter from the value stored through SPHelper, or 0 if none is stored, so codes
     * keep rising across process restarts instead of repeating codes that earlier PendingIntents
     * may still hold.
     */
    private RemoteViewHelper() {
        requestCode = SPHelper.getInstance().getInt(SPHelper.getBaseSp(), REMOTE_INTENT_REQUEST_CODE, 0);
    }

    /**
     * Converts each item to a Bundle in list order. The list must be non-null, which
     * initGameRightOver checks before calling, and the result is typed as Parcelable so it fits
     * putParcelableArrayListExtra.
     */
    private ArrayList<? extends Parcelable> getCardItemBundles(List<CardItemModel> cardItemModelList) {
        ArrayList<Bundle> bundleList = new ArrayList<>();
        for (CardItemModel cardItemModel : cardItemModelList) {
            bundleList.add(getItemBundle(cardItemModel));
        }
        return bundleList;
    }

    /**
     * Lazy singleton with double-checked locking; sInstance is volatile, so a thread that sees it
     * non-null also sees the counter loaded by the constructor.
     */
    public static RemoteViewHelper getInstance() {
        if (sInstance == null) {
            synchronized (RemoteViewHelper.class) {
                if (sInstance == null) {
                    sInstance = new RemoteViewHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Flattens one item into extras under fixed extra_item_* key strings, so whatever reads
     * extra_game_item_list must use the same keys.
     */
    private Bundle getItemBundle(CardItemModel cardItemModel) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_item_title", cardItemModel.getTitle());
        bundle.putString("extra_item_image", cardItemModel.getImage());
        bundle.putString("extra_item_description", cardItemModel.getDescription());
        bundle.putString("extra_item_actionurl", cardItemModel.getActionUrl());
        bundle.putString("extra_item_large_image", cardItemModel.getLargeImage());
        bundle.putString("extra_item_large_image_skipurl", cardItemModel.getLargeImageSkipUrl());
        bundle.putString("extra_item_playernum", cardItemModel.getPlayerNum());
        bundle.putString("extra_item_button_actionname", cardItemModel.getButtonActionName());
        bundle.putString("extra_item_rpk_packagename", cardItemModel.getRpkPackageName());
        bundle.putString("extra_item_bg_color", cardItemModel.getBgColor());
        bundle.putInt("extra_item_type", cardItemModel.getType());
        bundle.putInt("extra_item_minplatformversion", cardItemModel.getMinPlatformVersion());
        bundle.putBoolean("extra_item_isExposed", cardItemModel.isExposed());

        return bundle;
    }

    /**
     * Hands out the next request code and persists it before returning, so every PendingIntent
     * built here gets a distinct code. All click intents share one action and package and differ
     * only in extras, so with one shared code FLAG_UPDATE_CURRENT would fold them into one
     * PendingIntent carrying the latest extras.
     */
    private synchronized int getRequestCode() {
        // The counter wraps before it increments, so codes run from 1 through Integer.MAX_VALUE:
        // at MAX_VALUE it resets to 0 and the increment yields 1, which avoids overflow into
        // negative codes.
        if (requestCode == Integer.MAX_VALUE) requestCode = 0;
        SPHelper.getInstance().putInt(SPHelper.getBaseSp(), REMOTE_INTENT_REQUEST_CODE,
                ++requestCode);
        return requestCode;
    }

    /**
     * Fills the large-image game layout: header text and close button from the card, then images,
     * texts and click targets from the first content item only, if there is one. It uses two
     * request codes for a card with no content and four otherwise.
     */
    private void initGameLargeView(Context context, RemoteViews mRemoteView, QuickCardModel
            gameLargeImageCardModel) {
        // A null model leaves the new layout with no text and no click handlers set.
        if(gameLargeImageCardModel != null) {
            mRemoteView.setTextViewText(R.id.tv_top_game_large_image, gameLargeImageCardModel.getName());
            // An empty recommend word is written as an empty string instead of being skipped, so
            // this view always gets explicit text.
            if (!StringUtil.isEmpty(gameLargeImageCardModel.getRecommendWord())) {
                mRemoteView.setTextViewText(R.id.tv_top_des_game_large_image, gameLargeImageCardModel.getRecommendWord());
            } else {
                mRemoteView.setTextViewText(R.id.tv_top_des_game_large_image, "");
            }
            // The close button shows only when showClose is exactly 1; any other value sets GONE,
            // so the button also takes no space.
            this.setViewVisibility(mRemoteView, R.id.img_close_game_large_image, gameLargeImageCardModel.getShowClose() == 1);
            //点击跳转在线游戏中心
            Intent intentTop = new Intent("com.meizu.flyme.quickcardsdk.action.ASSISTANT");
            // remote_event_action names the clicked region, and the other extras identify the card
            // it belongs to.
            intentTop.putExtra("remote_event_action", "game_large_click_rl_top");
            intentTop.putExtra("extra_card_longplaceid", gameLargeImageCardModel.getLongPlaceId());
            intentTop.putExtra("extra_card_center", gameLargeImageCardModel.getCenter());
            intentTop.putExtra("extra_card_packagename", gameLargeImageCardModel.getPackageName());
            intentTop.setPackage(ASSISTANT_PACKAGE_NAME);
            // Each getRequestCode call advances the shared counter and writes it through SPHelper,
            // one code per click target.
            PendingIntent pendingIntentTop = PendingIntent.getBroadcast(context, getRequestCode(),
                    intentTop, PendingIntent.FLAG_UPDATE_CURRENT);
            this.setOnViewClick(mRemoteView, R.id.rl_top_game_large_image,
                    pendingIntentTop);

            //大游戏点击关闭事件
            Intent intentClose = new Intent("com.meizu.flyme.quickcardsdk.action.ASSISTANT");
            intentClose.putExtra("remote_event_action", "game_large_click_close");
            intentClose.putExtra("extra_card_longplaceid", gameLargeImageCardModel.getLongPlaceId());
            intentClose.putExtra("extra_card_packagename", gameLargeImageCardModel.getPackageName());
            // Unlike the top-click intent, the close intent carries the container layout id in
            // place of the center value.
            intentClose.putExtra("extra_container_xml_id", R.layout.remote_entity_game_large_image_view);
            intentClose.setPackage(ASSISTANT_PACKAGE_NAME);
            PendingIntent pendingIntentClose = PendingIntent.getBroadcast(context, getRequestCode(),
                    intentClose, PendingIntent.FLAG_UPDATE_CURRENT);
            this.setOnViewClick(mRemoteView, R.id.img_close_game_large_image,
                    pendingIntentClose);

            // Only the first content item is shown; an absent or empty list leaves the images,
            // item texts and the two lower click targets unset.
            if (gameLargeImageCardModel.getContent() != null && !gameLargeImageCardModel.getContent().isEmpty()) {
                CardItemModel cardItemModel = gameLargeImageCardModel.getContent().get(0);
                // An empty URL skips the call and leaves whatever image the layout supplies.
                if (!TextUtils.isEmpty(cardItemModel.getLargeImage()))
                    mRemoteView.setImageViewUri(R.id.img_large_game_large_image, Uri.parse(cardItemModel.getLargeImage()));
                if (!TextUtils.isEmpty(cardItemModel.getImage()))
                    mRemoteView.setImageViewUri(R.id.img_icon_game_large_image, Uri.parse(cardItemModel.getImage()));

                // setBoolean and setFloat make RemoteViews call the named methods on the image
                // views when applied, so the view classes in this layout must provide
                // setRadiusEnable and setRadiusValue. The radii are 3dp for the large image and
                // 10dp for the icon, converted to pixels for this context.
                mRemoteView.setBoolean(R.id.img_large_game_large_image,"setRadiusEnable",true);
                mRemoteView.setFloat(R.id.img_large_game_large_image,"setRadiusValue",PixelUtil.dp2px(context, 3.0F));
                mRemoteView.setBoolean(R.id.img_icon_game_large_image,"setRadiusEnable",true);
                mRemoteView.setFloat(R.id.img_icon_game_large_image,"setRadiusValue",PixelUtil.dp2px(context, 10.0F));

                mRemoteView.setTextViewText(R.id.tv_title_game_large_image, cardItemModel.getTitle());
                mRemoteView.setTextViewText(R.id.tv_player_num_game_large_image, cardItemModel.getPlayerNum());
                mRemoteView.setTextViewText(R.id.tv_des_game_large_image, cardItemModel.getDescription());
                mRemoteView.setTextViewText(R.id.tv_game_play_large_image, cardItemModel.getButtonActionName());

                //大游戏图点击事件
                Intent intentGameImage = new Intent("com.meizu.flyme.quickcardsdk.action.ASSISTANT");
                // The large-image click carries the item's action URL, minimum platform version
                // and rpk package name along with the card identity.
                intentGameImage.putExtra("remote_event_action", "game_large_click_large_image");
                intentGameImage.putExtra("extra_card_longplaceid", gameLargeImageCardModel.getLongPlaceId());
                intentGameImage.putExtra("extra_item_actionurl", cardItemModel.getActionUrl());
                intentGameImage.putExtra("extra_item_minplatformversion", cardItemModel.getMinPlatformVersion());
                intentGameImage.putExtra("extra_card_packagename", gameLargeImageCardModel.getPackageName());
                intentGameImage.putExtra("extra_item_rpkpackagename", cardItemModel.getRpkPackageName());

                intentGameImage.setPackage(ASSISTANT_PACKAGE_NAME);
                PendingIntent pendingIntentGameImage = PendingIntent.getBroadcast(context, getRequestCode(),
                        intentGameImage, PendingIntent.FLAG_UPDATE_CURRENT);
                this.setOnViewClick(mRemoteView, R.id.img_large_game_large_image,
                        pendingIntentGameImage);


                //点击跳转详情
                Intent intentBottom = new Intent("com.meizu.flyme.quickcardsdk.action.ASSISTANT");
                intentBottom.putExtra("remote_event_action", "game_large_click_rl_bottom");
                intentBottom.putExtra("extra_card_longplaceid", gameLargeImageCardModel.getLongPlaceId());
                // The style is sent by enum name, here "GAME_LARGE_IMAGE", because getRemoteViews
                // reaches this method only for that style.
                intentBottom.putExtra("extra_game_card_model_style", gameLargeImageCardModel.getCardStyleUniqueId().name());
                intentBottom.putExtra("extra_item_actionurl", cardItemModel.getActionUrl());
                intentBottom.putExtra("extra_card_packagename", gameLargeImageCardModel.getPackageName());
                intentBottom.putExtra("extra_item_minplatformversion", cardItemModel.getMinPlatformVersion());
                intentBottom.putExtra("extra_item_rpkpackagename", cardItemModel.getRpkPackageName());

                intentBottom.putExtra("extra_item_title",
                        cardItemModel.getTitle());
                intentBottom.setPackage(ASSISTANT_PACKAGE_NAME);
                PendingIntent pendingIntentBottom = PendingIntent.getBroadcast(context, getRequestCode(),
                        intentBottom, PendingIntent.FLAG_UPDATE_CURRENT);
                this.setOnViewClick(mRemoteView, R.id.rl_bottom_game_large_image,
                        pendingIntentBottom);
            }
        }
    }
    /**
     * Fills the right-over game layout: header texts, close visibility and two click broadcasts,
     * and then, when there is content, the list view's layout ids and item data. It uses exactly
     * two request codes when the model is non-null.
     */
    private void initGameRightOver(Context context, RemoteViews mRemoteView, QuickCardModel
            gameOverCardModel) {
        if(gameOverCardModel != null) {
            mRemoteView.setTextViewText(R.id.tv_top_game_over, gameOverCardModel.getName());
            // Unlike the large-image layout, the recommend word is written as it comes, with no
            // empty-string substitution.
            mRemoteView.setTextViewText(R.id.tv_des_game_over, gameOverCardModel.getRecommendWord());
            this.setViewVisibility(mRemoteView, R.id.img_close_game_over,
                    gameOverCardModel.getShowClose() == 1);
            //点击跳转在线游戏中心
            Intent intentTop = new Intent("com.meizu.flyme.quickcardsdk.action.ASSISTANT");
            // These are the same top-click and close broadcasts as the large-image card, told
            // apart by the game_over_* event names and this layout's id.
            intentTop.putExtra("remote_event_action", "game_over_click_rl_top");
            intentTop.putExtra("extra_card_longplaceid", gameOverCardModel.getLongPlaceId());
            intentTop.putExtra("extra_card_center", gameOverCardModel.getCenter());
            intentTop.putExtra("extra_card_packagename", gameOverCardModel.getPackageName());
            intentTop.setPackage(ASSISTANT_PACKAGE_NAME);
            PendingIntent pendingIntentTop = PendingIntent.getBroadcast(context, getRequestCode(),
                    intentTop, PendingIntent.FLAG_UPDATE_CURRENT);
            this.setOnViewClick(mRemoteView, R.id.rl_top_game_over,
                    pendingIntentTop);

            //游戏关闭事件
            Intent intentClose = new Intent("com.meizu.flyme.quickcardsdk.action.ASSISTANT");
            intentClose.putExtra("remote_event_action", "game_over_click_close");
            intentClose.putExtra("extra_card_longplaceid", gameOverCardModel.getLongPlaceId());
            intentClose.putExtra("extra_card_packagename", gameOverCardModel.getPackageName());
            intentClose.putExtra("extra_container_xml_id", R.layout.remote_entity_game_over_right_view);
            intentClose.setPackage(ASSISTANT_PACKAGE_NAME);
            PendingIntent pendingIntentClose = PendingIntent.getBroadcast(context,
                    getRequestCode(), intentClose, PendingIntent.FLAG_UPDATE_CURRENT);
            this.setOnViewClick(mRemoteView, R.id.img_close_game_over,
                    pendingIntentClose);

            //游戏列表
            if (gameOverCardModel.getContent() != null && !gameOverCardModel.getContent().isEmpty()) {
                // This intent carries only resource ids: the row layout, the extra "more" layout,
                // and the ids of the icon, name, player count, play button and background views
                // inside a row.
                Intent appIntent = new Intent();
                appIntent.putExtra("extra_item_resource_xml_id", R.layout
                        .remote_entity_game_over_right_item_view);
                appIntent.putExtra("extra_item_more_xml_id", R.layout
                        .remote_entity_game_over_right_right_view);
                appIntent.putExtra("extra_icon_xml_id", R.id.img_game_item_icon);
                appIntent.putExtra("extra_title_xml_id", R.id.tv_game_item_name);
                appIntent.putExtra("extra_playernum_xml_id", R.id.tv_game_item_menber);
                appIntent.putExtra("extra_button_xml_id", R.id.tv_game_item_play);
                appIntent.putExtra("extra_card_bg_xml_id", R.id.view_game_item_bg);

                // setIntent makes RemoteViews call setXmlResourceId and then setRemoteAdapter on
                // the list view in the order they are added, so the view has its layout ids before
                // the item data arrives.
                mRemoteView.setIntent(R.id.rec_game_over, "setXmlResourceId", appIntent);
                Intent appListIntent = new Intent();
                // Items travel as Bundles from getCardItemBundles, in content order, together with
                // the card's center, style name and identity.
                appListIntent.putParcelableArrayListExtra("extra_game_item_list",
                        getCardItemBundles(gameOverCardModel.getContent()));
                appListIntent.putExtra("extra_game_skip_center", gameOverCardModel.getCenter());
                appListIntent.putExtra("extra_game_card_model_style", gameOverCardModel.getCardStyleUniqueId().name());
                appListIntent.putExtra("extra_card_longplaceid", gameOverCardModel.getLongPlaceId());
                appListIntent.putExtra("extra_card_packagename", gameOverCardModel.getPackageName());

                mRemoteView.setIntent(R.id.rec_game_over, "setRemoteAdapter", appListIntent);
            }
        }
    }

    /**
     * Any exception while attaching the PendingIntent is logged and swallowed, so one failed
     * binding does not stop the rest of the layout being filled.
     */
    private void setOnViewClick(RemoteViews mRemoteViews, int viewId, PendingIntent pendingIntent) {
        try{
            mRemoteViews.setOnClickPendingIntent(viewId, pendingIntent);
        }catch (Exception e){
            LogUtility.e(TAG, e.toString());
        }
    }

    private void setViewVisibility(RemoteViews mRemoteViews, int viewId, boolean isVisibility) {
        if(isVisibility){
            mRemoteViews.setViewVisibility(viewId, View.VISIBLE);
        }else{
            mRemoteViews.setViewVisibility(viewId, View.GONE);
        }
    }

    /**
     * Returns a new RemoteViews for GAME_LARGE_IMAGE or GAME_RIGHT_OVER and null for every other
     * style, including CardType.NULL. The layout resolves from the context's package, and the
     * model and its style must be non-null because the switch reads the style directly.
     */
    public RemoteViews getRemoteViews(Context context, QuickCardModel quickCardModel){
        RemoteViews remoteViews = null;
        CardType cardType = quickCardModel.getCardStyleUniqueId();
        switch(cardType){
            case GAME_LARGE_IMAGE:
                remoteViews = new RemoteViews(context.getPackageName(),
                        R.layout.remote_entity_game_large_image_view);
                initGameLargeView(context, remoteViews, quickCardModel);
                break;
            case GAME_RIGHT_OVER:
                remoteViews = new RemoteViews(context.getPackageName(),
                        R.layout.remote_entity_game_over_right_view);
                initGameRightOver(context, remoteViews, quickCardModel);
                break;
        }

        return remoteViews;
    }
}
