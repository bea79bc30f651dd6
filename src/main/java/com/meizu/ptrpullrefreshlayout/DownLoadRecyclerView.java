/*
 * Adds pull-up load-more to a RecyclerView and forwards pull-down refresh from a
 * PtrPullRefreshLayout. An internal scroll listener added in init checks, on each idle stop,
 * whether the last content item is visible. If it is, the listener shows the adapter's footer,
 * locks loading by clearing loadMoreEnabled and calls onPullUpLoadMorePre. The caller then calls
 * onLoadMoreFinish or onLoadMoring, which hides the footer and unlocks loading. setAdapter must
 * receive a BaseLoadAdapter so the footer view and its height are known.
 */
package com.meizu.ptrpullrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.meizu.ptrpullrefreshlayout.Listener.OnPullRefreshListener;
import com.meizu.ptrpullrefreshlayout.adapter.BaseLoadAdapter;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;
import flyme.support.v7.widget.StaggeredGridLayoutManager;

public class DownLoadRecyclerView extends MzRecyclerView {
    //刷新监听
    public PtrPullRefreshLayout mPullRefreshLayout = null;
    //加载更多的监听
    private OnLoadMoreListener onLoadMoreListener = null;
    //滑动停止的监听
    private onScrollStateChangedListener scrollStateChangedListener = null;
    //滑动位置的监听
    private ScrollListener scrollListener = null;

    /**
     * Cleared when a request is sent to the listener and set again by onLoadMoreFinish or
     * onLoadMoring, so repeated idle stops at the bottom send only one request until the caller
     * answers.
     */
    private boolean loadMoreEnabled = true; //加载更多是否允许

    /**
     * Cleared by onLoadMoring. While it is false the footer is no longer made visible, but
     * load-more requests still fire.
     */
    private boolean footerShown = true;     //是否显示加载更多footer

    /**
     * Measured in setAdapter; while it is 0 the scroll listener never makes the footer visible.
     */
    private int footerHeight = 0;

    public RelativeLayout mFooterView;              //footerView布局

    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    public DownLoadRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public DownLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DownLoadRecyclerView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    /**
     * Refilled on each staggered-grid bottom check with the last visible position of each span.
     */
    private int[] spanLastPositions;
    /**
     * Returns the largest value, starting from the first element; for example {7, 9} gives 9.
     */
    private int maxOf(int[] array) {
        int result = array[0];
        for (int i : array) {
            if (i > result)
                result = i;
        }
        return result;
    }
    private void init(Context context){
        // Starts as a vertical linear list; setStaggeredGridLayout replaces it.
        layoutManager=new LinearLayoutManager(context);
        setLayoutManager(layoutManager);
        setHasFixedSize(true);
        // This listener drives load-more; removeListener detaches it.
        addOnScrollListener(internalScrollListener);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * 设置自定义状态监听
     * @param listener 刷新与加载更多的监听
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }
    public interface OnLoadMoreListener {
        /** 下拉刷新监听*/
        public void onPullDownRefreshPre();

        /** 加载更多事件监听*/
        public void onPullUpLoadMorePre();
    }
    /**
     * 下拉刷新
     * @param ptrLayout PtrLayout
     */
    public void setHeaderRefresh(PtrPullRefreshLayout ptrLayout) {
        mPullRefreshLayout = ptrLayout;
        // The refresh layout's data request is forwarded to onPullDownRefreshPre on the listener
        // from setOnLoadMoreListener, which is read when the pull happens, so it must be set by
        // then.
        mPullRefreshLayout.setPullGetDataListener(new OnPullRefreshListener() {
            @Override
            public void startGetData() {
                onLoadMoreListener.onPullDownRefreshPre();
            }
        });
    }

    public void setEnablePull(boolean enablePull){
        // Requires setHeaderRefresh to have been called first.
        mPullRefreshLayout.setEnablePull(enablePull);
    }
    /**
     * 滑动停止的监听
     */
    public interface onScrollStateChangedListener {
        /**
         * 松开手后，此时正处于静止的状态.
         */
        void onScrollStateChanged(RecyclerView recyclerView, int newState);
    }
    /**
     * 滑动位置的监听
     */
    public interface ScrollListener{

        /**
         * 当recycleview滚动的时候
         * @param recyclerView 当前的recycleview
         * @param dx 值为正表示从右边滑出，左边入。dx值为负则相反
         * @param dy 值为正表示从下面滑出，上面入。dy值为负则相反
         */
        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }
    /**
     *设置滚动状态监听器
     * @param listener 监听器
     */
    public void setOnScrollStateChangedListener(onScrollStateChangedListener
                                                        listener){
        this.scrollStateChangedListener=listener;
    }
    /**
     * 设置滚动位置的监听器
     */
    public void setScrollListener(ScrollListener listener){
        this.scrollListener=listener;
    }
    /**
     * 设置是否允许加载更多
     */
    public void setLoadMoreEnable(boolean loadMoreEnable){
        this.loadMoreEnabled=loadMoreEnable;
    }
    /**
     * 是否显示加载更多布局
     * true 表示显示
     * false 表示隐藏
     */
    public void setIsShownFooterView(boolean isShown){
        footerShown=isShown;
    }
    /**
     * Footer加载完成 隐藏
     */
    public void onLoadMoreFinish(){
        // Acts only while a request is pending, that is, while loadMoreEnabled is false; it also
        // restores footerShown.
        if (mFooterView != null&&loadMoreEnabled==false) {
            mFooterView.setVisibility(View.GONE);
            loadMoreEnabled = true;
            footerShown = true;
        }
    }

    /**
     * 隐藏footer，并且之后不再显示footer
     */
    public void onLoadMoring(){
        // Unlike onLoadMoreFinish, this runs whether or not a request is pending and leaves
        // footerShown false, so later requests fire without showing the footer.
        if (mFooterView != null) {
            mFooterView.setVisibility(View.GONE);
            loadMoreEnabled = true;
            footerShown = false;
        }
    }
    /**
     * 下拉刷新完成，请求到数据 隐藏刷新
     */
    public void onLoadRefreshFinish() {
        if (mPullRefreshLayout!=null){
            mPullRefreshLayout.stopRefresh();
            Log.i("wu","mPullRefreshLayout.stopRefresh()");
        }
    }

    public void setAdapter(BaseLoadAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
        // The footer is measured once here; its height decides later whether it may be shown.
        mFooterView = (RelativeLayout) adapter.getFooterView();
        mFooterView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        footerHeight = mFooterView.getMeasuredHeight();
    }

    @Override
    public LayoutManager getLayoutManager() {
        // Returns the field set in init or setStaggeredGridLayout, which isAtBottom uses to pick
        // its case.
        return layoutManager;
    }


    /**
     * 设置为瀑布流实现显示
     */
    public void setStaggeredGridLayout() {
        // Two vertical columns; fixed size is turned off for this layout.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager
                .VERTICAL);
        setLayoutManager(layoutManager);
        setHasFixedSize(false);
    }
    public void removeListener(){
        removeOnScrollListener(internalScrollListener);
    }

    /**
     * 判断是否达到底部
     */
    private boolean isAtBottom() {
        //footerView隐藏时为2，否则为1
        int n = 1;
        // n is how far from the end the last visible position must be. With 21 items and the
        // footer showing, the list is at the bottom when position 20 is last visible; with the
        // footer GONE it must be position 19.
        if (null != mFooterView &&mFooterView.getVisibility()== GONE){
            n = 2;
        }
        int lastVisibleItemPosition = -1;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 瀑布流
            spanLastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager)
                    .findLastVisibleItemPositions(spanLastPositions);
            // The furthest position across spans counts. If it is past itemCount - 2 it steps back
            // by one and n is forced to 2, so with 21 items a last position of 19 or 20 both
            // become 19 and match 21 - 2.
            lastVisibleItemPosition = maxOf(spanLastPositions);
            if (lastVisibleItemPosition > adapter.getItemCount() - 2){
                //有footview要额外减去一个
                lastVisibleItemPosition--;
            }
            n = 2;

        } else if (layoutManager instanceof LinearLayoutManager) {
            // 列表显示
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                    .findLastVisibleItemPosition();
            Log.d("wu",lastVisibleItemPosition+" "+(adapter.getItemCount() -n));
        }
        // -1 means nothing visible or a layout manager of another type, which never counts as the
        // bottom.
        return (lastVisibleItemPosition != -1
                && lastVisibleItemPosition == adapter.getItemCount() - n);
    }
    private RecyclerView.OnScrollListener
            internalScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Load-more is checked only when scrolling stops and an adapter is set.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null) {

                // When contentFits() is true the method returns here, which also skips
                // scrollStateChangedListener for this event.
                if (contentFits()) {
                    // 数据没有填充满整个RecyclerView
                    Log.d("wu","没有更多数据");
                    return;
                } else if (isAtBottom() && loadMoreEnabled) {
                    // The footer becomes visible only if footerShown is true and a non-zero footer
                    // height was measured.
                    if (loadMoreEnabled && mFooterView != null
                            && footerShown && loadMoreEnabled){
                        if (footerHeight != 0 && mFooterView.getVisibility() != View.VISIBLE){
                            mFooterView.setVisibility(View.VISIBLE);
                        }
                    }
                    // With no listener set, loadMoreEnabled stays true, so each idle stop at the
                    // bottom repeats only the footer step.
                    if (onLoadMoreListener != null) {
                        loadMoreEnabled = false;
                        onLoadMoreListener.onPullUpLoadMorePre();
                    }
                }
            }
            // Forwarded for every scroll state, after the load-more check.
            if (scrollStateChangedListener!=null){
                scrollStateChangedListener.onScrollStateChanged(recyclerView,newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (scrollListener!=null){
                scrollListener.onScrolled(recyclerView,dx,dy);
            }
        }
    };
}
