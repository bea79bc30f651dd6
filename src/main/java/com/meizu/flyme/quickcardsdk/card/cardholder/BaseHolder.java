/*
 * Plain holder whose public fields are filled by the code that inflates a card. The footer lists
 * start empty, never null, so callers can add to them or loop over them without checks.
 */
package com.meizu.flyme.quickcardsdk.card.cardholder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The views of a card's header, footer and placeholder, kept for theming.
 */
public class BaseHolder {
    public TextView entity_tv_placeholder_tip;
    public TextView header_tv_header;
    public ImageView header_img_header;
    public ImageView header_img_header_arrow;
    public List<TextView> footer_tv_options = new ArrayList<>();
    public List<LinearLayout> footer_items = new ArrayList<>();
}
