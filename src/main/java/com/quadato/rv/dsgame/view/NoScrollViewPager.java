/*
 * A pager that refuses touch scrolling while it shows the page at minePosition and handles touches
 * normally on every other page. Its current item can still change through setCurrentItem calls.
 */
package com.quadato.rv.dsgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import flyme.support.v4.view.ViewPager;

public class NoScrollViewPager extends ViewPager {
    private int currentPosition;
    private int minePosition;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        /** 是否可以滚动 **/
        Log.e("NoScrollViewPager", "currentPosition=" + currentPosition + " mine=" + minePosition);
        // Returning false means the pager does not handle the touch on that page; on every other
        // page the event goes to the normal pager handling.
        if (getCurrentItem() == minePosition) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        // currentPosition is tracked only through these setCurrentItem overrides, so a swipe
        // leaves it behind; onTouchEvent checks the pager's own current item.
        this.currentPosition = item;
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        this.currentPosition = item;
        super.setCurrentItem(item, smoothScroll);
    }

    /**
     * minePosition starts at 0, so the first page refuses touches until this is called.
     */
    public void setMinePosition(int minePosition) {
        this.minePosition = minePosition;
    }

    public void setScanScroll(boolean b) {
    }

}
