/*
 * Collects one placement's settings through the Builder, then sends any of the three execute calls
 * as a single fetchByPlaces request to the card server. Each execute call passes fetchByPlaces a
 * different BaseCreateViewNet subclass, whose callback type matches the result the caller wants:
 * one MultiCardView, one CombineTemplateView, or a list of them. The same settings serve every
 * execute call made on one request, so a request can be executed more than once.
 */
package com.meizu.flyme.quickcardsdk.models;

import android.app.Activity;
import android.content.Context;

import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.net.CardRequestManager;
import com.meizu.flyme.quickcardsdk.net.callback.CreateCallBack;
import com.meizu.flyme.quickcardsdk.utils.QuickAppPlatformUtil;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.view.MultiCardView;
import com.meizu.flyme.quickcardsdk.view.net.BaseCreateViewNet;
import com.meizu.flyme.quickcardsdk.view.net.CreateMultiViewListNet;
import com.meizu.flyme.quickcardsdk.view.net.CreateViewListNet;
import com.meizu.flyme.quickcardsdk.view.net.PNCreateViewNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cards of one placement (id) of a host app (sourcePkgName), fetched from the card server and
 * built into views.
 */
public class CardViewRequest {
    private Context context;
    private String sourcePkgName;
    private long id;
    private CardCustomType cardStyle;
    private CardConfig cardConfig;

    public void executeMultiCardView(CreateCallBack<MultiCardView> callBack) {
        fetchByPlaces(new CreateMultiViewListNet(context, callBack));
    }

    public void executeCard(CreateCallBack<CombineTemplateView> callBack) {
        fetchByPlaces(new PNCreateViewNet(context, callBack));
    }

    public void executeCardList(CreateCallBack<List<CombineTemplateView>> callBack) {
        fetchByPlaces(new CreateViewListNet(context, callBack));
    }

    /**
     * All three execute calls end here, so the query always names exactly one placement: placeIds
     * is a one-element list that CardRequestManager joins with commas, e.g. id 42 is sent as
     * placeIds=42.
     */
    private void fetchByPlaces(BaseCreateViewNet<List<QuickCardModel>, ?> net) {
        net.setCardConfig(cardConfig);
        // Set only when the Builder got a style, so the net otherwise keeps what it already holds.
        if (cardStyle != null) {
            net.setCardStyle(cardStyle);
        }
        List<Long> placeIds = new ArrayList<>();
        placeIds.add(id);
        Map<String, Object> params = new HashMap<>();
        // Concatenating with "" turns the version number into a string before it goes into the
        // query.
        params.put("platformVersion", QuickAppPlatformUtil.getQuickAppPlatformVersion(context) + "");
        params.put("mediaPackageName", sourcePkgName);
        params.put("placeIds", placeIds);
        CardRequestManager.getInstance().request("fetchByPlaces", params, net);
    }

    /**
     * Every setter writes straight into the one CardViewRequest that build() returns, so a setter
     * called after build() still changes that request.
     */
    public static class Builder {
        private CardViewRequest request = new CardViewRequest();

        /**
         * The activity becomes the context that each net and the platform-version lookup use.
         */
        public Builder(Activity activity) {
            request.context = activity;
        }

        public Builder sourcePkgName(String sourcePkgName) {
            request.sourcePkgName = sourcePkgName;
            return this;
        }

        /**
         * If this is never called, the id stays 0 and 0 is what gets sent as the placement.
         */
        public Builder id(long id) {
            request.id = id;
            return this;
        }

        public Builder cardStyle(CardCustomType cardStyle) {
            request.cardStyle = cardStyle;
            return this;
        }

        public Builder cardConfig(CardConfig cardConfig) {
            request.cardConfig = cardConfig;
            return this;
        }

        public CardViewRequest build() {
            return request;
        }
    }
}
