/*
 * Shows the card's content items in a horizontal MzRecyclerView and reports which item views have
 * been exposed. initView builds the horizontal list, its spacing and its adapter. updateCustomView
 * then loads the items, scrolls back to the start and attaches a scroll listener and a
 * layout-change listener. Both listeners and exposedView run the same pass over the laid-out
 * children, asking CardLifeHelper about each item and marking it exposed. destroyView releases the
 * adapter and detaches both listeners.
 */
package com.meizu.flyme.quickcardsdk.view.entity.creator.extension;

import android.graphics.Rect;
import android.view.View;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.adapter.RecommendSlideAdapter;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.exposed.ExposeUtil;
import com.meizu.flyme.quickcardsdk.view.helper.CardLifeHelper;
import com.meizu.flyme.quickcardsdk.widget.expose.IExposedItemView;

import flyme.support.v7.widget.GallerySnapHelper;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

/**
 * 横向滑动的推荐卡片
 */

public class MultiSlideRecommendCreator extends BaseCustomCreator {
    /**
     * Scratch rectangle passed to ExposeUtil on each visibility check; it is allocated once in
     * initView.
     */
    private Rect mRect;
    private LinearLayoutManager mLayoutManager;
    private MzRecyclerView mRec_slide_recommend;
    private RecommendSlideAdapter mSlideRecommendAdapter;

    /**
     * A layout change, such as the first layout after items are set, can bring items on screen
     * without any scroll, so exposure is checked here too.
     */
    private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            onItemExposed();
        }
    };

    /**
     * Fires on each scroll step, so items sliding into view are checked as they appear.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            onItemExposed();
        }
    };

    /**
     * Runs only while the container passes the vertical visibility check with a 0.0 threshold. It
     * walks every adapter position, but findViewByPosition returns null for positions not
     * currently laid out. Only attached children that implement IExposedItemView reach
     * CardLifeHelper, and onNormalCardExposed is called only when the helper returns true.
     */
    private void onItemExposed() {
        if (ExposeUtil.isVisibleVertical(mContainer, mRect, 0.0F)) {
            int itemCount = mRec_slide_recommend.getCount();
            for (int i = 0; i < itemCount; i++) {
                View childView = mLayoutManager.findViewByPosition(i);
                if (childView instanceof IExposedItemView) {
                    IExposedItemView iExposedItemView = (IExposedItemView) childView;
                    if (CardLifeHelper.getInstance().onHorizontalItemExpose(iExposedItemView)){
                        iExposedItemView.onNormalCardExposed();
                    }
                }
            }
        }
    }

    @Override
    public void destroyView() {
        // Listeners are removed while the fields still hold the registered instances; nulling them
        // first would leave them attached to the view.
        if (mSlideRecommendAdapter != null) {
            mSlideRecommendAdapter.release();
        }

        if (mRec_slide_recommend != null) {
            mRec_slide_recommend.removeOnScrollListener(mOnScrollListener);
            mRec_slide_recommend.removeOnLayoutChangeListener(mOnLayoutChangeListener);
        }
        mOnLayoutChangeListener =null;
        mOnScrollListener = null;
        super.destroyView();
    }

    @Override
    protected void updateCustomView() {
        // Works only when this creator's view is the entity's first child. loadData must run
        // before initListener so the list already has items when the listeners begin firing.
        if (null != mEntity && mEntity.getChildAt(0) == mCustomView) {
            loadData();
            refreshView();
            initListener();
        }
    }

    @Override
    public void exposedView() {
        onItemExposed();
    }

    @Override
    protected void refreshView() {

    }

    @Override
    protected void initListener() {
        mRec_slide_recommend.addOnScrollListener(mOnScrollListener);
        mRec_slide_recommend.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    @Override
    protected void initView(View view) {
        mRect = new Rect();
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRec_slide_recommend = (MzRecyclerView) view.findViewById(R.id.rec_slide_recommend);
        mRec_slide_recommend.setLayoutManager(mLayoutManager);
        // The first item gets the default left margin as its head offset, and each later item gets
        // an 8dp gap converted to pixels.
        mRec_slide_recommend.addItemDecoration(new SpacesItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.default_margin_left_right), PixelUtil.dp2px(mContext, 8.0F)));
        // Keeps up to three off-screen item views cached, so sliding back can reuse them.
        mRec_slide_recommend.setItemViewCacheSize(3);

        GallerySnapHelper gallerySnapHelper = new GallerySnapHelper();
        gallerySnapHelper.attachToRecyclerView(mRec_slide_recommend);
        mSlideRecommendAdapter = new RecommendSlideAdapter(mContext, mQuickCardModel);
        mRec_slide_recommend.setAdapter(mSlideRecommendAdapter);
        // The adapter takes the card config from the container once it is attached to the list.
        mSlideRecommendAdapter.setConfig(mContainer.getCardConfig());
    }

    @Override
    protected void loadData() {
        mSlideRecommendAdapter.setItems(mQuickCardModel.getContent());
        // Returns to the first item so that a reused card does not keep the previous scroll
        // offset.
        mRec_slide_recommend.scrollToPosition(0);
    }

    /**
     * Adds spacing only when the layout manager is horizontal; other orientations get no offsets.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int mHeadDistance;
        private int mDividerDistance;

        private SpacesItemDecoration(int headDistance, int dividerDistance) {
            mHeadDistance = headDistance;
            mDividerDistance = dividerDistance;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();

            if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                // Between items only left offsets are set, so the whole gap sits to the left of
                // each non-first item. For items A, B and C with an 8dp gap, A gets the head
                // margin on its left, B gets 8dp on its left, and C, as the last item, gets 8dp on
                // both sides. A single item is position 0, so it takes the first branch and gets
                // no right offset.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = mHeadDistance;//第一项距离默认左值
                } else if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                    outRect.right = mDividerDistance;
                    outRect.left = mDividerDistance;//前一项右值+后一项左值=分隔值
                } else {
                    outRect.left = mDividerDistance;//前一项右值+后一项左值=分隔值
                }
            }
        }
    }
}
