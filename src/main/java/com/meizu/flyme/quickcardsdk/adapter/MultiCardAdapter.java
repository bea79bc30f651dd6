/*
 * Feeds a RecyclerView three row kinds in order: ready-made card views, limitless game items bound
 * into an inflated row, and footer views supplied by the host. Positions are mapped by subtracting
 * the sizes of earlier sections. Each footer gets its own view type, so onCreateViewHolder can
 * recover its index. Card and footer views are owned outside the adapter and are moved into
 * holders. Limitless rows are filled from CardItemModel and report exposure and clicks against
 * mLimitlessModel. List changes call notifyDataSetChanged; setLimitlessModel, the colour setters
 * and release do not.
 */
package com.meizu.flyme.quickcardsdk.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;
import com.meizu.flyme.quickcardsdk.view.CombineTemplateView;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of MultiCardView: the cards, then the limitless items, then the footers.
 */
public class MultiCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CARD = 0;
    private static final int TYPE_LIMITLESS = 1;
    /**
     * Footers take TYPE_FOOTER plus their index, so types 2, 3, 4 each stand for one footer view
     * and are never shared between footers.
     */
    private static final int TYPE_FOOTER = 2;

    private final List<CombineTemplateView> mCards = new ArrayList<>();
    private final List<CardItemModel> mLimitlessItems = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    /**
     * Supplies place id and report data to limitless rows; click handlers read it only at click
     * time, and release sets it to null.
     */
    private QuickCardModel mLimitlessModel;
    private CardType mLimitlessType;
    /**
     * 0 means unset: bind then keeps the layout's own button colour, so a colour whose int value
     * is 0 cannot be applied.
     */
    private int mButtonBackgroundColor;
    private int mButtonTextColor;

    public MultiCardAdapter(Context context) {
    }

    public void setCards(List<CombineTemplateView> cards) {
        mCards.clear();
        if (cards != null) {
            mCards.addAll(cards);
        }
        notifyDataSetChanged();
    }

    public void removeCard(CombineTemplateView card) {
        mCards.remove(card);
        notifyDataSetChanged();
    }

    /**
     * Only stores the values without a refresh, so rows already bound keep the old model for
     * exposure until they are rebound.
     */
    public void setLimitlessModel(QuickCardModel model, CardType type) {
        mLimitlessModel = model;
        mLimitlessType = type;
    }

    public void setButtonBackgroundColor(int color) {
        mButtonBackgroundColor = color;
    }

    public void setButtonTextColor(int color) {
        mButtonTextColor = color;
    }

    /**
     * items must be non-null. Its elements are copied into the adapter's own list, so later
     * changes to the caller's list are not seen.
     */
    public void setLimitlessItems(List<CardItemModel> items, CardType type) {
        mLimitlessType = type;
        mLimitlessItems.clear();
        mLimitlessItems.addAll(items);
        notifyDataSetChanged();
    }

    public void clearLimitlessItems() {
        mLimitlessItems.clear();
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        mFooters.add(footer);
        notifyDataSetChanged();
    }

    public void removeFooterView(View footer) {
        mFooters.remove(footer);
        notifyDataSetChanged();
    }

    /**
     * No notify follows, so an attached RecyclerView is not told that the lists are now empty.
     */
    public void release() {
        mCards.clear();
        mLimitlessItems.clear();
        mFooters.clear();
        mLimitlessModel = null;
    }

    @Override
    public int getItemCount() {
        return mCards.size() + mLimitlessItems.size() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mCards.size()) {
            return TYPE_CARD;
        }
        position -= mCards.size();
        if (position < mLimitlessItems.size()) {
            return TYPE_LIMITLESS;
        }
        return TYPE_FOOTER + position - mLimitlessItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CARD) {
            // Cards are added at bind time, so this holder starts as an empty full-width frame
            // that any card can reuse.
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(container) { };
        }
        if (viewType == TYPE_LIMITLESS) {
            return new LimitlessHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.multi_row_item_limitless_rank_layout, parent, false));
        }
        // viewType - TYPE_FOOTER recovers the footer index that getItemViewType encoded.
        View footer = mFooters.get(viewType - TYPE_FOOTER);
        // A View can have only one parent, so a footer still attached elsewhere is detached before
        // being wrapped in a new holder.
        if (footer.getParent() != null) {
            ((ViewGroup) footer.getParent()).removeView(footer);
        }
        return new RecyclerView.ViewHolder(footer) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footers need no binding, since their view was fixed when the holder was made. Limitless
        // rows get their item and an index counted from the first limitless row.
        if (position < mCards.size()) {
            CombineTemplateView card = mCards.get(position);
            ViewGroup container = (ViewGroup) holder.itemView;
            // A recycled container may still hold another card, and this card may sit in another
            // container; it is moved only when not already here, which avoids needless re-adding.
            if (card.getParent() != container) {
                if (card.getParent() != null) {
                    ((ViewGroup) card.getParent()).removeView(card);
                }
                container.removeAllViews();
                container.addView(card);
            }
        } else if (holder instanceof LimitlessHolder) {
            ((LimitlessHolder) holder).bind(mLimitlessItems.get(position - mCards.size()), position - mCards.size());
        }
    }

    /**
     * Holds one limitless row's views, looked up once per holder so bind does no view lookups.
     */
    private class LimitlessHolder extends RecyclerView.ViewHolder {
        private final IExposedItemView exposedView;
        private final ImageView icon;
        private final TextView title;
        private final TextView subtitle;
        private final TextView description;
        private final TextView button;
        private final TextView rankText;
        private final ImageView rankImage;

        LimitlessHolder(View itemView) {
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

        void bind(final CardItemModel item, final int index) {
            // Only the rank list numbers its rows; the top three get a medal.
            boolean rank = mLimitlessType == CardType.MULTI_RANK_LIMITLESS_BOTTOM;
            // Example: index 0 to 2 shows medals rank_0 to rank_2, while index 3 hides the medal
            // and shows the text "4".
            rankImage.setVisibility(rank && index < 3 ? View.VISIBLE : View.GONE);
            rankText.setVisibility(rank && index >= 3 ? View.VISIBLE : View.GONE);
            if (rank && index < 3) {
                rankImage.setImageResource(index == 0 ? R.drawable.rank_0 : index == 1 ? R.drawable.rank_1 : R.drawable.rank_2);
            }
            rankText.setText(String.valueOf(index + 1));
            ((ThemeGlideImageView) icon).xmlLoad(item.getImage());
            title.setText(item.getTitle());
            subtitle.setText(item.getPlayerNum());
            description.setText(item.getDescription());
            button.setText(item.getButtonActionName());
            // The cast relies on the row layout giving the button a GradientDrawable background.
            if (mButtonBackgroundColor != 0) {
                ((GradientDrawable) button.getBackground()).setColor(mButtonBackgroundColor);
            }
            if (mButtonTextColor != 0) {
                button.setTextColor(mButtonTextColor);
            }
            // Exposure uses a 1-based position, the same number the click report uses.
            exposedView.setQuickCardModel(mLimitlessModel);
            exposedView.setCardItemModel(item);
            exposedView.setExposedPosition(index + 1);
            exposedView.onExposedUpdate();
            // The listener is replaced on every bind, so a recycled row always launches the item
            // it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    // The launch carries the item's minimum platform version and deep link; the
                    // source channel comes from the limitless model's place id.
                    QuickAppHelper.launch(context, item.getMinPlatformVersion(), new QuickAppRequest.Builder()
                            .deepLink(item.getActionUrl())
                            .sourceChannel(QuickAppUtils.getLaunchEntry(context, mLimitlessModel.getLongPlaceId()))
                            .build());
                    QuickCardReporter.getInstance().reportGameIconClick(mLimitlessModel, item, index + 1);
                }
            });
        }
    }
}
