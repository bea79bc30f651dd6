/*
 * Shows the card's content as a vertical list fed by RankAdapter, reports exposure of visible
 * rows, and asks the container to update when the user scrolls to the end. initView builds the
 * layout manager, spacing decoration, snap helper and adapter, and loadData hands the content list
 * to the adapter. initListener attaches a scroll listener and a layout listener, and both run the
 * same exposure pass. destroyView releases the adapter and detaches both listeners before the base
 * teardown.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.extension;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.adapter.RankAdapter;
import com.meizu.flyme.quickcardsdk.config.CardConfig;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.exposed.ExposeUtil;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;

import flyme.support.v7.widget.GallerySnapHelper;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

/**
 * 多场景： 限免榜
 */
public class MultiLimitRanksCreator extends BaseCustomCreator {
    private MzRecyclerView mRec_limit_ranks;
    private LinearLayoutManager mLayoutManager;
    private RankAdapter mLimitLessRanksAdapter;
    private CardConfig mCardConfig;
    /**
     * Scratch rectangle created once in initView and reused by every visibility check in
     * onItemExposed.
     */
    private Rect mRect;

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        // Holds the dy of the latest scroll step, so the idle check can tell whether the list
        // actually moved vertically before reaching its end.
        private int mScrolledY = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mScrolledY = dy;
            onItemExposed();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {//滑动静止的时候调用
                if (mLayoutManager.getChildCount() > 0) {
                    //当前Recycleview最后一条显示的条目
                    int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                    // 当前RecyclerView的所有子项个数
                    int itemCounts = mLayoutManager.getItemCount();

                    // For example, with 10 items, a last visible position of 9 and a last dy of
                    // -15, the container's onUpdate runs and the stored dy resets to 0. A later
                    // idle state without new scrolling therefore does not update again.
                    if ((itemCounts - 1 == lastVisibleItemPosition ) && mLayoutManager.canScrollVertically() && Math.abs(mScrolledY) > 0){
                        mContainer.onUpdate();
                        //上次滑动停留后，这次滑动完后更新数据恢复状态
                        mScrolledY = 0;
                    }

                }
            }
        }
    };

    private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            onItemExposed();
        }
    };

    private void onItemExposed(){
        //卡片滑动到屏幕内部时,子项曝光
        if(ExposeUtil.isVisibleVertical(mContainer, mRect, 0.0F)){
            int count = mRec_limit_ranks.getCount();
            for (int i = 0;i<count;i++){
                View view = mLayoutManager.findViewByPosition(i);
                if (view instanceof IExposedItemView){
                    IExposedItemView exposedItemView = (IExposedItemView)view;
                    if(CardLifeHelper.getInstance().onHorizontalItemExpose(exposedItemView)){
                        exposedItemView.onNormalCardExposed();
                    }
                }
            }

        }
    }

    @Override
    public void destroyView() {
        if (mLimitLessRanksAdapter != null){
            mLimitLessRanksAdapter.release();
        }
        if(mRec_limit_ranks != null){
            // Listeners are removed before their fields are nulled, because removal needs the same
            // instances that were added.
            mRec_limit_ranks.removeOnScrollListener(mOnScrollListener);
            mRec_limit_ranks.removeOnLayoutChangeListener(mOnLayoutChangeListener);
        }
        mOnLayoutChangeListener = null;
        mOnScrollListener = null;
        super.destroyView();
    }

    @Override
    public void exposedView() {
        // Lets the host trigger the same exposure pass from outside, for example after the card
        // itself becomes visible.
        onItemExposed();
    }

    @Override
    protected void initListener() {
        mRec_limit_ranks.addOnScrollListener(mOnScrollListener);
        mRec_limit_ranks.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    @Override
    protected void initView(View view) {
        mRect = new Rect();
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayout.VERTICAL, false);

        mRec_limit_ranks = (MzRecyclerView) view.findViewById(R.id.rec_slide_recommend);
        mRec_limit_ranks.setLayoutManager(mLayoutManager);
        mRec_limit_ranks.addItemDecoration(new SpacesItemDecoration(PixelUtil.dp2px(mContext, 16.0F), PixelUtil.dp2px(mContext, 8.0F)));
        mRec_limit_ranks.setItemViewCacheSize(3);
        GallerySnapHelper gallerySnapHelper = new GallerySnapHelper();
        gallerySnapHelper.attachToRecyclerView(mRec_limit_ranks);
        // The adapter takes the config's button background and text colors, so the container's
        // card config must be set before initView runs.
        mLimitLessRanksAdapter = new RankAdapter(mContext,mQuickCardModel,mContainer.getCardConfig().getBg_btn_color(), mContainer.getCardConfig().getTxt_btn_color());
        mRec_limit_ranks.setAdapter(mLimitLessRanksAdapter);
        mLimitLessRanksAdapter.setCardConfig(mContainer.getCardConfig());
    }

    @Override
    protected void loadData() {
        // Replacing the adapter's cards is the whole refresh; refreshView stays empty because each
        // row is bound by the adapter.
        mLimitLessRanksAdapter.setCards(mQuickCardModel.getContent());
    }

    @Override
    protected void refreshView() {

    }

    @Override
    protected void updateCustomView() {
        if (mEntity != null && mEntity.getChildAt(0) == mCustomView) {
            loadData();
            refreshView();
            initListener();
        }
    }


    /**
     * Offsets apply only to a horizontal layout manager: the first item gets the head distance on
     * its left, the last item gets the divider distance on both sides, and every other item gets
     * it on its left.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int mHeadDistance;
        private int mDividerDistance;

        private SpacesItemDecoration(int headDistance,int dividerDistance) {
            mHeadDistance = headDistance;
            mDividerDistance = dividerDistance;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager)parent.getLayoutManager());
            if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = mHeadDistance;
                }else if (parent.getChildAdapterPosition(view) == (layoutManager.getItemCount()-1)){
                    outRect.left = outRect.right = mDividerDistance;
                } else {
                    outRect.left = mDividerDistance;
                }
            }

        }
    }
}
