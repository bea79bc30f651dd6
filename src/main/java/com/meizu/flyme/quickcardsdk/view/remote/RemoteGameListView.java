/*
 * Builds the child rows itself from two Intents, and each setRemoteAdapter call clears and
 * re-inflates every row. The layout Intent carries only resource ids. The data Intent carries
 * strings, the place id and a list of Bundles, one per game. Every click both launches through
 * QuickAppHelper and reports through QuickCardReporter.
 */
package com.meizu.flyme.quickcardsdk.view.remote;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.utils.ColorParser;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;

import java.util.ArrayList;

/**
 * The game row of the right-over remote card. RemoteViewHelper hands it, through remotable calls,
 * the item layout and its view ids (setXmlResourceId), then the games (setRemoteAdapter): one item
 * per game and a last "more" item. A game launches like the card's other clicks; "more" opens the
 * game centre link.
 */
@RemoteViews.RemoteView
public class RemoteGameListView extends LinearLayout {
    /**
     * Holds only int extras: the item and "more" layout ids and the ids of the views inside an
     * item. It must be set before setRemoteAdapter, which reads it for every row.
     */
    private Intent layouts;

    public RemoteGameListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RemotableViewMethod
    public void setXmlResourceId(Intent intent) {
        layouts = intent;
    }

    @RemotableViewMethod
    public void setRemoteAdapter(Intent intent) {
        // Clears the previous rows, so a repeated call replaces the list instead of appending to
        // it.
        removeAllViews();
        final String style = intent.getStringExtra("extra_game_card_model_style");
        // A missing place id reads as 0 and is still passed on to the launch entry and the
        // reports.
        final long placeId = intent.getLongExtra("extra_card_longplaceid", 0);
        final String cardPackage = intent.getStringExtra("extra_card_packagename");
        final String center = intent.getStringExtra("extra_game_skip_center");
        ArrayList<Bundle> items = intent.getParcelableArrayListExtra("extra_game_item_list");
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Rows follow the order of the list, and the "more" row is always added after them, even
        // when the list is empty.
        for (final Bundle item : items) {
            // Inflated with this as parent only to get layout params, not attached; addView
            // attaches the row once its views are filled.
            View view = inflater.inflate(layouts.getIntExtra("extra_item_resource_xml_id", 0), this, false);
            ((TextView) view.findViewById(layouts.getIntExtra("extra_title_xml_id", 0))).setText(item.getString("extra_item_title"));
            ((TextView) view.findViewById(layouts.getIntExtra("extra_playernum_xml_id", 0))).setText(item.getString("extra_item_playernum"));
            ((TextView) view.findViewById(layouts.getIntExtra("extra_button_xml_id", 0))).setText(item.getString("extra_item_button_actionname"));
            // The background colour string goes through ColorParser. The image is set only when a
            // URI string is present, so a row without one keeps the layout's image.
            view.findViewById(layouts.getIntExtra("extra_card_bg_xml_id", 0)).setBackgroundColor(ColorParser.parseColor(item.getString("extra_item_bg_color")));
            if (!TextUtils.isEmpty(item.getString("extra_item_image"))) {
                ((ImageView) view.findViewById(layouts.getIntExtra("extra_icon_xml_id", 0))).setImageURI(Uri.parse(item.getString("extra_item_image")));
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Launches the game's deep link with the minimum platform version from its
                    // Bundle and a source channel derived from the place id, then reports the
                    // click with the game's package and title.
                    QuickAppHelper.launch(getContext(), item.getInt("extra_item_minplatformversion"), new QuickAppRequest.Builder()
                            .deepLink(item.getString("extra_item_actionurl"))
                            .sourceChannel(QuickAppUtils.getLaunchEntry(getContext(), placeId)).build());
                    QuickCardReporter.getInstance().reportGameIconClickDetail(style, placeId,
                            item.getString("extra_item_rpk_packagename"), item.getString("extra_item_title"), cardPackage);
                }
            });
            addView(view);
        }
        View more = inflater.inflate(layouts.getIntExtra("extra_item_more_xml_id", 0), this, false);
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "more" row launches the game centre link, passing whether QuickAppUtils
                // treats it as the quick game centre, and reports by place id and card package
                // only.
                QuickAppHelper.launch(getContext(), new QuickAppRequest.Builder().deepLink(center)
                        .sourceChannel(QuickAppUtils.getLaunchEntry(getContext(), placeId)).build(), QuickAppUtils.isQuickGameCenter(center));
                QuickCardReporter.getInstance().reportNoticeMoreGameClickById(placeId, cardPackage);
            }
        });
        addView(more);
    }
}
