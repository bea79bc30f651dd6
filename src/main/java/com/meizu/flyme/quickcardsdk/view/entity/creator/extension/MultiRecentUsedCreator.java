/*
 * Shows the card's content as a horizontal list fed by RecentUsedAdapter, animating new content in
 * and reporting exposure of items as they scroll or lay out. initView tags the model with a style
 * id, then builds the adapter, spacing and size. loadData either animates the content in or falls
 * back to loadFailure when there is nothing to show. Scroll and layout listeners share one
 * exposure pass, and destroyView releases the adapter and detaches them.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.extension;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.adapter.RecentUsedAdapter;
import com.meizu.flyme.quickcardsdk.models.CardType;
import com.meizu.flyme.quickcardsdk.utils.AdaptiveSizeUtil;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.exposed.ExposeUtil;
import com.meizu.flyme.quickcardsdk.view.TemplateView;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

/**
 * 多场景：最近用过
 */
public class MultiRecentUsedCreator extends BaseCustomCreator {
    private static final String TAG = MultiRecentUsedCreator.class.getSimpleName();

    private MzRecyclerView mRec_recent_used;
    private RecentUsedAdapter mRecentUsedAdapter;
    private LinearLayoutManager mLayoutManager;
    private Rect mRect;

    private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            onItemExposed();
        }
    };


    /**
     * Exposure is checked only while the container is vertically on screen. The loop walks
     * positions 0 to count-1, and positions without a laid-out view are skipped.
     */
    private void onItemExposed() {
        //卡片滑动到屏幕内部时,子项曝光
        if (ExposeUtil.isVisibleVertical(mContainer, mRect, 0.0F)) {
            int count = mRec_recent_used.getCount();
            for (int i = 0; i < count; i++) {
                View view = mLayoutManager.findViewByPosition(i);
                if (view instanceof IExposedItemView) {
                    IExposedItemView exposedItemView = (IExposedItemView) view;
                    if (CardLifeHelper.getInstance().onHorizontalItemExpose(exposedItemView)) {
                        exposedItemView.onNormalCardExposed();
                    }
                }
            }
        }
    }

    @Override
    public void destroyView() {
        if (mRecentUsedAdapter != null) {
            mRecentUsedAdapter.release();
        }
        if (mRec_recent_used != null) {
            // Both listener fields are set when the creator is constructed, so they are non-null
            // here unless destroyView already ran.
            mRec_recent_used.removeOnScrollListener(mOnScrollListener);
            mRec_recent_used.removeOnLayoutChangeListener(mOnLayoutChangeListener);
        }
        mOnLayoutChangeListener = null;
        mOnScrollListener = null;
        super.destroyView();
    }

    /**
     * Each horizontal scroll step reruns the exposure pass; unlike a vertical list, reaching the
     * end triggers no container update.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            onItemExposed();
        }
    };

    @Override
    protected void initListener() {
        mRec_recent_used.addOnScrollListener(mOnScrollListener);
        mRec_recent_used.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    @Override
    protected void initView(View view) {
        mRect = new Rect();
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayout.HORIZONTAL, false);
        mRec_recent_used = (MzRecyclerView) view.findViewById(R.id.rec_recent_used);
        mRec_recent_used.setLayoutManager(mLayoutManager);
        // The first item is inset by the default side margin from resources, and items after it
        // are spaced 16dp apart.
        mRec_recent_used.addItemDecoration(new SpacesItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.default_margin_left_right), PixelUtil.dp2px(mContext, 16.0F)));
        mRec_recent_used.setItemViewCacheSize(10);
        // The style id is set on the model before the adapter is built from that same model.
        mQuickCardModel.setCardStyleUniqueId(CardType.MULTI_RECENT);
        mRecentUsedAdapter = new RecentUsedAdapter(mContext, mQuickCardModel);
        mRec_recent_used.setAdapter(mRecentUsedAdapter);
        AdaptiveSizeUtil.adaptView(mRec_recent_used, FrameLayout.class, FrameLayout.LayoutParams.MATCH_PARENT, 40, 16);
    }

    @Override
    protected void loadData() {
        // Null or empty content goes to loadFailure and skips the animation and scroll.
        if (mQuickCardModel.getContent() == null || mQuickCardModel.getContent().size() == 0) {
            loadFailure(mContainer);
            return;
        }
        //播放动画
        mRecentUsedAdapter.animCards(mQuickCardModel.getContent());
        // Scrolls back to the first item after the animated load, so a reloaded list starts at its
        // head.
        mRec_recent_used.scrollToPosition(0);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void loadFailure(TemplateView container) {
        // Only forwards to the base failure handling when the model or its content is missing or
        // empty. Calls made while content is present are ignored.
        if (mQuickCardModel == null ||
                mQuickCardModel.getContent() == null ||
                mQuickCardModel.getContent().size() == 0) {
            super.loadFailure(container);
        }
    }

    @Override
    protected void updateCustomView() {
        if (mEntity != null && mEntity.getChildAt(0) == mCustomView) {
            loadData();
            refreshView();
            initListener();
        }
    }


    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int mHeadDistance;
        private int mDividerDistance;

        private SpacesItemDecoration(int headDistance, int dividerDistance) {
            mHeadDistance = headDistance;
            mDividerDistance = dividerDistance;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) parent.getLayoutManager());
            if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = mHeadDistance;
                } else if (parent.getChildAdapterPosition(view) == (layoutManager.getItemCount() - 1)) {
                    outRect.left = outRect.right = mDividerDistance;
                } else {
                    outRect.left = mDividerDistance;
                }
            }

        }
    }

}
