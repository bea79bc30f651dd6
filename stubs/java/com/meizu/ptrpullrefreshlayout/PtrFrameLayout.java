// Stand-in for com.meizu.ptrpullrefreshlayout.PtrFrameLayout of the maker's pull-to-refresh
// library: a header above one content view. Dragging the content down while it is at its top pulls
// the header in; letting go with the whole header showing starts a refresh, which holds the header
// until refreshComplete. PtrUIHandlers follow each status change and move.
package com.meizu.ptrpullrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.ptrpullrefreshlayout.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

public class PtrFrameLayout extends ViewGroup {
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;
    /** A finger move of 1.7 px pulls the header 1 px. */
    private static final float RESISTANCE = 1.7f;
    private static final long SCROLL_DURATION = 300;

    private final List<PtrUIHandler> mHandlers = new ArrayList<>();
    private final PtrIndicator mIndicator = new PtrIndicator();
    private byte mStatus = PTR_STATUS_INIT;
    private View mHeaderView;
    private View mContent;
    private boolean mEnablePull = true;
    private boolean mUnderTouch;
    private boolean mPulling;
    private float mLastY;
    private ValueAnimator mScroller;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** With two children the first is the header. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            mHeaderView = getChildAt(0);
        }
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
            mHandlers.remove(mHeaderView);
        }
        mHeaderView = header;
        addView(header, 0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (!mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    public byte getStatus() {
        return mStatus;
    }

    public void setEnablePull(boolean enablePull) {
        mEnablePull = enablePull;
    }

    /** Ends a refresh: the header goes back up, and the frame resets once it is there. */
    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        for (PtrUIHandler handler : mHandlers) {
            handler.onUIRefreshComplete(this);
        }
        if (mIndicator.getCurrentPosY() == 0) {
            reset();
        } else if (!mUnderTouch) {
            scrollTo(0, SCROLL_DURATION);
        }
    }

    /** Starts a refresh and brings the whole header in over duration ms. */
    protected void startRefresh(long duration) {
        prepare();
        mStatus = PTR_STATUS_LOADING;
        for (PtrUIHandler handler : mHandlers) {
            handler.onUIRefreshBegin(this);
        }
        scrollTo(mIndicator.getHeaderHeight(), duration);
        onRefreshBegin();
    }

    /** Hook: a refresh has started. */
    protected void onRefreshBegin() {
    }

    /** Hook: the header is back at the top and the status is init again. */
    protected void onReset() {
    }

    /** Hook: the header has moved; pos is how far it is pulled down. */
    protected void onPositionChange(int pos) {
    }

    private void prepare() {
        if (mStatus == PTR_STATUS_INIT) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler handler : mHandlers) {
                handler.onUIRefreshPrepare(this);
            }
        }
    }

    private void reset() {
        if (mStatus == PTR_STATUS_PREPARE || mStatus == PTR_STATUS_COMPLETE) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler handler : mHandlers) {
                handler.onUIReset(this);
            }
            onReset();
        }
    }

    private void moveTo(int pos) {
        pos = Math.max(0, pos);
        int delta = pos - mIndicator.getCurrentPosY();
        if (delta == 0) {
            return;
        }
        prepare();
        mIndicator.setCurrentPos(pos);
        if (mHeaderView != null) {
            mHeaderView.offsetTopAndBottom(delta);
        }
        if (mContent != null) {
            mContent.offsetTopAndBottom(delta);
        }
        invalidate();
        if (pos == 0 && mStatus != PTR_STATUS_LOADING) {
            reset();
        }
        for (PtrUIHandler handler : mHandlers) {
            handler.onUIPositionChange(this, mUnderTouch, mStatus, mIndicator);
        }
        onPositionChange(pos);
    }

    private void scrollTo(int pos, long duration) {
        if (mScroller != null) {
            mScroller.cancel();
        }
        mScroller = ValueAnimator.ofInt(mIndicator.getCurrentPosY(), pos);
        mScroller.setDuration(duration);
        mScroller.addUpdateListener(animation -> moveTo((int) animation.getAnimatedValue()));
        mScroller.start();
    }

    private void onRelease() {
        if (mStatus == PTR_STATUS_PREPARE && mIndicator.isOverOffsetToRefresh()) {
            startRefresh(SCROLL_DURATION);
        } else if (mStatus == PTR_STATUS_LOADING) {
            scrollTo(mIndicator.getHeaderHeight(), SCROLL_DURATION);
        } else {
            scrollTo(0, SCROLL_DURATION);
        }
    }

    /** Hands the content a copy of event with another action. */
    private void sendToContent(MotionEvent event, int action) {
        MotionEvent copy = MotionEvent.obtain(event);
        copy.setAction(action);
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!isEnabled() || !mEnablePull || mHeaderView == null || mContent == null) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mUnderTouch = true;
                mPulling = false;
                if (mScroller != null) {
                    mScroller.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - mLastY;
                mLastY = event.getY();
                int pos = mIndicator.getCurrentPosY();
                if ((dy > 0 && !mContent.canScrollVertically(-1)) || (dy < 0 && pos > 0)) {
                    // The content loses the gesture while the header moves.
                    if (!mPulling) {
                        mPulling = true;
                        sendToContent(event, MotionEvent.ACTION_CANCEL);
                    }
                    moveTo(pos + (int) (dy / RESISTANCE));
                    return true;
                }
                if (mPulling) {
                    // The header is back up: the content gets the rest of the gesture.
                    mPulling = false;
                    sendToContent(event, MotionEvent.ACTION_DOWN);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mUnderTouch = false;
                if (mIndicator.getCurrentPosY() > 0) {
                    onRelease();
                }
                if (mPulling) {
                    mPulling = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The content is the last child that is not the header.
        View last = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        mContent = last != mHeaderView ? last : null;
        if (mHeaderView != null) {
            measureChildWithMargins(mHeaderView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            mIndicator.setHeaderHeight(mHeaderView.getMeasuredHeight());
        }
        if (mContent != null) {
            mContent.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                            MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pos = mIndicator.getCurrentPosY();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mHeaderView != null) {
            MarginLayoutParams lp = (MarginLayoutParams) mHeaderView.getLayoutParams();
            int headerLeft = left + lp.leftMargin;
            int headerTop = top + pos - mHeaderView.getMeasuredHeight();
            mHeaderView.layout(headerLeft, headerTop, headerLeft + mHeaderView.getMeasuredWidth(),
                    headerTop + mHeaderView.getMeasuredHeight());
        }
        if (mContent != null) {
            mContent.layout(left, top + pos, left + mContent.getMeasuredWidth(),
                    top + pos + mContent.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
