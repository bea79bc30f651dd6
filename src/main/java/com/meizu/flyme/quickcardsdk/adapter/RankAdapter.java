/*
 * Shows a ranked list of card items. The first three rows show rank drawables and the rest show
 * their 1-based rank as text. Each row binds an icon, title, player count, description and action
 * button, and an optional CardConfig can override the button's size and text and the title
 * typeface. The adapter registers itself as the click listener, so tapping a row launches the
 * item's quick app by deep link and reports the click with its 1-based rank. Button colours given
 * to the constructor are applied only when nonzero. setCards replaces the data and refreshes the
 * whole list.
 */
package com.meizu.flyme.quickcardsdk.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;
import com.meizu.flyme.quickcardsdk.view.entity.listener.OnExposedAssistantIml;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the raw listener interface, so onItemClick receives the item as Object and casts it.
 */
public class RankAdapter extends BaseCardAdapter<CardItemModel> implements BaseCardAdapter.OnItemClickListener {
    private List<CardItemModel> cards;
    /**
     * Zero means "keep the layout's button colour". The same holds for textColor.
     */
    private int backgroundColor;
    private int textColor;
    /**
     * Null until setCardConfig is called. When null, all config overrides are skipped.
     */
    private CardConfig cardConfig;

    public RankAdapter(Context context, QuickCardModel quickCardModel, int backgroundColor, int textColor) {
        super(context, quickCardModel);
        cards = new ArrayList<>();
        setOnItemClickListener(this);
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public int getItemCount() {
        return cards != null ? cards.size() : 0;
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder baseViewHolder, final int position) {
        // The cast holds because onCreateItemViewHolder only creates RankViewHolder instances.
        RankViewHolder h = (RankViewHolder) baseViewHolder;
        // Positions 0, 1 and 2 show the matching rank drawable and hide the text. Position 3 falls
        // to default and shows the text "4".
        switch (position) {
            case 0:
                h.rankImage.setImageResource(R.drawable.rank_0);
                h.rankImage.setVisibility(View.VISIBLE);
                h.rankText.setVisibility(View.GONE);
                break;
            case 1:
                h.rankImage.setImageResource(R.drawable.rank_1);
                h.rankImage.setVisibility(View.VISIBLE);
                h.rankText.setVisibility(View.GONE);
                break;
            case 2:
                h.rankImage.setImageResource(R.drawable.rank_2);
                h.rankImage.setVisibility(View.VISIBLE);
                h.rankText.setVisibility(View.GONE);
                break;
            default:
                // The addition runs before the string concatenation, so position 5 becomes 6 and
                // then "6".
                h.rankText.setText(position + 1 + "");
                h.rankImage.setVisibility(View.GONE);
                h.rankText.setVisibility(View.VISIBLE);
                break;
        }

        final CardItemModel itemModel = cards.get(position);
        // A null item leaves the row's content, exposure data and click target as they were.
        if (itemModel != null) {
            ((ThemeGlideImageView) h.icon).xmlLoad(itemModel.getImage());
            h.title.setText(itemModel.getTitle());
            h.subtitle.setText(itemModel.getPlayerNum());
            h.description.setText(itemModel.getDescription());
            h.button.setText(itemModel.getButtonActionName());
            // Always true here, because cards.get above has already succeeded.
            if(cards!=null&&cards.size()!=0) {
                if (cardConfig!=null) {
                    if (cardConfig.getBtnSize() != null) {
                        ViewGroup.LayoutParams layoutParams = h.button.getLayoutParams();
                        // btnSize holds dp values, x for width and y for height, converted to
                        // pixels for this context.
                        layoutParams.width = PixelUtil.dp2px(mContext, cardConfig.getBtnSize().x);
                        layoutParams.height = PixelUtil.dp2px(mContext, cardConfig.getBtnSize().y);
                        h.button.setLayoutParams(layoutParams);
                    }
                    // Overrides the item's own action name set above, but only when the config
                    // name is non-empty.
                    if (!TextUtils.isEmpty(cardConfig.getBtnActionName())) {
                        h.button.setText(cardConfig.getBtnActionName());
                    }
                    // Only the game-centre and app-centre custom types switch the title to
                    // sans-serif.
                    if (cardConfig.getCardCustomType() == CardCustomType.FLYME_GAMECENTER || cardConfig.getCardCustomType() == CardCustomType.FLYME_APPCENTER) {
                        h.title.setTypeface(Typeface.SANS_SERIF);
                    }
                }
            }
            h.exposedView.setQuickCardModel(mQuickCardModel);
            h.exposedView.setCardItemModel(itemModel);
            // Exposure positions are 1-based, matching the rank shown to the user.
            h.exposedView.setExposedPosition(position + 1);
            h.exposedView.onExposedUpdate();
            // Reads the package name from mQuickCardModel, so the model must be non-null when
            // binding.
            h.exposedView.setExposedAssistant(new OnExposedAssistantIml(mQuickCardModel.getPackageName(), itemModel.getRpkPackageName()));
            // The button background from the layout must be a GradientDrawable, or this cast
            // throws. Mutated so the colour stays on this button.
            GradientDrawable buttonBgDrawable = (GradientDrawable) h.button.getBackground().mutate();
            // A colour of 0 (fully transparent) cannot be requested; it means "leave the
            // drawable's colour".
            if (backgroundColor != 0 ){
                buttonBgDrawable.setColor(backgroundColor);
            }
            if (textColor != 0){
                h.button.setTextColor(textColor);
            }

            // Stores the item and position that clicks will report.
            h.bind(itemModel, position);
            // The whole row is the click target, so a tap anywhere on it triggers launchCard.
            h.setClickTarget(h.rootView);
        }
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; RecyclerView
        // attaches it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.multi_row_item_limitless_rank_layout, parent, false);
        return new RankViewHolder(view);
    }

    @Override
    public void onItemClick(BaseCardAdapter.BaseViewHolder baseViewHolder, View view, Object item, int position) {
        // The item arrives untyped through the raw interface and is cast back to the card model.
        launchCard(baseViewHolder, view, (CardItemModel) item, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type. RecyclerView reuses holders only within one view
        // type, so a holder is never rebound to a different position.
        return position;
    }

    public void setCardConfig(CardConfig cardConfig) {
        this.cardConfig = cardConfig;
    }

    public class RankViewHolder extends BaseViewHolder {
        private final IExposedItemView exposedView;
        private final ImageView icon;
        private final TextView title;
        private final TextView subtitle;
        private final TextView description;
        private final TextView button;
        private final TextView rankText;
        private final ImageView rankImage;

        RankViewHolder(View itemView) {
            super(itemView);
            exposedView = (IExposedItemView) itemView.findViewById(R.id.exposed_limitless_layout);
            icon = (ImageView) itemView.findViewById(R.id.img_entity_row_icon);
            title = (TextView) itemView.findViewById(R.id.tv_entity_row_tittle);
            subtitle = (TextView) itemView.findViewById(R.id.tv_entity_row_message);
            description = (TextView) itemView.findViewById(R.id.tv_entity_row_message2);
            button = (TextView) itemView.findViewById(R.id.tv_item_row_btn);
            rankText = (TextView) itemView.findViewById(R.id.tv_entity_row_rank);
            rankImage = (ImageView) itemView.findViewById(R.id.img_entity_row_rank);
        }

        @Override
        public void recycle() {
            super.recycle();
            if(exposedView != null) {
                exposedView.setRecyclerScrollListener(null);
                exposedView.setExposedAssistant(null);
            }
            // Clears and nulls the adapter's shared card list, not just this row's data.
            // Afterwards getItemCount reports 0.
            if (cards != null) {
                cards.clear();
                cards = null;
            }
        }
    }

    /**
     * Copies the caller's elements into the adapter's own list, then rebinds every row.
     */
    public void setCards(List<CardItemModel> cards) {
        this.cards.clear();
        this.cards.addAll(cards);
        notifyDataSetChanged();
    }

    /**
     * Launches the quick app through the item's deep link, gated by its minimum platform version.
     * The source channel is derived from the card's long place id.
     */
    public void launchCard(BaseViewHolder baseViewHolder, View view, CardItemModel itemModel, int position) {
        QuickAppHelper.launch(mContext, itemModel.getMinPlatformVersion(), new QuickAppRequest.Builder()
                .deepLink(itemModel.getActionUrl())
                .sourceChannel(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                .build());
        // The click is reported with the 1-based rank, so position 0 is reported as 1.
        QuickCardReporter.getInstance().reportGameIconClick(mQuickCardModel, itemModel, position + 1);
    }
}
