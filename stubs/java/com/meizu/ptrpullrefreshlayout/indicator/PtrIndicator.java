// Stand-in for com.meizu.ptrpullrefreshlayout.indicator.PtrIndicator of the maker's
// pull-to-refresh library: where the header of a PtrFrameLayout is.
package com.meizu.ptrpullrefreshlayout.indicator;

public class PtrIndicator {
    private int mCurrentPos;
    private int mHeaderHeight;

    /** How far the content is pulled down, in pixels. */
    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public void setCurrentPos(int pos) {
        mCurrentPos = pos;
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
    }

    /** Whether letting go now starts a refresh: the whole header is showing. */
    public boolean isOverOffsetToRefresh() {
        return mCurrentPos >= mHeaderHeight;
    }
}
