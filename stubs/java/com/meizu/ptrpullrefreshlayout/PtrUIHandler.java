// Stand-in for com.meizu.ptrpullrefreshlayout.PtrUIHandler of the maker's pull-to-refresh library:
// a header (or any view) told about each status change and move of a PtrFrameLayout.
package com.meizu.ptrpullrefreshlayout;

import com.meizu.ptrpullrefreshlayout.indicator.PtrIndicator;

public interface PtrUIHandler {

    /** The header is back at the top and the frame is idle again. */
    void onUIReset(PtrFrameLayout frame);

    /** The header starts to come down. */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator);
}
