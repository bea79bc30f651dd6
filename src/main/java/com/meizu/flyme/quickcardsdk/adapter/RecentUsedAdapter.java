/*
 * Shows recently used quick apps as a row of icons. Each binding loads the card image into the
 * icon, makes the icon the click target and sets up exposure tracking. On a visibility change, a
 * normal exposure is reported only if CardLifeHelper accepts the item. animCards refreshes fully
 * when the list is empty; otherwise it diffs old and new items with DiffUtil and dispatches
 * fine-grained updates. Tapping an icon launches the app by package name, marks it as a game when
 * its type is 1, and reports the click with its 1-based position.
 */
package com.meizu.flyme.quickcardsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.CardItemModel;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.models.QuickCardModel;
import com.meizu.flyme.quickcardsdk.utils.AdaptiveSizeUtil;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppUtils;
import com.meizu.flyme.quickcardsdk.utils.statistics.QuickCardReporter;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.ExposedRelativeLayout;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;
import com.meizu.flyme.quickcardsdk.widget.expose.OnRecyclerScrollListener;
import com.meizu.flyme.quickcardsdk.widget.theme.ThemeGlideImageView;

import flyme.support.v7.util.DiffUtil;

import java.util.ArrayList;
import java.util.List;

public class RecentUsedAdapter extends BaseCardAdapter<CardItemModel> implements BaseCardAdapter.OnItemClickListener<CardItemModel> {

    /**
     * The adapter's own copy of the cards. It is also the old list the diff reads from, so it is
     * swapped only after the diff is computed.
     */
    private List<CardItemModel> mCards;

    public RecentUsedAdapter(Context context, QuickCardModel quickCardModel) {
        super(context, quickCardModel);
        mCards = new ArrayList<>();
        setOnItemClickListener(this);
    }

    public void animCards(List<CardItemModel> newCards) {
        // With nothing shown there is nothing to diff, so the list is replaced and fully
        // refreshed.
        if (mCards.size() == 0) {
            setCards(newCards);
        } else {
            // The callback reads mCards itself, not a copy, so the diff must finish before mCards
            // is cleared. Otherwise old and new would compare identical.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffCallback(mCards, newCards));
            mCards.clear();
            mCards.addAll(newCards);
            // Dispatched after the swap, so rows rebound by the resulting notifications read the
            // new data.
            result.dispatchUpdatesTo(this);
        }
    }

    @Override
    public int getItemCount() {
        return mCards != null ? mCards.size() : 0;
    }

    @Override
    protected void onBindItemViewHolder(final BaseViewHolder baseViewHolder, final int position) {
        final RecentViewHolder recentViewHolder = (RecentViewHolder) baseViewHolder;
        ((ThemeGlideImageView)recentViewHolder.imageView).xmlLoad(mCards.get(position).getImage());
        recentViewHolder.imageView.setContentDescription(mCards.get(position).getTitle());
        recentViewHolder.bind(mCards.get(position), position);
        // Only the icon takes clicks, not the whole item.
        recentViewHolder.setClickTarget(recentViewHolder.imageView);
        final IExposedItemView exposed  = recentViewHolder.exposedView;
        exposed.setCardItemModel(mCards.get(position));
        // Exposure positions are 1-based: position 0 reports 1.
        exposed.setExposedPosition(position + 1);
        exposed.onExposedUpdate();
        // A new listener is set on every bind and replaces the one from the previous binding.
        exposed.setRecyclerScrollListener(new OnRecyclerScrollListener(){
            @Override
            public void onVisibilityChanged(int visibility) {
                // CardLifeHelper decides whether this visibility change counts as an exposure.
                // Only then is it reported.
                if(CardLifeHelper.getInstance().onHorizontalItemExpose(exposed)){
                    exposed.onNormalCardExposed();
                }
            }
        });
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.multi_recent_used_item_view, parent, false);
        return new RecentViewHolder(view, mQuickCardModel);
    }

    public void setCards(List<CardItemModel> cards) {
        mCards.clear();
        mCards.addAll(cards);
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseViewHolder baseViewHolder, View view, CardItemModel cardItemModel, int position) {
        // Type 1 marks the item as a game; any other value launches it as a regular app.
        boolean isGame = cardItemModel.getType() == 1;
        QuickAppHelper.launch(mContext, new QuickAppRequest.Builder()
                .packageName(cardItemModel.getRpkPackageName())
                .launchEntry(QuickAppUtils.getLaunchEntry(mContext, mQuickCardModel.getLongPlaceId()))
                .game(isGame).build());
        // The click is reported with a 1-based position, so the first icon reports 1.
        QuickCardReporter.getInstance().reportGameIconClick(mQuickCardModel, cardItemModel, position + 1);
    }

    public class RecentViewHolder extends BaseViewHolder {

        private IExposedItemView exposedView;
        private ImageView imageView;
        private RelativeLayout container;

        RecentViewHolder(View itemView, QuickCardModel quickCardModel) {
            super(itemView);
            // The item layout's root must itself be an ExposedRelativeLayout, or this cast throws.
            exposedView = (ExposedRelativeLayout) itemView;
            // The card model is set once per holder here, not on every bind.
            exposedView.setQuickCardModel(quickCardModel);

            imageView = (ImageView) itemView.findViewById(R.id.img_recent_used);
            container = (RelativeLayout) itemView.findViewById(R.id.container_recent_used);
            // Sizes the container and the icon relative to the exposure root through
            // AdaptiveSizeUtil.
            AdaptiveSizeUtil.adaptSize(container, (ViewGroup)exposedView, ViewGroup.LayoutParams.WRAP_CONTENT, 45);
            AdaptiveSizeUtil.adaptSize(imageView, (ViewGroup)exposedView, 40,40);
        }

        @Override
        public void recycle() {
            super.recycle();
            // Only the scroll listener is detached here. The base recycle has already removed the
            // icon's click listeners.
            if (exposedView != null) {
                exposedView.setRecyclerScrollListener(null);
            }
        }
    }

    public class DiffCallback extends DiffUtil.Callback {
        private List<CardItemModel> oldList;
        private List<CardItemModel> newList;

        DiffCallback(List<CardItemModel> oldList, List<CardItemModel> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            // A null list counts as empty, and so does a null new list.
            return oldList == null ? 0 : oldList.size();
        }


        @Override
        public int getNewListSize() {
            return newList == null ? 0 : newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Identity is plain equals. An item whose equals-relevant fields change therefore
            // counts as removed and inserted, not as changed.
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // DiffUtil calls this only for pairs that areItemsTheSame accepted. Since both use the
            // same equals, it always returns true.
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }
    }
}
