/*
 * Builds the parameter map for loading a card's data. The map comes either from a model and a
 * search key, or from the query of a link, and the link case goes straight to the card's
 * presenter.
 */
package com.meizu.flyme.quickcardsdk.utils;

import android.net.Uri;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.presenter.CardPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Fills the parameters of a card's data request.
 */
public class CardParamsFiller {

    /**
     * The card's host package and place id, and the search key when there is one.
     */
    public static void fillParams(Map<String, Object> params, QuickCardModel model, String searchKey) {
        if (model != null) {
            params.put("packageName", model.getPackageName());
            params.put("placeId", model.getLongPlaceId());
        }
        if (!StringUtil.isEmpty(searchKey)) {
            // A blank search key is left out, because StringUtil.isEmpty counts whitespace-only
            // text as empty.
            params.put("searchKey", searchKey);
        }
    }

    /**
     * A "quickcard..." link reloads the card with the link's query parameters added to its own.
     */
    public static void fill(String skipUrl, QuickCardModel model, CardPresenter presenter) {
        if (presenter == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        Uri uri = Uri.parse(skipUrl);
        // An opaque URI such as "mailto:x" has no query to read, so the card then reloads with
        // only the model's values.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                // A name that appears twice keeps its first value, since getQueryParameter returns
                // the first occurrence.
                params.put(name, uri.getQueryParameter(name));
            }
        }
        // Filled after the link's values, so the model's packageName and placeId replace any link
        // parameters with the same names.
        fillParams(params, model, null);
        presenter.load(params, true);
    }
}
