/*
 * Builds a card body that lists the model's content in a horizontal MzRecyclerView backed by
 * GameCardAdapter, and reports exposure for the item icons currently laid out. initView wires up
 * the list and the adapter, and refreshView hands the current content to the adapter. destroyView
 * releases the adapter before the base class clears the shared references.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.extension;

import android.view.View;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.adapter.GameCardAdapter;
import com.meizu.flyme.quickcardsdk.models.CardCustomType;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;

/**
 * A horizontal row of games drawn by GameCardAdapter. viewType picks the item layout (0 game,
 * 1 slide with background, 2 slide without); calendar cards use the calendar item (4).
 */
public class GameCardCreator extends BaseCustomCreator {
    private final int mViewType;
    private MzRecyclerView mRecGameCard;
    private GameCardAdapter mAdapter;

    public GameCardCreator(int viewType) {
        mViewType = viewType;
    }

    @Override
    protected void initView(View view) {
        mRecGameCard = (MzRecyclerView) view.findViewById(R.id.rec_game_card);
        mRecGameCard.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // The calendar item applies only to view type 0; slide types 1 and 2 keep their own
        // layouts even on a calendar card. Example: type 0 on a calendar card gives adapter type
        // 4.
        boolean calendar = mViewType == 0 && mContainer.getCardConfig().getCardCustomType() == CardCustomType.FLYME_CALENDAR;
        mAdapter = new GameCardAdapter(mContext, mQuickCardModel, mContainer.getCardConfig(), calendar ? 4 : mViewType);
        mRecGameCard.setAdapter(mAdapter);
    }

    @Override
    protected void refreshView() {
        mAdapter.setItems(mQuickCardModel.getContent());
    }

    @Override
    protected void updateCustomView() {
        if (mAdapter != null) {
            refreshView();
        }
    }

    @Override
    public void exposedView() {
        // Exposure can be requested before initView or after destroyView, when there is no list to
        // walk.
        if (mRecGameCard == null) {
            return;
        }
        // Only the current child views are checked, so items that were never laid out are not
        // reported.
        for (int i = 0; i < mRecGameCard.getChildCount(); i++) {
            View item = mRecGameCard.getChildAt(i).findViewById(R.id.container_game_item_icon);
            // CardLifeHelper decides whether this icon counts as newly exposed, and only then does
            // the item send its exposure.
            if (item instanceof IExposedItemView
                    && CardLifeHelper.getInstance().onHorizontalItemExpose((IExposedItemView) item)) {
                ((IExposedItemView) item).onNormalCardExposed();
            }
        }
    }

    @Override
    public void destroyView() {
        if (mAdapter != null) {
            // Released before the base class clears the context, so the adapter lets go of its own
            // resources first.
            mAdapter.release();
            mAdapter = null;
        }
        mRecGameCard = null;
        super.destroyView();
    }
}
