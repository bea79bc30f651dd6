/*
 * A RecyclerView that decides interception itself on moves, tracking one pointer's start position
 * and only deferring to the parent class once the move passes the touch slop along an axis the
 * layout manager can scroll. Down and pointer events still reach the parent class so its own state
 * stays current. touchSlop follows setScrollingTouchSlop so both use the same threshold.
 */
package com.meizu.flyme.quickcardsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;

import flyme.support.v7.widget.MzRecyclerView;

public class FixMzRecyclerView extends MzRecyclerView {
    private int downX;
    private int downY;
    /**
     * Holds the tracked finger's id; downX/downY are that finger's start point.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private int touchSlop;

    public FixMzRecyclerView(Context context) {
        this(context, null);
    }

    public FixMzRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixMzRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default slop until setScrollingTouchSlop picks another.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();//默认touch滑动参数
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        final int index = MotionEventCompat.getActionIndex(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                // Adding 0.5 before the int cast rounds non-negative coordinates to nearest: 10.6
                // becomes 11.
                downX = (int) (event.getX() + 0.5f);
                downY = (int) (event.getY() + 0.5f);
                return super.onInterceptTouchEvent(event);

            case MotionEventCompat.ACTION_POINTER_DOWN:
                // A new finger becomes the tracked one and the start point moves to where it
                // landed.
                activePointerId = MotionEventCompat.getPointerId(event, index);
                downX = (int) (MotionEventCompat.getX(event, index) + 0.5f);
                downY = (int) (MotionEventCompat.getY(event, index) + 0.5f);
                return super.onInterceptTouchEvent(event);

            case MotionEventCompat.ACTION_POINTER_UP:
                // The tracked finger lifts: another finger is tracked from where it is now.
                if (MotionEventCompat.getPointerId(event, index) == activePointerId) {
                    // Picks the other of the first two indices: lifting index 0 tracks index 1,
                    // and lifting index 2 tracks index 0.
                    final int newIndex = index == 0 ? 1 : 0;
                    activePointerId = MotionEventCompat.getPointerId(event, newIndex);
                    downX = (int) (MotionEventCompat.getX(event, newIndex) + 0.5f);
                    downY = (int) (MotionEventCompat.getY(event, newIndex) + 0.5f);
                }
                return super.onInterceptTouchEvent(event);

            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                if (pointerIndex < 0) {
                    // When the tracked pointer is not in this event, the move is never
                    // intercepted.
                    return false;
                }

                final int x = (int) (MotionEventCompat.getX(event, pointerIndex) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(event, pointerIndex) + 0.5f);
                boolean intercept = false;

                // Once a drag is underway the parent class decides alone.
                if (getScrollState() == SCROLL_STATE_DRAGGING) {
                    return super.onInterceptTouchEvent(event);
                }
                int dx = x - downX;
                int dy = y - downY;
                boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                boolean canScrollVertically = getLayoutManager().canScrollVertically();

                // With slop 8 and a horizontal-only layout, dx=10 and dy=20 fails here because
                // |dx| < |dy| and vertical scrolling is off, and the vertical branch needs
                // vertical scrolling, so the mostly vertical drag is left to the parent view. If
                // both axes scroll, either axis past the slop qualifies.
                if (canScrollHorizontally && Math.abs(dx) > touchSlop && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically)) {
                    intercept = true;
                } else if (canScrollVertically && Math.abs(dy) > touchSlop && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally)) {
                    intercept = true;
                }

                // Even past the slop, the parent class must also agree; when intercept is false it
                // is not called at all.
                return intercept && super.onInterceptTouchEvent(event);
            }

            default:
                return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        // The parent class updates its own slop; the same constant is mirrored here, and an
        // unknown constant keeps the previous value.
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        switch (slopConstant) {
            case TOUCH_SLOP_PAGING:
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;
            default:
                break;
        }
    }
}
